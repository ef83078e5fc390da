/*
 * Stands in for the app's server interface by answering each call with canned data built in
 * memory, wrapped in RxJava 1 Observables that imitate network latency. Most working methods
 * follow one pattern: Observable.create with an OnSubscribe body that may sleep, builds a fixed
 * response, emits it once and completes. subscribeOn(Schedulers.io()) runs that body off the UI
 * thread, and observeOn(AndroidSchedulers.mainThread()) delivers results on the Android main
 * thread. Request-style responses come from the private builders at the bottom of the class, which
 * create fresh attribute collections, provider lists and locations on every call. The cached
 * Observable behind submitInitialRequestAttribs is the only state kept between calls; login
 * branches on its credentials, getRequestDetails copies its id into the result, that method uses
 * its force flag, and the remaining methods do not read their arguments.
 */
package com.velvotia.partytap.dataManager.velvotiaServer;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.dataManager.RegistrationInfoResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.InitialDataResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.GetProviderLocationsResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.login.LoginResponse;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.ProfileUpdate;
import com.velvotia.partytap.model.ReviewSubmission;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.DateTimeAttribute;
import com.velvotia.partytap.model.attribute.GroupAttribute;
import com.velvotia.partytap.model.attribute.ImageAttribute;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.attribute.RealmAttributes;
import com.velvotia.partytap.model.attribute.SelectLocationAttribute;
import com.velvotia.partytap.model.attribute.VelvotiaLocationAttribute;
import com.velvotia.partytap.model.attribute.TextAttribute;
import com.velvotia.partytap.model.initialdata.InitialRequestData;
import com.velvotia.partytap.model.request.ProviderResponse;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.serverresponse.RandomValueResponse;
import com.velvotia.partytap.model.serverresponse.RegistrationResponse;
import com.velvotia.partytap.model.serverresponse.RequestSubmissionResponse;
import com.velvotia.partytap.model.user.User;
import com.velvotia.partytap.model.user.UserProfile;
import com.velvotia.partytap.provider.earnings.EarningsTotals;
import com.velvotia.partytap.provider.model.RegPersonalInfo;
import com.velvotia.partytap.requester.model.Photographer;
import com.velvotia.partytap.requester.model.RequestFlowManager;
import com.velvotia.partytap.requester.model.ServiceRequestDetails;
import com.velvotia.partytap.requester.model.Staff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements GroomedServerInterface so it can be used wherever that interface is expected; with no
 * declared constructor, initialRequestDataObservable starts null until the first
 * submitInitialRequestAttribs call.
 */
public class MockGroomedServer implements GroomedServerInterface {

    /**
     * Holds the shared, replaying Observable built by submitInitialRequestAttribs; null means none
     * has been built yet, and it is replaced only when that method finds it null or is called with
     * force set.
     */
    private Observable<InitialRequestData> initialRequestDataObservable;

    /**
     * None of the four arguments is read; every subscription waits three seconds on an io thread
     * and then emits one successful base response, so the registration screen always sees a long
     * call that succeeds.
     */
    @Override
    public Observable<VelvotiaBaseResponse> submitRegistration(final RegPersonalInfo regPersonalInfo, final List<DynamicField> requesterFields, List<DynamicField> providerFields, final int userType) {
        return Observable.create(
                new Observable.OnSubscribe<VelvotiaBaseResponse>() {
                    @Override
                    public void call(Subscriber<? super VelvotiaBaseResponse> subscriber) {
                        try {
                            // Interruption only cuts the wait short: the stack trace is printed
                            // and the response below is still emitted, the same handling used by
                            // each delayed method in this class.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The item is emitted before onCompleted, as the Rx contract requires; a
                        // subscriber that received completion first would never see the data.
                        subscriber.onNext(new VelvotiaBaseResponse(true, "registration completed successfully"));
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void setApplication(PartyTapApplication application) {
    }

    private Map<String, Observable> cachedObservables = new HashMap<>();

    @Override
    public Observable<InitialDataResponse> getInitialData() {
        return null;
    }

    @Override
    public Observable<RegistrationInfoResponse> getRegistrationDynamicFields(int userType) {
        return null;
    }

    @Override
    public Observable<AttributesCollection> getInitialRequestAttributes() {
        // Each subscription builds a new collection after half a second, holding two realms:
        // SERVICE_REQUEST filled from createInitialDataAttributes and REQUESTER_REGISTRATION
        // filled from createRequesterRegistrationAttributes. getRequestAttributes builds the same
        // SERVICE_REQUEST realm but leaves out the registration realm.
        return Observable.create(
                // subscribeon will specify the thread the this code will run on,
                // it is the source of the emissions.
                new Observable.OnSubscribe<AttributesCollection>() {
                    @Override
                    public void call(Subscriber<? super AttributesCollection> subscriber) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AttributesCollection attributesCollection = new AttributesCollection();
                        // The realm is created empty and then filled through setAttributes,
                        // whereas createRequestAttributes passes the list to the two-argument
                        // constructor instead.
                        RealmAttributes realmAttributes = new RealmAttributes(AttributesCollection.Realm.SERVICE_REQUEST);
                        realmAttributes.setAttributes(createInitialDataAttributes());
                        attributesCollection.addRealmAttributes(realmAttributes);

                        // Add the requester attributes.
                        RealmAttributes requesterAttributes = new RealmAttributes(AttributesCollection.Realm.REQUESTER_REGISTRATION);
                        requesterAttributes.setAttributes(createRequesterRegistrationAttributes());
                        attributesCollection.addRealmAttributes(requesterAttributes);


                        subscriber.onNext(attributesCollection);
                        subscriber.onCompleted();
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * fields and startType are not read; only force affects the outcome.
     */
    @Override
    public Observable<InitialRequestData> submitInitialRequestAttribs(List<DynamicField> fields, int startType, boolean force) {
        // Example: the first call finds the field null and builds the Observable. A second call
        // with force false returns that same instance, so a later subscriber gets the stored
        // result without another 1.5 second wait. A call with force true replaces it, and the next
        // subscriber runs the body again.
        if (initialRequestDataObservable == null || force) {
            initialRequestDataObservable = Observable.create(
                    // subscribeon will specify the thread the this code will run on,
                    // it is the source of the emissions.
                    new Observable.OnSubscribe<InitialRequestData>() {
                        @Override
                        public void call(Subscriber<? super InitialRequestData> subscriber) {
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The result always carries an empty photographer list, so callers
                            // receive a valid InitialRequestData with no entries.
                            ArrayList<Photographer> photographerList = new ArrayList<>();
                            subscriber.onNext(new InitialRequestData(photographerList));
                            subscriber.onCompleted();
                        }
                    }
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .cache(1);
        }
        // Callers that subscribe to the returned instance more than once share one emission rather
        // than triggering new sleeps.
        return initialRequestDataObservable;
    }


    @Override
    public Observable<RequestSubmissionResponse> submitServiceRequest(final ServiceRequestDetails requestData, RequestFlowManager flowManager) {
        // The request details and flow manager are not read; after 1.5 seconds each subscriber
        // gets a submission response constructed with 1, whatever was submitted.
        return Observable.create(
                // subscribeon will specify the thread the this code will run on,
                // it is the source of the emissions.
                new Observable.OnSubscribe<RequestSubmissionResponse>() {
                    @Override
                    public void call(Subscriber<? super RequestSubmissionResponse> subscriber) {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        RequestSubmissionResponse requestSubmissionResponse = new RequestSubmissionResponse(1);

                        subscriber.onNext(requestSubmissionResponse);
                        subscriber.onCompleted();
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<GetProviderLocationsResponse> getProviderLocations(List<Integer> providerIds) {
        return null;
    }

    @Override
    public Observable<List<Request>> getRequests() {
        // Unlike the other request builders this one does not sleep, so the single request arrives
        // as soon as the io thread runs the body. Because the body runs only on subscription, the
        // times are taken from that moment: requestTime is one hour after it and submitTime one
        // day before.
        return Observable.create(
                // subscribeon will specify the thread the this code will run on,
                // it is the source of the emissions.
                new Observable.OnSubscribe<List<Request>>() {
                    @Override
                    public void call(Subscriber<? super List<Request>> subscriber) {
                        // The list is created inside call, so every subscriber gets its own list
                        // and its own Request objects.
                        List<Request> requestList = new ArrayList<>();
                        Request request = new Request();
                        request.setRequestId(1);
                        request.setStatus(Request.Status.OPEN);
                        request.setType(Request.Type.NOW);
                        // Each request gets its own StateFlags instance, so changing the flags of
                        // one request does not affect another.
                        request.setStateFlags(new Request.StateFlags());
                        request.setRequestTime(DateTime.now().plusHours(1));
                        request.setSubmitTime(DateTime.now().minusDays(1));
                        request.setRequester(new User("John", "Cocktoaston", 1));
                        // Each builder call returns new objects, so this request alone owns its
                        // attribute collection, its four provider responses and its location.
                        request.setAttributes(createRequestAttributes());
                        request.setProviderList(createProviderResponses());
                        request.setFromLocation(createVelvotiaLocation());
                        requestList.add(request);
                        subscriber.onNext(requestList);
                        subscriber.onCompleted();
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Request>> getAvailableRequests() {
        // Emits two open requests with no delay: id 1 of type NOW with a wait of 40, submitted 20
        // minutes before subscription and due one hour after; and id 2 of type SCHEDULED with a
        // wait of 60, submitted 10 minutes before and due two hours after.
        return Observable.create(
                // subscribeon will specify the thread the this code will run on,
                // it is the source of the emissions.
                new Observable.OnSubscribe<List<Request>>() {
                    @Override
                    public void call(Subscriber<? super List<Request>> subscriber) {
                        // Add one.
                        List<Request> requestList = new ArrayList<>();
                        Request request = new Request();
                        request.setRequestId(1);
                        request.setStatus(Request.Status.OPEN);
                        request.setType(Request.Type.NOW);
                        // Unlike getRequests, this method sets a request wait; getRequests leaves
                        // that field at the Request default.
                        request.setRequestWait(40);
                        request.setStateFlags(new Request.StateFlags());
                        request.setRequestTime(DateTime.now().plusHours(1));
                        request.setSubmitTime(DateTime.now().minusMinutes(20));
                        request.setRequester(new User("John", "Cocktoaston", 1));
                        request.setAttributes(createRequestAttributes());
                        request.setProviderList(createProviderResponses());
                        request.setFromLocation(createVelvotiaLocation());
                        requestList.add(request);

                        // Add a second one.
                        request = new Request();
                        request.setRequestId(2);
                        request.setStatus(Request.Status.OPEN);
                        request.setType(Request.Type.SCHEDULED);
                        request.setRequestWait(60);
                        request.setStateFlags(new Request.StateFlags());
                        request.setRequestTime(DateTime.now().plusHours(2));
                        request.setSubmitTime(DateTime.now().minusMinutes(10));
                        request.setRequester(new User("John", "Cocktoaston", 1));
                        request.setAttributes(createRequestAttributes());
                        request.setProviderList(createProviderResponses());
                        request.setFromLocation(createVelvotiaLocation());
                        requestList.add(request);


                        subscriber.onNext(requestList);
                        subscriber.onCompleted();
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Request>> getSessions() {
        // Emits four requests in this list order with statuses COMMITTED, ACTIVE, COMPLETED and
        // COMPLETED, each with a wait of 30 and no delay. The first is due one hour after
        // subscription and was submitted a day before it; the other three are due two hours after.
        return Observable.create(
                // subscribeon will specify the thread the this code will run on,
                // it is the source of the emissions.
                new Observable.OnSubscribe<List<Request>>() {
                    @Override
                    public void call(Subscriber<? super List<Request>> subscriber) {
                        // Add one.
                        List<Request> requestList = new ArrayList<>();
                        Request request = new Request();
                        request.setRequestId(1);
                        request.setStatus(Request.Status.COMMITTED);
                        request.setType(Request.Type.NOW);
                        request.setRequestWait(30);
                        request.setStateFlags(new Request.StateFlags());
                        request.setRequestTime(DateTime.now().plusHours(1));
                        request.setSubmitTime(DateTime.now().minusDays(1));
                        request.setRequester(new User("John", "Cocktoaston", 1));
                        request.setAttributes(createRequestAttributes());
                        request.setProviderList(createProviderResponses());
                        request.setFromLocation(createVelvotiaLocation());
                        requestList.add(request);

                        // Add a second one.
                        request = new Request();
                        request.setRequestId(2);
                        request.setStatus(Request.Status.ACTIVE);
                        request.setType(Request.Type.NOW);
                        request.setRequestWait(30);
                        request.setStateFlags(new Request.StateFlags());
                        request.setRequestTime(DateTime.now().plusHours(2));
                        request.setSubmitTime(DateTime.now().minusHours(1));
                        request.setRequester(new User("Richard", "Magnum", 1));
                        request.setAttributes(createRequestAttributes());
                        request.setProviderList(createProviderResponses());
                        request.setFromLocation(createVelvotiaLocation());
                        requestList.add(request);

                        // request2 and request3 use their own variables rather than reusing
                        // request; either way, each add stores a distinct object.
                        Request request2 = new Request();
                        request2.setRequestId(2);
                        request2.setStatus(Request.Status.COMPLETED);
                        request2.setType(Request.Type.SCHEDULED);
                        request2.setRequestWait(30);
                        request2.setStateFlags(new Request.StateFlags());
                        request2.setRequestTime(DateTime.now().plusHours(2));
                        request2.setSubmitTime(DateTime.now().minusHours(1));
                        request2.setRequester(new User("Richard", "Magnum", 1));
                        request2.setAttributes(createRequestAttributes());
                        request2.setProviderList(createProviderResponses());
                        request2.setFromLocation(createVelvotiaLocation());
                        requestList.add(request2);

                        Request request3 = new Request();
                        request3.setRequestId(2);
                        request3.setStatus(Request.Status.COMPLETED);
                        request3.setType(Request.Type.NOW);
                        request3.setRequestWait(30);
                        request3.setStateFlags(new Request.StateFlags());
                        request3.setRequestTime(DateTime.now().plusHours(2));
                        request3.setSubmitTime(DateTime.now().plusHours(1));
                        request3.setRequester(new User("Dog", "Landia", 1));
                        request3.setAttributes(createRequestAttributes());
                        request3.setProviderList(createProviderResponses());
                        request3.setFromLocation(createVelvotiaLocation());
                        requestList.add(request3);


                        subscriber.onNext(requestList);
                        subscriber.onCompleted();
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Request> getRequestDetails(final int requestId) {
        // After half a second, emits a fixed open NOW request carrying the given id. Example:
        // asking for id 7 yields a request whose id is 7 but whose attributes, providers, location
        // and times are built in the same way as for any other id.
        return Observable.create(
                // subscribeon will specify the thread the this code will run on,
                // it is the source of the emissions.
                new Observable.OnSubscribe<Request>() {
                    @Override
                    public void call(Subscriber<? super Request> subscriber) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Request request = new Request();
                        request.setRequestId(requestId);
                        request.setStatus(Request.Status.OPEN);
                        request.setType(Request.Type.NOW);
                        request.setRequestWait(30);
                        request.setStateFlags(new Request.StateFlags());
                        request.setRequestTime(DateTime.now().plusHours(1));
                        request.setSubmitTime(DateTime.now().minusDays(1));
                        request.setRequester(new User("John", "Cocktoaston", 1));
                        request.setAttributes(createRequestAttributes());
                        request.setProviderList(createProviderResponses());
                        request.setFromLocation(createVelvotiaLocation());

                        subscriber.onNext(request);
                        subscriber.onCompleted();
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UserProfile> getProfileInfo() {
        return null;
    }

    @Override
    public Observable<UserProfile> getProfileInfo(int userId, int requestId) {
        return null;
    }

    @Override
    public Observable<VelvotiaBaseResponse> setProfileInfo(ProfileUpdate profileUpdate) {
        return null;
    }

    @Override
    public Observable<EarningsTotals> getEarnings() {
        return null;
    }

    @Override
    public Observable<List<VelvotiaLocation>> getPlaces() {
        // Emits two locations in one list with no delay. Each subscription builds new objects, so
        // editing the emitted locations does not affect later emissions.
        return Observable.create(
                // subscribeon will specify the thread the this code will run on,
                // it is the source of the emissions.
                new Observable.OnSubscribe<List<VelvotiaLocation>>() {
                    @Override
                    public void call(Subscriber<? super List<VelvotiaLocation>> subscriber) {
                        List<VelvotiaLocation> velvotiaLocations = new ArrayList<VelvotiaLocation>();
                        VelvotiaLocation velvotiaLocation = new VelvotiaLocation();
                        velvotiaLocation.setLatLng(27.951420D, -82.458299D);
                        velvotiaLocation.setAddressLine1("400-498 E Polk St");
                        velvotiaLocation.setState("Florida");
                        velvotiaLocation.setCountry("US");
                        velvotiaLocation.setCity("Tampa");
                        velvotiaLocation.setZip("33602");
                        velvotiaLocations.add(velvotiaLocation);

                        VelvotiaLocation velvotiaLocation2 = new VelvotiaLocation();
                        velvotiaLocation2.setAddressLine1("306 E Tyler St");
                        velvotiaLocation2.setCity("Tampa");
                        velvotiaLocation2.setState("Florida");
                        velvotiaLocation2.setCountry("US");
                        velvotiaLocation2.setZip("33602");
                        velvotiaLocation2.setLatLng(27.952349D, -82.459399D);
                        velvotiaLocations.add(velvotiaLocation2);
                        subscriber.onNext(velvotiaLocations);
                        subscriber.onCompleted();
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RegistrationResponse> registerRequester(final List<DynamicField> resolvedDynamicFields, String userName, String password, String nonce) {
        // No argument is read; after one second each subscriber gets a RegistrationResponse whose
        // only set field is a fixed token string, the same on every call.
        return Observable.create(
                new Observable.OnSubscribe<RegistrationResponse>() {
                    @Override
                    public void call(Subscriber<? super RegistrationResponse> subscriber) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        RegistrationResponse response = new RegistrationResponse();
                        response.setToken("fake_token");
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LoginResponse> login(final String userName, final String password) {
        // Runs the check on the io thread with no delay. The user name is compared ignoring case
        // and the password exactly, so a user name typed in any case with the matching password is
        // accepted, but a password that differs only in case is rejected.
        return Observable.create(new Observable.OnSubscribe<LoginResponse>() {
            @Override
            public void call(Subscriber<? super LoginResponse> subscriber) {
                LoginResponse response = new LoginResponse();
                // If the user name is AndroidTestUser then we accept it.
                if (userName.equalsIgnoreCase("AndroidTestUser") && password.equals("password")) {
                    // The first account is given user type 5 and the provider account below is
                    // given 4; both receive the same fixed auth token and user id -1.
                    response.setUserType(5);
                    response.setSuccess(true);
                    response.setAuthToken("test_server");
                    response.setUserId(-1);
                } else if (userName.equalsIgnoreCase("AndroidTestProvider") && password.equals("password")) {
                    response.setUserType(4);
                    response.setSuccess(true);
                    response.setAuthToken("test_server");
                    response.setUserId(-1);
                } else {
                    // Any other pair gets one response with success false and the type, token and
                    // id left at the LoginResponse defaults. The Observable still completes
                    // normally instead of signalling an error, so callers must check the success
                    // flag to detect a rejected login.
                    response.setSuccess(false);
                }
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> forgotPassword(String userName) {
        return null;
    }

    @Override
    public Observable<VelvotiaBaseResponse> logout(int userId) {
        return null;
    }

    @Override
    public Observable<RandomValueResponse> getNewPartyId() {
        return null;
    }

    @Override
    public Observable<AttributesCollection> getRequestAttributes() {
        // Uses the same half-second delay and the same SERVICE_REQUEST realm as
        // getInitialRequestAttributes, but adds no REQUESTER_REGISTRATION realm.
        return Observable.create(
                // subscribeon will specify the thread the this code will run on,
                // it is the source of the emissions.
                new Observable.OnSubscribe<AttributesCollection>() {
                    @Override
                    public void call(Subscriber<? super AttributesCollection> subscriber) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AttributesCollection attributesCollection = new AttributesCollection();
                        RealmAttributes realmAttributes = new RealmAttributes(AttributesCollection.Realm.SERVICE_REQUEST);
                        realmAttributes.setAttributes(createInitialDataAttributes());
                        attributesCollection.addRealmAttributes(realmAttributes);
                        subscriber.onNext(attributesCollection);
                        subscriber.onCompleted();
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable submitReview(ReviewSubmission reviewSubmission) {
        return Observable.create(
                new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> checkIn(int requestId, double latitude, double longitude) {
        // The request id and coordinates are not read; after 400 ms a successful base response is
        // always emitted, so a check-in never fails here.
        return Observable.create(
                // subscribeon will specify the thread the this code will run on,
                // it is the source of the emissions.
                new Observable.OnSubscribe<VelvotiaBaseResponse>() {
                    @Override
                    public void call(Subscriber<? super VelvotiaBaseResponse> subscriber) {
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        subscriber.onNext(new VelvotiaBaseResponse(true, "successfully checked in"));
                        subscriber.onCompleted();
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> answerServiceRequest(final int requestId, final boolean answer, Integer reason) {
        // Accepting and declining give the same result: answer and reason are not read, and after
        // half a second a success response is emitted.
        return Observable.create(
                // subscribeon will specify the thread the this code will run on,
                // it is the source of the emissions.
                new Observable.OnSubscribe<VelvotiaBaseResponse>() {
                    @Override
                    public void call(Subscriber<? super VelvotiaBaseResponse> subscriber) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        subscriber.onNext(new VelvotiaBaseResponse(true, "success"));
                        subscriber.onCompleted();

                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> completeRequest(int requestId, int endType, List<DynamicField> fields) {
        return null;
    }

    @Override
    public Observable<VelvotiaBaseResponse> requeueRequest(Request request) {
        return null;
    }

    @Override
    public Observable<VelvotiaBaseResponse> cancelServiceRequests(List<Request> requestList) {
        return null;
    }

    @Override
    public Observable<VelvotiaBaseResponse> setAvailabilityStatus(int status) {
        return null;
    }

    @Override
    public Observable<VelvotiaBaseResponse> updateCurrentLocation(double latitude, double longitude) {
        return null;
    }

    @Override
    public Observable<VelvotiaBaseResponse> setPushToken(String token) {
        return null;
    }

    @Override
    public Observable<RequestSubmissionResponse> submitServiceRequests(Request requestData, List<Staff> selectedStaff) {
        return null;
    }

    /**
     * Returns a new location on each call, so every request built above owns its own instance.
     * Unlike the entries from getPlaces, it sets no zip, which stays at the VelvotiaLocation
     * default.
     */
    private VelvotiaLocation createVelvotiaLocation() {
        VelvotiaLocation velvotiaLocation = new VelvotiaLocation();
        velvotiaLocation.setAddressLine1("306 E Tyler St");
        velvotiaLocation.setCity("Tampa");
        velvotiaLocation.setCountry("US");
        velvotiaLocation.setState("Florida");
        velvotiaLocation.setLatLng(27.952682D, -82.458153D);
        return velvotiaLocation;
    }

    /**
     * The list is built fresh each time, so no two requests share a provider list.
     */
    private List<ProviderResponse> createProviderResponses() {
        List<ProviderResponse> providerResponseList = new ArrayList<ProviderResponse>();
        // The loop runs for i from 1 to 4, giving four entries. The first constructor argument is
        // i, the second is 0, and the third and fourth are both 40 + i; for i = 3 that gives (3,
        // 0, 43.0, 43.0).
        for (int i = 1; i < 5; ++i) {
            providerResponseList.add(new ProviderResponse(i, 0, 40D + i, 40D + i));
        }
        return providerResponseList;
    }

    /**
     * Adds three realm entries in order: a SERVICE_REQUEST entry with a text attribute and a
     * location attribute, a PROVIDER_REVIEW entry with two text attributes, and then a second
     * SERVICE_REQUEST entry with three text attributes, so the collection receives SERVICE_REQUEST
     * twice.
     */
    private AttributesCollection createRequestAttributes() {
        AttributesCollection attributesCollection = new AttributesCollection();
        List<Attribute> initialRequestAttributes = new ArrayList<Attribute>();

        TextAttribute textAttribute = new TextAttribute();
        textAttribute.setName("ticket_type");
        textAttribute.setValueText("Speeding Ticket");
        textAttribute.setId(1);
        textAttribute.setDisplayName("Ticket Type");
        initialRequestAttributes.add(textAttribute);
        VelvotiaLocationAttribute velvotiaLocationAttribute = new VelvotiaLocationAttribute();
        velvotiaLocationAttribute.setName("location");
        velvotiaLocationAttribute.setId(2);
        velvotiaLocationAttribute.setDisplayName("Location");
        // The location attribute gets its own fresh location from createVelvotiaLocation, a
        // separate object from the request's fromLocation even though the two hold equal data.
        velvotiaLocationAttribute.setVelvotiaLocation(createVelvotiaLocation());
        initialRequestAttributes.add(velvotiaLocationAttribute);
        // The two-argument constructor supplies the list when the realm is created, instead of
        // calling setAttributes afterwards as getInitialRequestAttributes does.
        RealmAttributes realmAttributes = new RealmAttributes(AttributesCollection.Realm.SERVICE_REQUEST, initialRequestAttributes);
        attributesCollection.addRealmAttributes(realmAttributes);

        List<Attribute> additionalRequestAttributes = new ArrayList<Attribute>();
        // Add some attributes for the real client.
        TextAttribute textAttribute2 = new TextAttribute();
        textAttribute2.setName("case_notes");
        textAttribute2.setValueText("I was able to work with the judge and get the ticket reduced to a class 1 felony.");
        textAttribute2.setId(3);
        textAttribute2.setDisplayName("Case Notes");
        additionalRequestAttributes.add(textAttribute2);
        TextAttribute textAttribute3 = new TextAttribute();
        textAttribute3.setName("fine_amount");
        textAttribute3.setValueText("$250");
        textAttribute3.setId(4);
        textAttribute3.setDisplayName("Fine AMount");
        additionalRequestAttributes.add(textAttribute3);

        // Review attributes go under PROVIDER_REVIEW, so they are kept apart from the
        // SERVICE_REQUEST entries built before and after them.
        RealmAttributes realmAttributes2 = new RealmAttributes(AttributesCollection.Realm.PROVIDER_REVIEW, additionalRequestAttributes);
        attributesCollection.addRealmAttributes(realmAttributes2);


        List<Attribute> groupAttributes2 = new ArrayList<Attribute>();
        // Add some attributes for the real client.
        TextAttribute groupText1 = new TextAttribute();
        // This entry reuses the ticket_type name from the first realm but under id 5 instead of 1,
        // so the name and the id do not pick out the same attribute across realms.
        groupText1.setName("ticket_type");
        groupText1.setValueText("Speeding Ticket");
        groupText1.setId(5);
        groupText1.setDisplayName("Ticket Type");
        groupAttributes2.add(groupText1);

        TextAttribute textAttribute3a = new TextAttribute();
        textAttribute3a.setName("sched_fee");
        textAttribute3a.setValueText("$199");
        textAttribute3a.setId(6);
        textAttribute3a.setDisplayName("Schedule Fee");
        groupAttributes2.add(textAttribute3a);

        TextAttribute textAttribute4 = new TextAttribute();
        textAttribute4.setName("ticket_number");
        textAttribute4.setValueText("8675309");
        textAttribute4.setId(6);
        textAttribute4.setDisplayName("Ticket Number");
        groupAttributes2.add(textAttribute4);

        RealmAttributes realmAttributes3 = new RealmAttributes(AttributesCollection.Realm.SERVICE_REQUEST, groupAttributes2);
        attributesCollection.addRealmAttributes(realmAttributes3);

        return attributesCollection;
    }

    /**
     * Builds six text attributes with ids 1 to 6 in form order, each tagged with a widget type
     * from Attribute.WidgetType. No value text is set on any of them, whereas
     * createRequestAttributes sets a value on each of its text attributes.
     */
    private List<Attribute> createRequesterRegistrationAttributes() {
        List<Attribute> requesterRegistrationAttributes = new ArrayList<Attribute>();

        TextAttribute nameAttribute = new TextAttribute();
        nameAttribute.setName("full_name");
        nameAttribute.setDisplayName("Full Name");
        nameAttribute.setId(1);
        // The widget type is set explicitly on each attribute here; the attributes in
        // createInitialDataAttributes leave it at the default.
        nameAttribute.setWidgetType(Attribute.WidgetType.TEXT);
        requesterRegistrationAttributes.add(nameAttribute);

        //Phone
        TextAttribute cellPhone = new TextAttribute();
        cellPhone.setName("mobile_phone");
        cellPhone.setDisplayName("Cell Phone");
        cellPhone.setId(2);
        cellPhone.setWidgetType(Attribute.WidgetType.PHONE);
        requesterRegistrationAttributes.add(cellPhone);

        //Email
        TextAttribute email = new TextAttribute();
        email.setName("email");
        email.setDisplayName("email");
        email.setId(3);
        email.setWidgetType(Attribute.WidgetType.TEXT);
        requesterRegistrationAttributes.add(email);
        //Password
        TextAttribute password = new TextAttribute();
        password.setName("password");
        password.setDisplayName("Password");
        password.setId(4);
        // Both password entries use the PASSWORD widget type, so the confirmation field is given
        // the same input type as the password it repeats.
        password.setWidgetType(Attribute.WidgetType.PASSWORD);
        requesterRegistrationAttributes.add(password);
        //Password Confirm
        TextAttribute confirmPassword = new TextAttribute();
        confirmPassword.setName("confirm_password");
        confirmPassword.setDisplayName("Confirm Password");
        confirmPassword.setId(5);
        confirmPassword.setWidgetType(Attribute.WidgetType.PASSWORD);
        requesterRegistrationAttributes.add(confirmPassword);
        //Credit Card
        TextAttribute number = new TextAttribute();
        number.setName("credit_card");
        number.setDisplayName("Credit Card");
        number.setId(6);
        number.setWidgetType(Attribute.WidgetType.PHONE);
        requesterRegistrationAttributes.add(number);

        return requesterRegistrationAttributes;
    }

    /**
     * Returns four top-level attributes: a location selector, a date-time, a text field, and a
     * group whose three children are a text field, a list of four choices and an image. Ids run
     * from 1 to 7 across the parents and children, so no two attributes built here share an id.
     */
    private List<Attribute> createInitialDataAttributes() {
        List<Attribute> initialDataAttributes = new ArrayList<Attribute>();
        SelectLocationAttribute selectLocationAttribute = new SelectLocationAttribute();
        selectLocationAttribute.setId(1);
        selectLocationAttribute.setName("court_location");
        selectLocationAttribute.setDisplayName("Court Locations");
        initialDataAttributes.add(selectLocationAttribute);

        DateTimeAttribute dateTimeAttribute = new DateTimeAttribute();
        dateTimeAttribute.setName("date_time");
        dateTimeAttribute.setId(2);
        dateTimeAttribute.setDisplayName("Court Date & Time");
        initialDataAttributes.add(dateTimeAttribute);

        TextAttribute caseDetails = new TextAttribute();
        caseDetails.setName("case_details");
        caseDetails.setDisplayName("Case Details");
        caseDetails.setId(3);
        initialDataAttributes.add(caseDetails);

        // Add a group attribute.
        GroupAttribute groupAttribute = new GroupAttribute();
        groupAttribute.setName("tickets");
        groupAttribute.setDisplayName("Tickets");
        groupAttribute.setInstanceCount(-1);
        groupAttribute.setId(4);

        List<Attribute> groupChildAttributes = new ArrayList<Attribute>();
        TextAttribute ticketNumber = new TextAttribute();
        ticketNumber.setId(5);
        ticketNumber.setName("ticket_number");
        ticketNumber.setDisplayName("Ticket Number");
        groupChildAttributes.add(ticketNumber);

        ListAttribute listAttribute = new ListAttribute(true);
        listAttribute.setName("violation_types");
        listAttribute.setDisplayName("Violation Types");
        listAttribute.setId(6);
        List<DescriptionListChoice> choices = new ArrayList<DescriptionListChoice>();
        // Each choice gets a label, a number from 1 to 4 in list order, false, the same
        // description text, and 0.
        choices.add(new DescriptionListChoice("DUI", 1, false, "Description of this type", 0));
        choices.add(new DescriptionListChoice("Moving Violation", 2, false, "Description of this type", 0));
        choices.add(new DescriptionListChoice("Traffic Violation", 3, false, "Description of this type", 0));
        choices.add(new DescriptionListChoice("Speeding Ticket", 4, false, "Description of this type", 0));
        listAttribute.setChoices(choices);
        groupChildAttributes.add(listAttribute);

        ImageAttribute imageAttribute = new ImageAttribute();
        imageAttribute.setId(7);
        imageAttribute.setName("ticket_image");
        imageAttribute.setDisplayName("Ticket Image");
        groupChildAttributes.add(imageAttribute);
        // The child list must be filled before it is attached here, since the group receives this
        // list of three children.
        groupAttribute.setChildAttributes(groupChildAttributes);


        initialDataAttributes.add(groupAttribute);


        // A new list is returned on every call, so the SERVICE_REQUEST realms in the two attribute
        // methods never share one list.
        return initialDataAttributes;
    }
}
