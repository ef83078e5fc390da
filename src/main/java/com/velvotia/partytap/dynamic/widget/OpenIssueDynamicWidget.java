/*
 * Edits a field group made of two issue choices and a late-arrival count through an inflated issue
 * view. Members of the group are looked up by key, trying the service key first and the requester
 * key second. The constructor loads stored answers into the view. Both addWidgetDataToDynamicField
 * and getResolvedField copy the view's late and no-show states into choices 0 and 1, and its count
 * into the count field, before handing over to the base class.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.CountDynamicField;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.DynamicFieldGroup;
import com.velvotia.partytap.dynamic.model.ListDynamicField;
import com.velvotia.partytap.dynamic.widget.view.CountView;
import com.velvotia.partytap.dynamic.widget.view.OpenIssueView;
import com.velvotia.partytap.model.ListChoice;

public class OpenIssueDynamicWidget extends DynamicWidget<DynamicFieldGroup> {

    private OpenIssueView openIssueView;

    public OpenIssueDynamicWidget(Context context, DynamicFieldGroup dynamicField) {
        super(context, dynamicField);

        View view = LayoutInflater.from(context).inflate(R.layout.widget_open_issue, null);
        openIssueView = (OpenIssueView)view.findViewById(R.id.open_issue_view);
        addView(view);

        // Shows the answers the group already holds: both issue choices and a late count that was
        // set; without one the count keeps the view's own start.
        ((CheckBox) view.findViewById(R.id.late_checkbox)).setChecked(getServicesIssues().getListChoices().get(0).isSelected());
        ((CheckBox) view.findViewById(R.id.no_show_checkbox)).setChecked(getServicesIssues().getListChoices().get(1).isSelected());
        if (getIssueLateArrival().getCount() > 0) {
            ((CountView) view.findViewById(R.id.late_count_view)).setCount(getIssueLateArrival().getCount());
        }
    }

    /**
     * The lookups read from getDynamicField(), so the answers are written into that group; the
     * dynamicField argument is only passed on to the base class.
     */
    @Override
    protected void addWidgetDataToDynamicField(DynamicFieldGroup dynamicField) {
        super.addWidgetDataToDynamicField(dynamicField);
        ListDynamicField listDynamicField = getServicesIssues();
        listDynamicField.getListChoices().get(0).setSelected(openIssueView.isLateChecked());
        listDynamicField.getListChoices().get(1).setSelected(openIssueView.isNoShowChecked());
        getIssueLateArrival().setCount(openIssueView.getCount());
    }

    /**
     * Writes the current view state first, so the base class resolves the answers on screen rather
     * than those loaded at construction.
     */
    @Override
    public DynamicField getResolvedField() {
        ListDynamicField listDynamicField = getServicesIssues();
        listDynamicField.getListChoices().get(0).setSelected(openIssueView.isLateChecked());
        listDynamicField.getListChoices().get(1).setSelected(openIssueView.isNoShowChecked());
        getIssueLateArrival().setCount(openIssueView.getCount());
        return super.getResolvedField();
    }

    /**
     * Returns the count under the service key, else the one under the requester key, else null; an
     * entry of another type fails the cast.
     */
    private CountDynamicField getIssueLateArrival() {
        CountDynamicField countDynamicField = (CountDynamicField)getDynamicField().getFields()
                .get("service_issue_late_arrival");
        if (countDynamicField == null) {
            countDynamicField = (CountDynamicField)getDynamicField().getFields()
                    .get("requester_issue_late_arrival");
        }
        return countDynamicField;
    }

    /**
     * Uses the same fallback as the count lookup: service key, then requester key, else null.
     */
    private ListDynamicField getServicesIssues() {
        ListDynamicField listDynamicField = (ListDynamicField)getDynamicField().getFields()
                .get("service_issues");
        if (listDynamicField == null) {
            listDynamicField = (ListDynamicField)getDynamicField().getFields()
                    .get("requester_issues");
        }
        return listDynamicField;
    }

}
