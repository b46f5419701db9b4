/*
 * Turns the system's connectivity broadcasts into EventBus events: register subscribes a new
 * receiver to them, and onReceive posts one NetChangedEvent per broadcast.
 */
package com.calvivik.m.utils.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.calvivik.m.commons.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a NetChangedEvent on every connectivity change.
 */
public class NetStateReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new NetStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is asked of NetworkUtils at that moment rather than read from the broadcast's
        // extras.
        EventBus.getDefault().post(new NetChangedEvent(NetworkUtils.isNetworkAvailable(context)));
    }
}
