/*
 * Shows a party's completed staff requests for review, collects a rating and comment for each, and
 * submits one review per request. onCreate reads a party id from the intent, groups all sessions
 * from the application's request manager by party, and keeps only the COMPLETED ones in requests.
 * The adapter callback writes each edit into that request's review attributes and stores them as
 * its submission attributes. The submit button first checks that every request has a nonzero
 * rating, then sends one server call per request and closes the screen once all of them have
 * succeeded.
 */
package com.velvotia.partytap.requester.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.event.ProfileDataEvent;
import com.velvotia.partytap.fragment.LoadingDialogFragment;
import com.velvotia.partytap.manager.PartyRequestManager;
import com.velvotia.partytap.model.ReviewSubmission;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.CountAttribute;
import com.velvotia.partytap.model.attribute.TextAttribute;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.requester.adapter.StaffReviewAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class RequesterStaffReviewActivity extends AppCompatActivity {

  private RecyclerView recyclerView;
  private Button submitReviewButton;
  /**
   * The completed requests of the chosen party; shared by the adapter, the validation and the
   * submit loop.
   */
  private List<Request> requests;
  /**
   * Counts successful review calls; compared with requests.size() to know when the last one has
   * returned.
   */
  int submittedReviews = 0;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_staff_review);
    String partyId = getIntent().getStringExtra("party_id");
    // Requests are grouped by party id so that the one list for this party can be fetched by key.
    final Map<String, List<Request>> map =
        PartyRequestManager.groupRequestsByPartyIds((((PartyTapApplication)getApplication())).getRequestManager().getAllSessions());
    final List<Request> partyRequests = map.get(partyId);
    List<Request> completedRequest = new ArrayList<>();
    // Only COMPLETED requests are kept; for example, of four requests with one still open, three
    // are reviewed.
    for(Request request : partyRequests) {
      if (request.getStatus() == Request.Status.COMPLETED) {
        completedRequest.add(request);
      }
    }
    requests = completedRequest;
    initViews();
  }

  private void initViews() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("Thank you for using PartyTap");
    final Drawable upArrow = getResources().getDrawable(R.drawable.back);
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    recyclerView = findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The callback gets the edited request with its new rating and comment, and rebuilds that
    // request's submission attributes from scratch each time.
    StaffReviewAdapter adapter = new StaffReviewAdapter(this, requests,
        (request, rating, comment) -> {
          AttributesCollection attributesCollection = new AttributesCollection();
          for (Request req : requests) {
            req.getRequestId();
            request.getRequestId();
          }
          // Only the two names checked below are copied into the submission; other
          // REQUESTER_REVIEW submit attributes are skipped.
          for (Attribute attribute : request.getAttributes()
              .getAttributesForRealm(AttributesCollection.Realm.REQUESTER_REVIEW)
              .getSubmitAttributes()) {
            if (attribute.getName().equalsIgnoreCase("service_review")) {
              CountAttribute countAttribute = (CountAttribute) attribute;
              // A rating of 0 (a comment change) keeps the rating given before. A count still 0
              // is left out, and allFieldsAreValid rejects it.
              if (rating != 0) countAttribute.setCount((int) rating);
              if (countAttribute.getCount() != 0) {
                attributesCollection.addSubmissionAttribute(AttributesCollection.Realm.REQUESTER_REVIEW, countAttribute);
              }
            }
            if (attribute.getName().equalsIgnoreCase("requester_comments")) {
              TextAttribute textAttribute = (TextAttribute) attribute;
              // A null comment (a rating change) keeps the comment given before. Only a comment
              // never given is left out; an empty string is still submitted.
              if (comment != null) textAttribute.setValueText(comment);
              if (textAttribute.getValueText() != null) {
                attributesCollection.addSubmissionAttribute(AttributesCollection.Realm.REQUESTER_REVIEW, textAttribute);
              }
            }
          }
          // Replaces any earlier submission set, so the latest rating and comment together form
          // what submitReviews sends.
          request.setSubmissionAttributes(attributesCollection);
        });
    recyclerView.setAdapter(adapter);

    submitReviewButton = findViewById(R.id.submit_button);
    submitReviewButton.setOnClickListener(v -> {
      // Submission runs only when every request has a rating; otherwise a toast asks for ratings
      // and nothing is sent.
      if (allFieldsAreValid()) {
        submitReviews();
      } else {
        Toast.makeText(this, "Please fill out ratings", Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void submitReviews() {
    // The loading dialog stays up until every call succeeds or any one call fails.
    LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.getInstance("Submitting Review");
    loadingDialogFragment.show(getSupportFragmentManager(), "loading");

    for (final Request request : requests) {
      ReviewSubmission reviewSubmission = new ReviewSubmission();
      reviewSubmission.setEndType(ReviewSubmission.EndType.COMPLETE);
      reviewSubmission.setRequestId(request.getRequestId());
      // Sends the attributes stored by the adapter callback, converted to dynamic fields, with end
      // type COMPLETE.
      reviewSubmission.setAttribList(request.getSubmissionAttributes().getAttributesForRealm(AttributesCollection.Realm.REQUESTER_REVIEW).getSubmitAsDynamicFields());

      // The calls are started together, one per request, and can finish in any order; the success
      // callbacks count them.
      Server.getInstance().submitReview(reviewSubmission).subscribe(new Action1<Object>() {
        @Override
        public void call(Object aVoid) {
          submittedReviews++;

          for (Request e : requests) {
            e.setStatus(Request.Status.COMPLETED);
          }

          ((PartyTapApplication) getApplication()).getRequestManager().reSort();
          // With three requests, the dialog closes and the screen finishes on the third success; a
          // failure only dismisses the dialog and leaves the screen open.
          if (submittedReviews == requests.size()) {
            loadingDialogFragment.dismiss();
            finish();
          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          loadingDialogFragment.dismiss();
        }
      });
    }
  }


  @Subscribe public void onProfileDataEvent(ProfileDataEvent event) {
  }

  private boolean allFieldsAreValid() {
    boolean isValid = true;

    for (Request request: requests) {
      // Reads counts through the same attribute path the adapter callback writes to, so a rating
      // set in the list is seen here.
      for (Attribute attribute : request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.REQUESTER_REVIEW).getSubmitAttributes()) {
        if (attribute.getName().equalsIgnoreCase("service_review")) {
          CountAttribute countAttribute = (CountAttribute) attribute;

          // A single zero count fails the whole check; the loop keeps going, but the result stays
          // false.
          if (countAttribute.getCount() == 0) {
            isValid = false;
          }
        }
      }
    }

    return isValid;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The toolbar's up arrow closes the screen without submitting.
    if (id == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
