package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonObject;
import com.velvotia.partytap.model.attribute.Attribute;

import java.util.HashMap;
import java.util.Map;

public class DynamicFieldGroup extends DynamicField {

    protected Map<String, DynamicField> fields = new HashMap<>();

    public DynamicFieldGroup() {
    }

    public DynamicFieldGroup(Attribute attribute) {
        super(attribute);
    }

    public Map<String, DynamicField> getFields() {
        return this.fields;
    }

    @Override
    public DynamicField cloneField() {
        // Returns the same instance, so the "clone" shares its fields map with the original.
        return this;
    }

    @Override
    public JsonObject resolve() {
        // The group contributes no JSON of its own, so callers get null.
        return null;
    }
}
