package com.calvivik.m.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.event.WaitDialogEvent;
import com.calvivik.m.fileExplore.event.FilePickEvent;
import com.calvivik.m.proposal_v2.widget.dialog.EBTProgressDialog;
import com.calvivik.m.utils.AppPaths;
import com.calvivik.m.utils.file.FileUtils;
import com.calvivik.m.utils.js.WebJsBridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;

/**
 * A web page: the extras web_type_title, web_type_link and web_type_hide_toolbar say which and how.
 * The page reaches the app through {@link WebJsBridge}, as window.{@value #JS_BRIDGE}.
 */
public class WebBaseActivity extends BaseActivity {
    public static final String JS_BRIDGE = "WebJsBridge";

    protected WebView webView;
    protected WebJsBridge jsBridge;
    private EBTProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        jsBridge = new WebJsBridge(this, webView);
        webView.addJavascriptInterface(jsBridge, JS_BRIDGE);
        jsBridge.registerEventBus();
        EventBus.getDefault().register(this);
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

    /** The page's title; called from the page's thread. */
    public void setTitle4Js(final String title) {
        runOnUiThread(() -> setTitle(title));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaitDialogEvent(WaitDialogEvent event) {
        if (waitDialog == null) {
            waitDialog = new EBTProgressDialog(this);
        }
        if (event.show) {
            waitDialog.show();
        } else {
            waitDialog.dismiss();
        }
    }

    /** The camera's (1111, 3333) and the gallery's (2222, 4444) pictures go to the bridge. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1111 || requestCode == 3333) {
            EventBus.getDefault().post(new FilePickEvent(1, null, requestCode));
        } else if ((requestCode == 2222 || requestCode == 4444) && data != null && data.getData() != null) {
            File file = pickedFile(data.getData());
            if (file != null) EventBus.getDefault().post(new FilePickEvent(0, file, requestCode));
        }
    }

    /** The gallery's picture as a file: itself, or a copy of its content. */
    private File pickedFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        File file = new File(AppPaths.TEMP_DIR, "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            return FileUtils.writeToFile(getContentResolver().openInputStream(uri), file.getPath()) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Back runs the page's own back (callNativeReturn, then setNativeTitle's), else goes back a page. */
    @Override
    public void onBackPressed() {
        Object methodName = jsBridge.getParams().get("methodName");
        Object backJs = jsBridge.getParams().get("titleUrl");
        if (methodName != null && !TextUtils.isEmpty(methodName.toString())) {
            webView.loadUrl("javascript:" + methodName + "()");
        } else if (backJs != null && !TextUtils.isEmpty(backJs.toString())) {
            webView.loadUrl("javascript:" + backJs);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        jsBridge.unregisterEventBus();
        EventBus.getDefault().unregister(this);
        if (waitDialog != null) waitDialog.dismiss();
        super.onDestroy();
    }
}
