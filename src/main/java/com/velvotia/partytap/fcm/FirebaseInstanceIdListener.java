package com.velvotia.partytap.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;

/**
 * Sends a new push token to the server. FirebaseCloudMessageService extends it, so the one
 * service that takes MESSAGING_EVENT gets both messages and new tokens.
 */
public class FirebaseInstanceIdListener extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d("Answers", "Refreshed token");

        // save token; without a session the server would answer 401, which forces a logout, so
        // the token is then only kept and the login screen sends it.
        if (PartyTapApplication.getUserManager().isLoggedIn()) {
            Server.getInstance().setPushToken(token).subscribe(response -> {
            }, t -> {
            });
        }

        // The user manager gets the refreshed token as well as the Server instance, so both hold
        // the current value.
        PartyTapApplication.getUserManager().setPushToken(token);
    }
}
