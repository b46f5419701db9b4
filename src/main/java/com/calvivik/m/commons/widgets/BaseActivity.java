package com.calvivik.m.commons.widgets;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen hosting list views that show their dialogs through its support fragment manager.
 */
public class BaseActivity extends AppCompatActivity {
}
