package com.velvotia.partytap.requester.requestdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.manager.PartyRequestManager;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.request.RequestManager;
import com.velvotia.partytap.requester.activity.CancellationActivity;
import com.velvotia.partytap.requester.activity.RequesterStaffDetailsActivity;
import com.velvotia.partytap.requester.activity.StaffSelectionActivity;
import com.velvotia.partytap.requester.requestdetails.fragment.RequesterJobDetailsMapFragment;
import com.velvotia.partytap.requester.requestdetails.fragment.RequesterReviewReceiptFragment;
import com.velvotia.partytap.requester.requestdetails.overlay.ExpiresEtaOverlay;
import com.velvotia.partytap.view.jobdetails.JobStatusView;
import com.velvotia.partytap.view.jobdetails.StaffStatusView;

import java.util.List;

/**
 * Shows one party to its requester: status, the staff and their places on the map, and, once a
 * session is completed, the receipt. The party is named by "party_id", or found through one of its
 * requests ("request_id", or "id_from_notification" as a string).
 */
public class RequesterJobDetailsActivity extends AppCompatActivity {

    private static final int STAFF_DETAILS_REQUEST = 1;
    private static final int ADD_STAFF_REQUEST = 2;

    private ProgressBar progressBar;
    private View detailsContainer;
    private String partyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The party is loaded afresh below; the map and receipt of an earlier instance are not
        // brought back, since they lack the requests they were handed.
        super.onCreate(null);
        setContentView(R.layout.activity_requester_job_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Party Details");
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The spinner stays up and the details hidden until the party's requests arrive.
        progressBar = (ProgressBar) findViewById(R.id.progress);
        detailsContainer = findViewById(R.id.requester_job_details_container);
        detailsContainer.setVisibility(View.GONE);

        partyId = getIntent().getStringExtra("party_id");
        findViewById(R.id.cancel_party).setOnClickListener(view -> {
            Intent intent = new Intent(this, CancellationActivity.class);
            intent.putExtra("party_id", partyId);
            startActivity(intent);
        });

        getRequests();
    }

    /**
     * Fetches all the requester's requests, since a party is every request sharing its party id,
     * and keeps them in the RequestManager, where the hosted fragments and the cancel screen look
     * the party up.
     */
    private void getRequests() {
        Server.getInstance().getRequests().subscribe(requests -> {
            RequestManager requestManager = ((PartyTapApplication) getApplication()).getRequestManager();
            requestManager.addAllSessions(requests);
            if (partyId == null) {
                int requestId = getIntent().getIntExtra("request_id", -1);
                if (requestId == -1) requestId = Integer.valueOf(getIntent().getStringExtra("id_from_notification"));
                partyId = requestManager.getRequest(requestId).getPartyId();
            }
            progressBar.setVisibility(View.GONE);
            detailsContainer.setVisibility(View.VISIBLE);
            showParty(PartyRequestManager.groupRequestsByPartyIds(requestManager.getAllSessions()).get(partyId));
        }, error -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        });
    }

    private void showParty(List<Request> party) {
        ((TextView) findViewById(R.id.tv_party_id)).setText(getString(R.string.party_id, partyId));

        // Sessions are sorted by status, so the first is the one furthest along.
        Request first = party.get(0);
        JobStatusView jobStatusView = (JobStatusView) findViewById(R.id.job_status_view);
        switch (first.getStatus()) {
            case Request.Status.ACTIVE:
                jobStatusView.setStatusActive(first.getStatus());
                break;
            case Request.Status.COMMITTED:
                jobStatusView.setStatusCommitted(first.getStatus());
                break;
            case Request.Status.COMPLETED:
                jobStatusView.setStatusCompleted(first.getStatus());
                break;
            case Request.Status.DENIED:
            case Request.Status.CANCELED:
                jobStatusView.setStatusCancelled(first.getStatus());
                break;
            default:
                jobStatusView.setStatusOpen(first.getStatus());
        }

        boolean completed = false;
        Request waiting = null;
        LinearLayout staffList = (LinearLayout) findViewById(R.id.staff_list);
        for (Request request : party) {
            completed |= request.getStatus() == Request.Status.COMPLETED;
            if (waiting == null && request.getStatus() == Request.Status.OPEN) waiting = request;
            staffList.addView(createStaffRow(staffList, request));
        }

        // While a session still waits for staff, its expiry counts down.
        ExpiresEtaOverlay expiresEtaOverlay = (ExpiresEtaOverlay) findViewById(R.id.expires_eta_overlay);
        if (waiting != null) {
            expiresEtaOverlay.setRequest(waiting);
            expiresEtaOverlay.setVisibility(View.VISIBLE);
        }

        RequesterJobDetailsMapFragment mapFragment = new RequesterJobDetailsMapFragment();
        Bundle arguments = new Bundle(getIntent().getExtras());
        arguments.putString("party_id", partyId);
        mapFragment.setArguments(arguments);
        mapFragment.setRequest(first);
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();

        // The receipt and the rating come with the first completed session; a party can be
        // cancelled, or get more staff (the staff grid's edit mode), only before that.
        if (completed) {
            RequesterReviewReceiptFragment receiptFragment = new RequesterReviewReceiptFragment();
            receiptFragment.setRequests(party);
            getSupportFragmentManager().beginTransaction().replace(R.id.receipt_container, receiptFragment).commit();
        } else {
            findViewById(R.id.cancel_party).setVisibility(View.VISIBLE);
            findViewById(R.id.add_staff).setVisibility(View.VISIBLE);
            findViewById(R.id.add_staff).setOnClickListener(view -> startActivityForResult(new Intent(this, StaffSelectionActivity.class)
                    .putExtra("is_edit", true).putExtra("request_id", first.getRequestId()), ADD_STAFF_REQUEST));
        }
    }

    /**
     * The staff type over the staff member's status; a booked staff member's row opens their
     * details, and their profile (photo, contact, rating) is fetched for it.
     */
    private View createStaffRow(LinearLayout staffList, Request request) {
        View row = LayoutInflater.from(this).inflate(R.layout.row_party_staff, staffList, false);
        ((TextView) row.findViewById(R.id.staff_position)).setText(request.getStaffName());
        StaffStatusView staffStatusView = (StaffStatusView) row.findViewById(R.id.staff_status_view);
        staffStatusView.setRequest(request);
        if (request.getProvider().isValidUser()) {
            Server.getInstance().getProfileInfo(request.getProvider().getId(), request.getRequestId()).subscribe(profile -> {
                request.getProvider().setProfileInfo(profile);
                staffStatusView.setRequest(request);
            }, Throwable::printStackTrace);
            row.setOnClickListener(view -> {
                Intent intent = new Intent(this, RequesterStaffDetailsActivity.class);
                intent.putExtra("request", request);
                startActivityForResult(intent, STAFF_DETAILS_REQUEST);
            });
        }
        return row;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Staff were added, or a staff member was removed or replaced: the party is shown afresh.
        if (requestCode == ADD_STAFF_REQUEST || requestCode == STAFF_DETAILS_REQUEST && (resultCode == RequesterStaffDetailsActivity.REQUEST_CHANGED
                || resultCode == RequesterStaffDetailsActivity.PROVIDER_REPLACED)) {
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
