package com.velvotia.partytap.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import org.joda.time.DateTime;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Writes the time left until a moment into a TextView, at once and then every second; after that
 * moment it shows zero.
 */
public class SecondsCountDownTimer {

    private final long endMillis;
    private final TextView textView;
    private final Handler handler;
    private Timer timer;

    public SecondsCountDownTimer(DateTime end, TextView textView) {
        this(end, textView, new Handler(Looper.getMainLooper()));
    }

    /**
     * The handler must run on the main thread; the timer posts every text update through it.
     */
    protected SecondsCountDownTimer(DateTime end, TextView textView, Handler handler) {
        this.endMillis = end.getMillis();
        this.textView = textView;
        this.handler = handler;
    }

    public void start() {
        cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    long millisLeft = Math.max(endMillis - System.currentTimeMillis(), 0);
                    textView.setText(Util.createTimeStringFromMillis(millisLeft));
                });
            }
        }, 0, 1000);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
