/*
 * Exercises the profile screen against the stub backend. Edits are typed into fields found by
 * their hints and saved with the save button. Each save is confirmed twice: by reading the profile
 * back over HTTP, and by waiting for a fresh editor fragment to replace the one that was edited.
 * Other cases switch to the test endpoint and back, let a save's answer arrive after the screen
 * was stopped, and stop the backend to see each failure reported. Both helpers return null until
 * their target exists, which lets them serve directly as wait conditions.
 */
package com.velvotia.partytap.profile;

import static com.velvotia.partytap.AppTestSupport.idleUntil;
import static com.velvotia.partytap.AppTestSupport.post;
import static com.velvotia.partytap.AppTestSupport.register;
import static com.velvotia.partytap.AppTestSupport.signIn;
import static com.velvotia.partytap.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.ProfileActivity;
import com.velvotia.partytap.activity.PushDialogWrapperActivity;
import com.velvotia.partytap.activity.SplashActivity;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.fragment.EditProfileFragment;
import com.velvotia.partytap.fragment.ErrorFragment;
import com.velvotia.partytap.provider.main.ProviderMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The own profile: opened for editing from the provider's menu, saved on the server and shown
 * again after the reload; and the provider's test-mode switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
        // Picasso.get() reads its context from this provider, so it is set up before any screen
        // starts.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velvotia.partytap.com.squareup.picasso");
    }

    @Test
    public void anEditIsSavedOnTheServerAndShownOnReload() {
        String token = register("profile@example.com", "pw", 4);
        signIn("profile@example.com", "pw");
        ProviderMainActivity main = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.profile, 0);
        // startNext yields the ProfileActivity that the menu item started.
        ProfileActivity profile = startNext(main, ProfileActivity.class);

        // field() returns null until the editor's views exist, so this waits for the profile to
        // load.
        idleUntil("the profile editor", () -> field(profile, "First Name") != null);
        // Held so the reload after the save can be told apart from this very fragment.
        Fragment editor = profile.getSupportFragmentManager().findFragmentById(R.id.profile_content);
        field(profile, "First Name").setText("Renamed");
        profile.findViewById(R.id.profile_save_edits).performClick();

        idleUntil("the name saved on the server", () -> "Renamed".equals(firstNameOnServer(token)));
        idleUntil("the editor with the reloaded profile", () -> {
            Fragment shown = profile.getSupportFragmentManager().findFragmentById(R.id.profile_content);
            // All three checks are needed: a different EditProfileFragment instance, with its view
            // built, showing the saved name.
            return shown instanceof EditProfileFragment && shown != editor && shown.getView() != null
                    && field(profile, "First Name").getText().toString().equals("Renamed");
        });
    }

    @Test
    public void theTestModeSwitchSignsOutAndStartsOverOnTheTestEndpoint() {
        register("testmode@example.com", "pw", 4);
        signIn("testmode@example.com", "pw");
        Application app = RuntimeEnvironment.getApplication();
        // The edit extra opens the screen straight in the editor, without going through the
        // provider's menu.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("edit", true)).setup().get();
        idleUntil("the profile editor", () -> profile.findViewById(R.id.test_mode_button) != null);

        profile.findViewById(R.id.test_mode_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Test mode is reset in finally, so a failed assertion cannot leave the app pointed at the
        // test endpoint for the sign-in after the block.
        try {
            idleUntil("the sign-out", () -> !PartyTapApplication.getUserManager().isLoggedIn());
            assertTrue(Server.isTestMode(app));
            assertEquals("http://localhost:8090", Server.getServerMediaEndpoint());
            Intent splash = shadowOf(profile).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
            assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // the old task is cleared
            assertTrue(profile.isFinishing());

            // The test endpoint has a backend of its own: an account made there signs in there only.
            register("tester@example.com", "pw", 4);
            signIn("tester@example.com", "pw");
            // The default backend answers 0 for this address, which the test takes as having no
            // such account there.
            assertEquals(0, AppTestSupport.startBackend().userId("tester@example.com"));
        } finally {
            Server.setTestMode(app, false);
        }
        // Signing in again once test mode is off confirms that the first account still works on
        // the default endpoint.
        signIn("testmode@example.com", "pw");
    }

    @Test
    public void aSaveAnsweredAfterTheScreenWasLeftReopensTheEditor() {
        String token = register("away@example.com", "pw", 4);
        signIn("away@example.com", "pw");
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("edit", true)).setup();
        ProfileActivity profile = screen.get();
        idleUntil("the profile editor", () -> field(profile, "First Name") != null);
        Fragment editor = profile.getSupportFragmentManager().findFragmentById(R.id.profile_content);
        field(profile, "First Name").setText("Away");
        profile.findViewById(R.id.profile_save_edits).performClick();
        // The screen is paused, its state saved and then stopped while the save is still in
        // flight, so the answer arrives at a screen that was left.
        screen.pause().saveInstanceState(new Bundle()).stop();

        idleUntil("the name saved on the server", () -> "Away".equals(firstNameOnServer(token)));
        // Only the fragment manager's list is checked, not a shown view, because the screen stays
        // stopped.
        idleUntil("the editor with the reloaded profile", () -> profile.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof EditProfileFragment && fragment != editor));
    }

    @Test
    public void withoutTheServerTheTestModeSwitchAndASaveSaySo() {
        register("offline@example.com", "pw", 4);
        signIn("offline@example.com", "pw");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("edit", true)).setup().get();
        idleUntil("the profile editor", () -> field(profile, "First Name") != null);
        // Stopped only after the editor loaded, so the failures come from the test mode switch and
        // the save.
        AppTestSupport.startBackend().stop();

        profile.findViewById(R.id.test_mode_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The error dialog replaces the confirmation; its text is read from the platform's message
        // view.
        idleUntil("the sign-out's error", () -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("Failed to connect"));
        assertTrue(PartyTapApplication.getUserManager().isLoggedIn());

        field(profile, "First Name").setText("Offline");
        profile.findViewById(R.id.profile_save_edits).performClick();
        // A failed save swaps the content for an ErrorFragment and also starts the push dialog
        // wrapper screen.
        idleUntil("the profile's error", () -> profile.getSupportFragmentManager().findFragmentById(R.id.profile_content) instanceof ErrorFragment);
        assertEquals(PushDialogWrapperActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches the content's touchable views for an EditText with this exact hint; String.valueOf
     * turns a missing hint into the text null, which matches no hint used here.
     */
    private static EditText field(ProfileActivity profile, String hint) {
        for (View view : profile.findViewById(R.id.profile_content).getTouchables()) {
            if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                return (EditText) view;
            }
        }
        return null;
    }

    /**
     * Reads the profile over HTTP as a list of name and data pairs and returns the first_name
     * entry's data, or null when there is no such entry.
     */
    private static String firstNameOnServer(String token) {
        for (JsonElement entry : post("get_profile_info", token, new JsonObject()).getAsJsonArray("profile_info")) {
            if (entry.getAsJsonObject().get("name").getAsString().equals("first_name")) {
                return entry.getAsJsonObject().get("data").getAsString();
            }
        }
        return null;
    }
}
