package com.velvotia.partytap.dataManager.velvotiaServer.model;

import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;

import java.util.List;

/**
 * This class will be used by the gson.fromJson to serialize the Json against.
 * This class also extends the base server response
 * so that it can be processed by the data manager handler.
 */
public class ProviderList extends VelvotiaBaseResponse {
    int providerTotal;

    List<VelvotiaProvider> providerList;

    public ProviderList(boolean success, String failureMessage) {
        super(success, failureMessage);
    }

    /**
     * Null when the providerList key is absent; Gson fills the field directly, bypassing the
     * constructor.
     */
    public List<VelvotiaProvider> getProviderList(){
        return providerList;
    }
}
