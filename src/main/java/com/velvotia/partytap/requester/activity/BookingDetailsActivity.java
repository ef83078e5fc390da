/*
 * Final booking step for a requester. It shows the staff passed in the intent, the request fields
 * held by the shared RequestFlowManager, a running cost estimate and a member count, and listeners
 * refresh the estimate when staff or duration change. Next checks the location's zip code, copies
 * the booking into the flow manager, and either submits at once for an authenticated user or opens
 * registration. Submission fetches a new party id, adds it as a field, sends the request,
 * refreshes the session list and opens the job details screen after a confirmation dialog. It also
 * writes a calendar event when calendar permission is granted.
 */
package com.velvotia.partytap.requester.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dialog.AlmostThereDialog;
import com.velvotia.partytap.dynamic.fragment.DynamicGridViewFragment;
import com.velvotia.partytap.dynamic.model.CountDynamicField;
import com.velvotia.partytap.dynamic.model.DateTimeDynamicField;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.LocationDynamicField;
import com.velvotia.partytap.dynamic.model.TextDynamicField;
import com.velvotia.partytap.dynamic.presenter.DynamicFieldsPresenter;
import com.velvotia.partytap.fragment.LoadingDialogFragment;
import com.velvotia.partytap.manager.CalendarManager;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.model.attribute.DateTimeAttribute;
import com.velvotia.partytap.requester.adapter.StaffSummaryAdapter;
import com.velvotia.partytap.requester.model.RequestFlowManager;
import com.velvotia.partytap.requester.model.ServiceRequestDetails;
import com.velvotia.partytap.requester.model.Staff;
import com.velvotia.partytap.requester.registration.RequesterRegistrationActivity;
import com.velvotia.partytap.requester.requestdetails.RequesterJobDetailsActivity;
import com.velvotia.partytap.util.Util;
import com.velvotia.partytap.view.BucketWidget;
import com.velvotia.partytap.view.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BookingDetailsActivity extends AppCompatActivity {

    /**
     * Request code for the registration screen; onActivityResult finishes this screen whenever
     * that code comes back, whatever the result.
     */
    public static final int REQUEST_CODE_NEW_USER = 154;
    private static final int PERMISSION_REQUESTS = 100;
    public static final int MY_PERMISSIONS_REQUEST_CALENDAR = 123;
    private RequestFlowManager requestFlowManager;
    private Button nextButton;

    private DynamicGridViewFragment bookingDetailsFragment;
    private DynamicFieldsPresenter presenter;
    BucketWidget bucketWidget;
    /**
     * Replaced in onCreate by the intent's staffs extra and later by the adapter listener. It
     * drives the member count, the cost estimate and the staff dates set before saving.
     */
    private ArrayList<Staff> staffs = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView totalEstimatedText;
    private StaffSummaryAdapter staffSummaryAdapter;
    /**
     * Holds the server-issued party id so the completion callback can pass it to the job details
     * screen.
     */
    private String partyId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location permissions are requested before the layout is set. The calendar prompt below
        // appears only when no rationale needs showing.
        requestPermissions();
        requestFlowManager = RequestFlowManager.getInstance();
        staffs = (ArrayList<Staff>) getIntent().getSerializableExtra("staffs");
        setContentView(R.layout.activity_booking_details);
        // initViews reads staffs, so the extra must be loaded first.
        initViews();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_CALENDAR},
                        MY_PERMISSIONS_REQUEST_CALENDAR);
            }
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bucketWidget = findViewById(R.id.bucket_widget);
        bucketWidget.setCounterVisibility(true);
        setBucketCount();

        totalEstimatedText = (TextView) findViewById(R.id.total_cost_estimated);
        // presenter and staffSummaryAdapter are still null here, so this first estimate uses the
        // default duration of 60.
        updateTotalEstimatedCost();

        recyclerView = (RecyclerView) findViewById(R.id.staff_summary_list);
        staffSummaryAdapter = new StaffSummaryAdapter(staffs);

        // When the adapter reports a changed staff list, that list becomes the screen's list, and
        // the estimate and member count are recomputed from it.
        staffSummaryAdapter.setListener(staffs -> {
            this.staffs = staffs;
            staffSummaryAdapter.notifyDataSetChanged();
            updateTotalEstimatedCost();

            setBucketCount();
        });
        recyclerView.setAdapter(staffSummaryAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(v -> {

            //ChimpMail logic
            LocationDynamicField locationDynamicField = (LocationDynamicField) presenter.getFieldByName("location");
            String zipCode = locationDynamicField.getVelvotiaLocation().getZip();
            Log.d("ZIP CODE", "zipCode ");
            Log.d("ZIP CODE", "allowed: " + Config.isZipCodeAllowed(zipCode));
            // Saving and submission go ahead for an allowed zip code or in dev mode. Otherwise a
            // dialog is shown with the zip code and nothing is saved.
            if (Config.isZipCodeAllowed(zipCode) || Config.isDevMode()) {
                saveCaseDetailsToFlowManager();
                submitOrStartRegistrationActivity();
            } else {
                DialogFactory.createChimpMailDialog(BookingDetailsActivity.this, "", "", "", zipCode, false);
            }
        });

        bookingDetailsFragment = (DynamicGridViewFragment) getSupportFragmentManager().findFragmentById(R.id.booking_details_dynamic_fragment);
        // The presenter shows only the date widget and calls updateTotalEstimatedCost whenever a
        // duration is set.
        List<DynamicField> dynamicFields = RequestFlowManager.getInstance().getSortedServiceRequestFields();
        presenter = new DynamicFieldsPresenter(dynamicFields);
        presenter.setDateWidgetOnly(true);
        presenter.attachDynamicFragment(bookingDetailsFragment);
        presenter.setOnDurationSetListener(() -> updateTotalEstimatedCost());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is forwarded to the presenter for its widgets.
        switch (requestCode) {
            case REQUEST_CODE_NEW_USER:
                finish();
                break;
            default:
                presenter.deliverActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sums quantity over all staff entries: quantities 2 and 3 give a counter of 5, and an empty
     * list gives 0.
     */
    private void setBucketCount() {
        int members = 0;
        for (Staff staff : staffs) {
            members = members + staff.quantity;
        }
        bucketWidget.setCounter(members);
    }

    /**
     * Uses the duration field's count when the presenter exists and has resolved fields, else 60.
     * A count of 4 passes 4 to the cost helper and the adapter, and no field passes 60. The
     * adapter receives the same duration so its rows match the total.
     */
    private void updateTotalEstimatedCost() {
        int duration = 60;

        if (presenter != null && presenter.getResolvedDynamicFields().size() != 0) {
            CountDynamicField durationField = (CountDynamicField) presenter.getFieldByName("duration");
            if (durationField != null) {
                duration = durationField.getCount();
            }
        }

        totalEstimatedText.setText("$" + Util.getTotalEstimatedCost(staffs, duration));

        if (staffSummaryAdapter != null) {
            staffSummaryAdapter.setMinutes(duration);
            staffSummaryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Staff dates are set first, so the staff list handed to the details already carries the
     * chosen time. The flow manager's resolved attributes are merged with this screen's fields,
     * date excluded, and the result is saved with the when-type set to scheduled.
     */
    private void saveCaseDetailsToFlowManager() {
        setStaffDate();
        ServiceRequestDetails serviceRequestDetails = new ServiceRequestDetails();
        serviceRequestDetails.setStaffs(this.staffs);
        List<DynamicField> resolvedDynamicFields = requestFlowManager.getResolvedAttributes();
        List<DynamicField> presenterFields = presenter.getResolvedDynamicFieldsWithoutDate();

        serviceRequestDetails.setResolvedDynamicFields(mergePresenterFields(resolvedDynamicFields, presenterFields));
        requestFlowManager.saveCaseDetails(serviceRequestDetails);
        requestFlowManager.setWhenType(RequestFlowManager.WHEN_SCHEDULE);
    }

    private void setStaffDate() {
        // Copies the date_time field's time into each staff's dateTime, which is cast to
        // DateTimeAttribute.
        DateTimeDynamicField whenField = (DateTimeDynamicField) presenter.findDynamicFieldByName("date_time");
        for (Staff staff : staffs) {
            ((DateTimeAttribute) staff.dateTime).setDate(whenField.getTime());
        }
    }

    /**
     * Replaces in place each entry whose attribute id matches a presenter field, so the returned
     * list is the one passed in. Entries with ids 5, 7 and 9 and presenter fields with ids 7 and
     * 12 give 5, the presenter's 7 and 9; id 12 is not added. If several presenter fields share an
     * id, the last one wins.
     */
    private List<DynamicField> mergePresenterFields(List<DynamicField> resolvedDynamicFields, List<DynamicField> presenterFields) {
        for (int i = 0; i < resolvedDynamicFields.size(); i++) {
            for (DynamicField presenterField : presenterFields) {
                if (resolvedDynamicFields.get(i).getAttributeId() == presenterField.getAttributeId()) {
                    resolvedDynamicFields.set(i, presenterField);
                }
            }
        }
        return resolvedDynamicFields;
    }

    private void submitOrStartRegistrationActivity() {
        boolean isLoggedIn = RequestFlowManager.getInstance().isAuthenticated();
        // Signed-in users submit at once. Others register first, and the return from registration
        // finishes this screen through REQUEST_CODE_NEW_USER.
        if (isLoggedIn) {
            submitRequest();
        } else {
            Intent requesterRegistrationActivity = new Intent(this, RequesterRegistrationActivity.class);
            startActivityForResult(requesterRegistrationActivity, REQUEST_CODE_NEW_USER);
        }
    }

    private void submitRequest() {
        // Fetched from the flow manager's details before the party id call; the new party_id
        // field, attribute id 150, is added to this list.
        List<DynamicField> serviceRequestFields = requestFlowManager.getServiceRequestDetails().getResolvedDynamicFields();
        Server.getInstance().getNewPartyId().subscribe(getPartyIdResponse -> {
            Log.d("getNewPartyId", getPartyIdResponse.getRandomValue());
            TextDynamicField partyID = new TextDynamicField();
            partyID.setName("party_id");
            partyID.setText(getPartyIdResponse.getRandomValue());
            partyID.setAttributeId(150);
            serviceRequestFields.add(partyID);

            // Kept in a field so the completion callback can put it on the job details intent.
            partyId = getPartyIdResponse.getRandomValue();
            final LoadingDialogFragment loadingDialog = LoadingDialogFragment.getInstance("Submitting Request");

            loadingDialog.show(getSupportFragmentManager(), "loading");
            // The success value is ignored. Follow-up work runs in the completion callback, which
            // refreshes the request manager's sessions from the server before moving on.
            Server.getInstance().submitServiceRequest(requestFlowManager.getServiceRequestDetails(), requestFlowManager)
                    .subscribe(velvotiaBaseResponse -> {

                    }, (error) -> {
                        error.printStackTrace();
                        loadingDialog.dismiss();
                        DialogFactory.createTitleMessageDialog(BookingDetailsActivity.this, "There was an error creating the request", error.getMessage()).show();
                    }, () -> {
                        Server.getInstance().getRequests().subscribe(requests -> {
                            ((PartyTapApplication) getApplication()).getRequestManager().addAllSessions(requests);
                            Intent intent = new Intent(BookingDetailsActivity.this, RequesterJobDetailsActivity.class);
                            intent.putExtra("party_id", partyId);
                            // Result code 654 goes back to the caller. The job details screen
                            // opens, and this one finishes, only once the AlmostThereDialog is
                            // dismissed.
                            setResult(654);
                            loadingDialog.dismiss();
                            AlmostThereDialog dialog = new AlmostThereDialog();
                            dialog.setOnDismissListener(() -> {
                                startActivity(intent);
                                finish();
                            });
                            dialog.show(getFragmentManager(), "almost");
                        }, error -> {
                            // If refreshing the sessions fails, only the loading dialog is
                            // dismissed and the screen stays open.
                            loadingDialog.dismiss();
                        });
                    });
        }, (error) -> {
            // A failed party id fetch only prints the stack trace; no request is submitted and no
            // dialog is shown.
            error.printStackTrace();
        });
        // Called right after subscribing to the party id call, not from inside its callbacks.
        syncToCalendar();
    }

    /**
     * Starts from the current time, an empty description and location, and 60 minutes, then
     * overrides each from the field of the same name; a duration count of 3 becomes 180. The event
     * is written only when calendar permission is granted.
     */
    private void syncToCalendar() {
        List<DynamicField> serviceRequestFields = requestFlowManager.getServiceRequestDetails().getResolvedDynamicFields();
        long startDate = Calendar.getInstance().getTimeInMillis();
        String desc = "", location = "";
        int duration = 60;
        for (DynamicField dynamicField : serviceRequestFields) {
            if (dynamicField.getName().equals("location")) {
                location = ((LocationDynamicField) dynamicField).getVelvotiaLocation().getFormattedAddress();
            }

            if (dynamicField.getName().equals("instructions")) {
                desc = ((TextDynamicField) dynamicField).getText();
            }

            if (dynamicField.getName().equals("duration")) {
                duration = ((CountDynamicField) dynamicField).getCount() * 60;
            }

            if (dynamicField.getName().equals("date_time")) {
                startDate = ((DateTimeDynamicField) dynamicField).getTime().getMillis();
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CalendarManager.pushAppointmentsToCalender(this,
                "Party Tap",
                desc, location, 0,
                startDate,
                duration);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen without saving anything.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for location and internet access only when neither fine nor coarse location is granted.
     * The result reaches onRequestPermissionsResult, which only passes it to super.
     */
    private void requestPermissions() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.INTERNET};

            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUESTS);
        }
    }
}
