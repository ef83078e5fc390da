/*
 * Runs requester sign-up from start to finish. On create it fetches the registration fields and a
 * Braintree client token, then hands the fields to the embedded form fragment. The fragment's card
 * button calls startBrainTreeFlow, and the drop-in result stores a payment nonce. onNext checks
 * the form, saves it into the shared RequestFlowManager singleton, registers, then logs in with
 * the same credentials. If a service request is pending it runs submitRequest, which adds a
 * server-issued party id, submits, and opens the main screen plus that party's job details;
 * otherwise it opens the main screen.
 */
package com.velvotia.partytap.requester.registration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.authentication.UserManager;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.throwable.RegistrationError;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.TextDynamicField;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.model.RequestFlowManager;
import com.velvotia.partytap.requester.requestdetails.RequesterJobDetailsActivity;
import com.velvotia.partytap.view.dialog.DialogFactory;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequesterRegistrationActivity extends AppCompatActivity implements RequesterRegistrationFragment.OnNextListener {


    private RequesterRegistrationFragment fragment;
    /**
     * Read once, when the activity instance is constructed; the same value goes into the saved
     * registration info and to the user manager after login.
     */
    private String pushToken = PartyTapApplication.getUserManager().getPushToken();
    private RequestFlowManager flowManager;
    private LinearLayout loadingLayout;
    /**
     * Null until the drop-in activity returns OK; onNext refuses to register while it is null
     * unless dev mode is on.
     */
    private String nonce;
    private String brainTreeToken;
    /**
     * Set in submitRequest from the server's value and passed as the "party_id" extra to the job
     * details screen.
     */
    private String partyId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requester_registration);

        initViews();

        flowManager = RequestFlowManager.getInstance();

        // The form is filled only from this response, so on failure the activity finishes rather
        // than showing an empty form. The Braintree token must arrive here before
        // startBrainTreeFlow can build a usable request.
        Server.getInstance().getRegistrationDynamicFields(5)
                .subscribe(response -> {
                    flowManager.setRegistrationFields(response.getDynamicFields());
                    brainTreeToken = response.getBrainTreeToken();
                    // Until this runs, fragment is null and the next button has no listener, so
                    // onNext cannot fire and onActivityResult skips the fragment.
                    initRegistrationFragment();
                }, t->{
                    t.printStackTrace();
                    finish();
                });

    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Create Account");
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loadingLayout = findViewById(R.id.loading_layout);
    }

    private void initRegistrationFragment() {
        // The fragment is declared in the layout, not added here; setDynamicFields builds its
        // presenter, and setOnNextListener wires its next button to onNext.
        fragment = (RequesterRegistrationFragment)getSupportFragmentManager()
                .findFragmentById(R.id.requester_registration_fragment);
        fragment.setDynamicFields(flowManager.getRegistrationFields());
        fragment.setOnNextListener(this);
    }

    @Override
    public void onNext() {
        // The presenter's resolved fields, which carry what the user typed.
        List<DynamicField> dynamicFields = fragment.getDynamicFields();

        // Email is checked before the card. With dev mode on, registration goes ahead with a null
        // nonce.
        if( !validEmail(dynamicFields)) {
            Toast.makeText(this, "A valid email address is requried", Toast.LENGTH_SHORT).show();
            return;
        } else if (nonce==null && !Config.isDevMode()) {
            Toast.makeText(this, "Please enter credit card information", Toast.LENGTH_SHORT).show();
            return;
        }

        // Username and password stay null if no field has those names; the other three default to
        // empty strings.
        String userName = null,
                password = null,
                firstName = "",
                lastName = "",
                zipCode = "";

        // Each cast assumes a field with one of these names is a TextDynamicField; another type
        // throws ClassCastException.
        for( DynamicField field : dynamicFields) {
            if( field.getName().equals("username" )) {
                userName = ((TextDynamicField)field).getText();
            } else if( field.getName().equals("password")) {
                password = ((TextDynamicField)field).getText();
            } else if( field.getName().equals("first_name")) {
                firstName = ((TextDynamicField)field).getText();
            } else if( field.getName().equals("last_name")) {
                lastName = ((TextDynamicField)field).getText();
            } else if( field.getName().equals("zip_code")) {
                zipCode = ((TextDynamicField)field).getText();
            }
        }

        RequestFlowManager flowManagerInstance = RequestFlowManager.getInstance();
        RequestFlowManager.RegistrationInformation information = new RequestFlowManager.RegistrationInformation();
        information.resolvedDynamicFields = dynamicFields;
        information.username = userName;
        information.password = password;
        information.nonce = nonce;
        information.pushToken = pushToken;
        // Saved before the server call, so the flow manager holds these values whether or not
        // registration succeeds.
        flowManagerInstance.saveRegistrationInformation(information);

        // userName, password and the other locals are reassigned in the loop, so they are not
        // effectively final; these copies are what the lambdas below capture.
        String mailChimpUserName = userName;
        String mailChimpFirstName = firstName;
        String mailChimpLastName = lastName;
        String mailChimpZipCode = zipCode;
        String mailChimpPassword = password;
        Server.getInstance().registerRequester(dynamicFields, userName, password, nonce)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( response-> {

                // Both outcomes of this subscription are ignored, so it never blocks or fails the
                // login that follows.
                Config.subscribeToMailChimp(mailChimpUserName, mailChimpFirstName, mailChimpLastName, mailChimpZipCode, 1).subscribe(mailChimpResponse->{

                }, t->{

                });


                // Logs in with the credentials just registered; the chain continues only after
                // registration succeeds.
                Server.getInstance().login(
                    mailChimpUserName, mailChimpPassword
            ).subscribe(loginResponse -> {

                // Registration has already succeeded at this point; a failed login only shows the
                // message and leaves the user on this screen.
                if( !loginResponse.isSuccess()) {
                    DialogFactory.createTitleMessageDialog(this, "Login Error", loginResponse.getMessage()).show();
                    return;
                }

                UserManager userManager = PartyTapApplication.getUserManager();
                userManager.login(loginResponse);
                userManager.setPushToken(pushToken);

                // Result ignored both ways; the token is already stored locally above.
                Server.getInstance().setPushToken(pushToken)
                        .subscribe(pushTokenResponse -> {

                        }, t-> {

                        });

                // A service request started before sign-up is submitted now; otherwise the main
                // screen opens without finishing this activity.
                if( flowManager.getServiceRequestDetails() != null) {
                    submitRequest();
                } else {
                    startActivity(new Intent(this, RequesterMainActivity.class));
                }
            }, t -> DialogFactory.createTitleMessageDialog(this, "Login Error", t.getMessage()).show());
        }, t->{
                t.printStackTrace();
                // Only RegistrationError shows a dialog; any other failure is just printed.
                if( t instanceof RegistrationError) {
                    DialogFactory.createTitleMessageDialog(this, "Registration Error", t.getMessage()).show();
                }
            });
    }

    private void submitRequest() {
        // The loading overlay is hidden again on every failure path and once the request list
        // returns.
        loadingLayout.setVisibility(View.VISIBLE);
        // This list is changed in place below, so the party id field becomes part of the request
        // details that are submitted next.
        List<DynamicField> dynamicFields = flowManager.getServiceRequestDetails().getResolvedDynamicFields();
        Server.getInstance().getNewPartyId().subscribe(
                response->{
                    Log.d("getNewPartyId", response.getRandomValue());
                    TextDynamicField field = new TextDynamicField();
                    field.setName("party_id");
                    field.setText(response.getRandomValue());
                    field.setAttributeId(150);
                    dynamicFields.add(field);
                    // Kept for the job details extra after the nested calls finish.
                    this.partyId = response.getRandomValue();
                    // onNext only logs the id; navigation waits for completion.
                    Server.getInstance().submitServiceRequest(flowManager.getServiceRequestDetails(), flowManager).subscribe(
                        submissionResponse -> {

                            Log.d("ON request submitted", ""+submissionResponse.getRequestId());
                        }, t-> {
                            t.printStackTrace();
                            loadingLayout.setVisibility(View.GONE);
                            DialogFactory.createTitleMessageDialog(this, "There was an error creating the request", t.getMessage()).show();
                        },
                        () -> {
                            Log.d("ON complete", "");
                            // The flow manager's resolved data is cleared once submission
                            // completes, before the request list is refreshed.
                            flowManager.clearResolvedData();
                            // The list itself is not read; navigation just waits for this call. On
                            // error only the overlay is hidden and no screen opens.
                            Server.getInstance().getRequests().subscribe(
                                requestSummaries -> {

                                    loadingLayout.setVisibility(View.GONE);
                                    Intent intent = new Intent(this, RequesterMainActivity.class);
                                    // These flags make the main screen the root of a fresh task;
                                    // the job details screen is then started on top of it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                    Intent activityIntent = new Intent(this, RequesterJobDetailsActivity.class);
                                    activityIntent.putExtra("party_id", partyId);
                                    startActivity(activityIntent);

                                    setResult(154, new Intent());
                                    finish();
                            }, e->{
                              loadingLayout.setVisibility(View.GONE);
                            });
                        }
                );
        }, t-> {t.printStackTrace();
            loadingLayout.setVisibility(View.GONE);
            DialogFactory.createTitleMessageDialog(this, "There was an error creating the request", t.getMessage()).show();
        });


    }

    public void startBrainTreeFlow() {
        DropInRequest request = new DropInRequest()
                .clientToken(brainTreeToken);

        // 841 is the request code that onActivityResult matches.
        startActivityForResult(request.getIntent(this), 841);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or other results leave nonce as it was.
        if( requestCode == 841 && resultCode == RESULT_OK) {
            try {
                DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
                nonce =result.getPaymentMethodNonce().getNonce();

                if( fragment != null) {
                    fragment.creditCardValidated();
                }
            } catch (NullPointerException e) {
                Toast.makeText(this, "Credit Card error.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean validEmail(List<DynamicField> fields) {
        for(DynamicField field : fields) {
            if( field.getName().equals("username")) {
                if (Patterns.EMAIL_ADDRESS.matcher(((TextDynamicField)field).getText()).matches()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the event is still passed on to super.
        if( item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
