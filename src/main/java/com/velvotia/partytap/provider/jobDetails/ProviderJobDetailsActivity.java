/*
 * Shows one service request to a provider by loading it from the server and handing a view model
 * to the embedded fragment, with a progress bar visible until the data arrives. The request id
 * comes from the "request_id" extra, or from the "id_from_notification" string extra when that is
 * absent. After loading, extra requester profile data may be fetched and posted on the application
 * bus as a ProfileDataEvent. While the activity is registered on the bus, refresh events for the
 * same request reload it, and the screen closes with a dialog if another provider now holds the
 * job. Call-permission results are passed back to the fragment.
 */
package com.velvotia.partytap.provider.jobDetails;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.event.ExternalRefreshEvent;
import com.velvotia.partytap.event.ProfileDataEvent;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.view.dialog.DialogFactory;
import com.velvotia.partytap.viewmodel.RequestProviderJobDetails;
import com.squareup.otto.Subscribe;

public class ProviderJobDetailsActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private View fragmentContainer;
    private ProviderJobDetailsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_job_details);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        fragmentContainer = findViewById(R.id.provider_job_details_container);
        // The fragment is declared in the layout, so it is looked up by id rather than added; its
        // container stays hidden until the request has loaded.
        fragment = (ProviderJobDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.provider_job_details_fragment);
        fragmentContainer.setVisibility(View.GONE);

        // The fragment field is already assigned here, which the server callback relies on when it
        // sets the view model.
        getRequestDetails();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Job Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Registration lets onExternalRefreshEvent receive events; onDestroy unregisters to match.
        PartyTapApplication.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PartyTapApplication.getBus().unregister(this);
    }

    private void getRequestDetails() {
        int requestId = getIntent().getIntExtra("request_id", -1);
        // -1 marks a missing "request_id" extra; the fallback extra is a string and is parsed, so
        // a non-numeric value throws NumberFormatException.
        if(requestId == -1) requestId = Integer.valueOf(getIntent().getStringExtra("id_from_notification"));

        Server.getInstance()
                .getRequestDetails(requestId)
                .subscribe(request -> {
                    ((PartyTapApplication) getApplication()).getRequestManager().addRequest(request);

                    progressBar.setVisibility(View.GONE);
                    fragmentContainer.setVisibility(View.VISIBLE);
                    fragment.setViewModel(new RequestProviderJobDetails(request, this), request);
                    // Profile data is fetched only for a non-pending request whose requester needs
                    // more profile information and is a valid user; the result goes out on the bus
                    // so subscribers can update.
                    if (request.getStatus() != Request.Status.PENDING && request.getRequester().needsAdditionalProfileInformation() && request.getRequester().isValidUser()) {
                        Server.getInstance().getProfileInfo(request.getRequester().getId(), request.getRequestId()).subscribe((profileInfo) -> {
                            request.getRequester().setProfileInfo(profileInfo);
                            PartyTapApplication.getBus().post(new ProfileDataEvent(request.getRequester()));
                        }, error -> {
                            error.printStackTrace();
                        });
                    }
                }, error -> {
                    // On failure the container stays hidden, so only the toast with the error
                    // message is shown.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ProviderJobDetailsFragment.CALL_PERMISSION_REQUEST:
                // grantResults can be empty when the permission request is interrupted, hence the
                // length check before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fragment.callRequester();
                } else {
                    // Once the user has chosen not to be asked again,
                    // shouldShowRequestPermissionRationale returns false, so the only route left
                    // is the app settings screen; the method exists from API 23.
                    if (Build.VERSION.SDK_INT >= 23 && !shouldShowRequestPermissionRationale(permissions[0])) {
                        //permission denied, navigate to app settings
                        fragment.navigateToAppSettings();
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onExternalRefreshEvent(ExternalRefreshEvent event) {
        if (event.getRequestId() > 0) {
            // Only matches a screen opened with "request_id"; one opened from a notification has
            // -1 there and ignores refresh events.
            if (event.getRequestId() == getIntent().getIntExtra("request_id", -1)) {
                Server.getInstance()
                    .getRequestDetails(event.getRequestId())
                    .subscribe(request -> {

                        if (request.getProvider() != null) {
                            int providerId = request.getProvider().getId();
                            PartyTapApplication application = (PartyTapApplication) getApplication();
                            // For example, provider id 7 against user id 12 means the job went
                            // elsewhere, so the screen finishes and explains why.
                            if (providerId != application.getUserManager().getUserId()) {
                                ProviderJobDetailsActivity.this.finish();

                                String staffName = request.getStaffName();
                                String location = request.getLocation().getFormattedAddress();
                                String requestDate = request.getRequestDateDisplay();
                                String providerName = request.getProvider().getFirst() + " "  + request.getProvider().getLast();

                                // A cancellation gets a detailed body built from staff name,
                                // address, date and provider name; any other status gets the
                                // generic message.
                                if (request.getStatus() == Request.Status.CANCELED) {
                                    String title = "Service Request Canceled";
                                    String body = "Cancellation for " + staffName + " at " + location + " on " + requestDate + " by " + providerName;
                                    DialogFactory.createPushDialog(this, title, body, null);
                                }
                                else {
                                    DialogFactory.createPushDialog(this, "Uh oh", "Somebody else has taken this job", null);
                                }
                            }

                        }

                        // The refreshed request is cached and shown whether or not the provider
                        // matched, even after finish was called above.
                        PartyTapApplication application = (PartyTapApplication) getApplication();
                        application.getRequestManager().addRequest(request);
                        fragment.setViewModel(new RequestProviderJobDetails(request, this), request);

                    }, error -> {

                    });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
