package com.velvotia.partytap.event;

import java.util.Map;

/**
 * Class used to notify any views observing events that
 * a push message about a request was received.
 *
 * Request ID and the message data are included in this event.
 */
public class ExternalRefreshEvent {

    int requestId;
    private Map map;

    /**
     * The map is the raw push data. Because it is untyped, readers cast each value themselves.
     */
    public ExternalRefreshEvent(int requestId, Map map) {
        this.requestId = requestId;
        this.map = map;
    }

    public int getRequestId() {
        return requestId;
    }

    public Map getMap() {
        return map;
    }
}
