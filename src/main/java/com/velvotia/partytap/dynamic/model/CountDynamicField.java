/*
 * Holds an integer counter field with its minimum, maximum and step, copies it, and turns it into
 * the JSON object sent for a count attribute. The attribute fills the shared DynamicField data,
 * while the counter values are set through the setters.
 */
package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonObject;
import com.velvotia.partytap.model.attribute.Attribute;

public class CountDynamicField extends DynamicField {
    int count;
    int min;
    int max;
    int inc_amount;

    public CountDynamicField() {
    }

    public CountDynamicField(Attribute attribute) {
        super(attribute);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setIncrement(int increment) {
        this.inc_amount = increment;
    }

    public int getCount() {
        return count;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getIncrement() {
        return inc_amount;
    }

    /**
     * Builds a fresh field from the same attribute and copies all four counter values onto it.
     */
    @Override
    public DynamicField cloneField() {
        CountDynamicField countDynamicField = new CountDynamicField(getAttribute());
        countDynamicField.setCount(count);
        countDynamicField.setMin(min);
        countDynamicField.setMax(max);
        countDynamicField.setIncrement(inc_amount);
        return countDynamicField;
    }

    @Override
    public JsonObject resolve() {
        JsonObject countObj = new JsonObject();
        countObj.addProperty("name", getName());
        countObj.addProperty("attrib_id", getAttributeId());
        countObj.addProperty("value_count", count);
        countObj.addProperty("min_amount", min);
        countObj.addProperty("max_amount", max);
        countObj.addProperty("inc_amount", inc_amount);
        return countObj;
    }

    @Override
    public String getType() {
        return "count";
    }

    @Override
    public String toString() {
        // The name must be set. A name of party_size in any letter case adds a suffix, so a count
        // of 4 reads "4 Guests"; any other name gives just "4".
        if (getName().equalsIgnoreCase("party_size")) {
            return String.valueOf(count) + " Guests";
        } else {
            return String.valueOf(count);
        }
    }
}
