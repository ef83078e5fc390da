/*
 * Custom overlay view that shows how many providers are available for a request and a countdown to
 * the request's expiry. Each constructor calls init, which inflates the overlay layout and keeps
 * its two text views. setRequest must then be called to fill in the provider count and to start an
 * ExpirationTimer that writes into the expires-in view through a main-looper Handler.
 */
package com.velvotia.partytap.requester.requestdetails.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.util.ExpirationTimer;

public class ExpiresEtaOverlay extends FrameLayout {
    private TextView expiresInTextView;
    private TextView possibleCountTextView;
    private ExpirationTimer expirationTimer;

    public ExpiresEtaOverlay(Context context) {
        super(context);
        init();
    }

    public ExpiresEtaOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpiresEtaOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated with a null parent and added afterwards, so layout_* attributes
        // on its root are not applied by this inflate call.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.expires_eta_overlay, null);
        expiresInTextView = root.findViewById(R.id.expires_in);
        possibleCountTextView = root.findViewById(R.id.possible_count);
        addView(root);
    }

    public void setRequest(Request request) {
        possibleCountTextView.setText(String.valueOf(request.getAvailableProvidersCount()));
        expirationTimer = new ExpirationTimer(request, expiresInTextView, new Handler(Looper.getMainLooper()));
        expirationTimer.start();
    }
}
