/*
 * Wraps several same-named attributes as one entry. The first attribute supplies the name, id,
 * order, widget type, display name and dynamic field. Later ones are only held in attributeList,
 * which starts with that first attribute.
 */
package com.velvotia.partytap.model.attribute;

import com.velvotia.partytap.dynamic.model.DynamicField;

import java.util.ArrayList;
import java.util.List;

public class MultipleAttribute extends Attribute {

    /**
     * Getters not overridden here, such as isRequired, read this wrapper's own fields rather than
     * the first attribute's.
     */
    private Attribute attribute;
    private List<Attribute> attributeList;

    public MultipleAttribute(Attribute attribute) {

        this.attribute = attribute;
        attributeList = new ArrayList<Attribute>();
        attributeList.add(attribute);
    }

    @Override
    public DynamicField toDynamicField() {
        return attribute.toDynamicField();
    }

    @Override
    public String getName() {
        return attribute.getName();
    }

    @Override
    public int getId() {
        return attribute.getId();
    }

    @Override
    public int getOrder() {
        return attribute.getOrder();
    }

    @Override
    public int getWidgetType() {
        return attribute.getWidgetType();
    }

    @Override
    public String getDisplayName() {
        return attribute.getDisplayName();
    }

    public List<Attribute> getAttributeList() {
        return attributeList;
    }

    public Attribute getAttribute() {
        return attribute;
    }
}
