/*
 * Shows live countdowns on a job's details screen: one to the time a response is required and,
 * when the model asks for it, one to the request time as a maximum ETA. Each setViewModel call
 * replaces any running timers with fresh ones bound to the same text views. Detaching from the
 * window cancels whatever is still running.
 */
package com.velvotia.partytap.view.jobdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.util.SecondsCountDownTimer;
import com.velvotia.partytap.viewmodel.ProviderJobDetailsViewModel;

public class JobStatusCountdownView extends FrameLayout {

    private TextView responseTime;
    private TextView maxEta;
    private View responseTimeContainer;
    private View etaContainer;
    private View container;
    /**
     * Both timers are kept so that a new model or a detach can cancel the previous countdown; each
     * may be null until setViewModel shows it.
     */
    private SecondsCountDownTimer responseTimer;
    private SecondsCountDownTimer etaTimer;


    public JobStatusCountdownView(Context context) {
        super(context);
        init();
    }

    public JobStatusCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JobStatusCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.job_status_countdown_view, this);
        responseTime = (TextView) view.findViewById(R.id.response_time);
        maxEta = (TextView) view.findViewById(R.id.max_eta);
        responseTimeContainer = view.findViewById(R.id.response_time_container);
        etaContainer = view.findViewById(R.id.eta_container);
        container = view.findViewById(R.id.job_status_container);
    }

    public void setViewModel(ProviderJobDetailsViewModel model) {
        if (model.showResponseInfo()) {
            container.setVisibility(VISIBLE);
            // The old timer is cancelled first so that two timers never write into the same text
            // view after the model changes.
            if(responseTimer != null) responseTimer.cancel();
            responseTimer = new SecondsCountDownTimer(model.getResponseRequiredTime(), responseTime);
            responseTimer.start();

            if(model.showMaxETA()) {
                etaContainer.setVisibility(VISIBLE);

                if(etaTimer != null) etaTimer.cancel();
                // The max-ETA countdown runs to the request time itself.
                etaTimer = new SecondsCountDownTimer(model.getRequestTime(), maxEta);
                etaTimer.start();
            } else {
                // The ETA section hides on its own while the response countdown stays visible.
                etaContainer.setVisibility(GONE);
            }
        } else {
            container.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels both countdowns once the view leaves the window, so neither timer outlives the
        // view.
        if(etaTimer != null) etaTimer.cancel();
        if(responseTimer != null) responseTimer.cancel();
    }
}
