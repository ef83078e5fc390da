/*
 * Text entry for a TextDynamicField. It uses the password layout when the widget type is PASSWORD
 * or the name contains "password", and otherwise an instructions layout with a bold title. Each
 * edit is trimmed and written into the bound field, and the same trimmed text goes into the
 * resolved field.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.TextDynamicField;
import com.velvotia.partytap.model.attribute.Attribute.WidgetType;
import com.velvotia.partytap.util.FontManager;

public class InstructionTextDynamicWidget extends DynamicWidget<TextDynamicField> {

    private EditText editText;
    private TextView titleText;

    public InstructionTextDynamicWidget(Context context, TextDynamicField textDynamicField) {
        super(context, textDynamicField);
        View view;
        // widget type 2 or a password field gets the password layout
        if (textDynamicField.getWidgetType() == WidgetType.PASSWORD || textDynamicField.getName().contains("password")) {
            view = LayoutInflater.from(context).inflate(R.layout.widget_text_dynamic_password, null);
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.widget_text_instructions_dynamic, null);
        }
        // Both layouts must provide edit_text and title_text, since both views are used without
        // null checks.
        editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setHint(textDynamicField.getDisplayName());
        editText.setText(textDynamicField.getText());
        titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText(textDynamicField.getDisplayName());
        titleText.setTypeface(FontManager.CustomFont.MONTSERRAT_BOLD.asTypeface());
        // A "password" type, in any letter case, blanks the prefilled text. This happens before
        // the watcher is added, so the bound field's stored text is not overwritten here.
        if(textDynamicField.getType().equalsIgnoreCase("password")){
            editText.setText("");
        }
        addView(view);
        editText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the bound field in step on every edit, trimmed, so "  abc " is stored as
                // "abc".
                InstructionTextDynamicWidget.this.getDynamicField().setText(editable.toString().trim());
            }
        });
    }

    @Override
    protected void addWidgetDataToDynamicField(TextDynamicField field) {
        // Builds the resolved field's text from the current box contents, trimmed in the same way
        // as the watcher.
        field.setText(editText.getText().toString().trim());
    }

    @Override
    public boolean isFilledOut() {
        // Checks the untrimmed text, so input of only spaces counts as filled although the
        // resolved text is empty.
        return !editText.getText().toString().isEmpty();
    }
}
