/*
 * Sends lines to Android's log at error, debug or info level under one shared tag; String.valueOf
 * makes a null message print as the text null.
 */
package com.calvivik.m.commons.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "EBT";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * The throwable is passed along so its stack trace is logged too.
     */
    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void d(Throwable throwable) {
        Log.d(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
