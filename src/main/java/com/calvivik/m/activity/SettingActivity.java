package com.calvivik.m.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calvivik.cibaobao.R;

/**
 * Settings: change the bound phone, send feedback.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_change_phone).setOnClickListener(v -> startActivity(new Intent(this, BindPhoneActivity.class)
                .putExtra("MODE", 1)
                .putExtra("FROM", SettingActivity.class.getCanonicalName())));
        findViewById(R.id.setting_feedback).setOnClickListener(v -> startActivity(new Intent(this, FeedbackActivity.class)));
    }
}
