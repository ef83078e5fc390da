/*
 * Inflates the earnings header layout into this frame: the total, a tappable row with an arrow
 * indicator, and a collapsible container holding an EarningsGraph. setEarnings fills in the total
 * text and hands the monthly list to the graph.
 */
package com.velvotia.partytap.provider.earnings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;

public class EarningsHeader extends FrameLayout {

    private EarningsTotals earnings;

    private LinearLayout expandedRow;
    private TextView earningsTotalTv;
    private ImageView expandedIndicator;
    private EarningsGraph earningsGraph;
    private View expandedContainer;

    public EarningsHeader(Context context) {
        super(context);

        init();
    }

    public EarningsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public EarningsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.earnings_header, this, false);
        earningsTotalTv = (TextView)view.findViewById(R.id.earnings_header_toal_earnings);
        expandedIndicator = (ImageView)view.findViewById(R.id.earnings_header_expanded_indicator);
        expandedContainer = view.findViewById(R.id.earnings_header_expanded_container);
        expandedRow = (LinearLayout)view.findViewById(R.id.earnings_header_expand_row);
        earningsGraph = (EarningsGraph)view.findViewById(R.id.earnings_header_graph);

        // This first toggle flips whatever visibility the layout declares, so a container that is
        // visible in XML starts collapsed with the down arrow.
        toggleExpanded();

        expandedRow.setOnClickListener(v -> {
            toggleExpanded();
        });

        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void toggleExpanded() {
        // The container's visibility doubles as the expanded state. The arrow points down when
        // collapsed and up when expanded.
        if (expandedContainer.getVisibility() == VISIBLE) {
            expandedContainer.setVisibility(GONE);
            expandedIndicator.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        } else {
            expandedContainer.setVisibility(VISIBLE);
            expandedIndicator.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
        }
    }

    /**
     * Needs both the total and the monthly list set on the totals. The graph sizes its height from
     * that list.
     */
    public void setEarnings(EarningsTotals earnings) {
        this.earnings = earnings;

        earningsTotalTv.setText(earnings.getEarningsString());
        earningsGraph.setEarnings(earnings.getMonthlyEarnings());
    }
}
