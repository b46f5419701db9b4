package com.calvivik.m.commons.buscomponent.thirtylogin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calvivik.m.commons.buscomponent.thirtylogin.model.ShareListener;

import socialapp.SocialApp;

/**
 * Sign-in with a WeChat or QQ account: hands over to that app and reports the account back.
 */
public class ThirdLoginManager {
    public static final String PLATFORM_WECHAT = "wechat";
    public static final String PLATFORM_QQ = "qq";

    private static final ThirdLoginManager INSTANCE = new ThirdLoginManager();

    public interface LoginListener {
        void onLoginSuccess(String platform, String openId, String nickname, String avatarUrl);

        void onLoginCancel(String platform);
    }

    private String qqAppId;
    private String wechatAppId;

    public static ThirdLoginManager getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, String platform, LoginListener listener) {
        SocialApp.signIn(activity, platform, new SocialApp.SignInCallback() {
            @Override
            public void onSignedIn(String openId, String nickname, String avatarUrl) {
                listener.onLoginSuccess(platform, openId, nickname, avatarUrl);
            }

            @Override
            public void onCancel() {
                listener.onLoginCancel(platform);
            }
        });
    }

    /** Hands a share request over to that app and reports its answer to the listener, if any. */
    public static void share(Context context, String platform, Bundle request, ShareListener listener) {
        SocialApp.share(context, platform, request, new SocialApp.ShareCallback() {
            @Override
            public void onComplete() {
                if (listener != null) listener.complete();
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.cancel();
            }

            @Override
            public void onError(String message) {
                if (listener != null) listener.error(message);
            }
        });
    }

    /** Registers the app with QQ; shares carry the id. */
    public void initQq(String appId) {
        qqAppId = appId;
    }

    /** Registers the app with WeChat; shares carry the id. */
    public void initWechat(String appId, String appSecret) {
        wechatAppId = appId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }
}
