/*
 * Hosts the provider's list of open requests. The views are found in onViewCreated and the first
 * fetch starts in onActivityCreated. Each answer is stored in the shared RequestManager before
 * initAdapter rebuilds the list from it. Later resumes redraw from that stored list without
 * fetching, and refreshAvailableRequests can be called from outside to fetch again.
 */
package com.velvotia.partytap.provider.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.request.RequestManager;

import java.util.List;

import rx.functions.Action1;

/**
 * Lists open requests from RequestManager. It shows a progress bar until the first fetch answers
 * and an error text when the list is empty or the fetch fails.
 */
public class AvailableRequestsFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView errorText;

    private RequestManager requestManager;
    private ProviderRequestsAdapter adapter;

    /**
     * This stays false until the first onResume, which comes after onActivityCreated. That first
     * resume skips the redraw because the fetch started there draws the list itself.
     */
    private boolean resumed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        errorText = (TextView) view.findViewById(R.id.error_text);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        requestManager = ((PartyTapApplication) getActivity().getApplication()).getRequestManager();
        refreshAvailableRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that happens before any fetch has stored a list, since
        // initAdapter calls size() on it.
        if(resumed && requestManager.getAvailableRequests() != null)
            initAdapter();
        resumed = true;
    }

    private void initAdapter(){
        // Requires a non-null list. An empty list is replaced by the fixed error string; otherwise
        // a new adapter is built from the stored list on every call.
        if (requestManager.getAvailableRequests().size() == 0) {
            errorText.setText(R.string.available_jobs_error);
            errorText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            adapter = new ProviderRequestsAdapter(requestManager.getAvailableRequests(), false);
            recyclerView.setAdapter(adapter);
        }
    }

    public void refreshAvailableRequests() {
        // The progress bar is made visible only in onActivityCreated, so later refreshes from tab
        // changes or bus events update the list without showing it.
        Server.getInstance().getAvailableRequests().subscribe(new Action1<List<Request>>() {
            @Override
            public void call(List<Request> requests) {
                // Both this and the error callback hide the progress bar.
                progressBar.setVisibility(View.GONE);
                // Storing first means initAdapter, and any later onResume, reads the list as
                // RequestManager holds it after adding these requests, not this callback's
                // argument.
                requestManager.addAvailableRequests(requests);
                initAdapter();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed fetch shows its error in place of the list, as an empty one does.
                progressBar.setVisibility(View.GONE);
                // The text is whatever message the Throwable carries. It stays in place of the
                // list until a later fetch succeeds or a resume redraws from a non-empty stored
                // list.
                errorText.setText(throwable.getLocalizedMessage());
                errorText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }
}
