/*
 * Lets the user pick from a list of ListChoice items passed in the host activity's intent and
 * sends the list back as the activity result. The view is built first; then the choices and the
 * multi_select flag are read from the intent and handed to a ListChoiceAdapter. Leaving through
 * the toolbar's back icon returns the list together with the caller's attribute_id and index_id.
 */
package com.velvotia.partytap.dynamic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.adapter.ListChoiceAdapter;
import com.velvotia.partytap.model.ListChoice;

import java.util.ArrayList;

public class ListSelectionFragment extends Fragment {

    /**
     * Intent extra key used both to receive the choices and to return them.
     */
    public static final String LIST_CHOICES = "list_choices";

    private ArrayList<ListChoice> listChoices;
    private RecyclerView recyclerView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_selection, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("Select Your Choices");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(v -> setResultAndFinish());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // An optional name extra replaces the default toolbar title.
        String attributeName = getActivity().getIntent().getStringExtra("name");
        if (attributeName != null) {
            toolbar.setTitle(attributeName);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so recyclerView is already set; a missing multi_select extra
        // defaults to false.
        listChoices = getActivity().getIntent().getParcelableArrayListExtra(LIST_CHOICES);
        boolean multiSelect = getActivity().getIntent().getBooleanExtra("multi_select", false);
        recyclerView.setAdapter(new ListChoiceAdapter(this, listChoices, multiSelect));
    }

    public void setResultAndFinish() {
        Intent intent = new Intent();
        // The same list object given to the adapter is returned, along with attribute_id and
        // index_id echoed from the launching intent, each -1 when absent.
        intent.putParcelableArrayListExtra(LIST_CHOICES, listChoices);
        intent.putExtra("attribute_id", getActivity().getIntent().getIntExtra("attribute_id", -1));
        intent.putExtra("index_id", getActivity().getIntent().getIntExtra("index_id", -1));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
