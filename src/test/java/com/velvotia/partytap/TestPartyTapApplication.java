package com.velvotia.partytap;

import rx.plugins.RxJavaPlugins;

/**
 * The app under test. Robolectric makes a new application for each test in one process, while
 * RxJava takes one error handler per process, so the last test's handler is dropped first.
 */
public class TestPartyTapApplication extends PartyTapApplication {

    @Override
    public void onCreate() {
        RxJavaPlugins.getInstance().reset();
        super.onCreate();
    }
}
