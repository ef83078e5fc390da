/*
 * Checked base throwable whose message is kept in its own field and returned by getMessage.
 */
package com.velvotia.partytap.dataManager.throwable;

public class VelvotiaServerError extends Throwable {

    private String message;

    public VelvotiaServerError(String s) {
        super(s);
        message = s;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
