package com.calvivik.m.commons.buscomponent.thirtylogin.qq;

import android.app.Activity;
import android.os.Bundle;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.thirtylogin.ThirdLoginManager;
import com.calvivik.m.commons.buscomponent.thirtylogin.model.ShareListener;

/**
 * Shares to QQ or QZone: adds the app's id and name to the share parameters and hands them to the
 * QQ app, whose answer goes to the listener.
 */
public class QqShareHelper {
    private final Activity activity;

    public QqShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareToQq(Bundle params, ShareListener listener) {
        send("qq", params, listener);
    }

    public void shareToQzone(Bundle params, ShareListener listener) {
        send("qzone", params, listener);
    }

    private void send(String target, Bundle params, final ShareListener listener) {
        params.putString("appId", ThirdLoginManager.getInstance().getQqAppId());
        params.putString("appName", activity.getString(R.string.app_name));
        params.putString("target", target);
        ThirdLoginManager.share(activity, ThirdLoginManager.PLATFORM_QQ, params, listener);
    }
}
