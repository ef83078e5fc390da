package com.velvotia.partytap.event;

/**
 * Class used to notify any views observing events that
 * a request should be refreshed.
 *
 * Request ID is included in this event.
 */
public class RequestRefreshEvent {

    private int requestId;

    /**
     * Unlike ExternalRefreshEvent, this carries only the request ID and no message data.
     */
    public RequestRefreshEvent(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }
}
