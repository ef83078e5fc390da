/*
 * Robolectric tests of booking staff as a requester, run against the stub backend. Most tests
 * register and sign in through `openHome`, which also sets the `token` field that `requests()`
 * uses to read the bookings back; the guest test takes the token from the user manager after
 * registering. A booking goes from the grid, through the question pages of
 * `StaffDetailsSlideActivity` (answered by `answerUntilTime` and `chooseStaff`), to
 * `BookingDetailsActivity` and its submit. Results between activities are delivered by hand with
 * `receiveResult`. `setUp` clears the `RequestProcessManager` singleton so answers do not carry
 * over from one test to the next.
 */
package com.velvotia.partytap.requester;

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
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.PlaceSearchActivity;
import com.velvotia.partytap.activity.SelectAddressActivity;
import com.velvotia.partytap.dynamic.widget.LocationDynamicWidget;
import com.velvotia.partytap.requester.activity.BookingDetailsActivity;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.activity.StaffSelectionActivity;
import com.velvotia.partytap.requester.registration.RequesterRegistrationActivity;
import com.velvotia.partytap.requester.requestdetails.RequesterJobDetailsActivity;
import com.velvotia.partytap.requester.staffselection.RequestProcessManager;
import com.velvotia.partytap.requester.staffselection.StaffDetailsSlideActivity;
import com.velvotia.partytap.requester.staffselection.fragment.CalendarFragment;
import com.velvotia.partytap.requester.staffselection.fragment.MultiChoiceListFragment;
import com.velvotia.partytap.requester.staffselection.fragment.SelectAddressFragment;
import com.velvotia.partytap.requester.staffselection.fragment.SingleChoiceListFragment;
import com.velvotia.partytap.requester.staffselection.fragment.TimeAndDurationFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Booking staff from the requester's home: the staff grid, the question pages, booking details
 * and submit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BookStaffTest {

    /**
     * Auth token used by `requests()`. It is set by `openHome`, or after registration in the guest
     * test.
     */
    private String token;

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
        // Registers Picasso's provider under an explicit authority string.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velvotia.partytap.com.squareup.picasso");
        // A new start of the app begins with no answers kept from an earlier booking.
        RequestProcessManager.getInstance().clear();
    }

    @Test
    public void aSignedInRequesterBooksTwoBartenders() {
        RequesterMainActivity home = openHome("booker@example.com");
        Button next = home.findViewById(R.id.next_button);
        assertFalse(next.isEnabled()); // no staff chosen yet
        // Grid position 0 (the bartenders, going by the test's name), booked for 18:00 two days
        // ahead.
        chooseStaff(home, 0, 2);
        // The same local 18:00 that `chooseStaff` sets, converted to UTC; the request's date and
        // time are compared against it below. For example, in a UTC-5 zone, 18:00 local becomes
        // 23:00 UTC.
        DateTime start = DateTime.now().plusDays(2).withTime(18, 0, 0, 0).withZone(DateTimeZone.UTC);

        assertEquals("Party Details (2)", next.getText().toString());
        next.performClick();
        BookingDetailsActivity details = startNext(home, BookingDetailsActivity.class);
        // Estimated total for this booking as shown before it is sent.
        assertEquals("$50.0", ((TextView) details.findViewById(R.id.total_cost_estimated)).getText().toString());
        details.findViewById(R.id.next_button).performClick();
        // The "almost" dialog fragment only appears once the booking has been sent, so the test
        // waits for it.
        idleUntil("the booking to be sent", () -> details.getFragmentManager().findFragmentByTag("almost") != null);
        DialogFragment almostThere = (DialogFragment) details.getFragmentManager().findFragmentByTag("almost");
        almostThere.getDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent partyScreen = shadowOf(details).getNextStartedActivity();
        assertEquals(RequesterJobDetailsActivity.class.getName(), partyScreen.getComponent().getClassName());
        // Two requests are stored for this booking.
        assertEquals(2, requests().size());
        for (JsonElement request : requests()) {
            JsonObject r = request.getAsJsonObject();
            assertEquals(4, r.getAsJsonObject("status").get("type").getAsInt());
            assertEquals(partyScreen.getStringExtra("party_id"), party(r));
            // `substring(0, 5)` keeps the hours and minutes of `request_time`, so it can be
            // compared with the "HH:mm" form of `start`.
            assertEquals(start.toString("yyyy-MM-dd HH:mm"), r.get("request_date").getAsString() + " " + r.get("request_time").getAsString().substring(0, 5));
            assertEquals("306 E Tyler St", r.get("from_address_line_1").getAsString());
            // Within the `party_size` object (no closing brace in between), `value_count` must be
            // 75, the "Other" answer typed in `answerUntilTime`.
            assertTrue(r.get("attrib_list").toString().matches(".*\"name\":\"party_size\"[^}]*\"value_count\":75[,}].*"));
            // The first value of `bartending_extras` must be choice 301, the first row picked on
            // the extras page by `chooseStaff`.
            assertTrue(r.get("attrib_list").toString().matches(".*\"name\":\"bartending_extras\"[^\\]]*\"value_list\":\\[\\{\"choice_id\":301,.*"));
        }
        // The party screen reached right after booking shows the booking while no staff has accepted.
        RequesterJobDetailsActivity party = Robolectric.buildActivity(RequesterJobDetailsActivity.class, partyScreen).setup().get();
        // Waits until the map area shows the street, which means the party's details have loaded.
        idleUntil("the party's details", () -> RequesterPartyTest.texts(party.findViewById(R.id.map_container)).contains("306 E Tyler St"));
        String shown = RequesterPartyTest.texts(party.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Waiting for staff") && shown.contains("Duration\n1 Hour") && shown.contains("Bartender Brings\nIce"));

        // Back on the grid the booked counts and answers are cleared: a second party, two cleaners,
        // goes through every question page and is booked on its own day, without the first one's extras.
        shadowOf(home).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
        assertFalse(next.isEnabled());
        // Position 4 at three days ahead, one day later than the first party, which the date check
        // below relies on.
        chooseStaff(home, 4, 3);
        next.performClick();
        BookingDetailsActivity second = startNext(home, BookingDetailsActivity.class);
        second.findViewById(R.id.next_button).performClick();
        // Four requests: the first party's two plus this one's two.
        idleUntil("the second party to be sent", () -> requests().size() == 4);
        for (JsonElement request : requests()) {
            JsonObject r = request.getAsJsonObject();
            // Cleaner requests are told apart by choice 192 being selected: they must belong to
            // the other party, fall one day later, and carry no choice 301.
            boolean cleaner = r.get("attrib_list").toString().contains("{\"choice_id\":192,\"name\":\"Clean Up Crew\",\"selected\":true");
            assertEquals(cleaner, !partyScreen.getStringExtra("party_id").equals(party(r)));
            assertEquals(start.plusDays(cleaner ? 1 : 0).toString("yyyy-MM-dd"), r.get("request_date").getAsString());
            assertEquals(!cleaner, r.get("attrib_list").toString().contains("\"choice_id\":301"));
        }
    }

    @Test
    public void aStartWithinTwoHoursIsRefused() {
        RequesterMainActivity home = openHome("hurried@example.com");
        StaffDetailsSlideActivity flow = openStaff(home, 0);
        // Setting the time to now falls within two hours, so the time page refuses it with a toast
        // and the pager stays on the time page.
        View timePage = answerUntilTime(flow, DateTime.now());
        setTime(timePage, DateTime.now().getHourOfDay(), DateTime.now().getMinuteOfHour());
        assertEquals("The Scheduled Time cannot be in the past and within 2 hours", ShadowToast.getTextOfLatestToast());
        assertTrue(page(flow) instanceof TimeAndDurationFragment);
    }

    @Test
    public void aSecondStaffFlowLeavesTheFirstItsOwnPages() {
        RequesterMainActivity home = openHome("twoflows@example.com");
        StaffDetailsSlideActivity bartenders = openStaff(home, 0);
        openStaff(home, 4); // the cleaners' flow, one page shorter, opened while the first is open
        setTime(answerUntilTime(bartenders, DateTime.now().plusDays(2)), 18, 0);
        // After its time page the bartender flow still reaches its own extras page, so its pages
        // were not replaced when the cleaners' flow opened.
        assertTrue(page(bartenders) instanceof MultiChoiceListFragment); // the bartenders' extras
    }

    @Test
    public void theStaffGridMadeAgainListsEachStaffTypeOnce() {
        RequesterMainActivity home = openHome("regrid@example.com");
        Fragment grid = home.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        int types = ((GridView) home.findViewById(R.id.gridview)).getCount();
        // Detaching and re-attaching the grid fragment builds its view again; the item count must
        // stay the same, with no staff type added twice.
        home.getSupportFragmentManager().beginTransaction().detach(grid).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(grid).commitNow();
        assertEquals(types, ((GridView) home.findViewById(R.id.gridview)).getCount());
    }

    @Test
    public void aPlaceSearchThatFailedLeavesTheNextOneWorking() {
        PlaceSearchActivity search = Robolectric.buildActivity(PlaceSearchActivity.class).setup().get();
        SearchView query = search.findViewById(R.id.place_search_view);
        // The backend is stopped so the first query fails. The test then lets one second of wall
        // time pass before starting the backend again.
        AppTestSupport.startBackend().stop();
        query.setQuery("306 E", false);
        long failed = System.currentTimeMillis() + 1000;
        idleUntil("the search without the server", () -> System.currentTimeMillis() > failed);
        AppTestSupport.startBackend();
        query.setQuery("306 E Tyler", false);
        // The second query must still bring suggestions, now that the server is back.
        idleUntil("place suggestions", () -> ((RecyclerView) search.findViewById(R.id.place_search_recycler)).getChildCount() > 0);
    }

    @Test
    public void theAddressChangedInBookingDetailsIsTheOneBooked() {
        RequesterMainActivity home = openHome("mover@example.com");
        chooseStaff(home, 1, 2);
        home.findViewById(R.id.next_button).performClick();
        BookingDetailsActivity details = startNext(home, BookingDetailsActivity.class);
        // Clicking the location widget among the booking's fields opens the address screen.
        GridView fields = (GridView) details.getSupportFragmentManager().findFragmentById(R.id.booking_details_dynamic_fragment).getView();
        for (int i = 0; i < fields.getChildCount(); i++) {
            if (fields.getChildAt(i) instanceof LocationDynamicWidget) {
                fields.getChildAt(i).performClick();
            }
        }
        SelectAddressActivity where = startNext(details, SelectAddressActivity.class);
        View page = where.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        searchAddress(where, page, "2202 W Swann");
        nextOf(page);
        // The chosen address is returned to the booking screen with the address screen's own
        // result code and data.
        shadowOf(details).receiveResult(where.getIntent(), shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());

        details.findViewById(R.id.next_button).performClick();
        idleUntil("the booking to be sent", () -> details.getFragmentManager().findFragmentByTag("almost") != null);
        // The booked address is the one found by the search, not the one from the question pages.
        assertEquals("2202 W Swann Ave", requests().get(0).getAsJsonObject().get("from_address_line_1").getAsString());
    }

    @Test
    public void aGuestRegistersBeforeTheBookingIsSent() {
        // No sign-in: the guest's grid screen is launched directly.
        StaffSelectionActivity guestHome = AppTestSupport.launch(StaffSelectionActivity.class);
        chooseStaff(guestHome, 0, 2);
        guestHome.findViewById(R.id.next_button).performClick();
        BookingDetailsActivity details = startNext(guestHome, BookingDetailsActivity.class);
        details.findViewById(R.id.next_button).performClick();
        // Submitting as a guest opens the registration form before anything is sent.
        RequesterRegistrationActivity registration = startNext(details, RequesterRegistrationActivity.class);
        idleUntil("the registration form", () -> editTexts(registration.getWindow().getDecorView()).size() > 0);
        for (EditText field : editTexts(registration.getWindow().getDecorView())) {
            String hint = field.getHint().toString().toLowerCase();
            // Fields are filled by hint: email for "mail" or "user", "pw" for "password", and
            // "Guest" for everything else.
            field.setText(hint.contains("mail") || hint.contains("user") ? "guest@example.com" : hint.contains("password") ? "pw" : "Guest");
        }
        registration.findViewById(R.id.next_button).performClick();
        idleUntil("the booking after the registration", registration::isFinishing);
        // The token comes from the user manager because this test did not go through `openHome`.
        token = PartyTapApplication.getUserManager().getAuthToken();
        assertEquals(2, requests().size());

        // The next party, two DJs, carries none of the bartenders' answers.
        startNext(registration, RequesterJobDetailsActivity.class); // on top of the home, started first
        // The home screen is taken as the next started activity, after the party screen that was
        // started before it.
        RequesterMainActivity home = startNext(registration, RequesterMainActivity.class);
        chooseStaff(home, 3, 3);
        home.findViewById(R.id.next_button).performClick();
        startNext(home, BookingDetailsActivity.class).findViewById(R.id.next_button).performClick();
        idleUntil("the DJs' party to be sent", () -> requests().size() == 4);
        for (JsonElement request : requests()) {
            // DJ requests are found by choice 191 being selected; only the others may carry choice
            // 301.
            boolean dj = request.toString().contains("{\"choice_id\":191,\"name\":\"DJ\",\"selected\":true");
            assertEquals(!dj, request.toString().contains("\"choice_id\":301"));
        }
    }

    @Test
    public void staffAddedFromThePartyScreenJoinTheParty() {
        RequesterMainActivity home = openHome("host@example.com");
        // Books directly through the backend with `token`; the start is three days ahead in UTC,
        // written as "MMddyyyy HHmm".
        int requestId = AppTestSupport.book(token, 1, 188, DateTime.now(DateTimeZone.UTC).plusDays(3).toString("MMddyyyy HHmm"));
        RequesterJobDetailsActivity party = Robolectric.buildActivity(RequesterJobDetailsActivity.class,
                new Intent(home, RequesterJobDetailsActivity.class).putExtra("request_id", requestId)).setup().get();
        // The add-staff button is only shown once the party has loaded.
        idleUntil("the party", () -> party.findViewById(R.id.add_staff).isShown());

        party.findViewById(R.id.add_staff).performClick();
        StaffSelectionActivity screen = startNext(party, StaffSelectionActivity.class);
        chooseStaff(screen, 1, 2);
        Button update = screen.findViewById(R.id.next_button);
        // Coming from a party, the grid's button reads "Update Party" rather than "Party Details".
        assertEquals("Update Party (2)", update.getText().toString());
        update.performClick();
        // Three requests: the one booked directly plus the two added, and all of them in the same
        // party.
        idleUntil("the party to hold the new staff", () -> requests().size() == 3);
        for (JsonElement request : requests()) {
            assertEquals(party(requests().get(0)), party(request));
        }

        // Back on the party screen, it is shown afresh with the new staff.
        shadowOf(party).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
        // After the result, the party screen starts a new copy of itself, which must list all
        // three staff.
        RequesterJobDetailsActivity shown = startNext(party, RequesterJobDetailsActivity.class);
        idleUntil("the party's three staff", () -> ((ViewGroup) shown.findViewById(R.id.staff_list)).getChildCount() == 3);

        // The next party asks every question again: it is booked on its own day.
        String updated = party(requests().get(0));
        // Position 2 booked six days ahead; the requests that are not in the updated party must
        // carry that date in UTC.
        chooseStaff(home, 2, 6);
        home.findViewById(R.id.next_button).performClick();
        startNext(home, BookingDetailsActivity.class).findViewById(R.id.next_button).performClick();
        idleUntil("the next party to be sent", () -> requests().size() == 5);
        for (JsonElement request : requests()) {
            if (!party(request).equals(updated)) {
                assertEquals(DateTime.now().plusDays(6).withTime(18, 0, 0, 0).withZone(DateTimeZone.UTC).toString("yyyy-MM-dd"),
                        request.getAsJsonObject().get("request_date").getAsString());
            }
        }
    }

    private JsonArray requests() {
        // Reads the signed-in user's requests from the backend with the current `token`.
        return post("get_my_requests", token, new JsonObject()).getAsJsonArray("request_list");
    }

    private static String party(JsonElement request) {
        return request.getAsJsonObject().get("party_id").getAsString();
    }

    private RequesterMainActivity openHome(String user) {
        // Registers a requester (user type 5), stores the token, signs in, then launches the home
        // screen.
        token = register(user, "pw", 5);
        signIn(user, "pw");
        return AppTestSupport.launch(RequesterMainActivity.class);
    }

    /**
     * Runs the question pages of the grid's staff at the position (second answers, 18:00 the given
     * days ahead, the first of each extras list) and hands the result back to the grid.
     */
    private static void chooseStaff(Activity home, int position, int daysAhead) {
        // Answers every page up to the time page, sets 18:00, and then, while the flow is still
        // open, picks row 0 on each extras page and moves on. The flow finishing marks the last
        // page, and its result is then delivered to the grid.
        StaffDetailsSlideActivity flow = openStaff(home, position);
        setTime(answerUntilTime(flow, DateTime.now().plusDays(daysAhead)), 18, 0);
        while (!flow.isFinishing()) {
            View extras = page(flow).getView();
            ((RecyclerView) extras.findViewById(R.id.choice_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
            nextOf(extras);
        }
        shadowOf(home).receiveResult(flow.getIntent(), shadowOf(flow).getResultCode(), shadowOf(flow).getResultIntent());
    }

    private static StaffDetailsSlideActivity openStaff(Activity home, int position) {
        GridView grid = home.findViewById(R.id.gridview);
        // `getChildAt` only reaches items that are laid out, so the grid position must be on
        // screen; the class's tall `h1000dp` qualifier gives it room.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        return startNext(home, StaffDetailsSlideActivity.class);
    }

    private static Fragment page(StaffDetailsSlideActivity flow) {
        // Drains the looper first so the page change from the last click has happened before the
        // current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = flow.findViewById(R.id.viewpager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * Answers each list with its second choice (the guests with "Other": 75, asked again when left
     * empty), the address with a found place and the calendar with the given day, up to the time
     * page, whose view it returns.
     */
    private static View answerUntilTime(StaffDetailsSlideActivity flow, DateTime day) {
        while (true) {
            Fragment page = page(flow);
            View view = page.getView();
            if (page instanceof TimeAndDurationFragment) {
                return view;
            } else if (page instanceof SingleChoiceListFragment) {
                RecyclerView list = view.findViewById(R.id.choice_list);
                // A question whose title mentions guests is answered with its last row, the
                // "Other" row; every other single-choice question gets row 1.
                boolean guests = ((TextView) view.findViewById(R.id.question_title)).getText().toString().contains("guests");
                View row = list.findViewHolderForAdapterPosition(guests ? list.getAdapter().getItemCount() - 1 : 1).itemView;
                row.performClick();
                if (guests) {
                    ((EditText) row.findViewById(R.id.et_other_field)).setText("");
                    nextOf(view);
                    assertEquals("Please choose an answer", ShadowToast.getTextOfLatestToast());
                    ((EditText) row.findViewById(R.id.et_other_field)).setText("75");
                }
            } else if (page instanceof SelectAddressFragment) {
                assertFalse(view.findViewById(R.id.next_button).isEnabled()); // nothing chosen yet
                // Uses the place search to fill the address page.
                searchAddress(flow, view, "306 E Tyler");
            } else if (page instanceof CalendarFragment) {
                ((CalendarView) view.findViewById(R.id.calendar_view)).setDate(day.getMillis());
            }
            // Every page except the time page ends with a click on its next button, after which
            // the loop reads the new current page.
            nextOf(view);
        }
    }

    /**
     * Finds the address with the place search from the address page and picks it.
     */
    private static void searchAddress(Activity host, View page, String query) {
        // Opens the place search from the page, picks the first suggestion, and returns it to the
        // host screen. The page's next button becoming enabled shows the address was taken.
        page.findViewById(R.id.search_address).performClick();
        PlaceSearchActivity search = startNext(host, PlaceSearchActivity.class);
        ((SearchView) search.findViewById(R.id.place_search_view)).setQuery(query, false);
        RecyclerView found = search.findViewById(R.id.place_search_recycler);
        idleUntil("place suggestions", () -> found.getChildCount() > 0);
        found.getChildAt(0).performClick();
        shadowOf(host).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idleUntil("the place's address", () -> page.findViewById(R.id.next_button).isEnabled());
    }

    private static void setTime(View timePage, int hour, int minute) {
        TimePicker picker = timePage.findViewById(R.id.time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        // Next is clicked right after setting the time; this is the point where the two-hour check
        // in `aStartWithinTwoHoursIsRefused` shows its toast.
        nextOf(timePage);
    }

    private static List<EditText> editTexts(View view) {
        // Collects every `EditText` depth-first in layout order, without looking inside an
        // `EditText` itself.
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(editTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static void nextOf(View page) {
        page.findViewById(R.id.next_button).performClick();
    }
}
