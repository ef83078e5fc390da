/*
 * Response wrapping a list of locations under the field locationList; the getter hands back that
 * list itself, not a copy.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model.response;

import com.velvotia.partytap.model.VelvotiaLocation;

import java.util.List;

public class VelvotiaPlacesResponse extends VelvotiaBaseResponse {

    List<VelvotiaLocation> locationList;

    public VelvotiaPlacesResponse(boolean success, String message) {
        super(success, message);
    }

    public List<VelvotiaLocation> getLocationList() {
        return locationList;
    }
}
