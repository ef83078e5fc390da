/*
 * Wraps a single PlaceDetails under the "result" field.
 */
package com.velvotia.partytap.model.placesearch;

public class PlaceDetailsResult {

    PlaceDetails result;

    public PlaceDetails getResult() {
        return result;
    }
}
