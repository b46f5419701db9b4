/*
 * Reads and writes strings in the app's default shared preferences; getString gives null for a key
 * never stored, and putString saves asynchronously through apply.
 */
package com.calvivik.m.commons.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's default preferences.
 */
public class PreferenceUtils {

    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
