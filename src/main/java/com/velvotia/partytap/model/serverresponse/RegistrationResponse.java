/*
 * Holds the token from a registration reply: setToken stores it and getAuthToken returns it.
 */
package com.velvotia.partytap.model.serverresponse;

public class RegistrationResponse {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthToken() {
        return token;
    }
}
