/*
 * Turns a list of requests into RecyclerView rows, optionally putting status header rows between
 * them, and opens the job-details screen when a request is tapped. The constructor flattens the
 * input into the rows list once. getItemViewType, onCreateViewHolder and onBindViewHolder then all
 * go by each Row's type, HEADER or REQUEST, so a header position always gets the header layout and
 * a TextView binding.
 */
package com.velvotia.partytap.provider.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.provider.jobDetails.ProviderJobDetailsActivity;
import com.velvotia.partytap.view.JobDetailsRow;
import com.velvotia.partytap.viewmodel.ProviderRequestJobDetailsModel;

import java.util.ArrayList;
import java.util.List;

public class ProviderRequestsAdapter extends RecyclerView.Adapter<ProviderRequestsAdapter.ViewHolder> {

    /**
     * Filled only in the constructor and never changed afterwards, so the adapter shows the
     * requests exactly as they were passed in.
     */
    private List<Row> rows = new ArrayList<>();

    public ProviderRequestsAdapter(List<Request> requests, boolean grouped) {
        Request prev = null;
        for(Request request : requests) {
            // A header is added before the first request and wherever a request's status differs
            // from the one before it, so groups follow input order. For example, statuses A, A, B,
            // A give header A and two rows, then header B and one row, then header A again and one
            // row.
            if(grouped && (prev == null || prev.getStatus() != request.getStatus())) {
                rows.add(new Row(request.getRequestStatus()));
            }
            rows.add(new Row(request));
            prev = request;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(viewType == Row.HEADER) {
            return new ViewHolder(inflater.inflate(R.layout.group_header, parent, false), Row.HEADER);
        } else {
            return new ViewHolder(inflater.inflate(R.layout.row_request, parent, false), Row.REQUEST);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Row row = rows.get(position);
        // Header rows bind by casting itemView, so the root view of group_header must be a
        // TextView.
        if(row.type == Row.HEADER) {
            ((TextView)holder.itemView).setText(row.headerText);
        } else {
            Request request = row.request;
            holder.jobDetailsRow.setViewModel(new ProviderRequestJobDetailsModel(holder.itemView.getContext(), request, row.staffCount));
            // The listener captures this row's request and is set again each time the holder is
            // rebound, so a recycled holder opens the request it currently shows.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(holder.itemView.getContext(), ProviderJobDetailsActivity.class);
                intent.putExtra("request_id", request.getRequestId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                holder.itemView.getContext().startActivity(intent);
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public JobDetailsRow jobDetailsRow;

        /**
         * Only REQUEST holders look up job_details_row; for header holders jobDetailsRow stays
         * null and must not be used.
         */
        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if(viewType == Row.REQUEST) {
                jobDetailsRow = itemView.findViewById(R.id.job_details_row);
            }
        }

    }

    /**
     * One list entry, either a header carrying headerText or a request row carrying request; the
     * fields for the other kind stay at their defaults.
     */
    public static class Row implements Comparable {

        public static final int HEADER = 1;
        public static final int REQUEST = 2;
        public int type;

        public String headerText;

        public Request request;
        public float totalEstimatedCost;
        public int staffCount;


        public Row(String headerText) {
            this.headerText = headerText;
            this.type = HEADER;
        }

        public Row(Request request) {
            this.request = request;
            this.type = REQUEST;
        }


        // sort by reverse order
        @Override
        public int compareTo(Object o) {
            // The other row's time is passed first, so a later submission sorts first: with this
            // row at 2000 ms and the other at 1000 ms, Long.compare(1000, 2000) is negative and
            // this row comes first. Header rows have no request, so only request rows can be
            // compared.
            return Long.compare(((Row)o).request.getSubmitTime().getMillis(), this.request.getSubmitTime().getMillis());
        }
    }
}
