/*
 * Builds the notification shown for an incoming push message, taking its title and text from the
 * map's "title" and "message" entries and choosing where a tap leads. A map with a "request_id"
 * entry opens the job details screen that matches the current user's role, requester or provider.
 * Any other map opens the login screen with CLEAR_TOP. The notification cancels itself when
 * tapped.
 */
package com.velvotia.partytap.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.LoginActivity;
import com.velvotia.partytap.provider.jobDetails.ProviderJobDetailsActivity;
import com.velvotia.partytap.requester.requestdetails.RequesterJobDetailsActivity;

import java.util.Map;

public class NotificationFactory {
    public static Notification createNotification(Map pushNotificationInfo, Context context) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.ic_notification_bar);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle((String)pushNotificationInfo.get("title"));
        mBuilder.setContentText((String)pushNotificationInfo.get("message"));

        if (pushNotificationInfo.containsKey("request_id")) {


            // The value must be a numeric string, otherwise Integer.valueOf throws
            // NumberFormatException. Parsing and reformatting also normalizes it, so "007" becomes
            // "7" in both the extra and the action.
            int requestId = Integer.valueOf((String)pushNotificationInfo.get("request_id"));

            Intent intent;

            PartyTapApplication application = (PartyTapApplication)context.getApplicationContext();
            if (PartyTapApplication.getUserManager().isRequester()) {
                intent = new Intent(context, RequesterJobDetailsActivity.class);
            } else {
                intent = new Intent(context, ProviderJobDetailsActivity.class);
            }


            intent.putExtra("id_from_notification", String.valueOf(requestId));
            //This creates a unique Intent so there doesn't get overwritten
            intent.setAction(String.valueOf(requestId));

            // Both branches use request code 89, so separate PendingIntents per request rely on
            // the action set above.
            PendingIntent pIntent = PendingIntent.getActivity(context, 89, intent, 0);
            mBuilder.setContentIntent(pIntent);
        }
        else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pIntent = PendingIntent.getActivity(context, 89, intent, 0);
            mBuilder.setContentIntent(pIntent);
        }


        return mBuilder.build();
    }

}
