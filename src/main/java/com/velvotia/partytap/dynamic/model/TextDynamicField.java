/*
 * Holds free text for a text attribute, together with a placeholder hint, and sends it as
 * value_text. A field named tax_id is reduced to its digits first.
 */
package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonObject;
import com.velvotia.partytap.model.attribute.TextAttribute;

public class TextDynamicField extends DynamicField {

    private String placeholder;
    private String text;
    public TextDynamicField() {

        super();
    }

    public TextDynamicField(TextAttribute attribute) {

        super(attribute);
        // maxLength is an inherited field, taken here from the attribute.
        this.maxLength = attribute.getMaxLength();
        this.text = attribute.getValueText();
    }

    public String getText() {

        return text;
    }

    public void setText(String text) {

        this.text = text;
    }

    public void setPlaceholder(String hint) {

        this.placeholder = hint;
    }

    public String getPlaceholder() {

        return placeholder;
    }

    @Override
    public String getType() {
        // Uses the type from the base class when it has one, otherwise the default "text".
        if (super.getType() == null) {
            return "text";
        } else {
            return super.getType();
        }
    }

    @Override
    public DynamicField cloneField() {

        TextDynamicField textDynamicField = new TextDynamicField((TextAttribute) getAttribute());
        // The constructor reloads the attribute's value text, so the current text is set
        // afterwards to carry edits into the clone. The placeholder is not copied.
        textDynamicField.setText(text);

        return textDynamicField;
    }

    @Override
    public JsonObject resolve() {

        JsonObject obReturn = new JsonObject();

        obReturn.addProperty("name", getName());
        obReturn.addProperty("attrib_id", getAttributeId());
        if (name.equals("tax_id")) {
            //keep only the digits of the tax id
            String onlyDigits = "";
            // For example, "12-345 678" becomes "12345678". Character.isDigit also keeps non-ASCII
            // digits.
            for (int index = 0; index < text.length(); index++) {
                if (Character.isDigit(text.charAt(index))) {
                    onlyDigits += text.charAt(index);
                }
            }

            obReturn.addProperty("value_text", onlyDigits);
        } else {
            obReturn.addProperty("value_text", text);
        }
        return obReturn;
    }

    @Override
    public String toString() {
        return text;
    }
}
