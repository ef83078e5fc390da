/*
 * Groups the dynamic fields converted from a multiple attribute's sub-attributes, with one of them
 * held as the current field.
 */
package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonObject;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.MultipleAttribute;

import java.util.ArrayList;
import java.util.List;

public class MultipleDynamicField<T extends DynamicField> extends DynamicField {

    List<T> dynamicFieldList = new ArrayList<>();
    private T dynamicField;

    /**
     * The first converted field becomes the current one, so an empty attribute list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    public MultipleDynamicField(MultipleAttribute multipleAttribute) {

        super(multipleAttribute);

        for (Attribute attribute : multipleAttribute.getAttributeList())
        {
            // The cast to T is unchecked, so a mismatched field type only fails later, where an
            // element is used as T.
            dynamicFieldList.add(((T)attribute.toDynamicField()));
        }

        //initially it would be the first one
        dynamicField = dynamicFieldList.get(0);
    }

    public T getDynamicField() {

        return dynamicField;
    }

    public List<T> getDynamicFieldList() {

        return dynamicFieldList;
    }

    @Override
    public MultipleDynamicField<T> cloneField() {

        // Returns this same instance, so the caller shares its list and current field.
        return this;
    }

    @Override
    public JsonObject resolve() {
        return null;
    }
}
