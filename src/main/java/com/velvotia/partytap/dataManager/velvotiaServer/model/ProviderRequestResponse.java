package com.velvotia.partytap.dataManager.velvotiaServer.model;

/**
 * This class does not extend the base response. It is used to parse the server response
 * for the list of providers within the request response class.
 *
 */
public class ProviderRequestResponse {
    /**
     * Each field is read by Gson from a providerList element of VelvotiaRequestResponse.
     */
    public int providerId;
    public int response;
    public double latitude;
    public double longitude;

}
