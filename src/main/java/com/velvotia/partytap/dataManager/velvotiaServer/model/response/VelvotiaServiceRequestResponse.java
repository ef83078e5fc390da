/*
 * Response describing one service request: its status, submission and requested dates and times
 * kept as strings, a wait value, the providers involved, a cancellation reason code and a provider
 * total.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model.response;

import com.velvotia.partytap.dataManager.velvotiaServer.model.ProviderRequestResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.RequestStatus;

import java.util.List;

public class VelvotiaServiceRequestResponse extends VelvotiaBaseResponse {


    RequestStatus status;

    int requestId;

    String submitDate;
    String submitTime;
    String requestDate;
    String requestTime;
    int requestWait;

    List<ProviderRequestResponse> providerList;
    int cancelledReason;
    int providerTotal;

    public VelvotiaServiceRequestResponse(boolean success, String message) {
        super(success, message);
    }

    /**
     * Only requestId has a getter; every other field is package-private.
     */
    public int getRequestId() {
        return requestId;
    }
}
