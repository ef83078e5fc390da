/*
 * Fills a list shared with a PlaceChooseAdapter from the requester's saved places, and adds any
 * place picked in PlaceSearchActivity at its top once PlacesServer has resolved the place's
 * details. A tap in the adapter, or a finished search, goes through onLocationSelected, which is
 * the step that enables Next. Next writes the chosen location into the attribute and into
 * RequestProcessManager before calling the screen set by attachScreen.
 */
package com.velvotia.partytap.requester.staffselection.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.PlaceSearchActivity;
import com.velvotia.partytap.adapter.PlaceChooseAdapter;
import com.velvotia.partytap.dataManager.placesserver.PlacesServer;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.VelvotiaLocationAttribute;
import com.velvotia.partytap.model.placesearch.Place;
import com.velvotia.partytap.model.placesearch.PlaceDetails;
import com.velvotia.partytap.requester.staffselection.RequestProcessManager;
import com.velvotia.partytap.requester.staffselection.ViewPagerNextClickedCallback;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Request-flow page for the party's address: one of the requester's saved places, or a new one
 * found with the place search. Also the content of SelectAddressActivity (argument
 * "selected_location" = the location id to show as chosen).
 */
public class SelectAddressFragment extends Fragment implements PlaceChooseAdapter.OnLocationSelectedListener {

    private ViewPagerNextClickedCallback screen;
    private VelvotiaLocationAttribute attribute;
    private VelvotiaLocation selectedLocation;
    private ArrayList<VelvotiaLocation> locations = new ArrayList<>();
    private RecyclerView placeList;
    private View nextButton;

    public void attachScreen(ViewPagerNextClickedCallback screen) {
        this.screen = screen;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_address, container, false);
        attribute = (VelvotiaLocationAttribute) getArguments().getSerializable("attribute");
        // selectedLocation is kept on the fragment, so when only the view is rebuilt an earlier
        // pick wins over the argument; with neither, -1 is passed as the selected id.
        int selectedId = selectedLocation != null ? selectedLocation.getLocationId()
                : getArguments().getInt("selected_location", -1);

        placeList = view.findViewById(R.id.place_list);
        placeList.setLayoutManager(new LinearLayoutManager(getContext()));
        placeList.setAdapter(new PlaceChooseAdapter(locations, selectedId, this));

        nextButton = view.findViewById(R.id.next_button);
        // Next can only be pressed after a place has been chosen, either in this view or before
        // the view was rebuilt.
        nextButton.setEnabled(selectedLocation != null);
        nextButton.setOnClickListener(v -> {
            attribute.setVelvotiaLocation(selectedLocation);
            RequestProcessManager.getInstance().setSelectedLocation(selectedLocation);
            screen.onNextClicked(attribute);
        });

        view.findViewById(R.id.search_address).setOnClickListener(v ->
                startActivityForResult(new Intent(getContext(), PlaceSearchActivity.class),
                        PlaceSearchActivity.PLACE_SEARCH_REQUEST_CODE));

        // The saved places come after the view is returned; they are appended to the same list the
        // adapter holds, so notifying the adapter is enough to show them, and a failure is only
        // logged, leaving the list as it was.
        Server.getInstance().getPlaces().subscribe(places -> {
            locations.addAll(places);
            placeList.getAdapter().notifyDataSetChanged();
        }, Throwable::printStackTrace);
        return view;
    }

    @Override
    public void onLocationSelected(VelvotiaLocation location) {
        selectedLocation = location;
        nextButton.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, or one that returns no intent, leaves the list and the selection
        // unchanged.
        if (requestCode == PlaceSearchActivity.PLACE_SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Place place = data.getParcelableExtra("place");
            // The details are observed on the main thread because the callback swaps the
            // RecyclerView's adapter and enables a button.
            PlacesServer.getPlacesServer().getPlaceDetails(place)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(detailsResult -> {
                        VelvotiaLocation location = toLocation(detailsResult.getResult());
                        // The new place goes first, and a fresh adapter is built so that the
                        // selected id it starts with is this place's.
                        locations.add(0, location);
                        placeList.setAdapter(new PlaceChooseAdapter(locations, location.getLocationId(), this));
                        // Takes the same path as a tap, so the new place becomes selectedLocation
                        // and Next is enabled.
                        onLocationSelected(location);
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * A searched address is new to the server, so it has no location id yet.
     */
    private VelvotiaLocation toLocation(PlaceDetails details) {
        // Only the address lines, city, state, zip and coordinates are copied from the search
        // result.
        VelvotiaLocation location = new VelvotiaLocation();
        location.setAddressLine1(details.getAddress1());
        location.setAddressLine2(details.getAddress2());
        location.setCity(details.getCity());
        location.setState(details.getState());
        location.setZip(details.getZipCode());
        location.setLatLng(details.getLatitude(), details.getLongitude());
        return location;
    }
}
