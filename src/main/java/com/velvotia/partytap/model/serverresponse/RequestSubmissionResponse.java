/*
 * Immutable holder for the numeric request id from a submission reply, fixed when the object is
 * built.
 */
package com.velvotia.partytap.model.serverresponse;

public class RequestSubmissionResponse {
    private int requestId;

    public RequestSubmissionResponse(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }
}
