/*
 * Shows a titled group of up to three radio buttons labelled from a list field's choices and
 * writes the checked one back as selected. Buttons beyond the number of choices are removed, so
 * radio1, radio2 and radio3 map to choices 0, 1 and 2. addWidgetDataToDynamicField rebuilds the
 * choice list as copies and then calls getSelectedChoice, whose side effect sets selectedIndex for
 * the flagging step.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.ListDynamicField;
import com.velvotia.partytap.model.ListChoice;

import java.util.ArrayList;

public class RadioDynamicWidget extends DynamicWidget<ListDynamicField> {

    private RadioGroup radioGroup;
    /**
     * Index set by getSelectedChoice; it is -1 until a checked button is first resolved.
     */
    private int selectedIndex = -1;

    public RadioDynamicWidget(Context context, ListDynamicField dynamicField, boolean isBlackBackground) {
        super(context, dynamicField);

        View view = LayoutInflater.from(context).inflate(R.layout.widget_radio_dynamic, null);
        radioGroup = (RadioGroup)view.findViewById(R.id.widget_radio_group);

        TextView title = (TextView)view.findViewById(R.id.title);
        title.setText(dynamicField.getDisplayName());

        RadioButton radioButton1 = (RadioButton)view.findViewById(R.id.radio1);
        RadioButton radioButton2 = (RadioButton)view.findViewById(R.id.radio2);
        RadioButton radioButton3 = (RadioButton)view.findViewById(R.id.radio3);

        // The title and all three labels are whitened before any button is removed.
        if (isBlackBackground) {
            title.setTextColor(getResources().getColor(R.color.white));
            radioButton1.setTextColor(getResources().getColor(R.color.white));
            radioButton2.setTextColor(getResources().getColor(R.color.white));
            radioButton3.setTextColor(getResources().getColor(R.color.white));
        }

        // Example: two choices label radio1 and radio2 and remove radio3, while an empty list
        // leaves no buttons. Only the first three choices get a button.
        if (dynamicField.getListChoices().size() > 0) {
            radioButton1.setText(dynamicField.getListChoices().get(0).getName());
        } else {
            radioGroup.removeView(radioButton1);
        }

        if (dynamicField.getListChoices().size() > 1) {
            radioButton2.setText(dynamicField.getListChoices().get(1).getName());
        } else {
            radioGroup.removeView(radioButton2);
        }

        if (dynamicField.getListChoices().size() > 2) {

            radioButton3.setText(dynamicField.getListChoices().get(2).getName());
        } else {
            radioGroup.removeView(radioButton3);
        }

        addView(view);

        // Clicks belong to the buttons, not to the widget container.
        setClickable(false);
    }

    /**
     * Maps the checked id to an index: radio3 gives 2 and the third choice. With none checked it
     * returns null and keeps the old selectedIndex.
     */
    public ListChoice getSelectedChoice() {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radio1:
                selectedIndex = 0;
                break;
            case R.id.radio2:
                selectedIndex = 1;
                break;
            case R.id.radio3:
                selectedIndex = 2;
                break;
            default:
                return null;
        }

        return dynamicField.getListChoices().get(selectedIndex);
    }

    @Override
    public DynamicField getResolvedField() {
        return (ListDynamicField)super.getResolvedField();
    }

    @Override
    protected void addWidgetDataToDynamicField(ListDynamicField dynamicField) {
        super.addWidgetDataToDynamicField(dynamicField);

        ArrayList<ListChoice> selectedChoices = new ArrayList<>();
        // Each copy keeps the source choice's name, id and selected flag.
        for (ListChoice choice : getDynamicField().getListChoices()) {
            selectedChoices.add(new ListChoice(choice.getName(), choice.getId(), choice.isSelected()));
        }
        // Need to reset choices each time to remove previous selected fields
        dynamicField.setListChoices(selectedChoices);

        // getSelectedChoice sets selectedIndex as a side effect, and the next line indexes with
        // it.
        if (getSelectedChoice() != null) {
            dynamicField.getListChoices().get(selectedIndex).setSelected(true);
        }
    }

    /**
     * A value of -1 from the group means nothing is checked.
     */
    @Override
    public boolean isFilledOut() {
        return radioGroup.getCheckedRadioButtonId() >= 0;
    }
}
