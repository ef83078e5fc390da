/*
 * Checkbox labelled with the field's display name. Each toggle is written straight into the bound
 * field, and the checked state is also copied into the resolved field.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.FlagDynamicField;

public class FlagDynamicWidget extends DynamicWidget<FlagDynamicField> {

    private CheckBox checkBox;

    public FlagDynamicWidget(Context context, FlagDynamicField dynamicField) {
        super(context, dynamicField);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_flag_dynamic, null);
        checkBox = (CheckBox) view.findViewById(R.id.flag_field_checkbox);
        checkBox.setText(dynamicField.getDisplayName());
        checkBox.setChecked(dynamicField.isChecked());
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Updates the bound field at once, so its state follows the checkbox even before
                // any resolved copy is made.
                FlagDynamicWidget.this.dynamicField.setChecked(b);
            }
        });
        addView(view);
    }

    /**
     * Does not call super, whose version is empty.
     */
    @Override
    protected void addWidgetDataToDynamicField(FlagDynamicField field) {
        field.setChecked(checkBox.isChecked());
    }
}
