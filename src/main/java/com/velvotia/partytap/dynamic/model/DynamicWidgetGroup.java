/*
 * A titled, ordered list of DynamicWidget views. DynamicFragment turns a non-null title into a
 * header, while DynamicGridViewFragment shows only the widgets.
 */
package com.velvotia.partytap.dynamic.model;

import com.velvotia.partytap.dynamic.widget.DynamicWidget;

import java.util.ArrayList;
import java.util.List;

public class DynamicWidgetGroup {

    private String title;
    private List<DynamicWidget> dynamicWidgets = new ArrayList<>();

    public DynamicWidgetGroup() {

    }

    public DynamicWidgetGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, so changes made by the caller change the group.
     */
    public List<DynamicWidget> getDynamicWidgets() {
        return dynamicWidgets;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addDynamicWidget(DynamicWidget dynamicWidget) {
        this.dynamicWidgets.add(dynamicWidget);
    }
}
