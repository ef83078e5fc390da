/*
 * Throwable for registration failures; carries the message text passed in, unchanged.
 */
package com.velvotia.partytap.dataManager.throwable;

public class RegistrationError extends VelvotiaServerError {

    public RegistrationError(String s) {
        super(s);
    }
}
