/*
 * Shows a scheduled date as separate day, month and year labels and keeps the chosen value as a
 * Joda DateTime. Taps on the view or on the date container set clickReason to DATE_CLICK and hand
 * the widget to the stored listener, so setWidgetClickListener must run before the first tap.
 * Picker results come back through deliverActivityResult. A DATE_CLICK result sets the date and
 * then notifies the listener again with clickReason TIME_CLICK, so a time is asked for next. The
 * empty flag records whether a value has been chosen; it drives both the labels and isFilledOut.
 * addWidgetDataToDynamicField copies dateTime into the field.
 */
package com.velvotia.partytap.dynamic.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.DateTimeDynamicField;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.joda.time.DateTime;

public class DateDynamicWidget extends DynamicWidget<DateTimeDynamicField> {

    /**
     * This request code is the only one deliverActivityResult acts on.
     */
    public static final int DATE_TIME_REQUEST = 56;
    /**
     * These values are used both for clickReason and for the "click_reason" extra read from
     * results.
     */
    public static final int TIME_CLICK = 1;
    public static final int DATE_CLICK = 2;
    private LinearLayout dateLayout;
    private DateTime dateTime;
    private TextView name, year, dayOfMonth, month;
    private OnWidgetClickListener onWidgetClickListener;
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    /**
     * Stays 0 until the first tap. Callers read it through getClickReason to learn which picker to
     * show.
     */
    private int clickReason = 0;
    /**
     * Mirrors the disabled flag. When it is set, setWidgetClickListener stores nothing and leaves
     * the container unclickable.
     */
    private boolean readOnly = false;
    /**
     * Is true when the field had no time at construction, and is cleared by any matching result
     * that carries data.
     */
    private boolean empty = false;

    public DateDynamicWidget(Context context, DateTimeDynamicField dynamicField, boolean disabled, boolean isWhite) {
        super(context, dynamicField);
        readOnly = disabled;
        View v = LayoutInflater.from(context).inflate(R.layout.widget_date_dynamic, null);
        v.setOnClickListener((view) -> {
            if (!disabled) {
                clickReason = DATE_CLICK;
                onWidgetClickListener.onWidgetClick(DateDynamicWidget.this);
            }
        });
        name = (TextView) v.findViewById(R.id.widget_name);
        year = (TextView) v.findViewById(R.id.year);
        dayOfMonth = (TextView) v.findViewById(R.id.day_of_month);
        month = (TextView) v.findViewById(R.id.month);
        if (isWhite) {
            year.setTextColor(getResources().getColor(R.color.white));
            dayOfMonth.setTextColor(getResources().getColor(R.color.white));
            month.setTextColor(getResources().getColor(R.color.white));
        }
        dateLayout = (LinearLayout) v.findViewById(R.id.request_time_date_container);

        // For fields of type "date" the year label is hidden.
        if (dynamicField.getType() != null && dynamicField.getType().equals("date")) {
            year.setVisibility(GONE);
        }

        name.setText(dynamicField.getDisplayName());
        if (dynamicField.getTime() != null) {
            dateTime = dynamicField.getTime();
            if (dateTime == null) {
                empty = true;
            }
        } else {
            empty = true;
        }
        setDateAndTimeText(empty);
        addView(v);
    }

    @Override
    public void deliverActivityResult(int requestCode, int resultCode, Intent data) {
        super.deliverActivityResult(requestCode, resultCode, data);
        if (requestCode == DATE_TIME_REQUEST && data != null) {
            // When there is no prior value, the base is now plus two hours. This gives the fields
            // that a result does not carry, such as the time after a date result, a value.
            if (dateTime == null) {
                dateTime = DateTime.now().plusHours(2);
            }
            // click_reason tells which picker answered. TIME_CLICK reads hour and minute from the
            // "time" extra; DATE_CLICK reads the date from the "date" extra.
            int click_reason = data.getIntExtra("click_reason", 0);
            if (click_reason == TIME_CLICK) {
                Calendar time = (Calendar) data.getSerializableExtra("time");
                // Joda DateTime is immutable, so each setCopy result must be assigned back.
                dateTime = dateTime.hourOfDay().setCopy(time.get(Calendar.HOUR_OF_DAY));
                dateTime = dateTime.minuteOfHour().setCopy(time.get(Calendar.MINUTE));
            } else if (click_reason == DATE_CLICK){
                Calendar date = (Calendar) data.getSerializableExtra("date");
                dateTime = dateTime.year().setCopy(date.get(Calendar.YEAR));
                // Calendar months run from 0, while Joda months run from 1 to 12, so January (0)
                // becomes 1.
                dateTime = dateTime.monthOfYear().setCopy(date.get(Calendar.MONTH) + 1);
                dateTime = dateTime.dayOfMonth().setCopy(date.get(Calendar.DAY_OF_MONTH));
                // Switching to TIME_CLICK and notifying again lets the listener open a time
                // picker. Its result then arrives with TIME_CLICK and sets the hour and minute.
                clickReason = TIME_CLICK;
                onWidgetClickListener.onWidgetClick(DateDynamicWidget.this);
            }
            empty = false;
            // Only typed fields other than "date" get this check. Anything earlier than two hours
            // from now is replaced by now plus two hours.
            if (dynamicField.getType() != null && !dynamicField.getType().equals("date") && dateTime.isBefore(DateTime.now().plusHours(2).toInstant().getMillis())) {
                Toast.makeText(getContext(), "The Scheduled Time cannot be in the past and within 2 hours", Toast.LENGTH_LONG).show();
                dateTime = DateTime.now().plusHours(2);
            }
        }
        // This runs for every result, including other request codes, so the labels always reflect
        // the current state.
        setDateAndTimeText(empty);
    }


    /**
     * When empty, the placeholder day and month come from the current clock, while the year comes
     * from two hours ahead.
     */
    private void setDateAndTimeText(boolean empty) {
        if (empty) {
            dayOfMonth.setText(dayFormat.format(DateTime.now().toDate()));
            month.setText(monthFormat.format(DateTime.now().toDate()));
            year.setText(yearFormat.format(DateTime.now().plusHours(2).toDate()));
        } else {
            dayOfMonth.setText(dayFormat.format(dateTime.toDate()));
            month.setText(monthFormat.format(dateTime.toDate()));
            year.setText(yearFormat.format(dateTime.toDate()));
        }
    }

    @Override
    public void setWidgetClickListener(OnWidgetClickListener onWidgetClickListener) {
        if (!readOnly) {
            this.onWidgetClickListener = onWidgetClickListener;
            dateLayout.setClickable(true);
            dateLayout.setOnClickListener((v) -> {
                clickReason = DATE_CLICK;
                onWidgetClickListener.onWidgetClick(DateDynamicWidget.this);
            });
        }
    }

    public int getClickReason() {
        return clickReason;
    }

    @Override
    protected void addWidgetDataToDynamicField(DateTimeDynamicField dynamicField) {
        super.addWidgetDataToDynamicField(dynamicField);
        dynamicField.setDateTime(dateTime);
    }

    /**
     * Opens the platform date dialog seeded from dateTime, so a value must already be set. The
     * dialog's month is zero-based, hence the −1 here and the +1 in the callback.
     */
    public void onClick(DynamicFragment dynamicFragment) {
        // Captured when the dialog opens, so the past-date check compares against that moment.
        DateTime dateToPass = DateTime.now();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (view2, year, monthOfYear, dayOfMonth) -> {
            int month = monthOfYear + 1;
            int nowYear = dateToPass.getYear();
            int nowMonthOfYear = dateToPass.getMonthOfYear();
            int nowDayOfMonth = dateToPass.getDayOfMonth();
            // Only calendar dates are compared, not times. If today is the 15th of month 6, then
            // day 14 of month 6 is rejected and day 15 is accepted. Any later year is accepted and
            // any earlier year is rejected.
            if (year == nowYear) {
                if (month < nowMonthOfYear || (month == nowMonthOfYear && dayOfMonth < nowDayOfMonth)) {
                    showDateError();
                } else {
                    setSelectedDate(year, month, dayOfMonth);
                }
            } else if (year > nowYear) {
                setSelectedDate(year, month, dayOfMonth);
            } else {
                showDateError();
            }
        }, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
        datePickerDialog.show();
    }

    private void showDateError() {
        Toast.makeText(getContext(), "The Scheduled Time cannot be in the past.", Toast.LENGTH_SHORT).show();
    }

    private void setSelectedDate(int year, int month, int dayOfMonth) {
        // The time of day is kept. Setting the day last means a day clamped by the month change is
        // replaced by the chosen one. The empty flag is not touched here.
        dateTime = dateTime.withYear(year).withMonthOfYear(month).withDayOfMonth(dayOfMonth);
        this.dayOfMonth.setText(dayFormat.format(dateTime.toDate()));
        this.month.setText(monthFormat.format(dateTime.toDate()));
        this.year.setText(yearFormat.format(dateTime.toDate()));
    }

    @Override
    public boolean isFilledOut() {
        // Reports filled only after a value was present at construction or delivered through
        // deliverActivityResult.
        return !empty;
    }
}
