/*
 * Holds a place-details result and derives address fields from it. Each address getter looks up
 * the first component that carries a given type tag. It returns that component's long or short
 * name, or logs an error and returns an empty string when no component matches. Latitude and
 * longitude come from the raw geometry JSON under "location".
 */
package com.velvotia.partytap.model.placesearch;

import android.util.Log;

import com.google.gson.JsonObject;

import java.util.List;

public class PlaceDetails {

    private static final String TAG = "PlaceDetails";

    String name;
    JsonObject geometry;
    String formattedAddress;

    List<AddressComponent> addressComponents;


    /**
     * The street number and route are joined with a space. For example, "12" and "Main St" give
     * "12 Main St". If only one of them is present, that one is returned alone.
     */
    public String getAddress1() {
        AddressComponent streetNumber = getAddressComponentWithType("street_number");
        AddressComponent street = getAddressComponentWithType("route");

        if(streetNumber != null && street != null){
            return streetNumber.getLongName() + " " + street.getLongName();
        }else if(streetNumber != null){
            return streetNumber.getLongName() ;
        }else if(street != null){
            return street.getLongName();
        }else{
            Log.e(TAG,"address1 is null");
            return "";
        }
    }

    public String getAddress2() {
        return "";
    }

    public String getCity() {
        AddressComponent city = getAddressComponentWithType("locality");

        if(city != null){
            return city.getLongName();
        }else{
            Log.e(TAG,"city is null");
            return "";
        }
    }

    public String getState() {
        AddressComponent state = getAddressComponentWithType("administrative_area_level_1");

        if(state != null){
            return state.getLongName();
        }else{
            Log.e(TAG,"state is null");
            return "";
        }
    }

    public String getStateCode() {
        // Reads the same component as getState but returns its short name instead of the long one.
        AddressComponent stateCode = getAddressComponentWithType("administrative_area_level_1");

        if(stateCode != null){
            return stateCode.getShortName();
        }else{
            Log.e(TAG,"state is null");
            return "";
        }
    }

    public String getZipCode() {
        AddressComponent zip = getAddressComponentWithType("postal_code");

        if(zip != null){
            return zip.getLongName();
        }else{
            Log.e(TAG,"state is null");
            return "";
        }
    }

    private AddressComponent getAddressComponentWithType(String key) {
        // Returns the first match in list order, so a component tagged with several types can
        // answer more than one getter. addressComponents must be non-null.
        for(AddressComponent addressComponent : this.addressComponents){
            if(addressComponent.typesContains(key)){
                return addressComponent;
            }
        }
        return null;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public double getLatitude(){
        // Expects geometry to hold a "location" object with numeric "lat" and "lng" members. If
        // either is absent, the Gson calls throw instead of returning a default.
        JsonObject latLong = geometry.get("location").getAsJsonObject();

        return latLong.get("lat").getAsDouble();
    }

    public double getLongitude(){
        JsonObject latLong = geometry.get("location").getAsJsonObject();

        return latLong.get("lng").getAsDouble();
    }
}
