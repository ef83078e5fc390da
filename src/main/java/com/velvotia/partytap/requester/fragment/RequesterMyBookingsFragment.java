/*
 * Lists the requester's bookings as one row per party, and starts a new booking from the
 * plan-party button. getRequests fetches requests from Server and adds them to the application's
 * RequestManager. initView then groups them by party id, builds sorted rows with staff counts and
 * estimated costs, and installs a fresh adapter. Tapping a row opens job details with the party id
 * and the places loaded in onActivityCreated. The button first loads initial data and then request
 * attributes, stores them in the shared RequestFlowManager, and opens StaffSelectionActivity. The
 * event bus is registered in onActivityCreated and unregistered in onDestroyView, where a pending
 * flow load is also cancelled.
 */
package com.velvotia.partytap.requester.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.velvotiaServer.model.InitialDataResponse;
import com.velvotia.partytap.fragment.LoadingDialogFragment;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.manager.PartyRequestManager;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.request.RequestManager;
import com.velvotia.partytap.provider.main.ProviderRequestsAdapter;
import com.velvotia.partytap.requester.activity.StaffSelectionActivity;
import com.velvotia.partytap.requester.model.RequestFlowManager;
import com.velvotia.partytap.requester.model.Staff;
import com.velvotia.partytap.requester.requestdetails.RequesterJobDetailsActivity;
import com.velvotia.partytap.util.Util;
import com.velvotia.partytap.view.JobDetailsRow;
import com.velvotia.partytap.viewmodel.RequestJobDetailsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class RequesterMyBookingsFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * The application's shared request store, set in onActivityCreated. getRequests' success path
     * writes into it, and row building reads back from it.
     */
    private RequestManager requestManager;

    /**
     * Places from the server, filled asynchronously in onActivityCreated and handed to job details
     * on a row tap. It stays null until that call succeeds.
     */
    private List<VelvotiaLocation> locations;
    private Button planPartyButton;
    /**
     * Held only so that onDestroyView can cancel a request-flow load still in flight.
     */
    private Subscription requestFlowSubscription;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_requester_my_bookings, null);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment resumes, so coming back from another screen rebuilds
        // the list from the server.
        getRequests();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressBar);
        planPartyButton = view.findViewById(R.id.get_started);
        planPartyButton.setOnClickListener(v -> startRequestFlow());

        recyclerView = view.findViewById(R.id.recycler_view);
        // Vertical list. The adapter is set only once requests arrive, in initView.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
    private void startRequestFlow() {
        final RequestFlowManager instance = RequestFlowManager.getInstance();
        // Resets the shared flow manager to a new request of the registered type before anything
        // loads. The staff-selection screen later reads its attributes from this same instance.
        instance.startNewRequest(RequestFlowManager.TYPE_NEW_REGISTERED);
        final LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.getInstance("Loading");
        loadingDialogFragment.show(getActivity().getSupportFragmentManager(), "loading");
        // The calls are chained: initial data is stored in Config first, and only then are request
        // attributes fetched, so Config is set before the staff screen opens.
        requestFlowSubscription = Server.getInstance().getInitialData()
                .flatMap(new Func1<InitialDataResponse, Observable<AttributesCollection>>() {
                    @Override
                    public Observable<AttributesCollection> call(InitialDataResponse initialDataResponse) {
                        Config.getInstance().setInitialData(initialDataResponse);
                        return Server.getInstance().getRequestAttributes();

                    }
                })
                .subscribe(new Action1<AttributesCollection>() {
                    @Override
                    public void call(AttributesCollection attributesCollection) {
                        // StaffSelectionFragment's getInitialData reads these attributes back from
                        // the flow manager, so they must be stored before the activity starts.
                        instance.setRequestAttributes(attributesCollection);
                        loadingDialogFragment.dismiss();
                        final Intent intent = new Intent(getActivity(), StaffSelectionActivity.class);
                        getActivity().startActivity(intent);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the dialog closes and no screen opens. Only the stack trace
                        // is printed.
                        loadingDialogFragment.dismiss();
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestManager = ((PartyTapApplication) getActivity().getApplication()).getRequestManager();
        // Paired with the unregister in onDestroyView.
        PartyTapApplication.getBus().register(this);
        getRequests();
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PartyTapApplication.getBus().unregister(this);
        // Still null if the plan-party button was never tapped.
        if (requestFlowSubscription != null) requestFlowSubscription.unsubscribe();
    }

    /**
     * On success the fetched requests are added to the shared store and the whole list is rebuilt.
     * On failure the spinner is only hidden, and the list stays as it was.
     */
    private void getRequests() {
        Server.getInstance().getRequests().subscribe(new Action1<List<Request>>() {
            @Override
            public void call(List<Request> requests) {
                requestManager.addAllSessions(requests);
                initView();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        progressBar.setVisibility(View.GONE);
        final BookingsListAdapter rowsAdapter = new BookingsListAdapter(getContext(), getRowsFromRequests());
        recyclerView.setAdapter(rowsAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one row per party. Requests are grouped by party id, and the group's first request
     * stands for the row. staffCount grows by the group size. The cost is computed from one
     * quantity-1 Staff per request that carries the key attribute, together with the group's last
     * duration. For example, three requests of which two carry the attribute, the last with
     * duration 4, add 3 to staffCount and pass two staffs and 4 to Util.getTotalEstimatedCost.
     */
    private List<ProviderRequestsAdapter.Row> getRowsFromRequests() {
        ArrayList<ProviderRequestsAdapter.Row> rows = new ArrayList<>();
        HashMap<String, List<Request>> requestSessions = PartyRequestManager.groupRequestsByPartyIds(requestManager.getAllSessions());
        Iterator<String> iterator = requestSessions.keySet().iterator();
        while (iterator.hasNext()) {
            String partyId = iterator.next();
            List<Request> requests = requestSessions.get(partyId);
            ProviderRequestsAdapter.Row row = new ProviderRequestsAdapter.Row(requests.get(0));
            // This adds to whatever count the Row constructor already set; it does not replace it.
            row.staffCount += requests.size();
            List<Staff> staffs = new ArrayList<>();
            int duration = 0;
            for (Request request : requests) {
                // The attribute name comes from Config.keyAttribute(). Requests without that
                // attribute add no staff but still update duration.
                Attribute attribute = request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST).findAttributeByName(Config.keyAttribute());
                if(null != attribute) {
                    Staff staff = new Staff();
                    staff.quantity = 1;
                    // The attribute is treated as a ListAttribute, and the id of its first choice
                    // becomes the staff type.
                    staff.id = ((ListAttribute) attribute).getChoices().get(0).getId();
                    staffs.add(staff);
                }
                // This is overwritten on each pass, so the last request in the group decides the
                // duration.
                duration = request.getDuration();
            }
            row.totalEstimatedCost = Util.getTotalEstimatedCost(staffs, duration);
            rows.add(row);
        }

        // Orders rows by Row's own Comparable ordering.
        Collections.sort(rows);
        return rows;
    }

    /**
     * Shows the rows built from requests. Each bind creates a new view model, and a tap opens that
     * party's job details.
     */
    class BookingsListAdapter extends RecyclerView.Adapter<BookingViewHolder> {

        Context mContext;
        List<ProviderRequestsAdapter.Row> rows;

        public BookingsListAdapter(Context context, List<ProviderRequestsAdapter.Row> rows) {
            mContext = context;
            this.rows = rows;
            // Sorts the given list in place, so the caller's list is reordered too.
            Collections.sort(this.rows);
        }

        @Override
        public BookingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view;
            final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.row_request, viewGroup, false);
            return new BookingViewHolder(view, i);
        }

        @Override
        public void onBindViewHolder(BookingViewHolder bookingViewHolder, int i) {
            final ProviderRequestsAdapter.Row row = rows.get(i);
            // The view model gets the row's representative request, its staff count and its
            // estimated cost.
            bookingViewHolder.jobDetailsRow.setViewModel(new RequestJobDetailsModel(bookingViewHolder.itemView.getContext(), row.request, row.staffCount, row.totalEstimatedCost, false));
            bookingViewHolder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), RequesterJobDetailsActivity.class);
                // Sends whatever places list is loaded at the moment of the tap, plus the party id
                // that identifies the booking.
                intent.putParcelableArrayListExtra("locations", (ArrayList<? extends Parcelable>) locations);
                intent.putExtra("party_id", row.request.getPartyId());
                getActivity().startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Holds the row's JobDetailsRow. type records the viewType passed to onCreateViewHolder.
     */
    class BookingViewHolder extends RecyclerView.ViewHolder {

        private int type;
        JobDetailsRow jobDetailsRow;

        public BookingViewHolder(View itemView, int viewType) {
            super(itemView);
            type = viewType;
            jobDetailsRow = itemView.findViewById(R.id.job_details_row);
        }

        public int getType() {
            return type;
        }
    }
}
