/*
 * Turns a push notification's extras into an alert dialog and, when the notification carries a
 * positive request id, offers to open that request's job details. The dialog's dismiss listener
 * both tells the application the dialog is gone and finishes this activity, so the activity lasts
 * only as long as the dialog.
 */
package com.velvotia.partytap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.provider.jobDetails.ProviderJobDetailsActivity;
import com.velvotia.partytap.requester.requestdetails.RequesterJobDetailsActivity;

/**
 * This Activity is a wrapper for showing a push notification in a dialog
 */
public class PushDialogWrapperActivity extends Activity {

    private PartyTapApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (PartyTapApplication) getApplication();
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        String message = extras.getString("message");
        int requestId;

        try {
            // A missing or non-numeric request_id throws here and is treated as -1. For example,
            // "abc" or an absent key gives -1, and the dialog then shows only OK.
            requestId = Integer.valueOf(extras.getString("request_id"));
        } catch (Exception e) {
            e.printStackTrace();
            requestId = -1;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        // Only positive ids get View and Ignore buttons: "42" gives a View button, while "0" gives
        // only OK.
        if(requestId > 0) {
            builder.setPositiveButton("View", (dialog, which) -> {
                startJobDetailsActivity(getIntent().getExtras());
                dialog.dismiss();
            });
            builder.setNegativeButton("Ignore", (dialog, which) -> dialog.dismiss());
        } else {
            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        }

        // Runs after any button and also after the dialog is cancelled, since every button
        // dismisses the dialog too.
        builder.setOnDismissListener(dialog -> {
            application.pushDialogDismissed();
            finish();
        });
        builder.create().show();
    }

    private void startJobDetailsActivity(Bundle extras) {
        // The id is parsed again from the original extras. The View button exists only when the
        // first parse gave a positive number, so this parse succeeds.
        int requestId = Integer.valueOf((extras.getString("request_id")));
        Intent jobDetailsIntent;
        // Requester users are sent to the requester's job screen, and all other users to the
        // provider's.
        if (PartyTapApplication.getUserManager().isRequester()) {
            jobDetailsIntent = new Intent(this, RequesterJobDetailsActivity.class);
        } else {
            jobDetailsIntent = new Intent(this, ProviderJobDetailsActivity.class);
        }
        // The id is passed on as a string extra and is also set as the Intent's action.
        jobDetailsIntent.putExtra("id_from_notification", String.valueOf(requestId));
        jobDetailsIntent.setAction(String.valueOf(requestId));
        startActivity(jobDetailsIntent);
    }
}
