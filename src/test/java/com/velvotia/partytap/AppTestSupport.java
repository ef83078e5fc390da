package com.velvotia.partytap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvotia.partytap.activity.SplashActivity;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.stub.backend.BackendServer;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rx.Observable;

/**
 * What the app's tests share: the replacement backend, running the main looper while the app's
 * network calls complete, following started activities, and setting up accounts.
 */
public final class AppTestSupport {

    public static final int PORT = 8089, TEST_PORT = 8090;

    /**
     * The replacement backend, and a second, separate one (its own accounts and requests) on the
     * test-mode endpoint.
     */
    public static BackendServer startBackend() {
        BackendServer.start(TEST_PORT);
        return BackendServer.start(PORT);
    }

    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Creates and resumes the activity that {@code from} started last, as Android would.
     */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The app's start: SplashActivity loads the booking data and routes; returns the home it opens.
     */
    public static <T extends Activity> T launch(Class<T> home) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("the splash screen to route", splash::isFinishing);
        return startNext(splash, home);
    }

    /**
     * Calls the backend of the app's current mode (production or test) over HTTP.
     */
    public static JsonObject post(String path, String token, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Server.getServerMediaEndpoint() + "/api/" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError("backend call " + path + " failed", e);
        }
    }

    /**
     * Makes an account with a first and last name, and returns its auth token.
     */
    public static String register(String username, String password, int userType) {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        body.addProperty("user_type", userType);
        body.add("profile_info", JsonParser.parseString("[{\"attrib_id\":14,\"name\":\"first_name\",\"value_text\":\"Test\"},"
                + "{\"attrib_id\":15,\"name\":\"last_name\",\"value_text\":\"" + username + "\"}]"));
        assertEquals(true, post("register_new_user", null, body).get("success").getAsBoolean());
        JsonObject login = new JsonObject();
        login.addProperty("username", username);
        login.addProperty("password", password);
        return post("login", null, login).get("token").getAsString();
    }

    /**
     * Books one staff member over HTTP as the requester with this token, at a Tampa address, for
     * {@code when} ("MMddyyyy HHmm", UTC); {@code more} adds attrib_list entries. Returns the
     * request id.
     */
    public static int book(String token, int type, int staffType, String when, String... more) {
        StringBuilder entries = new StringBuilder("{\"name\":\"party_staff_type\",\"attrib_id\":100,\"value_single_list\":" + staffType + "},"
                + "{\"name\":\"date_time\",\"attrib_id\":102,\"value_text\":\"" + when + "\"},"
                + "{\"name\":\"location\",\"attrib_id\":101,\"value_location\":{\"address_line_1\":\"306 E Tyler St\","
                + "\"city\":\"Tampa\",\"state\":\"FL\",\"zip_code\":\"33602\",\"latitude\":27.95,\"longitude\":-82.46}}");
        for (String entry : more) {
            entries.append(',').append(entry);
        }
        JsonObject answer = post("submit_service_request", token,
                JsonParser.parseString("{\"type\":" + type + ",\"attrib_list\":[" + entries + "]}").getAsJsonObject());
        assertTrue(answer.toString(), answer.get("success").getAsBoolean());
        return answer.get("request_id").getAsInt();
    }

    /**
     * Subscribes as the app does and runs the main looper until the first value or the error
     * arrives; returns it.
     */
    public static Object await(Observable<?> observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(result::set, result::set);
        idleUntil("a server answer", () -> result.get() != null);
        return result.get();
    }

    /**
     * Signs the app in through its own server call and session, as the login screen does.
     */
    public static void signIn(String username, String password) {
        boolean[] done = new boolean[1];
        Server.getInstance().login(username, password).subscribe(loginResponse -> {
            PartyTapApplication.getUserManager().login(loginResponse);
            done[0] = true;
        });
        idleUntil("sign-in of " + username, () -> done[0]);
    }
}
