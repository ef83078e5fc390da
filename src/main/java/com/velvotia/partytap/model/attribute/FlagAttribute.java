/*
 * A yes/no attribute whose checked state is copied into a FlagDynamicField for editing and read
 * back on update.
 */
package com.velvotia.partytap.model.attribute;

import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.FlagDynamicField;

public class FlagAttribute extends Attribute {

    private boolean checked;

    @Override
    public DynamicField toDynamicField() {
        FlagDynamicField flagDynamicField = new FlagDynamicField(this);
        flagDynamicField.setChecked(checked);
        return flagDynamicField;
    }

    @Override
    public void update(DynamicField attribute) {
        super.update(attribute);
        // The cast assumes the field came from this kind's toDynamicField. Any other field type
        // throws ClassCastException.
        FlagDynamicField flagAttribute = (FlagDynamicField) attribute;
        this.checked = flagAttribute.isChecked();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
