/*
 * Shows a read-only summary of the requester's current booking, taken from the shared
 * RequestFlowManager singleton, and submits it to the server. Once the activity exists,
 * onActivityCreated finds two child DynamicFragments and fills the case-details one through a
 * ReadOnlyDynamicFieldsPresenter. The edit button opens BookingDetailsActivity for a result, and a
 * successful return rebuilds that list. The submit button shows a loading dialog. It registers the
 * requester first when the flow manager reports no authentication, then submits the service
 * request. On success it restarts the main activity stack and opens the job details for the new
 * request id.
 */
package com.velvotia.partytap.requester.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.presenter.ReadOnlyDynamicFieldsPresenter;
import com.velvotia.partytap.fragment.LoadingDialogFragment;
import com.velvotia.partytap.model.serverresponse.RegistrationResponse;
import com.velvotia.partytap.model.serverresponse.RequestSubmissionResponse;
import com.velvotia.partytap.requester.activity.BookingDetailsActivity;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.model.RequestFlowManager;
import com.velvotia.partytap.requester.requestdetails.RequesterJobDetailsActivity;
import com.velvotia.partytap.view.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SummaryFragment extends Fragment {
    /**
     * Request code checked in onActivityResult to tell a return from BookingDetailsActivity apart
     * from other results delivered to this fragment.
     */
    public static final int EDIT_CASE_DETAILS_REQUEST = 58;
    private ImageButton editCaseDetails;
    private Button requestAttorney;
    private DynamicFragment caseDetailsDynamicFragment;
    private DynamicFragment priceDynamicFragment;
    /**
     * Assigned in onActivityCreated, not at construction; initCaseDetails and submitRequest both
     * read it, so they rely on that callback having run.
     */
    private RequestFlowManager flowManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_summary, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Toolbar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The navigation icon finishes the whole hosting activity rather than popping only this
        // fragment.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());

        editCaseDetails = view.findViewById(R.id.case_details_edit);
        // Started from the fragment rather than the activity, so the result comes back to this
        // fragment's onActivityResult under EDIT_CASE_DETAILS_REQUEST.
        editCaseDetails.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), BookingDetailsActivity.class), EDIT_CASE_DETAILS_REQUEST));

        requestAttorney = view.findViewById(R.id.request_attorney);
        requestAttorney.setOnClickListener(v -> {
            submitRequest();
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both child fragments come from this fragment's own layout, so they are found through the
        // child fragment manager; the casts require both ids to hold DynamicFragment instances.
        caseDetailsDynamicFragment = (DynamicFragment) getChildFragmentManager().findFragmentById(R.id.booking_details_dynamic_fragment);
        priceDynamicFragment = (DynamicFragment) getChildFragmentManager().findFragmentById(R.id.price_dynamic_fragment);
        flowManager = RequestFlowManager.getInstance();

        initCaseDetails();


    }

    /**
     * Copies the saved service request details into a new field list and binds a new read-only
     * presenter to the case-details fragment. It runs at setup and again after an edit, so each
     * call reflects the latest saved details. saveCaseDetails must have been called earlier in the
     * flow, because the returned details object is dereferenced here.
     */
    private void initCaseDetails() {
        List<DynamicField> caseDetailsFields = new ArrayList<>();
        caseDetailsFields.addAll(flowManager.getServiceRequestDetails().getAsDynamicFields());
        new ReadOnlyDynamicFieldsPresenter(caseDetailsFields).attachDynamicFragment(caseDetailsDynamicFragment);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or any other result code, leaves the current list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EDIT_CASE_DETAILS_REQUEST) {
                //the case detail was edited, so refresh
                initCaseDetails();
            }
        }
    }

    /**
     * Builds one observable that ends in a RequestSubmissionResponse. For an unauthenticated flow,
     * flatMap chains registration into submission, so submission starts only after registration
     * emits. Otherwise the request is submitted directly. An error from either step reaches the
     * single error callback below.
     */
    private void submitRequest() {
        // The dialog stays up until one of the two callbacks dismisses it.
        final LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.getInstance("Submitting Request");
        loadingDialogFragment.show(getChildFragmentManager(), "loading");

        Observable<RequestSubmissionResponse> observable;

        // Read on every submit, but its fields are used only on the unauthenticated branch, which
        // needs saveRegistrationInformation to have run first.
        final RequestFlowManager.RegistrationInformation regInfo = flowManager.getRegInfo();
        // isAuthenticated is true only for TYPE_NEW_REGISTERED, so both get-started flow types
        // register here before submitting.
        if (!flowManager.isAuthenticated()) {
            observable = Server.getInstance()
                    .registerRequester(regInfo.resolvedDynamicFields, regInfo.username, regInfo.password, regInfo.nonce)
                    .flatMap(new Func1<RegistrationResponse, Observable<RequestSubmissionResponse>>() {
                        @Override
                        public Observable<RequestSubmissionResponse> call(RegistrationResponse response) {
                            // The push token is sent as a side request; its result and any error
                            // are dropped, and the submission observable is returned however it
                            // ends.
                            Server.getInstance()
                                    .setPushToken(regInfo.pushToken)
                                    .subscribe(new Action1<VelvotiaBaseResponse>() {
                                        @Override
                                        public void call(VelvotiaBaseResponse response) {

                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {

                                        }
                                    });
                            // Reads the case details when registration emits, not when the button
                            // was pressed.
                            return Server.getInstance().submitServiceRequest(flowManager.getServiceRequestDetails(), flowManager);
                        }
                    });
        } else {
            observable = Server.getInstance().submitServiceRequest(flowManager.getServiceRequestDetails(), flowManager);
        }

        // Both callbacks reach the fragment through getActivity(), and do nothing once the user
        // has left it.
        observable.subscribe(new Action1<RequestSubmissionResponse>() {
                                 @Override
                                 public void call(RequestSubmissionResponse requestSubmissionResponse) {
                                     if (getActivity() == null) return;

                                     Intent intent = new Intent(getActivity(), RequesterMainActivity.class);
                                     // NEW_TASK with CLEAR_TASK empties the existing task so
                                     // RequesterMainActivity becomes its root. The job details
                                     // screen started next opens above it, so going back from
                                     // details lands on the main screen.
                                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                     startActivity(intent);



                                     Intent i = new Intent(getActivity(), RequesterJobDetailsActivity.class);
                                     // The new request's id travels under the "request_id" extra.
                                     i.putExtra("request_id", requestSubmissionResponse.getRequestId());

                                     startActivity(i);
                                     loadingDialogFragment.dismiss();
                                 }
                             }, new Action1<Throwable>() {
                                 @Override
                                 public void call(Throwable throwable) {
                                     // Printed before the activity check, so the error is logged
                                     // even after the user has left.
                                     throwable.printStackTrace();
                                     if (getActivity() == null) return;

                                     loadingDialogFragment.dismiss();
                                     // After an error the activity finishes once the dialog is
                                     // closed.
                                     DialogFactory.createTitleMessageDialog(getActivity(), "There was an error creating the request", throwable.getMessage())
                                             .setOnDismissListener(dialog -> getActivity().finish()).show();

                                 }
                             }

        );

    }
}
