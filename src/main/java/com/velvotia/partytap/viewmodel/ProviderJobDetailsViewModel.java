/*
 * Declares what a provider-facing job-details screen reads from one job: the status label parts
 * and code, the icon, display strings, response flags and times, ticket image URLs and location,
 * plus a cancel callback.
 */
package com.velvotia.partytap.viewmodel;

import android.graphics.drawable.Drawable;

import com.velvotia.partytap.model.VelvotiaLocation;

import java.util.List;

import org.joda.time.DateTime;

public interface ProviderJobDetailsViewModel {

    String[] getStatus();
    int getStatusCode();
    int getStatusColor();
    Drawable getIcon();
    String getType();
    String getDate();
    String getTime();
    boolean showResponseInfo();
    boolean showMaxETA();
    DateTime getResponseRequiredTime();
    DateTime getRequestTime();

    List<String> getTicketImageUrls();
    VelvotiaLocation getLocation();

    void onCancel();
}
