/*
 * Keeps one realm's attributes in two lists, main and submission, and turns them into dynamic
 * fields. Adding a name already present in a list wraps the existing entry in a MultipleAttribute,
 * so each name appears once per list. Issue attributes become OpenIssueField groups that pull in
 * late-arrival attributes from the submission list. update pushes edited fields back into main
 * attributes by id.
 */
package com.velvotia.partytap.model.attribute;

import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.DynamicFieldGroup;
import com.velvotia.partytap.dynamic.model.OpenIssueField;

import java.util.ArrayList;
import java.util.List;

public class RealmAttributes {

    private int realm;
    private List<Attribute> attributes;
    private List<Attribute> submitAttributes;

    public RealmAttributes(int realm) {
        this.realm = realm;
        attributes = new ArrayList<>();
        submitAttributes = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself, so later adds through this object also change that list.
     */
    public RealmAttributes(int realm, List<Attribute> attributes) {
        this.realm = realm;
        this.attributes = attributes;
        submitAttributes = new ArrayList<>();
    }

    /**
     * Returns the first match only. After wrapping, a repeated name yields the MultipleAttribute.
     */
    public Attribute findAttributeByName(String name) {
        for (Attribute attribute : attributes) {
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }

        return null;
    }

    public List<Attribute> findAttributesByName(String name) {

        List<Attribute> attributesToReturn = new ArrayList<>();

        for (Attribute attribute : attributes) {
            if (attribute.getName().equals(name)) {
                attributesToReturn.add(attribute);
            }
        }

        return attributesToReturn;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Returns a new combined list on each call, main first then submission. Adding to it does not
     * change this object.
     */
    public List<Attribute> getAttributes() {

        List<Attribute> temp = new ArrayList<>();

        temp.addAll(attributes);
        temp.addAll(submitAttributes);

        return temp;
    }

    public List<Attribute> getSubmitAttributes() {
        return submitAttributes;
    }

    public List<Attribute> getMainAttributes() {
        return attributes;
    }

    public int getRealm() {
        return realm;
    }

    public void addAttribute(Attribute attribute) {
        addAttribute(attribute, this.attributes);
    }

    public void addSubmitAttribute(Attribute attribute) {
        addAttribute(attribute, this.submitAttributes);
    }

    /**
     * Example: adding B named tip to [A named tip] replaces A in the same slot with a
     * MultipleAttribute holding [A, B]. Adding C named tip next appends C to that wrapper, giving
     * [A, B, C].
     */
    private void addAttribute(Attribute attribute, List<Attribute> attributes) {

        boolean found = false;
        for (int i = 0; i < attributes.size(); i++) {

            Attribute a = attributes.get(i);
            if (attribute.getName().equals(a.getName())) {
                if (!(a instanceof MultipleAttribute)) {
                    MultipleAttribute multipleAttribute = new MultipleAttribute(a);
                    multipleAttribute.getAttributeList().add(attribute);
                    attributes.set(i, multipleAttribute);
                    found = true;
                    break;
                } else {
                    MultipleAttribute multipleAttribute = (MultipleAttribute) a;
                    multipleAttribute.getAttributeList().add(attribute);
                    found = true;
                    break;
                }
            }
        }

        //Only have name once in the list
        if (!found) {
            attributes.add(attribute);
        }
    }

    public List<DynamicField> getAsDynamicFields() {

        List<DynamicField> dynamicFields = new ArrayList<>();

        for (Attribute attribute : attributes) {

            // Issue attributes are grouped with their late-arrival companions rather than
            // converted on their own.
            if (attribute.getName().equals("service_issues") ||
                    attribute.getName().equals("requester_issues")) {
                dynamicFields.add(createOpenIssueDynamicField(attribute));
            } else {
                dynamicFields.add(attribute.toDynamicField());
            }

        }

        return dynamicFields;
    }


    /**
     * Same conversion as getAsDynamicFields, but over the submission list. A late-arrival
     * attribute here is still converted on its own, as well as inside any issue group.
     */
    public List<DynamicField> getSubmitAsDynamicFields() {

        List<DynamicField> dynamicFields = new ArrayList<>();

        for (Attribute attribute : submitAttributes) {

            if (attribute.getName().equals("service_issues") ||
                    attribute.getName().equals("requester_issues")) {
                dynamicFields.add(createOpenIssueDynamicField(attribute));
            } else {
                dynamicFields.add(attribute.toDynamicField());
            }

        }

        return dynamicFields;
    }

    private DynamicField createOpenIssueDynamicField(Attribute attribute) {

        DynamicFieldGroup openIssueField = new OpenIssueField(attribute);
        // Fields are keyed by attribute name, so the issue field and each late-arrival field sit
        // under their own names.
        openIssueField.getFields().put(attribute.getName(), attribute.toDynamicField());

        // Only the submission list is searched, whichever list the issue attribute came from.
        for (Attribute serviceAttribute: submitAttributes) {
            if (serviceAttribute.getName().equals("service_issue_late_arrival") ||
                    serviceAttribute.getName().equals("requester_issue_late_arrival")) {
                openIssueField.getFields().put(serviceAttribute.getName(), serviceAttribute.toDynamicField());
            }
        }

        return openIssueField;
    }

    /**
     * Matches by id across every main attribute, so one field updates all main attributes sharing
     * that id. Submission attributes are not updated here.
     */
    public void update(List<DynamicField> fields) {
        for (DynamicField field : fields) {
            for (Attribute attribute : attributes) {
                if (field.getAttributeId() == attribute.getId()) {
                    attribute.update(field);
                }
            }
        }
    }

}
