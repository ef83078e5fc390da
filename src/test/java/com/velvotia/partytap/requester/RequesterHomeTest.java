/*
 * Starts the test backend, registers and signs in a requester, then launches the requester's main
 * activity. It waits for the profile header to fill and checks the name and email there. It then
 * clicks each drawer row in turn and checks which fragment ends up in the main content area, so
 * PAGES must follow the drawer's row order.
 */
package com.velvotia.partytap.requester;

import static com.velvotia.partytap.AppTestSupport.idleUntil;
import static com.velvotia.partytap.AppTestSupport.register;
import static com.velvotia.partytap.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.R;
import com.velvotia.partytap.fragment.ProfileFragment;
import com.velvotia.partytap.fragment.TermsAndConditionsFragment;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.fragment.RequesterCancellationPolicy;
import com.velvotia.partytap.requester.fragment.RequesterContactUsFragment;
import com.velvotia.partytap.requester.fragment.RequesterHowItWorksFragment;
import com.velvotia.partytap.requester.fragment.RequesterMyBookingsFragment;
import com.velvotia.partytap.requester.fragment.StaffSelectionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The requester's home: the header from the profile and the drawer's pages (logging out: LogoutTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RequesterHomeTest {

    /**
     * Entry i is the fragment expected after clicking drawer row i, so reordering the drawer needs
     * the same reorder here.
     */
    private static final Class<?>[] PAGES = {StaffSelectionFragment.class, RequesterMyBookingsFragment.class,
            ProfileFragment.class, RequesterCancellationPolicy.class, RequesterHowItWorksFragment.class,
            TermsAndConditionsFragment.class, RequesterContactUsFragment.class};

    @Test
    public void theHeaderShowsTheProfileAndTheDrawerOpensEachPage() {
        AppTestSupport.startBackend();
        // Picasso takes its context from this provider, so it is registered under the app's
        // authority before any screen asks Picasso for an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velvotia.partytap.com.squareup.picasso");
        register("home@example.com", "pw", 5);
        signIn("home@example.com", "pw");
        RequesterMainActivity home = AppTestSupport.launch(RequesterMainActivity.class);

        TextView name = home.findViewById(R.id.name);
        // The header is filled after the profile arrives from the backend, so the test waits for
        // non-empty text; asserting at once would read an empty name.
        idleUntil("the profile header", () -> name.getText().length() > 0);
        // The backend's profile name is "Test " followed by the registered email, and the header
        // shows it unchanged.
        assertEquals("Test home@example.com", name.getText().toString());
        assertEquals("home@example.com", ((TextView) home.findViewById(R.id.email)).getText().toString());

        ListView drawer = home.findViewById(R.id.navList);
        for (int i = 0; i < PAGES.length; i++) {
            // No row view and an id of 0 are passed, so this relies on the click listener acting
            // on the position alone.
            drawer.performItemClick(null, i, 0);
            // Idling the main looper lets the fragment transaction from the click run before the
            // fragment in mainContent is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PAGES[i], home.getSupportFragmentManager().findFragmentById(R.id.mainContent).getClass());
        }
    }
}
