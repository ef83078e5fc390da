/*
 * Base for the dynamic form fields. It copies an Attribute's shared settings into plain fields and
 * leaves each subclass to supply cloneField and resolve. Subclasses read the common values through
 * the getters when they build their copies and JSON. Fields made with the no-argument constructor,
 * or from a null attribute, keep Java defaults except recordId, which starts at -1.
 */
package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonObject;
import com.velvotia.partytap.model.attribute.Attribute;

public abstract class DynamicField {

    private Attribute attribute;

    int tempId;
    int attributeId;
    /**
     * This default stays in place when no attribute is given; ImageDynamicField sends the value as
     * record_id.
     */
    int recordId = -1;
    String name;
    String displayName;
    int widgetType;
    int order;
    boolean required;
    boolean display;
    boolean readyOnly;
    String type;
    int instanceCount;
    int maxLength;

    public DynamicField() {

    }

    public DynamicField(Attribute attribute) {
        // A null attribute leaves every field at its default; tempId and maxLength are never taken
        // from the attribute.
        if (attribute != null) {
            this.attribute = attribute;
            attributeId = attribute.getId();
            name = attribute.getName();
            widgetType = attribute.getWidgetType();
            displayName = attribute.getDisplayName();
            order = attribute.getOrder();
            required = attribute.isRequired();
            display = attribute.isDisplay();
            readyOnly = attribute.isReadOnly();
            type = attribute.getType();
            instanceCount = attribute.getInstanceCount();
            recordId = attribute.getRecordId();
        }
    }

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int value) {
        this.attributeId = value;
    }

    public int getRecordId() {
        return this.recordId;
    }

    public void setRecordId(int value) {
        this.recordId = value;
    }

    public int getTempId() {
        return tempId;
    }

    public void setTempId(int id) {
        this.tempId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public String getDisplayName() { return this.displayName; }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isReadyOnly() {
        return readyOnly;
    }

    public void setReadyOnly(boolean readOnly) {
        this.readyOnly = readOnly;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getInstanceCount() {
        return this.instanceCount;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public Attribute getAttribute() { return this.attribute; }

    /**
     * True only when the field was built from a non-null attribute.
     */
    public boolean AttributeExists() { return this.attribute != null; }

    /**
     * Copies just the name, attribute id and display name into another field; the target's type,
     * flags, order and record id are left as they were.
     */
    public void copyInto(DynamicField dynamicField) {
        dynamicField.setName(name);
        dynamicField.setAttributeId(attributeId);
        dynamicField.setDisplayName(displayName);
    }

    /**
     * Each subclass returns an independent copy; resolve returns the JSON object sent for the
     * field.
     */
    public abstract DynamicField cloneField();

    public abstract JsonObject resolve();
}
