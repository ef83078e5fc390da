/*
 * Holds a swappable body for a job's status area. setRequestExpires clears it, inflates the
 * request-expiry layout and wraps that layout's time field in a small inner holder that receives
 * the request.
 */
package com.velvotia.partytap.view.jobdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.request.Request;

public class JobStatusDetailsView extends FrameLayout {

    private RequestExpiresView requestExpiresView;

    public JobStatusDetailsView(Context context) {
        super(context);
    }

    public JobStatusDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JobStatusDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public void setRequestExpires(Request request)
    {
        // Clearing first means repeated calls leave a single expiry layout rather than a stack of
        // them.
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_request_expires, null);
        // The holder looks up its field before the view is attached, and init runs only after
        // addView.
        requestExpiresView = new RequestExpiresView(view);
        addView(view);
        requestExpiresView.init(request);
    }

    private class RequestExpiresView
    {
        TextView expiresTime;

        RequestExpiresView(View view)
        {
            expiresTime = (TextView)view.findViewById(R.id.request_expiration_time);
        }

        void init(Request request)
        {
        }
    }


}
