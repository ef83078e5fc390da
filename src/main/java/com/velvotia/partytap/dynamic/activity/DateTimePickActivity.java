/*
 * Shows one date picker or one time picker, chosen by the click reason in the launching intent,
 * and returns the pick as a Calendar extra together with the click reason and attribute id. An
 * optional selected_millis extra preselects an earlier value, and the "type" and "name" extras set
 * the date picker's limits. The date listener and the outer time listener each keep a first flag,
 * so only one callback builds a result. Any dismissal finishes the activity, so a cancel returns
 * RESULT_CANCELED.
 */
package com.velvotia.partytap.dynamic.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.partytap.dynamic.widget.DateTimeDynamicWidget;
import com.velvotia.partytap.view.dialog.CustomTimePickerDialog;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

//select a date OR select a time
public class DateTimePickActivity extends AppCompatActivity implements DialogInterface.OnDismissListener
{
    private int TIME_PICKER_INTERVAL = 15;

    /**
     * Compared to "date" inside the date dialog's onCreate, so it must be non-null whenever the
     * date picker is shown.
     */
    private String type;
    private String name;
    /**
     * Stays null when no selected_millis extra was sent; hasSelection checks that.
     */
    private DateTime selectedDateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when absent, which opens the time picker.
        int clickReason = getIntent().getIntExtra("click_reason", 0);
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");

        // The hasExtra check keeps a missing extra from being read as the epoch instant 0.
        if(getIntent().hasExtra("selected_millis"))
            selectedDateTime = new DateTime(getIntent().getLongExtra("selected_millis", 0));

        // Starts at the current time; it seeds both pickers, and the time listener writes the pick
        // into it.
        Calendar cal = Calendar.getInstance();

        // click reason 2 asks for a date, anything else for a time
        if(clickReason == DateTimeDynamicWidget.DATE_CLICK)
            showDatePicker(cal);
        else
            showTimePicker(cal);
    }

    private boolean hasSelection()
    {
        return selectedDateTime != null;
    }

    private void showDatePicker(final Calendar cal)
    {
        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
        {
            // Ensures that a repeated onDateSet call does not set the result or finish a second
            // time.
            boolean first = true;

            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
            {
                if (first) {

                    first = false;

                    // Keeps the current time of day and replaces only year, month and day; the
                    // month stays zero-based, as DatePicker passes it.
                    Calendar calNow = Calendar.getInstance();

                    calNow.set(Calendar.YEAR, selectedYear);
                    calNow.set(Calendar.MONTH, selectedMonth);
                    calNow.set(Calendar.DAY_OF_MONTH, selectedDay);

                    Intent result = new Intent();
                    result.putExtra("click_reason", DateTimePickActivity.this.getIntent().getIntExtra("click_reason", 0));
                    result.putExtra("attribute_id", DateTimePickActivity.this.getIntent().getIntExtra("attribute_id", 0));
                    result.putExtra("date", calNow);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        {
            // Runs when the dialog is shown, so the minimum date set here is applied after the
            // maximum date and preselection below.
            @Override
            protected void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);

                // For any type other than "date", the earliest date is the activity's start time
                // on KitKat; elsewhere it is now plus 7,200,000 ms.
                if(type.equals("date"))
                {
                    //for dates, we want the old archaic spinner
                    getDatePicker().setSpinnersShown(true);
                    getDatePicker().setCalendarViewShown(false);
                }
                else
                {
                    //for full dates, the minimum date is now (KitKat) or 2 hours from now, hiding the days before it
                    Calendar.getInstance();
                    //Besides date of birth, we can't have a date that's in the past.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
                        getDatePicker().setMinDate(cal.getTimeInMillis());
                    else
                        getDatePicker().setMinDate(System.currentTimeMillis() + 2*60*60*1000); // now + 2h in milliseconds
                }
            }
        };

        // Caps date_of_birth at today; a null name skips the cap.
        if (name != null && name.equals("date_of_birth"))
        {
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        }

        if(hasSelection())
        {
            // Joda months run 1 to 12 and DatePicker months 0 to 11, so March, which Joda gives as
            // 3, becomes 2.
            datePickerDialog.getDatePicker().updateDate(selectedDateTime.getYear(), selectedDateTime.getMonthOfYear() - 1, selectedDateTime.getDayOfMonth());
        }

        // This listener also fires when the dialog closes after a pick, so finish is reached from
        // both paths.
        datePickerDialog.setOnDismissListener(this);
        datePickerDialog.show();
    }

    private void showTimePicker(final Calendar cal)
    {
        // Keeps cal's date, taken from the activity's start time, and replaces only hour and
        // minute; seconds are left as they were.
        final TimePickerDialog.OnTimeSetListener timePickerListener = (timePicker, selectedHour, selectedMinute) ->
        {
            cal.set(Calendar.HOUR_OF_DAY, selectedHour);
            cal.set(Calendar.MINUTE, selectedMinute);

            Intent result = new Intent();
            result.putExtra("click_reason", DateTimePickActivity.this.getIntent().getIntExtra("click_reason", 0));
            result.putExtra("attribute_id", DateTimePickActivity.this.getIntent().getIntExtra("attribute_id", 0));
            result.putExtra("time", cal);
            setResult(RESULT_OK, result);
            finish();
        };

        CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
        {
            boolean first = true;

            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute)
            {
                if (first)
                {
                    first = false;

                    Calendar calNow = Calendar.getInstance();
                    // check for other validations
                    int validationDay = cal.get(Calendar.DAY_OF_YEAR);
                    int nowDay = calNow.get(Calendar.DAY_OF_YEAR);
                    int validationYear = cal.get(Calendar.YEAR);
                    int nowYear = calNow.get(Calendar.YEAR);

                    if (validationDay == nowDay && validationYear == nowYear)
                    {

                        int validationHour = calNow.get(Calendar.HOUR_OF_DAY);
                        int validationMin = calNow.get(Calendar.MINUTE);

                    }

                    // Hands the pick to the lambda above, so the result intent is built in one
                    // place.
                    timePickerListener.onTimeSet(view, selectedHour, selectedMinute);
                }
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);

        if(hasSelection())
        {
            // Opens at the hour and minute of the earlier selection.
            timePickerDialog.updateTime(selectedDateTime.getHourOfDay(), selectedDateTime.getMinuteOfHour());
        }
        else
        {
            //set message hint to be 2 hours from now
            Calendar calNow = Calendar.getInstance();
            int nowHour = calNow.get(Calendar.HOUR_OF_DAY);
            int nowMin = calNow.get(Calendar.MINUTE);
            // With no earlier selection, opens two hours ahead of now, so 14:05 shows 16:05.
            timePickerDialog.updateTime(nowHour + 2, nowMin);
        }

        timePickerDialog.setOnDismissListener(this);
        timePickerDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        // Any dismissal, after a pick or a cancel, closes the activity.
        finish();
    }
}
