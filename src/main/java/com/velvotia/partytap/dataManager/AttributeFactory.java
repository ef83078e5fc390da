/*
 * Converts attribute descriptions received from the server (VelvotiaAttribute) into the app's
 * Attribute model. createFromServerAttribute picks an Attribute subclass from the type string and
 * copies the values specific to that type. initAttribute then copies the fields all types share
 * and builds child attributes by calling createFromServerAttribute again for each child, so nested
 * attributes are converted recursively. createDynamicFields runs the same conversion over a list
 * and turns each result into a DynamicField.
 */
package com.velvotia.partytap.dataManager;

import android.net.Uri;

import com.velvotia.partytap.dataManager.velvotiaServer.model.attribute.VelvotiaAttribute;
import com.velvotia.partytap.dataManager.velvotiaServer.model.attribute.VelvotiaChildAttribute;
import com.velvotia.partytap.dataManager.velvotiaServer.model.attribute.VelvotiaChoice;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.CountAttribute;
import com.velvotia.partytap.model.attribute.DateTimeAttribute;
import com.velvotia.partytap.model.attribute.DecimalAttribute;
import com.velvotia.partytap.model.attribute.FlagAttribute;
import com.velvotia.partytap.model.attribute.ImageAttribute;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.attribute.VelvotiaLocationAttribute;
import com.velvotia.partytap.model.attribute.TextAttribute;

import java.util.ArrayList;
import java.util.List;

public class AttributeFactory {


    public Attribute createFromServerAttribute(VelvotiaAttribute velvotiaAttribute) {
        Attribute attribute = null;
        // Type strings are matched exactly, case included. The pairs text/password and
        // count/duration each share one model class, and both date and date_time become a
        // DateTimeAttribute fed from valueText.
        switch (velvotiaAttribute.type) {
            case ("text"):
            case ("password"):
                TextAttribute textAttribute = new TextAttribute();
                attribute = textAttribute;
                textAttribute.setMaxLength(velvotiaAttribute.maxLength);
                textAttribute.setDefaultText(velvotiaAttribute.defaultText);
                textAttribute.setValueText(velvotiaAttribute.valueText);
                break;
            case ("multi_list"):
            case ("single_list"):
                // The case labels only let multi_list or single_list through, so the flag is true
                // just for multi_list.
                ListAttribute listAttribute = new ListAttribute(velvotiaAttribute.type.equalsIgnoreCase("multi_list"));
                attribute = listAttribute;
                // choiceList wins over valueList when both are present; with neither, no choices
                // are set on the attribute.
                if (velvotiaAttribute.choiceList != null) {
                    listAttribute.setChoices(createFromVelvotiaListChoices(velvotiaAttribute.choiceList));
                } else if (velvotiaAttribute.valueList != null) {
                    listAttribute.setChoices(createFromVelvotiaListChoices(velvotiaAttribute.valueList));
                }
                break;
            case ("date"):
                DateTimeAttribute dateAttribute = new DateTimeAttribute();
                attribute = dateAttribute;
                if (velvotiaAttribute.valueText != null) {
                    dateAttribute.setDateTime(velvotiaAttribute.valueText);
                }
                break;
            case ("date_time"):
                DateTimeAttribute dateTimeAttribute = new DateTimeAttribute();
                attribute = dateTimeAttribute;
                if (velvotiaAttribute.valueText != null) {
                    dateTimeAttribute.setDateTime(velvotiaAttribute.valueText);
                }
                break;
            case ("image"):
                ImageAttribute imageAttribute = new ImageAttribute();
                // A missing valueText gives an image attribute with a null path rather than a
                // parsed Uri.
                imageAttribute.setImagePath(velvotiaAttribute.valueText != null ? Uri.parse(velvotiaAttribute.valueText) : null);
                attribute = imageAttribute;
                break;
            case ("count"):
            case ("duration"):
                CountAttribute count = new CountAttribute();
                attribute = count;
                // The bounds and step are cast to int, which drops any fraction (2.5 would become
                // 2), while the decimal case below passes them on uncast. The current count comes
                // from valueCount.
                count.setMinAmount((int) velvotiaAttribute.minAmount);
                count.setMaxAmount((int) velvotiaAttribute.maxAmount);
                count.setIncrementAmount((int) velvotiaAttribute.incAmount);
                count.setCount(velvotiaAttribute.valueCount);
                break;
            case ("decimal"):
                DecimalAttribute decimal = new DecimalAttribute();
                attribute = decimal;
                decimal.setMinAmount(velvotiaAttribute.minAmount);
                decimal.setMaxAmount(velvotiaAttribute.maxAmount);
                decimal.setIncrementAmount(velvotiaAttribute.incAmount);
                break;
            case ("flag"):
                FlagAttribute flag = new FlagAttribute();
                attribute = flag;
                // valueFlag is checked for null, so it is a boxed value; when the server sent
                // none, defaultFlag sets the initial state.
                if (velvotiaAttribute.valueFlag != null) {
                    flag.setChecked(velvotiaAttribute.valueFlag);
                } else {
                    flag.setChecked(velvotiaAttribute.defaultFlag);
                }
                break;
            case ("location"):
                VelvotiaLocationAttribute location = new VelvotiaLocationAttribute();
                attribute = location;
                // A value sent by the server overrides the default location.
                if (velvotiaAttribute.valueLocation != null) {
                    location.setVelvotiaLocation(velvotiaAttribute.getSingleOrSelectedValueLocation());
                } else if (velvotiaAttribute.defaultLocation != null) {
                    location.setVelvotiaLocation(velvotiaAttribute.defaultLocation);
                }
                break;
        }
        //init the attribute with the standard attributes
        initAttribute(attribute, velvotiaAttribute);

        return attribute;
    }

    private void initAttribute(Attribute attribute, VelvotiaAttribute velvotiaAttribute) {
        attribute.setId(velvotiaAttribute.attribId);
        attribute.setDisplayName(velvotiaAttribute.displayName);
        attribute.setName(velvotiaAttribute.name);
        attribute.setInstanceCount(velvotiaAttribute.instanceCount);
        // price_session_cost always gets order 20, whatever order the server sent; every other
        // attribute keeps the server's order.
        if (velvotiaAttribute.name.equals("price_session_cost")) {
            attribute.setOrder(20);
        } else {
            attribute.setOrder(velvotiaAttribute.order);
        }
        attribute.setType(velvotiaAttribute.type);
        attribute.setWidgetType(velvotiaAttribute.widgetType);

        // When a typeFlags block is present, its display, readOnly and required values are used;
        // otherwise the top-level fields with the same meaning are used. recordId is copied in
        // both cases.
        if (velvotiaAttribute.typeFlags != null) {
            attribute.setDisplay(velvotiaAttribute.typeFlags.display);
            attribute.setReadOnly(velvotiaAttribute.typeFlags.readOnly);
            attribute.setRequired(velvotiaAttribute.typeFlags.required);
            attribute.setRecordId(velvotiaAttribute.recordId);
        } else {
            attribute.setDisplay(velvotiaAttribute.display);
            attribute.setRequired(velvotiaAttribute.required);
            attribute.setReadOnly(velvotiaAttribute.readyOnly);
            attribute.setRecordId(velvotiaAttribute.recordId);
        }
        attribute.setInstanceCount(velvotiaAttribute.instanceCount);

        // Each child goes through createFromServerAttribute, which calls initAttribute again, so
        // grandchildren are converted too. Without childAttribs the attribute's child list is
        // never set.
        if (velvotiaAttribute.childAttribs != null) {
            List<Attribute> childAttributes = new ArrayList<>();
            for (VelvotiaChildAttribute childAttribute : velvotiaAttribute.childAttribs) {
                childAttributes.add(createFromServerAttribute(childAttribute));
            }
            attribute.setChildAttributes(childAttributes);
        }
    }

    public List<DynamicField> createDynamicFields(List<VelvotiaAttribute> velvotiaAttributes) {

        List<DynamicField> attributes = new ArrayList<>();

        for (VelvotiaAttribute velvotiaAttribute : velvotiaAttributes) {
            // The result keeps the order of the input list, one field per attribute.
            attributes.add(createFromServerAttribute(velvotiaAttribute).toDynamicField());
        }

        return attributes;

    }


    private static List<DescriptionListChoice> createFromVelvotiaListChoices(List<VelvotiaChoice> velvotiaListChoiceList) {
        List<DescriptionListChoice> listChoices = new ArrayList<>();
        for (VelvotiaChoice choice : velvotiaListChoiceList) {
            // Name, id, selected flag and description are copied from each server choice; the last
            // argument is always 0.
            listChoices.add(new DescriptionListChoice(choice.name, choice.choiceId, choice.selected, choice.desc, 0));
        }
        return listChoices;
    }

}
