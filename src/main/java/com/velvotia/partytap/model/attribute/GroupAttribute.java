/*
 * An attribute kind that produces no editable field; toDynamicField returns null.
 */
package com.velvotia.partytap.model.attribute;

import com.velvotia.partytap.dynamic.model.DynamicField;

public class GroupAttribute extends Attribute {

    @Override
    public DynamicField toDynamicField() {
        return null;
    }
}
