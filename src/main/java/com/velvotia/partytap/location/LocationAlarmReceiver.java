/*
 * Reports the device position to the server from broadcasts. A broadcast carrying a "location"
 * extra is forwarded directly. Any other broadcast, while no client exists, builds and connects a
 * shared GoogleApiClient whose connect callback reads the fused last known location. Both paths
 * end in sendLocationDataToServer, which posts only when the user is logged in and has moved more
 * than Config.distanceLimitInMeters from the last position the server accepted, stored under the
 * "lat"/"lon" keys.
 */
package com.velvotia.partytap.location;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.manager.Config;

import rx.functions.Action1;

public class LocationAlarmReceiver extends BroadcastReceiver {

    /**
     * Static, so it outlives a single receiver instance; while it is non-null, broadcasts without
     * a location extra do nothing.
     */
    static GoogleApiClient mGoogleApiClient;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i("LocationAlarm", "sending location to stratus");
        if (intent.hasExtra("location")) {
            //received Location update
            Log.i("LocationAlarm", "got location changed event");

            Location location = (Location)intent.getParcelableExtra("location");
            Log.i("LocationAlarm", "sent " + location.getLatitude() + ", "+location.getLongitude() + " to server");

            if (PartyTapApplication.getUserManager().isLoggedIn()) {
                sendLocationDataToServer(context, location.getLatitude(), location.getLongitude());

            }
        }
        else if (mGoogleApiClient == null){
            buildGoogleApiClient(context);

        }



    }


    protected synchronized void buildGoogleApiClient(final Context context) {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        // Stops only when both fine and coarse permission are denied; either one
                        // is enough to go on.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // getLastLocation can return null, in which case nothing is sent.
                        Location myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (myLocation != null && PartyTapApplication.getUserManager().isLoggedIn()) {
                            sendLocationDataToServer(context, myLocation.getLatitude(), myLocation.getLongitude());


                        }

                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(connectionResult -> {
                })
                .addApi(LocationServices.API)
                .build();


        mGoogleApiClient.connect();

    }

    private void sendLocationDataToServer(Context context, double lat, double lon) {


        // "lastLat"/"lastLon" record every position seen, whether or not it is sent, while
        // "lat"/"lon" change only after the server reports success.
        PartyTapApplication.putDoubleValueWithKey("lastLat", lat);
        PartyTapApplication.putDoubleValueWithKey("lastLon", lon);

            // Distance is measured from the last accepted position, so small moves add up. After a
            // 60 m reading that is not sent, a further 60 m in the same direction reads about 120
            // m from the anchor, which exceeds 100 and is sent.
            int distanceTraveledSinceLastLocationUpdateInMeters = distanceBetweenLocationsInMeters(PartyTapApplication.doubleValueWithKey("lat"), PartyTapApplication.doubleValueWithKey("lon"), lat, lon);

            Log.d("sendLocation", "Distance traveled since last update in meters: " + distanceTraveledSinceLastLocationUpdateInMeters);

        if (distanceTraveledSinceLastLocationUpdateInMeters > Config.distanceLimitInMeters) {

            if (PartyTapApplication.getUserManager().isLoggedIn()) {
                Server.getInstance().updateCurrentLocation(lat, lon).subscribe(new Action1<VelvotiaBaseResponse>() {
                    @Override
                    public void call(VelvotiaBaseResponse velvotiaBaseResponse) {

                        // Saving only on success means a failed post keeps the old reference
                        // point, so the next reading is compared with it again and sent again
                        // while still beyond the limit.
                        if (velvotiaBaseResponse.isSuccess()) {
                            //Save last Location
                            PartyTapApplication.putDoubleValueWithKey("lat", lat);
                            PartyTapApplication.putDoubleValueWithKey("lon", lon);

                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });


            }

        }
    }


    /**
     * Builds two Location objects with an empty provider name only to use Location.distanceTo,
     * which returns meters as a float; the cast truncates, so 99.9 m becomes 99.
     */
    public static int distanceBetweenLocationsInMeters(double currLocLat, double currLocLon, double lastLocLat, double lastLocLon){
        Location currentLocation = new Location("");
        currentLocation.setLatitude(currLocLat);
        currentLocation.setLongitude(currLocLon);

        Location lastLocation = new Location("");
        lastLocation.setLatitude(lastLocLat);
        lastLocation.setLongitude(lastLocLon);

        return (int)currentLocation.distanceTo(lastLocation);
    }

}
