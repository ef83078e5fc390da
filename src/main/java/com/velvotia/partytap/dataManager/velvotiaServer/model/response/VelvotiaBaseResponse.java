package com.velvotia.partytap.dataManager.velvotiaServer.model.response;

/**
 * The envelope of every backend answer: success and message, and the card check's result when a
 * Braintree nonce was sent.
 */
public class VelvotiaBaseResponse {

    boolean success;
    String message;
    boolean braintreeSuccess;
    String braintreeMessage;

    public VelvotiaBaseResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isBraintreeSuccess() {
        return braintreeSuccess;
    }

    public String getBraintreeMessage() {
        return braintreeMessage;
    }
}
