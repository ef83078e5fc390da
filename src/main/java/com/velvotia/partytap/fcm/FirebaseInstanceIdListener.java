package com.velvotia.partytap.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;

/**
 * Service used to notify the server that a new token is available.
 */
public class FirebaseInstanceIdListener extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d("Answers", "Refreshed token");

        // save token
        Server.getInstance().setPushToken(token);

        // The user manager gets the refreshed token as well as the Server instance, so both hold
        // the current value.
        PartyTapApplication.getUserManager().setPushToken(token);
    }
}
