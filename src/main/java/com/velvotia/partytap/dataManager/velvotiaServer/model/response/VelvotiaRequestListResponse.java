/*
 * Response wrapping a list of request records; getRequestList returns that list as held and is the
 * only access from outside the package.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model.response;

import com.velvotia.partytap.dataManager.velvotiaServer.model.VelvotiaRequestResponse;

import java.util.List;

public class VelvotiaRequestListResponse extends VelvotiaBaseResponse {

    List<VelvotiaRequestResponse> requestList;

    public VelvotiaRequestListResponse(boolean success, String message) {
        super(success, message);
    }

    public List<VelvotiaRequestResponse> getRequestList() {
        return requestList;
    }
}
