/*
 * Adapts the row model for a provider by showing the request-type label as the status and limiting
 * response info and the max ETA to open requests.
 */
package com.velvotia.partytap.viewmodel;

import android.content.Context;

import com.velvotia.partytap.model.request.Request;

import org.joda.time.DateTime;

public class ProviderRequestJobDetailsModel extends RequestJobDetailsModel {

    public ProviderRequestJobDetailsModel(Context context, Request request, int staffCount) {
        // Passes zero as the estimated cost and true for showResponse, so the inherited response
        // flag is always true and showResponseInfo depends only on the open status.
        super(context, request, staffCount, 0f, true);
    }

    @Override
    public String getStatus() {
        return request.getRequestTypeDisplay();
    }

    @Override
    public boolean showMaxETA() {
        return request.isNowJob() && request.getStatus() == Request.Status.OPEN;
    }

    @Override
    public DateTime getResponseRequiredTime() {
        return request.getResponseTime();
    }

    @Override
    public DateTime getRequestTime() {
        return request.getRequestTime();
    }

    @Override
    public boolean showResponseInfo() {
        return super.showResponseInfo() && request.getStatus() == Request.Status.OPEN;
    }

}
