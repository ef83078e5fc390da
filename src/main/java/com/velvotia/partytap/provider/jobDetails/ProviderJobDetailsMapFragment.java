/*
 * Inflates a layout holding a child map fragment and asks it for the map asynchronously.
 * onMapReady and setViewModel each store their half and call displayLocation, which returns early
 * until the other half has arrived. Every later call to either method clears the map and draws it
 * again.
 */
package com.velvotia.partytap.provider.jobDetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvotia.partytap.R;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.viewmodel.ProviderJobDetailsViewModel;

/**
 * Map on the provider's job details screen: one marker at the job's location, with the camera on
 * it. The map and the view model can arrive in either order; whichever comes last draws.
 */
public class ProviderJobDetailsMapFragment extends Fragment implements OnMapReadyCallback {

    private GoogleMap googleMap;
    private ProviderJobDetailsViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_provider_job_details_map, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up in the child manager because the map fragment is nested in this fragment's
        // layout; getMapAsync later calls onMapReady with the map.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.provider_map_fragment);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        displayLocation();
    }

    /**
     * Called again each time the job details are rebuilt; the map is redrawn from scratch.
     */
    public void setViewModel(ProviderJobDetailsViewModel viewModel) {
        this.viewModel = viewModel;
        displayLocation();
    }

    private void displayLocation() {
        if (googleMap == null || viewModel == null) {
            return;
        }
        // Clearing first stops repeated calls from stacking markers: after three setViewModel
        // calls there is still one marker.
        googleMap.clear();

        VelvotiaLocation location = viewModel.getLocation();
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(location.getLatLng()).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
        // The title is set before showInfoWindow, so the bubble opens showing the name, or the
        // first address line when there is no name.
        marker.setTitle(location.getDisplayName());
        marker.showInfoWindow();

        // Bounds around a single point, so newLatLngBounds centres the camera on the marker, with
        // 160 pixels of padding.
        LatLngBounds bounds = new LatLngBounds.Builder().include(marker.getPosition()).build();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 160));
    }
}
