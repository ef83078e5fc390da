/*
 * Base FrameLayout for widgets bound to one DynamicField. Subclasses inflate their views and react
 * to picker results in deliverActivityResult. They write user input into a copy of the field in
 * addWidgetDataToDynamicField, which getResolvedField calls.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.velvotia.partytap.dynamic.model.DynamicField;

public class DynamicWidget<T extends DynamicField> extends FrameLayout {

    protected T dynamicField;

    public DynamicWidget(Context context, T dynamicField) {
        super(context);
        this.dynamicField = dynamicField;
    }

    /**
     * Clones the bound field and copies its data into the clone. It then lets the subclass
     * overwrite the clone with widget state, so the caller gets a separate field object.
     */
    public DynamicField getResolvedField() {
        DynamicField resolvedField = dynamicField.cloneField();
        dynamicField.copyInto(resolvedField);
        // This unchecked cast depends on cloneField returning an instance of the widget's own
        // field type.
        addWidgetDataToDynamicField((T) resolvedField);
        return resolvedField;
    }

    protected void addWidgetDataToDynamicField(T field) { }

    public T getDynamicField() { return dynamicField; }

    /**
     * Makes the whole widget clickable. Fields reported by isReadyOnly get no listener.
     */
    public void setWidgetClickListener(OnWidgetClickListener listener) {
        if (!dynamicField.isReadyOnly()) {
            this.setClickable(true);
            this.setOnClickListener(view -> listener.onWidgetClick(DynamicWidget.this));
        }
    }

    public void deliverActivityResult(int requestCode, int resultCode, Intent data) { }

    /*
    * whether the field has been filled out correctly
    */
    public boolean isFilledOut() {
        return true;
    }
}
