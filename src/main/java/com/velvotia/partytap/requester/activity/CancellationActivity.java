/*
 * Shows a party's cancellation policy and lets the requester cancel every request that belongs to
 * one party. onCreate reads the party id from the launching intent and picks that party's requests
 * out of the application's request manager, grouped by party id. The cancel button asks for
 * confirmation, then cancelPartyRequests sends that list to the server behind a loading dialog. A
 * successful cancel restarts RequesterMainActivity on a cleared task; a failure reports the error
 * and closes this screen.
 */
package com.velvotia.partytap.requester.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.fragment.LoadingDialogFragment;
import com.velvotia.partytap.manager.PartyRequestManager;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.view.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

public class CancellationActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private String partyId = "";
    /**
     * This empty list only lasts until onCreate, which replaces it with the requests grouped under
     * partyId.
     */
    List<Request> filteredRequests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation);
        ButterKnife.bind(this);

        partyId = getIntent().getStringExtra("party_id");
        // Groups every session from the application's request manager by party id and keeps only
        // the list for this partyId, so the cancel call covers all of that party's requests, not
        // just one.
        filteredRequests = PartyRequestManager.groupRequestsByPartyIds(((PartyTapApplication) getApplication()).getRequestManager().getAllSessions()).get(partyId);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // This navigation listener and the home case in onOptionsItemSelected both close the
        // screen without cancelling anything.
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        //set title of the toolbar
        toolbar.setTitle("Cancellation Policy");
        Drawable myIcon = getResources().getDrawable(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(myIcon);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @OnClick(R.id.cancel_button)
    public void cancelButtonClicked() {
        DialogFactory builder = new DialogFactory(this);
        builder.setContent("Cancel", "Are you sure you want to cancel this party?");
        // Cancelling happens only from this listener, so closing the dialog any other way leaves
        // the party untouched.
        DialogInterface.OnClickListener listener = (dialog, id) -> {
            cancelPartyRequests();
        };
        builder.setButtons("No", "Yes", listener);
        builder.create().show();
    }

    private void cancelPartyRequests() {
        LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.getInstance("Canceling Party");
        loadingDialogFragment.show(getSupportFragmentManager(), "loading");

        // The onNext handler ignores responses, so the screen reacts only to the terminal event.
        // In RxJava 1 a stream ends with either onError or onCompleted, never both, so only one of
        // the two branches below runs.
        Server.getInstance().cancelServiceRequests(filteredRequests)
                .subscribe(response -> {
                           // do nothing
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            loadingDialogFragment.dismiss();
                            DialogFactory.createTitleMessageDialog(this, "There was an error canceling the Party", throwable.getMessage());
                            finish();
                        }, new Action0() {
                            @Override
                            public void call() {
                                Intent in = new Intent(CancellationActivity.this, RequesterMainActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this activity and
                                // everything beneath it from the back stack, so Back from the
                                // fresh main screen cannot return here.
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(in);
                                loadingDialogFragment.dismiss();
                            }
                        }
                );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
