package com.velvotia.partytap.util;

import android.os.Handler;
import android.widget.TextView;

import com.velvotia.partytap.model.request.Request;

/**
 * Counts down to the request's expiry: its submit time plus its wait.
 */
public class ExpirationTimer extends SecondsCountDownTimer {

    public ExpirationTimer(Request request, TextView textView, Handler handler) {
        super(request.getResponseTime(), textView, handler);
    }
}
