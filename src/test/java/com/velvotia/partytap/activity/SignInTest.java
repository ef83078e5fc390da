/*
 * Drives the sign-in screens through their real views: each click goes through performClick
 * followed by a main-looper idle, and each started activity is read back from the shadow of the
 * activity or application that started it. Accounts come from the HTTP helper, while logins run
 * through the app's own screens, so the app's user manager holds the session the assertions check.
 * awaitDialog polls the newest dialog's message text, which is how the server's error and reset
 * answers are observed.
 */
package com.velvotia.partytap.activity;

import static com.velvotia.partytap.AppTestSupport.await;
import static com.velvotia.partytap.AppTestSupport.idleUntil;
import static com.velvotia.partytap.AppTestSupport.post;
import static com.velvotia.partytap.AppTestSupport.register;
import static com.velvotia.partytap.AppTestSupport.signIn;
import static com.velvotia.partytap.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.provider.main.ProviderMainActivity;
import com.velvotia.partytap.provider.registration.ProviderRegisterActivity;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.activity.StaffSelectionActivity;
import com.velvotia.partytap.requester.registration.RequesterRegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The guest's entry dialog, e-mail login (with its errors and forgotten password), the terms, and
 * the way back to login when the server ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void theGuestsEntryDialogOpensEachWayIn() {
        // Built directly rather than through the splash. The entry dialog is already shown by
        // setup, and its test-mode row stays hidden outside test mode.
        StaffSelectionActivity home = Robolectric.buildActivity(StaffSelectionActivity.class).setup().get();
        DialogFragment entry = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("login");
        Dialog dialog = entry.getDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.test_container).getVisibility());

        // Each clickAndFollow consumes the intent its click started, so every assertion sees only
        // its own button's target.
        assertEquals(LoginActivity.class.getName(), clickAndFollow(home, dialog.findViewById(R.id.btn_email)));
        assertEquals(RequesterRegistrationActivity.class.getName(), clickAndFollow(home, dialog.findViewById(R.id.btn_sign_up)));
        assertEquals(ProviderRegisterActivity.class.getName(), clickAndFollow(home, dialog.findViewById(R.id.ly_sign_up)));
        assertEquals(TermsActivity.class.getName(), clickAndFollow(home, dialog.findViewById(R.id.tv_terms_and_conditions)));

        click(dialog.findViewById(R.id.btn_lets_party));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inTestModeTheDialogOffersTheWayBack() {
        // Test mode is switched on before the activity exists, so the dialog is built with its
        // test row visible.
        Server.setTestMode(RuntimeEnvironment.getApplication(), true);
        StaffSelectionActivity home = Robolectric.buildActivity(StaffSelectionActivity.class).setup().get();
        Dialog dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("login")).getDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.test_container).getVisibility());

        // Leaving test mode restarts the app at the splash and finishes the current home, as the
        // next two checks confirm.
        assertEquals(SplashActivity.class.getName(), clickAndFollow(home, dialog.findViewById(R.id.btn_test_mode)));
        assertFalse(Server.isTestMode(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachUserLogsInByEmailAndLandsOnTheirOwnHome() {
        register("login-requester@example.com", "secret", 5);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "login-requester@example.com", "secret");
        // The login screen finishes only after the server answers, so idling until then waits for
        // the whole sign-in.
        idleUntil("the login", login::isFinishing);
        assertEquals(RequesterMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String token = PartyTapApplication.getUserManager().getAuthToken();
        // The backend accepts the token the app kept, so the session is a live one and not just a
        // local flag.
        assertTrue(post("get_profile_info", token, new JsonObject()).get("success").getAsBoolean());

        register("login-provider@example.com", "secret", 4);
        // The go_to_profile extra given to login must be passed on to the provider's home intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("go_to_profile", true);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        logIn(again, "login-provider@example.com", "secret");
        idleUntil("the login", again::isFinishing);
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(ProviderMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("go_to_profile", false));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndForgotPasswordAsksTheServer() {
        register("login-wrong@example.com", "secret", 5);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "login-wrong@example.com", "not-it");
        // The dialog text is the server's own error message, matched exactly.
        awaitDialog("Invalid username or password.");
        assertFalse(login.isFinishing());
        assertFalse(PartyTapApplication.getUserManager().isLoggedIn());

        // The username field still holds the address, and the reset answer names that same
        // address.
        click(login.findViewById(R.id.login_forgot_password));
        awaitDialog("Instructions to reset your password were sent to login-wrong@example.com.");
    }

    @Test
    public void theTermsShowWhatTheServerSent() {
        // Loads the initial data first, since the terms screen is expected to show it.
        await(Server.getInstance().getInitialData());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_tc_link));

        // startNext checks the intent's target, then builds and resumes that activity with the
        // intent.
        TermsActivity terms = startNext(login, TermsActivity.class);
        TextView text = terms.findViewById(R.id.tv_terms_and_conditions);
        assertTrue(text.getText().toString().startsWith("Terms and Conditions"));
    }

    @Test
    public void anEndedSessionBringsTheUserBackToLogin() {
        register("login-ended@example.com", "secret", 5);
        signIn("login-ended@example.com", "secret");
        // Ends the token on the backend without the app knowing, so the app still thinks it is
        // signed in.
        post("logout", PartyTapApplication.getUserManager().getAuthToken(), new JsonObject());

        // The next authorised call is answered as an ended session, which makes the app start its
        // warning and login screens.
        await(Server.getInstance().getRequests());
        // Newest first: the "Warning" dialog, then the login screen under it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The app has also dropped its own session in response.
        assertFalse(PartyTapApplication.getUserManager().isLoggedIn());
    }

    /**
     * Fills both fields and clicks sign in without waiting; callers idle for the outcome.
     */
    private static void logIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        click(login.findViewById(R.id.login_sign_in));
    }

    /** Clicks, then lets ButterKnife's click debouncing reset. */
    private static void click(View view) {
        // performClick is true only when a click listener is attached, so a view with no listener
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clickAndFollow(Activity from, View view) {
        click(view);
        // getNextStartedActivity removes the intent it returns; if the click started nothing, the
        // result is null and this call throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void awaitDialog(String message) {
        idleUntil("a dialog saying " + message, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // android.R.id.message is the message view of an AlertDialog; a dialog without one
            // never matches.
            TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return text != null && text.getText().toString().equals(message);
        });
    }
}
