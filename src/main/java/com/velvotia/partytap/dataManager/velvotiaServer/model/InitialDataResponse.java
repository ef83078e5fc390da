package com.velvotia.partytap.dataManager.velvotiaServer.model;

import com.google.gson.annotations.SerializedName;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.model.initialdata.GeneralData;

import java.util.List;

/**
 * This class will be used by the gson.fromJson to serialize the Json against.
 * This class also extends the base server response
 * so that it can be processed by the data manager handler.
 *
 * This class will contain the initial data for generic classes that are needed
 * throughout the application.
 */
public class InitialDataResponse extends VelvotiaBaseResponse{
    /**
     * The annotation pins the JSON key to general_data, so renaming the field keeps parsing
     * intact.
     */
    @SerializedName ("general_data")
    public List<GeneralData> general_data;

    public InitialDataResponse(boolean success, String failureMessage){
        super(success, failureMessage);
    }

    /**
     * Returns null when the key is absent; the list is exposed directly, not copied.
     */
    public List<GeneralData> getGeneralData(){
        return general_data;
    }
}
