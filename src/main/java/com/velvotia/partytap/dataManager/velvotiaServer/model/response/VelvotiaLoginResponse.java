/*
 * Login response holding the session token, user id and type, a status code, a payment client
 * token with its usage flag, and profile attributes.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model.response;

import com.google.gson.JsonObject;
import com.velvotia.partytap.dataManager.velvotiaServer.model.attribute.VelvotiaAttribute;

import java.util.List;

public class VelvotiaLoginResponse extends VelvotiaBaseResponse{

    String braintreeClientToken;
    String token;
    int status;

    /**
     * previousLogin, profileInfo and the three JSON objects have no getters here, so only code in
     * this package can read them.
     */
    boolean previousLogin;
    int userType;
    int userId;
    boolean usesBraintree;

    List<VelvotiaAttribute> profileInfo;
    JsonObject enterpriseInfo;
    JsonObject roleInfo;
    JsonObject marketPlaceInfo;

    public VelvotiaLoginResponse(boolean success, String message) {
        super(success, message);
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isUsesBraintree() {
        return usesBraintree;
    }

    public String getBraintreeClientToken() {
        return braintreeClientToken;
    }

    public int getStatus() {
        return status;
    }
}
