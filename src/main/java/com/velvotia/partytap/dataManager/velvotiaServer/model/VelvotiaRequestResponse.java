/*
 * Holds one service request as Gson parses it from a server response, extending the base response
 * so that its success flag and failure message are carried like those of other responses. The
 * constructor only passes these two values to the superclass, and every other field is set by Gson
 * alone. Each getter returns its field unchanged. Nested objects are parsed into RequestStatus,
 * lists of ProviderRequestResponse, and two lists of VelvotiaAttribute.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model;

import com.google.gson.annotations.SerializedName;
import com.velvotia.partytap.dataManager.velvotiaServer.model.attribute.VelvotiaAttribute;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;

import java.util.List;

/**
 * This is the velvotia request response class. This class extends the server base response.
 * This class is the velvotia request object
 */
public class VelvotiaRequestResponse extends VelvotiaBaseResponse {
    /**
     * When a key is missing from the JSON, the numeric fields stay 0 and the boolean fields stay
     * false; object and list fields stay null.
     */
    int requestId;
    int partyId;
    /**
     * Parsed from a nested object into name, color and type.
     */
    RequestStatus status;
    /**
     * Dates and times are kept as the raw strings the server sends; nothing here parses or checks
     * their format.
     */
    String requestDate;
    String requestTime;
    int cancelledReason;
    boolean serviceCheckin;
    String checkinDate;
    String checkinTime;
    boolean serviceComplete;
    boolean requesterComplete;
    String submitDate;
    String submitTime;
    int requestWait;
    double fromLatitude;
    double fromLongitude;
    /**
     * The explicit JSON key applies no matter which field naming policy the Gson instance uses.
     */
    @SerializedName("from_address_line_1")
    String fromAddressLine1;
    @SerializedName("from_address_line_2")
    String fromAddressLine2;
    String fromCity;
    String fromState;
    String fromZipCode;
    String fromCountry;
    String reqFirstName;
    String reqLastName;
    int reqUserId;
    String servFirstName;
    String servLastName;
    int servUserId;
    String providerProfileImageUrl;
    /**
     * Stored separately from providerList, and nothing here checks that it matches the list's
     * size.
     */
    int providerTotal;
    /**
     * Each element carries a provider id, that provider's response code and its coordinates.
     */
    List<ProviderRequestResponse> providerList;
    List<VelvotiaAttribute> attribList;
    int type;
    /**
     * A separate list from attribList; either one is null when its key is absent.
     */
    List<VelvotiaAttribute> submitAttribs;
    boolean chargeStatus;

    public VelvotiaRequestResponse(boolean success, String failureMessage) {
        super(success, failureMessage);
    }

    public int getRequestId() {
        return requestId;
    }

    public int getPartyId() {
        return partyId;
    }

    public RequestStatus getStatus() {
        return status;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public int getCancelledReason() {
        return cancelledReason;
    }

    public boolean isServiceCheckin() {
        return serviceCheckin;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public boolean isServiceComplete() {
        return serviceComplete;
    }

    public boolean isRequesterComplete() {
        return requesterComplete;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public int getRequestWait() {
        return requestWait;
    }

    public double getFromLatitude() {
        return fromLatitude;
    }

    public double getFromLongitude() {
        return fromLongitude;
    }

    public String getFromAddressLine1() {
        return fromAddressLine1;
    }

    public String getFromAddressLine2() {
        return fromAddressLine2;
    }

    public String getFromCity() {
        return fromCity;
    }

    public String getFromState() {
        return fromState;
    }

    public String getFromZipCode() {
        return fromZipCode;
    }

    public String getFromCountry() {
        return fromCountry;
    }

    public String getReqFirstName() {
        return reqFirstName;
    }

    public String getReqLastName() {
        return reqLastName;
    }

    public int getReqUserId() {
        return reqUserId;
    }

    public String getServFirstName() {
        return servFirstName;
    }

    public String getServLastName() {
        return servLastName;
    }

    public int getServUserId() {
        return servUserId;
    }

    public String getProviderProfileImageUrl() {
        return providerProfileImageUrl;
    }

    public int getProviderTotal() {
        return providerTotal;
    }

    /**
     * Returns the list object Gson built, so a caller that changes it also changes this response.
     */
    public List<ProviderRequestResponse> getProviderList() {
        return providerList;
    }

    public List<VelvotiaAttribute> getAttribList() {
        return attribList;
    }

    public int getType() {
        return type;
    }

    public List<VelvotiaAttribute> getSubmitAttribs() {
        return submitAttribs;
    }

    /**
     * Returns false when the key is absent.
     */
    public boolean getChargeStatus() {
        return chargeStatus;
    }

}
