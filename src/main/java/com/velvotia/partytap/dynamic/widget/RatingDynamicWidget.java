/*
 * Shows a named five-star rating bar and stores the whole-star rating as the count of a count
 * field.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.CountDynamicField;

public class RatingDynamicWidget extends DynamicWidget<CountDynamicField> {

    public static final int WIDGET_TYPE = 19;

    private RatingBar ratingBar;

    public RatingDynamicWidget(Context context, CountDynamicField dynamicField) {
        super(context, dynamicField);

        View view = LayoutInflater.from(context).inflate(R.layout.widget_rating_bar, null);

        TextView widgetName = (TextView)view.findViewById(R.id.widget_name);
        widgetName.setText(dynamicField.getDisplayName());

        ratingBar = (RatingBar)view.findViewById(R.id.widget_rating);
        // Whole-star steps make the later int cast exact; for example, 4 stars becomes count 4.
        ratingBar.setStepSize(1f);
        ratingBar.setMax(5);

        addView(view);
    }

    @Override
    protected void addWidgetDataToDynamicField(CountDynamicField dynamicField) {
        super.addWidgetDataToDynamicField(dynamicField);

        // Stores 0 when no stars are set.
        dynamicField.setCount((int)ratingBar.getRating());
    }

    /**
     * Zero stars counts as unanswered, so at least one star is needed.
     */
    @Override
    public boolean isFilledOut() {
        return ratingBar.getRating() > 0;
    }
}
