/*
 * Holds a decimal value for an attribute and sends it as value_decimal in its JSON; the type is
 * always reported as decimal, whatever the attribute says.
 */
package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonObject;
import com.velvotia.partytap.model.attribute.Attribute;

public class DecimalDynamicField extends DynamicField {

    double min, max, count;

    public DecimalDynamicField(Attribute attribute) {
        super(attribute);
    }

    public DecimalDynamicField() {

    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getCount() {
        return count;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    /**
     * Only the value is copied onto the new field; the attribute data comes from the shared
     * constructor.
     */
    @Override
    public DynamicField cloneField() {
        DecimalDynamicField decimalDynamicField = new DecimalDynamicField(getAttribute());
        decimalDynamicField.setCount(count);
        return decimalDynamicField;
    }

    @Override
    public JsonObject resolve() {
        JsonObject countObj = new JsonObject();
        countObj.addProperty("name", getName());
        countObj.addProperty("attrib_id", getAttributeId());
        countObj.addProperty("value_decimal", count);

        return countObj;
    }

    @Override
    public String getType() {
        return "decimal";
    }

    @Override
    public String toString() {
        // Uses Java's double formatting, so a value of 2 prints as "2.0".
        return String.valueOf(count);
    }
}
