/*
 * Drives the push path end to end: a signed-in account's new device token goes to the app's
 * messaging service, and jobs are booked until the stub backend records a push addressed to that
 * token. That push's data is then replayed into the same service as a received message.
 * Robolectric only records the activity the service starts, so the test builds the wrapper
 * activity from that intent, clicks the dialog's View button and follows the next started activity
 * to the job details screen.
 */
package com.velvotia.partytap.fcm;

import static com.velvotia.partytap.AppTestSupport.book;
import static com.velvotia.partytap.AppTestSupport.idleUntil;
import static com.velvotia.partytap.AppTestSupport.register;
import static com.velvotia.partytap.AppTestSupport.signIn;
import static com.velvotia.partytap.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.PushDialogWrapperActivity;
import com.velvotia.partytap.provider.jobDetails.ProviderJobDetailsActivity;
import com.velvotia.partytap.provider.main.ProviderMainActivity;
import com.velvotia.partytap.stub.backend.BackendServer;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Push: the device token reaches the server, and the server's push, handed to the app's
 * FirebaseCloudMessageService as FCM would, offers the job in the in-app dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Kept from setup so the test can read the pushes this backend recorded for a user.
     */
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = AppTestSupport.startBackend();
    }

    @Test
    public void aJobPushOnScreenOffersViewWhichOpensTheJob() {
        String requester = register("push-req@example.com", "pw", 5);
        register("push-pro@example.com", "pw", 4);
        signIn("push-pro@example.com", "pw");
        // The signed-in account's id, which keys the pushes read from the backend below.
        int providerId = PartyTapApplication.getUserManager().getUserId();
        Robolectric.buildActivity(ProviderMainActivity.class).setup();
        // Created directly rather than through Firebase, so its callbacks can be called by hand as
        // the platform would.
        FirebaseCloudMessageService service = Robolectric.buildService(FirebaseCloudMessageService.class).create().get();

        service.onNewToken("push-device");
        // A one-slot array, because the lambda cannot assign a local variable; it carries the last
        // push out of the wait.
        JsonObject[] push = new JsonObject[1];
        // Each evaluation of the condition books another job and looks only at the newest push, so
        // the wait ends with the first push whose recipient list holds the token given above.
        idleUntil("a job push to the new device token", () -> {
            book(requester, 1, 188, DateTime.now().plusDays(2).toString("MMddyyyy HHmm"));
            List<JsonObject> pushes = backend.pushes(providerId);
            push[0] = pushes.get(pushes.size() - 1);
            return push[0].getAsJsonArray("to").contains(new JsonPrimitive("push-device"));
        });
        // Kept to check that the details screen opens for the very job the push offered.
        String requestId = push[0].getAsJsonObject("data").get("request_id").getAsString();

        RemoteMessage.Builder message = new RemoteMessage.Builder("partytap@fcm.googleapis.com");
        // Every data field is copied as a string, which is the form message data takes in
        // onMessageReceived.
        push[0].getAsJsonObject("data").entrySet().forEach(e -> message.addData(e.getKey(), e.getValue().getAsString()));
        service.onMessageReceived(message.build());
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the activity the service started instead of launching it, so the
        // wrapper is built from that recorded intent.
        PushDialogWrapperActivity wrapper = Robolectric.buildActivity(PushDialogWrapperActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Button view = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("View", view.getText().toString());
        view.performClick();
        // Runs the click's queued work, which starts the job details from the wrapper.
        shadowOf(Looper.getMainLooper()).idle();

        ProviderJobDetailsActivity details = startNext(wrapper, ProviderJobDetailsActivity.class);
        assertEquals(requestId, details.getIntent().getStringExtra("id_from_notification"));
        idleUntil("the job's details", () -> details.findViewById(R.id.provider_job_details_container).isShown());
    }

}
