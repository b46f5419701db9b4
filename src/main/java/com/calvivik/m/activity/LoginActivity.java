package com.calvivik.m.activity;

import android.os.Bundle;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.thirtylogin.ThirdLoginManager;
import com.calvivik.m.presenter.LoginPresenter;

/**
 * The login screen: sign in with a WeChat or QQ account.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        LoginPresenter presenter = new LoginPresenter(this);
        findViewById(R.id.login_wechat).setOnClickListener(v -> presenter.login(ThirdLoginManager.PLATFORM_WECHAT));
        findViewById(R.id.login_qq).setOnClickListener(v -> presenter.login(ThirdLoginManager.PLATFORM_QQ));
    }
}
