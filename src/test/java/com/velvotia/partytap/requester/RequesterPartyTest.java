/*
 * Covers a requester's party booked as two requests that share one party id. Each test sets up
 * state directly on the backend with post calls, for example staff accounts that take, check in to
 * and complete a job. It then drives the app's screens with Robolectric and checks what they
 * display. Effects are confirmed by reading the request back as the requester through backend and
 * status. Backend changes are made before home() is launched so the screens load them. texts, home
 * and openDrawerItem are static because RequesterPagesTest uses them too.
 */
package com.velvotia.partytap.requester;

import static com.velvotia.partytap.AppTestSupport.idleUntil;
import static com.velvotia.partytap.AppTestSupport.post;
import static com.velvotia.partytap.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;
import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.R;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.requester.activity.CancellationActivity;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.activity.RequesterStaffDetailsActivity;
import com.velvotia.partytap.requester.activity.RequesterStaffReviewActivity;
import com.velvotia.partytap.requester.dashboard.RequesterDashboardActivity;
import com.velvotia.partytap.requester.requestdetails.RequesterJobDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A requester's booked party: listed in My Bookings, its details (staff, map, receipt), cancelling
 * it, removing or replacing one staff member, and rating the staff afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class RequesterPartyTest {

    /**
     * One password is used for the requester and for every staff account registered here.
     */
    private static final String PASSWORD = "secret12";

    /**
     * The token register returns for the requester; backend and status read requests with it.
     */
    private String requesterToken;
    private String partyId;
    /**
     * Request ids returned by book; the tests' status checks and bartender() refer to these.
     */
    private int bartenderRequest;
    private int djRequest;
    /**
     * The email of the staff account from staffTakesBartenderJob; the app shows it as "Test " plus
     * this email. It stays null until that helper runs.
     */
    private String staffName;

    /**
     * Runs before each test, so every test gets its own host email, party id and pair of requests.
     */
    @Before
    public void bookParty() {
        AppTestSupport.startBackend();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velvotia.partytap.com.squareup.picasso");
        String host = "host" + System.nanoTime() + "@example.com";
        requesterToken = AppTestSupport.register(host, PASSWORD, 5);
        // The new party id is copied into both bookings below, which is what makes them one party
        // in the app.
        partyId = post("get_new_party_id", null, json("{'length':6}")).get("random_value").getAsString();
        bartenderRequest = book(188);
        djRequest = book(191);
        // Signing in comes after the bookings, so the app's session is the requester's and the
        // party already exists when a screen loads.
        AppTestSupport.signIn(host, PASSWORD);
    }

    /**
     * Books one request for the given staff type with a duration attribute of 180 and a party_id
     * attribute holding this test's party id.
     */
    private int book(int staffType) {
        return AppTestSupport.book(requesterToken, 1, staffType, "06152031 1900", "{\"name\":\"duration\",\"value_count\":180}",
                "{\"name\":\"party_id\",\"value_text\":\"" + partyId + "\"}");
    }

    /** A staff member with a phone and a website, placed near the party, takes the bartender job; returns their token. */
    private String staffTakesBartenderJob() {
        // The email doubles as the display name the assertions look for, prefixed with "Test ".
        staffName = "staff" + System.nanoTime() + "@example.com";
        String token = AppTestSupport.register(staffName, PASSWORD, 4);
        // openStaffDetails later expects this phone and this website as the sms and web links.
        post("set_profile_info", token, json("{'profile_info':[{'name':'mobile_phone','value_text':'8135550123'},"
                + "{'name':'professional_website','value_text':'http://barstaff.example'}]}"));
        // The map test expects this staff member's marker at latitude 27.96.
        post("set_current_location", token, json("{'latitude':27.96,'longitude':-82.46}"));
        // The assertion stops the test at once if the backend refuses the job, instead of failing
        // later on a screen.
        assertTrue(post("answer_service_request", token, bartender("'answer':true")).get("success").getAsBoolean());
        return token;
    }

    /** The bartender checks in and ends the session after the hours booked. */
    private void staffWorksBartenderJob() {
        String staff = staffTakesBartenderJob();
        // Check-in comes before completion, and both use the token of the staff member who took
        // the job.
        post("submit_checkin", staff, bartender("'latitude':0"));
        post("complete_service_request", staff, bartender("'end_type':1"));
    }

    /**
     * Every single quote becomes a double quote, so "{'length':6}" turns into {"length":6}. Values
     * therefore cannot contain an apostrophe.
     */
    private static JsonObject json(String singleQuoted) {
        return JsonParser.parseString(singleQuoted.replace('\'', '"')).getAsJsonObject();
    }

    /** A body naming the bartender's request, plus more fields. */
    private JsonObject bartender(String more) {
        // For example, bartender("'answer':true") gives {"request_id":N,"answer":true}; more must
        // be JSON members without braces.
        return json("{'request_id':" + bartenderRequest + "," + more + "}");
    }

    /** The request as the backend holds it. */
    private JsonObject backend(int requestId) {
        return post("get_request_detail", requesterToken, json("{'request_id':" + requestId + "}"));
    }

    private int status(int requestId) {
        // Returns the request's status.type, the number the tests compare before and after an
        // action.
        return backend(requestId).getAsJsonObject("status").get("type").getAsInt();
    }

    /**
     * A TextView, including subclasses such as buttons, gives its text plus a newline and is not
     * searched further. Other groups add their children's text only while visible, and any other
     * view gives nothing. A row with "Bartender" and "Test x" therefore yields "Bartender\nTest
     * x\n", which the contains checks rely on.
     */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The app's start, which loads the prices and opens the signed-in requester's home. */
    static RequesterMainActivity home() {
        return AppTestSupport.launch(RequesterMainActivity.class);
    }

    /**
     * The row's view is passed along with its position, and is null if that row is not laid out.
     */
    static void openDrawerItem(RequesterMainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.navList);
        drawer.performItemClick(drawer.getChildAt(position), position, 0);
    }

    /**
     * Row 1 is My Bookings. The null check is needed because the list is not inflated until the
     * fragment is shown.
     */
    private static RecyclerView openMyBookings(RequesterMainActivity main) {
        openDrawerItem(main, 1);
        idleUntil("my bookings", () -> main.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return main.findViewById(R.id.recycler_view);
    }

    /**
     * Relies on the first My Bookings row being this test's party, the only one its requester
     * booked.
     */
    private RequesterJobDetailsActivity openPartyDetails() {
        RequesterMainActivity main = home();
        RecyclerView bookings = openMyBookings(main);
        bookings.getChildAt(0).performClick();
        RequesterJobDetailsActivity details = startNext(main, RequesterJobDetailsActivity.class);
        idleUntil("party details", () -> details.findViewById(R.id.requester_job_details_container).getVisibility() == View.VISIBLE);
        return details;
    }

    @Test
    public void bookedPartyIsListedAndItsDetailsShowItsStaffMapAndTotal() {
        staffWorksBartenderJob();
        RequesterMainActivity main = home();
        RecyclerView bookings = openMyBookings(main);
        String row = texts(bookings.getChildAt(0));
        // One row stands for the whole party, so it counts both bookings as "2 Staff".
        assertTrue(row, row.contains("PARTY ID: " + partyId) && row.contains("2 Staff") && row.contains("$300.00"));

        bookings.getChildAt(0).performClick();
        RequesterJobDetailsActivity details = startNext(main, RequesterJobDetailsActivity.class);
        // total_cost exists only once the receipt has loaded, so the later lookups wait for it.
        idleUntil("the receipt", () -> details.findViewById(R.id.total_cost) != null);
        RecyclerView receipt = details.findViewById(R.id.recycler);
        // One receipt row per request.
        idleUntil("the receipt rows", () -> receipt.getChildCount() == 2);
        String shown = texts(details.findViewById(R.id.requester_job_details_container));
        assertTrue(shown, shown.contains("Bartender\nTest " + staffName) && shown.contains("DJ\nWaiting for staff")
                && shown.contains("$75.00"));
        // The total field shows "$75.0", while the same amount appears as "$75.00" elsewhere in
        // the container.
        assertEquals("$75.0", ((TextView) details.findViewById(R.id.total_cost)).getText().toString());

        // A one-element array lets the map callback hand its map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map_container)
                .getChildFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(googleMap -> map[0] = googleMap);
        idleUntil("the staff's marker", () -> map[0] != null
                && map[0].getMarkers().stream().anyMatch(marker -> ("Test " + staffName).equals(marker.getTitle())));
        String markers = "";
        for (Marker marker : map[0].getMarkers()) markers += marker.getTitle() + " " + marker.getPosition().latitude + "; ";
        // Comparing the whole string pins the number of markers, their order, their titles and
        // their latitudes.
        assertEquals("Test " + staffName + " 27.96; WHERE? 27.95; ", markers);
    }

    @Test
    public void theDashboardListsThePartyAndOpensItsDetailsByRequest() {
        RequesterDashboardActivity dashboard = Robolectric.buildActivity(RequesterDashboardActivity.class).setup().get();
        RecyclerView parties = dashboard.findViewById(R.id.recycler_view);
        // The test waits for two rows and then opens the second one.
        idleUntil("the dashboard's parties", () -> parties.getChildCount() == 2);
        parties.getChildAt(1).performClick();
        RequesterJobDetailsActivity details = startNext(dashboard, RequesterJobDetailsActivity.class);
        idleUntil("party details", () -> details.findViewById(R.id.requester_job_details_container).getVisibility() == View.VISIBLE);

        String shown = texts(details.findViewById(R.id.requester_job_details_container));
        assertTrue(shown, shown.contains("Party ID: " + partyId) && shown.contains("Bartender") && shown.contains("DJ"));
    }

    @Test
    public void cancellingThePartyCancelsEveryRequestOfIt() {
        RequesterJobDetailsActivity details = openPartyDetails();
        details.findViewById(R.id.cancel_party).performClick();
        CancellationActivity cancellation = startNext(details, CancellationActivity.class);
        // Cancelling asks for confirmation in a dialog, and only its positive button sends the
        // cancellation.
        cancellation.findViewById(R.id.cancel_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancellation screen starts the next activity only after it has finished, so the wait
        // ends once that start is recorded.
        idleUntil("the requester home", () -> shadowOf(cancellation).peekNextStartedActivity() != null);
        RequesterMainActivity main = startNext(cancellation, RequesterMainActivity.class);

        // Both requests of the party end in status 7.
        assertEquals("7 7", status(bartenderRequest) + " " + status(djRequest));
        assertTrue(texts(openMyBookings(main).getChildAt(0)).contains("Canceled"));
    }

    @Test
    public void removingOneStaffMemberCancelsJustTheirRequest() {
        // The job must be taken first so that the bartender's row has a staff member whose details
        // can open.
        staffTakesBartenderJob();
        RequesterStaffDetailsActivity staffDetails = openStaffDetails();
        staffDetails.findViewById(R.id.provider_details_remove_button).performClick();
        idleUntil("the removal", staffDetails::isFinishing);

        // Only the bartender's request moves to 7; the DJ request, never taken, keeps 4.
        assertEquals("7 4", status(bartenderRequest) + " " + status(djRequest));
    }

    @Test
    public void replacingOneStaffMemberPutsTheirJobBackOnOffer() {
        staffTakesBartenderJob();
        RequesterStaffDetailsActivity staffDetails = openStaffDetails();
        staffDetails.findViewById(R.id.provider_details_replace_button).performClick();
        idleUntil("the replacement", staffDetails::isFinishing);

        // The request is back to 4, the same status as the untaken DJ request, and no staff user
        // is assigned to it any more.
        assertEquals(4, status(bartenderRequest));
        assertEquals(0, backend(bartenderRequest).get("serv_user_id").getAsInt());
    }

    @Test
    public void aRatingWithoutStarsIsRefusedAndStarsWithACommentAreSent() {
        // Both jobs must be completed so that both staff members are listed for rating. The DJ
        // steps write the request id by hand because bartender() always names the bartender's
        // request.
        staffWorksBartenderJob();
        String dj = AppTestSupport.register("dj" + System.nanoTime() + "@example.com", PASSWORD, 4);
        post("set_current_location", dj, json("{'latitude':27.96,'longitude':-82.46}"));
        post("answer_service_request", dj, json("{'request_id':" + djRequest + ",'answer':true}"));
        post("submit_checkin", dj, json("{'request_id':" + djRequest + ",'latitude':0}"));
        post("complete_service_request", dj, json("{'request_id':" + djRequest + ",'end_type':1}"));
        RequesterJobDetailsActivity details = openPartyDetails();
        idleUntil("the receipt", () -> details.findViewById(R.id.submit_review) != null);
        details.findViewById(R.id.submit_review).performClick();
        RequesterStaffReviewActivity rating = startNext(details, RequesterStaffReviewActivity.class);
        RecyclerView list = rating.findViewById(R.id.recycler);
        idleUntil("the staff to rate", () -> list.getChildCount() == 2);
        // Submitting before any stars are given shows a toast and leaves requester_complete false
        // on the backend.
        rating.findViewById(R.id.submit_button).performClick();
        assertEquals("Please fill out ratings", ShadowToast.getTextOfLatestToast());
        assertFalse(backend(bartenderRequest).get("requester_complete").getAsBoolean());

        // The rows' order is not fixed, so the bartender's row is found by its text.
        int bartender = texts(list.getChildAt(0)).contains("Bartender") ? 0 : 1;
        View row = list.getChildAt(bartender);
        ((RatingBar) row.findViewById(R.id.staff_rating)).setRating(4);
        row.findViewById(R.id.add_comment_button).performClick();
        AlertDialog comment = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.comment_text)).setText("Great drinks");
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the comment", () -> texts(row).contains("Great drinks"));
        // The row's view shown again for the other staff member, and back: each time its own stars and comment.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1 - bartender);
        // Binding the row to the other position shows 0 stars and the placeholder. Binding it back
        // restores 4 stars and the comment, so both are kept per position rather than in the view.
        assertEquals("0.0 + Add a comment", ((RatingBar) row.findViewById(R.id.staff_rating)).getRating() + " " + texts(row.findViewById(R.id.add_comment_button)).trim());
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), bartender);
        assertEquals("4.0 Great drinks", ((RatingBar) row.findViewById(R.id.staff_rating)).getRating() + " " + texts(row.findViewById(R.id.add_comment_button)).trim());
        ((RatingBar) list.getChildAt(1 - bartender).findViewById(R.id.staff_rating)).setRating(5);
        rating.findViewById(R.id.submit_button).performClick();
        idleUntil("the review", rating::isFinishing);

        // The bartender's review is stored in the request's attrib_list as service_review, with
        // value_count 4 and the comment text.
        String review = backend(bartenderRequest).get("attrib_list").toString();
        assertTrue(review, review.contains("\"name\":\"service_review\"") && review.contains("\"value_count\":4")
                && review.contains("Great drinks"));
    }

    @Test
    public void thePartyScreenMadeAgainStillOpensTheRating() {
        staffWorksBartenderJob();
        // Built straight from a request_id extra, without going through My Bookings.
        ActivityController<RequesterJobDetailsActivity> party = Robolectric.buildActivity(RequesterJobDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RequesterJobDetailsActivity.class).putExtra("request_id", bartenderRequest)).setup();
        idleUntil("the receipt", () -> party.get().findViewById(R.id.submit_review) != null);
        party.recreate(); // as when the phone is turned
        // recreate replaces the activity, so party.get() now returns the new instance, which has
        // to load the receipt again.
        idleUntil("the receipt again", () -> party.get().findViewById(R.id.submit_review) != null);
        party.get().findViewById(R.id.submit_review).performClick();
        // The rating screen is started from the recreated instance.
        startNext(party.get(), RequesterStaffReviewActivity.class);
    }

    /** Opens the bartender's details from the party's staff list, and checks the contact links there. */
    private RequesterStaffDetailsActivity openStaffDetails() {
        RequesterJobDetailsActivity details = openPartyDetails();
        ViewGroup staffList = details.findViewById(R.id.staff_list);
        // The bartender's row is expected first in staff_list, and the wait below confirms it by
        // its text.
        View bartenderRow = staffList.getChildAt(0);
        idleUntil("the bartender's row", () -> texts(bartenderRow).contains("Bartender\nTest " + staffName));
        bartenderRow.performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        Request bartender = (Request) intent.getSerializableExtra("request");
        // Polls the Request read from the extra until its provider has a cell phone; the details
        // screen is then built from that same intent.
        idleUntil("the bartender's profile", () -> bartender.getProvider().getCellPhone() != null);
        RequesterStaffDetailsActivity staffDetails = Robolectric.buildActivity(RequesterStaffDetailsActivity.class, intent).setup().get();

        staffDetails.findViewById(R.id.provider_details_message_image).performClick();
        // The message icon opens an sms: link to the phone set in staffTakesBartenderJob, and the
        // web icon opens the website set there.
        assertEquals("sms:8135550123", shadowOf(staffDetails).getNextStartedActivity().getDataString());
        staffDetails.findViewById(R.id.provider_details_web_image).performClick();
        assertEquals("http://barstaff.example", shadowOf(staffDetails).getNextStartedActivity().getDataString());
        return staffDetails;
    }
}
