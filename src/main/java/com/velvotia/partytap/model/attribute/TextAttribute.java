/*
 * A text attribute whose value is copied into a TextDynamicField for editing and read back on
 * update. Maximum length and default text are stored alongside it for callers to read.
 */
package com.velvotia.partytap.model.attribute;

import com.google.gson.JsonObject;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.TextDynamicField;

public class TextAttribute extends Attribute {

    private int maxLength;
    private String defaultText;
    private String valueText;

    public TextAttribute() {
        setType("text");
    }

    /**
     * This path does not call setType, so type stays null, unlike the no-argument constructor.
     */
    public TextAttribute(JsonObject realmVelvotiaAttributesObj) {
        super(realmVelvotiaAttributesObj);
    }

    @Override
    public DynamicField toDynamicField() {
        TextDynamicField textDynamicField = new TextDynamicField(this);
        textDynamicField.setText(valueText);
        return textDynamicField;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    @Override
    public void update(DynamicField attribute) {
        super.update(attribute);
        // The cast requires a TextDynamicField, and the returned text replaces valueText
        // unchanged.
        valueText = ((TextDynamicField) attribute).getText();
    }
}
