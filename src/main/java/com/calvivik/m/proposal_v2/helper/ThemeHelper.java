/*
 * Thin wrappers over ContextCompat, so the proposal screens fetch drawables and colours by
 * resource id without checking the platform version themselves.
 */
package com.calvivik.m.proposal_v2.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * The proposal screens' colours and drawables.
 */
public class ThemeHelper {

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
