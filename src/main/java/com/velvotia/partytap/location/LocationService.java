package com.velvotia.partytap.location;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

/**
 * Runs while ProviderMainActivity lives. Asks Android's location manager to broadcast each new
 * position of the provider to LocationAlarmReceiver, which finds it under the "location" extra
 * (LocationManager.KEY_LOCATION_CHANGED) and decides whether to send it to the server.
 */
public class LocationService extends Service {

    private static final long UPDATE_INTERVAL_MILLIS = 30 * 1000;

    private PendingIntent locationIntent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Same permission rule as LocationAlarmReceiver: without fine or coarse location nothing
        // is asked for.
        if (locationIntent == null
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Mutable, so the location manager can add the "location" extra.
            int mutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            locationIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, LocationAlarmReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | mutable);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MILLIS, 0, locationIntent);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationIntent != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationIntent);
            locationIntent = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
