package com.velvotia.partytap.requester;

import static com.velvotia.partytap.AppTestSupport.post;
import static com.velvotia.partytap.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;
import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.SplashActivity;
import com.velvotia.partytap.requester.activity.CancellationActivity;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.activity.RequesterStaffDetailsActivity;
import com.velvotia.partytap.requester.activity.RequesterStaffReviewActivity;
import com.velvotia.partytap.requester.requestdetails.RequesterJobDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A requester's booked party: listed in My Bookings, its details (staff, map, receipt), cancelling
 * it, removing or replacing one staff member, and rating the staff afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class RequesterPartyTest {

    private static final String PASSWORD = "secret12";

    private String requesterToken;
    private String partyId;
    private int bartenderRequest;
    private int djRequest;
    private String staffName;

    @Before
    public void bookParty() {
        AppTestSupport.startBackend();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velvotia.partytap.com.squareup.picasso");
        String host = "host" + System.nanoTime() + "@example.com";
        requesterToken = AppTestSupport.register(host, PASSWORD, 5);
        partyId = post("get_new_party_id", null, JsonParser.parseString("{\"length\":6}").getAsJsonObject()).get("random_value").getAsString();
        bartenderRequest = book(188);
        djRequest = book(191);
        AppTestSupport.signIn(host, PASSWORD);
    }

    private int book(int staffType) {
        String body = "{\"type\":1,\"attrib_list\":[{\"name\":\"party_staff_type\",\"value_single_list\":" + staffType + "},"
                + "{\"name\":\"date_time\",\"value_text\":\"06152031 1900\"},{\"name\":\"duration\",\"value_count\":180},"
                + "{\"name\":\"party_id\",\"value_text\":\"" + partyId + "\"},{\"name\":\"location\",\"value_location\":"
                + "{\"address_line_1\":\"306 E Tyler St\",\"city\":\"Tampa\",\"state\":\"FL\",\"zip_code\":\"33602\","
                + "\"latitude\":27.95,\"longitude\":-82.45}}]}";
        return post("submit_service_request", requesterToken, JsonParser.parseString(body).getAsJsonObject()).get("request_id").getAsInt();
    }

    /** A staff member with a phone and a website, placed near the party, takes the bartender job; returns their token. */
    private String staffTakesBartenderJob() {
        staffName = "staff" + System.nanoTime() + "@example.com";
        String token = AppTestSupport.register(staffName, PASSWORD, 4);
        post("set_profile_info", token, JsonParser.parseString("{\"profile_info\":[{\"name\":\"mobile_phone\",\"value_text\":\"8135550123\"},"
                + "{\"name\":\"professional_website\",\"value_text\":\"http://barstaff.example\"}]}").getAsJsonObject());
        post("set_current_location", token, JsonParser.parseString("{\"latitude\":27.96,\"longitude\":-82.46}").getAsJsonObject());
        assertTrue(post("answer_service_request", token, requestBody(bartenderRequest, "\"answer\":true")).get("success").getAsBoolean());
        return token;
    }

    private static JsonObject requestBody(int requestId, String more) {
        return JsonParser.parseString("{\"request_id\":" + requestId + "," + more + "}").getAsJsonObject();
    }

    /** Statuses of the requester's requests on the backend, by request id. */
    private Map<Integer, Integer> backendStatuses() {
        Map<Integer, Integer> statuses = new HashMap<>();
        for (JsonElement e : post("get_my_requests", requesterToken, new JsonObject()).getAsJsonArray("request_list")) {
            JsonObject r = e.getAsJsonObject();
            statuses.put(r.get("request_id").getAsInt(), r.getAsJsonObject("status").get("type").getAsInt());
        }
        return statuses;
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** AppTestSupport.idleUntil, given up to 30 s: screens open slowly while other test runs load the machine. */
    static void await(String what, BooleanSupplier condition) {
        for (int tries = 1; ; tries++) {
            try {
                AppTestSupport.idleUntil(what, condition);
                return;
            } catch (AssertionError slow) {
                if (tries == 3) throw slow;
            }
        }
    }

    /** The app's start, which loads the prices and opens the signed-in requester's home. */
    private static RequesterMainActivity home() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("the start", splash::isFinishing);
        return startNext(splash, RequesterMainActivity.class);
    }

    private static RecyclerView openMyBookings(RequesterMainActivity main) {
        ListView drawer = main.findViewById(R.id.navList);
        drawer.performItemClick(drawer.getChildAt(1), 1, 0);
        await("my bookings", () -> main.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return main.findViewById(R.id.recycler_view);
    }

    private RequesterJobDetailsActivity openPartyDetails() {
        RequesterMainActivity main = home();
        RecyclerView bookings = openMyBookings(main);
        bookings.getChildAt(0).performClick();
        RequesterJobDetailsActivity details = startNext(main, RequesterJobDetailsActivity.class);
        await("party details", () -> details.findViewById(R.id.requester_job_details_container).getVisibility() == View.VISIBLE);
        return details;
    }

    @Test
    public void bookedPartyIsListedAndItsDetailsShowItsStaffMapAndTotal() {
        String staff = staffTakesBartenderJob();
        post("submit_checkin", staff, requestBody(bartenderRequest, "\"latitude\":0,\"longitude\":0"));
        post("complete_service_request", staff, requestBody(bartenderRequest,
                "\"end_type\":1,\"attrib_list\":[{\"name\":\"service_total_time\",\"value_count\":180}]"));

        RequesterMainActivity main = home();
        RecyclerView bookings = openMyBookings(main);
        String row = texts(bookings.getChildAt(0));
        assertTrue(row, row.contains("PARTY ID: " + partyId) && row.contains("2 Staff") && row.contains("$300.00"));

        bookings.getChildAt(0).performClick();
        RequesterJobDetailsActivity details = startNext(main, RequesterJobDetailsActivity.class);
        await("the receipt", () -> details.findViewById(R.id.total_cost) != null);
        RecyclerView receipt = details.findViewById(R.id.recycler);
        await("the receipt rows", () -> receipt.getChildCount() == 2);
        String shown = texts(details.findViewById(R.id.requester_job_details_container));
        assertTrue(shown, shown.contains("Bartender") && shown.contains("DJ") && shown.contains("$75.00"));
        assertEquals("$75.0", ((TextView) details.findViewById(R.id.total_cost)).getText().toString());

        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map_container)
                .getChildFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(googleMap -> map[0] = googleMap);
        await("the map's markers", () -> map[0] != null && map[0].getMarkers().size() > 1);
        List<String> markers = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) markers.add(marker.getTitle() + " " + marker.getPosition().latitude);
        assertEquals(List.of("Test " + staffName + " 27.96", "WHERE? 27.95"), markers);
    }

    @Test
    public void cancellingThePartyCancelsEveryRequestOfIt() {
        RequesterJobDetailsActivity details = openPartyDetails();
        details.findViewById(R.id.cancel_party).performClick();
        CancellationActivity cancellation = startNext(details, CancellationActivity.class);
        cancellation.findViewById(R.id.cancel_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the requester home", () -> shadowOf(cancellation).peekNextStartedActivity() != null);
        RequesterMainActivity main = startNext(cancellation, RequesterMainActivity.class);

        assertEquals(Map.of(bartenderRequest, 7, djRequest, 7), backendStatuses());
        assertTrue(texts(openMyBookings(main).getChildAt(0)).contains("Canceled"));
    }

    @Test
    public void removingOneStaffMemberCancelsJustTheirRequest() {
        staffTakesBartenderJob();
        RequesterStaffDetailsActivity staffDetails = openStaffDetails();
        staffDetails.findViewById(R.id.provider_details_remove_button).performClick();
        await("the removal", staffDetails::isFinishing);

        assertEquals(Map.of(bartenderRequest, 7, djRequest, 4), backendStatuses());
    }

    @Test
    public void replacingOneStaffMemberPutsTheirJobBackOnOffer() {
        staffTakesBartenderJob();
        RequesterStaffDetailsActivity staffDetails = openStaffDetails();
        staffDetails.findViewById(R.id.provider_details_replace_button).performClick();
        await("the replacement", staffDetails::isFinishing);

        JsonObject bartender = post("get_request_detail", requesterToken, requestBody(bartenderRequest, "\"x\":0"));
        assertEquals(4, bartender.getAsJsonObject("status").get("type").getAsInt());
        assertEquals(0, bartender.get("serv_user_id").getAsInt());
    }

    /** The bartender's session is over; the requester opens the rating from the party's receipt. */
    private RequesterStaffReviewActivity openRating() {
        String staff = staffTakesBartenderJob();
        post("submit_checkin", staff, requestBody(bartenderRequest, "\"latitude\":0,\"longitude\":0"));
        post("complete_service_request", staff, requestBody(bartenderRequest, "\"end_type\":1"));
        RequesterJobDetailsActivity details = openPartyDetails();
        await("the receipt", () -> details.findViewById(R.id.submit_review) != null);
        details.findViewById(R.id.submit_review).performClick();
        RequesterStaffReviewActivity rating = startNext(details, RequesterStaffReviewActivity.class);
        await("the staff to rate", () -> ((RecyclerView) rating.findViewById(R.id.recycler)).getChildCount() == 1);
        return rating;
    }

    @Test
    public void aRatingWithoutStarsIsRefused() {
        RequesterStaffReviewActivity rating = openRating();
        rating.findViewById(R.id.submit_button).performClick();

        assertEquals("Please fill out ratings", ShadowToast.getTextOfLatestToast());
        assertFalse(post("get_request_detail", requesterToken, requestBody(bartenderRequest, "\"x\":0")).get("requester_complete").getAsBoolean());
    }

    @Test
    public void starsAndACommentAreSentAsTheReview() {
        RequesterStaffReviewActivity rating = openRating();
        View row = ((RecyclerView) rating.findViewById(R.id.recycler)).getChildAt(0);
        ((RatingBar) row.findViewById(R.id.staff_rating)).setRating(4);
        row.findViewById(R.id.add_comment_button).performClick();
        AlertDialog comment = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.comment_text)).setText("Great drinks");
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the comment", () -> texts(row).contains("Great drinks"));
        rating.findViewById(R.id.submit_button).performClick();
        await("the review", rating::isFinishing);

        String review = post("get_request_detail", requesterToken, requestBody(bartenderRequest, "\"x\":0")).get("attrib_list").toString();
        assertTrue(review, review.contains("\"name\":\"service_review\"") && review.contains("\"value_count\":4")
                && review.contains("Great drinks"));
    }

    /** Opens the bartender's details from the party's staff list, and checks the contact links there. */
    private RequesterStaffDetailsActivity openStaffDetails() {
        RequesterJobDetailsActivity details = openPartyDetails();
        ViewGroup staffList = details.findViewById(R.id.staff_list);
        View bartenderRow = staffList.getChildAt(0);
        await("the bartender's profile", () -> texts(bartenderRow).contains("Bartender\nTest " + staffName));
        bartenderRow.performClick();
        RequesterStaffDetailsActivity staffDetails = startNext(details, RequesterStaffDetailsActivity.class);

        staffDetails.findViewById(R.id.provider_details_message_image).performClick();
        assertEquals("sms:8135550123", shadowOf(staffDetails).getNextStartedActivity().getDataString());
        staffDetails.findViewById(R.id.provider_details_web_image).performClick();
        assertEquals("http://barstaff.example", shadowOf(staffDetails).getNextStartedActivity().getDataString());
        return staffDetails;
    }
}
