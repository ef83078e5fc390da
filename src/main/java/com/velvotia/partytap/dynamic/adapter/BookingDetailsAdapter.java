/*
 * Supplies a fixed list of DynamicWidget views to an AdapterView such as a GridView, one item per
 * widget, in list order.
 */
package com.velvotia.partytap.dynamic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvotia.partytap.dynamic.widget.DynamicWidget;

import java.util.ArrayList;
import java.util.List;

public class BookingDetailsAdapter extends BaseAdapter {

    private List<DynamicWidget> widgets = new ArrayList<>();

    /**
     * Stores the given list by reference, replacing the field's initial empty list.
     */
    public BookingDetailsAdapter(List<DynamicWidget> widgets) {
        this.widgets = widgets;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The widget itself is returned as the item view and convertView is ignored, so no views
        // are recycled.
        return widgets.get(position);
    }

    @Override
    public int getCount() {
        return widgets.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
