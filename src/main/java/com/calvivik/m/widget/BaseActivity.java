package com.calvivik.m.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screens with their own top bar: {@link #init()} runs once the subclass's onCreate has set up the
 * content.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        init();
    }

    protected void init() {
    }
}
