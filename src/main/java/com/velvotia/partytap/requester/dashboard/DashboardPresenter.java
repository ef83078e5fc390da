/*
 * Drives the three buttons of the dashboard panel: profile editing, payment details and starting a
 * new booking. The constructor registers the presenter as click listener on each button and makes
 * the panel visible. onClick sends each button id to its own start method. Starting a booking
 * resets RequestFlowManager, then loads the initial data and the request attributes from the
 * server one after the other behind a loading dialog. Staff selection opens once both have
 * arrived.
 */
package com.velvotia.partytap.requester.dashboard;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.dropin.DropInRequest;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.ProfileActivity;
import com.velvotia.partytap.dataManager.authentication.UserManager;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.velvotiaServer.model.InitialDataResponse;
import com.velvotia.partytap.fragment.LoadingDialogFragment;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.requester.activity.StaffSelectionActivity;
import com.velvotia.partytap.requester.model.RequestFlowManager;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DashboardPresenter implements View.OnClickListener{

    private AppCompatActivity activity;

    public DashboardPresenter(View view, AppCompatActivity activity){
        this.activity = activity;

        view.findViewById(R.id.profile).setOnClickListener(this);
        view.findViewById(R.id.payment_information).setOnClickListener(this);
        view.findViewById(R.id.get_started).setOnClickListener(this);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.profile:
                startProfileActivity();
                break;
            case R.id.payment_information:
                startPaymentInfoActivity();
                break;
            case R.id.get_started:
                startRequestFlow();
                break;
        }
    }

    private void startProfileActivity(){
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("edit", true);
        activity.startActivity(intent);
    }

    private void startPaymentInfoActivity(){

        UserManager userManager = PartyTapApplication.getUserManager();
        // The drop-in screen is started with the user's Braintree client token. 841 is the request
        // code that RequesterDashboardActivity.onActivityResult checks to pick up the chosen
        // payment method.
        DropInRequest dropInRequest =
                new DropInRequest().clientToken(userManager.getBraintreeToken());
        activity.startActivityForResult(dropInRequest.getIntent(activity), 841);
    }

    private void startRequestFlow(){
        final RequestFlowManager flowManager = RequestFlowManager.getInstance();
        // Resets the shared flow state to a new request of the registered type before anything is
        // loaded.
        flowManager.startNewRequest(RequestFlowManager.TYPE_NEW_REGISTERED);
        final LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.getInstance("Loading");
        loadingDialogFragment.show(activity.getSupportFragmentManager(), "loading");

        // flatMap starts the attribute call only after the initial data has been stored in Config.
        Server.getInstance().getInitialData().flatMap(new Func1<InitialDataResponse, Observable<AttributesCollection>>() {

            @Override
            public Observable<AttributesCollection> call(InitialDataResponse initialDataResponse) {

                Config.getInstance().setInitialData(initialDataResponse);

                return Server.getInstance().getRequestAttributes();
            }
        }).subscribe(new Action1<AttributesCollection>() {
            @Override
            public void call(AttributesCollection attributesCollection) {
                // The attributes are stored in the flow manager before staff selection opens.
                flowManager.setRequestAttributes(attributesCollection);
                loadingDialogFragment.dismiss();

                Intent intent = new Intent(activity, StaffSelectionActivity.class);
                activity.startActivity(intent);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure in either call closes the dialog and only prints the error, so the
                // user stays on the dashboard with no message.
                loadingDialogFragment.dismiss();
                throwable.printStackTrace();
            }
        });
    }

}
