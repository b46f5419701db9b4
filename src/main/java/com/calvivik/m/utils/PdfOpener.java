package com.calvivik.m.utils;

import android.app.Activity;

import com.calvivik.m.activity.web.WebNavigator;

/**
 * Opens a PDF's URL in the web screen under its title.
 */
public class PdfOpener {
    private final Activity activity;

    public PdfOpener(Activity activity, Object unused) {
        this.activity = activity;
    }

    public void open(String url, String title) {
        WebNavigator.openWebPage(activity, false, title, url, false, false);
    }
}
