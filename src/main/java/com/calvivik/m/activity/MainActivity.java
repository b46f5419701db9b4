package com.calvivik.m.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calvivik.cibaobao.R;

/**
 * The main screen a logged-in agent reaches.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
    }
}
