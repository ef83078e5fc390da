package com.velvotia.partytap;

import static org.robolectric.Shadows.shadowOf;

import butterknife.internal.DebouncingOnClickListener;

import rx.plugins.RxJavaPlugins;

/**
 * The app under test. Robolectric makes a new application for each test in one process and drops
 * the last test's pending main-looper messages, so two process-wide states are reset first:
 * RxJava takes one error handler per process, and ButterKnife turns clicks back on through a
 * main-looper message that may have been dropped. Facebook's SDK waits at each start, on a shared
 * AsyncTask thread, for Google's advertising id service, which never connects here; that service
 * is made unbindable so that the threads are not used up after some 25 starts.
 */
public class TestPartyTapApplication extends PartyTapApplication {

    @Override
    public void onCreate() {
        RxJavaPlugins.getInstance().reset();
        try {
            java.lang.reflect.Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicksEnabled.setAccessible(true);
            clicksEnabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
