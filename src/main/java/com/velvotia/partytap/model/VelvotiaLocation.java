/*
 * Describes a place by name, coordinates and address lines, and carries it between screens as a
 * Parcel. All three formatting methods rest on join, which drops null or empty parts, so a partly
 * filled address never shows stray separators.
 */
package com.velvotia.partytap.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A saved place or a provider's position. Gson fills the fields from snake_case keys; it is also
 * Serializable because VelvotiaLocationAttribute holds one.
 */
public class VelvotiaLocation implements Parcelable, Serializable {

    int locationId;
    int providerId;
    String name;
    double latitude;
    double longitude;
    @SerializedName("address_line_1")
    String addressLine1;
    @SerializedName("address_line_2")
    String addressLine2;
    String city;
    String state;
    String zipCode;
    String country;

    public VelvotiaLocation() {
    }

    /**
     * Field order must match writeToParcel exactly; a new field has to go in at the same position
     * in both methods.
     */
    protected VelvotiaLocation(Parcel in) {
        locationId = in.readInt();
        providerId = in.readInt();
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        city = in.readString();
        state = in.readString();
        zipCode = in.readString();
        country = in.readString();
    }

    public static final Parcelable.Creator<VelvotiaLocation> CREATOR = new Parcelable.Creator<VelvotiaLocation>() {
        @Override
        public VelvotiaLocation createFromParcel(Parcel in) {
            return new VelvotiaLocation(in);
        }

        @Override
        public VelvotiaLocation[] newArray(int size) {
            return new VelvotiaLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locationId);
        dest.writeInt(providerId);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zipCode);
        dest.writeString(country);
    }

    public int getLocationId() {
        return locationId;
    }

    public int getProviderId() {
        return providerId;
    }

    /**
     * The location's name, or its first address line when the name is empty.
     */
    public String getDisplayName() {
        // When both are empty, whatever addressLine1 holds is returned, null included.
        return TextUtils.isEmpty(name) ? addressLine1 : name;
    }

    public LatLng getLatLng() {
        // A new LatLng on each call, so callers cannot change the stored coordinates through it.
        return new LatLng(latitude, longitude);
    }

    public void setLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Street lines, e.g. "306 E Tyler St, Suite 2".
     */
    public String getFullAddress() {
        return join(", ", addressLine1, addressLine2);
    }

    /**
     * City, state and zip, e.g. "Tampa, Florida 33602".
     */
    public String getPlace() {
        // Example: city null, state "Florida" and zip "" give the inner join "Florida", then the
        // outer join "Florida" with no leading comma.
        return join(", ", city, join(" ", state, zipCode));
    }

    /**
     * One line: street lines, then city, state and zip.
     */
    public String getFormattedAddress() {
        // With every address field empty the result is an empty string, not null.
        return join(", ", getFullAddress(), getPlace());
    }

    /**
     * A part counts only if it is neither null nor empty, and the separator goes before each kept
     * part except the first. Example: "", "A", null and "B" joined by ", " give "A, B".
     */
    private static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) builder.append(separator);
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The getter and setter use the short name zip for the zipCode field.
     */
    public String getZip() {
        return zipCode;
    }

    public void setZip(String zip) {
        this.zipCode = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
