/*
 * Starts the given screen through an explicit intent from the context, copying extras into it only
 * when a bundle is passed.
 */
package com.calvivik.m.commons.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a screen with extras.
 */
public class ActivityNavigator {

    public static void startActivity(Context context, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
