/*
 * Reads the chosen day's DateTimeAttribute ("date_time"), the duration CountAttribute
 * ("attribute") and the Staff ("staff") from the arguments; staff must be present because its name
 * is lowercased into the title. The counter takes its step, minimum and maximum from the
 * duration's dynamic field. Next combines the picked time with the day, checks it, then sets the
 * time and the count and passes both attributes to the screen through onTimeDurationNextClicked.
 */
package com.velvotia.partytap.requester.staffselection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.CountDynamicField;
import com.velvotia.partytap.dynamic.widget.view.CountView;
import com.velvotia.partytap.model.attribute.CountAttribute;
import com.velvotia.partytap.model.attribute.DateTimeAttribute;
import com.velvotia.partytap.requester.model.Staff;
import com.velvotia.partytap.requester.staffselection.ViewPagerNextClickedCallback;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

/**
 * Request-flow page for the staff's arrival time on the chosen day and how long they stay (in
 * minutes, stepped by the duration attribute). A start less than two hours ahead is refused.
 */
public class TimeAndDurationFragment extends Fragment {

    private ViewPagerNextClickedCallback screen;

    public void attachScreen(ViewPagerNextClickedCallback screen) {
        this.screen = screen;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_and_duration, container, false);
        DateTimeAttribute dateTime = (DateTimeAttribute) getArguments().getSerializable("date_time");
        CountAttribute duration = (CountAttribute) getArguments().getSerializable("attribute");
        Staff staff = (Staff) getArguments().getSerializable("staff");

        ((TextView) view.findViewById(R.id.question_title))
                .setText("What time should your " + staff.name.toLowerCase() + " arrive?");

        TimePicker timePicker = view.findViewById(R.id.time_picker);
        // The picker opens at two hours from now: at 14:30 it shows 16:30. Only the hour and
        // minute are used, so at 23:00 it shows 01:00 whatever day was chosen.
        DateTime start = DateTime.now().plusHours(2);
        timePicker.setCurrentHour(start.getHourOfDay());
        timePicker.setCurrentMinute(start.getMinuteOfHour());

        CountView countView = view.findViewById(R.id.duration_count);
        CountDynamicField durationField = (CountDynamicField) duration.toDynamicField();
        countView.setIncrement(durationField.getIncrement());
        countView.setMin(durationField.getMin());
        countView.setMax(durationField.getMax());
        // A stored count below the field's minimum is raised to it: a count of 0 with a minimum of
        // 60 shows 60.
        countView.setCount(Math.max(duration.getCount(), durationField.getMin()));

        view.findViewById(R.id.next_button).setOnClickListener(v -> {
            LocalTime time = new LocalTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            // The chosen day at the picked hour and minute must be no earlier than now plus two
            // hours: when it is 14:00, 15:00 today is refused while 15:00 tomorrow passes.
            if (dateTime.getDateTime().withTime(time).isBefore(DateTime.now().plusHours(2))) {
                Toast.makeText(getContext(), "The Scheduled Time cannot be in the past and within 2 hours", Toast.LENGTH_LONG).show();
                return;
            }
            // The attributes are changed only after the check passes, so a refused time leaves
            // them as they were.
            dateTime.setTime(time);
            duration.setCount(countView.getCount());
            screen.onTimeDurationNextClicked(duration, dateTime);
        });
        return view;
    }
}
