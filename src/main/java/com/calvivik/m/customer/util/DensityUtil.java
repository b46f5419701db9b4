/*
 * Reads screen width in pixels and converts dp to pixels by density, rounding: 10 dp at density
 * 2.75 gives 28 px.
 */
package com.calvivik.m.customer.util;

import android.content.Context;

public class DensityUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
