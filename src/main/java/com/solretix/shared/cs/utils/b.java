package com.solretix.shared.cs.utils;

import android.util.Log;

/**
 * Log helper with one shared instance: a(tag, message) logs at debug level, b(tag, message) at
 * error level.
 */
public class b {

    private static final b INSTANCE = new b();

    private b() {
    }

    public static b a() {
        return INSTANCE;
    }

    public void a(String tag, String message) {
        Log.d(tag, message);
    }

    public void b(String tag, String message) {
        Log.e(tag, message);
    }
}
