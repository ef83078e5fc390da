/*
 * A list row for one job: populate fills text, icon and cost from a JobDetailsRowModel and picks
 * which fields to show by whether the current user is a requester. Two one-second Timers drive the
 * response and max-ETA countdowns. Their tasks post to a main-looper Handler, so text changes
 * happen on the UI thread. populate starts the timers only when the row is already attached, and
 * onAttachedToWindow starts them otherwise. They stop on detach or when the model hides them.
 */
package com.velvotia.partytap.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.util.Util;
import com.velvotia.partytap.viewmodel.JobDetailsRowModel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

public class JobDetailsRow extends FrameLayout {
    private TextView status;
    private TextView date;
    private TextView time;
    private TextView staffCount;
    private TextView type;
    private JobDetailsRowModel viewModel;
    private View responseContainer;
    private View maxEtaContainer;
    private TextView responseTime;
    private TextView maxEta;
    private CircleImageView icon;
    /**
     * Target instants in epoch millis, copied from the model when each timer starts; the posted
     * tasks count down to them.
     */
    private long responseTimeMillis;
    private long maxEtaStartMillis;
    private Timer responseTimer;
    private Timer maxEtaTimer;
    /**
     * Bound to the main looper so that timer ticks, which run on each Timer's own thread, update
     * views on the UI thread.
     */
    private Handler handler;
    private TextView totalEstimated;
    private TextView completionStatus;

    public JobDetailsRow(Context context) {
        super(context);
        init();
    }

    public JobDetailsRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JobDetailsRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new Handler(Looper.getMainLooper());

        // Inflated without a parent and then added, so the layout becomes this frame's only child
        // and the lookups below search inside it.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_job_details_row, null));

        icon = (CircleImageView) findViewById(R.id.job_details_icon);
        status = (TextView) findViewById(R.id.job_details_status);
        type = (TextView) findViewById(R.id.job_details_type);
        date = (TextView) findViewById(R.id.job_details_date);
        time = (TextView) findViewById(R.id.job_details_time);
        staffCount = (TextView) findViewById(R.id.job_details_place);
        responseContainer = findViewById(R.id.job_details_response_container);
        maxEtaContainer = findViewById(R.id.max_eta_container);
        responseTime = (TextView) findViewById(R.id.job_details_response_time);
        maxEta = (TextView) findViewById(R.id.job_details_max_eta);
        totalEstimated = (TextView) findViewById(R.id.job_details_total_estimated);
        completionStatus = (TextView) findViewById(R.id.tv_completion_status);
    }

    public void setViewModel(JobDetailsRowModel viewModel) {
        this.viewModel = viewModel;
        populate();
    }

    private void populate() {
        // Requesters see the staff count and no status line. Others see the name, or the staff
        // position when the name is null or empty, and a blank staff count.
        if (PartyTapApplication.getUserManager().isRequester()) {
            staffCount.setText(" | " + viewModel.getStaffCount() + " Staff");
            status.setVisibility(GONE);
        } else {
            if (viewModel.getPhotographerOrRequesterName() == null || viewModel.getPhotographerOrRequesterName().length() == 0) {
                status.setText(viewModel.getStaffPosition());
            } else {
                status.setText(viewModel.getPhotographerOrRequesterName());
            }
            staffCount.setText("");
        }
        type.setText(viewModel.getType());
        date.setText(viewModel.getDate());
        time.setText(viewModel.getTime());
        if(PartyTapApplication.getUserManager().isRequester()){
            // The cost is shown with two decimals, e.g. 125.5 becomes "$125.50"; String.format
            // uses the default locale, so the decimal separator can differ.
            totalEstimated.setText("$"+String.format("%.2f", viewModel.getTotalEstimatedCost()));
            completionStatus.setText(viewModel.getStatus());
            viewModel.getStatusColor();
            completionStatus.setTextColor(ContextCompat.getColor(getContext(),viewModel.getStatusColor()));
        }else{
            totalEstimated.setText("");
            completionStatus.setText("");
        }

        // showMaxETA is checked only when response info is shown; otherwise the response container
        // is hidden and both timers are cancelled.
        if (viewModel.showResponseInfo()) {
            responseContainer.setVisibility(VISIBLE);
            Math.max(viewModel.getResponseRequiredTime().getMillis() - System.currentTimeMillis(), 0);

            // A row bound before it is attached starts its countdowns in onAttachedToWindow.
            if (isAttachedToWindow()) startResponseTimeTimer();
            if (viewModel.showMaxETA()) {
                maxEtaContainer.setVisibility(VISIBLE);
                if (isAttachedToWindow()) startMaxEtaTimer();
            } else {
                maxEtaContainer.setVisibility(GONE);
                if (maxEtaTimer != null) maxEtaTimer.cancel();
            }
        } else {
            responseContainer.setVisibility(GONE);
            if (responseTimer != null) responseTimer.cancel();
            if (maxEtaTimer != null) maxEtaTimer.cancel();
        }

        icon.setImageDrawable(viewModel.getIcon());
        Drawable drawable = icon.getBackground();
        // mutate gives this view its own copy of the background, so the tint does not spread to
        // other views that share the drawable.
        drawable = drawable.mutate();
        drawable.setColorFilter(viewModel.getIconColor(), PorterDuff.Mode.SRC_IN);
        icon.setBackground(drawable);
        // When there is a URL, the photo replaces the drawable set above; both caches are bypassed
        // so a changed photo at the same URL is fetched again.
        if (viewModel.getPhotographerIconUrl() != null) {
            Picasso.get().load(viewModel.getPhotographerIconUrl())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(icon);
        }
    }

    private void startMaxEtaTimer() {
        // Counts down to the model's request time; the remaining time is clamped at zero, so a
        // past instant shows zero rather than a negative value.
        maxEtaStartMillis = viewModel.getRequestTime().getMillis();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    long millisUntilUpdate = maxEtaStartMillis - System.currentTimeMillis();
                    millisUntilUpdate = Math.max(millisUntilUpdate, 0);
                    maxEta.setText(Util.createTimeStringFromMillis(millisUntilUpdate));
                });
            }
        };
        // Any earlier timer is cancelled before it is replaced, so repeated starts from populate
        // and onAttachedToWindow leave one running timer per countdown.
        if (maxEtaTimer != null) {
            maxEtaTimer.cancel();
        }
        maxEtaTimer = new Timer();
        // The first tick fires at once, then one every second; e.g. 90,500 ms remaining is
        // formatted and shown straight away, then 89,500 ms a second later.
        maxEtaTimer.schedule(timerTask, 0, 1000);
    }

    private void startResponseTimeTimer() {
        // Same scheme as startMaxEtaTimer, counting down to the model's response-required time.
        responseTimeMillis = viewModel.getResponseRequiredTime().getMillis();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    long currentTimeMillis = System.currentTimeMillis();
                    long millisUntilUpdate = responseTimeMillis - currentTimeMillis;
                    millisUntilUpdate = Math.max(millisUntilUpdate, 0);
                    responseTime.setText(Util.createTimeStringFromMillis(millisUntilUpdate));
                });
            }
        };
        if (responseTimer != null) {
            responseTimer.cancel();
        }
        responseTimer = new Timer();
        responseTimer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The countdowns run only while the row is attached: they start here and stop on detach.
        if (viewModel != null && viewModel.showResponseInfo()) {
            startResponseTimeTimer();
            if (viewModel.showMaxETA()) {
                startMaxEtaTimer();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both timers stop with the row, so they don't keep it running off screen.
        if (responseTimer != null) responseTimer.cancel();
        if (maxEtaTimer != null) maxEtaTimer.cancel();
    }
}
