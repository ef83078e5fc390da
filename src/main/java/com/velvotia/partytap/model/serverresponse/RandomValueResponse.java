/*
 * Immutable holder for a server reply that carries a success flag, a message and a random value
 * string. All three are set once in the constructor and are only read after that.
 */
package com.velvotia.partytap.model.serverresponse;

public class RandomValueResponse {

    private boolean success;
    private String message;
    private String random_value;


    public RandomValueResponse(boolean success, String message, String random_value) {
        this.success = success;
        this.message = message;
        this.random_value = random_value;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getRandomValue() {
        return random_value;
    }

}
