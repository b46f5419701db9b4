package com.calvivik.m.commons.buscomponent.thirtylogin.wechat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calvivik.m.AppContext;
import com.calvivik.m.commons.buscomponent.thirtylogin.ThirdLoginManager;
import com.calvivik.m.commons.buscomponent.thirtylogin.model.ShareContentWebpage;
import com.calvivik.m.commons.buscomponent.thirtylogin.model.ShareListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shares to WeChat: builds the request the WeChat app takes (scene 0 a chat, 1 the moments; title
 * and description cut to WeChat's limits) and hands it to the app, whose answer goes to the listener.
 */
public class WechatShareHelper {
    private static final int TITLE_LIMIT = 512;
    private static final int DESCRIPTION_LIMIT = 1024;

    private final Context context;

    public WechatShareHelper(Activity activity) {
        context = activity != null ? activity : AppContext.getContext();
    }

    public void share(ShareContentWebpage page, int scene, ShareListener listener) {
        Bundle req = request(scene, "webpage");
        req.putString("webpageUrl", page.url);
        req.putString("title", cut(page.title, TITLE_LIMIT));
        req.putString("description", cut(page.content, DESCRIPTION_LIMIT));
        req.putString("thumbUrl", page.imageUrl);
        send(req, listener);
    }

    /** Local pictures, with a text, to a chat (0) or the moments (1). */
    public void shareImages(String[] paths, String text, int scene, ShareListener listener) {
        Bundle req = request(scene, "images");
        req.putStringArrayList("imagePaths", new ArrayList<>(Arrays.asList(paths)));
        req.putString("description", cut(text, DESCRIPTION_LIMIT));
        send(req, listener);
    }

    private Bundle request(int scene, String type) {
        Bundle req = new Bundle();
        req.putString("appId", ThirdLoginManager.getInstance().getWechatAppId());
        req.putString("transaction", type + System.currentTimeMillis());
        req.putInt("scene", scene);
        req.putString("type", type);
        return req;
    }

    private void send(Bundle req, final ShareListener listener) {
        ThirdLoginManager.share(context, ThirdLoginManager.PLATFORM_WECHAT, req, listener);
    }

    private static String cut(String text, int limit) {
        return text != null && text.length() > limit ? text.substring(0, limit) : text;
    }
}
