/*
 * Prepares a new booking request in RequestFlowManager, typed by whether a session is stored, then
 * chains two backend calls: initial data, whose result is ignored, and then the request
 * attributes. Success stores the attributes before opening home; an error in either call goes
 * straight to openHome, so the splash moves on either way.
 */
package com.velvotia.partytap.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.dataManager.authentication.UserManager;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.provider.main.ProviderMainActivity;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.activity.StaffSelectionActivity;
import com.velvotia.partytap.requester.model.RequestFlowManager;

/**
 * Start screen: loads the general data and the booking fields, then opens the signed-in user's
 * home, or the guest home.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager userManager = PartyTapApplication.getUserManager();
        RequestFlowManager flowManager = RequestFlowManager.getInstance();
        flowManager.startNewRequest(userManager.isLoggedIn()
                ? RequestFlowManager.TYPE_NEW_REGISTERED : RequestFlowManager.TYPE_GET_STARTED_UNREGISTERED);
        // Without the backend the homes still open, with an empty staff grid.
        Server.getInstance().getInitialData()
                .flatMap(initialDataResponse -> Server.getInstance().getRequestAttributes())
                .subscribe(attributes -> {
                    flowManager.setRequestAttributes(attributes);
                    openHome(userManager);
                }, throwable -> openHome(userManager));
    }

    private void openHome(UserManager userManager) {
        // Guests get staff selection; signed-in users split on the stored user type, as in
        // LoginActivity.
        Class<?> home = !userManager.isLoggedIn() ? StaffSelectionActivity.class
                : userManager.isRequester() ? RequesterMainActivity.class : ProviderMainActivity.class;
        startActivity(new Intent(this, home));
        // Finishing removes the splash from the back stack, so Back from a home screen does not
        // return to it.
        finish();
    }
}
