/*
 * Builds job-details row values from one Request and shows either the provider's or the
 * requester's details, depending on whether the current user is a requester. Staff count,
 * estimated cost and the response flag come from the constructor. Every other value is read from
 * the request on each call. Both response flags return the same constructor value.
 */
package com.velvotia.partytap.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.model.ListChoice;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.util.Util;

import org.joda.time.DateTime;

public class RequestJobDetailsModel implements JobDetailsRowModel {

    protected Request request;
    private Context context;
    private boolean showResponse = false;
    private int staffCount;
    private float totalEstimatedCost;

    public RequestJobDetailsModel(Context context, Request request, int staffCount, float estimatedCost, boolean showResponse) {
        this.context = context;
        this.request = request;
        this.showResponse = showResponse;
        this.staffCount = staffCount;
        this.totalEstimatedCost = estimatedCost;
    }

    @Override
    public String getStatus() {
        return request.getRequestStatus();
    }

    @Override
    public String getType() {
        // Requesters see a party ID label, and other users see the duration converted from minutes
        // to a time string by the shared utility.
        return PartyTapApplication.getUserManager().isRequester() ? "PARTY ID: " + request.getPartyId() : Util.minutesCountToTime(request.getDuration());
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
    public VelvotiaLocation getPlace() {
        return request.getLocation();
    }

    @Override
    public boolean showResponseInfo() {
        return showResponse;
    }

    @Override
    public boolean showMaxETA() {
        return showResponse;
    }

    @Override
    public Drawable getIcon() {
        return context.getResources().getDrawable(R.drawable.placeholderimage);
    }

    @Override
    public int getIconColor() {
        return Util.getColorForRequestStatus(context, request);
    }

    @Override
    public String getPhotographerIconUrl() {
        return PartyTapApplication.getUserManager().isRequester() ? request.getProvider().getPhotoUrl() : request.getRequester().getPhotoUrl();
    }

    @Override
    public String getPhotographerOrRequesterName() {
        // Picks the other party: a requester sees the provider, and anyone else sees the
        // requester.
        boolean isRequester = PartyTapApplication.getUserManager().isRequester();
        String firstName = isRequester ? request.getProvider().getFirst() : request.getRequester().getFirst();
        String lastName = isRequester ? request.getProvider().getLast() : request.getRequester().getLast();

        // A null part is skipped, so first name "X" with a null last name gives "X " with a
        // trailing space, and two null parts give an empty string.
        String finalName = "";
        if (firstName != null) {
            finalName = firstName + " ";
        }
        if (lastName != null) {
            finalName += lastName;
        }

        return finalName;
    }

    @Override
    public String getStaffPosition() {
       // Looks up the party_staff_type attribute in the service-request realm. When it is absent,
       // the position stays empty.
       Attribute attribute = request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST).findAttributeByName("party_staff_type");
        String staffPosition = "";
        if(attribute != null){
            // The cast requires the attribute found under this name to be a list attribute.
            ListAttribute listAttribute = (ListAttribute) attribute;
            for(ListChoice choice : listAttribute.getChoices()){
                // The loop has no break, so when several choices are selected the last one wins.
                // When none is selected, the result stays empty.
                if(choice.isSelected()){
                    staffPosition = choice.getName();
                }
            }
        }

        return staffPosition;
    }

    @Override
    public int getStaffCount() {
        return staffCount;
    }

    @Override
    public float getTotalEstimatedCost() {
        return totalEstimatedCost;
    }

    @Override
    public int getStatusColor() {
        return request.getStatusColor();
    }

    @Override
    public DateTime getRequestTime() {
        // The base model has no request time, so callers get null here and from
        // getResponseRequiredTime unless a subclass overrides them.
        return null;
    }

    @Override
    public DateTime getResponseRequiredTime() {
        return null;
    }
}
