/*
 * Shows a spinner of counts from the field's minimum to its maximum in steps of ten, and writes
 * the chosen value back into the field. The constructor fills quantityChoiches with the labels,
 * binds them through an adapter that applies the app font and optional white text, and preselects
 * either the stored count or the second entry. After setWidgetClickListener has run, each
 * selection parses the selected label back into an integer, stores it on the field and then
 * notifies the listener. The label list is read by the adapter, by the preselection and by
 * addWidgetDataToDynamicField, so all three depend on the same ordering.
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
import com.velvotia.partytap.dynamic.model.CountDynamicField;
import com.velvotia.partytap.util.FontManager;

import java.util.ArrayList;
import java.util.List;

public class CountDynamicWidget extends DynamicWidget<CountDynamicField> {

    private AppCompatSpinner spinner;
    /**
     * Holds the label strings in ascending order. Position i holds min + i × increment.
     */
    private List<String> quantityChoiches = new ArrayList<>();
    /**
     * The step is used when building the labels, when preselecting and when mapping out-of-range
     * adapter positions, so changing it affects all three.
     */
    final int increment = 10;
    private ArrayAdapter adapter;

    public CountDynamicWidget(Context context, CountDynamicField dynamicField, boolean disabled, boolean isWhite) {
        super(context, dynamicField);
        View v = LayoutInflater.from(context).inflate(R.layout.widget_count_dynamic_intervals, null);
        spinner = (AppCompatSpinner) v.findViewById(R.id.spinner);

        // With a minimum of 20 and a maximum of 50 the labels are "20", "30", "40" and "50". A
        // minimum above the maximum leaves the list empty.
        int i = dynamicField.getMin();

        while (i <= dynamicField.getMax()) {
            quantityChoiches.add("" + i);
            i += increment;
        }

        adapter = new ArrayAdapter(getContext(), R.layout.view_spinner_item, quantityChoiches) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // For positions inside the list, the text is set explicitly from the label. White
                // text is applied only when isWhite was passed.
                if (position < quantityChoiches.size()) {
                    View listItem = super.getView(position, convertView, parent);
                    TextView textView = listItem.findViewById(R.id.spinner_item_text);
                    textView.setTypeface(FontManager.CustomFont.NOTOSANS_REGULAR.asTypeface());
                    if (isWhite) {
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                    textView.setText(quantityChoiches.get(position));
                    return listItem;
                } else {
                    // A position past the end is divided by the step and reduced by one. With four
                    // labels, position 25 gives 25/10 − 1 = 1. Position 60 gives 5, which lies
                    // beyond the list, so entry 0 is shown instead. This branch keeps whatever
                    // text the adapter bound for the mapped position.
                    int extrapolatedPosition = (position/increment) - 1;
                    // positions past the list fall back to the first item
                    int maxDisplayPosition = extrapolatedPosition >= quantityChoiches.size() ? 0 : extrapolatedPosition;
                    View listItem = super.getView(maxDisplayPosition, convertView, parent);
                    TextView textView = listItem.findViewById(R.id.spinner_item_text);
                    textView.setTypeface(FontManager.CustomFont.NOTOSANS_REGULAR.asTypeface());
                    if (isWhite) {
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                    return listItem;
                }
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        if (!disabled) {
            // Returning false lets the spinner handle touches normally. Tapping the surrounding
            // view opens the spinner.
            spinner.setOnTouchListener((v1, event) -> {
                return false;
            });
            v.setOnClickListener((v2) -> {
                spinner.performClick();
            });
        } else {
            spinner.setEnabled(false);
            spinner.setPopupBackgroundDrawable(new ColorDrawable(Color.WHITE));
            spinner.setBackground(new ColorDrawable(Color.WHITE));

        }

        TextView textView = (TextView) v.findViewById(R.id.widget_name);
        textView.setText(dynamicField.getDisplayName());

        if (dynamicField.getCount() > 0) {
            // Counts up from min in steps of increment, so with min 20 a count of 30 selects
            // position 1.
            spinner.setSelection((dynamicField.getCount() - dynamicField.getMin())/increment);
        } else {
            // With no stored count, the second entry is preselected. With a minimum of 20 that
            // entry is "30".
            spinner.setSelection(1);
        }

        addView(v);

    }

    @Override
    public void setWidgetClickListener(OnWidgetClickListener onWidgetClickListener) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The count is stored before the listener is told, so the listener reads the new
                // value.
                addWidgetDataToDynamicField(dynamicField);
                onWidgetClickListener.onWidgetClick(CountDynamicWidget.this);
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
            // The index is used directly against the label list. Position 2 with a minimum of 20
            // reads "40" and stores 40. A position at or beyond the list size leaves the count at
            // 0.
            int position = spinner.getSelectedItemPosition();

            if (quantityChoiches.size() > position) {
                count = Integer.parseInt(quantityChoiches.get(position));
            }

        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        dynamicField.setCount(count);
    }
}
