/*
 * Shows the provider's sessions either as a status-grouped list or as a calendar child fragment,
 * switching between them when the host activity toggles modes. onActivityCreated gets the shared
 * RequestManager and the calendar child, and onResume relies on both. onResume first builds the
 * list from sessions the manager already holds, then asks the server for fresh ones. Those are
 * stored in the manager, the list is rebuilt, and the same server list is handed to the calendar.
 */
package com.velvotia.partytap.provider.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.model.request.RequestManager;
import com.velvotia.partytap.provider.calendar.SessionsCalendarFragment;

import java.util.List;

import rx.functions.Action1;

public class ProviderSessionsFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProviderRequestsAdapter adapter;
    private RequestManager requestManager;
    private ProgressBar progressBar;
    private SessionsCalendarFragment sessionsCalendarFragment;

    private View listContent;
    private View calendarContent;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_provider_sessions, null);

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

        progressBar = view.findViewById(R.id.progress);
        listContent = view.findViewById(R.id.list_content);
        calendarContent = view.findViewById(R.id.calendar_content);
        // The list is the default view; onCalendarToggleEvent switches between the two later.
        listContent.setVisibility(View.VISIBLE);
        calendarContent.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callbacks of refreshAllSessions hide the progress bar.
        progressBar.setVisibility(View.VISIBLE);
        // Set here and used by initAdapter in onResume, which runs after this callback.
        requestManager = ((PartyTapApplication)getActivity().getApplication()).getRequestManager();
        sessionsCalendarFragment = (SessionsCalendarFragment) getChildFragmentManager().findFragmentById(R.id.sessions_calendar_fragment);
    }

    public void onCalendarToggleEvent() {
        // Reads the mode flag from the host, so this fragment works only inside
        // ProviderMainActivity. The flag is only read here, never flipped, so the activity must
        // update it before calling.
        if(((ProviderMainActivity)getActivity()).isCalendarMode) {
            listContent.setVisibility(View.GONE);
            calendarContent.setVisibility(View.VISIBLE);
        } else {
            listContent.setVisibility(View.VISIBLE);
            calendarContent.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        initAdapter();
        refreshAllSessions();
    }

    private void initAdapter() {
        // With no cached sessions the recycler keeps whatever adapter it had, possibly none,
        // instead of showing an empty list.
        if(requestManager.getAllSessions() == null || requestManager.getAllSessions().size() == 0) {
            return;
        }
        // A new adapter is created on every call, grouping rows by status in the order the manager
        // returns them.
        adapter = new ProviderRequestsAdapter(requestManager.getAllSessions(), true);
        recyclerView.setAdapter(adapter);
    }

    public void refreshAllSessions() {
         Server.getInstance().getSessions().subscribe(new Action1<List<Request>>() {
             @Override
             public void call(List<Request> requests) {
                 // Stored in the manager first so that initAdapter, which reads from the manager,
                 // sees the new data.
                 requestManager.addAllSessions(requests);
                 progressBar.setVisibility(View.GONE);
                 initAdapter();
                 // The calendar gets the server list as received, not the manager's list.
                 sessionsCalendarFragment.setRequests(requests);
             }
         }, new Action1<Throwable>() {
             @Override
             public void call(Throwable throwable) {
                 progressBar.setVisibility(View.GONE);
                 // The toast uses the progress bar's context, since the bar belongs to this
                 // fragment's view.
                 Toast.makeText(progressBar.getContext(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
             }
         });
    }

}
