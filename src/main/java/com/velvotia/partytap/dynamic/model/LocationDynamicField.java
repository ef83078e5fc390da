/*
 * Holds one chosen location for a location attribute and serializes it as a nested value_location
 * object of address and coordinate fields. The location starts from the attribute, can be replaced
 * through setVelvotiaLocation, and cloneField carries the replacement over. Place details are
 * stored beside it but play no part in resolve or toString. A static helper renames every key of a
 * resolved location object with a given prefix.
 */
package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.VelvotiaLocationAttribute;
import com.velvotia.partytap.model.placesearch.PlaceDetails;

import java.util.Map;
import java.util.Set;

public class LocationDynamicField extends DynamicField {

    private VelvotiaLocation velvotiaLocation;
    private PlaceDetails placeDetails;

    public LocationDynamicField() {

    }

    public LocationDynamicField(VelvotiaLocationAttribute velvotiaLocationAttribute) {

        super(velvotiaLocationAttribute);
        velvotiaLocation = velvotiaLocationAttribute.getVelvotiaLocation();
    }

    @Override
    public DynamicField cloneField() {

        LocationDynamicField cloneLocationField = new LocationDynamicField(((VelvotiaLocationAttribute)getAttribute()));

        // The constructor already took the attribute's location; this carries over the current
        // one, which setVelvotiaLocation may have changed. placeDetails is not copied.
        cloneLocationField.setVelvotiaLocation(velvotiaLocation);

        return cloneLocationField;
    }

    @Override
    public String getType() {

        return "location";
    }

    @Override
    public JsonObject resolve() {

        JsonObject obReturn = new JsonObject();

        obReturn.addProperty("name", getName());
        obReturn.addProperty("attrib_id", getAttributeId());

        //todo need to add nested locations
        if (velvotiaLocation != null) {

            // When no location is set, value_location is left out entirely and only name and
            // attrib_id are sent.
            JsonObject jobjValue = new JsonObject();
            jobjValue.addProperty("location_id", velvotiaLocation.getLocationId());
            // getLatLng must return a non-null value here, since its latitude and longitude are
            // read directly.
            jobjValue.addProperty("latitude", velvotiaLocation.getLatLng().latitude);
            jobjValue.addProperty("longitude", velvotiaLocation.getLatLng().longitude);
            jobjValue.addProperty("city", velvotiaLocation.getCity());
            jobjValue.addProperty("country", velvotiaLocation.getCountry());
            jobjValue.addProperty("zip_code", velvotiaLocation.getZip());
            jobjValue.addProperty("address_line_1", velvotiaLocation.getAddressLine1());
            jobjValue.addProperty("address_line_2", velvotiaLocation.getAddressLine2());
            jobjValue.addProperty("state", velvotiaLocation.getState());

            obReturn.add("value_location", jobjValue);
        }

        return obReturn;
    }

    public PlaceDetails getPlaceDetails() {

        return placeDetails;
    }

    public void setPlaceDetails(PlaceDetails placeDetails) {

        this.placeDetails = placeDetails;
    }

    @Override
    public String toString() {

        // An unset location prints as an empty string rather than null.
        return velvotiaLocation != null ? velvotiaLocation.getDisplayName() : "";
    }

    public void setVelvotiaLocation(VelvotiaLocation velvotiaLocation) {

        this.velvotiaLocation = velvotiaLocation;
    }

    public static JsonObject createPrefixedResolvedLocation(String prefix, JsonObject locationJson)
    {
        //copies the location json with every key prefixed

        JsonObject obReturn = new JsonObject();

        // Values are added unchanged under the new keys; for example, prefix "pickup_" turns
        // "city" and "latitude" into "pickup_city" and "pickup_latitude". An empty locationJson
        // yields an empty object.
        Set<Map.Entry<String, JsonElement>> entrySet = locationJson.entrySet();

        for (Map.Entry<String, JsonElement> each : entrySet)
        {
            obReturn.add(prefix+each.getKey(),  each.getValue());
        }

        return obReturn;

    }

    public VelvotiaLocation getVelvotiaLocation() {

        return velvotiaLocation;
    }
}
