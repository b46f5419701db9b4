package com.calvivik.m.activity;

import android.os.Bundle;

import com.calvivik.cibaobao.R;

/**
 * The login screen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
