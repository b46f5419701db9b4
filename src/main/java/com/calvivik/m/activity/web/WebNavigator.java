package com.calvivik.m.activity.web;

import android.content.Context;
import android.content.Intent;

import com.calvivik.m.activity.WebBaseActivity;

/**
 * Opens a web page in WebBaseActivity.
 */
public class WebNavigator {

    public static void openWebPage(Context context, boolean hideToolbar, String title, String url,
                                   boolean share, boolean clearHistory) {
        Intent intent = new Intent(context, WebBaseActivity.class);
        intent.putExtra("web_type_title", title);
        intent.putExtra("web_type_link", url);
        intent.putExtra("web_type_hide_toolbar", hideToolbar);
        context.startActivity(intent);
    }
}
