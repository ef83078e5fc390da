package com.velvotia.partytap.util;

import com.velvotia.partytap.model.request.Request;

import java.util.Comparator;

/**
 * Orders requests by status code, so that same-status requests sit together (active, committed,
 * pending, open, completed, denied, canceled), and within a status by request time, earliest
 * first.
 */
public class RequestComparator implements Comparator<Request> {

    @Override
    public int compare(Request lhs, Request rhs) {
        if (lhs.getStatus() != rhs.getStatus()) {
            return Integer.compare(lhs.getStatus(), rhs.getStatus());
        }
        return lhs.getRequestTime().compareTo(rhs.getRequestTime());
    }
}
