/*
 * Groups an issue list field and a late-arrival count field, which are looked up by key in the
 * inherited fields map. resolve combines them into one resolved_array. Each getter prefers the
 * service_ key and falls back to the requester_ key.
 */
package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvotia.partytap.model.attribute.Attribute;

public class OpenIssueField extends DynamicFieldGroup {

    public OpenIssueField() {

    }

    public OpenIssueField(Attribute attribute) {

        super(attribute);
    }

    @Override
    public JsonObject resolve() {

        JsonObject obReturn = new JsonObject();

        JsonArray jAryGroupedParams = new JsonArray();
        // The order is fixed, with the issues list first and the late-arrival count second. Each
        // lookup must find one of its two keys, or resolve fails on null.
        jAryGroupedParams.add(getServicesIssues().resolve());
        jAryGroupedParams.add(getIssueLateArrival().resolve());

        obReturn.add("resolved_array", jAryGroupedParams);

        return obReturn;
    }

    public CountDynamicField getIssueLateArrival() {

        CountDynamicField countDynamicField = ((CountDynamicField) fields.get("service_issue_late_arrival"));
        if (countDynamicField == null) {
            countDynamicField = ((CountDynamicField) fields.get("requester_issue_late_arrival"));
        }

        return countDynamicField;
    }

    public ListDynamicField getServicesIssues() {

        ListDynamicField listDynamicField = ((ListDynamicField) fields.get("service_issues"));
        if (listDynamicField == null)
        { listDynamicField = ((ListDynamicField) fields.get("requester_issues")); }

        return listDynamicField;
    }

    @Override
    public String getType() {

        return "open_issue";
    }
}
