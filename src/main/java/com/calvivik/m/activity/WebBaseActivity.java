package com.calvivik.m.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvivik.m.ApiProvider;

import okhttp3.HttpUrl;

/**
 * A web page: the extras web_type_title, web_type_link and web_type_hide_toolbar say which and how.
 */
public class WebBaseActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("web_type_title"));
        if (getIntent().getBooleanExtra("web_type_hide_toolbar", false) && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        String link = getIntent().getStringExtra("web_type_link");
        HttpUrl url = link == null ? null : HttpUrl.parse(link);
        if (link != null) {
            webView.loadUrl(url == null ? link : ApiProvider.toServer(url).toString());
        }
    }
}
