/*
 * Lists locations with their display name and first address line, and puts a check icon on each
 * row whose location id equals the current selected id. A tap makes that location the selected
 * one, redraws all rows so the old check clears, and then reports the location through
 * OnLocationSelectedListener.
 */
package com.velvotia.partytap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.VelvotiaLocation;

import java.util.ArrayList;

public class PlaceChooseAdapter extends RecyclerView.Adapter<PlaceChooseAdapter.ViewHolder> {

    private ArrayList<VelvotiaLocation> locations;
    /**
     * Location id of the checked row. The -1 initializer is always replaced by the constructor
     * argument, and a value that no location carries leaves every row unchecked.
     */
    private int selectedId = -1;
    private OnLocationSelectedListener onLocationSelectedListener;

    public PlaceChooseAdapter(@NonNull ArrayList<VelvotiaLocation> locations, int selectedId, @NonNull OnLocationSelectedListener onLocationSelectedListener) {
        this.locations = locations;
        this.onLocationSelectedListener = onLocationSelectedListener;
        this.selectedId = selectedId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_location_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final VelvotiaLocation location = locations.get(position);
        holder.name.setText(location.getDisplayName());
        holder.address.setText(location.getAddressLine1());

        // Every bind sets one of the two icons, so recycled rows drop a stale check.
        if (location.getLocationId() == selectedId) {
            holder.icon.setImageResource(R.drawable.ic_check_select);
        } else {
            holder.icon.setImageResource(R.drawable.ic_check_deselect);
        }

        holder.itemView.setOnClickListener(view -> {
            // selectedId is updated before the full refresh so the rebind already sees the new
            // choice; the listener runs last, after the rows are marked.
            selectedId = location.getLocationId();
            notifyDataSetChanged();
            onLocationSelectedListener.onLocationSelected(location);
        });

    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, address;
        ImageView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.choose_location_name);
            address = (TextView) itemView.findViewById(R.id.choose_location_address);
            icon = (ImageView) itemView.findViewById(R.id.choose_locaiton_icon);
        }
    }

    public interface OnLocationSelectedListener {
        void onLocationSelected(VelvotiaLocation location);
    }

}
