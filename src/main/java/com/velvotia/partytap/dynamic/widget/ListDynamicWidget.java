/*
 * Displays a list field's name and a summary of its chosen options, keeping a private copy of the
 * choices for picker results to update. deliverActivityResult matches the result's attribute id to
 * this field and marks as selected the copies whose ids are selected in the returned list. It then
 * redraws the summary. addWidgetDataToDynamicField puts the copies into the resolved field.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.ListDynamicField;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.ListChoice;
import com.velvotia.partytap.util.Util;

import java.util.ArrayList;

public class ListDynamicWidget extends DynamicWidget<ListDynamicField> {

    private TextView name;
    private TextView value;
    private ArrayList<ListChoice> selections;

    public ListDynamicWidget(Context context, ListDynamicField listDynamicField, boolean whiteName ) {
        super(context, listDynamicField);
        // New ListChoice objects, so selection changes here do not reach the field's choices. A
        // DescriptionListChoice stays one, keeping the value a guest range is sent as.
        selections = new ArrayList<ListChoice>();
        for(ListChoice choice: listDynamicField.getListChoices()) {
            selections.add(choice instanceof DescriptionListChoice ? new DescriptionListChoice(choice.getName(), choice.getId(),
                    choice.isSelected(), ((DescriptionListChoice) choice).getDescription(), ((DescriptionListChoice) choice).getValue())
                    : new ListChoice(choice));
        }
        View view = LayoutInflater.from(context).inflate(R.layout.widget_list_dynamic, null);
        name = (TextView) view.findViewById(R.id.widget_name);
        value = (TextView) view.findViewById(R.id.widget_value);
        if (whiteName) {
            value.setTextColor(getResources().getColor(R.color.white));
        }
        name.setText(listDynamicField.getDisplayName());
        // The first summary is built from the field's own choices, which match the copies at this
        // point.
        value.setText(Util.getStringValueOfChoiceList(listDynamicField.getListChoices(), listDynamicField.isMultiSelect()));
        addView(view);
    }

    /**
     * Clears every copied choice, then re-selects it if any selected entry in newList has the same
     * id. Ids that exist only in newList are ignored. With copies 1, 2, 3 and a result selecting 2
     * and 7, only 2 ends up selected.
     */
    public void updateSelection(ArrayList<ListChoice> newList) {
        for (ListChoice old: selections) {
            old.setSelected(false);
            for (ListChoice newC: newList) {
                if (newC.isSelected() && newC.getId() == old.getId()) {
                    old.setSelected(true);
                }
            }
        }
    }

    @Override
    public void deliverActivityResult(int requestCode, int resultCode, Intent data) {
        super.deliverActivityResult(requestCode, resultCode, data);
        // Results for other list widgets are told apart by attribute id. A missing extra or no data
        // (a cancelled picker) gives -1.
        int attribute_id = data != null ? data.getIntExtra("attribute_id", -1) : -1;
        if (attribute_id == getDynamicField().getAttributeId()) {
            updateSelection(data.getParcelableArrayListExtra("list_choices"));
        }
        // The summary is rebuilt from the copies after every delivered result, matching or not.
        value.setText(Util.getStringValueOfChoiceList(selections, dynamicField.isMultiSelect()));
    }

    @Override
    protected void addWidgetDataToDynamicField(ListDynamicField field) {
        // The multi-select flag comes from the bound field, and the choices come from the widget's
        // copies.
        field.setMultiSelect(getDynamicField().isMultiSelect());
        field.setListChoices(selections);
    }

    public ArrayList<ListChoice> getListChoices() {
        return selections;
    }

    /**
     * Delegates unchanged to the base resolution.
     */
    @Override
    public DynamicField getResolvedField() {
        return super.getResolvedField();
    }

    /**
     * True when at least one copied choice is selected. An empty choice list gives false.
     */
    @Override
    public boolean isFilledOut() {
        for(ListChoice choice: selections) {
            if(choice.isSelected()) {
                return true;
            }
        }
        return false;
    }
}
