package com.velvotia.partytap.provider.earnings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;

import java.util.List;

/**
 * Position 0 is a header with the total and graph, and the rows follow it. Adapter position p maps
 * to earningRows index p - 1.
 */
public class EarningsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ROW = 1;

    private EarningsTotals earnings;

    private List<EarningsTotals.EarningRow> earningRows;

    public EarningsAdapter(EarningsTotals earnings) {
        this.earnings = earnings;

        // getEarningRows must not be null, because getItemCount reads its size.
        this.earningRows = this.earnings.getEarningRows();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class EarningsRowViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView earnings;

        public EarningsRowViewHolder(View itemView) {
            super(itemView);

            name = (TextView)itemView.findViewById(R.id.earning_row_name);
            earnings = (TextView)itemView.findViewById(R.id.earning_row_earnings);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The header is built in code rather than inflated, so it needs explicit full-width,
            // wrap-height params.
            View earningsHeader = new EarningsHeader(parent.getContext());
            earningsHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(earningsHeader);
        } else {
            // create a new view
            View inflatedView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.earnings_row, parent, false);

            return new EarningsRowViewHolder(inflatedView);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Rows are shifted by one because the header takes position 0. Position 1 shows
        // earningRows index 0.
        if (viewHolder instanceof EarningsRowViewHolder) {

            // - get element from your dataset at this position
            // - replace the contents of the view with that element

            EarningsTotals.EarningRow earningRow = earningRows.get(position - 1);

            EarningsRowViewHolder holder = (EarningsRowViewHolder)viewHolder;
            holder.name.setText(earningRow.getName());
            holder.earnings.setText(earningRow.getAmountDisplay());
        } else {
            // Any holder that is not a row holder is the header, so its itemView is always an
            // EarningsHeader.
            EarningsHeader header = (EarningsHeader)viewHolder.itemView;
            header.setEarnings(earnings);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty row list still shows the header.
        return earningRows.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_ROW;
        }
    }
}
