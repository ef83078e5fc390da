/*
 * RecyclerView adapter that lets the user toggle any number of choices from a ListAttribute. The
 * selection flag lives on the choice objects themselves, so toggles change them directly. Each tap
 * flips one item, redraws the whole list, and tells the SelectionListener whether at least one
 * item is now selected. getSelectedChoices returns the selected items in list order.
 */
package com.velvotia.partytap.requester.staffselection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.attribute.ListAttribute;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DescriptionListChoice> choiceList;
    private Context context;
    private SelectionListener listener;
    private ListAttribute attribute;

    public MultiChoiceListAdapter(Context context, SelectionListener listener, ListAttribute attribute) {
        this.choiceList = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        // The rows come from a new ArrayList, so later adds or removes on the attribute's list do
        // not change them, though both lists hold the same choice objects.
        choiceList.addAll(attribute.getChoices());
        this.attribute = attribute;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.multi_list_item, parent, false);
        return new MultiChoiceItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DescriptionListChoice choice = choiceList.get(position);

        MultiChoiceItem checkItem = (MultiChoiceItem) holder;
        // Both the row and its checkbox toggle through check, using the position this row was
        // bound for.
        checkItem.parent.setOnClickListener((View arg) -> {
            check(position);
        });
        checkItem.checkBox.setOnClickListener((View arg) ->
                check(position));
        checkItem.title.setText(choice.getName());

        // The row is reset to unchecked and the default colour first, because a recycled holder
        // may still show a previous row's state.
        checkItem.checkBox.setChecked(false);
        checkItem.title.setTextColor(context.getResources().getColor(R.color.darkBlueTextColor));
        if (choice.isSelected()) {
            checkItem.checkBox.setChecked(true);
            checkItem.title.setTextColor(context.getResources().getColor(R.color.partyTapBlue));
        }
    }

    @Override
    public int getItemCount() {
        return choiceList.size();
    }

    /**
     * Only the item at the given index is flipped and other selections stay, which makes the list
     * multi-choice.
     */
    private void check(int positionOfItemToCheck) {
        for (int i = 0; i < choiceList.size(); i++) {
            DescriptionListChoice item = choiceList.get(i);
            if (i == positionOfItemToCheck) {
                item.setSelected(!item.isSelected());
            }
        }
        notifyDataSetChanged();
        checkIfItemsChecked();
    }

    /**
     * The loop stops at the first selected item. The listener gets false only when no choice is
     * selected, including when the list is empty.
     */
    private void checkIfItemsChecked() {
        boolean checked = false;
        for (DescriptionListChoice item : choiceList) {
            if (item.isSelected()) {
                checked = true;
                break;
            }
        }
        listener.itemsSelected(checked);
    }

    public List<DescriptionListChoice> getSelectedChoices() {
        List<DescriptionListChoice> selectedChoices = new ArrayList<>();
        for (DescriptionListChoice choice : choiceList) {
            if(choice.isSelected()) {
                selectedChoices.add(choice);
            }
        }
        return selectedChoices;
    }

    private class MultiChoiceItem extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView title;
        private LinearLayout parent;

        MultiChoiceItem(View view) {
            super(view);
            parent = view.findViewById(R.id.item_container);
            checkBox = view.findViewById(R.id.checkbox);
            title = view.findViewById(R.id.tv_item_name);
        }
    }

    public interface SelectionListener {
        void itemsSelected(boolean yes);
    }
}
