/*
 * Displays a location field's name and chosen place, or "Tap to select", and takes a new place
 * from the location search result. A returned VelvotiaLocation is kept in the widget, written into
 * the bound field and shown by its display name. addWidgetDataToDynamicField copies the widget's
 * location into the resolved field.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.LocationDynamicField;
import com.velvotia.partytap.model.VelvotiaLocation;

public class LocationDynamicWidget extends DynamicWidget<LocationDynamicField> {

    private static final String TAG = "LocationDynamic";
    /**
     * The request code this widget reacts to in deliverActivityResult.
     */
    public static int LOCATION_SEARCH_REQUEST = 11;
    private TextView name;
    private TextView value;

    private VelvotiaLocation velvotiaLocation;

    public LocationDynamicWidget(Context context, LocationDynamicField field) {
        super(context, field);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_location, null);
        name = (TextView) view.findViewById(R.id.widget_name);
        value = (TextView) view.findViewById(R.id.widget_value);
        name.setText(field.getDisplayName());
        if (field.getVelvotiaLocation() != null) {
            // A stored location seeds the widget, so resolving without a new pick keeps it.
            velvotiaLocation = field.getVelvotiaLocation();
            value.setText(field.getVelvotiaLocation().getDisplayName());
        } else {
            value.setText("Tap to select");
        }
        addView(view);
    }

    @Override
    public void deliverActivityResult(int requestCode, int resultCode, Intent data) {
        super.deliverActivityResult(requestCode, resultCode, data);
        // Handles only LOCATION_SEARCH_REQUEST (11) with data. The result code is not checked.
        if (requestCode == LOCATION_SEARCH_REQUEST && data != null) {
            // The widget's location is replaced even when the extra is missing. The resolved field
            // then gets null, while the bound field and the label keep the old place.
            this.velvotiaLocation = data.getParcelableExtra("location");
            if (velvotiaLocation != null){
                getDynamicField().setVelvotiaLocation(velvotiaLocation);
                value.setText(velvotiaLocation.getDisplayName());
            }
        }
    }

    @Override
    protected void addWidgetDataToDynamicField(LocationDynamicField field) {
        super.addWidgetDataToDynamicField(field);
        Log.d(TAG, "added place details to dynamic field copy");
        field.setVelvotiaLocation(velvotiaLocation);
    }

    /**
     * Returns -1 when no location has been set.
     */
    public int getLocationId() {
        return velvotiaLocation!=null ? velvotiaLocation.getLocationId() : -1;
    }
}
