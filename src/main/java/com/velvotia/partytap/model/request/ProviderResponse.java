/*
 * Records one provider's response to a request: the provider id, a response code and the
 * provider's position. The position is built as a LatLng from the latitude and longitude passed to
 * the constructor.
 */
package com.velvotia.partytap.model.request;

import com.google.android.gms.maps.model.LatLng;

public class ProviderResponse {
    private int id;
    private int response;
    private LatLng latLng;

    public ProviderResponse(int id, int response, double lat, double lon) {
        this.id = id;
        this.response = response;
        latLng = new LatLng(lat,lon);
    }

    public int getId() {
        return id;
    }

    public int getResponse() {
        return response;
    }

    public LatLng getLatLng(){
        return latLng;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    /**
     * Only response code 2 counts as inactive. Request.getAvailableProvidersCount counts the
     * entries for which this returns true.
     */
    public boolean isActive(){
        return response != 2;
    }
}
