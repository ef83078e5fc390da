package com.velvotia.partytap.manager;

import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartyRequestManager {
    /**
     * This method groups requests belonging to the same partyId into a list. Returns map of groups keyed by party id.
     * @param requestList List of requests to be grouped
     * @return Map of groups
     */
    public static HashMap<String, List<Request>> groupRequestsByPartyIds(final List<Request> requestList) {

        HashMap<String,List<Request>> requestGroups = new HashMap<>();

        // For each request, add it to the map.
        for(Request request : requestList) {
            List<Request> list = requestGroups.get(request.getPartyId());
            if(list == null) {
                list = new ArrayList<>();
            }
            list.add(request);
            // Putting the list back is needed for a newly created list and harmless for an
            // existing one.
            requestGroups.put(request.getPartyId(), list);
        }

        return requestGroups;
    }

    /**
     * Keys each request by the name of the first choice of its realm-3 "party_staff_type"
     * attribute. Every request must have that attribute with at least one choice, or this throws.
     */
    public static HashMap<String, List<Request>> groupRequestsByStaffName(final List<Request> requestList) {

        HashMap<String,List<Request>> requestGroups = new HashMap<>();

        // For each request, add it to the map.
        for(Request request : requestList) {
            ListAttribute staffTypeAttribute = (ListAttribute) request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST).findAttributeByName("party_staff_type");
            String staffTypeDescription = staffTypeAttribute.getChoices().get(0).getName();
            List<Request> list = requestGroups.get(staffTypeDescription);
            if(list == null) {
                list = new ArrayList<>();
            }
            list.add(request);
            requestGroups.put(staffTypeDescription, list);
        }

        return requestGroups;
    }

}
