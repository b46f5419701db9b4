package com.calvivik.m.utils;

import android.content.Context;

import com.calvivik.m.jpush.JPushUtil;
import com.tendcloud.tenddata.TCAgent;

/**
 * What the app starts once the launch permissions are granted.
 */
public class AppInitializer {

    public static void init(Context context) {
        TCAgent.init(context);
        JPushUtil.init(context);
    }
}
