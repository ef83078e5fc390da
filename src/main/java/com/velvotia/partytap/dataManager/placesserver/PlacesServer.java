/*
 * Serves address search from a places web service: autocomplete for typed text, then details for a
 * chosen suggestion. One lazily built instance holds the Retrofit proxy and the API key read from
 * resources; each call adds the key as a query parameter and subscribes on the io scheduler.
 */
package com.velvotia.partytap.dataManager.placesserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.model.placesearch.Place;
import com.velvotia.partytap.model.placesearch.PlaceDetailsResult;
import com.velvotia.partytap.model.placesearch.PlaceSearchResult;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The places web service behind the address search.
 */
public class PlacesServer implements PlacesServerInterface {

    /**
     * Built on the first getPlacesServer call and kept for the life of the process.
     */
    private static PlacesServer placesServer;

    private final PlacesApi placesApi;
    private final String key;

    interface PlacesApi {

        @GET("autocomplete/json")
        Observable<PlaceSearchResult> autocomplete(@Query("input") String input, @Query("key") String key);

        @GET("details/json")
        Observable<PlaceDetailsResult> details(@Query("placeid") String placeId, @Query("key") String key);
    }

    private PlacesServer() {
        key = PartyTapApplication.getContext().getString(R.string.google_api_key);
        // The underscore naming policy maps JSON keys to camelCase fields, for example place_id
        // fills placeId.
        placesApi = new Retrofit.Builder()
                .baseUrl(PartyTapApplication.getContext().getString(R.string.places_endpoint))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()))
                .build()
                .create(PlacesApi.class);
    }

    public static PlacesServerInterface getPlacesServer() {
        if (placesServer == null) {
            placesServer = new PlacesServer();
        }
        return placesServer;
    }

    @Override
    public Observable<PlaceSearchResult> submitPlaceQuery(String query) {
        // subscribeOn moves the request off the caller's thread; results arrive on an io thread
        // unless the caller adds observeOn.
        return placesApi.autocomplete(query, key).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<PlaceDetailsResult> getPlaceDetails(Place place) {
        // Only the chosen place's id is sent.
        return placesApi.details(place.getPlaceId(), key).subscribeOn(Schedulers.io());
    }
}
