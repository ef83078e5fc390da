/*
 * Produces a DecimalDynamicField from this attribute, and takes its limits only through setters.
 */
package com.velvotia.partytap.model.attribute;

import com.velvotia.partytap.dynamic.model.DecimalDynamicField;
import com.velvotia.partytap.dynamic.model.DynamicField;

/**
 * Decimal attribute. The bounds and step are only stored here; DecimalDynamicField takes none of
 * them.
 */
public class DecimalAttribute extends Attribute {

    private double minAmount;
    private double maxAmount;
    private double incrementAmount;

    @Override
    public DynamicField toDynamicField() {
        // Builds a new field on each call; no value or limit is set on it here.
        return new DecimalDynamicField(this);
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setIncrementAmount(double incrementAmount) {
        this.incrementAmount = incrementAmount;
    }
}
