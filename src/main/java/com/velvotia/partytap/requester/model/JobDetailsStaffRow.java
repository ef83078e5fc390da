/*
 * Pairs a staff row name with the list of requests grouped under it.
 */
package com.velvotia.partytap.requester.model;

import com.velvotia.partytap.model.request.Request;

import java.util.List;

public class JobDetailsStaffRow {
    public String name;
    public List<Request> requests;
}
