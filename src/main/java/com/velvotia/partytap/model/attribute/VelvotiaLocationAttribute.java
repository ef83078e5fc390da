package com.velvotia.partytap.model.attribute;

import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.LocationDynamicField;
import com.velvotia.partytap.model.VelvotiaLocation;

/**
 * Carries one VelvotiaLocation into a LocationDynamicField. There is no update override, so edits
 * made in the field are not copied back.
 */
public class VelvotiaLocationAttribute extends Attribute {

    private VelvotiaLocation velvotiaLocation;

    @Override
    public DynamicField toDynamicField() {
        LocationDynamicField field = new LocationDynamicField(this);
        field.setVelvotiaLocation(velvotiaLocation);
        return field;
    }

    public void setVelvotiaLocation(VelvotiaLocation velvotiaLocation) {
        this.velvotiaLocation = velvotiaLocation;
    }

    public VelvotiaLocation getVelvotiaLocation() {
        return velvotiaLocation;
    }
}
