package com.calvivik.m.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers for a screen that is going away.
 */
public class ActivityHelper {

    /** Lets go of the soft keyboard held for the view (null: the screen's focused view). */
    public static void release(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        View focused = view != null ? view : activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused != null && manager != null) {
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
