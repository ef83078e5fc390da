/*
 * Edits a decimal count: the field's count is shown when above zero, and the typed text is parsed
 * into the resolved field as a Double.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.DecimalDynamicField;

public class DecimalDynamicWidget extends DynamicWidget<DecimalDynamicField> {

    private EditText editText;

    public DecimalDynamicWidget(Context context, DecimalDynamicField field) {
        super(context, field);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_count_dynamic, null);
        editText = (EditText) view.findViewById(R.id.dynamic_edit_count_value);
        TextView name = (TextView) view.findViewById(R.id.widget_name);
        name.setText(field.getDisplayName());
        // A count of zero or less leaves the box empty, so isFilledOut reports false until the
        // user types something.
        if (field.getCount() > 0) {
            editText.setText(String.valueOf(field.getCount()));
        }
        // The number class without the signed flag accepts digits and a decimal point but no minus
        // sign.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(view);
    }

    @Override
    protected void addWidgetDataToDynamicField(DecimalDynamicField field) {
        super.addWidgetDataToDynamicField(field);
        Double count = new Double(0);
        try {
            // Text that does not parse, such as "" or ".", throws and leaves 0. "2.5" gives 2.5.
            count = Double.valueOf(editText.getText().toString());
        }catch (NumberFormatException e) {
            // not a number: keep 0
        }
        field.setCount(count);
    }

    @Override
    public boolean isFilledOut() {
        // Any non-empty text counts, including "." which resolves to 0.
        return !editText.getText().toString().isEmpty();
    }
}
