/*
 * init starts the JPush SDK and registers a receiver for custom-message broadcasts. Each
 * broadcast's extra JSON is parsed into a JPushResult and handed to every listener. The listeners
 * sit in one static list shared by all callers.
 */
package com.calvivik.m.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calvivik.m.commons.utils.Logger;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts JPush and hands each push message to the screens listening for it.
 */
public class JPushUtil {

    public interface OnJPushReceivedListener {
        void onJPushReceived(JPushResult result);
    }

    /**
     * Copy-on-write, so a listener registering or unregistering during delivery does not break the
     * loop that is running.
     */
    private static final List<OnJPushReceivedListener> listeners = new CopyOnWriteArrayList<>();

    public static void init(Context context) {
        JPushInterface.init(context);
        // Each call to init registers another receiver, so calling it twice delivers every message
        // twice.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When the extra is missing, Gson returns null and listeners receive that null.
                JPushResult result = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), JPushResult.class);
                Logger.i("push " + intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                for (OnJPushReceivedListener listener : listeners) {
                    listener.onJPushReceived(result);
                }
            }
        }, new IntentFilter(JPushInterface.ACTION_MESSAGE_RECEIVED));
    }

    public static void registerJPushReceivedListener(OnJPushReceivedListener listener) {
        // Duplicates are not filtered: a listener added twice is called twice per push.
        listeners.add(listener);
    }

    public static void unregisterJPushReceivedListener(OnJPushReceivedListener listener) {
        listeners.remove(listener);
    }
}
