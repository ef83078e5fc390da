/*
 * Checks where SplashActivity sends each kind of user: a guest lands on the staff grid under the
 * login dialog, and a signed-in requester or provider goes to their own main screen. Accounts are
 * made over HTTP and signed in through the app's session before each splash is built.
 */
package com.velvotia.partytap;

import static com.velvotia.partytap.AppTestSupport.idleUntil;
import static com.velvotia.partytap.AppTestSupport.register;
import static com.velvotia.partytap.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.velvotia.partytap.activity.SplashActivity;
import com.velvotia.partytap.provider.main.ProviderMainActivity;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.activity.StaffSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: SplashActivity loads the booking data and routes each kind of user home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void aGuestLandsOnTheStaffGridUnderTheEntryDialog() {
        StaffSelectionActivity home = AppTestSupport.launch(StaffSelectionActivity.class);
        GridView grid = home.findViewById(R.id.gridview);
        // The grid is expected to hold seven staff tiles once the splash has loaded the backend's
        // data.
        assertEquals(7, grid.getAdapter().getCount());
        DialogFragment entry = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("login");
        assertTrue(entry.getDialog().isShowing());
    }

    @Test
    public void signedInUsersAreRoutedByTheirKind() {
        register("start-requester@example.com", "pw", 5);
        register("start-provider@example.com", "pw", 4);

        signIn("start-requester@example.com", "pw");
        assertEquals(RequesterMainActivity.class.getName(), routeFromSplash());

        // Replaces the requester's session, so the second splash reads a provider.
        signIn("start-provider@example.com", "pw");
        assertEquals(ProviderMainActivity.class.getName(), routeFromSplash());
    }

    private static String routeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("the splash screen to route", splash::isFinishing);
        // Only the started intent is read; the home activity itself is not built.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
