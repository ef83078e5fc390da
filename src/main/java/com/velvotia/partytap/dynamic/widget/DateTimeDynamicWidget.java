/*
 * Displays a date and an optional time for a DateTimeDynamicField and edits them through
 * DateTimePickActivity. A tap sets clickReason to DATE_CLICK and passes the widget to the
 * listener, and onClick starts the picker with DATE_TIME_REQUEST. deliverActivityResult merges the
 * returned date into dateTime, then switches clickReason to TIME_CLICK and calls the listener
 * again, so a time pick follows. The value is held in dateTime, forced to at least now plus two
 * hours for non-"date" types, shown by setDateAndTimeText and copied into the resolved field.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.activity.DateTimePickActivity;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.DateTimeDynamicField;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.joda.time.DateTime;

public class DateTimeDynamicWidget extends DynamicWidget<DateTimeDynamicField> {

    /**
     * DATE_TIME_REQUEST is the request code onClick starts the picker with, and the only one
     * deliverActivityResult acts on. TIME_CLICK and DATE_CLICK travel as the "click_reason" extra
     * and come back in the result.
     */
    public static final int DATE_TIME_REQUEST = 56;
    public static final int TIME_CLICK = 1;
    public static final int DATE_CLICK = 2;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, LLLL dd, yyyy");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    private SimpleDateFormat onlyDateFormat = new SimpleDateFormat("LLLL dd, yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa");

    private TextView name;
    private TextView time;
    private TextView dayOfMonth;
    private TextView month;

    private DateTime dateTime;
    private LinearLayout dateLayout;
    /**
     * Starts at 0 and is set before each listener call. onClick forwards it unchanged as the
     * "click_reason" extra.
     */
    private int clickReason = 0;
    private boolean empty;      // if no DateTime has been selected dateTime will be null;
    private boolean readOnly;
    private OnWidgetClickListener onWidgetClickListener;


    /**
     * readOnly stops taps from reaching the listener. whiteName recolours only the time, day and
     * month texts; the name label keeps its colour.
     */
    public DateTimeDynamicWidget(Context context, DateTimeDynamicField field, boolean readOnly, boolean whiteName) {
        super(context, field);
        this.empty = false;
        this.readOnly = readOnly;
        View view = LayoutInflater.from(context).inflate(R.layout.widget_date_time_dynamic, null);
        // The whole inflated view reacts to taps. setWidgetClickListener also attaches the same
        // DATE_CLICK behaviour to dateLayout.
        view.setOnClickListener(v -> {
            if (!readOnly) {
                clickReason = DATE_CLICK;
                onWidgetClickListener.onWidgetClick(DateTimeDynamicWidget.this);
            }
        });
        name = (TextView) view.findViewById(R.id.widget_name);
        time = (TextView) view.findViewById(R.id.time);
        dayOfMonth = (TextView) view.findViewById(R.id.day_of_month);
        month = (TextView) view.findViewById(R.id.month);
        if (whiteName) {
            time.setTextColor(getResources().getColor(R.color.white));
            dayOfMonth.setTextColor(getResources().getColor(R.color.white));
            month.setTextColor(getResources().getColor(R.color.white));
        }
        dateLayout = (LinearLayout) view.findViewById(R.id.request_time_date_container);
        // A "date" type hides the time text. A null type keeps it visible.
        if (field.getType() != null && field.getType().equals("date")) {
            time.setVisibility(View.GONE);
        }
        name.setText(field.getDisplayName());
        // With no stored time, empty stays true and setDateAndTimeText shows placeholder values
        // instead of reading dateTime.
        if (field.getTime() != null) {
            this.dateTime = field.getTime();
            if (this.dateTime == null) {
                this.empty = true;
            }
        }
        else this.empty = true;
        setDateAndTimeText(empty);
        addView(view);
    }

    @Override
    public void deliverActivityResult(int requestCode, int resultCode, Intent intent) {
        super.deliverActivityResult(requestCode, resultCode, intent);
        // The result code is not checked, so any result that carries data is merged. Results for
        // other request codes fall through to the text refresh only.
        if (requestCode == DATE_TIME_REQUEST && intent != null) {
            // Picks are merged into a base of now plus two hours. At 23:00 that base is 01:00 the
            // next day, so a time-only pick keeps the next day's date.
            if (this.dateTime == null) dateTime = DateTime.now().plusHours(2);
            // This local variable shadows the field and holds the reason echoed back by the
            // picker.
            int clickReason = intent.getIntExtra("click_reason", 0);
            if (clickReason == TIME_CLICK) {
                Calendar time = (Calendar) intent.getSerializableExtra("time");
                // Calendar.HOUR_OF_DAY is 0–23, as Joda's hourOfDay is. Seconds and milliseconds
                // carry over from the base value.
                this.dateTime = dateTime.hourOfDay().setCopy(time.get(Calendar.HOUR_OF_DAY));
                this.dateTime = dateTime.minuteOfHour().setCopy(time.get(Calendar.MINUTE));
            }
            else if (clickReason == DATE_CLICK) {
                Calendar date = (Calendar) intent.getSerializableExtra("date");
                this.dateTime = dateTime.year().setCopy(date.get(Calendar.YEAR));
                // Calendar months are zero-based, while Joda months run 1–12, so March comes back
                // as 2 and is stored as 3. Year, month and day are set in that order. Joda clamps
                // the day when the month changes: Jan 31 set to February becomes Feb 28 in a
                // non-leap year, before the picked day is applied.
                this.dateTime = dateTime.monthOfYear().setCopy(date.get(Calendar.MONTH) + 1);
                this.dateTime = dateTime.dayOfMonth().setCopy(date.get(Calendar.DAY_OF_MONTH));
                // After a date pick, the next request is chained as a time pick by calling the
                // listener again with TIME_CLICK.
                this.clickReason = TIME_CLICK;
                onWidgetClickListener.onWidgetClick(DateTimeDynamicWidget.this);
            }
            // Any handled result marks the widget as filled, even one that set only the time.
            this.empty = false;
            // For non-"date" types, a value earlier than the current time plus two hours is
            // replaced by the current time plus two hours, with a toast. A null type skips this
            // check.
            if (dynamicField.getType() != null && !dynamicField.getType().equals("date") && dateTime.isBefore(DateTime.now().plusHours(2).toInstant().getMillis())) {
                Toast.makeText(getContext(), "The Scheduled Time cannot be in the past and within 2 hours", Toast.LENGTH_LONG).show();
                this.dateTime = DateTime.now().plusHours(2);
            }
        }
        // The texts are redrawn on every delivered result, including ones for other request codes.
        setDateAndTimeText(empty);
    }

    /**
     * When empty, shows today's date and a time two hours ahead; otherwise the texts come from
     * dateTime (a "date" type hides the time text).
     */
    private void setDateAndTimeText(boolean empty) {
        if (empty) {
            dayOfMonth.setText(dayFormat.format(DateTime.now().toDate()));
            month.setText(monthFormat.format(DateTime.now().toDate()));
            time.setText(timeFormat.format(DateTime.now().plusHours(2).toDate()));
        } else {
            dayOfMonth.setText(dayFormat.format(dateTime.toDate()));
            month.setText(monthFormat.format(dateTime.toDate()));
            time.setText(timeFormat.format(dateTime.toDate()));
        }
    }

    /**
     * Registers the listener on dateLayout rather than on the whole widget, unlike the base class.
     * When readOnly is set, onWidgetClickListener stays unset.
     */
    @Override
    public void setWidgetClickListener(OnWidgetClickListener listener) {
        if (!readOnly) {
            this.onWidgetClickListener = listener;
            dateLayout.setClickable(true);
            dateLayout.setOnClickListener(v -> {
                clickReason = DATE_CLICK;
                listener.onWidgetClick(DateTimeDynamicWidget.this);
            });
        }
    }

    public int getClickReason() {
        return clickReason;
    }

    /**
     * Passes dateTime as it is, which is null if nothing was stored or picked.
     */
    @Override
    protected void addWidgetDataToDynamicField(DateTimeDynamicField field) {
        super.addWidgetDataToDynamicField(field);
        field.setDateTime(dateTime);
    }

    /**
     * Sends the attribute id, click reason and type, and adds the current value in epoch millis
     * only when one exists. The fragment starts the activity, so its result returns with
     * DATE_TIME_REQUEST.
     */
    public void onClick(DynamicFragment dynamicFragment) {
        Intent intent = new Intent(dynamicFragment.getContext(), DateTimePickActivity.class);
        intent.putExtra("attribute_id", getDynamicField().getAttributeId());
        intent.putExtra("click_reason", getClickReason());
        intent.putExtra("type", getDynamicField().getType());
        if (dateTime != null) {
            intent.putExtra("selected_millis", dateTime.toDate().getTime());
        }
        dynamicFragment.startActivityForResult(intent, DATE_TIME_REQUEST);
    }

    /**
     * True once a stored time existed or any result with data was handled.
     */
    @Override
    public boolean isFilledOut() {
        return !empty;
    }
}
