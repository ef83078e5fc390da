/*
 * Profile response whose fields are all public and read directly, with no getters; profile entries
 * are typed objects, while enterprise and marketplace data stay raw JSON.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model.response;

import com.google.gson.JsonObject;
import com.velvotia.partytap.dataManager.velvotiaServer.model.ProfileInfo;

import java.util.List;

public class VelvotiaProfileResponse extends VelvotiaBaseResponse {

    public String braintreeClientToken;

    public List<ProfileInfo> profileInfo;

    public JsonObject enterpriseInfo;

    public JsonObject marketPlaceInfo;

    public int status;

    public int userType;

    public float average_rating;

    public int rating_count;

    public boolean usesBraintree;

    public VelvotiaProfileResponse(boolean success, String message) {
        super(success, message);
    }
}
