/*
 * Shows a job's status as a coloured uppercase word. Each public setter pairs a fixed label with a
 * colour resource and passes both to one private method, which writes them to the status text.
 * showStatusView hides or reveals the whole view.
 */
package com.velvotia.partytap.view.jobdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;

public class JobStatusView extends FrameLayout {

    private TextView jobStatus;
    private TextView title;

    public JobStatusView(Context context) {
        super(context);
        init();
    }

    public JobStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JobStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        // The layout is inflated without a parent and then added, so its root's layout_ attributes
        // are dropped and FrameLayout defaults apply. The lookups below then search this view's
        // children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_job_status, null);
        addView(view);
        jobStatus = (TextView) findViewById(R.id.job_status);
        title = (TextView) findViewById(R.id.title);
    }

    private void setStatus(int statusCode, String status, int color)
    {
        jobStatus.setText(status);
        jobStatus.setTextColor(color);
    }

    public void setStatusOpen(int statusCode) {
        setStatus(statusCode, "PENDING", getResources().getColor(R.color.status_pending));
    }

    public void setStatusCancelled(int statusCode) {
        setStatus(statusCode, "CANCELED", getResources().getColor(R.color.status_canceled));
    }

    public void setStatusCommitted(int statusCode) {
        // CONFIRMED, ACTIVE and COMPLETED share the completed colour and differ only in their
        // label.
        setStatus(statusCode, "CONFIRMED", getResources().getColor(R.color.status_completed));
    }

    public void setStatusActive(int statusCode) {
        setStatus(statusCode, "ACTIVE", getResources().getColor(R.color.status_completed));
    }

    public void setStatusCompleted(int statusCode) {
        setStatus(statusCode, "COMPLETED", getResources().getColor(R.color.status_completed));
    }

    public void showStatusView(boolean show)
    {
        // Uses GONE rather than INVISIBLE, so the view gives up its space in the layout.
        setVisibility(show ? VISIBLE : GONE);
    }

}
