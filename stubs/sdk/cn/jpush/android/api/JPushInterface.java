/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no public registry
 * serves. It connects to no push service: init only logs. A push reaches the app as the SDK
 * delivers one, a broadcast with ACTION_MESSAGE_RECEIVED carrying the message's JSON extras in
 * EXTRA_EXTRA; whoever stands in for the push service sends it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
        Log.i("JPush", "init " + context.getPackageName());
    }
}
