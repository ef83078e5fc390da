/*
 * Shows a list of ListChoice rows, each with a name and a check icon coloured by the choice's
 * selected flag. Taps change the selected flags on the same ListChoice objects passed in. In
 * multi-select mode a tap toggles one choice and redraws that row. In single-select mode a tap
 * keeps only the tapped choice selected, redraws every row, then asks the owning
 * ListSelectionFragment to finish with its result.
 */
package com.velvotia.partytap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.fragment.ListSelectionFragment;
import com.velvotia.partytap.model.ListChoice;

import java.util.List;

public class ListChoiceAdapter extends RecyclerView.Adapter<ListChoiceAdapter.ViewHolder> {

    private List<ListChoice> listChoices;
    private boolean multiSelect;
    private ListSelectionFragment fragment;

    public ListChoiceAdapter(@NonNull ListSelectionFragment fragment, @NonNull List<ListChoice> listChoices, boolean multiSelect) {
        this.listChoices = listChoices;
        this.multiSelect = multiSelect;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_choice, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ListChoice choice = listChoices.get(position);
        final int listPosition = position;
        // The row layout has a description view, but this adapter always hides it; the hide is
        // reapplied on every bind because rows are recycled.
        holder.description.setVisibility(View.GONE);
        holder.name.setText(choice.getName());

        // Both branches set an icon so that a recycled row never keeps the icon of the choice it
        // showed before.
        if (choice.isSelected()) {
            holder.selectedIndicator.setImageResource(R.drawable.check_small_color);
        } else {
            holder.selectedIndicator.setImageResource(R.drawable.check_small_gray);
        }
        holder.itemView.setOnClickListener(view -> {
            if (multiSelect) {
                choice.setSelected(!choice.isSelected());
                notifyItemChanged(listPosition);
            } else {
                // For example, with ids 3, 5 and 7, a tap on 5 leaves only 5 selected; every row
                // is rebound because the previously selected one can be anywhere in the list.
                setAllUnselectedExcept(choice.getId());
                notifyDataSetChanged();
                fragment.setResultAndFinish();
            }
        });
        holder.itemView.setClickable(true);
    }

    @Override
    public int getItemCount() {
        return listChoices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, description;
        ImageView selectedIndicator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.row_name);
            description = (TextView) itemView.findViewById(R.id.row_description);
            selectedIndicator = (ImageView) itemView.findViewById(R.id.row_selected_indicator);
        }
    }

    /**
     * Sets each choice's flag to whether its id equals the given one, so an id not in the list
     * clears every choice and duplicate ids would all end up selected.
     */
    public void setAllUnselectedExcept(int id) {
        for (ListChoice choice : listChoices) {
            choice.setSelected(choice.getId() == id);
        }
    }
}
