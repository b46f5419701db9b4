package com.calvivik.m.share;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.thirtylogin.model.ShareListener;
import com.calvivik.m.commons.buscomponent.thirtylogin.wechat.WechatShareHelper;
import com.calvivik.m.customer.util.ToastUtils;

/**
 * Share helpers for the web pages: platform names for the outcome toasts, pictures to WeChat, and
 * calling the page back.
 */
public class ShareHelper {

    /** The name a toast gives a platform ("Wechat", "wchat", "WechatMoments", "QQ", "QZone"). */
    public static String getPlatformName(String platform, Context context) {
        if ("Wechat".equalsIgnoreCase(platform) || "wchat".equalsIgnoreCase(platform)) return "微信";
        if ("WechatMoments".equalsIgnoreCase(platform)) return "朋友圈";
        if ("QQ".equalsIgnoreCase(platform)) return "QQ";
        if ("QZone".equalsIgnoreCase(platform)) return "QQ空间";
        return "";
    }

    /** Local pictures to WeChat (type 1 the moments, else a chat); the outcome is toasted. */
    public void shareImages(final Activity activity, int type, String[] paths, String text, String platform) {
        ShareListener listener = new ShareListener() {
            @Override
            public void onShareError(String platform, String error) {
                toast(platform, R.string.share_failed);
            }

            @Override
            public void onShareComplete(String platform) {
                toast(platform, R.string.share_completed);
            }

            @Override
            public void onShareCancel(String platform) {
                toast(platform, R.string.share_canceled);
            }

            private void toast(String platform, int outcome) {
                ToastUtils.show(activity, getPlatformName(platform, activity) + activity.getString(outcome));
            }
        };
        listener.setPlatform(platform);
        new WechatShareHelper(activity).shareImages(paths, text, type, listener);
    }

    /** Runs the page's function fn with params (JavaScript text, may be empty). */
    public void callJs(final WebView webView, String fn, String params) {
        final String js = "javascript:" + fn + "(" + (params == null ? "" : params) + ")";
        webView.post(() -> webView.loadUrl(js));
    }
}
