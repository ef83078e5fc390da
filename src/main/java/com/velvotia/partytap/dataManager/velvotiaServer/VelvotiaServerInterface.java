/*
 * Retrofit declarations of the backend endpoints; each POSTs a JSON body to a path relative to the
 * base URL of the Retrofit that builds it and returns an rx Observable of the parsed response
 * type. Methods without an Authorization parameter send no token: forgot_password,
 * get_initial_attributes, get_initial_data, get_new_party_id, get_registration_info, login,
 * register_new_user and submit_preliminary_service_request. Entries are listed in alphabetical
 * path order.
 */
package com.velvotia.partytap.dataManager.velvotiaServer;

import com.google.gson.JsonObject;
import com.velvotia.partytap.dataManager.velvotiaServer.model.AttributeList;
import com.velvotia.partytap.dataManager.velvotiaServer.model.InitialDataResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.ProviderList;
import com.velvotia.partytap.dataManager.velvotiaServer.model.RegistrationInfo;
import com.velvotia.partytap.dataManager.velvotiaServer.model.VelvotiaEarningsResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.VelvotiaRequestResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.GetProviderLocationsResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaLoginResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaPlacesResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaProfileResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaRequestListResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaServiceRequestResponse;
import com.velvotia.partytap.model.serverresponse.RandomValueResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The backend's HTTP calls: each posts a JSON body to "api/&lt;name&gt;"; calls that act for a user
 * carry its auth token.
 */
public interface VelvotiaServerInterface {

    /**
     * Retrofit sends the header value exactly as passed, so any scheme prefix must already be part
     * of authToken.
     */
    @POST("answer_service_request")
    Observable<VelvotiaBaseResponse> answerServiceRequest(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("complete_service_request")
    Observable<VelvotiaBaseResponse> completeServiceRequest(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("forgot_password")
    Observable<VelvotiaBaseResponse> forgotPassword(@Body JsonObject body);

    /**
     * Shares VelvotiaRequestListResponse with get_my_requests; the two differ only in path here.
     */
    @POST("get_available_requests")
    Observable<VelvotiaRequestListResponse> getAvailableRequests(@Header("Authorization") String authToken, @Body JsonObject body);

    /**
     * Same AttributeList type as get_request_attribs, but sent without a token.
     */
    @POST("get_initial_attributes")
    Observable<AttributeList> getInitialAttributes(@Body JsonObject body);

    @POST("get_initial_data")
    Observable<InitialDataResponse> getInitialData(@Body JsonObject body);

    @POST("get_my_earnings")
    Observable<VelvotiaEarningsResponse> getMyEarnings(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("get_my_requests")
    Observable<VelvotiaRequestListResponse> getMyRequests(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("get_new_party_id")
    Observable<RandomValueResponse> getNewPartyId(@Body JsonObject body);

    @POST("get_places")
    Observable<VelvotiaPlacesResponse> getPlaces(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("get_profile_info")
    Observable<VelvotiaProfileResponse> getProfileInfo(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("get_provider_locations")
    Observable<GetProviderLocationsResponse> getProviderLocations(@Header("Authorization") String authToken, @Body JsonObject body);

    /**
     * Returns RegistrationInfo, not the RegistrationInfoResponse that GroomedServerInterface hands
     * out.
     */
    @POST("get_registration_info")
    Observable<RegistrationInfo> getRegistrationInfo(@Body JsonObject body);

    /**
     * The token-carrying counterpart of get_initial_attributes.
     */
    @POST("get_request_attribs")
    Observable<AttributeList> getRequestAttribs(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("get_request_detail")
    Observable<VelvotiaRequestResponse> getRequestDetail(@Header("Authorization") String authToken, @Body JsonObject body);

    /**
     * Returns VelvotiaLoginResponse, not the LoginResponse that GroomedServerInterface.login gives
     * screens.
     */
    @POST("login")
    Observable<VelvotiaLoginResponse> login(@Body JsonObject body);

    @POST("logout")
    Observable<VelvotiaBaseResponse> logout(@Header("Authorization") String authToken, @Body JsonObject body);

    /**
     * No token header: a new account is registered without a session.
     */
    @POST("register_new_user")
    Observable<VelvotiaBaseResponse> registerNewUser(@Body JsonObject body);

    @POST("requeue_request")
    Observable<VelvotiaBaseResponse> requeueRequest(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("set_availability_status")
    Observable<VelvotiaBaseResponse> setAvailabilityStatus(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("set_current_location")
    Observable<VelvotiaBaseResponse> setCurrentLocation(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("set_profile_info")
    Observable<VelvotiaBaseResponse> setProfileInfo(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("set_push_token")
    Observable<VelvotiaBaseResponse> setPushToken(@Header("Authorization") String authToken, @Body JsonObject body);

    @POST("submit_checkin")
    Observable<VelvotiaBaseResponse> submitCheckin(@Header("Authorization") String authToken, @Body JsonObject body);

    /**
     * Sends no token and returns a ProviderList, unlike submit_service_request, which carries a
     * token and returns a service request response.
     */
    @POST("submit_preliminary_service_request")
    Observable<ProviderList> submitPreliminaryServiceRequest(@Body JsonObject body);

    @POST("submit_service_request")
    Observable<VelvotiaServiceRequestResponse> submitServiceRequest(@Header("Authorization") String authToken, @Body JsonObject body);
}
