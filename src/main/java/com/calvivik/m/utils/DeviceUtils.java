package com.calvivik.m.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {

    /**
     * A meta-data value of the application element in the manifest, or null.
     */
    public static String getMetaData(Context context, String key) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
