package com.velvotia.partytap.location;

import static com.velvotia.partytap.AppTestSupport.idleUntil;
import static com.velvotia.partytap.AppTestSupport.post;
import static com.velvotia.partytap.AppTestSupport.register;
import static com.velvotia.partytap.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.provider.main.ProviderMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.TimeUnit;

/**
 * The provider's position: ProviderMainActivity starts LocationService, whose fixes reach
 * LocationAlarmReceiver, which sends only moves of more than 100 m.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdateTest {

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void onlyAMoveOfMoreThan100MetresReachesTheServer() {
        String token = register("location@example.com", "pw", 4);
        signIn("location@example.com", "pw");
        int providerId = PartyTapApplication.getUserManager().getUserId();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        ProviderMainActivity main = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        Intent started;
        do { // Facebook's SDK starts a Play services intent of its own first
            started = shadowOf(main).getNextStartedService();
        } while (started.getComponent() == null);
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

        locations.simulateLocation(fix(27.9500));
        // The app keeps it as the last position sent once the server's answer is in.
        idleUntil("the first position on the server", () -> latitudeOnServer(token, providerId) == 27.9500
                && Math.abs(PartyTapApplication.doubleValueWithKey("lat") - 27.9500) < 1e-4);

        // About 56 m north: received, but not sent.
        locations.simulateLocation(fix(27.9505));
        idleUntil("the receiver to take the small move", () -> Math.abs(PartyTapApplication.doubleValueWithKey("lastLat") - 27.9505) < 1e-4);
        assertEquals(27.9500, latitudeOnServer(token, providerId), 0);

        // About 133 m from the last position sent, though only 78 m from the small move.
        locations.simulateLocation(fix(27.9512));
        idleUntil("the larger move on the server", () -> latitudeOnServer(token, providerId) == 27.9512);
    }

    private int fixes;

    /** A fix a minute after the last, so that the service's update interval lets it through. */
    private Location fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(-82.46);
        location.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(++fixes));
        return location;
    }

    private static double latitudeOnServer(String token, int providerId) {
        JsonArray found = post("get_provider_locations", token, JsonParser.parseString("{\"provider_list\":[" + providerId + "]}")
                .getAsJsonObject()).getAsJsonArray("provider_list");
        return found.size() == 0 ? Double.NaN : found.get(0).getAsJsonObject().get("latitude").getAsDouble();
    }
}
