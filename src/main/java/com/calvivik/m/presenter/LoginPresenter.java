/*
 * Runs the third-party sign-in. login hands the platform to ThirdLoginManager with this presenter
 * as the listener. On success, the openId, nickname and avatar go to the server's third-party
 * login, and the returned UserInfo picks the next screen. A null UserInfo shows an account error,
 * one without a phone opens BindPhoneActivity, and one with a phone is saved before MainActivity
 * opens. Request failures go to NetworkUtils.handleError.
 */
package com.calvivik.m.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.AppContext;
import com.calvivik.m.activity.BindPhoneActivity;
import com.calvivik.m.activity.MainActivity;
import com.calvivik.m.commons.buscomponent.thirtylogin.ThirdLoginManager;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.data.bean.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Logs in with a third-party account. An account with a bound phone goes to the home page; one
 * without goes to BindPhoneActivity first.
 */
public class LoginPresenter implements ThirdLoginManager.LoginListener {
    private final Activity activity;

    public LoginPresenter(Activity activity) {
        this.activity = activity;
    }

    public void login(String platform) {
        ThirdLoginManager.getInstance().login(activity, platform, this);
    }

    @Override
    public void onLoginSuccess(String platform, String openId, String nickname, String avatarUrl) {
        // The request runs on the io scheduler, and its result is handled on the main thread,
        // where activities are started and toasts shown.
        ApiProvider.getApi().getThirtyLogin(BindPhoneActivity.buildLoginParam(openId, platform, nickname, avatarUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    UserInfo userInfo = result.getData();
                    if (userInfo == null) {
                        ToastUtils.showAccountError(result);
                    } else if (TextUtils.isEmpty(userInfo.getPhone())) {
                        Intent intent = new Intent(activity, BindPhoneActivity.class);
                        // BindPhoneActivity gets MODE 0 and this class's canonical name as FROM.
                        // It also gets the returned access token and the platform account's id,
                        // type, nickname and avatar.
                        intent.putExtra("MODE", 0);
                        intent.putExtra("FROM", LoginPresenter.class.getCanonicalName());
                        intent.putExtra("THIRD_PARTY_TOKEN", userInfo.getAccessToken());
                        intent.putExtra("THIRD_PARTY_ID", openId);
                        intent.putExtra("THIRD_PARTY_TYPE", platform);
                        intent.putExtra("THIRD_PARTY_USER_NAME", nickname);
                        intent.putExtra("THIRD_PARTY_IMAGE_URL", avatarUrl);
                        activity.startActivity(intent);
                    } else {
                        openHomePage(activity, userInfo);
                    }
                }, throwable -> NetworkUtils.handleError(activity, throwable));
    }

    @Override
    public void onLoginCancel(String platform) {
        // A cancel only shows a toast and starts nothing.
        ToastUtils.showToast("已取消登录");
    }

    /**
     * Saves the login and opens the home page in a new task.
     */
    public static void openHomePage(Activity activity, UserInfo userInfo) {
        AppContext.setUserInfo(userInfo);
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the current task, so going back from the home
        // page does not reach the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
