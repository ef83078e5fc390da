/*
 * Data holder for one attribute record, with its value, limits, defaults, choices and child
 * attributes, plus two helpers that read a location value arriving either as one JSON object or as
 * an array of candidates.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model.attribute;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.velvotia.partytap.model.VelvotiaLocation;

import java.util.List;

public class VelvotiaAttribute {
    /**
     * Kept as raw JSON because it may be an object or an array; both helpers call it without a
     * null check, so it must be set before use.
     */
    public JsonElement valueLocation;
    public TypeFlags typeFlags;
    public int attribId;
    public int recordId;

    public String valueText;
    public Boolean valueFlag;

    public double minAmount;
    public double maxAmount;
    public double incAmount;

    public String name;
    public String type;
    public String displayName;
    public int order;
    public boolean required;
    public boolean readyOnly;
    public boolean display;
    public int widgetType;
    public int maxLength;
    public boolean defaultFlag;
    public int valueCount;
    public String defaultText;
    public VelvotiaLocation defaultLocation;
    public VelvotiaPlace defaultPlace;
    public int defaultCount;

    public int realm;
    public int instanceCount;

    public List<VelvotiaChoice> valueList;
    public List<VelvotiaChoice> choiceList;
    public List<VelvotiaChildAttribute> childAttribs;

    public boolean hasMultipleValueLocations() {
        return valueLocation.isJsonArray();
    }

    public VelvotiaLocation getSingleOrSelectedValueLocation() {
        // Underscored JSON keys are mapped onto the camel-case fields of the location class.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        if (valueLocation.isJsonObject()) {
            return gson.fromJson(valueLocation, VelvotiaLocation.class);
        } else if (valueLocation.isJsonArray()) {
            for (int i = 0; i < valueLocation.getAsJsonArray().size(); i++) {
                // Each array element must be an object with a selected key, or this throws; the
                // first true one wins, so [{selected:false},{selected:true}] yields the second.
                if (valueLocation.getAsJsonArray().get(i).getAsJsonObject().get("selected").getAsBoolean()) {
                    return gson.fromJson(valueLocation.getAsJsonArray().get(i).getAsJsonObject(), VelvotiaLocation.class);
                }
            }
        }
        // Reached for a JSON null or primitive, or an array with no selected element.
        return null;
    }
}
