/*
 * Keeps the session in one private SharedPreferences file that each getter reads afresh. login
 * writes token, id, type, status and payment token in one apply; signOut removes those plus the
 * now-jobs flag but keeps push_token. The defaults make a fresh install read as signed out, user
 * id 0, not a requester, status 0 and therefore approved.
 */
package com.velvotia.partytap.dataManager.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvotia.partytap.login.LoginResponse;

/**
 * The signed-in session, kept in the app's preferences so that it outlives a restart. No token
 * means no one is signed in.
 */
public class UserManager {

    /**
     * Any other stored user type, including the default 0, makes isRequester false.
     */
    private static final int REQUESTER = 5;
    /**
     * Statuses from 100 up mean the provider is not verified yet.
     */
    private static final int FIRST_UNAPPROVED_STATUS = 100;

    private final SharedPreferences preferences;

    public UserManager(Context context) {
        // Every instance opens the same named file, so instances see one another's writes.
        preferences = context.getSharedPreferences("velvotia-android", Context.MODE_PRIVATE);
    }

    public void login(LoginResponse loginResponse) {
        // apply changes memory at once and writes to disk in the background, so reads right after
        // login see the new values.
        preferences.edit()
                .putString("auth_token", loginResponse.getAuthToken())
                .putInt("user_id", loginResponse.getUserId())
                .putInt("user_type", loginResponse.getUserType())
                .putInt("status", loginResponse.getStatus())
                .putString("braintree_token", loginResponse.getBraintreeClientToken())
                .apply();
    }

    public void signOut() {
        // Removes the same keys login writes; a new session key needs adding in both places.
        preferences.edit().remove("auth_token").remove("user_id").remove("user_type").remove("status")
                .remove("braintree_token").remove("accepting_now_jobs").apply();
    }

    public boolean isLoggedIn() {
        return getAuthToken() != null;
    }

    public String getAuthToken() {
        return preferences.getString("auth_token", null);
    }

    public int getUserId() {
        return preferences.getInt("user_id", 0);
    }

    public boolean isRequester() {
        return preferences.getInt("user_type", 0) == REQUESTER;
    }

    public int getStatus() {
        return preferences.getInt("status", 0);
    }

    public void setStatus(int status) {
        preferences.edit().putInt("status", status).apply();
    }

    public boolean isApproved() {
        // For example, status 99 counts as approved and 100 does not.
        return getStatus() < FIRST_UNAPPROVED_STATUS;
    }

    public String getBraintreeToken() {
        return preferences.getString("braintree_token", null);
    }

    public String getPushToken() {
        return preferences.getString("push_token", null);
    }

    public void setPushToken(String pushToken) {
        preferences.edit().putString("push_token", pushToken).apply();
    }

    public void setAcceptingNowJobs(boolean acceptingNowJobs) {
        preferences.edit().putBoolean("accepting_now_jobs", acceptingNowJobs).apply();
    }
}
