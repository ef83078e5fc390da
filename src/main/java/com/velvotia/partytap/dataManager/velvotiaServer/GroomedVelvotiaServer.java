/*
 * Adapts the app's request, registration, profile and earnings operations to a JSON API reached
 * through Retrofit, OkHttp, Gson and RxJava 1. Each public method assembles a JsonObject body,
 * often seeded by getAppIdentifyingBody, and passes it, usually with the user manager's auth
 * token, to the proxy built in the constructor. flatMap steps then map the reply into app models
 * or into an error. Many methods attach authErrorAction, which forces a logout on HTTP 401 once an
 * application has been set. getRegistrationDynamicFields stores provider fields in
 * providerRegInfo, and createDynamicFieldsFromPersonalInfo later reads them for location data, so
 * for providers that call has to finish before submitRegistration.
 */
package com.velvotia.partytap.dataManager.velvotiaServer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.dataManager.AttributeFactory;
import com.velvotia.partytap.dataManager.ProfileFactory;
import com.velvotia.partytap.dataManager.RegistrationInfoResponse;
import com.velvotia.partytap.dataManager.RequestFactory;
import com.velvotia.partytap.dataManager.velvotiaServer.model.InitialDataResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.VelvotiaEarningRequest;
import com.velvotia.partytap.dataManager.velvotiaServer.model.VelvotiaMonthAmount;
import com.velvotia.partytap.dataManager.velvotiaServer.model.VelvotiaProvider;
import com.velvotia.partytap.dataManager.velvotiaServer.model.VelvotiaRequestResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.attribute.VelvotiaAttribute;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.GetProviderLocationsResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.dataManager.throwable.LoginError;
import com.velvotia.partytap.dataManager.throwable.RegistrationError;
import com.velvotia.partytap.dynamic.model.CountDynamicField;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.ListDynamicField;
import com.velvotia.partytap.dynamic.model.LocationDynamicField;
import com.velvotia.partytap.dynamic.model.TextDynamicField;
import com.velvotia.partytap.login.LoginResponse;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.ListChoice;
import com.velvotia.partytap.model.ProfileUpdate;
import com.velvotia.partytap.model.ReviewSubmission;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.initialdata.InitialRequestData;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.serverresponse.RandomValueResponse;
import com.velvotia.partytap.model.serverresponse.RegistrationResponse;
import com.velvotia.partytap.model.serverresponse.RequestSubmissionResponse;
import com.velvotia.partytap.model.user.UserProfile;
import com.velvotia.partytap.provider.earnings.EarningsTotals;
import com.velvotia.partytap.provider.earnings.MonthlyEarning;
import com.velvotia.partytap.provider.model.RegPersonalInfo;
import com.velvotia.partytap.requester.model.Photographer;
import com.velvotia.partytap.requester.model.RequestFlowManager;
import com.velvotia.partytap.requester.model.ServiceRequestDetails;
import com.velvotia.partytap.requester.model.Staff;
import com.velvotia.partytap.util.Util;
import com.velvotia.partytap.view.dialog.DialogFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Turns the Retrofit calls of VelvotiaServerInterface into Observables of app models. Request
 * bodies are built by hand when each method is called, not when the result is subscribed. Almost
 * every result subscribes on the io scheduler and is delivered on the Android main thread.
 */
public class GroomedVelvotiaServer implements GroomedServerInterface {
    /**
     * Sent as app_token by getAppIdentifyingBody, so every request seeded with that body carries
     * this value.
     */
    private static final String APP_TOKEN = "YOUR_APP_TOKEN";

    /**
     * Sent as market_place_id, either through getAppIdentifyingBody or added directly by the
     * registration and registration-info bodies, so all of those calls name the same marketplace.
     */
    private static final int MARKET_PLACE_ID = 6;

    /**
     * Retrofit proxy created once in the constructor; every HTTP call in this class goes through
     * it, and each of its methods returns an Observable because of the Rx call adapter.
     */
    VelvotiaServerInterface velvotiaServer;

    /**
     * Converts server attributes into Attribute and DynamicField models; used by
     * createAttributesCollection and getRegistrationDynamicFields.
     */
    private AttributeFactory attributeFactory;
    /**
     * Dynamic fields from the most recent getRegistrationDynamicFields reply for user type 4; it
     * stays null until such a reply arrives, and createDynamicFieldsFromPersonalInfo passes it to
     * LocationHelper as it is.
     */
    private List<DynamicField> providerRegInfo;

    /**
     * Builds the HTTP stack once per instance. Application interceptors run in the order they were
     * added, so the header interceptor sees each request before the BASIC logging interceptor
     * does. Connect and read each time out after 30 seconds.
     */
    public GroomedVelvotiaServer() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new VelvotiaHeaderInterceptor())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Gson uses snake_case JSON keys for camelCase fields, so a field named
        // braintreeClientToken is read from braintree_client_token. The base URL is the media
        // endpoint plus /api/, so the interface's paths resolve relative to it.
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy
                                (FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()))
                .baseUrl(Server.getServerMediaEndpoint() + "/api/")
                .build();
        velvotiaServer = retrofit.create(VelvotiaServerInterface.class);
        attributeFactory = new AttributeFactory();
    }
    /**
     * Read only by authErrorAction; setPartyTapApplication and setApplication both write it, and
     * while it is null a 401 is printed but causes no logout.
     */
    private PartyTapApplication partyTapApplication;

    public void setPartyTapApplication(PartyTapApplication partyTapApplication) {
        this.partyTapApplication = partyTapApplication;
    }

    /**
     * Returns a new object on every call, so callers can add their own properties without those
     * keys leaking into other requests.
     */
    private static JsonObject getAppIdentifyingBody() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_token", APP_TOKEN);
        jsonObject.addProperty("market_place_id", MARKET_PLACE_ID);
        return jsonObject;
    }

    /**
     * A null list gives an empty collection rather than an error. Each server attribute is
     * converted by the factory and filed under that attribute's own realm, so one reply can fill
     * several realms.
     */
    private AttributesCollection createAttributesCollection(List<VelvotiaAttribute> attributeList) {
        AttributesCollection attributesCollection = new AttributesCollection();
        if (attributeList != null) {
            for (VelvotiaAttribute serverAttribute : attributeList) {
                Attribute attribute = attributeFactory.createFromServerAttribute(serverAttribute);
                attributesCollection.addAttribute(serverAttribute.realm, attribute);
            }
        }
        return attributesCollection;
    }

    @Override
    public Observable<InitialDataResponse> getInitialData() {

        // Config is updated inside flatMap on the io thread before the reply reaches main-thread
        // subscribers, and this happens again on every subscription, not when the method is
        // called.
        return velvotiaServer.getInitialData(getAppIdentifyingBody())
                .flatMap(initialDataResponse -> {
                    Config.getInstance().setInitialData(initialDataResponse);
                    return Observable.just(initialDataResponse);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<GetProviderLocationsResponse> getProviderLocations(List<Integer> providerIds) {
        // Example: ids [3, 7] become provider_list [3, 7] next to the identifying fields. The loop
        // runs when the method is called, so a null list throws before any Observable is returned.
        JsonObject jsonObject = getAppIdentifyingBody();
        JsonArray providerArray = new JsonArray();
        for (Integer providerId : providerIds) {
            providerArray.add(providerId);
        }
        jsonObject.add("provider_list", providerArray);
        // The auth token is read when this method runs, so a token stored later is not used by the
        // returned Observable, even if it is subscribed much later.
        return velvotiaServer.getProviderLocations(PartyTapApplication.getUserManager().getAuthToken(), jsonObject)
                .flatMap(providerLocationsResponse -> Observable.just(providerLocationsResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Observable<RandomValueResponse> getNewPartyId() {
        JsonObject jsonObject = getAppIdentifyingBody();
        // Length 6 and type 5 are passed to the server unchanged, and no auth token goes with this
        // call.
        jsonObject.addProperty("length", 6);
        jsonObject.addProperty("type", 5);
        return velvotiaServer.getNewPartyId(jsonObject)
                .flatMap(randomIdResponse -> Observable.just(randomIdResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> requeueRequest(Request request) {
        // Only the request id is taken from the Request; none of its other state is sent.
        JsonObject jsonObject = getAppIdentifyingBody();
        jsonObject.addProperty("request_id", request.getRequestId());
        return velvotiaServer.requeueRequest(PartyTapApplication.getUserManager().getAuthToken(), jsonObject)
                .flatMap(velvotiaBaseResponse -> Observable.just(velvotiaBaseResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RegistrationInfoResponse> getRegistrationDynamicFields(int userType) {
        // This body carries market_place_id but no app_token, unlike the getAppIdentifyingBody
        // requests.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_type", userType);
        jsonObject.addProperty("market_place_id", MARKET_PLACE_ID);

        return velvotiaServer.getRegistrationInfo(jsonObject)
                .flatMap(registrationInfo -> {
                    String brainTreeToken = registrationInfo.braintreeClientToken;
                    List<VelvotiaAttribute> regInfo = registrationInfo.getRegInfo();
                    RegistrationInfoResponse registrationInfoResponse = new RegistrationInfoResponse();
                    // The conversion runs in flatMap on the io thread after the reply arrives, so
                    // providerRegInfo is written there and not when this method is called.
                    List<DynamicField> dynamicFields = attributeFactory.createDynamicFields(regInfo);
                    // provider registration fields are kept for the location data of the personal info
                    if (userType == 4) {
                        providerRegInfo = dynamicFields;
                    }
                    registrationInfoResponse.setDynamicFields(dynamicFields);
                    registrationInfoResponse.setBrainTreeToken(brainTreeToken);
                    return Observable.just(registrationInfoResponse);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Observable<VelvotiaBaseResponse> submitRegistration(RegPersonalInfo personalInfo, List<DynamicField> dynamicFields, List<DynamicField> resolvedDynamicFields, int userType) {
        // Credentials appear twice in the body: as top-level username and password here, and again
        // as attributes 12 and 13 inside profile_info from createDynamicFieldsFromPersonalInfo.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", personalInfo.getEmail());
        jsonObject.addProperty("password", personalInfo.getPassword());
        jsonObject.addProperty("user_type", userType);
        jsonObject.addProperty("market_place_id", MARKET_PLACE_ID);
        // profile_info order is the fixed personal-info entries, then dynamicFields, then
        // resolvedDynamicFields; nothing removes duplicate names across the three sources.
        JsonArray profileInfoArray = new JsonArray();
        // This runs on the calling thread when the method is invoked, including the image read and
        // JPEG compression in encodeImage, before the Observable is returned.
        JsonArray registrationPersonalInfoArray = createDynamicFieldsFromPersonalInfo(personalInfo);
        profileInfoArray.addAll(registrationPersonalInfoArray);
        JsonArray dynamicFieldsArray = getResolvedValues(dynamicFields);
        profileInfoArray.addAll(dynamicFieldsArray);
        JsonArray resolvedDynamicFieldsArray = getResolvedValues(resolvedDynamicFields);
        profileInfoArray.addAll(resolvedDynamicFieldsArray);
        jsonObject.add("profile_info", profileInfoArray);
        // The reply is not mapped or checked, so a rejected registration still arrives through
        // onNext and the caller must inspect its success flag.
        return velvotiaServer.registerNewUser(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<AttributesCollection> getInitialRequestAttributes() {
        // Unauthenticated counterpart of getRequestAttributes: it sends the identifying body
        // instead of an auth token and converts the attribute list the same way.
        return velvotiaServer.getInitialAttributes(getAppIdentifyingBody())
                .flatMap(attributesList -> Observable.just(createAttributesCollection(attributesList.getAttribList())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<InitialRequestData> submitInitialRequestAttribs(List<DynamicField> resolvedDynamicFields, int startType, boolean useHeadshot) {
        JsonObject jsonObject = getAppIdentifyingBody();
        // Any startType other than 2 is sent as type 1; for example 0 or 3 become 1, and 2 stays
        // 2.
        jsonObject.addProperty("type", startType != 2 ? 1 : 2);
        // The field named ticket_image is left out of attrib_list, while every other non-null
        // field is resolved.
        JsonArray resolvedDynamicFieldsArray = getResolvedValues(resolvedDynamicFields, "ticket_image");
        jsonObject.add("attrib_list", resolvedDynamicFieldsArray);
        // Only the first field named location is examined: the loop breaks there whether or not it
        // has place details, so without details no to_latitude or to_longitude is sent. The cast
        // assumes that field is a LocationDynamicField.
        for (DynamicField field : resolvedDynamicFields) {
            if (field.getName().equals("location")) {
                LocationDynamicField location = (LocationDynamicField) field;
                if (location.getPlaceDetails() != null) {
                    jsonObject.addProperty("to_latitude",
                            location.getPlaceDetails().getLatitude());
                    jsonObject.addProperty("to_longitude",
                            location.getPlaceDetails().getLongitude());
                }
                break;
            }

        }
        return velvotiaServer.submitPreliminaryServiceRequest(jsonObject)
                .flatMap(providerList -> {
                    // Each provider becomes a Photographer built from nine of its values in
                    // constructor order, and the list keeps the server's order.
                    List<Photographer> photographers = new ArrayList<>();
                    for (VelvotiaProvider sp : providerList.getProviderList()) {
                        Photographer photographer = new Photographer(sp.getProviderId(), sp.getName(),
                                sp.getBusinessName(), sp.getRating(), sp.getProfileImageUrl(), sp.getSamplePhotoUrls(),
                                sp.getSpecialities(), sp.getProfileBackgroundImageUrl(), sp.getBio());
                        photographers.add(photographer);
                    }
                    InitialRequestData initialRequestData = new InitialRequestData(photographers);
                    return Observable.just(initialRequestData);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RequestSubmissionResponse> submitServiceRequests(Request request, List<Staff> selectedStaff) {
        // Bodies are built only on subscription, inside Observable.create and on the io thread,
        // because subscribeOn moves the create source there. flatMap subscribes to one server call
        // per emitted body without waiting for earlier ones, so replies can arrive in a different
        // order than the bodies were built.
        return Observable.<JsonObject>create(subscriber -> setServiceRequests(request, selectedStaff, subscriber))
                .flatMap(object -> velvotiaServer.submitServiceRequest(PartyTapApplication.getUserManager().getAuthToken(),
                        object)
                        .doOnError(authErrorAction))
                .flatMap(velvotiaRequestResponse -> {
                    // A reply whose success flag is false becomes an error carrying the server
                    // message, which ends the whole stream, including replies that have not been
                    // delivered yet.
                    if (velvotiaRequestResponse.isSuccess()) {
                        RequestSubmissionResponse requestSubmissionResponse =
                                new RequestSubmissionResponse(velvotiaRequestResponse.getRequestId());
                        return Observable.just(requestSubmissionResponse);
                    } else {
                        return Observable.error(new Throwable(velvotiaRequestResponse.getMessage()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RequestSubmissionResponse> submitServiceRequest(ServiceRequestDetails details,
                                                                      RequestFlowManager requestFlowManager) {
        return Observable.<JsonObject>create(subscriber -> {
            List<Staff> selectedStaff = details.getStaffs();
            // The staff list and resolved fields are read from details at subscription time, not
            // when submitServiceRequest is called.
            setServiceRequests(requestFlowManager, selectedStaff, details.getResolvedDynamicFields(), subscriber);
        })
                .flatMap(object ->
                        velvotiaServer.submitServiceRequest(PartyTapApplication.getUserManager().getAuthToken(),
                                object)
                                .doOnError(authErrorAction))
                .flatMap(serviceRequestResponse -> {
                    if (serviceRequestResponse.isSuccess()) {
                        RequestSubmissionResponse requestSubmissionResponse =
                                new RequestSubmissionResponse(serviceRequestResponse.getRequestId());
                        return Observable.just(requestSubmissionResponse);
                    } else {
                        return Observable.error(new Throwable(serviceRequestResponse.getMessage()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits one body for each unit of each staff's quantity and edits resolvedDynamicFields in
     * place while doing so. For each staff it narrows party_staff_type to that staff, swaps a
     * list-typed party_size for a count field, appends the staff's date/time and duration fields,
     * sets instructions, emits the bodies, then removes the two appended fields. Example: staff A
     * with quantity 2 and staff B with quantity 1 emit three bodies. The party_size swap remains
     * in the list after the call.
     */
    private void setServiceRequests(RequestFlowManager requestFlowManager, List<Staff> selectedStaff,
                                    List<DynamicField> resolvedDynamicFields,
                                    Subscriber<? super JsonObject> subscriber) {
        for (Staff staff : selectedStaff) {
            // Index-based because the list is modified during the scan. Removing index i shifts
            // later fields left, the count field is appended at the end, and i-- makes the loop
            // look at index i again, which now holds the next field. When the loop reaches the
            // appended count field it is no longer a ListDynamicField, so it is not converted a
            // second time.
            for (int i = 0; i < resolvedDynamicFields.size(); i++) {
                DynamicField dynamicField = resolvedDynamicFields.get(i);
                // Replaces the field's choices with a single selected choice built from this
                // staff's name and id, so this staff's bodies name only that staff type.
                if (dynamicField.getName().equals("party_staff_type")) {
                    ListDynamicField listDynamicField = (ListDynamicField) dynamicField;
                    ListChoice selectedChoice = new ListChoice(staff.name, staff.id, true);
                    ArrayList<ListChoice> selectedChoices = new ArrayList<>();
                    selectedChoices.add(selectedChoice);
                    listDynamicField.setListChoices(selectedChoices);
                } else if (dynamicField.getName().equals("party_size")) {
                    if (dynamicField instanceof ListDynamicField) {
                        CountDynamicField countDynamicField = convertPartySizeField((ListDynamicField) dynamicField);
                        resolvedDynamicFields.remove(i);
                        resolvedDynamicFields.add(countDynamicField);
                        i--;
                    }
                }
            }

            // These two fields are added for this staff only and removed after its bodies are
            // emitted, so the next staff does not inherit them; remove(Object) drops the first
            // element equal to each.
            DynamicField dateTimeField = staff.dateTime.toDynamicField();
            DynamicField durationField = staff.duration.toDynamicField();
            resolvedDynamicFields.add(dateTimeField);
            resolvedDynamicFields.add(durationField);
            // Every field named instructions gets this staff's text, and the cast assumes each
            // such field is a TextDynamicField.
            for (DynamicField dynamicField : resolvedDynamicFields) {
                if (dynamicField.getName().equals("instructions")) {
                    ((TextDynamicField) dynamicField).setText(staff.instructions);
                }
            }

            // A quantity of 0 or less emits no body for this staff, although the staff's fields
            // are still added and removed.
            for (int i = 0; i < staff.quantity; i++) {
                JsonObject jsonObject = new JsonObject();
                // A new body and a new attrib array are built for every copy, because each body is
                // emitted and sent as a separate request.
                JsonArray resolvedValuesArray = getResolvedValues(resolvedDynamicFields);
                // The flow details are appended after the field values, in their array order.
                JsonArray flowDetails = requestFlowManager.getResolvedFlowDetails();
                for (int j = 0; j < flowDetails.size(); j++) {
                    resolvedValuesArray.add(flowDetails.get(j));
                }
                //copy the "value_location" of the location attribute into "to_" prefixed properties
                for (int j = 0; j < resolvedValuesArray.size(); j++) {
                    // The to_ properties land at the top level of the body, beside attrib_list,
                    // and the location entry itself also stays inside attrib_list; the scan stops
                    // at the first location entry.
                    JsonObject jsonAttrib = resolvedValuesArray.get(j).getAsJsonObject();
                    String nameStr = jsonAttrib.get("name").getAsString();
                    if (nameStr.equals("location")) {
                        JsonObject valueLocation = jsonAttrib.get("value_location")
                                .getAsJsonObject();
                        JsonObject resolvedLocation =
                                LocationDynamicField.createPrefixedResolvedLocation("to_", valueLocation);
                        for (Map.Entry<String, JsonElement> entry : resolvedLocation.entrySet()) {
                            jsonObject.add(entry.getKey(), entry.getValue());
                        }
                        break;
                    }
                }
                jsonObject.add("attrib_list", resolvedValuesArray);
                // Always 1 on this path, while submitInitialRequestAttribs can send 2.
                jsonObject.addProperty("type", 1);
                // Emitted synchronously inside the loop, so the next body is built only after this
                // onNext returns.
                subscriber.onNext(jsonObject);
            }
            resolvedDynamicFields.remove(dateTimeField);
            resolvedDynamicFields.remove(durationField);
        }
        // Completion is signalled after every staff has been processed; an empty staff list emits
        // nothing and completes at once, so the returned Observable completes with no items.
        subscriber.onCompleted();
    }

    /**
     * Takes the selected DescriptionListChoice's value as the count: a selected choice with value
     * 50 becomes a count field with count 50 and the same attribute id and name. The cast assumes
     * the selected choice is a DescriptionListChoice.
     */
    private CountDynamicField convertPartySizeField(ListDynamicField partySizeListDynamicField) {
        CountDynamicField countDynamicField = new CountDynamicField();
        countDynamicField.setAttributeId(partySizeListDynamicField.getAttributeId());
        countDynamicField.setName(partySizeListDynamicField.getName());
        DescriptionListChoice listChoice = (DescriptionListChoice) partySizeListDynamicField.getSelectedChoice();
        int count = listChoice.getValue();
        countDynamicField.setCount(count);
        return countDynamicField;
    }

    /**
     * Variant for an existing Request: fields come from its SERVICE_REQUEST realm, only
     * party_staff_type is rewritten for each staff, and no flow details, date/time, duration or
     * instructions are added.
     */
    private void setServiceRequests(Request request, List<Staff> selectedStaff,
                                    Subscriber<? super JsonObject> subscriber) {
        // One field list serves every staff, so each staff's party_staff_type change overwrites
        // the previous staff's before that staff's bodies are resolved.
        List<DynamicField> fields = request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST).getAsDynamicFields();
        for (Staff staff : selectedStaff) {
            for (DynamicField dynamicField : fields) {
                if (dynamicField.getName().equals("party_staff_type")) {
                    ListDynamicField listDynamicField = (ListDynamicField) dynamicField;
                    ListChoice selectedChoice = new ListChoice(staff.name, staff.id, true);
                    ArrayList<ListChoice> selectedChoices = new ArrayList<>();
                    selectedChoices.add(selectedChoice);
                    listDynamicField.setListChoices(selectedChoices);
                }
            }

            for (int i = 0; i < staff.quantity; i++) {
                JsonObject jsonObject = new JsonObject();
                JsonArray resolvedValuesArray = getResolvedValues(fields);
                //copy the "value_location" of the location attribute into "to_" prefixed properties
                for (int j = 0; j < resolvedValuesArray.size(); j++) {
                    JsonObject jsonAttrib = resolvedValuesArray.get(j).getAsJsonObject();
                    String nameStr = jsonAttrib.get("name").getAsString();
                    if (nameStr.equals("location")) {
                        JsonObject valueLocation = jsonAttrib.get("value_location")
                                .getAsJsonObject();
                        JsonObject resolvedLocation =
                                LocationDynamicField.createPrefixedResolvedLocation("to_", valueLocation);
                        for (Map.Entry<String, JsonElement> entry : resolvedLocation.entrySet()) {
                            jsonObject.add(entry.getKey(), entry.getValue());
                        }
                        break;
                    }
                }
                jsonObject.add("attrib_list", resolvedValuesArray);
                jsonObject.addProperty("type", 1);
                subscriber.onNext(jsonObject);
            }
        }
        subscriber.onCompleted();
    }

    @Override
    public Observable<VelvotiaBaseResponse> cancelServiceRequests(List<Request> requestList) {
        // Requests already CANCELED are skipped, so cancelling [open, canceled, open] makes two
        // calls. Each body holds only request_id and end_type CANCELLED, and it is sent to the
        // completion endpoint.
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                for (Request request : requestList) {
                    if (request.getStatus() != Request.Status.CANCELED) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("request_id", request.getRequestId());
                        jsonObject.addProperty("end_type", ReviewSubmission.EndType.CANCELLED);
                        subscriber.onNext(jsonObject);
                    }
                }
                subscriber.onCompleted();
            }
        })
                .flatMap(object -> velvotiaServer.completeServiceRequest(PartyTapApplication.getUserManager().getAuthToken(),
                        object)
                        .doOnError(authErrorAction))
                .flatMap(velvotiaRequestResponse -> {
                    // Each successful reply is passed on, so subscribers receive one item per
                    // request cancelled; the first failure ends the stream.
                    if (velvotiaRequestResponse.isSuccess()) {
                        return Observable.just(velvotiaRequestResponse);
                    } else {
                        return Observable.error(new Throwable(velvotiaRequestResponse.getMessage()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Request>> getRequests() {
        JsonObject emptyObj = new JsonObject();
        // An empty object is the whole body. Each VelvotiaRequestResponse is converted by
        // RequestFactory in server order, and the list is emitted as one item.
        return velvotiaServer.getMyRequests(PartyTapApplication.getUserManager().getAuthToken(), emptyObj)
                .flatMap(velvotiaRequestList -> {
                    List<Request> list = new ArrayList<>();
                    for (VelvotiaRequestResponse srr : velvotiaRequestList.getRequestList()) {
                        Request request = RequestFactory.createRequestFromResponse(srr);
                        list.add(request);
                    }
                    return Observable.just(list);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(authErrorAction);
    }

    /**
     * Prints the error and forces a logout when the server answers with HTTP 401.
     */
    Action1<Throwable> authErrorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // doOnError only observes: the error still reaches the subscriber afterwards. Where it
            // is placed before observeOn, this code and forceLogout run on the io thread.
            throwable.printStackTrace();
            // The checks stop early, in order, for non-HTTP errors, for codes other than 401 and
            // for a missing application; for example a 500 or an IOException is only printed.
            if (!(throwable instanceof HttpException)) {
                return;
            }
            if (((HttpException) throwable).code() != 401) {
                return;
            }
            if (partyTapApplication == null) {
                return;
            }
            partyTapApplication.forceLogout();
        }
    };

    @Override
    public Observable<List<VelvotiaLocation>> getPlaces() {
        JsonObject jsonObject = new JsonObject();
        // An empty body is sent, and the location list from the reply is emitted as a single item.
        return velvotiaServer.getPlaces(PartyTapApplication.getUserManager().getAuthToken(), jsonObject)
                .flatMap(velvotiaLocationList -> Observable.just(velvotiaLocationList.getLocationList()))
                .doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Observable<RegistrationResponse> registerRequester(List<DynamicField> resolvedDynamicFields,
                                                              String email,
                                                              String password,
                                                              String nonce) {
        // Registers, then logs in with the same credentials, then stores the login in the user
        // manager; each step runs only after the one before it succeeds.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", email);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("user_type", 5);
        jsonObject.addProperty("market_place_id", MARKET_PLACE_ID);
        // The nonce is optional; without it the body has no braintree_payment_method_nonce key.
        if (nonce != null) {
            jsonObject.addProperty("braintree_payment_method_nonce", nonce);
        }
        JsonArray profileInfoArray = new JsonArray();
        JsonArray dynamicFieldsArray = getResolvedValues(resolvedDynamicFields);
        profileInfoArray.addAll(dynamicFieldsArray);
        jsonObject.add("profile_info", profileInfoArray);
        return velvotiaServer.registerNewUser(jsonObject)
                .flatMap(registrationResponse -> {
                    if (registrationResponse.isSuccess()) {
                        // A card failure does not stop registration: a dialog shows the server's
                        // payment message and the flow still goes on to log in.
                        if (!registrationResponse.isBraintreeSuccess()) {
                            DialogFactory.createPushDialog(PartyTapApplication.getContext(),
                                    "Invalid Credit Card", registrationResponse.getBraintreeMessage(), null);
                        }
                        // login applies its own subscribeOn and observeOn, and a failed login
                        // arrives as a LoginError that ends this chain.
                        return login(email, password);
                    } else {
                        return Observable.error(new RegistrationError(registrationResponse.getMessage()));
                    }
                })
                .flatMap(loginResponse -> {
                    if (loginResponse.isSuccess()) {
                        // The user manager is updated before the caller receives the token in the
                        // RegistrationResponse.
                        PartyTapApplication.getUserManager().login(loginResponse);
                        RegistrationResponse response = new RegistrationResponse();
                        response.setToken(loginResponse.getAuthToken());
                        return Observable.just(response);
                    } else {
                        return Observable.error(new LoginError(loginResponse.getMessage()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<AttributesCollection> getRequestAttributes() {
        JsonObject jsonObject = new JsonObject();
        // Authenticated version of getInitialRequestAttributes, sending an empty body with the
        // auth token.
        return velvotiaServer.getRequestAttribs(PartyTapApplication.getUserManager().getAuthToken(), jsonObject)
                .flatMap(attributesList -> Observable.just(createAttributesCollection(attributesList.getAttribList())))
                .doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable submitReview(ReviewSubmission reviewSubmission) {
        // A review is sent as a completion with end type COMPLETE and the review's fields as
        // attrib_list; a null attribute list leaves attrib_list out.
        return completeRequest(reviewSubmission.getRequestId(),
                ReviewSubmission.EndType.COMPLETE, reviewSubmission.getAttribList());
    }

    @Override
    public Observable<List<Request>> getAvailableRequests() {
        JsonObject jsonObject = new JsonObject();
        // doOnError comes before flatMap, so only transport and HTTP errors reach authErrorAction
        // here. A missing request list gives an empty list.
        return velvotiaServer.getAvailableRequests(PartyTapApplication.getUserManager().getAuthToken(), jsonObject)
                .doOnError(authErrorAction)
                .flatMap(velvotiaRequestList -> {
                    List<Request> requestList = new ArrayList<>();
                    if (velvotiaRequestList.getRequestList() != null) {
                        for (VelvotiaRequestResponse response : velvotiaRequestList.getRequestList()) {
                            Request request = RequestFactory.createRequestFromResponse(response);
                            requestList.add(request);
                        }
                    }
                    return Observable.just(requestList);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Request>> getSessions() {
        // Makes the same call as getRequests and returns its Observable directly.
        return getRequests();
    }

    @Override
    public Observable<Request> getRequestDetails(int requestId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("request_id", requestId);
        // On failure the server message is dropped and the error text is fixed.
        return velvotiaServer.getRequestDetail(PartyTapApplication.getUserManager().getAuthToken(), jsonObject)
                .doOnError(authErrorAction)
                .flatMap(requestResponse -> {
                    if (requestResponse.isSuccess()) {
                        return Observable.just(RequestFactory.createRequestFromResponse(requestResponse));
                    } else {
                        return Observable.error(new Throwable("request details failed"));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LoginResponse> login(String username, String password) {
        // Neither the app token nor an auth token is sent; the body holds only the credentials.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", username);
        jsonObject.addProperty("password", password);
        return velvotiaServer.login(jsonObject)
                .flatMap(velvotiaLoginResponse -> {
                    // Only successful replies are copied field by field into LoginResponse; a
                    // failure becomes a LoginError with the server message, so subscribers never
                    // receive a LoginResponse whose success flag is false.
                    if (velvotiaLoginResponse.isSuccess()) {
                        LoginResponse loginResponse = new LoginResponse();
                        loginResponse.setSuccess(velvotiaLoginResponse.isSuccess());
                        loginResponse.setMessage(velvotiaLoginResponse.getMessage());
                        loginResponse.setAuthToken(velvotiaLoginResponse.getToken());
                        loginResponse.setUserType(velvotiaLoginResponse.getUserType());
                        loginResponse.setUserId(velvotiaLoginResponse.getUserId());
                        loginResponse.setUseBraintree(velvotiaLoginResponse.isUsesBraintree());
                        loginResponse.setBraintreeClientToken(velvotiaLoginResponse.getBraintreeClientToken());
                        loginResponse.setStatus(velvotiaLoginResponse.getStatus());
                        return Observable.just(loginResponse);
                    } else {
                        return Observable.error(new LoginError(velvotiaLoginResponse.getMessage()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> answerServiceRequest(int requestId, boolean response,
                                                                  Integer reason) {
        JsonObject jsonObject = new JsonObject();
        // The answer flag and the request id make up the whole body.
        jsonObject.addProperty("answer", response);
        jsonObject.addProperty("request_id", requestId);
        JsonArray attributeList = new JsonArray();
        return velvotiaServer.answerServiceRequest(PartyTapApplication.getUserManager().getAuthToken(),
                jsonObject)
                .doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> checkIn(int requestId, double latitude, double
            longitude) {
        JsonObject jsonObject = new JsonObject();
        // The coordinates go as plain JSON numbers next to the request id.
        jsonObject.addProperty("request_id", requestId);
        jsonObject.addProperty("latitude", latitude);
        jsonObject.addProperty("longitude", longitude);
        return velvotiaServer.submitCheckin(PartyTapApplication.getUserManager().getAuthToken(), jsonObject)
                .doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> setPushToken(String pushToken) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("new_token", pushToken);
        // device_type 2 and app_id 5 are sent as given.
        jsonObject.addProperty("device_type", 2);
        jsonObject.addProperty("app_id", 5);
        String oldToken = PartyTapApplication.getUserManager().getPushToken();
        // old_token is included only when the user manager holds a stored push token; with none
        // stored, only new_token and the fixed fields are sent.
        if (oldToken != null) {
            jsonObject.addProperty("old_token", oldToken);
        }
        return velvotiaServer.setPushToken(PartyTapApplication.getUserManager().getAuthToken(),
                jsonObject)
                .doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> setAvailabilityStatus(int status) {
        JsonObject jsonObject = new JsonObject();
        // The status integer is passed through unchanged as the only property.
        jsonObject.addProperty("status", status);
        return velvotiaServer.setAvailabilityStatus(
                PartyTapApplication.getUserManager().getAuthToken(),
                jsonObject)
                .doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> updateCurrentLocation(double latitude, double longitude) {
        JsonObject jsonObject = new JsonObject();
        // No request id is sent; the coordinates are the whole body.
        jsonObject.addProperty("latitude", latitude);
        jsonObject.addProperty("longitude", longitude);
        return velvotiaServer.setCurrentLocation(
                PartyTapApplication.getUserManager().getAuthToken(),
                jsonObject)
                .doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> completeRequest(int requestId, int endType,
                                                             List<DynamicField> attribList) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("request_id", requestId);
        jsonObject.addProperty("end_type", endType);
        // attrib_list is left out when attribList is null, and an empty list sends an empty array.
        if (attribList != null) {
            JsonArray attribArray = getResolvedValues(attribList);
            jsonObject.add("attrib_list", attribArray);
        }
        return velvotiaServer.completeServiceRequest(
                PartyTapApplication.getUserManager().getAuthToken(),
                jsonObject)
                .doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UserProfile> getProfileInfo(int userId, int requestId) {
        JsonObject jsonObject = new JsonObject();
        // Ids of 0 or less are left out, so the no-argument overload's -1, -1 sends an empty body;
        // either id can be sent alone.
        if (userId > 0) {
            jsonObject.addProperty("user_id", userId);
        }
        if (requestId > 0) {
            jsonObject.addProperty("request_id", requestId);
        }
        return velvotiaServer.getProfileInfo(PartyTapApplication.getUserManager().getAuthToken(), jsonObject)
                .flatMap(response -> {
                    if (response.isSuccess()) {
                        return Observable.just(ProfileFactory.createUserProfileFromResponse(response));
                    } else {
                        return Observable.error(new Throwable(response.getMessage()));
                    }
                })
                .doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VelvotiaBaseResponse> logout(int userId) {
        JsonObject object = new JsonObject();
        // A userId of 0 or less sends an empty body.
        if (userId > 0) {
            object.addProperty("user_id", userId);
        }
        return velvotiaServer.logout(PartyTapApplication.getUserManager().getAuthToken(), object)
                .flatMap(response -> {
                    if (response.isSuccess()) {
                        return Observable.just(response);
                    } else {
                        return Observable.error(new Throwable(response.getMessage()));
                    }
                })
                .doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UserProfile> getProfileInfo() {
        // -1 fails both > 0 checks, so neither user_id nor request_id is sent.
        return getProfileInfo(-1, -1);
    }

    @Override
    public Observable<VelvotiaBaseResponse> setProfileInfo(ProfileUpdate profileUpdate) {
        JsonObject jsonObject = new JsonObject();
        if (profileUpdate.resolvedDynamicFields != null) {
            // password and username fields are excluded from profile_info; credential changes
            // travel only as new_username and new_password.
            JsonArray attribArray = getResolvedValues(profileUpdate.resolvedDynamicFields,
                    "password", "username");
            changeMultiSelectValuesToChoiceId(attribArray);
            jsonObject.add("profile_info", attribArray);
        }
        // Each optional part is added only when it is non-null, so an update with every part null
        // sends an empty object.
        if (profileUpdate.newUsername != null) {
            jsonObject.addProperty("new_username", profileUpdate.newUsername);
        }
        if (profileUpdate.newPassword != null) {
            jsonObject.addProperty("new_password", profileUpdate.newPassword);
        }
        if (profileUpdate.nonce != null) {
            jsonObject.addProperty("braintree_payment_method_nonce", profileUpdate.nonce);
        }
        return velvotiaServer.setProfileInfo(
                PartyTapApplication.getUserManager().getAuthToken(),
                jsonObject)
                .doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void changeMultiSelectValuesToChoiceId(JsonArray attribArray) {
        for (int i = 0; i < attribArray.size(); i++) {
            JsonObject field = attribArray.get(i).getAsJsonObject();
            if (field.has("value_multi_list")) {
                JsonArray valueArray = field.getAsJsonArray("value_multi_list");
                for (int j = 0; j < valueArray.size(); j++) {
                    JsonElement valueIndex = valueArray.get(j);
                    valueArray.set(j, valueIndex);
                }
            }
        }
    }

    @Override
    public Observable<EarningsTotals> getEarnings() {
        JsonObject jsonObject = new JsonObject();
        return velvotiaServer.getMyEarnings(PartyTapApplication.getUserManager().getAuthToken(), jsonObject)
                .flatMap(velvotiaEarningsResponse -> {
                    if (velvotiaEarningsResponse.isSuccess()) {
                        EarningsTotals earningsTotals = new EarningsTotals();
                        List<EarningsTotals.EarningRow> earningRowList = new ArrayList<>();
                        // One earning row per request, in server order, with the request name and
                        // total amount.
                        for (VelvotiaEarningRequest request : velvotiaEarningsResponse.getRequestList()) {
                            EarningsTotals.EarningRow earningRow = new EarningsTotals.
                                    EarningRow(request.getName(), request.totalAmount);
                            earningRowList.add(earningRow);
                        }
                        earningsTotals.setEarningRows(earningRowList);
                        List<MonthlyEarning> earnings = new ArrayList<>();
                        // Monthly totals are summed as doubles and then truncated by the int cast:
                        // months of 10.6 and 20.7 give 31.3, which is stored as 31.
                        double sum = 0;
                        for (VelvotiaMonthAmount monthAmount : velvotiaEarningsResponse.getMonthlyList()) {
                            MonthlyEarning earning =
                                    new MonthlyEarning(monthAmount.monthId, monthAmount.totalAmount);
                            earnings.add(earning);
                            sum += monthAmount.totalAmount;
                        }
                        earningsTotals.setMonthlyEarnings(earnings);
                        earningsTotals.setTotalEarnings((int) sum);
                        return Observable.just(earningsTotals);
                    } else {
                        return Observable.error(new Throwable(velvotiaEarningsResponse.getMessage()));
                    }
                }).doOnError(authErrorAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Observable<VelvotiaBaseResponse> forgotPassword(String email) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", email);
        // Only the username is sent, with no auth token, and the reply passes through without a
        // success check.
        return velvotiaServer.forgotPassword(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void setApplication(PartyTapApplication partyTapApplication) {
        // Has the same effect as setPartyTapApplication; this is the method that implements the
        // interface.
        this.partyTapApplication = partyTapApplication;
    }

    /**
     * Builds profile_info entries for the fixed personal fields, each with a hard-coded attribute
     * id, a name and one value key (value_text, value_single_list or value_image). It then appends
     * location entries from LocationHelper. Example entry: attrib_id 14, name first_name,
     * value_text holding the first name.
     */
    private JsonArray createDynamicFieldsFromPersonalInfo(RegPersonalInfo personalInfo) {
        JsonArray infoArray = new JsonArray();
        JsonObject firstNameObject = new JsonObject();
        firstNameObject.addProperty("attrib_id", 14);
        firstNameObject.addProperty("name", "first_name");
        firstNameObject.addProperty("value_text", personalInfo.getFirstName());
        infoArray.add(firstNameObject);

        JsonObject lastNameObject = new JsonObject();
        lastNameObject.addProperty("attrib_id", 15);
        lastNameObject.addProperty("name", "last_name");
        lastNameObject.addProperty("value_text", personalInfo.getLastName());
        infoArray.add(lastNameObject);

        JsonObject phoneObject = new JsonObject();
        phoneObject.addProperty("attrib_id", 17);
        phoneObject.addProperty("name", "mobile_phone");
        phoneObject.addProperty("value_text", personalInfo.getCellPhone());
        infoArray.add(phoneObject);

        JsonObject genderObject = new JsonObject();
        genderObject.addProperty("attrib_id", 16);
        genderObject.addProperty("name", "gender");
        genderObject.addProperty("value_single_list", personalInfo.getGender());
        infoArray.add(genderObject);

        JsonObject usernameObject = new JsonObject();
        usernameObject.addProperty("attrib_id", 12);
        usernameObject.addProperty("name", "username");
        usernameObject.addProperty("value_text", personalInfo.getEmail());
        infoArray.add(usernameObject);

        JsonObject passwordObject = new JsonObject();
        passwordObject.addProperty("attrib_id", 13);
        passwordObject.addProperty("name", "password");
        passwordObject.addProperty("value_text", personalInfo.getPassword());
        infoArray.add(passwordObject);

        JsonObject prefContactObject = new JsonObject();
        prefContactObject.addProperty("attrib_id", 19);
        prefContactObject.addProperty("name", "pref_contact");
        prefContactObject.addProperty("value_single_list", personalInfo.getContact());
        infoArray.add(prefContactObject);

        JsonObject businessNameObject = new JsonObject();
        businessNameObject.addProperty("attrib_id", 20);
        businessNameObject.addProperty("name", "business_name");
        businessNameObject.addProperty("value_text", personalInfo.getFirmName());
        infoArray.add(businessNameObject);

        JsonObject profileImageObject = new JsonObject();
        profileImageObject.addProperty("attrib_id", 35);
        profileImageObject.addProperty("name", "profile_picture");
        // If reading the image fails, encodeImage returns its initial empty string and that value
        // is still sent.
        profileImageObject.addProperty("value_image", encodeImage(personalInfo.getPathToImageFile()));
        infoArray.add(profileImageObject);

        // providerRegInfo is null here unless getRegistrationDynamicFields has already handled a
        // reply for user type 4.
        JsonArray locationObjects = new LocationHelper().placeDetailsToJson(personalInfo, providerRegInfo);
        infoArray.addAll(locationObjects);
        return infoArray;
    }

    /**
     * Loads the bitmap through the content resolver, scales it with Util.scaleBitmap, compresses
     * it to JPEG at quality 75 and Base64-encodes the bytes; the DEFAULT flag inserts line breaks
     * every 76 characters.
     */
    private String encodeImage(Uri pathToFile) {
        String encodedImage = "";
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(PartyTapApplication.getContext().getContentResolver(), pathToFile);
            bitmap = Util.scaleBitmap(bitmap);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            byte[] imgBytes = out.toByteArray();
            Log.d("ImageDynamicField", "compressed bitmap is " + imgBytes.length + " bytes long");
            encodedImage = Base64.encodeToString(imgBytes, Base64.DEFAULT);
            // The scaled bitmap is recycled after encoding. Only IOException is caught, so other
            // failures propagate to the caller.
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    /**
     * Skips null fields and any field whose name is in exceptions. A field whose resolve() result
     * holds resolved_array adds each element of that array instead of itself, so fields [a, null,
     * b] where b resolves to a two-element array yield three entries.
     */
    private JsonArray getResolvedValues(List<DynamicField> dynamicFields, String... exceptions) {
        JsonArray attribArray = new JsonArray();
        List<String> exceptionsList = Arrays.asList(exceptions);
        for (DynamicField field : dynamicFields) {
            if (field == null || exceptionsList.contains(field.getName())) continue;
            JsonObject fieldValue = field.resolve();
            if (fieldValue.has("resolved_array")) {
                attribArray.addAll(fieldValue.getAsJsonArray("resolved_array"));
            } else {
                attribArray.add(fieldValue);
            }
        }
        return attribArray;
    }

    private static EarningsTotals createTestEarningTotals() {
        EarningsTotals totals = new EarningsTotals();
        totals.setTotalEarnings(9895);
        List<EarningsTotals.EarningRow> rows = new ArrayList<>();
        rows.add(new EarningsTotals.EarningRow("Johns Hopkins", 65));
        rows.add(new EarningsTotals.EarningRow("Northside", 80));
        rows.add(new EarningsTotals.EarningRow("North Fulton Superior", 75));
        rows.add(new EarningsTotals.EarningRow("North Fulton Superior", 85));
        rows.add(new EarningsTotals.EarningRow("Johns Hopkins", 65));
        totals.setEarningRows(rows);

        List<MonthlyEarning> earningMonthlyRows = new ArrayList<>();
        earningMonthlyRows.add(new MonthlyEarning("AUG", 2000));
        earningMonthlyRows.add(new MonthlyEarning("JUL", 2800));
        earningMonthlyRows.add(new MonthlyEarning("JUN", 2000));
        earningMonthlyRows.add(new MonthlyEarning("MAY", 0));
        earningMonthlyRows.add(new MonthlyEarning("APR", 200));
        earningMonthlyRows.add(new MonthlyEarning("MAR", 2450));
        earningMonthlyRows.add(new MonthlyEarning("FEB", 2800));
        earningMonthlyRows.add(new MonthlyEarning("JAN", 500));
        totals.setMonthlyEarnings(earningMonthlyRows);
        return totals;
    }
}
