/*
 * Shows a spinner of whole-hour durations for a count field and writes the chosen duration back to
 * the field as minutes. The constructor builds one label per 60 minutes up to the field's maximum
 * and preselects the entry that matches the stored count. Once setWidgetClickListener has run,
 * each selection first stores the count through addWidgetDataToDynamicField and then notifies the
 * listener. formatHoursAndMinutes turns a minute total into label text, and list position and
 * minutes convert back and forth as (position + 1) × 60.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.CountDynamicField;
import com.velvotia.partytap.util.FontManager;

import java.util.ArrayList;
import java.util.List;

public class CountDurationDynamicWidget extends DynamicWidget<CountDynamicField> {

    private AppCompatSpinner spinner;
    public static final int SELECT_DURATION_REQUEST_CODE = 342;

    public CountDurationDynamicWidget(Context context, CountDynamicField dynamicField, boolean disabled) {
        super(context, dynamicField);
        View v = LayoutInflater.from(context).inflate(R.layout.widget_count_duration_dynamic, null);
        spinner = (AppCompatSpinner) v.findViewById(R.id.spinner);

        // one entry per full hour up to the field's maximum (in minutes)
        List<String> quantityChoiches = new ArrayList<String>();
        // Starting at 60 means a maximum below 60 leaves the list empty. A maximum of 180 gives
        // three entries: "1 Hour ", "2 Hours " and "3 Hours ".
        int i = 60;
        while (i <= dynamicField.getMax()) {
            quantityChoiches.add(formatHoursAndMinutes(i));
            i += 60;
        }


        // The anonymous adapter only swaps the typeface on each closed-spinner view; the text
        // comes from the list as usual.
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.view_spinner_item, quantityChoiches) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = v.findViewById(R.id.spinner_item_text);
                textView.setTypeface(FontManager.CustomFont.NOTOSANS_REGULAR.asTypeface());
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        if (!disabled) {
            // Returning false leaves touch handling to the spinner itself, while a tap anywhere on
            // the surrounding view opens it through performClick.
            spinner.setOnTouchListener((v1, event) -> false);
            v.setOnClickListener((v2) -> {
                spinner.performClick();
            });
        } else {
            // When disabled, the spinner cannot be opened and both its popup and its background
            // are drawn plain white.
            spinner.setEnabled(false);
            spinner.setPopupBackgroundDrawable(new ColorDrawable(Color.WHITE));
            spinner.setBackground(new ColorDrawable(Color.WHITE));
        }

        TextView textView = (TextView) v.findViewById(R.id.widget_name);
        textView.setText(dynamicField.getDisplayName());

        if (dynamicField.getCount() > 0) {
            // This inverts the mapping used when storing the count. A count of 180 gives 3 − 1 =
            // 2, the "3 Hours" entry. A count of 90 truncates to 1 and selects position 0. A count
            // of 30 gives −1, which Math.max raises to 0.
            int position = Math.max(((int) (dynamicField.getCount()/60f)) - 1, 0);
            spinner.setSelection(position);
        }

        addView(v);

    }

    public void updateEstimatedCost(DynamicFragment dynamicFragment) {

    }


    @Override
    public void setWidgetClickListener(OnWidgetClickListener onWidgetClickListener) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The field is updated before the listener runs, so the listener already sees the
                // new count.
                addWidgetDataToDynamicField(dynamicField);
                onWidgetClickListener.onWidgetClick(CountDurationDynamicWidget.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //do nothing
            }
        });
    }


    @Override
    protected void addWidgetDataToDynamicField(CountDynamicField dynamicField) {
        super.addWidgetDataToDynamicField(dynamicField);

        Integer count = 0;

        try {
            // Position 2 stores 180 minutes. If nothing is selected, getSelectedItemPosition
            // returns −1, so the stored count becomes 0.
            int position = spinner.getSelectedItemPosition() + 1;
            count = position * 60;

        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        dynamicField.setCount(count);
    }


    /**
     * For 90 the result is "1 Hour 30 Mins", for 45 it is "45 Mins", for 5 it is "05 Mins", and
     * for 120 it is "2 Hours " with a trailing space. Zero minutes are dropped from the text.
     */
    public static String formatHoursAndMinutes(int totalMinutes) {
        String minutes = Integer.toString(totalMinutes % 60);
        minutes = minutes.length() == 1 ? "0" + minutes : minutes;
        String hoursString = totalMinutes / 60 >= 2 ? (totalMinutes / 60) + " Hours " : totalMinutes / 60 == 1 ? (totalMinutes / 60) + " Hour " : "";
        hoursString += Integer.parseInt(minutes) > 0 ? minutes + " Mins" : "";
        return hoursString;
    }
}
