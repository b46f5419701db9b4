/*
 * Reads the active network from the connectivity service to tell whether the device is online and
 * whether it is on Wi-Fi or mobile, and turns a failed server call into a toast. getNetworkType
 * and isNetworkAvailable both treat a missing service, no active network or a network that is not
 * connected as offline. isWifi builds on getNetworkType.
 */
package com.calvivik.m.commons.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.util.ToastUtils;

import retrofit2.HttpException;

public class NetworkUtils {

    public enum NetworkType {NONE, MOBILE, WIFI}

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetworkType.NONE;
        // Any connected type other than Wi-Fi counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == NetworkType.WIFI;
    }

    /**
     * Tells the user why a call failed: the server's status, or no network.
     */
    public static void handleError(Context context, Throwable throwable) {
        // An HTTP error shows its status code, so a 500 appears in the toast as 服务器异常(500); any
        // other throwable is reported with the network-failure string.
        if (throwable instanceof HttpException) {
            ToastUtils.showToast("服务器异常(" + ((HttpException) throwable).code() + ")");
        } else {
            ToastUtils.showToast(context.getString(R.string.network_fail));
        }
    }
}
