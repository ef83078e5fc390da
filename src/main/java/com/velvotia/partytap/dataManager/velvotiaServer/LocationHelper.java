/*
 * Builds the address entries of a provider registration. The five address parts of the personal
 * info go into a map keyed by form field name; each form field whose name matches yields one entry
 * with that name, its attribute id and the value, in the form's order.
 */
package com.velvotia.partytap.dataManager.velvotiaServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.provider.model.RegPersonalInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the address of a provider's sign-up into profile entries, under the ids of the
 * registration form's address fields.
 */
public class LocationHelper {

    public JsonArray placeDetailsToJson(RegPersonalInfo personalInfo, List<DynamicField> registrationFields) {
        Map<String, String> address = new HashMap<>();
        address.put("address_line_1", personalInfo.getAddress1());
        address.put("address_line_2", personalInfo.getAddress2());
        address.put("city", personalInfo.getCity());
        address.put("state", personalInfo.getState());
        address.put("zip_code", personalInfo.getZip());

        JsonArray entries = new JsonArray();
        // Fields with other names are skipped, so a form without address fields, or an empty list,
        // gives an empty array; a repeated name gives repeated entries.
        for (DynamicField field : registrationFields) {
            if (address.containsKey(field.getName())) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", field.getName());
                entry.addProperty("attrib_id", field.getAttributeId());
                // A null address part still makes an entry, with JSON null as its value.
                entry.addProperty("value_text", address.get(field.getName()));
                entries.add(entry);
            }
        }
        return entries;
    }
}
