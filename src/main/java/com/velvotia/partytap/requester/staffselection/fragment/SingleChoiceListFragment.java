/*
 * Builds the page from the "attribute" Question and an optional "staff" argument, and lets
 * SingleChoiceListAdapter hold the one pick. On Next, the pick is written into the ListAttribute,
 * recorded in RequestProcessManager according to the attribute's name, and the attribute is then
 * reported to the screen set by attachScreen. attachScreen must therefore be called before Next is
 * pressed.
 */
package com.velvotia.partytap.requester.staffselection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.requester.model.Question;
import com.velvotia.partytap.requester.model.Staff;
import com.velvotia.partytap.requester.staffselection.RequestProcessManager;
import com.velvotia.partytap.requester.staffselection.ViewPagerNextClickedCallback;
import com.velvotia.partytap.requester.staffselection.adapter.SingleChoiceListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Request-flow page with one answer out of a list: the number of staff, the guest range or the
 * type of party. The answer is kept in RequestProcessManager and the page reports its attribute.
 */
public class SingleChoiceListFragment extends Fragment {

    private ViewPagerNextClickedCallback screen;
    private SingleChoiceListAdapter adapter;
    private ListAttribute attribute;

    public void attachScreen(ViewPagerNextClickedCallback screen) {
        this.screen = screen;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_list, container, false);
        Question question = (Question) getArguments().getSerializable("attribute");
        Staff staff = (Staff) getArguments().getSerializable("staff");
        attribute = (ListAttribute) question.getAttribute();

        ((TextView) view.findViewById(R.id.question_title)).setText(question.getTitle());
        // Bottom text shows only when the question asks for it and a staff item with text was
        // passed; "staff" may be missing from the arguments.
        if (question.isShowBottomText() && staff != null && staff.bottomText != null) {
            TextView bottomText = view.findViewById(R.id.bottom_text);
            bottomText.setText(staff.bottomText);
            bottomText.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = view.findViewById(R.id.choice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SingleChoiceListAdapter(getContext(), attribute);
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.next_button).setOnClickListener(v -> nextClicked());
        return view;
    }

    private void nextClicked() {
        DescriptionListChoice choice = adapter.getSelectedItem();
        // With nothing picked, Next only shows a toast and the page stays put; nothing is written
        // to the attribute or the manager.
        if (choice == null) {
            Toast.makeText(getContext(), "Please choose an answer", Toast.LENGTH_SHORT).show();
            return;
        }
        attribute.setSelectedChoice(choice);
        if (!attribute.getChoices().contains(choice)) {
            // The typed "Other" answer exists only in the adapter; the attribute must hold it to send it.
            List<DescriptionListChoice> choices = new ArrayList<>(attribute.getChoices());
            choices.add(choice);
            attribute.setChoices(choices);
        }
        RequestProcessManager manager = RequestProcessManager.getInstance();
        // Names are matched ignoring case: "number_of_staff" sets the staff count and "party_size"
        // sets the guest count from the choice's value. Any other name, such as the type of party,
        // is stored as a setting under the attribute's name with the whole choice.
        if (attribute.getName().equalsIgnoreCase("number_of_staff")) {
            manager.setNumberOfStaff(choice.getValue());
        } else if (attribute.getName().equalsIgnoreCase("party_size")) {
            manager.setNumberOfGuests(choice.getValue());
        } else {
            manager.addPartySettings(attribute.getName(), choice);
        }
        // The screen is told only after the manager has been updated, so anything it reads from
        // the manager already includes this answer.
        screen.onNextClicked(attribute);
    }
}
