/*
 * Runs provider sign-up as three steps (personal, professional and payment), then submits the
 * data, logs the new account in and opens the provider home screen. onCreate fetches the dynamic
 * form fields the last two steps need. Each step's next button shows the following fragment, and
 * the payment step's button calls createAccount. createAccount collects all three fragments'
 * input, shows a loading dialog and submits; a payment-processor failure goes through a Fix/Ignore
 * dialog. Every path ends in login, which picks ProviderMainActivity or LoginActivity and passes
 * on whether to open the profile.
 */
package com.velvotia.partytap.provider.registration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.LoginActivity;
import com.velvotia.partytap.dataManager.authentication.UserManager;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.fragment.LoadingDialogFragment;
import com.velvotia.partytap.login.LoginResponse;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.provider.main.ProviderMainActivity;
import com.velvotia.partytap.provider.model.RegPersonalInfo;
import com.velvotia.partytap.provider.registration.fragments.RegisterPaymentFragment;
import com.velvotia.partytap.provider.registration.fragments.RegisterPersonalFragment;
import com.velvotia.partytap.provider.registration.fragments.RegisterProfessionalFragment;

import java.util.List;

import rx.functions.Action1;

public class ProviderRegisterActivity extends AppCompatActivity {


    private RegisterPersonalFragment registerPersonalFragment;
    private RegisterProfessionalFragment registerProfessionalFragment;
    private RegisterPaymentFragment registerPaymentFragment;
    /**
     * True only between sending the registration and receiving its response; onBackPressed reads
     * it to block leaving mid-request.
     */
    private boolean submitting = false;
    /**
     * Read when the activity object is constructed, before onCreate. After a successful login it
     * is stored again and sent to the server.
     */
    private String pushToken = PartyTapApplication.getUserManager().getPushToken();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        registerPersonalFragment = new RegisterPersonalFragment();
        registerProfessionalFragment = new RegisterProfessionalFragment();
        registerPaymentFragment = new RegisterPaymentFragment();
        // The fields arrive asynchronously and are pushed into both later fragments when they
        // come. On error only a stack trace is printed, and those fragments keep whatever fields
        // they already had.
        Server.getInstance().getRegistrationDynamicFields(4).subscribe(
                registrationFieldsResponse -> {
                    registerProfessionalFragment.setDynamicFields(registrationFieldsResponse.getDynamicFields());
                    registerPaymentFragment.setDynamicFields(registrationFieldsResponse.getDynamicFields());
                },
                Throwable::printStackTrace
        );
        showPersonalFragment();
    }

    public void showPersonalFragment() {
        registerPersonalFragment.setNextStepOnClickListener(v -> showProfessionalFragment());

        // Fragments are added rather than replaced, so each new step is stacked over the earlier
        // ones in the same container.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, registerPersonalFragment)
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .commit();
    }

    public void showProfessionalFragment() {
        registerProfessionalFragment.setOnNextClickListener(v -> showPaymentFragment());
        // Not put on the back stack, so pressing back at this step finishes the activity instead
        // of returning to the personal step.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, registerProfessionalFragment)
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .commit();
    }

    public void showPaymentFragment() {
        registerPaymentFragment.setOnNextClickListener(v -> createAccount());
        // Only this step goes on the back stack, so back from payment removes it and shows the
        // professional step again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, registerPaymentFragment)
                .addToBackStack(null)
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .commit();
    }

    private void createAccount() {
        // All three fragments are read at submit time; their entered values are still there
        // because earlier steps are added over, never removed.
        RegPersonalInfo regPersonalInfo = registerPersonalFragment.getPersonalInfo();
        List<DynamicField> resolvedProfessionalDynamics = registerProfessionalFragment.getResolvedInfo();
        List<DynamicField> resolvedPaymentDynamics = registerPaymentFragment.getResolvedInfo();

        // Set before the request goes out so back presses are ignored until either callback clears
        // it.
        submitting = true;

        // The progress dialog covers the steps and is dismissed on both success and error.
        LoadingDialogFragment fragment = LoadingDialogFragment.getInstance("Registering");
        fragment.show(getSupportFragmentManager(), "progress");
        Server.getInstance().submitRegistration(regPersonalInfo, resolvedProfessionalDynamics, resolvedPaymentDynamics, 4).subscribe(
                registrationInfoResponse -> {
                    submitting = false;
                    fragment.dismiss();
                    // A failed payment-processor check does not undo the registration. The failure
                    // is recorded through Config and the message is shown, and login still follows
                    // either way.
                    if(!registrationInfoResponse.isBraintreeSuccess()) {
                        String errorMsg = PartyTapApplication.getContext().getString(R.string.braintree_error_msg, registrationInfoResponse.getBraintreeMessage());
                        Config.setBraintreeErrorForUser();
                        createBraintreeErrorDialog(errorMsg, regPersonalInfo);
                    } else {
                        login(regPersonalInfo, false);
                    }
                },
                throwable -> {
                    submitting = false;
                    fragment.dismiss();
                    Toast.makeText(this, "Could not create request at this time", Toast.LENGTH_SHORT).show();
                    Log.d(".:ERROR REGISTERING:.", "" + throwable.toString());
                }
        );
    }

    private void createBraintreeErrorDialog(String errorMsg, RegPersonalInfo regPersonalInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning");
        builder.setMessage(errorMsg);
        builder.setCancelable(false);
        // Fix logs in with goToProfile true, so the next screen is asked to open the profile;
        // Ignore passes false. The dialog cannot be cancelled, so the user must pick one of the
        // two.
        builder.setPositiveButton("Fix", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            login(regPersonalInfo, true);
        });
        builder.setNegativeButton("Ignore", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            login(regPersonalInfo, false);
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void login(RegPersonalInfo regInfo, boolean goToProfile) {
        Server.getInstance().login(regInfo.getEmail(), regInfo.getPassword()).subscribe(new Action1<LoginResponse>() {
            @Override
            public void call(LoginResponse loginResponse) {
            Intent intent;
            if(loginResponse.isSuccess()) {
                // Mailing-list signup, with 2 passed as given. Both callbacks are empty, so its
                // result never affects navigation.
                Config.subscribeToMailChimp(regInfo.getEmail(), regInfo.getFirstName(), regInfo.getLastName(), regInfo.getZip(), 2).subscribe(new Action1<VelvotiaBaseResponse>() {
                    @Override
                    public void call(VelvotiaBaseResponse velvotiaBaseResponse) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

                UserManager userManager = PartyTapApplication.getUserManager();
                // The session is stored before the push token and before ProviderMainActivity
                // starts, so the home screen sees a logged-in user.
                userManager.login(loginResponse);
                userManager.setPushToken(pushToken);
                intent = new Intent(ProviderRegisterActivity.this, ProviderMainActivity.class);
                // Its result is ignored like the mailing-list call, and the next screen starts
                // without waiting for it.
                Server.getInstance().setPushToken(pushToken).subscribe(new Action1<VelvotiaBaseResponse>() {
                    @Override
                    public void call(VelvotiaBaseResponse velvotiaBaseResponse) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
            } else {
                // A refused login sends the user to the login screen instead of the provider home.
                intent = new Intent(ProviderRegisterActivity.this, LoginActivity.class);
            }
            // The extra is set on whichever screen was chosen. finish then removes registration
            // from the task so back does not return to it.
            intent.putExtra("go_to_profile", goToProfile);
            startActivity(intent);
            finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The account exists, so a login refused or not reaching the server opens LoginActivity too.
                startActivity(new Intent(ProviderRegisterActivity.this, LoginActivity.class).putExtra("go_to_profile", goToProfile));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the professional step receives activity results; the other two fragments get none
        // forwarded.
        registerProfessionalFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While submitting, back does nothing, so the user stays on this screen until the
        // submission's callback runs.
        if(!submitting) {
            super.onBackPressed();
        }
    }
}
