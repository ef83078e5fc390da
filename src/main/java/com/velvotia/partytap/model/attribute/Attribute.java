/*
 * Base model for one form attribute: its identity (id, record id, name), its display and
 * validation settings, and optional child attributes. Each concrete kind turns itself into a
 * DynamicField for editing through toDynamicField, and update copies the edited field back.
 * getResolvedObject builds a small JSON identity block from the name, attribute id and record id.
 */
package com.velvotia.partytap.model.attribute;

import com.google.gson.JsonObject;
import com.velvotia.partytap.dynamic.model.DynamicField;

import java.io.Serializable;
import java.util.List;

public abstract class Attribute implements Serializable {

    protected int id;
    /**
     * -1 marks an attribute not yet tied to a record, and getResolvedObject sends it unchanged as
     * record_id.
     */
    protected int recordId = -1;
    protected String name;
    protected String displayName;
    protected String type;
    private String title;
    protected int order;
    protected int instanceCount;
    protected int typeFlagType;
    protected int widgetType;
    protected boolean required;
    protected boolean display;
    protected boolean readOnly;
    protected List<Attribute> childAttributes;

    public Attribute(){

    }

    public Attribute(JsonObject realmVelvotiaAttributesObj){

    }

    /**
     * Numeric widget codes. They are not contiguous, and PHONE is 21.
     */
    public static class WidgetType {
        public static final int TEXT = 1;
        public static final int PASSWORD = 2;
        public static final int SINGLE_LIST = 3;
        public static final int MULTI_LIST = 4;
        public static final int PHONE = 21;
    }

    /**
     * Produces the editable field for this attribute. Some kinds return null here.
     */
    public abstract DynamicField toDynamicField();

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getId(){
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInstanceCount() {
        return instanceCount;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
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

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getTypeFlagType() {
        return typeFlagType;
    }

    public void setTypeFlagType(int typeFlagType) {
        this.typeFlagType = typeFlagType;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isDisplay(){ return display; }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * The base implementation keeps nothing from the field. Kinds that hold a value override it
     * and call super first.
     */
    public void update(DynamicField attribute) {

    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChildAttributes(List<Attribute> childAttributes) {
        this.childAttributes = childAttributes;
    }

    public List<Attribute> getChildAttributes() {
        return childAttributes;
    }

    /**
     * Linear search that returns the first child whose name equals the argument. It returns null
     * when there are no children or no match, and a child with a null name throws.
     */
    public Attribute getChildAttributeByName(String name){
        if (childAttributes != null) {
            for (Attribute attribute : childAttributes) {
                if (attribute.getName().equals(name)) {
                    return attribute;
                }
            }
        }
        return null;
    }

    public int getRecordId() {
        return recordId;
    }

    /**
     * Each call builds a fresh JsonObject, so a caller may add properties to it without touching
     * the attribute.
     */
    public JsonObject getResolvedObject() {

        JsonObject resolvedObject = new JsonObject();
        resolvedObject.addProperty("name", getName());
        resolvedObject.addProperty("attrib_id", getId());
        resolvedObject.addProperty("record_id", getRecordId());

        return resolvedObject;
    }
}
