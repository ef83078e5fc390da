package com.solretix.shared.cs.utils;

import android.util.Log;

/**
 * Log helper with one shared instance: debug(tag, message) logs at debug level, error(tag,
 * message) at error level.
 */
public class Logger {

    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }
}
