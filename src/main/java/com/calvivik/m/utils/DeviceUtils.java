package com.calvivik.m.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.calvivik.m.AppContext;
import com.calvivik.mobile.utils.android.CipherUtils;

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

    public static String getVersionName() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionCode() {
        Context context = AppContext.getContext();
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOsName() {
        return "android";
    }

    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) AppContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The key this device's stored product data is bound to (and the salt of its file names):
     * the MD5 of the Android id.
     */
    public static String getUniqueDeviceId() {
        return CipherUtils.hashName("device:" + getDeviceId());
    }

    /** The same device key, under the name ProductPaths and ProductDownloader use. */
    public static String getUniqueAdviceStr() {
        return getUniqueDeviceId();
    }

    /** The device's id sent with SOAP calls. */
    public static String getEquipmentId() {
        return getUniqueDeviceId();
    }

    /** The app's account at the UAC service (manifest meta-data UAC_ACCOUNT). */
    public static String getUacAccount() {
        return getMetaData(AppContext.getContext(), "UAC_ACCOUNT");
    }

    public static String getUacPassword() {
        return getMetaData(AppContext.getContext(), "UAC_PASSWORD");
    }
}
