/*
 * Lists the backend operations the screens use, each returning an rx Observable of an app model
 * whose result or error comes through subscribe callbacks. Server.getInstance hands out an
 * implementation and Server.setTestMode replaces it. Results move between calls and managers: a
 * login result is stored by UserManager, and getRequestAttributes feeds RequestFlowManager.
 */
package com.velvotia.partytap.dataManager.velvotiaServer;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.dataManager.RegistrationInfoResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.InitialDataResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.GetProviderLocationsResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.login.LoginResponse;
import com.velvotia.partytap.model.ProfileUpdate;
import com.velvotia.partytap.model.ReviewSubmission;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.initialdata.InitialRequestData;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.serverresponse.RandomValueResponse;
import com.velvotia.partytap.model.serverresponse.RegistrationResponse;
import com.velvotia.partytap.model.serverresponse.RequestSubmissionResponse;
import com.velvotia.partytap.model.user.UserProfile;
import com.velvotia.partytap.provider.earnings.EarningsTotals;
import com.velvotia.partytap.provider.model.RegPersonalInfo;
import com.velvotia.partytap.requester.model.RequestFlowManager;
import com.velvotia.partytap.requester.model.ServiceRequestDetails;
import com.velvotia.partytap.requester.model.Staff;

import java.util.List;

import rx.Observable;

/**
 * The app's calls to its backend, as Observables of app models.
 */
public interface GroomedServerInterface {

    /**
     * Server.setTestMode calls this on each instance it builds; Server.getInstance builds its
     * first instance without calling it.
     */
    void setApplication(PartyTapApplication partyTapApplication);

    /**
     * SplashActivity calls it first and ignores its result, moving straight on to
     * getRequestAttributes.
     */
    Observable<InitialDataResponse> getInitialData();

    Observable<GetProviderLocationsResponse> getProviderLocations(List<Integer> providerIds);

    Observable<RandomValueResponse> getNewPartyId();

    Observable<VelvotiaBaseResponse> requeueRequest(Request request);

    /**
     * The user type picks which form comes back in the RegistrationInfoResponse.
     */
    Observable<RegistrationInfoResponse> getRegistrationDynamicFields(int userType);

    /**
     * Takes the personal info together with the form's fields, the same pair LocationHelper turns
     * into address entries.
     */
    Observable<VelvotiaBaseResponse> submitRegistration(RegPersonalInfo personalInfo, List<DynamicField> dynamicFields, List<DynamicField> resolvedDynamicFields, int userType);

    Observable<AttributesCollection> getInitialRequestAttributes();

    Observable<InitialRequestData> submitInitialRequestAttribs(List<DynamicField> resolvedDynamicFields, int startType, boolean useHeadshot);

    Observable<RequestSubmissionResponse> submitServiceRequests(Request request, List<Staff> selectedStaff);

    Observable<RequestSubmissionResponse> submitServiceRequest(ServiceRequestDetails details, RequestFlowManager requestFlowManager);

    Observable<VelvotiaBaseResponse> cancelServiceRequests(List<Request> requestList);

    Observable<List<Request>> getRequests();

    Observable<List<VelvotiaLocation>> getPlaces();

    Observable<RegistrationResponse> registerRequester(List<DynamicField> resolvedDynamicFields, String email, String password, String nonce);

    /**
     * SplashActivity stores the result in RequestFlowManager; on error the homes open without it.
     */
    Observable<AttributesCollection> getRequestAttributes();

    Observable submitReview(ReviewSubmission reviewSubmission);

    Observable<List<Request>> getAvailableRequests();

    Observable<List<Request>> getSessions();

    Observable<Request> getRequestDetails(int requestId);

    /**
     * LoginActivity passes the trimmed user name and the untrimmed password; UserManager.login
     * stores the LoginResponse.
     */
    Observable<LoginResponse> login(String username, String password);

    Observable<VelvotiaBaseResponse> answerServiceRequest(int requestId, boolean response, Integer reason);

    Observable<VelvotiaBaseResponse> checkIn(int requestId, double latitude, double longitude);

    /**
     * LoginActivity sends UserManager.getPushToken, which is null when no token was saved, and
     * ignores the outcome.
     */
    Observable<VelvotiaBaseResponse> setPushToken(String pushToken);

    Observable<VelvotiaBaseResponse> setAvailabilityStatus(int status);

    Observable<VelvotiaBaseResponse> updateCurrentLocation(double latitude, double longitude);

    Observable<VelvotiaBaseResponse> completeRequest(int requestId, int endType, List<DynamicField> attribList);

    Observable<UserProfile> getProfileInfo(int userId, int requestId);

    Observable<VelvotiaBaseResponse> logout(int userId);

    Observable<UserProfile> getProfileInfo();

    Observable<VelvotiaBaseResponse> setProfileInfo(ProfileUpdate profileUpdate);

    Observable<EarningsTotals> getEarnings();

    /**
     * LoginActivity shows the returned message, or the error's message, in a dialog.
     */
    Observable<VelvotiaBaseResponse> forgotPassword(String email);
}
