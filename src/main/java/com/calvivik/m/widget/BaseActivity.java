package com.calvivik.m.widget;

import android.support.v7.app.AppCompatActivity;

/**
 * Screens with their own top bar: {@link #init()} runs once the subclass's onCreate has set up the
 * content, before the fragments that a saved state brings back make their views.
 */
public class BaseActivity extends AppCompatActivity {
    private boolean initialised;

    @Override
    protected void onStart() {
        if (!initialised) {
            initialised = true;
            init();
        }
        super.onStart();
    }

    protected void init() {
    }
}
