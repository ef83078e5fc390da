package com.velvotia.partytap.model.initialdata;

import com.google.gson.annotations.SerializedName;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;

/**
 * Object containing a general type of data.
 */

@SuppressWarnings("unused")
public class GeneralData extends VelvotiaBaseResponse {

    /**
     * Gson maps these fields from the JSON keys "data_name" and "data_content", so renaming a
     * field does not change the key.
     */
    @SerializedName("data_name") public String data_name;
    @SerializedName("data_content") public String data_content;

    /**
     * The success flag and message go to the base response.
     */
    public GeneralData(boolean success, String message) {
        super(success, message);
    }
}
