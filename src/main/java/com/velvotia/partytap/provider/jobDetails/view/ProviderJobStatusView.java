/*
 * Shows a job's status as two text lines on a background colored by that status. setViewModel
 * keeps the view model, fills both lines from getStatus and applies getStatusColor to this whole
 * view.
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

public class ProviderJobStatusView extends FrameLayout {
    private TextView statusText, statusText1;
    private ProviderJobDetailsViewModel viewModel;

    public ProviderJobStatusView(Context context) {
        super(context);
        init();
    }

    public ProviderJobStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProviderJobStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.provider_job_status_view, this);
        statusText = (TextView) view.findViewById(R.id.status);
        statusText1 = (TextView) view.findViewById(R.id.status1);

    }

    public void setViewModel(ProviderJobDetailsViewModel viewModel){
        this.viewModel = viewModel;
        // getStatus must return at least two entries. Index 0 goes to the first line and index 1
        // to the second, and a shorter array throws ArrayIndexOutOfBoundsException.
        String[] splittedStrings = viewModel.getStatus();
        statusText.setText(splittedStrings[0]);
        statusText1.setText(splittedStrings[1]);
        setBackgroundColor(viewModel.getStatusColor());
    }
}
