/*
 * Shows a provider one service request and lets them accept it, decline it, check in, end the job
 * and reach the requester by call or text. setViewModel supplies the view model and request, fills
 * the views that do not depend on status, and then calls initView. initView rebuilds the status
 * views, the read-only field list and the action buttons, and it runs again after each server
 * answer that changes the local status. While the request is open, a one-second timer lowers the
 * shown ETA so it never exceeds the minutes left. Accepting also writes an appointment to the
 * device calendar, using the fields initView collected, and a profile event from the app bus can
 * replace the requester's phone number.
 */
package com.velvotia.partytap.provider.jobDetails;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.DynamicWidgetGroup;
import com.velvotia.partytap.dynamic.model.ListDynamicField;
import com.velvotia.partytap.dynamic.presenter.ReadOnlyDynamicFieldsPresenter;
import com.velvotia.partytap.dynamic.widget.DynamicWidget;
import com.velvotia.partytap.event.ProfileDataEvent;
import com.velvotia.partytap.manager.CalendarManager;
import com.velvotia.partytap.model.ListChoice;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.CountAttribute;
import com.velvotia.partytap.model.attribute.RealmAttributes;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.user.User;
import com.velvotia.partytap.provider.jobDetails.view.LocationView;
import com.velvotia.partytap.provider.jobDetails.view.MiniJobDetailsView;
import com.velvotia.partytap.provider.jobDetails.view.ProviderActionButtons;
import com.velvotia.partytap.provider.jobDetails.view.ProviderEtaView;
import com.velvotia.partytap.provider.jobDetails.view.ProviderJobStatusView;
import com.velvotia.partytap.provider.review.ProviderReviewActivity;
import com.velvotia.partytap.util.Util;
import com.velvotia.partytap.util.ViewUtil;
import com.velvotia.partytap.view.dialog.DialogFactory;
import com.velvotia.partytap.view.dialog.EtaDialog;
import com.velvotia.partytap.view.jobdetails.JobStatusCountdownView;
import com.velvotia.partytap.viewmodel.ProviderJobDetailsViewModel;
import com.velvotia.partytap.viewmodel.ProviderRequestJobDetailsModel;
import com.velvotia.partytap.viewmodel.RequestProviderJobDetails;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Serves as the listener for both action button bars and for the contact label.
 */
public class ProviderJobDetailsFragment extends Fragment implements ProviderActionButtons.ButtonsListener, View.OnClickListener {
    /**
     * Request code for the CALL_PHONE permission prompt that requestCallPermission shows.
     */
    public static final int CALL_PERMISSION_REQUEST = 200;
    /**
     * Request code for the app details settings screen, which opens in place of a prompt when a
     * call permission rationale applies.
     */
    public static final int REQUEST_PERMISSION_SETTING = 667;

    private ProviderJobDetailsViewModel viewModel;
    private ProviderJobStatusView providerJobStatusView;
    private MiniJobDetailsView jobDetailsView;
    private LocationView locationView;
    private JobStatusCountdownView jobStatusCountdownView;
    private ProviderActionButtons bottomButtonsView;
    private ProviderActionButtons overlayButtonsView;
    private ProviderJobDetailsMapFragment mapFragment;
    private DynamicFragment dynamicFragment;
    private ProviderEtaView etaView;
    /**
     * Created in initView only while the request is open. It is cancelled and replaced on each
     * rebuild, and cancelled in onDestroy.
     */
    private Timer timer;
    // Keeps the shown ETA from exceeding the minutes left until the request time
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            int maxEta = getCurrentMaxEta();
            if (etaView.getEta() > maxEta) {
                if (getActivity() != null) {
                    // run executes on the Timer's background thread, so the view change is posted
                    // to the UI thread. If the fragment has no activity, that tick is skipped.
                    getActivity().runOnUiThread(() -> etaView.setEtaTime(maxEta));
                }
            }
        }
    };

    /**
     * Whole minutes from now until the request time. The long division truncates, so a request 90
     * minutes 30 seconds away gives 5430000 / 60000 = 90. Once the request time has passed, the
     * result is zero or negative.
     */
    private int getCurrentMaxEta() {
        return (int) ((viewModel.getRequestTime().getMillis() - System.currentTimeMillis()) / 60000);
    }

    private TextView tvPartyId, tvContact;
    private TextView tvPhoneNumber;
    /**
     * Request code for the review screen; onActivityResult matches on it.
     */
    public static final int REVIEW_REQUEST_CODE = 87;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the fragment machinery attaches the
        // returned view.
        return inflater.inflate(R.layout.fragment_provider_job_details, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvPartyId = view.findViewById(R.id.tv_party_id);

        tvPhoneNumber = view.findViewById(R.id.tv_phone_number);
        // Tapping the number calls directly, going through the permission and number checks in
        // callRequester.
        tvPhoneNumber.setOnClickListener(v -> callRequester());

        tvContact = view.findViewById(R.id.tv_contact);
        tvContact.setOnClickListener(this);

        providerJobStatusView = view.findViewById(R.id.provider_job_status_view);
        jobStatusCountdownView = view.findViewById(R.id.job_status_countdown_view);
        jobDetailsView = view.findViewById(R.id.job_details_view);
        locationView = view.findViewById(R.id.location_view);
        bottomButtonsView = view.findViewById(R.id.bottom_buttons);
        overlayButtonsView = view.findViewById(R.id.overlay_action_buttons);

        etaView = view.findViewById(R.id.provider_eta_view);

        // The more icon opens an ETA picker that is bounded by the request time and preset to the
        // ETA now shown.
        etaView.setMoreIconClickListener(v -> {
            EtaDialog dialog = new EtaDialog();
            dialog.setMaxTimeInFuture(viewModel.getRequestTime().getMillis());
            dialog.setEta(etaView.getEta());
            dialog.setOnEtaSelectedListener(eta -> {
                // Checked again at selection time because minutes keep passing while the dialog is
                // open.
                if (eta > getCurrentMaxEta()) {
                    Toast.makeText(getContext(), "ETA cannot be greater than the max ETA", Toast.LENGTH_LONG).show();
                } else {
                    // Sends an accept with the chosen ETA. On success the status is set locally to
                    // committed and the status-dependent views are rebuilt.
                    Server.getInstance().answerServiceRequest(request.getRequestId(), true, eta).subscribe(answered -> {
                        if (answered.isSuccess()) {
                            request.setStatus(Request.Status.COMMITTED);
                            initView();
                        }
                    }, throwable -> {});
                }
            });
            dialog.show(getFragmentManager(), "eta_dialog");
        });

        // Registering with the app bus lets onProfileDataEvent receive profile updates; onDestroy
        // unregisters it.
        PartyTapApplication.getBus().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragments are looked up only here, and initStaticViews and initView use both
        // of them. setViewModel therefore has to run after onActivityCreated.
        dynamicFragment = (DynamicFragment) getChildFragmentManager().findFragmentById(R.id.job_details_dynamic_fragment);
        mapFragment = (ProviderJobDetailsMapFragment) getChildFragmentManager().findFragmentById(R.id.provider_job_details_map_fragment);
        // Calendar write permission is requested up front because syncToCalendar returns quietly
        // without it.
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CALENDAR)) {
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR}, CALENDAR_PERMISSION_REQUEST);
            }
        }
    }
    @Override
    public void onDestroy() {
        // Stops bus delivery and the ETA timer so that neither touches the views after the
        // fragment is destroyed.
        PartyTapApplication.getBus().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Entry point for the data. Every button handler reads request, so this must be called before
     * any of them fires. It also calls initStaticViews every time, not just once.
     */
    public void setViewModel(ProviderJobDetailsViewModel viewModel, Request request) {
        this.viewModel = viewModel;
        this.request = request;

        initStaticViews();
        initView();
    }

    /**
     * Rebuilds everything tied to the request status. It collects the service-request attributes
     * as dynamic fields and passes them to a new presenter bound to the dynamic fragment. It then
     * rebinds both button bars and restarts the ETA timer.
     */
    final void initView() {
        providerJobStatusView.setViewModel(viewModel);
        jobStatusCountdownView.setViewModel(viewModel);

        jobDetailsView.setViewModel(viewModel);

        RealmAttributes realmAttributes = request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST);
        // The cast assumes the duration attribute, when present, is a count attribute.
        CountAttribute durationAttribute = (CountAttribute) realmAttributes.findAttributeByName("duration");

        // For a completed service, the total time from the provider review realm takes the place
        // of the planned duration row. For example, attributes a, duration, b become a,
        // service_total_time, b; with no total time, the duration row is simply dropped. When the
        // review realm is absent, this branch adds nothing.
        if(request.isServiceComplete()){
            RealmAttributes realmAttributesSession = request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.PROVIDER_REVIEW);

            if(realmAttributesSession != null) {
                CountAttribute totalTime = (CountAttribute) realmAttributesSession.findAttributeByName("service_total_time");

                for(Attribute attr : realmAttributes.getAttributes()){
                    if(attr != durationAttribute) {
                        dynamicFields.add(attr.toDynamicField());
                    } else {
                        if(totalTime != null){
                            dynamicFields.add(totalTime.toDynamicField());
                        }
                    }
                }
            }
        } else {
            dynamicFields = realmAttributes.getAsDynamicFields();
        }
        Log.d("","");
        ProviderJobDetailsPresenter presenter = new ProviderJobDetailsPresenter(dynamicFields);
        presenter.attachDynamicFragment(dynamicFragment);

        // Both bars get the same view model and this fragment as listener, and
        // showHideActionButtons decides which one shows.
        bottomButtonsView.setViewModel(viewModel, this);
        overlayButtonsView.setViewModel(viewModel, this);

        showHideActionButtons();

        // The previous timer is cancelled first so that repeated initView calls leave at most one
        // clamp running.
        if (timer != null) {
            timer.cancel();
        }
        // The ETA clamp runs once per second, starting at once, only while the status code is 4.
        // That is the same status that shows the bottom buttons. A task is scheduled only once,
        // so each timer gets a new one that runs timerTask.
        if (viewModel.getStatusCode() == Request.Status.OPEN) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerTask.run();
                }
            }, 0, 1000);
        }
    }

    /**
     * Set in setViewModel and then changed locally, in its status and requester phone, as server
     * answers and bus events arrive.
     */
    Request request;
    /**
     * Filled by initView and read by syncToCalendar, so calendar sync sees the fields from the
     * latest rebuild.
     */
    List<DynamicField> dynamicFields = new ArrayList<>();

    /**
     * Covers the views that do not change with status: the starting ETA, the map, the party id and
     * the location with its contact action.
     */
    private void initStaticViews() {
        if (viewModel.showMaxETA()) {
            // Starts the ETA at the same whole-minute value that getCurrentMaxEta computes, for
            // example 45 for a request 45.8 minutes away.
            etaView.setEtaTime((int) ((viewModel.getRequestTime().getMillis() - System.currentTimeMillis()) / 60000));
            etaView.setVisibility(View.VISIBLE);
        } else {
            etaView.setVisibility(View.GONE);
        }

        mapFragment.setViewModel(viewModel);
        tvPartyId.setText(getString(R.string.party_id, request.getPartyId()));

        locationView.setViewModel(viewModel);
        // Choice 0 opens the dialer and choice 1 opens SMS, matching the order of the two labels
        // passed below.
        locationView.setOnContactClickListener(view -> {
            DialogFactory factory = new DialogFactory(getContext());
            String phone = request.getRequester().getCellPhone();
            factory.setChoices((dialogInterface, i) -> {
                switch (i) {
                    case 0:
                        Util.startDialActivity(getContext(), phone);
                        break;
                    case 1:
                        Util.startSmsActivity(getContext(), phone);
                        break;
                }
            }, "Call Client", "Text Client");
            factory.create().show();
        });
    }

    /**
     * Request code for the calendar permission prompt in onActivityCreated.
     */
    int CALENDAR_PERMISSION_REQUEST=120;

    /**
     * Exactly one bar is visible: the bottom bar while the request is open, and the overlay bar
     * otherwise. INVISIBLE, unlike GONE, keeps the bottom bar's layout space.
     */
    private void showHideActionButtons() {
        if (viewModel.getStatusCode() == Request.Status.OPEN) {
            bottomButtonsView.setVisibility(View.VISIBLE);
            overlayButtonsView.setVisibility(View.GONE);
        } else {
            bottomButtonsView.setVisibility(View.INVISIBLE);
            overlayButtonsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onJobAcceptClicked() {
        // An immediate request needs an ETA before it can be accepted. Any other type gets a
        // confirmation showing the address and time, and sends no ETA.
        if(request.getType() == Request.Type.NOW) {
            EtaDialog dialog = new EtaDialog();
            dialog.setMaxTimeInFuture(request.getRequestTime().getMillis());
            dialog.setEta(etaView.getEta());
            dialog.setOnEtaSelectedListener(new EtaDialog.OnEtaSelectedListener() {
                @Override
                public void onEtaSelected(int eta) {
                    // After the accept answer, the request is fetched again, so the rebuilt screen
                    // comes from the server's copy rather than a local status change. The flatMap
                    // fetches whatever the answer's success flag says.
                    Server.getInstance().answerServiceRequest(request.getRequestId(), true, eta)
                            .flatMap(new Func1<VelvotiaBaseResponse, Observable<Request>>() {
                                @Override
                                public Observable<Request> call(VelvotiaBaseResponse velvotiaBaseResponse) {
                                    return Server.getInstance().getRequestDetails(request.getRequestId());
                                }
                            }).subscribe(new Action1<Request>() {
                        @Override
                        public void call(Request request) {
                            ((PartyTapApplication) getActivity().getApplication()).getRequestManager().addRequest(request);
                            // The fresh request is stored in the app request manager, then wrapped
                            // in a new view model, which reruns initStaticViews and initView
                            // before the calendar is synced.
                            setViewModel(new RequestProviderJobDetails(request, getContext()), request);
                            syncToCalendar();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
                }
            });
            dialog.show(getFragmentManager(), "eta_dialog");
        } else {
            // Built only to read the place address for the confirmation text.
            ProviderRequestJobDetailsModel model = new ProviderRequestJobDetailsModel(getContext(), request, 1);
            DialogFactory factory = new DialogFactory(getContext());
            factory = factory.setButtons("Cancel", "Accept", (dialogInterface, i) -> {
                Server.getInstance().answerServiceRequest(request.getRequestId(), true, null)
                        .subscribe(new Action1<VelvotiaBaseResponse>() {
                            @Override
                            public void call(VelvotiaBaseResponse velvotiaBaseResponse) {
                                // On success the local status becomes committed, the views rebuild
                                // and then the appointment is written. On failure the server's
                                // message is shown, and its OK button drops the request and closes
                                // the host activity.
                                if (velvotiaBaseResponse.isSuccess()) {
                                    request.setStatus(Request.Status.COMMITTED);
                                    initView();

                                    syncToCalendar();
                                } else {
                                    DialogFactory errorFactory = new DialogFactory(getContext());
                                    errorFactory = errorFactory.setContent("Error", velvotiaBaseResponse.getMessage());
                                    errorFactory = errorFactory.setButtons(null, "OK", (dialogInterface, i) -> {
                                        ((PartyTapApplication) getActivity().getApplication()).getRequestManager().removeRequest(request);
                                        getActivity().finish();
                                    });
                                    errorFactory.create().show();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            });
            factory = factory.setContent("Almost There", "You are about to accept a job at " +
                    model.getPlace().getFormattedAddress() + " for " + request.getRequestDateDisplay() +
                    " " + request.getRequestTimeDisplay());
            factory.create().show();
        }
    }

    /**
     * Writes the accepted job to the device calendar and does nothing without calendar write
     * permission. The title defaults to the requester's first and last name. A selected choice in
     * the party_staff_type list field replaces it, and when several are selected the last one
     * wins. Because it reads dynamicFields, it must follow initView.
     */
    final void syncToCalendar() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) return;

        String title = request.getRequester().getFirst() + " " + request.getRequester().getLast();

        for (DynamicField dynamicField : dynamicFields) {
            if (dynamicField.getName().equals("party_staff_type")) {
                // The cast assumes a field with this name is always a list field.
                ListDynamicField workerTypeField = (ListDynamicField) dynamicField;
                for (ListChoice listChoices : workerTypeField.getListChoices()) {
                    if (listChoices.isSelected()) {
                        title = listChoices.getName();
                    }
                }
            }
        }

        // The request duration is multiplied by 60 before it is passed, so a duration of 3 is
        // passed as 180.
        CalendarManager.pushAppointmentsToCalender(getActivity(), title, request.getInstructions(), request.getLocation().getFormattedAddress(), 0, request.getRequestTime().getMillis(), request.getDuration() * 60);
    }

    @Override
    public void onJobDeclinedClicked() {
        // Asks for confirmation first. OK sends a decline with no ETA, removes the request from
        // the app request manager and closes the host activity.
        DialogFactory factory = new DialogFactory(getContext());
        factory = factory.setContent("Hold On", "Once you decline you will no longer have access to this opportunity");
        factory = factory.setButtons("Back", "OK", (dialogInterface, i) -> {
            Server.getInstance().answerServiceRequest(request.getRequestId(), false, null)
                    .subscribe(new Action1<VelvotiaBaseResponse>() {
                        @Override
                        public void call(VelvotiaBaseResponse velvotiaBaseResponse) {
                            ((PartyTapApplication) getActivity().getApplication()).getRequestManager().removeRequest(request);
                            getActivity().finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
            ((PartyTapApplication) getActivity().getApplication()).getRequestManager().removeRequest(request);
            dialogInterface.dismiss();
            getActivity().finish();
        });
        factory.create().show();
    }

    @Override
    public void onCheckInClick() {
        // Only the positive button sends the check-in. The response handler sets the local status
        // to active and rebuilds, which moves the buttons to the overlay bar.
        DialogFactory dialogFactory = new DialogFactory(getContext());
        dialogFactory = dialogFactory.setContent("Check In", "Are you ready to check in?");
        dialogFactory = dialogFactory.setButtons("Cancel", "Yes", (dialogInterface, i) -> {
            if (i == DialogInterface.BUTTON_POSITIVE) {
                Server.getInstance().checkIn(request.getRequestId(), 0.0, 0.0)
                        .subscribe(new Action1<VelvotiaBaseResponse>() {
                            @Override
                            public void call(VelvotiaBaseResponse velvotiaBaseResponse) {
                                request.setStatus(Request.Status.ACTIVE);
                                initView();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            }
        });
        dialogFactory.create().show();
    }

    @Override
    public void onEndJobClick() {
        // The review screen gets the request id under the request_id extra, and its result comes
        // back in onActivityResult.
        Intent intent = new Intent(getActivity(), ProviderReviewActivity.class);
        intent.putExtra("request_id", request.getRequestId());
        startActivityForResult(intent, REVIEW_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful review closes the host activity. Any other result leaves this screen
        // as it was.
        if (requestCode == REVIEW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the contact label is handled; clicks from other views fall through.
        switch (v.getId()) {
            case R.id.tv_contact:
                // Offers to call or text the requester, named in full; the two choices lead to
                // callRequester and sendSMS.
                ViewUtil.showCallOrTextDialog(null, getString(R.string.contact_question, request.getRequester().getFullName()),
                        "Call", "Text", new ViewUtil.ContactPopupListener() {
                            @Override
                            public void onCallClicked() {
                                callRequester();
                            }

                            @Override
                            public void onTextClicked() {
                                sendSMS();
                            }
                        }, getContext(), true);
                break;
        }
    }

    /**
     * Shows the collected fields read-only, limited to a fixed set of names, in a single group.
     */
    class ProviderJobDetailsPresenter extends ReadOnlyDynamicFieldsPresenter {
        public ProviderJobDetailsPresenter(List<DynamicField> dynamicFields) {
            super(dynamicFields);
        }

        @Override
        protected void sortAndCreateWidgets(List<DynamicWidgetGroup> dynamicWidgetGroups, List<DynamicField> fields) {
            Context context = getActivity();
            DynamicWidgetGroup dynamicWidgetGroup = new DynamicWidgetGroup(null);
            for (DynamicField field : fields) {
                if (field.getName().equals("case_details")||
                        field.getName().equals("date_time") ||
                        field.getName().equals("duration") ||
                        field.getName().equals("service_total_time") ||
                        field.getName().equals("party_type") ||
                        field.getName().equals("party_id") ||
                        field.getName().equals("party_staff_type") ||
                        field.getName().equals("party_size") ||
                        field.getName().equals("price_pro_completed_bill_amount")||
                        field.getName().equals("price_session_earnings")||
                        field.getName().equals("instructions") || field.getName().contains("extra")) {
                    DynamicWidget dynamicWidget = createDynamicWidget(field, context);
                    dynamicWidgetGroup.addDynamicWidget(dynamicWidget);
                }
            }

            dynamicWidgetGroups.add(dynamicWidgetGroup);
        }

        @Override
        public DynamicWidget createDynamicWidget(DynamicField field, Context context) {
           // Defers to the base widget factory unchanged.
           return super.createDynamicWidget(field,context);
        }
    }

    /**
     * Bus callback. It shows the event user's cell phone and copies it onto the requester, so
     * later calls and texts use that number.
     */
    @Subscribe
    public void onProfileDataEvent(ProfileDataEvent event) {
        tvPhoneNumber.setText(getString(R.string.phone_number, event.getUser().getCellPhone()));
        request.getRequester().setCellPhone(event.getUser().getCellPhone());
    }

    //region Call/SMS
    public void navigateToAppSettings() {
        // Opens this app's system details page, found by package name, where the user can grant
        // permissions by hand.
        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettings.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivityForResult(appSettings, REQUEST_PERMISSION_SETTING);
    }

    public void requestCallPermission() {
        // Does nothing when the permission is already held. When the system reports that a
        // rationale applies, the user is sent to app settings instead of a prompt; otherwise the
        // system dialog is shown with CALL_PERMISSION_REQUEST.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                navigateToAppSettings();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Without CALL_PHONE, this only asks for the permission. With it, a missing number shows a
     * toast. A device whose phone type is 0, PHONE_TYPE_NONE, gets a toast with the number to
     * dial, and any other device starts the call directly with ACTION_CALL.
     */
    @SuppressLint("MissingPermission")
    public void callRequester() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            if (request.getRequester().getCellPhone() != null) {
                TelephonyManager tManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tManager.getPhoneType() == 0) {
                    Toast.makeText(getContext(), "To call " + request.getRequester().getFullName() +
                            ", dial " + request.getRequester().getCellPhone(), Toast.LENGTH_LONG).show();
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + request.getRequester().getCellPhone()));
                    getContext().startActivity(callIntent);
                }
            } else {
                Toast.makeText(getContext(), "No Phone Number for this Requester", Toast.LENGTH_LONG).show();
            }
        } else {
            requestCallPermission();
        }
    }

    /**
     * Opens a messaging app addressed to the requester through an sms: URI. Nothing happens when
     * no request is set, and a missing or empty number shows a toast.
     */
    private void sendSMS() {
        if (request != null) {
            User requester = request.getRequester();
            if (requester != null && requester.getCellPhone() != null && !requester.getCellPhone().isEmpty()) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + request.getRequester().getCellPhone()));
                startActivity(sendIntent);
            } else {
                Toast.makeText(getContext(), "No Phone Number for this Worker", Toast.LENGTH_LONG).show();
            }
        }
    }
    //endregion
}
