/*
 * Header bar that inflates a layout holding a month-and-year text and left and right arrow
 * buttons. It shows whatever text setMonthText is given and forwards arrow clicks to an
 * OnMonthNavClickListener. The header itself is the click listener for both arrows, and onClick
 * routes each click by view id.
 */
package com.velvotia.partytap.provider.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;

public class MonthYearHeader extends FrameLayout implements View.OnClickListener {

    private OnMonthNavClickListener onMonthNavClickListener;
    private TextView textView;

    public MonthYearHeader(Context context) {
        super(context);
        init();
    }

    public MonthYearHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthYearHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflating with this as the root attaches the layout's views under this FrameLayout, so v
        // is the header itself and the lookups find its children.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.month_year_header, this);
        textView = v.findViewById(R.id.calendar_month_year);
        v.findViewById(R.id.calendar_month_left).setOnClickListener(this);
        v.findViewById(R.id.calendar_month_right).setOnClickListener(this);
    }

    public void setMonthText(String text){
        textView.setText(text);
    }

    public void setOnMonthNavClickListener(OnMonthNavClickListener listener){
        onMonthNavClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped, and ids other than the two
        // arrows fall through the switch without any action.
        if(onMonthNavClickListener != null){
            switch(v.getId()){
                case R.id.calendar_month_right:
                    onMonthNavClickListener.onNextArrowClick();
                    break;
                case R.id.calendar_month_left:
                    onMonthNavClickListener.onPrevArrowClick();
                    break;
            }
        }
    }

    public interface OnMonthNavClickListener{
        void onPrevArrowClick();
        void onNextArrowClick();
    }
}
