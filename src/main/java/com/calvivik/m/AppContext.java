package com.calvivik.m;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calvivik.m.activity.WebBaseActivity;
import com.calvivik.m.data.bean.UserInfo;
import com.calvivik.m.utils.netstatus.NetStateReceiver;
import com.google.gson.Gson;

/**
 * The application: the app-wide context and the logged-in user, kept in preferences.
 */
public class AppContext extends Application {
    private static final String LOGIN_PREFS = "login";
    private static final String KEY_USER_INFO = "user_info";
    private static final String REGISTER_COMPANY_URL = "http://h5.example/company/register";

    private static AppContext instance;
    private static UserInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userInfo = null;
        NetStateReceiver.register(this);
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The saved login; an empty UserInfo when nobody is logged in, never null.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            String json = loginPrefs(instance).getString(KEY_USER_INFO, null);
            userInfo = json == null ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
        }
        return userInfo;
    }

    /** The time the app goes by, in milliseconds. */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
        loginPrefs(instance).edit().putString(KEY_USER_INFO, new Gson().toJson(info)).apply();
    }

    public static void clearLoginInfo(Context context) {
        userInfo = null;
        loginPrefs(context).edit().remove(KEY_USER_INFO).apply();
    }

    public static void logout(Activity activity) {
        clearLoginInfo(activity);
    }

    /**
     * Opens the server's page where an agent registers to an insurer.
     */
    public static void startRegisterCompany(Activity activity) {
        Intent intent = new Intent(activity, WebBaseActivity.class);
        intent.putExtra("web_type_title", "注册公司");
        intent.putExtra("web_type_link", REGISTER_COMPANY_URL);
        activity.startActivity(intent);
    }

    private static SharedPreferences loginPrefs(Context context) {
        return context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
    }
}
