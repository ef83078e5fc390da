/*
 * Response carrying a list of locations, read from a key named provider_list and exposed through
 * getLocationList.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model.response;

import com.velvotia.partytap.model.VelvotiaLocation;

import java.util.List;

public class GetProviderLocationsResponse extends VelvotiaBaseResponse {

    List<VelvotiaLocation> provider_list;

    public GetProviderLocationsResponse(boolean success, String message) {
        super(success, message);
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<VelvotiaLocation> getLocationList() {
        return provider_list;
    }
}
