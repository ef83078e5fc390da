package com.velvotia.partytap.requester.staffselection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.attribute.DateTimeAttribute;
import com.velvotia.partytap.requester.staffselection.RequestProcessManager;
import com.velvotia.partytap.requester.staffselection.ViewPagerNextClickedCallback;

import org.joda.time.DateTime;

/**
 * Request-flow page for the party's day, from today on. The day goes into the date_time attribute
 * (its time of day is set on the next page) and becomes the party's date for the other staff.
 */
public class CalendarFragment extends Fragment {

    private ViewPagerNextClickedCallback screen;

    public void attachScreen(ViewPagerNextClickedCallback screen) {
        this.screen = screen;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        CalendarView calendarView = view.findViewById(R.id.calendar_view);
        calendarView.setMinDate(DateTime.now().withTimeAtStartOfDay().getMillis());

        view.findViewById(R.id.next_button).setOnClickListener(v -> {
            DateTimeAttribute dateTime = (DateTimeAttribute) getArguments().getSerializable("attribute");
            if (dateTime.getDateTime() == null) {
                dateTime.setDateTime(System.currentTimeMillis());
            }
            dateTime.setDate(new DateTime(calendarView.getDate()));
            RequestProcessManager.getInstance().setSelectedDate(dateTime);
            screen.onNextClicked(dateTime);
        });
        return view;
    }
}
