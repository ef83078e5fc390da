/*
 * Declares one Retrofit call: a POST of a JSON body to "members" under the mailchimp_endpoint
 * resource, with the Authorization header value supplied by the caller.
 */
package com.velvotia.partytap.dataManager.mailchimp;

import com.google.gson.JsonObject;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * MailChimp's list API; the endpoint setting names the list.
 */
public interface MailChimpInterface {

    /**
     * Built when the interface is first initialised, so the application context must exist by
     * then; Retrofit rejects a base URL without a trailing "/".
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(PartyTapApplication.getContext().getString(R.string.mailchimp_endpoint))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    @POST("members")
    Observable<VelvotiaBaseResponse> subscribeUser(@Header("Authorization") String basicAuth, @Body JsonObject body);
}
