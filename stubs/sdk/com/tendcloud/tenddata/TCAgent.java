/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which no public
 * registry serves. It sends nothing anywhere: it writes what the app reports to the log.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    /**
     * Reads the channel from the manifest meta-data TD_CHANNEL_ID, as the SDK does.
     */
    public static void init(Context context) {
        String channel = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            channel = metaData == null ? null : metaData.getString("TD_CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Log.i(TAG, "init, channel " + channel);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + ", label " + label);
    }
}
