/*
 * Shows a receipt for one party's sessions: a list of staff entries, a total cost and a button to
 * rate the staff. The caller passes the sessions through setRequests before the view is created.
 * onViewCreated wires the list and the button, and onActivityCreated fills in the total and hides
 * the button when any session is requester-complete.
 */
package com.velvotia.partytap.requester.requestdetails.fragment;

import android.content.Intent;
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

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.CountAttribute;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.attribute.RealmAttributes;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.requester.activity.RequesterStaffReviewActivity;
import com.velvotia.partytap.requester.adapter.StaffReceiptAdapter;

import java.util.List;

public class RequesterReviewReceiptFragment extends Fragment {

    private TextView totalCostText;
    private Button rateStaffButton;

    /**
     * Treated as one party's sessions: the rate button sends only the first one's party id.
     */
    private List<Request> requests;

    private RecyclerView recyclerView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.requester_review_receipt,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        totalCostText = (TextView)view.findViewById(R.id.total_cost);
        rateStaffButton = (Button)view.findViewById(R.id.submit_review);
        // Opens the staff review for the first session's party, so the list must be non-empty when
        // clicked.
        rateStaffButton.setOnClickListener(v -> {

            Intent intent = new Intent(getContext(), RequesterStaffReviewActivity.class);
            intent.putExtra("party_id",requests.get(0).getPartyId());
            startActivity(intent);

        });

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler);

        // The adapter gets this list when the view is built, so setRequests must run before then.
        StaffReceiptAdapter adapter = new StaffReceiptAdapter(getContext(),requests);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without sessions, the total text and button stay as the layout defines them.
        if(requests != null) {
            initViews();
            for(Request request:requests){
                // One requester-complete session is enough to hide the button for the whole party.
                if(request.isRequesterComplete()){
                    rateStaffButton.setVisibility(View.GONE);
                }
            }
        }
        // Paired with the unregister in onDestroy.
        PartyTapApplication.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        PartyTapApplication.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Sums the staff-type rate times whole hours for each session that has realm 3 and realm 8
     * attributes. For example, 150 minutes is 2 hours, and at a rate of 25 that adds 50.
     */
    private String getTotalCost(){

        double totalCost = 0f;
        for(Request request : requests){
            RealmAttributes serviceAttributes = request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.PROVIDER_REVIEW);
            RealmAttributes staffAttributes = request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST);
            // A session missing either realm adds nothing to the total.
            if(staffAttributes != null && serviceAttributes != null){
                CountAttribute countAttribute = (CountAttribute)serviceAttributes.findAttributeByName("service_total_time");
                ListAttribute listAttribute = (ListAttribute) staffAttributes.findAttributeByName("party_staff_type");
                int selectedChoiceId = 0;
                // If several choices are selected, the last one wins; with none selected, choice
                // id 0 is priced.
                for(DescriptionListChoice choice : listAttribute.getChoices()){
                    if(choice.isSelected()){
                        selectedChoiceId = choice.getId();
                    }
                }
                // total time is in minutes, billed per whole hour
                int timeInHours = countAttribute.getCount() / 60;

                // Integer division drops the remainder, so 119 minutes counts as 1 hour and 45
                // minutes as 0 hours, adding nothing.
                totalCost += Config.getCostForListChoice(selectedChoiceId) * timeInHours;
            }
        }
        // Concatenation uses the double's string form, so a total of 50 becomes "50.0" and
        // initViews shows "$50.0".
        return totalCost +"";

    }

    private void initViews(){
        totalCostText.setText("$" + getTotalCost() );
    }
    /**
     * Must be called before the view is created and before onActivityCreated, which both read the
     * list.
     */
    public void setRequests(List<Request> requests){
        this.requests = requests;
    }

}
