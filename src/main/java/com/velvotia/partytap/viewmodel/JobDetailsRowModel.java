/*
 * Declares the read-only accessors that a job-details row reads for one request: display strings,
 * location, visibility flags, icon and status colors, people and staffing details, and the request
 * and response-deadline times.
 */
package com.velvotia.partytap.viewmodel;

import android.graphics.drawable.Drawable;

import com.velvotia.partytap.model.VelvotiaLocation;

import org.joda.time.DateTime;

public interface JobDetailsRowModel {

    String getStatus();
    String getType();
    String getDate();
    String getTime();
    VelvotiaLocation getPlace();
    boolean showResponseInfo();
    boolean showMaxETA();
    Drawable getIcon();
    int getIconColor();
    String getPhotographerIconUrl();
    String getPhotographerOrRequesterName();
    String getStaffPosition();
    float getTotalEstimatedCost();
    int getStaffCount();
    int getStatusColor();
    DateTime getRequestTime();
    DateTime getResponseRequiredTime();
}
