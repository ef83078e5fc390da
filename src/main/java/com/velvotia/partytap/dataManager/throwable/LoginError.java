/*
 * Throwable for login failures; carries the message text passed in.
 */
package com.velvotia.partytap.dataManager.throwable;

public class LoginError extends VelvotiaServerError {

    public LoginError(String s) {
        super(s);
    }
}
