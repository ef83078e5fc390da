package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonObject;
import com.velvotia.partytap.model.attribute.Attribute;

import java.util.HashMap;
import java.util.Map;

public class DynamicFieldGroup extends DynamicField implements Cloneable {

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
        // A copy of the same class (an OpenIssueField stays one) with a map of cloned fields, so
        // editing the copy's fields leaves the original's alone.
        try {
            DynamicFieldGroup group = (DynamicFieldGroup) clone();
            group.fields = new HashMap<>();
            for (Map.Entry<String, DynamicField> entry : fields.entrySet()) {
                group.fields.put(entry.getKey(), entry.getValue().cloneField());
            }
            return group;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public JsonObject resolve() {
        // The group contributes no JSON of its own, so callers get null.
        return null;
    }
}
