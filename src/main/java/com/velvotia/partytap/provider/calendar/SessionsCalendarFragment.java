/*
 * Fragment that shows a sessions calendar above a list of the requests for the chosen day. It
 * starts on today and updates selectedDay whenever the calendar reports a picked date. Each time,
 * it rebuilds the list and the header text for that day. setRequests replaces the request list,
 * passes it to the calendar, reselects the current day and redraws the list. Tapping a row opens
 * ProviderJobDetailsActivity with that row's request id.
 */
package com.velvotia.partytap.provider.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.provider.jobDetails.ProviderJobDetailsActivity;
import com.velvotia.partytap.view.JobDetailsRow;
import com.velvotia.partytap.viewmodel.ProviderRequestJobDetailsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SessionsCalendarFragment extends Fragment {

    /**
     * Header text is the full weekday name, the full month name, a zero-padded day and a
     * four-digit year.
     */
    private final SimpleDateFormat HEADER_FORMATTER = new SimpleDateFormat("EEEE MMMM dd, yyyy");

    private SessionsCalendarView calendarView;
    private TextView requestsHeader;

    private List<Request> requests = new ArrayList<>();

    private DateTime selectedDay;

    private LinearLayout requestsLinear;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sessions_calendar, container, false);
        calendarView = v.findViewById(R.id.calendar_view);
        requestsHeader = v.findViewById(R.id.requests_header);
        requestsLinear = v.findViewById(R.id.calendar_day_requests_linear);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Today stays selected until the calendar reports a choice. setRequests reads this value,
        // so onActivityCreated must run before setRequests.
        selectedDay = DateTime.now();
        calendarView.setEventListener((day, month, year) -> {
            // The picked date is fixed at noon, but matching compares only the year and the day of
            // year, so the hour does not affect which requests are shown.
            selectedDay = new DateTime(year, month, day, 12, 0);
            showRequestsForDay(selectedDay);
        });

    }

    private void showRequestsForDay(DateTime selectedDay) {
        showRequests(createRequestListForDay(selectedDay));
        requestsHeader.setText(HEADER_FORMATTER.format(selectedDay.toDate()));
    }

    /**
     * Until setRequests supplies the list, every day shows no requests.
     */
    private List<Request> createRequestListForDay(DateTime selectedDay) {
        List<Request> requestsForDay = new ArrayList<>();

        for (Request request : requests) {
            if (dateTimeMatchesDay(selectedDay, request.getRequestTime())) requestsForDay.add(request);
        }

        return requestsForDay;
    }

    private static boolean dateTimeMatchesDay(DateTime day, DateTime timeToTest) {
        // Both the year and the day of year must match, so the same date in different years is not
        // mixed.
        if (day.getYear() == timeToTest.getYear() && day.getDayOfYear() == timeToTest.getDayOfYear()) return true;
        else return false;
    }

    public void setRequests(List<Request> requests) {
        this.requests = requests;
        calendarView.setRequests(requests);
        // The calendar and the list are refreshed for the current day after the list is replaced,
        // so both show the new data.
        calendarView.setSelectedDay(selectedDay);
        showRequestsForDay(selectedDay);
    }

    private void showRequests(List<Request> requestsForDay){
        // Old rows are cleared first, so switching days replaces the list instead of appending to
        // it.
        requestsLinear.removeAllViews();
        for(Request request : requestsForDay){
            JobDetailsRow row = new JobDetailsRow(getContext());
            row.setViewModel(new ProviderRequestJobDetailsModel(getContext(), request, 1));
            row.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), ProviderJobDetailsActivity.class);
                // The request id is passed under the "request_id" extra for the details screen.
                intent.putExtra("request_id", request.getRequestId());
                startActivity(intent);
            });
            requestsLinear.addView(row);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the calendar each time the fragment resumes.
        if (calendarView != null) calendarView.invalidate();
    }
}
