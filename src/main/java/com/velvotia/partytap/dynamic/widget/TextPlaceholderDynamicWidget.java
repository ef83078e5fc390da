/*
 * Shows a title above a text input hinted with the field's placeholder, and stores the trimmed
 * input in the field. The dd_acct_number, dd_route_number and tax_id fields get a numeric
 * keyboard, and tax_id is capped at 9 characters.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.TextDynamicField;

public class TextPlaceholderDynamicWidget extends DynamicWidget<TextDynamicField> {

    public static final int WIDGET_TYPE = 99;

    private EditText editText;

    public TextPlaceholderDynamicWidget(Context context, TextDynamicField dynamicField, boolean isBlackBackground) {
        super(context, dynamicField);

        View view = LayoutInflater.from(context).inflate(R.layout.widget_text_placeholder, null);

        TextView title = (TextView)view.findViewById(R.id.title);
        title.setText(dynamicField.getDisplayName());

        // A dark background turns only the title white; the input keeps its layout colours.
        if (isBlackBackground) {
            title.setTextColor(getResources().getColor(R.color.white));
        }

        editText = (EditText)view.findViewById(R.id.edit_text);
        editText.setHint(dynamicField.getPlaceholder());
        if (dynamicField.getName().equals("dd_acct_number") ||
                dynamicField.getName().equals("dd_route_number") ||
                dynamicField.getName().equals("tax_id")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (dynamicField.getName().equals("tax_id")) {
            // LengthFilter cuts input past 9 characters, including pasted text.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        }
        addView(view);
    }

    @Override
    protected void addWidgetDataToDynamicField(TextDynamicField dynamicField) {
        super.addWidgetDataToDynamicField(dynamicField);

        dynamicField.setText(editText.getText().toString().trim());
    }

    /**
     * Returns the same trimmed text that addWidgetDataToDynamicField stores, without touching the
     * field.
     */
    public String getText() {
        return editText.getText().toString().trim();
    }

    /**
     * Checks the untrimmed text, so spaces alone pass while getText would return empty.
     */
    @Override
    public boolean isFilledOut() {
        return !editText.getText().toString().isEmpty();
    }
}
