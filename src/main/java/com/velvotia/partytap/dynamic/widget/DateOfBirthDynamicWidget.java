/*
 * Shows a date of birth as day, month and year labels, with the actual picking done in
 * DateTimePickActivity. A tap sets clickReason to DATE_CLICK and hands the widget to the listener
 * that setWidgetClickListener stored. onClick then starts the picker for a result, passing the
 * field's attribute id, type and name, the click reason, and any current value in milliseconds.
 * deliverActivityResult copies the returned date into dateTime and clears the empty flag.
 * addWidgetDataToDynamicField writes dateTime to the field. No minimum-date check or follow-up
 * time pick is applied.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.activity.DateTimePickActivity;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.DateTimeDynamicField;
import com.velvotia.partytap.util.FontManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.joda.time.DateTime;

public class DateOfBirthDynamicWidget extends DynamicWidget<DateTimeDynamicField> {

    /**
     * Matches the code passed to startActivityForResult in onClick, and is the only code
     * deliverActivityResult acts on.
     */
    public static final int DATE_TIME_REQUEST = 56;
    public static final int DATE_CLICK = 2;
    private static final DateTime now = DateTime.now();

    private RelativeLayout dateLayout;
    private DateTime dateTime;
    private TextView name, year, dayOfMonth, month;
    private OnWidgetClickListener onWidgetClickListener;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, LLLL dd, yyyy");
    private SimpleDateFormat onlyDateFormat = new SimpleDateFormat("LLLL dd, yyyy");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private int clickReason = 0;
    private boolean readOnly = false;
    /**
     * Is true when the field had no time at construction. It controls the placeholder labels and
     * isFilledOut.
     */
    private boolean empty = false;

    public DateOfBirthDynamicWidget(Context context, DateTimeDynamicField dynamicField, boolean disabled, boolean isWhite) {
        super(context, dynamicField);
        readOnly = disabled;
        View v = LayoutInflater.from(context).inflate(R.layout.widget_date_of_birth, null);
        // Tapping only calls the stored listener, so setWidgetClickListener must have run before
        // the first tap.
        v.setOnClickListener((view) -> {
            if (!disabled) {
                clickReason = DATE_CLICK;
                onWidgetClickListener.onWidgetClick(DateOfBirthDynamicWidget.this);
            }
        });
        name = (TextView) v.findViewById(R.id.widget_name);
        year = (TextView) v.findViewById(R.id.year);
        dayOfMonth = (TextView) v.findViewById(R.id.day_of_month);
        month = (TextView) v.findViewById(R.id.month);
        dateLayout = (RelativeLayout) v.findViewById(R.id.root_layout);

        // All three date labels use the app's regular font. White text is added only when isWhite
        // was passed.
        year.setTypeface(FontManager.CustomFont.NOTOSANS_REGULAR.asTypeface());
        dayOfMonth.setTypeface(FontManager.CustomFont.NOTOSANS_REGULAR.asTypeface());
        month.setTypeface(FontManager.CustomFont.NOTOSANS_REGULAR.asTypeface());
        if (isWhite) {
            year.setTextColor(getResources().getColor(R.color.white));
            dayOfMonth.setTextColor(getResources().getColor(R.color.white));
            month.setTextColor(getResources().getColor(R.color.white));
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
            if (dateTime == null) {
                // When there is no prior value, now plus two hours supplies the time of day, which
                // is kept after the date fields are replaced.
                dateTime = DateTime.now().plusHours(2);
            }
            data.getIntExtra("click_reason", 0);
            // The picker must put a Calendar under "date". It is read without a check.
            Calendar date = (Calendar) data.getSerializableExtra("date");
            dateTime = dateTime.year().setCopy(date.get(Calendar.YEAR));
            // Calendar months start at 0 while Joda months start at 1, so March (2) becomes 3.
            dateTime = dateTime.monthOfYear().setCopy(date.get(Calendar.MONTH) + 1);
            dateTime = dateTime.dayOfMonth().setCopy(date.get(Calendar.DAY_OF_MONTH));
            empty = false;
        }
        // Runs for every delivered result, so the labels always reflect the current state.
        setDateAndTimeText(empty);
    }


    /**
     * When empty, the placeholder day and month show today, while the year is taken from two hours
     * ahead.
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
        // When disabled, no listener is stored and the root layout is left unclickable.
        if (!readOnly) {
            this.onWidgetClickListener = onWidgetClickListener;
            dateLayout.setClickable(true);
            dateLayout.setOnClickListener((v) -> {
                clickReason = DATE_CLICK;
                onWidgetClickListener.onWidgetClick(DateOfBirthDynamicWidget.this);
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

    public void onClick(DynamicFragment dynamicFragment) {
        // The picker receives the field's attribute id, type and name along with the current click
        // reason, so it can configure itself for this field.
        Intent intent = new Intent(dynamicFragment.getContext(), DateTimePickActivity.class);
        intent.putExtra("attribute_id", getDynamicField().getAttributeId());
        intent.putExtra("click_reason", getClickReason());
        intent.putExtra("type", getDynamicField().getType());
        intent.putExtra("name", getDynamicField().getName());
        if (dateTime != null) {
            // The current value is passed only when one exists, so the picker can open on it.
            intent.putExtra("selected_millis", dateTime.toDate().getTime());
        }
        dynamicFragment.startActivityForResult(intent, DATE_TIME_REQUEST);
    }

    @Override
    public boolean isFilledOut() {
        // Reports filled once a value existed at construction or arrived through
        // deliverActivityResult.
        return !empty;
    }
}
