/*
 * Edits a text field in a plain or masked input, chosen by widget type or by a name containing
 * password. The stored text is shown at start, except that password-typed fields other than the
 * two dd_ fields start blank. A watcher copies each edit, trimmed, into the field, and
 * addWidgetDataToDynamicField writes the same trimmed text again.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.TextDynamicField;
import com.velvotia.partytap.model.attribute.Attribute.WidgetType;

public class TextDynamicWidget extends DynamicWidget<TextDynamicField> {

    private EditText editText;

    public TextDynamicWidget(Context context, TextDynamicField dynamicField) {
        super(context, dynamicField);

        View view;
        // Widget type 2 is a secure text field
        if (dynamicField.getWidgetType() == WidgetType.PASSWORD ||
                dynamicField.getName().contains("password")) {
            view = LayoutInflater.from(context).inflate(R.layout.widget_text_dynamic_password, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.widget_text_dynamic, null);
        }
        editText = (EditText)view.findViewById(R.id.edit_text);
        editText.setHint(dynamicField.getDisplayName());
        editText.setText(dynamicField.getText());
        // This check uses getType, while the layout choice above uses the widget type or name.
        // Because the watcher is attached later, blanking the input here leaves the field's stored
        // text unchanged until the user types.
        if (dynamicField.getType().equalsIgnoreCase("password") &&
                !dynamicField.getName().equals("dd_acct_number") &&
                !dynamicField.getName().equals("dd_route_number")) {
            editText.setText("");
        }
        if (dynamicField.getName().equals("dd_acct_number") ||
                dynamicField.getName().equals("dd_route_number") ||
                dynamicField.getName().equals("tax_id")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (dynamicField.getName().equals("tax_id")) {
            // Caps tax_id input at 9 characters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        }
        addView(view);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getDynamicField().setText(s.toString().trim());
            }
        });
    }

    /**
     * Skips the base class call and stores only the trimmed text.
     */
    @Override
    protected void addWidgetDataToDynamicField(TextDynamicField dynamicField) {
        dynamicField.setText(editText.getText().toString().trim());
    }

    /**
     * Checks the untrimmed text, so spaces alone count as filled while the stored text trims to
     * empty.
     */
    @Override
    public boolean isFilledOut() {
        return !editText.getText().toString().isEmpty();
    }
}
