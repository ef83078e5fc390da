/*
 * Lets a provider close out a finished request. It loads the request named by the intent's request
 * id and builds review fields from that request's provider-review attributes, or from four
 * built-in defaults when those are absent. An inner presenter shows the fields in the dynamic
 * fragment. Submitting validates the photo link, confirms the hours to be billed, then sends the
 * resolved fields to the server to complete the request. A successful response marks the request
 * completed, re-sorts the request manager, returns RESULT_OK and closes the screen.
 */
package com.velvotia.partytap.provider.review;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.CountDynamicField;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.DynamicWidgetGroup;
import com.velvotia.partytap.dynamic.model.FlagDynamicField;
import com.velvotia.partytap.dynamic.model.TextDynamicField;
import com.velvotia.partytap.dynamic.presenter.DynamicFieldsPresenter;
import com.velvotia.partytap.dynamic.widget.RatingDynamicWidget;
import com.velvotia.partytap.dynamic.widget.TextPlaceholderDynamicWidget;
import com.velvotia.partytap.model.ReviewSubmission;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.view.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Handle the provider adding notes after they've completed a service
 */
public class ProviderReviewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Looked up from the application's request manager in onCreate. populateViews,
     * createDynamicFields and submission all read it, so it must be set before populateViews runs.
     */
    Request request;
    private ReviewPresenter reviewPresenter;
    /**
     * Built once by createDynamicFields and handed to reviewPresenter, which renders and resolves
     * it.
     */
    private List<DynamicField> dynamicFields;
    private DynamicFragment dynamicFragment;
    private Button submitReview;
    private TextView fineAmount;
    private View fineAmountContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_review);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("End session");
        toolbar.setNavigationIcon(R.drawable.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        submitReview = (Button) findViewById(R.id.submit_review);
        fineAmount = (TextView) findViewById(R.id.fine_amount);
        fineAmountContainer = findViewById(R.id.fine_amount_container);

        submitReview.setOnClickListener(this);

        dynamicFragment = (DynamicFragment) getSupportFragmentManager().findFragmentById(R.id.dynamic_fragment);
        // The intent extra falls back to -1 when absent. This lookup must come before
        // populateViews because the fields are built from this request's attributes and duration.
        request = ((PartyTapApplication) getApplication()).getRequestManager().getRequest(getIntent().getIntExtra("request_id", -1));

        populateViews();
    }

    private void populateViews() {
        dynamicFields = createDynamicFields();
        reviewPresenter = new ReviewPresenter(dynamicFields);
        // The service_total_time counter with widget type 10 is prefilled with the request's
        // scheduled duration before the fragment is attached, so its widget starts from that
        // value. getTimeWorkedInMinutes later reads back whatever the provider set.
        for (DynamicField field : dynamicFields) {
            if (field.getWidgetType() == 10 && field.getName().equalsIgnoreCase("service_total_time")) {
                ((CountDynamicField) field).setCount(request.getDuration());
            }
        }
        reviewPresenter.attachDynamicFragment(dynamicFragment);
    }

    @Override
    public void onClick(View v) {
        // onCreate sets this listener only on the submit button; a submit click runs validation
        // first and submits only when it passes.
        switch (v.getId()) {
            case R.id.fine_amount_container:
                // Focuses the fine amount field and forces the soft keyboard open so the amount
                // can be typed at once.
                fineAmount.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;

            case R.id.submit_review:
                if (fieldsAreValid())
                    submitReview();
                break;
        }
    }

    private boolean fieldsAreValid() {
        List<DynamicField> dynamicFields = reviewPresenter.getResolvedDynamicFields();
        for (DynamicField field : dynamicFields) {
            if (field.getName().equals("photo_library_link")) {
                if (!URLUtil.isValidUrl(((TextDynamicField) field).getText())) {
                    DialogFactory.createTitleMessageDialog(this, "Invalid url", "Your Photo Download link is not a valid URL.\n" +
                            "It should look something like this:\n\n" +
                            "http://yourdomain.com/photolibrary/123").show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the service_total_time counter as the provider left it, or the request's scheduled
     * duration when the resolved fields hold no such counter.
     */
    private int getTimeWorkedInMinutes() {
        List<DynamicField> fields = getResolvedDynamicFields();
        for (DynamicField field : fields) {
            if (field.getWidgetType() == 10 && field.getName().equalsIgnoreCase("service_total_time")) {
                return ((CountDynamicField) field).getCount();
            }
        }
        return request.getDuration();
    }

    private void submitReview() {
        final DialogFactory factory = new DialogFactory(this);
        // Minutes are divided by 60 and truncated, so 150 minutes shows as 2 hours and 59 minutes
        // as 0 hours.
        factory.setContent("End Job", "You're about to Bill the client for " + (int) (getTimeWorkedInMinutes() / 60f) + " hours");
        // Nothing is sent until Submit is tapped; the whole submission runs inside this click
        // callback.
        factory.setButtons("Cancel", "Submit", (dialog, which) -> {
            DialogFactory loadingFactory = new DialogFactory(ProviderReviewActivity.this);
            loadingFactory.setLoading("Submitting Review");
            AlertDialog loadingDialog = loadingFactory.create();

            // Field resolution runs on the io scheduler, then results move to the main thread, so
            // the flatMap starts the server call from there.
            Observable.create(new Observable.OnSubscribe<List<DynamicField>>() {
                @Override
                public void call(Subscriber<? super List<DynamicField>> subscriber) {
                    subscriber.onNext(getResolvedDynamicFields());
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<List<DynamicField>, Observable<VelvotiaBaseResponse>>() {
                @Override
                public Observable<VelvotiaBaseResponse> call(List<DynamicField> dynamicFields) {
                    return Server.getInstance()
                            .completeRequest(request.getRequestId(), ReviewSubmission.EndType.COMPLETE, dynamicFields);
                }
            }).subscribe(new Action1<VelvotiaBaseResponse>() {
                @Override
                public void call(VelvotiaBaseResponse velvotiaBaseResponse) {
                    // On an unsuccessful response the screen stays open with the fields intact;
                    // only success changes local state and closes it.
                    if (velvotiaBaseResponse.isSuccess()) {
                        // The request is marked completed locally and the shared request manager
                        // is re-sorted so it reflects the new status before this screen returns
                        // RESULT_OK.
                        request.setStatus(Request.Status.COMPLETED);
                        ((PartyTapApplication) getApplication()).getRequestManager().reSort();

                        setResult(RESULT_OK);
                        finish();
                    }

                    loadingDialog.dismiss();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Nothing was submitted, so the screen stays open to try again.
                    loadingDialog.dismiss();
                    DialogFactory.createTitleMessageDialog(ProviderReviewActivity.this, "Error", throwable.getLocalizedMessage()).show();
                }
            });
        });
        factory.create().show();
    }

    /**
     * Used both for the billed-time figure and for the submission. The service_successful field
     * gets no widget because sortAndCreateWidgets skips it, so it is fetched by name and appended
     * to the resolved list here.
     */
    final List<DynamicField> getResolvedDynamicFields() {
        List<DynamicField> dynamicFields = reviewPresenter.getResolvedDynamicFields();
        FlagDynamicField serviceSuccessful = (FlagDynamicField) reviewPresenter.getFieldByName("service_successful");

        dynamicFields.add(serviceSuccessful);

        return dynamicFields;
    }

    /**
     * Provider-review attributes sent with the request take priority and are returned as they
     * come. Only when that realm is absent are four defaults built, with attribute ids 1 to 4: a
     * client results text, private notes, a client rating and an open-issue entry.
     */
    private List<DynamicField> createDynamicFields() {
        if (request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.PROVIDER_REVIEW) != null)
            return request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.PROVIDER_REVIEW).getSubmitAsDynamicFields();
        List<DynamicField> fields = new ArrayList<>();

        TextDynamicField results = new TextDynamicField();
        results.setAttributeId(1);
        results.setMaxLength(1024);
        results.setName("results");
        results.setDisplayName("Describe Results for Client");
        results.setWidgetType(TextPlaceholderDynamicWidget.WIDGET_TYPE);

        fields.add(results);

        TextDynamicField notes = new TextDynamicField();
        notes.setAttributeId(2);
        notes.setMaxLength(1024);
        notes.setName("notes");
        notes.setDisplayName("Personal Notes (not public)");
        notes.setWidgetType(TextPlaceholderDynamicWidget.WIDGET_TYPE);

        fields.add(notes);

        CountDynamicField rating = new CountDynamicField();
        rating.setAttributeId(3);
        rating.setName("rating");
        rating.setDisplayName("Review Client");
        rating.setWidgetType(RatingDynamicWidget.WIDGET_TYPE);

        fields.add(rating);

        // The open-issue entry is a bare anonymous field whose type is open_issue; its cloneField
        // and resolve return null.
        DynamicField openIssue = new DynamicField() {
            @Override
            public DynamicField cloneField() {
                return null;
            }

            @Override
            public String getType() {
                return "open_issue";
            }

            @Override
            public JsonObject resolve() {
                return null;
            }
        };

        openIssue.setName("issue");
        openIssue.setDisplayName("Open Issue");
        openIssue.setAttributeId(4);

        fields.add(openIssue);

        return fields;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the presenter so its widgets can handle them.
        reviewPresenter.deliverActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen without submitting anything.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Places every non-null field in a single widget group, skipping service_successful,
     * price_pro_entered_charge_amount and service_issue_late_arrival. A field with a null name is
     * treated as an empty name, so it is still shown.
     */
    private class ReviewPresenter extends DynamicFieldsPresenter {
        public ReviewPresenter(List<DynamicField> dynamicFields) {
            super(dynamicFields);
        }

        @Override
        protected void sortAndCreateWidgets(List<DynamicWidgetGroup> dynamicWidgetGroups, List<DynamicField> dynamicFields) {
            DynamicWidgetGroup dynamicWidgetGroup = new DynamicWidgetGroup();

            for (DynamicField field : dynamicFields) {
                if (field != null) {
                    String name = field.getName() != null ? field.getName() : "";
                    if ((!name.equals("service_successful")) && (!name.equals("price_pro_entered_charge_amount")) && (!name.equals("service_issue_late_arrival")))
                        dynamicWidgetGroup.addDynamicWidget(createDynamicWidget(field, ProviderReviewActivity.this));
                }
            }
            dynamicWidgetGroups.add(dynamicWidgetGroup);
        }
    }
}
