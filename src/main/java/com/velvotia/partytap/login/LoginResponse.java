/*
 * Holds the result of a login: user id and type, auth token, success flag and message, a status
 * code and Braintree client token settings. It works through plain getters and setters with no
 * logic of their own.
 */
package com.velvotia.partytap.login;

public class LoginResponse {

    private int userId;
    private int userType;
    private String authToken;
    private boolean success;
    private String message;
    private String braintreeClientToken;
    /**
     * Kept separately from success; the class never checks one against the other.
     */
    private int status;

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }

    public String getBraintreeClientToken() {return braintreeClientToken;}

    public void setUseBraintree(boolean useBraintree) {
        this.useBraintree = useBraintree;
    }

    /**
     * Has only a setter; nothing in this class reads it back.
     */
    private boolean useBraintree;

    public void setBraintreeClientToken(String braintreeClientToken) {
        this.braintreeClientToken = braintreeClientToken;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
