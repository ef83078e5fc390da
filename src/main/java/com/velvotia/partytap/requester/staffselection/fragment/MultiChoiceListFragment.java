/*
 * Shows a titled choice list built from the "attribute" argument, a Question wrapping a
 * ListAttribute, and lets MultiChoiceListAdapter track the picks. The adapter reports each change
 * in selection through itemsSelected, which relabels the button. On Next, the adapter's current
 * selection is copied into the attribute, which is then handed to the screen set by attachScreen,
 * so attachScreen must be called before Next can be pressed.
 */
package com.velvotia.partytap.requester.staffselection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.requester.model.Question;
import com.velvotia.partytap.requester.staffselection.ViewPagerNextClickedCallback;
import com.velvotia.partytap.requester.staffselection.adapter.MultiChoiceListAdapter;

/**
 * Request-flow page for the extras of a staff type: any number of choices, none included, so
 * Next reads "Skip" while nothing is picked.
 */
public class MultiChoiceListFragment extends Fragment implements MultiChoiceListAdapter.SelectionListener {

    private ViewPagerNextClickedCallback screen;
    private MultiChoiceListAdapter adapter;
    private ListAttribute attribute;
    private Button nextButton;

    public void attachScreen(ViewPagerNextClickedCallback screen) {
        this.screen = screen;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_list, container, false);
        Question question = (Question) getArguments().getSerializable("attribute");
        attribute = (ListAttribute) question.getAttribute();

        ((TextView) view.findViewById(R.id.question_title)).setText(question.getTitle());

        RecyclerView recyclerView = view.findViewById(R.id.choice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MultiChoiceListAdapter(getContext(), this, attribute);
        recyclerView.setAdapter(adapter);

        nextButton = view.findViewById(R.id.next_button);
        // Sets the label once before any tap, so a list whose adapter starts with choices selected
        // reads "Next" at once; nextButton must already be assigned because itemsSelected writes
        // to it.
        itemsSelected(!adapter.getSelectedChoices().isEmpty());
        nextButton.setOnClickListener(v -> {
            // ListAttribute.toString names the choices given here (the extras line of a staff row).
            attribute.setSelectedChoices(adapter.getSelectedChoices());
            screen.onNextClicked(attribute);
        });
        return view;
    }

    /**
     * The adapter calls this with true while at least one choice is picked.
     */
    @Override
    public void itemsSelected(boolean yes) {
        nextButton.setText(yes ? "Next" : "Skip");
    }
}
