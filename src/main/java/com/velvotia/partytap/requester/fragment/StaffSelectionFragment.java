/*
 * Lets the requester choose how many of each staff kind to book, either for a new party or when
 * editing an existing one. When the view is created, the fragment reads its arguments for edit
 * mode and the request id. It then builds one Staff per choice of the key attribute held by the
 * shared RequestFlowManager, with prices from Config and fixed texts per id. Tapping a grid item
 * opens the staff details screen for a result; the returned staff is copied onto the matching list
 * entry, and updateUI refreshes the button and the host's bucket counter. The next button either
 * passes the chosen staffs to booking details or, in edit mode, submits them to the server for the
 * stored request.
 */
package com.velvotia.partytap.requester.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.fragment.LoadingDialogFragment;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.attribute.RealmAttributes;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.requester.activity.BookingDetailsActivity;
import com.velvotia.partytap.requester.adapter.StaffAdapter;
import com.velvotia.partytap.requester.model.RequestFlowManager;
import com.velvotia.partytap.requester.model.Staff;
import com.velvotia.partytap.requester.staffselection.StaffDetailsSlideActivity;
import com.velvotia.partytap.view.BucketWidget;
import com.velvotia.partytap.view.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class StaffSelectionFragment extends Fragment {
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.gridview)
    GridView gridView;

    private StaffAdapter adapter;
    /**
     * Optional host callback supplied through attachScreen. While it is null, bucket updates are
     * skipped.
     */
    private BucketWidget.BucketWidgetCallback bucketCallback;
    private Unbinder unbinder;
    /**
     * The shared flow singleton, set in getInitialData and used by the next button and by result
     * handling.
     */
    private RequestFlowManager requestFlowManager;
    /**
     * Holds one Staff per key-attribute choice, in choice order. Grid positions match list
     * indexes, so the click index selects the entry directly.
     */
    private ArrayList<Staff> staffs = new ArrayList<Staff>();
    private ListAttribute staffType;
    /**
     * Holds -1 when the arguments carry no request id.
     */
    private int requestID;
    private boolean isEditing = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_staff_selection, null);

        // Must run before nextButton is touched below. The unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if(null != bundle) {
            // Missing arguments leave the fragment in new-booking mode.
            isEditing = bundle.getBoolean("is_edit", false);
            requestID = bundle.getInt("request_id", -1);
        }
        if(isEditing) {
            nextButton.setOnClickListener(v -> updateParty());
        } else
            nextButton.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), BookingDetailsActivity.class);
                // Only staffs with a nonzero quantity go to booking details, while the flow
                // manager receives the full list, zeros included.
                ArrayList<Staff> filteredStaffs = new ArrayList<>();
                for(Staff staff: staffs) {
                    if(staff.quantity != 0) {
                        filteredStaffs.add(staff);
                    }
                }

                requestFlowManager.setStaff(staffs);
                intent.putExtra("staffs", filteredStaffs);
                // When booking details returns, onActivityResult matches 654 and resets every
                // quantity to zero, whatever the result code; a submitted booking (654) also
                // clears its answers.
                startActivityForResult(intent, 654);
            });

        // Rebuilds the grid and the staffs list each time a view is created.
        getInitialData();
        return view;
    }

    /**
     * The host registers its bucket widget callback here. Without it, updateBubbleCount changes
     * nothing.
     */
    public void attachScreen(BucketWidget.BucketWidgetCallback bucketCallback) {
        this.bucketCallback = bucketCallback;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls nextButton and gridView. The binding throws if this runs twice.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 from the details screen carries an edited staff. Any other result
        // for code 123 changes nothing.
        if(requestCode == 123 && resultCode == 100) {
            Staff staffItem = (Staff) data.getSerializableExtra("staff");
            for(Staff staff: staffs) {
                // Matches by id and copies the edited fields onto the list's own object, so the
                // adapter, which was built on this same list, shows the change.
                if(staff.id == staffItem.id) {
                    staff.quantity = staffItem.quantity;
                    staff.instructions = staffItem.instructions;
                    staff.dateTime = staffItem.dateTime;
                    staff.duration = staffItem.duration;
                    staff.extra = staffItem.extra;
                }
            }
            updateUI();

        }
        if(requestCode == 654) {
            for(Staff staff: staffs) {
                staff.quantity = 0;
            }
            // A submitted booking leaves no answers for the next one.
            if(resultCode == 654) {
                requestFlowManager.clearResolvedData();
            }
            updateUI();
        }
    }

    /**
     * Submits the whole staffs list, zero quantities included, for the request with requestID. The
     * dialog closes on completion or error, and onNext does nothing. Completion clears the answers.
     */
    private void updateParty() {
        final LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.getInstance("Updating party");
        loadingDialogFragment.show(getFragmentManager(), "loading");
        // Looks up the stored request by requestID in the application's request manager. The
        // submission is made against that request.
        Request latestSession = ((PartyTapApplication)getActivity().getApplication()).getRequestManager().getRequest(requestID);
        Server.getInstance().submitServiceRequests(latestSession, staffs)
                .subscribe(serviceRequestResponse -> {

                }, throwable -> {
                    throwable.printStackTrace();
                    loadingDialogFragment.dismiss();
                    DialogFactory.createTitleMessageDialog(getActivity(), "There was an error creating the request", throwable.getMessage()).show();
                }, () -> {
                    loadingDialogFragment.dismiss();
                    requestFlowManager.clearResolvedData();
                });

    }
    /**
     * Takes the key attribute from the service-request realm of the attributes stored on the flow
     * manager. RequesterMyBookingsFragment stores them before opening staff selection. If either
     * level is missing, staffType is not set here.
     */
    private void getInitialData() {
        requestFlowManager = RequestFlowManager.getInstance();
        AttributesCollection attributesCollection = requestFlowManager.getRequestAttributes();
        if(null != attributesCollection) {
            RealmAttributes realmAttributes = attributesCollection.getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST);
            if(null != realmAttributes) {
                // Assumes the key attribute is a ListAttribute.
                staffType = (ListAttribute) realmAttributes.findAttributeByName(Config.keyAttribute());
            }
        }
        initViews();
    }

    private void initViews() {
        // A view made again for the same fragment starts its grid afresh, not on top of the last one.
        staffs.clear();
        if(null != staffType) {
            // Copies the wildcard-typed choices into a plain list so they can be iterated as
            // DescriptionListChoice.
            List<? extends DescriptionListChoice> list = staffType.getChoices();
            List<DescriptionListChoice> staffList = new ArrayList<>();
            staffList.addAll(list);
            for(DescriptionListChoice staffData: staffList) {
                // Null choices are skipped, so the staffs list may be shorter than the choice
                // list.
                if(staffData != null) {
                    Staff staff = new Staff();
                    staff.id = staffData.getId();
                    staff.name = staffData.getName();
                    // Ids 1026 and 1027 show a starting price, "Start at $" plus the cost. Every
                    // other id shows an hourly rate, "$" plus the cost plus "/Hour".
                    if (staffData.getId() == 1026 || staffData.getId() == 1027) {
                        staff.cost = "Start at $" + Config.getCostForListChoice(staffData.getId());
                    } else {
                        staff.cost = "$" + Config.getCostForListChoice(staffData.getId()) + "/Hour";
                    }
                    // Each staff kind is reached by two ids that share the same texts. Ids not
                    // listed get no texts set here.
                    switch (staff.id) {
                        //Bartender
                        case 188:
                        case 398:
                            staff.topText = "Knowledge in mixing, garnishing, and serving drinks.";
                            staff.middleText = "all liquor provided by customer";
                            staff.bottomText = "*We recommend 1 bartender for every 20 guests.";
                            break;

                        //Server
                        case 189:
                        case 399:
                            staff.topText = "Serves drinks, food, and takes care of your guests.";
                            staff.middleText = "";
                            staff.bottomText = "*We recommend 1 server for every 20 guests";
                            break;

                        //Cleaner
                        case 192:
                        case 402:
                            staff.topText = "Cleaner arrives with supplies and mop to leave your home sparkling clean.";
                            staff.middleText = "";
                            staff.bottomText = "*We recommend 1 cleaner for every 25 guest or 2 cleaners for a 4-bedroom house for residential cleaning services.";
                            break;

                        //Photographer
                        case 190:
                        case 400:
                            staff.topText = "Takes quality pictures, professionally edits, and sends you the digital images at no extra cost.";
                            staff.middleText = "";
                            staff.bottomText = "*We recommend 1 photographer for every 100 guests";
                            break;

                        //DJ
                        case 191:
                        case 401:
                            staff.topText = "Brings DJ turntables, speakers, and all necessary equipment.";
                            staff.middleText = "";
                            staff.bottomText = "*We recommend 1 DJ for every 100 guests";
                            break;
                    }
                    staffs.add(staff);
                }
            }
        }
        // A new adapter is built over the same staffs list each time, so notifyDataSetChanged in
        // updateUI refreshes it.
        adapter = new StaffAdapter(getContext(), staffs);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            Staff staff = staffs.get(i);
            Intent intent = new Intent(getActivity(), StaffDetailsSlideActivity.class);
            intent.putExtra("staff", staff);
            intent.putExtra("position", i);
            // The position is sent along with the staff, and the returned staff is matched back by
            // id in onActivityResult.
            startActivityForResult(intent, 123);
        });
    }

    /**
     * Recounts the total quantity over staffs. For example, quantities 2 and 1 give 3, which
     * enables the button with "Party Details (3)", or "Update Party (3)" in edit mode. A total of
     * zero disables the button and drops the count from its label.
     */
    private void updateUI() {
        if(null != adapter) {
            adapter.notifyDataSetChanged();
        }

        int quantity = 0;
        for(Staff staff: staffs) {
            quantity += staff.quantity;
        }
        if(quantity != 0) {
            nextButton.setEnabled(true);
            if(isEditing)
                nextButton.setText("Update Party (" + quantity + ")");
            else
                nextButton.setText("Party Details" + " (" + quantity + ")");
        } else {
            nextButton.setText("Party Details");
            nextButton.setEnabled(false);
        }
        updateBubbleCount();
    }

    /**
     * Shows the total on the bucket only outside edit mode and only when it is nonzero. Otherwise
     * the bucket is hidden.
     */
    private void updateBubbleCount() {
        int quantity = 0;
        for(Staff staff: staffs) {
            quantity += staff.quantity;
        }
        if(null != bucketCallback) {
            if(quantity != 0 && !isEditing) {
                bucketCallback.setBucketCounter(quantity);
                bucketCallback.showBucketWidget(true);
            } else {
                bucketCallback.showBucketWidget(false);
            }
        }
    }
}
