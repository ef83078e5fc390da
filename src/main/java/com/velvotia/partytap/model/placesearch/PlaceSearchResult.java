/*
 * Wraps the list of Place predictions from a place search.
 */
package com.velvotia.partytap.model.placesearch;

import java.util.List;

public class PlaceSearchResult {

    List<Place> predictions;

    public List<Place> getPredictions() {
        return predictions;
    }
}
