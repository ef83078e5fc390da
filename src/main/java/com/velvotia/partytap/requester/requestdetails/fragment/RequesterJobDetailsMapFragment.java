/*
 * Shows one party's sessions on a map: the party's own location, the live positions of assigned
 * providers, and a read-only grid of booking details. onActivityCreated takes this party's
 * sessions from the application's request manager and asks the child map fragment for its map. It
 * then starts a provider-location fetch that repeats every 30 seconds until onDestroy stops it.
 * Each response replaces locationList and redraws through displayLocations, which also rebuilds
 * the booking grid from the request given to setRequest. Drawing needs both the map and the
 * sessions, so it can start from either onMapReady or a location response.
 */
package com.velvotia.partytap.requester.requestdetails.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.GetProviderLocationsResponse;
import com.velvotia.partytap.dynamic.fragment.DynamicGridViewFragment;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.presenter.ReadOnlyDynamicFieldsPresenter;
import com.velvotia.partytap.manager.PartyRequestManager;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.VelvotiaLocationAttribute;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.util.PicassoMarker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RequesterJobDetailsMapFragment extends Fragment implements OnMapReadyCallback{

    private GoogleMap googleMap;
    /**
     * Set once populateRequestData has fitted the camera, so that path fits it only on its first
     * run.
     */
    private boolean initialLocationSet = false;

    /**
     * Starts as an empty list rather than null, so populateMap's check passes before any response;
     * each response replaces the whole list.
     */
    private List<VelvotiaLocation> locationList = new ArrayList<>();
    /**
     * Holds only this party's sessions once onActivityCreated narrows the full session list; both
     * drawing paths read the party's location from its first element.
     */
    private List<Request> requests;

    private SupportMapFragment mapFragment;

    private DynamicGridViewFragment bookingDetailsFragment;
    private ReadOnlyDynamicFieldsPresenter presenter;
    /**
     * Set through setRequest; its service-request attributes feed the booking grid.
     */
    private Request request;

    /**
     * Held so onDestroy can stop the periodic refresh.
     */
    private Subscription timerSubscribe = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast needs the layout's root to be a RelativeLayout; the FrameLayout params make it
        // fill the container in both directions.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.job_details_map_fragment, container, false);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must carry a party_id string, or no party can be picked.
        String partyId = getArguments().getString("party_id");
        requests = ((PartyTapApplication)getActivity().getApplication()).getRequestManager().getAllSessions();
        Map<String,List<Request>> groupedRequests = PartyRequestManager.groupRequestsByPartyIds(requests);

        // Later code needs this group to exist and be non-empty: getLocations iterates it and both
        // drawing paths read its first element.
        requests = groupedRequests.get(partyId);

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
        // getMapAsync returns at once; the map arrives later through onMapReady.
        mapFragment.getMapAsync(this);

        // Paired with the unregister in onDestroy.
        PartyTapApplication.getBus().register(this);
        // Fetches at once because the interval's first tick only comes after 30 seconds; observeOn
        // puts every tick's fetch on the main thread.
        getLocations(requests);

        // refresh provider locations every 30 seconds
        timerSubscribe = Observable.interval(30 , TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        getLocations(requests);
                    }
                });

    }
    /**
     * Collects provider ids, skipping 0 as no provider, and keeps duplicates: sessions with
     * providers 7, 0 and 7 send [7, 7]. With no ids, no request is made and locationList keeps its
     * previous contents.
     */
    private void getLocations(List<Request> requests){

        final List<Integer> providerIds = new ArrayList<>();
        for(Request request : requests){
            if(request.getProviderId() != 0)
                providerIds.add(request.getProviderId());
        }
        if(providerIds.size() != 0) {
            // Errors are only printed, so the markers from the last good response stay on the map
            // until a later tick succeeds.
            Server.getInstance().getProviderLocations(providerIds).subscribe(new Action1<GetProviderLocationsResponse>() {

                @Override
                public void call(GetProviderLocationsResponse response) {

                    // The whole list is replaced, and displayLocations clears the map first, so a
                    // provider missing from this response loses its marker.
                    locationList = response.getLocationList();
                    Log.d("getProviderLocations", "" + response.getMessage());
                    displayLocations();

                }
            }, Throwable::printStackTrace);
        }

    }
    @Override
    public void onDestroy(){
        PartyTapApplication.getBus().unregister(this);
        super.onDestroy();
        if(timerSubscribe != null)
        timerSubscribe.unsubscribe();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map and the first location response can arrive in either order. This path draws the
        // party's marker and grid at once; provider markers join when locations arrive.
        this.googleMap = googleMap;
        populateMap();
    }

    /**
     * Redraws everything from locationList; it returns quietly while the map is not ready, since
     * onMapReady will draw later.
     */
    private void displayLocations(){


        if(googleMap == null){
            return;
        }

        // Removes the previous refresh's markers before drawing the new set.
        googleMap.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();


        for(VelvotiaLocation location : locationList){
            // A latitude or longitude of exactly 0 is treated as no fix, so that point gets no
            // marker and does not stretch the bounds.
            if(location.getLatLng().latitude == 0 || location.getLatLng().longitude == 0){
                continue;
            }
            // Each session whose provider matches gets its own marker, so a provider serving two
            // of the party's sessions gets two markers at one point.
            for(Request request: requests){
                if(request.getProviderId() == location.getProviderId()){
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(location.getLatLng())
                            .draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.peopleonmap)));
                    marker.setTitle(request.getProvider().getFirst() + " " + request.getProvider().getLast());
                    PicassoMarker picassoMarker = new PicassoMarker(marker,getContext());
                    builder.include(marker.getPosition());
                    // Picasso loads the profile picture from the server's media endpoint plus the
                    // session's picture path into PicassoMarker as its target; until then the
                    // marker shows the default drawable.
                    Picasso.get().load(com.velvotia.partytap.dataManager.velvotiaServer.Server.getServerMediaEndpoint()+ request.getProfilePicturePath()).into(picassoMarker);
                }
            }

        }

        // The party's location is the "location" attribute in the first session's service-request
        // realm, cast to VelvotiaLocationAttribute; the other sessions are not consulted.
        VelvotiaLocationAttribute velvotiaLocationAttribute = (VelvotiaLocationAttribute) requests.get(0)
                .getAttributes()
                .getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST)
                .findAttributeByName("location");
        Marker myMarker = googleMap.addMarker(new MarkerOptions()
                .position(velvotiaLocationAttribute.getVelvotiaLocation().getLatLng()).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
        myMarker.setTitle(velvotiaLocationAttribute.getDisplayName());
        myMarker.showInfoWindow();
        // Including the party marker gives the bounds at least one point even when no provider has
        // a fix, which LatLngBounds.Builder.build needs.
        builder.include(myMarker.getPosition());

        // Fits all markers with 160 pixels of padding; this runs on every redraw, so the view is
        // re-fitted every 30 seconds.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 160);
        googleMap.moveCamera(cu);

        // The booking grid is rebuilt on every redraw.
        showBookingDetailsFragment();

    }
    /**
     * Reached from onMapReady: draws through displayLocations, then populateRequestData places
     * markers again and makes the one-time camera fit.
     */
    private void populateMap(){
        if(googleMap != null && locationList != null) {
            googleMap.clear();

            displayLocations();

            populateRequestData();
        }
    }
    /**
     * Places provider and party markers the same way as displayLocations, with the same skip and
     * matching rules, but does not clear the map first.
     */
    private void populateRequestData(){


        LatLngBounds.Builder builder = new LatLngBounds.Builder();


        for(VelvotiaLocation location : locationList){
            if(location.getLatLng().latitude == 0 || location.getLatLng().longitude == 0){
                continue;
            }
            for(Request request: requests){
                if(request.getProviderId() == location.getProviderId()){
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(location.getLatLng())
                            .draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.peopleonmap)));
                    marker.setTitle(request.getProvider().getFirst() + " " + request.getProvider().getLast());
                    PicassoMarker picassoMarker = new PicassoMarker(marker,getContext());
                    builder.include(marker.getPosition());
                    Picasso.get().load(com.velvotia.partytap.dataManager.velvotiaServer.Server.getServerMediaEndpoint()+ request.getProfilePicturePath()).into(picassoMarker);
                }
            }

        }

        VelvotiaLocationAttribute velvotiaLocationAttribute = (VelvotiaLocationAttribute) requests.get(0)
                .getAttributes()
                .getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST)
                .findAttributeByName("location");
        Marker myMarker = googleMap.addMarker(new MarkerOptions()
                .position(velvotiaLocationAttribute.getVelvotiaLocation().getLatLng()).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
        myMarker.setTitle(velvotiaLocationAttribute.getDisplayName());
        myMarker.showInfoWindow();
        builder.include(myMarker.getPosition());
        // Only the first run moves the camera; later runs keep whatever view is showing.
        if(!initialLocationSet) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 160);
            googleMap.moveCamera(cu);
            initialLocationSet = true;

        }
    }
    /**
     * Must be called before the first redraw, because showBookingDetailsFragment reads this
     * request's attributes.
     */
    public void setRequest(Request request){
        this.request = request;
    }
    private void showBookingDetailsFragment(){
        List<DynamicField> fields = request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST).getAsDynamicFields();

        List<DynamicField> readonlyFields = new ArrayList<>();

        for(DynamicField field: fields){
            // Every field is marked read-only before the filters below, including the ones then
            // skipped.
            field.setReadyOnly(true);
            // Party id, the two price fields and party type are left out of the grid; names are
            // compared case-insensitively.
            if(field.getName().equalsIgnoreCase("party_id")){
                continue;
            }
            if(field.getName().equalsIgnoreCase("price_pro_completed_bill_amount")){
                continue;
            }
            if(field.getName().equalsIgnoreCase("price_session_cost")){
                continue;
            }

            if(field.getName().equalsIgnoreCase("party_type")){
                continue;
            }
            readonlyFields.add(field);
        }


        // If the layout has no booking details fragment, the grid is not updated.
        bookingDetailsFragment = (DynamicGridViewFragment)getChildFragmentManager().findFragmentById(R.id.booking_details_dynamic_fragment);
        if(bookingDetailsFragment != null){

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Detaching before wiring the presenter and attaching after makes the fragment rebuild
            // its view with the new field list.
            transaction.detach(bookingDetailsFragment);
            presenter = new ReadOnlyDynamicFieldsPresenter(readonlyFields);

            presenter.setDateWidgetOnly(true);
            presenter.attachDynamicFragment(bookingDetailsFragment);
            transaction.attach(bookingDetailsFragment);

            // Allowing state loss lets a timer-driven redraw commit even after the activity has
            // saved its state, where a plain commit would throw.
            transaction.commitAllowingStateLoss() ;
        }
    }

}
