/*
 * Hosts the requester's dashboard. It loads the user's requests into the application's
 * RequestManager and shows them through a DashboardAdapter, fetches the saved places for the job
 * details screen, and offers sign-out in the toolbar menu. The list is rebuilt with a new adapter
 * whenever requests arrive, on every resume once sessions exist, and when an ExternalRefreshEvent
 * comes over the event bus. It also receives the result of the payment screen started by
 * DashboardPresenter and sends the chosen payment nonce to the server.
 */
package com.velvotia.partytap.requester.dashboard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.models.PaymentMethodNonce;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.CalligraphyActivity;
import com.velvotia.partytap.activity.SplashActivity;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.event.ExternalRefreshEvent;
import com.velvotia.partytap.model.ProfileUpdate;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.request.RequestManager;
import com.velvotia.partytap.requester.requestdetails.RequesterJobDetailsActivity;
import com.velvotia.partytap.view.dialog.DialogFactory;
import com.squareup.otto.Subscribe;

import java.util.List;

import rx.functions.Action1;

public class RequesterDashboardActivity extends CalligraphyActivity {

    private RecyclerView recyclerView;
    private RequestManager requestManager;
    private List<VelvotiaLocation> locations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_requester_my_bookings);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        getRequests();
        // The locations are stored when they arrive and read by the adapter's row clicks through
        // getLocations. If the call fails they stay null.
        Server.getInstance().getPlaces().subscribe(new Action1<List<VelvotiaLocation>>() {
            @Override
            public void call(List<VelvotiaLocation> velvotiaLocations) {
                locations = velvotiaLocations;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.getMenu()
                .add("Sign Out")
                .setOnMenuItemClickListener(item -> {
                    // Signs out, then starts the splash screen. NEW_TASK together with CLEAR_TASK
                    // removes every activity of the old task, so Back cannot return to the
                    // dashboard.
                    PartyTapApplication.getUserManager().signOut();
                    finish();
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    return true;
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        requestManager = ((PartyTapApplication) getApplication()).getRequestManager();

        // Registered here and unregistered in onDestroy, so refresh events reach the activity for
        // its whole life, also while it is in the background.
        PartyTapApplication.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PartyTapApplication.getBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until the first requests have been stored, so a resume before the server answers
        // leaves the list as it is. Later resumes redraw it from the stored sessions.
        if (requestManager.getAllSessions() != null) {
            initView();
        }
    }

    public List<VelvotiaLocation> getLocations() {
        return locations;
    }

    private void getRequests() {

        Server.getInstance().getRequests().subscribe(new Action1<List<Request>>() {
            @Override
            public void call(List<Request> requests) {
                // The requests are stored in the shared RequestManager before the view is built,
                // so that onResume can rebuild the list from it later.
                requestManager.addAllSessions(requests);
                initView();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    private void initView() {

        // Each call creates a new adapter, and with it a new dashboard panel and presenter.
        recyclerView.setAdapter(new DashboardAdapter(requestManager.getAllSessions(), this));
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void startJobDetailsActivity(Request request) {
        // Unlike a row click in DashboardAdapter, this puts no locations extra into the intent.
        Intent intent = new Intent(this, RequesterJobDetailsActivity.class);
        intent.putExtra("request_id", request.getRequestId());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 841 matches the request code DashboardPresenter uses for the drop-in payment screen.
        if (requestCode == 841 && resultCode == RESULT_OK) {
            // The chosen payment method's nonce is read from the drop-in result and sent as a
            // profile update. A failed response shows its message in an error dialog, while errors
            // thrown by the call are ignored.
            String nonce = ((PaymentMethodNonce) data.getParcelableExtra(
                    "com.braintreepayments.api.EXTRA_PAYMENT_METHOD_NONCES")).getNonce();

            ProfileUpdate update = new ProfileUpdate();
            update.nonce = nonce;
            Server.getInstance().setProfileInfo(update)
                    .subscribe(new Action1<VelvotiaBaseResponse>() {
                        @Override
                        public void call(VelvotiaBaseResponse velvotiaBaseResponse) {
                            if (!velvotiaBaseResponse.isSuccess()) {
                                DialogFactory.createTitleMessageDialog(RequesterDashboardActivity.this,
                                        "Error", velvotiaBaseResponse.getMessage());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    @Subscribe
    public void onExternalRefreshRequest(ExternalRefreshEvent externalRefreshEvent) {
        // Fetches the requests again, and the success path rebuilds the list with a new adapter.
        getRequests();
    }
}
