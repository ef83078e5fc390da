/*
 * Supplies provider job-details screen values from one Request, with a Context used for resources
 * and colors. Most getters pass straight through to the request. getStatus turns the status code
 * into an uppercase label, and the response flags depend on whether the request is open or
 * pending.
 */
package com.velvotia.partytap.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.ImageAttribute;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class RequestProviderJobDetails implements ProviderJobDetailsViewModel {

    private Request request;
    private Context context;

    /**
     * Keeps the request and context for the object's lifetime. Each getter reads the request on
     * every call, so later changes to it show up in later results.
     */
    public RequestProviderJobDetails(Request request, Context context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public int getStatusCode() {
        return request.getStatus();
    }

    @Override
    public String[] getStatus() {
        String status = "";
        // status 4 shows the schedule fee instead of a status label
        if (request.getStatus() == Request.Status.OPEN) {
            status = request.getScheduleFee();
        } else {
            // Statuses not listed in this switch leave the label as an empty string.
            switch (request.getStatus()) {
                case Request.Status.ACTIVE:
                    status = "In Progress";
                    break;
                case Request.Status.COMMITTED:
                    status = "Comitted";
                    break;
                case Request.Status.PENDING:
                    status = "Awaiting Response";
                    break;
                case Request.Status.COMPLETED:
                    status = "Complete";
                    break;
                case Request.Status.CANCELED:
                    // Cancelled-reason codes other than 1 and 2 fall back to the generic canceled
                    // label.
                    if (request.getCancelledReason() == 2) {
                        status = "Timed Out";
                    } else if (request.getCancelledReason() == 1) {
                        status = "Denied";
                    } else {
                        status = "Canceled";
                    }
                    break;
            }
        }

        // The first element is always empty and the second holds the label, so an active request
        // yields {"", "IN PROGRESS"}.
        return new String[]{ "", status.toUpperCase() };
    }

    @Override
    public Drawable getIcon() {
        // Any type other than NOW gets the scheduled icon.
        return request.getType() == Request.Type.NOW ? context.getResources().getDrawable(R.drawable.ic_now) : context.getResources().getDrawable(R.drawable.ic_scheduled);
    }

    @Override
    public int getStatusColor() {
        return Util.getColorForRequestStatus(context, request);
    }

    @Override
    public String getType() {
        return request.getStaffName();
    }

    @Override
    public String getDate() {
        return request.getRequestDateDisplay();
    }

    @Override
    public String getTime() {
        return request.getRequestTimeDisplay();
    }

    @Override
    public boolean showResponseInfo() {
        // Response info shows while the request is open or pending, and showMaxETA narrows this
        // further to now-jobs.
        return request.getStatus() == Request.Status.OPEN || request.getStatus() == Request.Status.PENDING;
    }

    @Override
    public boolean showMaxETA() {
        return request.isNowJob() && showResponseInfo();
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
    public List<String> getTicketImageUrls() {
        // Each ticket attribute adds getPath() of its image path, in the same order. An empty
        // ticket list yields an empty list.
        List<ImageAttribute> tickets = request.getTicketAttributes();
        List<String> urlList = new ArrayList<String>();
        for(ImageAttribute attribute : tickets){
            urlList.add(attribute.getImagePath().getPath());
        }

        return urlList;
    }

    @Override
    public VelvotiaLocation getLocation() {
        return request.getLocation();
    }

    @Override
    public void onCancel(){

    }
}
