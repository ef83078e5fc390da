/*
 * Adds an Accept header of application/json to every request passing through, replacing any Accept
 * value already set, then hands it on down the chain.
 */
package com.velvotia.partytap.dataManager.velvotiaServer;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the headers that every backend call carries.
 */
public class VelvotiaHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("Accept", "application/json")
                .build());
    }
}
