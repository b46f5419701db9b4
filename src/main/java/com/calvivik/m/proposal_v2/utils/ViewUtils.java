package com.calvivik.m.proposal_v2.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers of the proposal screens.
 */
public class ViewUtils {

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
