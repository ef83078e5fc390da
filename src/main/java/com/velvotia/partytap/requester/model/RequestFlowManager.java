/*
 * Keeps, in one lazily created process-wide instance, the data gathered while a requester builds a
 * booking: flow type, attribute definitions, case details, registration data, staff picks and
 * answered attributes. startNewRequest resets the per-request part. Service-request fields are
 * built on first access from the SERVICE_REQUEST realm of the stored attributes and then cached,
 * and setStaff and getResolvedAttributes work on that cached list. Answered attributes sit in a
 * separate list, one per id, cleared together with RequestProcessManager's state.
 * getResolvedFlowDetails turns the scheduling choice and pay-for-me answer into JSON.
 */
package com.velvotia.partytap.requester.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.ListDynamicField;
import com.velvotia.partytap.model.ListChoice;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.FlagAttribute;
import com.velvotia.partytap.model.attribute.ImageAttribute;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.attribute.RealmAttributes;
import com.velvotia.partytap.model.initialdata.IntroductionDynamicFields;
import com.velvotia.partytap.requester.staffselection.RequestProcessManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current state of the flow for the requester, as a singleton.
 */
public class RequestFlowManager {
    /**
     * Flow types passed to startNewRequest or setAuthenticated; only TYPE_NEW_REGISTERED makes
     * isAuthenticated true.
     */
    public static final int TYPE_GET_STARTED_UNREGISTERED = 1;
    public static final int TYPE_GET_STARTED_UNREGISTERED_CODE = 2;
    public static final int TYPE_NEW_REGISTERED = 3;


    /**
     * Created lazily by getInstance; state persists across screens until a reset or setter
     * replaces it.
     */
    private static RequestFlowManager instance;

    private List<Photographer> possiblePhotographers;

    private ServiceRequestDetails serviceRequestDetails;
    private int requestType;
    private AttributesCollection requestAttributes;

    private IntroductionDynamicFields introDynamicFields;

    private List<DynamicField> registrationDynamicFields;
    private List<DynamicField> serviceDetailsFields;
    private List<Photographer> selectedPhotographers;
    private int whenType;
    /**
     * Null means the user has not answered; getResolvedFlowDetails sends false in that case.
     */
    private Boolean payForMe= null;
    private RegistrationInformation regInfo;

    /**
     * Values for whenType; getResolvedFlowDetails maps WHEN_SCHEDULE to 2 and any other value,
     * including the default 0, to 1.
     */
    public static final int WHEN_SCHEDULE = 1;
    public static final int WHEN_NOW = 2;
    public static final int WHEN_GO_FOR_ME = 3;

    public static RequestFlowManager getInstance() {
        if (instance == null) {
            instance = new RequestFlowManager();
        }

        return instance;
    }

    /**
     * Clears the per-request data but keeps the registration fields, registration information,
     * whenType and the resolved attribute list; that last list is emptied only by
     * clearResolvedData.
     */
    public void startNewRequest(int requestType) {
        this.requestType = requestType;
        serviceRequestDetails = null;
        introDynamicFields = null;
        requestAttributes = null;
        serviceDetailsFields = null;
        selectedPhotographers = null;
        possiblePhotographers = null;
        payForMe = null;
    }

    public boolean isGetStartedUnregisteredFlow() {
        return requestType == TYPE_GET_STARTED_UNREGISTERED;
    }

    /**
     * Returns a new empty list, not cached, when no attributes are stored. Otherwise it builds the
     * field list once from the SERVICE_REQUEST realm, skipping the names listed below, and returns
     * that same list on later calls. A later setRequestAttributes does not rebuild it until
     * startNewRequest nulls the cache.
     */
    public List<DynamicField> getServiceRequestDetailsFields() {
        if (requestAttributes == null) {
            return new ArrayList<>();
        }

        RealmAttributes realmAttributes = requestAttributes.getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST);
        if (serviceDetailsFields == null) {
            serviceDetailsFields = new ArrayList<>();

            for (Attribute attribute : realmAttributes.getAttributes()) {

                // Exact, case-sensitive name match; any attribute carrying one of these names is
                // left out of the details fields.
                if (!attribute.getName().equals("pay_for_me")
                        && !attribute.getName().equals("ticket_image")
                        && !attribute.getName().equals("schedule_options")
                        && !attribute.getName().equals("service_review")
                        && !attribute.getName().equals("service_review")
                        && !attribute.getName().equals("requester_comments")
                        && !attribute.getName().equals("party_id")
                        && !attribute.getName().equals("price_pro_completed_bill_amount")
                        && !attribute.getName().equals("requester_issues")
                        && !attribute.getName().equals("requester_issue_late_arrival")) {

                    serviceDetailsFields.add(attribute.toDynamicField());
                }


            }
        }

        return serviceDetailsFields;
    }

    public List<Photographer> getPossiblePhotographers() {
        return possiblePhotographers;
    }

    public void setPossiblePhotographers(List<Photographer> possiblePhotographers) {
        this.possiblePhotographers = possiblePhotographers;
    }

    public void saveCaseDetails(ServiceRequestDetails serviceRequestDetails) {
        this.serviceRequestDetails = serviceRequestDetails;
    }

    public ServiceRequestDetails getServiceRequestDetails() {
        return serviceRequestDetails;
    }

    public void setWhenType(int whenType) {
        this.whenType = whenType;
    }

    public void setRequestAttributes(AttributesCollection requestAttributes) {
        this.requestAttributes = requestAttributes;
    }

    public AttributesCollection getRequestAttributes() {
        return requestAttributes;
    }

    public void setSelectedPhotographers(List<Photographer> selectedPhotographers) {
        this.selectedPhotographers = selectedPhotographers;
    }

    public List<Photographer> getSelectedPhotographers() {
        return selectedPhotographers;
    }

    /**
     * Returns a clone of the list, since DynamicFields contain state.
     */
    public List<DynamicField> getRegistrationFields() {
        // Null when registration fields were never set, unlike getServiceRequestDetailsFields,
        // which returns an empty list.
        if (registrationDynamicFields == null) {
            return null;
        }

        List<DynamicField> clonedList = new ArrayList<>();
        for (DynamicField field : registrationDynamicFields) {
            clonedList.add(field.cloneField());
        }

        return clonedList;
    }

    public void setRegistrationFields(List<DynamicField> registrationFields) {
        this.registrationDynamicFields = registrationFields;
    }

    public void saveRegistrationInformation(RegistrationInformation registrationInformation) {
        this.regInfo = registrationInformation;
    }

    /**
     * Read in SummaryFragment.submitRequest to register before the first submission; pushToken is
     * sent in a separate call after registration.
     */
    public static class RegistrationInformation {
        public String pushToken;
        public String username;
        public String password;
        public String nonce;
        public List<DynamicField> resolvedDynamicFields;
    }

    public void setIntroDynamicFields(IntroductionDynamicFields introDynamicFields) {
        this.introDynamicFields = introDynamicFields;
    }

    public IntroductionDynamicFields getIntroDynamicFields() {
        return introDynamicFields;
    }

    public void setPayForMe(Boolean payForMe) {
        this.payForMe = payForMe;
    }

    public Boolean payForMe() {
        return payForMe;
    }

    public int getWhenType() {
        return whenType;
    }

    public boolean isAuthenticated() {
        return requestType == TYPE_NEW_REGISTERED;
    }


    /**
     * Collects the scheduling and pay-for-me answers as JSON objects from the SERVICE_REQUEST
     * realm. Each object is added only when its attribute exists there, so the array may be empty.
     * requestAttributes must be set first, since it is dereferenced directly. Example: whenType
     * WHEN_NOW with payForMe null yields a schedule_options object with value_single_list 1, then
     * a pay_for_me object with value_flag false.
     */
    public JsonArray getResolvedFlowDetails() {




        JsonArray requestDetails = new JsonArray();

        RealmAttributes realmAttributes = requestAttributes.getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST);

        ListAttribute scheduleOptions = (ListAttribute) realmAttributes.findAttributeByName("schedule_options");
        if (scheduleOptions != null) {
            JsonObject scheduleOptionsObject = scheduleOptions.getResolvedObject();
            scheduleOptionsObject.addProperty("value_single_list", whenType == RequestFlowManager.WHEN_SCHEDULE ? 2 : 1);
            requestDetails.add(scheduleOptionsObject);
        }


        FlagAttribute pay_for_me = (FlagAttribute) realmAttributes.findAttributeByName("pay_for_me");
        if (pay_for_me != null) {
            JsonObject object = pay_for_me.getResolvedObject();
            if(payForMe()!=null) {
                object.addProperty("value_flag",payForMe());
            }
            else{
                object.addProperty("value_flag",false);

            }
            requestDetails.add(object);
        }

        ImageAttribute ticket_image = (ImageAttribute) realmAttributes.findAttributeByName("ticket_image");

        return requestDetails;
    }

    /**
     * Answered attributes for the current booking, added through addResolvedAttribute; this list
     * survives startNewRequest.
     */
    private List<Attribute> resolvedAttributeList = new ArrayList<>();

    /**
     * Drops earlier entries with the same id, then appends the new one, so a re-answered attribute
     * moves to the end. Example: [A(1), B(2)] plus A'(1) removes A at index 0, leaving [B(2)],
     * then appends to give [B(2), A'(1)].
     */
    public void addResolvedAttribute(Attribute attribute) {
       for(int i=0;i<resolvedAttributeList.size();i++){
           if(resolvedAttributeList.get(i).getId()==attribute.getId()){
               resolvedAttributeList.remove(i);
           }
        }

        resolvedAttributeList.add(attribute);

    }


    /**
     * Ends a submitted booking: its answers here and in RequestProcessManager.
     */
    public void clearResolvedData() {
        resolvedAttributeList.clear();
        RequestProcessManager.getInstance().clear();
    }

    /**
     * Matches names ignoring case, unlike the exact filter in getServiceRequestDetailsFields.
     */
    public boolean checkResolvedAttributeByName(String fieldName){

        for (Attribute attribute : resolvedAttributeList) {
            if (attribute.getName().equalsIgnoreCase(fieldName)) {
                return true;

            }
        }

        return false;
    }

    /**
     * Builds fresh fields from the resolved attributes, then appends the cached party_staff_type
     * field. That last entry is left out when the details fields were never built or lack that name.
     */
    public List<DynamicField> getResolvedAttributes() {

        List<DynamicField> dynamicFields = new ArrayList<>();

        for (Attribute attribute : resolvedAttributeList) {

            dynamicFields.add(attribute.toDynamicField());


        }
        // This is the cached field object, so choices marked by setStaff show up in the returned
        // list.
        DynamicField staffTypeField = getServiceDetailFieldByName("party_staff_type");
        if (staffTypeField != null) dynamicFields.add(staffTypeField);

        return dynamicFields ;
    }

    public RegistrationInformation getRegInfo() {
        return regInfo;
    }

    /**
     * Replaces only requestType and keeps the rest of the request state, unlike startNewRequest;
     * passing TYPE_NEW_REGISTERED makes isAuthenticated true.
     */
    public void setAuthenticated(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Updates the choices of the cached party_staff_type field. A choice is marked selected when a
     * staff entry with the same id has quantity above zero, and unselected when that quantity is
     * zero or less. Choices with no matching staff keep their state. requestAttributes must be set
     * so that the first call builds the cache this loop reads.
     */
    public void setStaff(ArrayList<Staff> selectedStaffs) {
        getServiceRequestDetailsFields();
        for (DynamicField field:serviceDetailsFields){

            if(field.getName().equalsIgnoreCase("party_staff_type")) {

                // The party_staff_type field must be a ListDynamicField, or this cast throws.
                List<ListChoice> choices=((ListDynamicField)field).getListChoices();
                for (ListChoice choice:choices) {


                    // When several staff entries share an id, the last one in the list decides the
                    // choice's state.
                    for (Staff staff : selectedStaffs) {

                        if(choice.getId()==staff.id){

                            if(staff.quantity>0) {

                                choice.setSelected(true);
                            }else{
                                choice.setSelected(false);
                            }

                        }


                    }
                }


            }
        }
    }

    /**
     * Looks only in the cached details fields and never builds them. It returns null when the
     * cache is unset or no name matches, ignoring case.
     */
    private DynamicField getServiceDetailFieldByName(String name) {

        if (serviceDetailsFields == null) {
            return null;
        }

        for(DynamicField field:serviceDetailsFields){
            if(field.getName().equalsIgnoreCase(name)){
                return field;
            }
        }

        return null;


    }
    /**
     * Keeps only date_time, location, party_size and party_type from the resolved fields, in their
     * resolved order, and relabels them. It then appends the selected date from
     * RequestProcessManager as the last entry.
     */
    public List<DynamicField> getSortedServiceRequestFields() {
        List<DynamicField> preDetail =getResolvedAttributes();
        List<DynamicField> requestDetails = new ArrayList<>();

        for(DynamicField field:preDetail){
            if(field.getName().equalsIgnoreCase("date_time")||
                    field.getName().equalsIgnoreCase("location")||
                    field.getName().equalsIgnoreCase("party_size")||
                    field.getName().equalsIgnoreCase("party_type")){

                requestDetails.add(renameServiceRequestFields(field));
            }
        }

        requestDetails.add( RequestProcessManager.getInstance().getSelectedDate().toDynamicField());
        return requestDetails;
    }

    /**
     * Changes the display name in place and returns the same object; other names come back
     * unchanged. The switch is case-sensitive, while getSortedServiceRequestFields selects
     * ignoring case. A field named "Location" therefore passes that filter but keeps its own
     * display name.
     */
    public DynamicField renameServiceRequestFields(DynamicField dynamicField) {
        switch (dynamicField.getName()) {
            case "date_time":

                dynamicField.setDisplayName("WHEN?");
                break;
            case "location":
                dynamicField.setDisplayName("WHERE?");
                break;
            case "party_size":
                dynamicField.setDisplayName("GUESTS?");
                break;
            case "party_type":
                dynamicField.setDisplayName("TYPE OF PARTY?");
                break;
        }

        return dynamicField;
    }
}
