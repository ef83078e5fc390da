/*
 * Callback that receives the DynamicWidget a click was reported for.
 */
package com.velvotia.partytap.dynamic.widget;

public interface OnWidgetClickListener {

    public void onWidgetClick(DynamicWidget widget);
}
