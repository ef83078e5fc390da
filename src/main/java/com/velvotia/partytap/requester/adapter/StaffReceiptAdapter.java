package com.velvotia.partytap.requester.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.util.Util;

import java.util.List;

/**
 * One receipt row per session of a party: who worked it, as what, for how long, and what the
 * session was billed.
 */
public class StaffReceiptAdapter extends RecyclerView.Adapter<StaffReceiptAdapter.ViewHolder> {

    private Context context;
    private List<Request> requests;

    public StaffReceiptAdapter(Context context, List<Request> requests) {
        this.context = context;
        this.requests = requests;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, position, time, amount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.staff_name);
            this.position = itemView.findViewById(R.id.staff_position);
            this.time = itemView.findViewById(R.id.staff_time);
            this.amount = itemView.findViewById(R.id.staff_amount);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_staff_receipt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Request request = requests.get(position);
        holder.name.setText(request.getProvider().getFullName());
        holder.position.setText(request.getStaffName());
        // The worked time once the session is complete, the booked time before.
        holder.time.setText(Util.minutesCountToTime(request.getDuration()));
        // The bill the server computed when the session ended; until then, the session's status.
        String bill = request.getPhotographerFee();
        holder.amount.setText(bill.isEmpty() ? request.getRequestStatus() : "$" + bill);
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }
}
