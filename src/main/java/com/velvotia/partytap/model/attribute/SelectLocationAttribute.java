/*
 * Sets the type to select_location and yields no dynamic field; toDynamicField returns null.
 */
package com.velvotia.partytap.model.attribute;

import com.velvotia.partytap.dynamic.model.DynamicField;

public class SelectLocationAttribute extends Attribute {

    public SelectLocationAttribute() {
        setType("select_location");
    }

    @Override
    public DynamicField toDynamicField() {
        return null;
    }
}
