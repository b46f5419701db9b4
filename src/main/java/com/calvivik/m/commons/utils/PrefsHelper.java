package com.calvivik.m.commons.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's default preferences.
 */
public class PrefsHelper {

    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
