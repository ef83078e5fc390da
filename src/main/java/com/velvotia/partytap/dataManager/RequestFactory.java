/*
 * Builds the app's Request model from a server request response. Scalar fields are copied, and the
 * separate date and time strings for request, check-in and submit are joined and parsed into
 * DateTime values. The from address becomes a VelvotiaLocation, requester and provider become User
 * objects, and the provider list becomes ProviderResponse objects. Attributes and submission
 * attributes are converted through a new AttributeFactory and filed under each attribute's realm
 * in one AttributesCollection.
 */
package com.velvotia.partytap.dataManager;

import com.velvotia.partytap.dataManager.velvotiaServer.model.ProviderRequestResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.VelvotiaRequestResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.attribute.VelvotiaAttribute;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.request.ProviderResponse;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class RequestFactory {

    /**
     * One instance is shared by every call, and SimpleDateFormat keeps state while parsing, so
     * its use is synchronized: request lists are parsed on several io threads at once.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static Request createRequestFromResponse(VelvotiaRequestResponse response) {
        Request request = new Request();

        request.setRequestId(response.getRequestId());
        request.setStatus(response.getStatus().type);
        // The provider id is the serving user's id, the same value used for the provider User
        // below.
        request.setProviderId(response.getServUserId());
        request.setProviderPicturePath(response.getProviderProfileImageUrl());
        request.setType(response.getType());
        request.setRequestTime(createDateTimeFromStrings(response.getRequestDate(), response.getRequestTime()));
        request.setCancelledReason(response.getCancelledReason());
        request.setCheckInTime(createDateTimeFromStrings(response.getCheckinDate(), response.getCheckinTime()));
        request.setSubmitTime(createDateTimeFromStrings(response.getSubmitDate(), response.getSubmitTime()));
        request.setRequestWait(response.getRequestWait());
        request.setChargeStatus(response.getChargeStatus());

        VelvotiaLocation fromlocation = new VelvotiaLocation();
        fromlocation.setLatLng(response.getFromLatitude(), response.getFromLongitude());
        fromlocation.setAddressLine1(response.getFromAddressLine1());
        fromlocation.setAddressLine2(response.getFromAddressLine2());
        fromlocation.setCity(response.getFromCity());
        fromlocation.setState(response.getFromState());
        fromlocation.setZip(response.getFromZipCode());
        fromlocation.setCountry(response.getFromCountry());

        request.setFromLocation(fromlocation);

        request.setRequester(new User(response.getReqFirstName(), response.getReqLastName(), response.getReqUserId()));
        request.setProvider(new User(response.getServFirstName(), response.getServLastName(), response.getServUserId()));

        // A null provider list gives an empty list on the Request instead of null.
        List<ProviderResponse> providerResponses = new ArrayList<>();
        if (response.getProviderList() != null) {
            for (ProviderRequestResponse data : response.getProviderList()) {
                providerResponses.add(new ProviderResponse(data.providerId, data.response, data.latitude, data.longitude));
            }
        }
        request.setProviderList(providerResponses);

        AttributeFactory attributeFactory = new AttributeFactory();
        AttributesCollection attributesCollection = new AttributesCollection();
        // Regular and submission attributes are added to the same collection through different
        // methods, both keyed by the attribute's realm; submission attributes may be absent.
        for (VelvotiaAttribute attribute : response.getAttribList()) {
            Attribute a = attributeFactory.createFromServerAttribute(attribute);
            attributesCollection.addAttribute(attribute.realm, a);
        }

        if (response.getSubmitAttribs() != null) {
            for (VelvotiaAttribute attribute : response.getSubmitAttribs()) {
                Attribute a = attributeFactory.createFromServerAttribute(attribute);
                attributesCollection.addSubmissionAttribute(attribute.realm, a);
            }
        }

        request.setAttributes(attributesCollection);

        request.setServiceCheckIn(response.isServiceCheckin());
        request.setServiceComplete(response.isServiceComplete());
        request.setRequesterComplete(response.isRequesterComplete());

        return request;
    }

    /**
     * Joins date and time with a space to match the yyyy-MM-dd HH:mm:ss pattern. The parsed clock
     * fields are treated as UTC and then shifted to the device zone, so a server time of 12:00:00
     * becomes 07:00:00 in a zone five hours behind UTC. A missing part is joined as the text
     * "null", which fails to parse, and any parse failure returns null instead of throwing.
     */
    private static synchronized DateTime createDateTimeFromStrings(String date, String time) {
        String dateTimeString = date + " " + time;
        try {
            Date parsed = dateFormat.parse(dateTimeString);
            return new DateTime(parsed).withZoneRetainFields(DateTimeZone.UTC).toDateTime(DateTimeZone.getDefault());
        } catch (ParseException e) {
            return null;
        }
    }

}
