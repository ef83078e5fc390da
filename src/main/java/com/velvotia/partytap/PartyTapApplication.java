/*
 * Application subclass that, once at process start, sets up analytics, crash reporting, Facebook,
 * Places, fonts and time zones. It then holds objects the rest of the app shares: a static event
 * bus, user manager and context, and a per-instance request manager. A second lifecycle callback
 * counts resumed activities so isOnScreen can tell whether any screen is in the foreground. The
 * static preference helpers all read and write one private file named by KEY. They reach it
 * through the context stored in onCreate, so they need onCreate to have run first.
 */
package com.velvotia.partytap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.FirebaseApp;
import com.velvotia.partytap.activity.LoginActivity;
import com.velvotia.partytap.dataManager.authentication.UserManager;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.model.request.RequestManager;
import com.velvotia.partytap.util.ApplicationLifeCycleHandler;
import com.velvotia.partytap.view.dialog.DialogFactory;
import com.squareup.otto.Bus;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class PartyTapApplication extends MultiDexApplication {

    /**
     * Name of the private SharedPreferences file used by every preference helper at the bottom of
     * the class.
     */
    static final String KEY = "velvotia-android";

    private RequestManager requestManager;
    private static UserManager userManager;
    /**
     * Created at class load, so getBus works even before onCreate runs.
     */
    private static Bus eventBus = new Bus();
    /**
     * Set in onCreate; getContext and every preference helper see null before then.
     */
    private static Context context;

    /**
     * Number of activities between onResume and onPause: with one visible screen it is 1, and it
     * briefly drops to 0 while one activity pauses before the next resumes.
     */
    private int currentStackCount = 0;
    private boolean pushDialogShown = false;

    @Override
    public void onCreate() {
        super.onCreate();

        ApplicationLifeCycleHandler handler = new ApplicationLifeCycleHandler();
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);

        FirebaseApp.initializeApp(this);
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        Places.initialize(getApplicationContext(), getString(R.string.google_api_key));
        // The application context is stored rather than an activity, so this static reference does
        // not pin any screen.
        context = getApplicationContext();

        Server.getInstance().setApplication(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Roboto-Regular.ttf").setFontAttrId(R.attr.fontPath).build());

        JodaTimeAndroid.init(this);

        requestManager =  new RequestManager();
        // A static field written by instance code; getUserManager returns null until this line has
        // run.
        userManager = new UserManager(getApplicationContext());

        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                // Each error reported to RxJava's plugin hook is recorded as a non-fatal exception
                // in Crashlytics.
                Crashlytics.logException(e);
            }
        });

        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {
                currentStackCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                currentStackCount--;
            }

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    @Override
    public void onTerminate() {
        getBus().unregister(requestManager);
        super.onTerminate();
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public static UserManager getUserManager() {
        return userManager;
    }

    /**
     * True while at least one activity is resumed, based on the counter kept by the callbacks
     * above.
     */
    public boolean isOnScreen() {
        return currentStackCount > 0;
    }

    public static Bus getBus() {
        return eventBus;
    }

    public void pushDialogDismissed() {
        pushDialogShown = false;
    }

    /**
     * Callers set and clear this flag around showing a push dialog; this class only stores it.
     */
    public void pushDialogOpened() {
        pushDialogShown = true;
    }

    public boolean isPushDialogShown() {
        return pushDialogShown;
    }

    public void forceLogout() {
        userManager.signOut();
        Intent i = new Intent(this, LoginActivity.class);
        // NEW_TASK is required to start an activity from an application context, and CLEAR_TASK
        // drops the existing back stack so Back cannot return to signed-in screens.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        DialogFactory.createPushDialog(this, "Warning", getResources().getString(R.string.force_log_out_message), null);
    }

    public static Context getContext() {
        return context;
    }

    public static String stringValueWithKey(String key) {
        SharedPreferences settings = getContext().getSharedPreferences(PartyTapApplication.KEY, Context.MODE_PRIVATE);
        // A missing key yields an empty string rather than null.
        return settings.getString(key, "");
    }

    public static void putStringValueWithKey(String key, String value) {
        SharedPreferences settings = getContext().getSharedPreferences(PartyTapApplication.KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }

    public static void putDoubleValueWithKey(String key, double value) {
        SharedPreferences settings = getContext().getSharedPreferences(PartyTapApplication.KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The value is stored as a float, which cuts precision: putting 0.1 and reading it back
        // with doubleValueWithKey gives 0.10000000149011612.
        editor.putFloat(key, (float) value);
        editor.commit();
    }

    public static void putBooleanValueWithKey(String key, boolean value) {
        SharedPreferences settings = getContext().getSharedPreferences(PartyTapApplication.KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean booleanValueWithKey(String key, boolean defaultValue) {
        SharedPreferences settings = getContext().getSharedPreferences(PartyTapApplication.KEY, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public static double doubleValueWithKey(String key) {
        SharedPreferences settings = getContext().getSharedPreferences(PartyTapApplication.KEY, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return settings.getFloat(key, 0);
    }
}
