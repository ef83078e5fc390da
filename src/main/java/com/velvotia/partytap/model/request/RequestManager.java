/*
 * Keeps requests in three structures: a map from request id to Request, the available list and the
 * all-sessions list. The two list setters take the caller's list, sort it with RequestComparator
 * and also index its entries by id. addRequestToSessions updates a single entry in place or
 * appends it, and reSort restores order afterwards. Removal takes a request out of the map and the
 * available list only.
 */
package com.velvotia.partytap.model.request;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.event.RequestRefreshEvent;
import com.velvotia.partytap.model.user.User;
import com.velvotia.partytap.util.RequestComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maintains the full collection of requests that the user has interacted with. The collection may
 * be sorted or otherwise manipulated
 */
public class RequestManager {

    /**
     * Starts empty and is replaced wholesale by addAvailableRequests.
     */
    private List<Request> availableRequests = new ArrayList<>();
    /**
     * Null until addAllSessions or addRequestToSessions runs, so getAllSessions can return null
     * and reSort needs it set.
     */
    private List<Request> allSessions;

    /**
     * A later request with the same id replaces the earlier one.
     */
    private HashMap<Integer, Request> requests = new HashMap<>();
    /**
     * Looked up by user id in addRequest to swap in an already known User instance.
     */
    private Map<Integer, User> users = new HashMap<>();

    /**
     * The request is stored under its id even when no user swap happens.
     */
    public void addRequest(Request newRequest) {
        if(newRequest.getProvider() != null && users.containsKey(newRequest.getProvider().getId())) {
            newRequest.setProvider(users.get(newRequest.getProvider().getId()));
        }

        if(newRequest.getRequester() != null && users.containsKey(newRequest.getRequester().getId())) {
            newRequest.setProvider(users.get(newRequest.getRequester().getId()));
        }

        requests.put(newRequest.getRequestId(), newRequest);
    }

    public void addRequestToSessions(Request request){
        addRequest(request);
        if(allSessions == null){
            allSessions = new ArrayList<>();
        }
        boolean wasInAll = false;
        // An entry with a matching id is replaced at its position. A new request is appended at
        // the end without sorting, so call reSort when order matters.
        for (int i = 0; i < allSessions.size(); i++) {
            Request r = allSessions.get(i);
            if (request.getRequestId() == r.getRequestId()) {
                wasInAll = true;
                allSessions.set(i, request);
            }
        }

        if (!wasInAll){
            allSessions.add(request);

        }
    }

    public Request getRequest(int requestId) {
        return requests.get(requestId);
    }

    public void addRequests(List<Request> requests) {
        // Unlike addRequest, this does no user lookup. It only indexes by id.
        for (Request request : requests) {
            this.requests.put(request.getRequestId(), request);
        }
    }

    public void addAvailableRequests(List<Request> requests) {
        // Keeps the caller's list and sorts it in place, so the caller sees the new order and any
        // later removals.
        this.availableRequests = requests;
        Collections.sort(this.availableRequests, new RequestComparator());
        addRequests(requests);
    }

    public void addAllSessions(List<Request> requests) {
        this.allSessions = requests;
        Collections.sort(this.allSessions, new RequestComparator());
        addRequests(requests);
    }

    public List<Request> getAvailableRequests() {
        return availableRequests;
    }

    public List<Request> getAllSessions() {
        return allSessions;
    }

    /**
     * Removes a request from the internal data structures. Use when the request is done, resolved or end result we don't otherwise care about
     * it.
     */
    public void removeRequest(Request request) {
        // allSessions is left unchanged.
        requests.remove(request.getRequestId());
        removeRequestFromAvailable(request.getRequestId());
    }

    private void removeRequestFromAvailable(int requestId){
        for(Request request : availableRequests){
            if(request.getRequestId() == requestId){
                availableRequests.remove(request);
                // Stopping right after the remove matters, since advancing the for-each iterator
                // after a removal would throw ConcurrentModificationException.
                break;
            }
        }

    }

    private void dispatchRequestUpdatedEvent(int requestId) {
        // Posts a refresh event for the id on the application-wide bus.
        PartyTapApplication.getBus().post(new RequestRefreshEvent(requestId));
    }

	public void reSort(){
		Collections.sort(allSessions, new RequestComparator());
	}
}
