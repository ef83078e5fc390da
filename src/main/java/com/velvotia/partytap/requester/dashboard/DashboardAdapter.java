/*
 * Builds the requester's dashboard list: one fixed dashboard panel on top, then one request row
 * per party. The rows come from grouping the requests by party id and adding up each group's staff
 * and estimated cost. All items live in one Object list, where an Integer entry stands for the
 * panel and Row entries for headers or requests. getItemViewType maps these to the three view
 * types that onCreateViewHolder and onBindViewHolder switch on. The panel gets its behaviour from
 * a DashboardPresenter wired when its view is created, and a tapped request row opens
 * RequesterJobDetailsActivity with the request id and the activity's locations.
 */
package com.velvotia.partytap.requester.dashboard;

import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.manager.PartyRequestManager;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.provider.main.ProviderRequestsAdapter.Row;
import com.velvotia.partytap.requester.model.Staff;
import com.velvotia.partytap.requester.requestdetails.RequesterJobDetailsActivity;
import com.velvotia.partytap.util.Util;
import com.velvotia.partytap.view.JobDetailsRow;
import com.velvotia.partytap.viewmodel.RequestJobDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {

    private List<Object> data;
    private RequesterDashboardActivity activity;

    private static final int HEADER = 0;
    private static final int REQUEST = 1;
    private static final int VIEW = 2;

    /**
     * Holds the most recently created panel; each creation of a VIEW holder replaces it.
     */
    private DashboardView dashboardView;

    public DashboardAdapter(List<Request> requests, RequesterDashboardActivity activity) {
        this.activity = activity;
        setRequests(requests);
    }

    /**
     * Replaces the whole item list and redraws every row. The panel entry is added first, so it
     * always sits at position 0.
     */
    public void setRequests(List<Request> requests) {

        data = new ArrayList<>();
        // The layout id only marks the panel slot: getItemViewType checks the entry's type, not
        // its value.
        data.add(new Integer(R.layout.dashboard_view));

        HashMap<String, List<Request>> map = PartyRequestManager.groupRequestsByPartyIds(requests);

        // Groups come out in HashMap iteration order, which need not match the order of the
        // requests passed in.
        for (String key : map.keySet()) {

            List<Request> list = map.get(key);
            // The group's first request stands for the party, and the group size is added to the
            // Row's staff count, so a party of three requests adds 3.
            Row row = new Row(list.get(0));
            row.staffCount = row.staffCount + list.size();
            List<Staff> staffs = new ArrayList<>();
            int duration = 0;
            for (Request request : list) {
                // realm 3 holds the staff attributes
                Attribute attribute = request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST).findAttributeByName(Config.keyAttribute());
                // Requests without the key attribute add nothing to the cost. Each one that has it
                // counts as one staff member, with the id of the attribute's first choice.
                if (attribute != null) {
                    Staff staff = new Staff();
                    staff.quantity = 1;
                    staff.id = ((ListAttribute) attribute).getChoices().get(0).getId();
                    staffs.add(staff);
                }
                // Overwritten on each pass, so the cost uses the duration of the group's last
                // request.
                duration = request.getDuration();
            }
            row.totalEstimatedCost = Util.getTotalEstimatedCost(staffs, duration);
            data.add(row);

        }

        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        Object o = data.get(position);
        if (o instanceof Row) {
            if (((Row) o).type == Row.HEADER) return HEADER;
            else return REQUEST;
        } else if (o instanceof Integer) {
            return VIEW;
        }
        // Any other object gets -1, which onCreateViewHolder handles like VIEW because that is its
        // else branch.
        return -1;
    }

    @NonNull
    @Override
    public DashboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == HEADER) return new DashboardViewHolder(inflater.inflate(R.layout.group_header, parent, false), viewType);
        else if (viewType == REQUEST) return new DashboardViewHolder(inflater.inflate(R.layout.row_request, parent, false), viewType);
        else {
            // The panel view is inflated and given its presenter here, at creation, so binding has
            // nothing to do for VIEW holders.
            dashboardView = new DashboardView(parent);
            return new DashboardViewHolder(dashboardView.getDashboardView(), viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final DashboardViewHolder holder, int position) {

        if (holder.getType() == HEADER || holder.getType() == REQUEST) {
            final Row row = (Row) data.get(position);
            if (holder.getType() == HEADER) {
                TextView header = (TextView) holder.itemView;
                header.setText(row.headerText);
            } else if (holder.getType() == REQUEST) {
                final Request request = row.request;
                holder.jobDetailsRow.setViewModel(new RequestJobDetailsModel(holder.itemView.getContext(), request, row.staffCount, row.totalEstimatedCost, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(activity, RequesterJobDetailsActivity.class);
                        // Passes whatever locations the activity holds at tap time; until its
                        // places call has returned, this is null.
                        intent.putParcelableArrayListExtra("locations", (ArrayList<? extends Parcelable>) activity.getLocations());
                        intent.putExtra("request_id", request.getRequestId());
                        activity.startActivity(intent);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class DashboardViewHolder extends RecyclerView.ViewHolder {

        private int type;
        JobDetailsRow jobDetailsRow;

        public DashboardViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            this.type = type;

            // Only request rows look up a JobDetailsRow; header and panel holders leave it null.
            if (type == REQUEST) {
                jobDetailsRow = itemView.findViewById(R.id.job_details_row);
            }
        }

        public int getType() {
            return type;
        }
    }


    class DashboardView {

        private View dashboardView;

        DashboardView(ViewGroup parent){

            dashboardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_view, parent, false);
            // The presenter is not stored anywhere. It stays reachable through the click listeners
            // it sets on the panel's views.
            DashboardPresenter dashboardPresenter = new DashboardPresenter(dashboardView, activity);
        }

        public View getDashboardView() {
            return dashboardView;
        }
    }

}
