package com.calvivik.m.activity;

import android.content.Intent;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ServerRule;

/** Logs an agent in through the login screen, for tests in other packages. */
public class LoginActivityTestAccess {

    public static Intent loginWith(ServerRule server, String openId) throws InterruptedException {
        return LoginActivityTest.loginWith(server, openId, openId.startsWith("qq") ? R.id.login_qq : R.id.login_wechat);
    }
}
