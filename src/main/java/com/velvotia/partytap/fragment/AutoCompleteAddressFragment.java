/*
 * Collects a postal address for registration. Tapping or focusing the search view starts
 * PlaceSearchActivity for a result. On RESULT_OK the returned place is sent to PlacesServer for
 * details, which are copied into the address fields before the hidden fields holder is shown; any
 * other result just shows the empty fields for manual entry. Callers then use isFilledOut to check
 * the required fields and setPersonalInfo to copy the values out. Both read EditTexts found in
 * onViewCreated, so they need the view to exist first.
 */
package com.velvotia.partytap.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.PlaceSearchActivity;
import com.velvotia.partytap.dataManager.placesserver.PlacesServer;
import com.velvotia.partytap.model.placesearch.Place;
import com.velvotia.partytap.model.placesearch.PlaceDetails;
import com.velvotia.partytap.model.placesearch.PlaceDetailsResult;
import com.velvotia.partytap.provider.model.RegPersonalInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Fragment that allows a user to select their address via
 * a place search.
 */
public class AutoCompleteAddressFragment extends Fragment {

    /**
     * Form fields read by setPersonalInfo; place details fill all but address2, which the user
     * types.
     */
    private EditText address1, address2, city, state, zip;
    /**
     * Result of the latest details lookup, replaced on each successful search.
     */
    private PlaceDetails selectedPlaceDetails;
    private TextView searchButton;
    private LinearLayout fieldsHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the layout's root layout_ attributes are not applied against the
        // container.
        return inflater.inflate(R.layout.auto_complete_address_field, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // View initialization
        address1 = (EditText)view.findViewById(R.id.address1);
        address2 = (EditText) view.findViewById(R.id.address2);
        city = (EditText) view.findViewById(R.id.city);
        state = (EditText) view.findViewById(R.id.state);
        zip = (EditText) view.findViewById(R.id.zipcode);

        // Clickable view that triggers the PlaceSearchActivity
        searchButton = (TextView) view.findViewById(R.id.auto_complete_search);

        // Fields Holder that we initialize as hidden
        fieldsHolder = (LinearLayout) view.findViewById(R.id.auto_complete_fields_holder);
        // Stays hidden until a search returns or is abandoned, so the user starts from the place
        // search.
        fieldsHolder.setVisibility(View.GONE);

        // setting click listener that opens the PlaceSearchActivity
        searchButton.setClickable(true);
        // Gaining focus opens the search too, so it starts whether a tap delivers focus or a
        // click.
        searchButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    startPlaceSearchActivity();
                }
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlaceSearchActivity();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("AutoComplete", "Activity Created");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed search with data triggers a lookup; a cancelled search, such as the
        // user pressing back with RESULT_CANCELED, falls to the else branch and shows the fields
        // empty.
        if(requestCode == PlaceSearchActivity.PLACE_SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Results are observed on the main thread because populateFields writes to the views.
            Place place = data.getParcelableExtra("place");

            // Fetch the place details from the server

            PlacesServer.getPlacesServer().getPlaceDetails(place)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PlaceDetailsResult>() {
                        @Override
                        public void call(PlaceDetailsResult detailsResult) {
                            // once we have the detailed, populate the fields
                            populateFields(detailsResult);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the error is only printed, and the fields holder keeps
                            // its current visibility.
                            throwable.printStackTrace();
                        }
                    });
        } else {
            // If nothing was selected, then just show the fields holder
            fieldsHolder.setVisibility(View.VISIBLE);
        }
    }

    private void startPlaceSearchActivity() {
        // Started from the fragment so the result comes back to this fragment's onActivityResult
        // with the matching request code.
        Intent intent = new Intent(getContext(), PlaceSearchActivity.class);
        startActivityForResult(intent, PlaceSearchActivity.PLACE_SEARCH_REQUEST_CODE);
    }

    private void populateFields(PlaceDetailsResult results) {
        // Existing field text is overwritten; address2 keeps whatever the user typed.
        selectedPlaceDetails = results.getResult();

        fieldsHolder.setVisibility(View.VISIBLE);
        address1.setText(selectedPlaceDetails.getAddress1());
        city.setText(selectedPlaceDetails.getCity());
        state.setText(selectedPlaceDetails.getState());
        zip.setText(selectedPlaceDetails.getZipCode());
    }

    public void setPersonalInfo(RegPersonalInfo regPersonalInfo) {
        // Values are trimmed, so leading or trailing spaces never reach the registration info.
        regPersonalInfo.setAddress1(address1.getText().toString().trim());
        regPersonalInfo.setAddress2(address2.getText().toString().trim());
        regPersonalInfo.setCity(city.getText().toString().trim());
        regPersonalInfo.setState(state.getText().toString().trim());
        regPersonalInfo.setZip(zip.getText().toString().trim());
    }

    /**
     * The check uses the untrimmed text, so a field holding only spaces counts as filled.
     */
    public boolean isFilledOut() {
        // All fields except address2 are required to be filled out.
        return !((address1.getText().toString().isEmpty()) || city.getText().toString().isEmpty()
                || state.getText().toString().isEmpty() || zip.getText().toString().isEmpty());
    }

    public String getZip() {
        // Returns the raw, untrimmed text.
        return zip.getText().toString();
    }
}
