/*
 * Displays a job's type, date and time in three text views filled from a
 * ProviderJobDetailsViewModel. Each constructor inflates the layout into this view and finds the
 * children once, so setViewModel only copies strings and can be called again to refresh them.
 */
package com.velvotia.partytap.provider.jobDetails.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.viewmodel.ProviderJobDetailsViewModel;

public class MiniJobDetailsView extends FrameLayout {
    private TextView violation, date, time;

    public MiniJobDetailsView(Context context) {
        super(context);
        init();
    }

    public MiniJobDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiniJobDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mini_job_details_view, this);
        violation = (TextView) view.findViewById(R.id.violation_type);
        date = (TextView) view.findViewById(R.id.date);
        time = (TextView) view.findViewById(R.id.time);
    }

    public void setViewModel(ProviderJobDetailsViewModel viewModel){
        // Every call replaces all three texts, so nothing from an earlier view model lingers.
        violation.setText(viewModel.getType());
        date.setText(viewModel.getDate());
        time.setText(viewModel.getTime());
    }
}
