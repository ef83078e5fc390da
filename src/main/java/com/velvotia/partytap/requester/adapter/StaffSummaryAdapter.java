/*
 * Lists the staff types picked for a booking, each with its quantity, arrival time, extras and
 * estimated total, and lets the user raise or lower each quantity with plus and minus buttons. A
 * tap writes the new count both to the row's text and to the shared Staff object. It then
 * recomputes the row total from the quantity, the per-choice cost in Config and the duration given
 * through setMinutes, and passes the whole list to OnStaffChanged. setListener must be called
 * before any button is tapped, because the click handlers call the listener directly.
 */
package com.velvotia.partytap.requester.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.model.attribute.DateTimeAttribute;
import com.velvotia.partytap.requester.model.Staff;
import com.velvotia.partytap.util.Util;

import java.util.ArrayList;

public class StaffSummaryAdapter extends RecyclerView.Adapter<StaffSummaryAdapter.ViewHolder> {



    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, description, quantity, arrivalTime, extras;
        ImageView plusImageButton;
        ImageView minusImageButton;

        public ViewHolder(View convertView) {
            super(convertView);
            this.title = convertView.findViewById(R.id.title);
            this.description = convertView.findViewById(R.id.desc);
            this.quantity = convertView.findViewById(R.id.quantity);
            this.plusImageButton = convertView.findViewById(R.id.add_image);
            this.minusImageButton = convertView.findViewById(R.id.remove_image);
            this.arrivalTime = convertView.findViewById(R.id.tv_arrival_time);
            this.extras = convertView.findViewById(R.id.tv_extras);


        }
    }


    private ArrayList<Staff> staffs = new ArrayList<>();
    /**
     * Booking length in minutes, 60 until setMinutes is called. Rows already bound keep their old
     * totals until they are rebound or tapped.
     */
    private int minutes = 60;
    private OnStaffChanged listener;

    public StaffSummaryAdapter(ArrayList<Staff> staffs) {
        this.staffs = staffs;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setListener(OnStaffChanged listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final ViewHolder finalHolder = holder;
        final Staff staff = staffs.get(position);

        finalHolder.title.setText(staff.name);
        finalHolder.description.setText("Est. Total: $"+getTotalCostForPosition(position));
        finalHolder.quantity.setText(staff.quantity + "");
        // The cast expects the staff's dateTime to be a DateTimeAttribute; its value is shown in
        // twelve-hour form.
        finalHolder.arrivalTime.setText(Util.getTwelveHourDateString(((DateTimeAttribute)staff.dateTime).getDateTime()));
        // The extras text is set only when an extra is present.
        if(staff.extra != null)
            finalHolder.extras.setText(staff.extra.toString());

        finalHolder.plusImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the text view rather than from staff.quantity. Both
                // hold the same number after a bind and after each tap.
                int current = Integer.parseInt(finalHolder.quantity.getText().toString());
                finalHolder.quantity.setText((current + 1) + "");
                staff.quantity = current + 1;
                finalHolder.description.setText("Est. Total: $"+getTotalCostForPosition(position));
                listener.onStaffQuantityChanged(staffs);
            }
        });


        finalHolder.minusImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = Integer.parseInt(finalHolder.quantity.getText().toString());
                // The quantity stops at zero. Tapping minus at zero still calls the listener, with
                // the list unchanged.
                if (current != 0) {
                    finalHolder.quantity.setText((current - 1) + "");
                    staff.quantity = current - 1;
                    finalHolder.description.setText("Est. Total: $"+getTotalCostForPosition(position));

                }
                listener.onStaffQuantityChanged(staffs);
            }
        });


    }

    private float getTotalCostForPosition(int position){
        Staff staff = staffs.get(position);

        // minutes/60 is integer division, so a 150-minute booking counts as 2 hours: 3 staff at a
        // cost of 25 give 3 * 25 * 2 = 150. Any booking under 60 minutes gives a total of 0.
        float totalCost = staff.quantity * Config.getCostForListChoice(staff.id) * (minutes/60);

        return totalCost;
    }

    @Override
    public int getItemCount() {

        return staffs.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public interface OnStaffChanged{
        void onStaffQuantityChanged(ArrayList<Staff> staffs);
    }
}
