/*
 * Backs a grid with a list it keeps by reference, so changes to that list appear after
 * notifyDataSetChanged. Cell views are reused, and every label is reset on each call, so a
 * recycled cell never keeps an earlier staff entry's data.
 */
package com.velvotia.partytap.requester.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.requester.model.Staff;

import java.util.List;

/**
 * One grid cell per staff type: its name, its price and, once chosen, how many are booked.
 */
public class StaffAdapter extends BaseAdapter {

    private Context context;
    private List<Staff> staffs;

    public StaffAdapter(Context context, List<Staff> staffs) {
        this.context = context;
        this.staffs = staffs;
    }

    @Override
    public int getCount() {
        return staffs.size();
    }

    @Override
    public Staff getItem(int position) {
        return staffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The staff id is also the item id, so click callbacks receive it directly.
        return staffs.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_staff_grid, parent, false);
        }
        Staff staff = staffs.get(position);
        ((TextView) convertView.findViewById(R.id.staff_name)).setText(staff.name);
        ((TextView) convertView.findViewById(R.id.staff_cost)).setText(staff.cost);
        TextView quantity = convertView.findViewById(R.id.staff_quantity);
        quantity.setText(String.valueOf(staff.quantity));
        // INVISIBLE rather than GONE keeps the badge's space, so cells with and without a count
        // have the same layout; a quantity of 0 or less hides the badge.
        quantity.setVisibility(staff.quantity > 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
