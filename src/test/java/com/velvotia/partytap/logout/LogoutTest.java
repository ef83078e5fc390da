/*
 * Covers three sign-out paths: the requester's drawer entry, the provider's toolbar item with the
 * backend up, and the same item with the backend stopped. Both successful cases share one check,
 * that the screen finished and started the guest home as a new task. The provider case also calls
 * the backend directly with the old token, to prove the session ended on the server as well as on
 * the device.
 */
package com.velvotia.partytap.logout;

import static com.velvotia.partytap.AppTestSupport.idleUntil;
import static com.velvotia.partytap.AppTestSupport.register;
import static com.velvotia.partytap.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.PicassoProvider;
import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.provider.main.ProviderMainActivity;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.activity.StaffSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Logging out from the requester's drawer and from the provider's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
        // Picasso.get() takes its context from PicassoProvider, so the provider is set up under
        // the app's authority before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velvotia.partytap.com.squareup.picasso");
    }

    @Test
    public void theRequesterDrawerLogoutReturnsToTheGuestHome() {
        register("logout-req@example.com", "pw", 5);
        signIn("logout-req@example.com", "pw");
        RequesterMainActivity main = Robolectric.buildActivity(RequesterMainActivity.class).setup().get();

        ListView drawer = main.findViewById(R.id.navList);
        // Position 7 is the drawer entry this test relies on for logging out; reordering the
        // drawer moves it.
        drawer.performItemClick(null, 7, 7);

        assertFalse(PartyTapApplication.getUserManager().isLoggedIn());
        assertGuestHomeStartedBy(main);
    }

    @Test
    public void theProviderSignOutEndsTheSessionOnTheServer() throws Exception {
        register("logout-pro@example.com", "pw", 4);
        signIn("logout-pro@example.com", "pw");
        String token = PartyTapApplication.getUserManager().getAuthToken();
        ProviderMainActivity main = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sign_out, 0);

        // The sign-out needs the server's answer, so the test polls until the screen finishes
        // before checking the device state.
        idleUntil("the sign-out", main::isFinishing);
        assertFalse(PartyTapApplication.getUserManager().isLoggedIn());
        assertGuestHomeStartedBy(main);
        // A raw POST with the old token goes around the app, so a 401 shows that the backend
        // itself no longer accepts the token.
        HttpURLConnection call = (HttpURLConnection) new URL("http://localhost:" + AppTestSupport.PORT + "/api/get_profile_info").openConnection();
        call.setRequestMethod("POST");
        call.setRequestProperty("Authorization", token);
        assertEquals(401, call.getResponseCode());
    }

    @Test
    public void theProviderSignOutWithoutTheServerSaysSoAndStaysSignedIn() {
        register("logout-off@example.com", "pw", 4);
        signIn("logout-off@example.com", "pw");
        ProviderMainActivity main = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        // The backend is stopped only after the home screen is built, so the sign-out request is
        // the one that meets no server.
        AppTestSupport.startBackend().stop();

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sign_out, 0);

        // A toast is the only sign of the failure; the session must survive and the screen stay
        // open.
        idleUntil("the sign-out's error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(PartyTapApplication.getUserManager().isLoggedIn());
        assertFalse(main.isFinishing());
    }

    /**
     * Reads the next activity the screen started, so each call consumes one recorded start.
     */
    private static void assertGuestHomeStartedBy(Activity main) {
        Intent guestHome = shadowOf(main).getNextStartedActivity();
        assertEquals(StaffSelectionActivity.class.getName(), guestHome.getComponent().getClassName());
        assertTrue((guestHome.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // the old task is cleared
        assertTrue(main.isFinishing());
    }
}
