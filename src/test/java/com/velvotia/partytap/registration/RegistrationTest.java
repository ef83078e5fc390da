/*
 * Robolectric tests that drive the requester and provider sign-up screens and then check the
 * outcome in two ways: which activity is started next, and what the backend returns from `login`
 * and `get_profile_info`. `setUp` starts the backend and registers Picasso's provider before any
 * activity is built. The tests pass results between activities themselves through `receiveResult`,
 * standing in for the platform. The helpers at the bottom find fields by id or hint, and they
 * click and then drain the main looper so that work posted by the click has run before a check.
 */
package com.velvotia.partytap.registration;

import static com.velvotia.partytap.AppTestSupport.idleUntil;
import static com.velvotia.partytap.AppTestSupport.post;
import static com.velvotia.partytap.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.ChooseProfilePhotoActivity;
import com.velvotia.partytap.activity.LoginActivity;
import com.velvotia.partytap.activity.PlaceSearchActivity;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dynamic.activity.ListSelectionActivity;
import com.velvotia.partytap.dynamic.widget.DynamicWidget;
import com.velvotia.partytap.provider.main.ProviderMainActivity;
import com.velvotia.partytap.provider.registration.ProviderRegisterActivity;
import com.velvotia.partytap.provider.registration.fragments.RegisterPersonalFragment;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.registration.RequesterRegistrationActivity;
import com.velvotia.partytap.stub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.Predicate;

/**
 * Sign-up: the requester's one form, the provider's three steps, and the checks on their input.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Backend started for each test; `userId` is read as 0 when no account exists for an email and
     * as a positive id once sign-up has stored one.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.startBackend();
        // Picasso's content provider is what gives `Picasso` its context, so it has to be set up
        // before screens that load images are built.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void aRequesterSignsUpOnceTheEmailIsValidAndLandsOnTheRequesterHome() {
        // The push token is set before sign-up and checked at the end, to show that registration
        // keeps it.
        PartyTapApplication.getUserManager().setPushToken("device-token");
        RequesterRegistrationActivity signUp = requesterForm("not-an-email");
        // With "not-an-email" the form refuses to go on: a toast appears and no account is stored.
        click(signUp.findViewById(R.id.next_button));
        assertEquals("A valid email address is requried", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.userId("not-an-email"));

        type(signUp.getWindow().getDecorView(), "Email", "signup-requester@example.com");
        // Scanning a card starts the payment drop-in; `getNextStartedActivity` takes that intent
        // off the queue so the later check sees the home screen instead.
        click(signUp.findViewById(R.id.registration_scan_card));
        assertEquals(DropInActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        click(signUp.findViewById(R.id.next_button));
        // `peek` leaves the intent queued for the `get` on the next line.
        idleUntil("the requester home", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(RequesterMainActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        // A requester logs in with user type 5; the provider test below expects 4.
        assertEquals(5, logIn("signup-requester@example.com").get("user_type").getAsInt());
        assertEquals("device-token", PartyTapApplication.getUserManager().getPushToken());
    }

    @Test
    public void aProviderSignsUpInThreeStepsAndLandsOnTheProviderHome() throws IOException {
        // `setup()` runs the activity through create, start and resume.
        ProviderRegisterActivity signUp = Robolectric.buildActivity(ProviderRegisterActivity.class).setup().get();
        personalStep(signUp, "secret");
        click(signUp.findViewById(R.id.auto_complete_search));
        PlaceSearchActivity search = startNext(signUp, PlaceSearchActivity.class);
        ((SearchView) search.findViewById(R.id.place_search_view)).setQuery("Tyler", false);
        RecyclerView places = search.findViewById(R.id.place_search_recycler);
        idleUntil("the places found", () -> places.getChildCount() > 0);
        click(places.getChildAt(0));
        // The place picked in the search is handed back as an OK result; the city is then filled
        // in asynchronously, so the test waits for "Tampa".
        shadowOf(signUp).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        idleUntil("the address details", () -> ((EditText) signUp.findViewById(R.id.city)).getText().toString().equals("Tampa"));
        // `step` is used rather than `signUp.findViewById` because each step fragment has its own
        // `next_step_button`, and only the top one should be clicked.
        click(step(signUp).findViewById(R.id.next_step_button));

        professionalStep(signUp, "123456789");
        click(step(signUp).findViewById(R.id.next_step_button));

        // Third step: choose the first radio option, then type the account and routing numbers
        // into the fields found by their hints.
        click(step(signUp).findViewById(R.id.radio1));
        type(step(signUp), "eg:01103093", "000123456789");
        type(step(signUp), "eg:012345321", "021000021");
        click(step(signUp).findViewById(R.id.next_step_button));
        idleUntil("the sign-up to finish", signUp::isFinishing);
        assertEquals(ProviderMainActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());

        JsonObject login = logIn("signup-provider@example.com");
        assertEquals(4, login.get("user_type").getAsInt());
        JsonObject profile = post("get_profile_info", login.get("token").getAsString(), new JsonObject());
        assertEquals("Tampa", profileText(profile, "city"));
        assertEquals("123456789", profileText(profile, "tax_id"));
        String offered = entry(profile, "staff_types").toString();
        // Counts occurrences by splitting: two `"selected":true` give three pieces, so 3 - 1 = 2,
        // which means exactly two services were offered.
        assertEquals(2, offered.split("\"selected\":true").length - 1);
        // Bartender and DJ are the first and fourth rows picked in `professionalStep`.
        assertTrue(offered.contains("\"Bartender\",\"selected\":true") && offered.contains("\"DJ\",\"selected\":true"));
    }

    @Test
    public void eachProviderStepTurnsAwayWhatItCannotTake() throws IOException {
        ProviderRegisterActivity signUp = Robolectric.buildActivity(ProviderRegisterActivity.class).setup().get();
        // The first step keeps its checks when its listener is set again once its view exists.
        ((RegisterPersonalFragment) signUp.getSupportFragmentManager().getFragments().get(0))
                .setNextStepOnClickListener(v -> signUp.showProfessionalFragment());
        // With every field empty, the first step refuses to go on.
        click(step(signUp).findViewById(R.id.next_step_button));
        assertEquals("Please fill out all fields", ShadowToast.getTextOfLatestToast());

        // "not-the-same" differs from the password "secret", so the confirmation check is what
        // fails.
        personalStep(signUp, "not-the-same");
        click(signUp.findViewById(R.id.auto_complete_search));
        // The place search is cancelled with no data, so the address fields are filled by hand
        // next.
        shadowOf(signUp).receiveResult(shadowOf(signUp).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        set(signUp, R.id.address1, "1 Main St");
        set(signUp, R.id.city, "Tampa");
        set(signUp, R.id.state, "FL");
        set(signUp, R.id.zipcode, "33602");
        click(step(signUp).findViewById(R.id.next_step_button));
        assertEquals("Make sure your password confirmation matches", ShadowToast.getTextOfLatestToast());

        set(signUp, R.id.register_confirm_password, "secret");
        set(signUp, R.id.register_firstname, "");
        // The confirmation now matches, but an empty first name brings back the all-fields toast.
        click(step(signUp).findViewById(R.id.next_step_button));
        assertEquals("Please fill out all fields", ShadowToast.getTextOfLatestToast());
        set(signUp, R.id.register_firstname, "Paul");
        set(signUp, R.id.register_email, "signup-refused@example.com");
        // A different email, so that the account this test creates can be looked up on its own at
        // the end.
        click(step(signUp).findViewById(R.id.next_step_button));
        professionalStep(signUp, "12345");
        click(step(signUp).findViewById(R.id.next_step_button));
        // Five digits are refused, and the two fragments show the flow has stayed on the second
        // step.
        assertEquals("TaxID must have 9 digits", ShadowToast.getTextOfLatestToast());
        assertEquals(2, signUp.getSupportFragmentManager().getFragments().size());

        // The account is made, but the sign-in after it goes to the test endpoint, which does not
        // know it: the login screen opens.
        type(step(signUp), "Tax ID (SSN or EIN)", "123456789");
        click(step(signUp).findViewById(R.id.next_step_button));
        click(step(signUp).findViewById(R.id.radio1));
        type(step(signUp), "eg:01103093", "000123456789");
        type(step(signUp), "eg:012345321", "021000021");
        // `performClick` without draining the looper, so that test mode is switched on before the
        // queued sign-up work runs.
        step(signUp).findViewById(R.id.next_step_button).performClick();
        Server.setTestMode(signUp, true);
        try {
            idleUntil("the sign-up to finish", signUp::isFinishing);
            assertEquals(LoginActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
            assertTrue(backend.userId("signup-refused@example.com") > 0);
        } finally {
            // Test mode is switched off again even when an assert fails, so later tests use the
            // normal server.
            Server.setTestMode(signUp, false);
        }
    }

    /**
     * Builds the requester form and fills every field except the card. It waits first because the
     * fields are found by hint and the form only has them once it has loaded.
     */
    private static RequesterRegistrationActivity requesterForm(String email) {
        RequesterRegistrationActivity signUp = Robolectric.buildActivity(RequesterRegistrationActivity.class).setup().get();
        View form = signUp.getWindow().getDecorView();
        idleUntil("the sign-up fields", () -> field(form, "Email") != null);
        type(form, "First Name", "Rita");
        type(form, "Last Name", "Host");
        type(form, "Mobile Phone", "8135550100");
        type(form, "Email", email);
        type(form, "Password", "secret");
        return signUp;
    }

    /** Photo and text fields of step one; the address is left to the caller. */
    private static void personalStep(ProviderRegisterActivity signUp, String confirmation) throws IOException {
        // The photo button must start `ChooseProfilePhotoActivity`; its result is faked with an
        // 8×8 JPEG written to the cache directory and returned as a file Uri.
        click(signUp.findViewById(R.id.profile_photo));
        Intent pick = shadowOf(signUp).getNextStartedActivity();
        assertEquals(ChooseProfilePhotoActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(signUp.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        set(signUp, R.id.register_firstname, "Paul");
        set(signUp, R.id.register_lastname, "Pourer");
        set(signUp, R.id.register_cell_phone, "8135550101");
        set(signUp, R.id.register_email, "signup-provider@example.com");
        set(signUp, R.id.register_password, "secret");
        set(signUp, R.id.register_confirm_password, confirmation);
    }

    /** Picks the first and fourth services offered (Bartender, DJ) through the list screen, and types the tax id. */
    private static void professionalStep(ProviderRegisterActivity signUp, String taxId) {
        // Finds the dynamic widget whose field is named `staff_types`; clicking it starts the list
        // selection screen.
        click(find(step(signUp), v -> v instanceof DynamicWidget
                && ((DynamicWidget<?>) v).getDynamicField().getName().equals("staff_types")));
        // Parcelled as Android would, so the list screen gets copies of the widget's choices.
        Parcel parcel = Parcel.obtain();
        shadowOf(signUp).getNextStartedActivity().writeToParcel(parcel, 0);
        // The parcel is rewound to the start before reading, because after writing its position
        // sits at the end.
        parcel.setDataPosition(0);
        ListSelectionActivity list = Robolectric.buildActivity(ListSelectionActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // Rows 0 and 3 are the first and fourth services offered.
        click(((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0));
        click(((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(3));
        list.onBackPressed();
        // The list's result intent, read after the back press, is delivered to the sign-up screen
        // as an OK result.
        shadowOf(signUp).receiveResult(list.getIntent(), Activity.RESULT_OK, shadowOf(list).getResultIntent());
        type(step(signUp), "Tax ID (SSN or EIN)", taxId);
    }

    /** The view of the step on top. */
    private static View step(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager is taken as the step on top; `requireView` throws if
        // that fragment has no view yet.
        return fragments.get(fragments.size() - 1).requireView();
    }

    /**
     * Logs in with "secret", the password every sign-up here uses, and sends no token.
     */
    private static JsonObject logIn(String username) {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", "secret");
        return post("login", null, body);
    }

    private static String profileText(JsonObject profile, String name) {
        return entry(profile, name).get("data").getAsString();
    }

    /**
     * Returns the `profile_info` entry with the given name, or null when there is none;
     * `profileText` would then throw, which fails the test.
     */
    private static JsonObject entry(JsonObject profile, String name) {
        for (JsonElement entry : profile.getAsJsonArray("profile_info")) {
            if (entry.getAsJsonObject().get("name").getAsString().equals(name)) return entry.getAsJsonObject();
        }
        return null;
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void type(View root, String hint, String text) {
        field(root, hint).setText(text);
    }

    private static EditText field(View root, String hint) {
        // `String.valueOf` turns a missing hint into "null", so views without a hint are skipped
        // instead of throwing.
        return (EditText) find(root, v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
    }

    /**
     * Depth-first, pre-order search: the view itself is tested first, then each child in turn. The
     * loop stops at the first match, and the method returns null if nothing matches.
     */
    private static View find(View view, Predicate<View> wanted) {
        View found = wanted.test(view) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), wanted);
        }
        return found;
    }

    private static void click(View view) {
        view.performClick();
        // Draining the main looper runs anything the click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
