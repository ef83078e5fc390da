/*
 * Models one service request. Plain fields hold its ids, status and type codes, times, completion
 * flags and the two users involved. Most display getters read the transient attributes collection,
 * find a named attribute inside a realm, cast it to the expected attribute class and fall back to
 * placeholder text when it is missing. Because the attribute fields, state flags, locations and
 * provider list are transient, Java serialization drops them, so setAttributes must run again
 * before those getters are used on a deserialized copy. compareTo orders requests newest
 * submission first.
 */
package com.velvotia.partytap.model.request;

import android.text.TextUtils;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.ListChoice;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.AttributesCollection.Realm;
import com.velvotia.partytap.model.attribute.CountAttribute;
import com.velvotia.partytap.model.attribute.FlagAttribute;
import com.velvotia.partytap.model.attribute.ImageAttribute;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.attribute.MultipleAttribute;
import com.velvotia.partytap.model.attribute.VelvotiaLocationAttribute;
import com.velvotia.partytap.model.attribute.TextAttribute;
import com.velvotia.partytap.model.user.User;
import com.velvotia.partytap.util.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Comparable is raw, so compareTo accepts any Object and casts it to Request.
 */
public class Request implements Serializable, Comparable {

    /**
     * Codes stored in the type field. Any value other than these two is shown as "Go For Me" by
     * getRequestTypeDisplay.
     */
    public static class Type {
        public static final int SCHEDULED = 1;
        public static final int NOW = 2;
    }

    /**
     * Codes stored in the status field, mapped to display text by getRequestStatus and to a colour
     * resource by getStatusColor.
     */
    public static class Status {
        public static final int ACTIVE = 1;
        public static final int COMMITTED = 2;
        public static final int PENDING = 3;
        public static final int OPEN = 4;
        public static final int COMPLETED = 5;
        public static final int DENIED = 6;
        public static final int CANCELED = 7;
    }

    /**
     * Separate holder for three completion flags, kept through setStateFlags. It is independent of
     * the Request fields with the same names.
     */
    public static class StateFlags{
        boolean requesterComplete;
        boolean serviceCheckIn;
        boolean serviceComplete;
    }

    private int requestId;
    private int status;
    private int type; //Now or scheduled
    private int cancelledReason;
    private DateTime requestTime;
    private DateTime submitTime;
    /**
     * Minutes added to submitTime by getResponseTime.
     */
    private int requestWait;
    private boolean chargeStatus;
    private DateTime checkInTime;
    private boolean requesterComplete;
    private boolean serviceComplete;
    private boolean serviceCheckIn;
    private User requester;
    private User provider;

    /**
     * Provider id and picture path default to 0 and an empty string, so their getters give these
     * values until the setters run.
     */
    private int serv_provider_id= 0;
    private String serv_profile_picture = "";
    private String serv_user_id = "";

    /**
     * Transient fields are left out of Java serialization and come back null after
     * deserialization.
     */
    private transient AttributesCollection submissionAttributes;
    private transient AttributesCollection attributes;
    private transient StateFlags stateFlags;
    private transient VelvotiaLocation fromLocation;
    private transient List<ProviderResponse> providerList;

    public void setType(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isNowJob(){
        return type == Request.Type.NOW;
    }

    // A missing pay_for_me flag counts as checked
    public boolean showFinePrepaymentInfo(){
        // When chargeStatus is false, this returns false without looking at attributes. A present
        // pay_for_me attribute must be a FlagAttribute, or the cast throws.
        if(!chargeStatus){
            return false;
        }
        FlagAttribute payForMe = (FlagAttribute) attributes.getAttributesForRealm(Realm.SERVICE_REQUEST).findAttributeByName("pay_for_me");
        return payForMe == null || payForMe.isChecked();
    }

    public String getRequestStatus(){
        // The default also covers every code without a case, including DENIED, which therefore
        // shows "Pending".
        String status = "Pending";
        switch(this.status){
            case Request.Status.OPEN:
                status = "Pending";
                break;
            case Request.Status.PENDING:
                status = "Pending";
                break;
            case Request.Status.COMMITTED:
                status = "Confirmed";
               break;
            case Request.Status.ACTIVE:
                status = "Active";
                break;
            case Request.Status.CANCELED:
                status = "Canceled";
                break;
            case Request.Status.COMPLETED:
                status = "Completed";
                break;
        }
        return status;
    }

    public String getRequestTypeDisplay() {
        String type = "";
        // NOW gives "Now", SCHEDULED gives an empty string, and any other value, such as an unset
        // 0, gives "Go For Me".
        if(isNowJob()){
            type = "Now";
        }else {
            type = this.type == Type.SCHEDULED ? "" : "Go For Me";
        }
        return type;
    }

    public String getInstructions(){
        TextAttribute attribute = (TextAttribute) attributes.getAttributesForRealm(Realm.SERVICE_REQUEST).findAttributeByName("instructions");
        String instructions = "No instructions provided";
        // Both a missing attribute and one with empty text leave the placeholder message in place.
        if(attribute != null) {
            if (attribute.getValueText().length() != 0) {
                instructions = attribute.getValueText();
            }
        }
        return instructions;
    }

    public String getPhotographerFee() {
        TextAttribute attribute = (TextAttribute) attributes.getAttributesForRealm(Realm.SERVICE_REQUEST).findAttributeByName("price_pro_completed_bill_amount");
        if(attribute != null){
            return attribute.getValueText();
        }
        return "";
    }

    public String getPartyId() {
        TextAttribute attribute = (TextAttribute) attributes.getAttributesForRealm(Realm.SERVICE_REQUEST).findAttributeByName("party_id");
        if(attribute != null){
            return attribute.getValueText();
        }
        return "PARTY ID unknown";
    }

    public String getStaffName() {
        Attribute attribute = attributes.getAttributesForRealm(Realm.SERVICE_REQUEST).findAttributeByName("party_staff_type");
        ListAttribute staffAttribute;
        // party_staff_type may be a ListAttribute directly or a MultipleAttribute wrapping one, in
        // which case the wrapped attribute is cast to ListAttribute. The name of the first
        // selected choice is returned. No match, no choices or no selection gives the fallback
        // text.
        if(attribute instanceof ListAttribute){
            staffAttribute = (ListAttribute) attribute;
        }else if(attribute instanceof MultipleAttribute){
            staffAttribute = (ListAttribute) ((MultipleAttribute) attribute).getAttribute();
        }else{
            staffAttribute = null;
        }
        if(staffAttribute != null && staffAttribute.getChoices() != null && staffAttribute.getChoices().size() > 0){
            for(ListChoice choice : staffAttribute.getChoices()){
                if(choice.isSelected()){
                    return choice.getName();
                }
            }
        }
        return "Staff name unknown";
    }

    public int getDuration(){
        // Once service is complete and a PROVIDER_REVIEW realm exists, the reviewed
        // service_total_time is used. Otherwise the requested duration is used. In both branches a
        // missing attribute or one that is not a CountAttribute yields 60.
        if(serviceComplete && attributes.getAttributesForRealm(Realm.PROVIDER_REVIEW) != null){
            Attribute durationAttribute = attributes.getAttributesForRealm(Realm.PROVIDER_REVIEW).findAttributeByName("service_total_time");
            return durationAttribute instanceof CountAttribute ? ((CountAttribute) durationAttribute).getCount() : 60;
        }else{
            Attribute durationAttribute = attributes.getAttributesForRealm(Realm.SERVICE_REQUEST).findAttributeByName("duration");
            return durationAttribute instanceof CountAttribute ? ((CountAttribute) durationAttribute).getCount() : 60;
        }
    }

    public VelvotiaLocation getLocation() {
        // Assumes a location attribute of type VelvotiaLocationAttribute exists in
        // SERVICE_REQUEST. If the lookup returns null, this throws.
        return ((VelvotiaLocationAttribute) attributes.getAttributesForRealm(Realm.SERVICE_REQUEST).findAttributeByName("location")).getVelvotiaLocation();
    }

    public String getScheduleFee() {
        // Unlike the other text getters, this returns null rather than a placeholder when
        // sched_fee is missing.
        return getTextAttributeValue("sched_fee");
    }

    // A missing service_successful flag counts as success
    public boolean jobResolvedSuccessfully() {
        FlagAttribute attribute = (FlagAttribute) attributes.getAttributesForRealm(Realm.REQUESTER_REVIEW).findAttributeByName("service_successful");
        return attribute == null || attribute.isChecked();
    }

    private String getTextAttributeValue(String name) {
        TextAttribute attribute = (TextAttribute) attributes.getAttributesForRealm(Realm.SERVICE_REQUEST).findAttributeByName(name);
        if(attribute != null){
            return attribute.getValueText();
        }
        return null;
    }

    public List<ImageAttribute> getTicketAttributes() {
        List<ImageAttribute> tickets = new ArrayList<>();
        Attribute attribute = attributes.getAttributesForRealm(Realm.SERVICE_REQUEST).findAttributeByName("ticket_image");
        // A MultipleAttribute has each entry cast to ImageAttribute. Any other result is added as
        // it is, so a missing ticket_image gives a one-element list that holds null.
        if(attribute instanceof MultipleAttribute){
            for(Attribute ticket : ((MultipleAttribute) attribute).getAttributeList()){
                tickets.add((ImageAttribute) ticket);
            }
        }else{
            tickets.add((ImageAttribute) attribute);
        }
        return tickets;
    }

    public AttributesCollection getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributesCollection attributes) {
        this.attributes = attributes;
    }

    public AttributesCollection getSubmissionAttributes() {
        return submissionAttributes;
    }

    public void setSubmissionAttributes(AttributesCollection submissionAttributes) {
        this.submissionAttributes = submissionAttributes;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCancelledReason() {
        return cancelledReason;
    }

    public void setCancelledReason(int cancelledReason) {
        this.cancelledReason = cancelledReason;
    }

    public StateFlags getStateFlags() {
        return stateFlags;
    }

    public void setStateFlags(StateFlags stateFlags) {
        this.stateFlags = stateFlags;
    }

    public DateTime getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(DateTime requestTime) {
        this.requestTime = requestTime;
    }

    public String getRequestDateDisplay() {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe. It
        // formats in the device's default time zone and locale.
        return new SimpleDateFormat("MM/dd/yy").format(getRequestTime().toDate());
    }

    public String getRequestTimeDisplay() {
        return new SimpleDateFormat("h:mm aa").format(getRequestTime().toDate());
    }

    public String getArrivalTime() {
        String requestTimeDisplay = getRequestTimeDisplay();
        int duration = getDuration();
        // Appends the end time to the start time. For example, a 7:00 PM request with a 90-minute
        // duration gives "7:00 PM- " followed by Util's twelve-hour string for 8:30 PM.
        // requestTime must be set.
        return requestTimeDisplay + "- " + Util.getTwelveHourDateString(requestTime.plusMinutes(duration));
    }

    public DateTime getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(DateTime submitTime) {
        this.submitTime = submitTime;
    }

    public int getRequestWait() {
        return requestWait;
    }

    public void setRequestWait(int requestWait) {
        this.requestWait = requestWait;
    }

    public User getRequester() {
        return requester;
    }

    public void setRequester(User requester) {
        this.requester = requester;
    }

    public User getProvider() {
        return provider;
    }

    public void setProvider(User provider) {
        this.provider = provider;
    }

    public VelvotiaLocation getFromLocation() {
        return fromLocation;
    }

    public void setFromLocation(VelvotiaLocation fromLocation) {
        this.fromLocation = fromLocation;
    }

    public void setProviderList(List<ProviderResponse> providerList) {
        this.providerList = providerList;
    }

    public List<ProviderResponse> getProviderList() {
        return providerList;
    }

    public int getAvailableProvidersCount() {
        int count = 0;
        // providerList must be set before calling. The result is the number of entries whose
        // isActive is true.
        for(ProviderResponse response : providerList){
            if(response.isActive()){
                count++;
            }
        }
        return count;
    }

    public DateTime getResponseTime() {
        // For example, a submission at 10:00 with requestWait 15 gives 10:15. submitTime must be
        // set.
        return submitTime.plusMinutes(getRequestWait());
    }

    public void setServiceComplete(boolean serviceComplete) {
        this.serviceComplete = serviceComplete;
    }

    public void setRequesterComplete(boolean requesterComplete) {
        this.requesterComplete = requesterComplete;
    }

    public void setServiceCheckIn(boolean serviceCheckIn) {
        this.serviceCheckIn = serviceCheckIn;
    }

    public boolean isServiceComplete() {
        return serviceComplete;
    }

    public boolean isRequesterComplete() {
        return requesterComplete;
    }

    public boolean isServiceCheckIn() {
        return serviceCheckIn;
    }

    public DateTime getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(DateTime checkInTime) {
        this.checkInTime = checkInTime;
    }

    public VelvotiaLocation getToLocation() {
        // Same lookup as getLocation, under the same requirement that the location attribute
        // exists.
        return ((VelvotiaLocationAttribute) attributes.getAttributesForRealm(Realm.SERVICE_REQUEST).findAttributeByName("location")).getVelvotiaLocation();
    }

    public void setChargeStatus(boolean chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public boolean getChargeStatus() {
        return chargeStatus;
    }

    // Newest submission first
    @Override
    public int compareTo(Object o) {
        // The arguments are reversed so that the later submitTime sorts first. For example, this
        // at 1000 ms and the other at 2000 ms compare as 1, placing this after the other. Both
        // submit times must be set.
        return Long.compare(((Request)o).submitTime.getMillis(), this.submitTime.getMillis());
    }

    public int getProviderId() {
        return serv_provider_id;
    }

    public String getProfilePicturePath() {
        return serv_profile_picture;
    }

    public void setProviderId(int serv_provider_id) {
        this.serv_provider_id = serv_provider_id;
    }

    public void setProviderPicturePath(String serv_profile_picture) {
        this.serv_profile_picture = serv_profile_picture;
    }

    public String getExtrasStringByStaffName(String staffName) {
        List<String> extras = new ArrayList<>();

        // Only ListAttributes whose names contain "extra" are looked at. The staff name, compared
        // case-insensitively, picks which one attribute counts: "dj" maps to dj_extras,
        // "bartender" to bartending_extras and "catering" to catering_extras.
        for(Attribute attribute : attributes.getServiceRequestAttributes()){
            if(attribute.getName().contains("extra")) {
                if(attribute instanceof ListAttribute){
                    List<DescriptionListChoice> desc = new ArrayList<>();
                    if(staffName.toLowerCase().equalsIgnoreCase("dj")){
                        if(attribute.getName().equalsIgnoreCase("dj_extras")){
                            desc = ((ListAttribute) attribute).getSelectedChoices();
                        }
                    }

                    else if(staffName.toLowerCase().equalsIgnoreCase("bartender")){
                        if(attribute.getName().equalsIgnoreCase("bartending_extras")){
                            desc = ((ListAttribute) attribute).getSelectedChoices();
                        }
                    }
                    else if(staffName.toLowerCase().equalsIgnoreCase("catering")){
                        if(attribute.getName().equalsIgnoreCase("catering_extras")){
                            desc = ((ListAttribute) attribute).getSelectedChoices();
                        }
                    }


                    // Names of the selected choices are collected in attribute order. For example,
                    // staff "DJ" with "Lights" and "Fog" selected in dj_extras gives "Lights,
                    // Fog".
                    for (int i = 0; i < desc.size(); i++) {
                            extras.add(desc.get(i).getName());
                    }
                }

            }
        }

        // Any other staff name, or no selected choices, gives "-".
        if(extras.size() == 0)
            return "-";
        return TextUtils.join(", ", extras);
    }

    public int getStatusColor() {
        // Returns a colour resource id, not a colour value. DENIED and CANCELED share red, and
        // unknown codes fall back to the same colour as ACTIVE.
        switch(status){
            case Status.ACTIVE:
                return R.color.greenApple;
            case Status.COMMITTED:
                return R.color.status_committed;
            case Status.PENDING:
                return R.color.status_pending;
            case Status.OPEN:
                return R.color.status_open;
            case Status.COMPLETED:
                return R.color.status_completed;
            case Status.DENIED:
            case Status.CANCELED:
                return R.color.tomateRed;
            default:
                return R.color.greenApple;
        }
    }
}
