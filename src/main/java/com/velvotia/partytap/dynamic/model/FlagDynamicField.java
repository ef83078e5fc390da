/*
 * Holds a yes/no value for an attribute, shows it as "Yes" or "No" and sends it as the boolean
 * value_flag in JSON.
 */
package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonObject;
import com.velvotia.partytap.model.attribute.Attribute;

public class FlagDynamicField extends DynamicField {

    boolean checked;

    public FlagDynamicField(Attribute attribute) {
        super(attribute);
        checked = false;
    }

    public FlagDynamicField() {

    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        this.checked = value;
    }

    @Override
    public DynamicField cloneField() {
        // The copy starts unchecked from the constructor and then takes this field's state.
        FlagDynamicField dynamicFlag = new FlagDynamicField(getAttribute());
        dynamicFlag.setChecked(this.checked);
        return dynamicFlag;
    }

    @Override
    public String toString() {
        return checked ? "Yes" : "No";
    }

    @Override
    public JsonObject resolve() {
        JsonObject flagObj = new JsonObject();
        flagObj.addProperty("name", getName());
        flagObj.addProperty("attrib_id", getAttributeId());
        flagObj.addProperty("value_flag", checked);
        return flagObj;
    }

    /**
     * Fixed to flag, so the attribute's own type is not reported for this field.
     */
    @Override
    public String getType() {
        return "flag";
    }
}
