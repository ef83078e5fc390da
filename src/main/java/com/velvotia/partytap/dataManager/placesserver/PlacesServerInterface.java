package com.velvotia.partytap.dataManager.placesserver;

import com.velvotia.partytap.model.placesearch.Place;
import com.velvotia.partytap.model.placesearch.PlaceDetailsResult;
import com.velvotia.partytap.model.placesearch.PlaceSearchResult;

import rx.Observable;

/**
 * Address search: suggestions for typed text, then the details of the chosen one.
 */
public interface PlacesServerInterface {

    Observable<PlaceSearchResult> submitPlaceQuery(String query);

    Observable<PlaceDetailsResult> getPlaceDetails(Place place);
}
