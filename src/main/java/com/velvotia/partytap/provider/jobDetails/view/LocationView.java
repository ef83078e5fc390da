/*
 * Shows a job's location as three text lines plus a contact button, inflating its layout into
 * itself from every constructor. Callers fill the texts through setViewModel and wire the button
 * through setOnContactClickListener, in either order, because init has already found every child.
 */
package com.velvotia.partytap.provider.jobDetails.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.viewmodel.ProviderJobDetailsViewModel;

public class LocationView extends FrameLayout {
    private TextView locationName, locationAddress, locationPlace;
    private Button contactButton;

    public LocationView(Context context) {
        super(context);
        init();
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.location_view, this);
        locationName = (TextView) view.findViewById(R.id.location_name);
        locationAddress = (TextView) view.findViewById(R.id.location_address);
        locationPlace = (TextView) view.findViewById(R.id.location_place);
        contactButton = view.findViewById(R.id.contact);
        // INVISIBLE rather than GONE keeps the button's space in the layout for users who are not
        // requesters, and a listener attached later stays on a button that cannot be tapped.
        if(!PartyTapApplication.getUserManager().isRequester())
            contactButton.setVisibility(INVISIBLE);
    }

    public void setViewModel(ProviderJobDetailsViewModel viewModel){
       // The view model must return a location here, since its three getters are called straight
       // away.
       VelvotiaLocation location = viewModel.getLocation();
       locationName.setText(location.getDisplayName());
       locationAddress.setText(location.getFullAddress());
       locationPlace.setText(location.getPlace());
    }

    public void setOnContactClickListener(View.OnClickListener listener){
        contactButton.setOnClickListener(listener);
    }
}
