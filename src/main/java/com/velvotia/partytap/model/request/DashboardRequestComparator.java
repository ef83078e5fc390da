/*
 * Treats every pair of requests as equal, so a stable sort keeps their input order.
 */
package com.velvotia.partytap.model.request;

import java.util.Comparator;

public class DashboardRequestComparator implements Comparator<Request> {

    @Override
    public int compare(Request lhs, Request rhs) {
        return 0;
    }
}
