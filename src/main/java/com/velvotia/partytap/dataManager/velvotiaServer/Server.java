package com.velvotia.partytap.dataManager.velvotiaServer;

import android.content.Context;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;

/**
 * Hands out the backend and says where it is: the normal endpoint, or the test one while test
 * mode is on.
 */
public class Server {

    private static final String TEST_MODE = "test_mode";

    private static GroomedServerInterface instance;

    public static GroomedServerInterface getInstance() {
        if (instance == null) {
            instance = new GroomedVelvotiaServer();
        }
        return instance;
    }

    /**
     * Without a trailing "/": media paths from the backend start with one.
     */
    public static String getServerMediaEndpoint() {
        Context context = PartyTapApplication.getContext();
        return context.getString(isTestMode(context) ? R.string.server_endpoint_test : R.string.server_endpoint);
    }

    public static boolean isTestMode(Context context) {
        return PartyTapApplication.booleanValueWithKey(TEST_MODE, false);
    }

    /**
     * The endpoint is fixed when the backend is made, so a new one is made for the new mode.
     */
    public static void setTestMode(Context context, boolean testMode) {
        PartyTapApplication.putBooleanValueWithKey(TEST_MODE, testMode);
        instance = new GroomedVelvotiaServer();
        instance.setApplication((PartyTapApplication) context.getApplicationContext());
    }
}
