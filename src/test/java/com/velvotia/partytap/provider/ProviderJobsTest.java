/*
 * Runs the provider's screens against the stub backend, with requesters and their bookings made
 * over HTTP before the provider signs in. Each test mixes clicks in the app with direct calls to
 * the backend. A change made on screen is confirmed by polling the request's status or detail
 * through post(), and a change made over HTTP is expected to show up on screen. The helpers at the
 * end find rows, action buttons and fields, lay lists out at a fixed size so their rows exist to
 * be read, and click dialog buttons while returning the dialog's message.
 */
package com.velvotia.partytap.provider;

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
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.event.ExternalRefreshEvent;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.request.RequestManager;
import com.velvotia.partytap.provider.calendar.SessionsCalendarFragment;
import com.velvotia.partytap.provider.earnings.EarningsActivity;
import com.velvotia.partytap.provider.jobDetails.ProviderJobDetailsActivity;
import com.velvotia.partytap.provider.jobDetails.view.ProviderEtaView;
import com.velvotia.partytap.provider.main.ProviderMainActivity;
import com.velvotia.partytap.provider.review.ProviderReviewActivity;
import com.velvotia.partytap.requester.activity.StaffSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;

/**
 * The provider's side: available jobs, job details, accept or decline, check in, end and bill,
 * sessions and calendar, earnings.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void aProviderTakesAJobThroughToItsBillAndEarnings() {
        // The host books first and the provider registers after, so the job is already waiting
        // when the provider's home loads.
        String host = register("pj-host@example.com", "pw", 5);
        // The last minute of today's UTC date keeps the job ahead of now yet on today's calendar
        // page, which is checked later.
        int id = book(host, 1, LocalDate.now(ZoneOffset.UTC).atTime(23, 59));
        String staff = register("pj-staff@example.com", "pw", 4);
        signIn("pj-staff@example.com", "pw");

        ProviderMainActivity home = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        RecyclerView available = home.findViewById(R.id.recycler_view);
        idleUntil("the job in the available list", () -> row(available, "pj-host") != null);
        row(available, "pj-host").performClick();

        ProviderJobDetailsActivity details = openDetails(home);
        // A one-slot array lets the map callback hand the GoogleMap out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        // The map sits three fragment levels deep: the details fragment, its map host, and the
        // SupportMapFragment inside.
        Fragment mapHost = details.getSupportFragmentManager().findFragmentById(R.id.provider_job_details_fragment)
                .getChildFragmentManager().findFragmentById(R.id.provider_job_details_map_fragment);
        ((SupportMapFragment) mapHost.getChildFragmentManager().findFragmentById(R.id.provider_map_fragment)).getMapAsync(m -> map[0] = m);
        // Waits until the map exists and carries exactly one marker, the job's location.
        idleUntil("the map", () -> map[0] != null && map[0].getMarkers().size() == 1);
        Marker marker = map[0].getMarkers().get(0);
        assertEquals("306 E Tyler St", marker.getTitle());
        assertEquals(27.95, marker.getPosition().latitude, 1e-6);

        details.findViewById(R.id.bottom_buttons).findViewById(R.id.accept_job_buttons_accept).performClick();
        // clickDialog confirms and hands back the message, so the dialog's wording is checked
        // after the accept was sent.
        assertTrue(clickDialog(AlertDialog.BUTTON_POSITIVE).startsWith("You are about to accept a job at 306 E Tyler St"));
        // Status 2 is what the server reports after this accept; the screen's button text is then
        // awaited separately.
        idleUntil("the job accepted", () -> status(staff, id) == 2);
        idleUntil("the check-in button", () -> "Check In".equals(actionText(details)));

        // The accepted job is among the sessions, in the list and on today's calendar page.
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 of the pager holds the sessions list, a second RecyclerView with its own id.
        RecyclerView sessions = home.findViewById(R.id.recycler);
        idleUntil("the job in the sessions", () -> row(sessions, "pj-host") != null);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.calendar, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.calendar_content).getVisibility());
        ViewGroup day = home.findViewById(R.id.calendar_day_requests_linear);
        // Exactly one entry, the job booked for today, so a stray booking on this date fails the
        // test.
        assertEquals(1, day.getChildCount());
        day.getChildAt(0).performClick();
        // The calendar entry opens a second details screen for the same job, which is used from
        // here on.
        ProviderJobDetailsActivity session = openDetails(home);

        action(session).performClick();
        assertEquals("Are you ready to check in?", clickDialog(AlertDialog.BUTTON_POSITIVE));
        // Check-in moves the server's status to 1.
        idleUntil("the check-in", () -> status(staff, id) == 1);
        idleUntil("the end button", () -> "END SESSION".equals(actionText(session)));
        action(session).performClick();

        // Ending the session opens the review screen as the next started activity.
        ProviderReviewActivity review = startNext(session, ProviderReviewActivity.class);
        ((RatingBar) review.findViewById(R.id.widget_rating)).setRating(4);
        review.findViewById(R.id.open_issue_button).performClick();
        review.findViewById(R.id.late_checkbox).performClick(); // 30 minutes late, the count's start
        review.findViewById(R.id.submit_review).performClick();
        // The hour count comes from the hour-long booking; the message is read before the
        // confirming click closes the dialog.
        assertEquals("You're about to Bill the client for 1 hours", clickDialog(AlertDialog.BUTTON_POSITIVE));
        idleUntil("the review screen to close", review::isFinishing);
        JsonObject job = detail(staff, id);
        assertEquals(5, job.getAsJsonObject("status").get("type").getAsInt());
        // The bill shows up in the job's attributes as a price_pro_completed_bill_amount entry and
        // the text 25.00; each piece is searched for in the whole JSON.
        assertTrue(job.toString().contains("\"name\":\"price_pro_completed_bill_amount\"") && job.toString().contains("\"value_text\":\"25.00\""));
        String reviewed = job.get("attrib_list").toString();
        // Each pattern stays inside one attribute, because [^}]* and [^\]]* stop the match at the
        // end of the object or list. So rating 4, the first issue choice 381 and 30 late minutes
        // must each sit in their own named entry.
        assertTrue(reviewed, reviewed.matches(".*\"name\":\"rating\"[^}]*\"value_count\":4}.*"));
        assertTrue(reviewed, reviewed.matches(".*\"name\":\"service_issues\"[^\\]]*\"value_list\":\\[\\{\"choice_id\":381,.*"));
        assertTrue(reviewed, reviewed.matches(".*\"name\":\"service_issue_late_arrival\"[^}]*\"value_count\":30}.*"));
        // Robolectric does not return results by itself, so the OK result of the review the
        // session started is handed back by hand, which makes the session screen finish.
        shadowOf(session).receiveResult(shadowOf(session).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(session.isFinishing());

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.earnings, 0);
        EarningsActivity earnings = startNext(home, EarningsActivity.class);
        RecyclerView rows = earnings.findViewById(R.id.recycler_view);
        // The two children are the header and one earnings row; layout() gives the list a size so
        // its rows are created.
        idleUntil("the earnings", () -> rows.getAdapter() != null && layout(rows).getChildCount() == 2);
        assertEquals("$25", ((TextView) rows.getChildAt(0).findViewById(R.id.earnings_header_toal_earnings)).getText().toString());
        assertEquals("$25", ((TextView) rows.getChildAt(1).findViewById(R.id.earning_row_earnings)).getText().toString());

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sign_out, 0);
        // Sign-out answers asynchronously, so the finish is awaited before reading the started
        // guest home.
        idleUntil("the sign-out", home::isFinishing);
        assertEquals(StaffSelectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PartyTapApplication.getUserManager().isLoggedIn());
    }

    @Test
    public void aDeclinedJobLeavesTheList() {
        String host = register("pd-host@example.com", "pw", 5);
        int id = book(host, 1, LocalDateTime.now(ZoneOffset.UTC).plusDays(2));
        String staff = register("pd-staff@example.com", "pw", 4);
        signIn("pd-staff@example.com", "pw");
        // The controller is kept so the home can be paused, resumed and recreated later.
        ActivityController<ProviderMainActivity> controller = Robolectric.buildActivity(ProviderMainActivity.class).setup();
        RecyclerView available = controller.get().findViewById(R.id.recycler_view);
        idleUntil("the job in the available list", () -> row(available, "pd-host") != null);
        row(available, "pd-host").performClick();

        ProviderJobDetailsActivity details = openDetails(controller.get());
        details.findViewById(R.id.bottom_buttons).findViewById(R.id.accept_job_buttons_decline).performClick();
        assertEquals("Once you decline you will no longer have access to this opportunity", clickDialog(AlertDialog.BUTTON_POSITIVE));
        // The details screen finishes right on the confirming click, before the server has
        // answered.
        assertTrue(details.isFinishing());
        // The trailing comma pins the whole id: for id 12 the text "request_id":12, does not match
        // an entry of request 123.
        idleUntil("the decline", () -> !post("get_available_requests", staff, new JsonObject()).toString().contains("\"request_id\":" + id + ","));
        // A pause and resume of the home is what the test relies on to refresh the list.
        controller.pause().resume();
        // An empty list may be hidden altogether, so either a GONE list or a missing row counts.
        assertTrue(available.getVisibility() == View.GONE || row(available, "pd-host") == null);
        // The host sees status 4 for the declined request.
        assertEquals(4, status(host, id));

        // Turned, the home's restored pages still answer the tabs and the calendar switch.
        controller.recreate();
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.calendar, 0);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.calendar_content).getVisibility());
    }

    @Test
    public void withoutTheServerTheHomeSaysSoAndItsCalendarStillTurns() {
        register("po-staff@example.com", "pw", 4);
        signIn("po-staff@example.com", "pw");
        // Stopped before the home is built, so every first load fails.
        AppTestSupport.startBackend().stop();
        ProviderMainActivity home = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        // The list's parent holds its error text and progress views.
        View available = (View) home.findViewById(R.id.recycler_view).getParent();
        idleUntil("the available jobs' error", () -> available.findViewById(R.id.error_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, available.findViewById(R.id.progress).getVisibility());

        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        View sessions = home.findViewById(R.id.list_content);
        // The sessions page reports its failure by hiding its progress and showing a toast, not
        // through an error text.
        idleUntil("the sessions' error", () -> sessions.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

        // The calendar, shown with no sessions, turns to next January, and a day there can be picked.
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.calendar, 0);
        ViewGroup calendar = home.findViewById(R.id.calendar_view);
        // An exact 700 px width and a free height; the calendar is measured again after the month
        // changes.
        Runnable layout = () -> {
            calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        };
        layout.run();
        // One click per month from now through December lands on next January: in March, months 3
        // to 12 give ten clicks.
        for (int month = LocalDate.now().getMonthValue(); month <= 12; month++) home.findViewById(R.id.calendar_month_right).performClick();
        layout.run();
        // Columns of 100 px and rows of 85 under the 16dp labels: the second row's fourth day.
        float y = calendar.getChildAt(1).getTop() + (int) (16 * home.getResources().getDisplayMetrics().density) + 85 * 1.5f;
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 350, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 350, y, 0));
        LocalDate january = LocalDate.now().plusYears(1).withDayOfYear(1);
        // January 1 sits in column dow % 7 of a Sunday-first grid (Sunday 0, Thursday 4), and the
        // tapped cell is index 10. So the day is January 1 plus 10 minus that column: a Thursday
        // start gives January 7.
        LocalDate picked = january.plusDays(10 - january.getDayOfWeek().getValue() % 7);
        assertEquals(picked.format(DateTimeFormatter.ofPattern("EEEE MMMM dd, yyyy")), ((TextView) home.findViewById(R.id.requests_header)).getText().toString());
        // The calendar also goes into a container through a transaction.
        home.getSupportFragmentManager().beginTransaction().add(R.id.calendar_content, new SessionsCalendarFragment()).commitNow();
    }

    @Test
    public void aNowJobIsAcceptedWithAnEtaButNotPastItsStart() {
        String host = register("pe-host@example.com", "pw", 5);
        // Two bookings: one whose start passed five minutes ago and one two hours ahead.
        int late = book(host, 2, LocalDateTime.now(ZoneOffset.UTC).minusMinutes(5));
        int soon = book(host, 2, LocalDateTime.now(ZoneOffset.UTC).plusHours(2));
        String staff = register("pe-staff@example.com", "pw", 4);
        signIn("pe-staff@example.com", "pw");

        // Opened straight from an intent holding the request id, without going through the home
        // list.
        ProviderJobDetailsActivity details = Robolectric.buildActivity(ProviderJobDetailsActivity.class,
                new Intent().putExtra("request_id", late)).setup().get();
        idleUntil("the job details", () -> details.findViewById(R.id.provider_job_details_container).getVisibility() == View.VISIBLE);
        // The answer is due 30 minutes after the booking, not at the start that has passed.
        TextView respond = details.findViewById(R.id.response_time);
        idleUntil("the response countdown", () -> respond.getText().toString().startsWith("0:29:"));
        details.findViewById(R.id.more_icon).performClick();
        idleUntil("the ETA dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // One press of plus takes the ETA above the allowed maximum, so confirming is refused with
        // a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.count_view_plus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ETA cannot be greater than the max ETA", ShadowToast.getTextOfLatestToast());
        // The refused accept leaves the status at 4, not the 2 that an accept gives.
        assertEquals(4, status(staff, late));

        // After a refresh of the job the shown ETA is still kept within the minutes left; 60
        // stands for an ETA that the passing minutes have overtaken.
        Request before = requests(details).getRequest(late);
        // The refresh event goes over the app's bus with an empty map.
        PartyTapApplication.getBus().post(new ExternalRefreshEvent(late, new HashMap<>()));
        idleUntil("the refresh", () -> requests(details).getRequest(late) != before);
        ProviderEtaView eta = details.findViewById(R.id.provider_eta_view);
        eta.setEtaTime(60);
        idleUntil("the ETA kept within the minutes left", () -> eta.getEta() < 0);

        // The job two hours ahead is accepted through the same ETA dialog, confirmed as offered.
        ProviderJobDetailsActivity next = Robolectric.buildActivity(ProviderJobDetailsActivity.class,
                new Intent().putExtra("request_id", soon)).setup().get();
        idleUntil("the job details", () -> next.findViewById(R.id.provider_job_details_container).getVisibility() == View.VISIBLE);
        next.findViewById(R.id.bottom_buttons).findViewById(R.id.accept_job_buttons_accept).performClick();
        // The dialog counts as open once its plus control exists.
        idleUntil("the ETA dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.count_view_plus) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the job accepted", () -> status(staff, soon) == 2);
        idleUntil("the check-in button", () -> "Check In".equals(actionText(next)));
    }

    @Test
    public void aPhotographersLinkMustBeAUrl() {
        String host = register("pp-host@example.com", "pw", 5);
        // Booked with staff code 190 instead of the default 188.
        int id = book(host, 1, LocalDateTime.now(ZoneOffset.UTC).plusHours(3), 190);
        String staff = register("pp-staff@example.com", "pw", 4);
        // One body serves both calls: the answer and the check-in are sent over HTTP as the
        // provider, so the screen opens at END SESSION.
        JsonObject job = new JsonObject();
        job.addProperty("request_id", id);
        job.addProperty("answer", true);
        post("answer_service_request", staff, job);
        post("submit_checkin", staff, job);
        signIn("pp-staff@example.com", "pw");

        ProviderJobDetailsActivity details = Robolectric.buildActivity(ProviderJobDetailsActivity.class,
                new Intent().putExtra("request_id", id)).setup().get();
        idleUntil("the end button", () -> "END SESSION".equals(actionText(details)));
        action(details).performClick();
        ProviderReviewActivity review = startNext(details, ProviderReviewActivity.class);
        // The field is searched from the window's decor view, the whole view tree, not just the
        // content.
        withHint(review.getWindow().getDecorView(), "Photo Download Link").setText("my photos");
        review.findViewById(R.id.submit_review).performClick();
        // The link check runs before billing: the status stays 1, the checked-in value.
        assertTrue(clickDialog(AlertDialog.BUTTON_POSITIVE).startsWith("Your Photo Download link is not a valid URL."));
        assertEquals(1, status(staff, id));

        // Billing without the server says so and keeps the screen open.
        withHint(review.getWindow().getDecorView(), "Photo Download Link").setText("http://example.com/photos");
        // The backend stops only after a valid link is typed, so the failure comes from the
        // billing call.
        AppTestSupport.startBackend().stop();
        review.findViewById(R.id.submit_review).performClick();
        // Confirms the bill; the connection error then arrives as a new dialog.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        idleUntil("the error", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("Failed to connect"));
        assertFalse(review.isFinishing());
    }

    /**
     * A depth-first search that returns the first EditText with this hint, or null; String.valueOf
     * turns a null hint into the text null.
     */
    private static EditText withHint(View view, String hint) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = withHint(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Waits for the details container to become visible before handing the screen back.
     */
    private static ProviderJobDetailsActivity openDetails(Activity from) {
        ProviderJobDetailsActivity details = startNext(from, ProviderJobDetailsActivity.class);
        idleUntil("the job details", () -> details.findViewById(R.id.provider_job_details_container).getVisibility() == View.VISIBLE);
        return details;
    }

    /**
     * Measures and lays out the list at an exact 1080 by 1920, so its rows become children; only
     * rows that fit in that size can be found.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The request row showing this requester's name, or null. */
    private static View row(RecyclerView list, String name) {
        // Without an adapter there are no rows, so null is returned and the caller keeps waiting.
        if (list.getAdapter() == null) return null;
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without this text view are skipped; the first whose text contains the name
            // wins.
            TextView who = list.getChildAt(i).findViewById(R.id.job_details_status);
            if (who != null && who.getText().toString().contains(name)) return list.getChildAt(i);
        }
        return null;
    }

    /** The single action button over the map (check in or end session). */
    private static View action(Activity details) {
        return ((ViewGroup) details.findViewById(R.id.overlay_action_buttons)).getChildAt(0);
    }

    private static String actionText(Activity details) {
        // Gives an empty string while the slot holds no Button, so text checks keep failing until
        // the button appears.
        return action(details) instanceof Button ? ((Button) action(details)).getText().toString() : "";
    }

    /** Clicks a button of the dialog on screen and returns its message. */
    private static String clickDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is read before the click, since the click dismisses the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(which).performClick();
        // Runs the work the click queued on the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Books staff (a bartender unless told) for an hour over HTTP as the requester; returns the request id. */
    private static int book(String token, int type, LocalDateTime when) {
        return book(token, type, when, 188);
    }

    private static int book(String token, int type, LocalDateTime when, int staff) {
        // The time is sent as text in MMddyyyy HHmm form: month, day, four-digit year, then hours
        // and minutes.
        return AppTestSupport.book(token, type, staff, when.format(DateTimeFormatter.ofPattern("MMddyyyy HHmm")));
    }

    private static RequestManager requests(Activity activity) {
        return ((PartyTapApplication) activity.getApplication()).getRequestManager();
    }

    private static JsonObject detail(String token, int id) {
        JsonObject body = new JsonObject();
        body.addProperty("request_id", id);
        return post("get_request_detail", token, body);
    }

    private static int status(String token, int id) {
        // The numeric status type of the request as this token's account sees it.
        return detail(token, id).getAsJsonObject("status").get("type").getAsInt();
    }
}
