/*
 * Shows the predictions of one PlaceSearchResult as rows holding each place's description, and
 * hands the tapped Place to OnPlaceClickListener without keeping any selection of its own.
 */
package com.velvotia.partytap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.placesearch.Place;
import com.velvotia.partytap.model.placesearch.PlaceSearchResult;

public class PlaceSearchAdapter extends RecyclerView.Adapter<PlaceSearchAdapter.ViewHolder> {

    /**
     * Rows and the item count are read from this result's prediction list on every call, so
     * replacing the result or changing its list needs a notify call before the view shows the
     * change.
     */
    PlaceSearchResult placeSearchResult;
    private OnPlaceClickListener onPlaceClickListener;

    public PlaceSearchAdapter(@NonNull PlaceSearchResult placeSearchResult, @NonNull OnPlaceClickListener onPlaceClickListener) {
        this.onPlaceClickListener = onPlaceClickListener;
        this.placeSearchResult = placeSearchResult;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.place_search_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Place place = placeSearchResult.getPredictions().get(position);
        holder.address.setText(place.getDescription());
        // The listener receives the Place captured when this row was bound.
        holder.itemView.setOnClickListener((view) -> {
            onPlaceClickListener.onPlaceClick(place);
        });
    }

    @Override
    public int getItemCount() {
        return placeSearchResult.getPredictions().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView address;

        public ViewHolder(View itemView) {
            super(itemView);
            address = (TextView) itemView.findViewById(R.id.title);

        }
    }

    public interface OnPlaceClickListener {
        void onPlaceClick(Place place);
    }

}
