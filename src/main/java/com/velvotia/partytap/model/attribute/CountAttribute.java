/*
 * Holds a whole-number value and its limits, copies them into a CountDynamicField for editing, and
 * takes back only the edited count afterwards.
 */
package com.velvotia.partytap.model.attribute;

import com.velvotia.partytap.dynamic.model.CountDynamicField;
import com.velvotia.partytap.dynamic.model.DynamicField;

/**
 * Whole-number attribute (counts, durations in minutes, ratings) with its bounds and step.
 */
public class CountAttribute extends Attribute {

    private int count;
    private int minAmount;
    private int maxAmount;
    private int incrementAmount;

    @Override
    public DynamicField toDynamicField() {
        // The count and all three limits are set on the new field, so its editor starts from the
        // stored state.
        CountDynamicField countDynamicField = new CountDynamicField(this);
        countDynamicField.setCount(count);
        countDynamicField.setMin(minAmount);
        countDynamicField.setMax(maxAmount);
        countDynamicField.setIncrement(incrementAmount);
        return countDynamicField;
    }

    @Override
    public void update(DynamicField attribute) {
        super.update(attribute);
        // Only the count is read back; the limits stay as they were. The cast throws
        // ClassCastException if the field passed in is of another type.
        count = ((CountDynamicField) attribute).getCount();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public int getIncrementAmount() {
        return incrementAmount;
    }

    public void setIncrementAmount(int incrementAmount) {
        this.incrementAmount = incrementAmount;
    }
}
