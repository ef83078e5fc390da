package com.velvotia.partytap.dataManager.velvotiaServer.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * This is the velvotia earning request class. This class does not extend the base response.
 * This class is a velvotia object that is parsed from the earnings list
 */

public class VelvotiaEarningRequest {
    public int requestId;
    public double totalAmount;
    public String requestDate;
    public String requestTime;
    public JsonObject valueLocation;

    /**
     * Uses the location's name, falling back to address_line_1 when name is an empty string.
     * Expects valueLocation and its name key to be present.
     */
    public String getName(){
        JsonElement name = valueLocation.get("name");
        String nameStr = name.getAsString();
        if(nameStr.isEmpty()){
            JsonElement addr1 = valueLocation.get("address_line_1");
            nameStr = addr1.getAsString();
        }

        return nameStr;
    }
}
