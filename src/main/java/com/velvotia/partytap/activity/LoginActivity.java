/*
 * Signs a user in against the backend and routes to a home screen. The sign-in tap shows a loading
 * dialog, calls Server.login, then stores the response in the shared UserManager, starts a push
 * token upload and opens the requester or provider home according to the stored user type. Other
 * taps ask for a password reset for the typed address, open provider sign-up or the terms, or
 * close the screen.
 */
package com.velvotia.partytap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.authentication.UserManager;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.fragment.LoadingDialogFragment;
import com.velvotia.partytap.provider.main.ProviderMainActivity;
import com.velvotia.partytap.provider.registration.ProviderRegisterActivity;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.view.dialog.DialogFactory;

/**
 * E-mail login. On success the session is stored and the user's home opens (the requester's or
 * the provider's); a go_to_profile extra is handed on to it.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife.bind in onCreate; the click handlers read these views, so they work
     * only after that call.
     */
    @BindView(R.id.login_username) EditText loginUsername;
    @BindView(R.id.login_password) EditText loginPassword;
    @BindView(R.id.tv_tc_link) TextView termsConditions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.login_sign_in)
    void loginClick() {
        // Dismissed in both the success and the error callback, so the dialog does not outlive the
        // call.
        LoadingDialogFragment loading = LoadingDialogFragment.getInstance("Logging in");
        loading.show(getSupportFragmentManager(), "loading");
        // Only the username is trimmed; the password goes as typed, so leading or trailing spaces
        // in it count.
        Server.getInstance().login(loginUsername.getText().toString().trim(), loginPassword.getText().toString())
                .subscribe(loginResponse -> {
                    loading.dismiss();
                    UserManager userManager = PartyTapApplication.getUserManager();
                    // Must run before isRequester below, which reads the user type this call
                    // stores; apply updates the preferences in memory at once, so that read
                    // already sees it.
                    userManager.login(loginResponse);
                    // The push token result is ignored.
                    Server.getInstance().setPushToken(userManager.getPushToken()).subscribe(response -> {
                    }, t -> {
                    });

                    Intent intent = new Intent(this, userManager.isRequester() ? RequesterMainActivity.class : ProviderMainActivity.class);
                    // Defaults to false when this screen was opened without the extra.
                    intent.putExtra("go_to_profile", getIntent().getBooleanExtra("go_to_profile", false));
                    // The guest home below would still show the entry dialog, so the task starts over.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }, t -> {
                    loading.dismiss();
                    DialogFactory.createTitleMessageDialog(this, "Login Error", t.getMessage()).show();
                });
    }

    @OnClick(R.id.login_forgot_password)
    void forgotPasswordClick() {
        // No loading dialog here; the trimmed username field is sent as the address, and either
        // the server's message or the error's message is shown.
        Server.getInstance().forgotPassword(loginUsername.getText().toString().trim())
                .subscribe(response -> DialogFactory.createTitleMessageDialog(this, "Forgot Password", response.getMessage()).show(),
                        t -> DialogFactory.createTitleMessageDialog(this, "Forgot Password", t.getMessage()).show());
    }

    @OnClick(R.id.ly_sign_up)
    void signUpClicked() {
        // Sign-up from here always opens provider registration.
        startActivity(new Intent(this, ProviderRegisterActivity.class));
    }

    @OnClick(R.id.tv_tc_link)
    void termsConditionsClicked() {
        startActivity(new Intent(this, TermsActivity.class));
    }

    @OnClick(R.id.back_button)
    void backButton() {
        finish();
    }
}
