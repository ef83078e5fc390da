/*
 * Holds the resolved case-detail fields and the selected staff for one request, as stored in
 * RequestFlowManager through saveCaseDetails.
 */
package com.velvotia.partytap.requester.model;

import com.velvotia.partytap.dynamic.model.DynamicField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServiceRequestDetails {

    List<DynamicField> resolvedDynamicFields;
    private List<Staff> staffs = new ArrayList<>();

    public void setStaffs(ArrayList<Staff> staffs) {
        this.staffs = staffs;
    }

    public void setResolvedDynamicFields(List<DynamicField> resolvedDynamicFields) {
        this.resolvedDynamicFields = resolvedDynamicFields;
    }

    /**
     * Returns a new list holding the same field objects, so adding or removing entries leaves the
     * stored list alone. setResolvedDynamicFields must be called first, because addAll rejects a
     * null collection.
     */
    public Collection<? extends DynamicField> getAsDynamicFields() {
        List<DynamicField> dynamicFields = new ArrayList<>();
        dynamicFields.addAll(resolvedDynamicFields);
        return dynamicFields;
    }

    public List<DynamicField> getResolvedDynamicFields() {
        return resolvedDynamicFields;
    }

    public List<Staff> getStaffs() {
        return staffs;
    }
}
