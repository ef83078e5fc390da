/*
 * Shows the same dynamic fields as DynamicFieldsPresenter but with display-only widgets: it
 * inherits setup, result routing and value reading, and changes only which widget each field gets.
 * attachDynamicFragment calls createDynamicWidget through the object, so the override here decides
 * every widget this presenter builds.
 */
package com.velvotia.partytap.dynamic.presenter;

import android.content.Context;

import com.velvotia.partytap.dynamic.model.CountDynamicField;
import com.velvotia.partytap.dynamic.model.DateTimeDynamicField;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.DynamicWidgetGroup;
import com.velvotia.partytap.dynamic.model.ImageDynamicField;
import com.velvotia.partytap.dynamic.model.MultipleDynamicField;
import com.velvotia.partytap.dynamic.widget.CountDurationDynamicWidget;
import com.velvotia.partytap.dynamic.widget.DateDynamicWidget;
import com.velvotia.partytap.dynamic.widget.DateTimeDynamicWidget;
import com.velvotia.partytap.dynamic.widget.DynamicWidget;
import com.velvotia.partytap.dynamic.widget.ImageDynamicWidget;
import com.velvotia.partytap.dynamic.widget.readonly.TextReadOnlyWidget;
import com.velvotia.partytap.model.attribute.RealmAttributes;
import com.velvotia.partytap.model.request.Request;

import java.util.List;

public class ReadOnlyDynamicFieldsPresenter extends DynamicFieldsPresenter {

    public ReadOnlyDynamicFieldsPresenter(RealmAttributes realmAttributes) {
        super(realmAttributes);
    }

    public ReadOnlyDynamicFieldsPresenter(List<DynamicField> dynamicFields) {
        super(dynamicFields);
    }

    protected void sortAndCreateWidgets(List<DynamicWidgetGroup> groups, List<DynamicField> dynamicFields, Request request) {
        final DynamicWidgetGroup group = new DynamicWidgetGroup();
        group.setTitle(null);
        for (DynamicField field : dynamicFields) {
            if (field.isDisplay()) {
                group.addDynamicWidget(createDynamicWidget(field, dynamicFragment.getContext()));
            }
        }
        groups.add(group);
    }

    @Override
    public DynamicWidget createDynamicWidget(DynamicField field, Context context) {
        if (field instanceof DateTimeDynamicField) {
            if (this.dateWidgetOnly) {
                DateDynamicWidget widget = new DateDynamicWidget(context, (DateTimeDynamicField) field, true, false);
                widget.setWidgetClickListener(this);
                return widget;
            } else {
                return new DateTimeDynamicWidget(context, (DateTimeDynamicField) field, true, false);
            }
        } else if (field instanceof MultipleDynamicField) {
            return new ImageDynamicWidget(context, (MultipleDynamicField) field, true);
        } else if (field instanceof ImageDynamicField) {
            return new ImageDynamicWidget(context, (ImageDynamicField) field, true);
        } else if (field.getType().equals("count")) {
            // Same duration rule as the editable presenter; other count fields, like every
            // unmatched field, fall through to TextReadOnlyWidget.
            if ((field.getName().equalsIgnoreCase("duration") || field.getName().equalsIgnoreCase("service_total_time")) && field.getWidgetType() == 10) {
                return new CountDurationDynamicWidget(context, (CountDynamicField) field, true);
            }
        }
        return new TextReadOnlyWidget(context, field);
    }
}
