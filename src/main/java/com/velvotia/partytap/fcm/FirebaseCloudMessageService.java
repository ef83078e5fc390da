package com.velvotia.partytap.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.event.ExternalRefreshEvent;
import com.velvotia.partytap.gcm.NotificationFactory;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.view.dialog.DialogFactory;

import java.util.Map;

/**
 * Service that receives Firebase Cloud Messages.
 */
public class FirebaseCloudMessageService extends FirebaseInstanceIdListener {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        String from = remoteMessage.getFrom();

        // FCM data values are strings, so the casts below hold. A message with no data payload
        // gives an empty map.
        final Map data = remoteMessage.getData();

        // gets a handler for the main thread
        Handler handler = new Handler(this.getMainLooper());
        final Context con = this;
        // Handling moves to the main thread because the bus post and the dialog touch the UI.
        // onMessageReceived runs off the main thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (data.containsKey("request_id")) {

                    String requestID = (String) data.get("request_id");


                    // Integer.valueOf throws if request_id is not numeric, and that aborts the
                    // rest of this runnable, including any notification.
                    PartyTapApplication.getBus().post(
                            new ExternalRefreshEvent(Integer.valueOf(requestID), data));
                }

                // Check if we need to show a system bar.
                if (shouldShowSystemNotification()) {

                    // A system notification and the in-app dialog are exclusive. Off screen, the
                    // notification is shown even when title or message is missing.
                    sendNotification((String) data.get("title"), (String) data.get("message"));

                } else if (shouldShowAlertNotification(data)) {

                    Bundle bundle = new Bundle();

                    PartyTapApplication app = (PartyTapApplication)getApplication();

                    // only keep the request id when the user is not a requester
                    if (data.containsKey("request_id") && !PartyTapApplication.getUserManager().isRequester()) {
                        bundle.putString("request_id", (String) data.get("request_id"));

                    }

                    // show a dialog with information on what happened
                    DialogFactory.createPushDialog(con, (String) data.get("title"), (String) data.get("message"), bundle);
                }
            }
        });
    }

    private boolean shouldShowSystemNotification() {
        return (!((PartyTapApplication)getApplication()).isOnScreen());
    }

    /**
     * An in-app alert needs a non-empty message. A missing key gives false.
     */
    private boolean shouldShowAlertNotification(Map data) {
        if(data.containsKey("message")) {
            return !((String) data.get("message")).isEmpty();
        }

        return false;
    }

    /**
     * Builds the notification, and adds it to the notification manager.
     * @param data The data from the push notification.
     */
    private void putUpNotification(Map data) {
        Notification notification = NotificationFactory.createNotification(data, this);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(137, notification);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title FCM message title received.
     * @param body FCM message body received.
     */
    private void sendNotification(String title, String body) {
        // Tapping the notification opens RequesterMainActivity. CLEAR_TOP finishes any activities
        // above an existing instance.
        Intent intent = new Intent(this, RequesterMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
