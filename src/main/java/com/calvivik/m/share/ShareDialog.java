/*
 * A centered dialog of five share targets: copy link, QQ, QZone, Wechat and WechatMoments. Builder
 * fills one ShareContent, and build creates the dialog, stores that content and, if requested,
 * hands the dialog to the listener. onCreate inflates the layout, hides the targets named in the
 * platform list and wires the clicks. A click records a platform key, and dispatchShare routes it
 * to a per-platform method that packs the content for its helper, tags the listener and runs the
 * optional before-share callback.
 */
package com.calvivik.m.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.utils.ClipboardUtils;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.commons.buscomponent.thirtylogin.ThirdLoginManager;
import com.calvivik.m.commons.buscomponent.thirtylogin.model.ShareContentWebpage;
import com.calvivik.m.commons.buscomponent.thirtylogin.model.ShareListener;
import com.calvivik.m.commons.buscomponent.thirtylogin.qq.QqShareHelper;
import com.calvivik.m.commons.buscomponent.thirtylogin.wechat.WechatShareHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private ShareContent shareContent;
    private Button cancelButton;

    /**
     * Set only when the dialog is built from an Activity context. The QQ and QZone paths do
     * nothing without it, and copyLink passes it to the clipboard and toast helpers.
     */
    private Activity mActivity;

    private String mPlatform;

    private BeforeShareCallback beforeShareCallback;

    public interface BeforeShareCallback {
        void doBeforeShare();
    }

    /**
     * onCreate reads shareContent, so it must be set before the dialog is shown; Builder.build
     * does this.
     */
    protected ShareDialog(Context context) {
        super(context, R.style.dialog);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must exist before the window setup and view lookups, and
        // initView assigns cancelButton before bindCancelButton uses it.
        setContentView(R.layout.share_dialog);
        configureWindow();

        initView();
        bindCancelButton();
        // Both share SDKs are initialised in every new dialog's onCreate.
        registerPlatforms();

    }

    private void registerPlatforms() {
        ThirdLoginManager.getInstance().initQq("YOUR_QQ_APP_ID");
        ThirdLoginManager.getInstance().initWechat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    /**
     * Sizes the window to its content, removes the decor padding, centers the window and lets a
     * touch outside dismiss it.
     */
    public void configureWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        cancelButton = (Button) findViewById(R.id.share_dialog_label_cancel);

        // Each listed name hides the matching unit, compared ignoring case. For example, ["qq",
        // "COPY_LINK"] leaves only the QZone and two WeChat units. Unknown names are skipped, and
        // a null or empty list keeps all five visible.
        List<String> platforms = shareContent.platforms;
        if (platforms != null && platforms.size() > 0) {
            for (int i = 0; i < platforms.size(); i++) {
                String platform = platforms.get(i);

                if ("Wechat".equalsIgnoreCase(platform)) {//微信好友
                    findViewById(R.id.share_unit_wechat).setVisibility(View.GONE);
                } else if ("COPY_LINK".equalsIgnoreCase(platform)) {//复制链接
                    findViewById(R.id.share_unit_copy_link).setVisibility(View.GONE);
                } else if ("WechatMoments".equalsIgnoreCase(platform)) {//朋友圈
                    findViewById(R.id.share_unit_weichatfriends).setVisibility(View.GONE);
                } else if ("QQ".equalsIgnoreCase(platform)) {//QQ
                    findViewById(R.id.share_unit_qq).setVisibility(View.GONE);
                } else if ("QZone".equalsIgnoreCase(platform)) {//QQ空间
                    findViewById(R.id.share_unit_qzone).setVisibility(View.GONE);
                }
            }
        }

        // Listeners go on all five units, hidden ones included. A GONE view receives no taps, so
        // those listeners stay inert.
        findViewById(R.id.share_unit_wechat).setOnClickListener(this);
        findViewById(R.id.share_unit_copy_link).setOnClickListener(this);
        findViewById(R.id.share_unit_weichatfriends).setOnClickListener(this);
        findViewById(R.id.share_unit_qq).setOnClickListener(this);
        findViewById(R.id.share_unit_qzone).setOnClickListener(this);
    }

    private void bindCancelButton() {
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Cancel dismisses and returns before any dispatch, and unknown ids are ignored. Each unit
        // sets a key that dispatchShare then matches with exact case.
        switch (v.getId()) {
            case R.id.share_dialog_label_cancel:
                ShareDialog.this.dismiss();
                return;
            case R.id.share_unit_copy_link:
                mPlatform = "COPY_LINK";
                break;
            case R.id.share_unit_qq:
                mPlatform = "QQ";
                break;
            case R.id.share_unit_qzone:
                mPlatform = "QZone";
                break;
            case R.id.share_unit_wechat:
                mPlatform = "Wechat";
                break;
            case R.id.share_unit_weichatfriends:
                mPlatform = "WechatMoments";
                break;
            default:
                return;
        }
        dispatchShare(mPlatform, shareContent);
    }

    /**
     * 分享到QQ
     */
    private void shareQq(ShareContent sc) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", sc.title);
        params.putString("summary", sc.content);
        params.putString("targetUrl", sc.targetUrl);
        params.putString("imageUrl", sc.imageUrl);
        QqShareHelper qqShare = new QqShareHelper(mActivity);
        if (sc.listener != null) {
            sc.listener.setPlatform("QQ");
        }
        // Without an Activity nothing happens, not even the before-share callback, and the dialog
        // stays open.
        if (mActivity != null) {
            doBeforeShare();
            qqShare.shareToQq(params, sc.listener);
        }
    }

    /**
     * 分享到QQ空间
     */
    private void shareQZone(ShareContent sc) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", sc.title);
        params.putString("summary", sc.content);
        params.putString("targetUrl", sc.targetUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        // QZone takes the image as a one-element list under imageUrl instead of a single string; a
        // null imageUrl still adds one null entry.
        imageUrls.add(sc.imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        QqShareHelper qqShare = new QqShareHelper(mActivity);
        if (sc.listener != null) {
            sc.listener.setPlatform("QZone");
        }
        if (mActivity != null) {
            doBeforeShare();
            qqShare.shareToQzone(params, sc.listener);
        }
    }

    /**
     * Routes by exact key. A null content or an unknown key does nothing. Only copyLink dismisses
     * the dialog here.
     */
    private void dispatchShare(String platform, ShareContent sc) {
        if (sc != null) {
            if ("QQ".equals(platform)) {
                shareQq(sc);
            } else if ("COPY_LINK".equals(platform)) {
                copyLink(sc);
            } else if ("QZone".equals(platform)) {
                shareQZone(sc);
            } else if ("Wechat".equals(platform)) {
                shareWechat(sc);
            } else if ("WechatMoments".equals(platform)) {
                shareWechatMoments(sc);
            }
        }
    }

    private void copyLink(ShareContent sc) {
        if (sc == null) {
            return;
        }
        // Copies targetUrl, shows a toast and closes the dialog. The before-share callback is not
        // run when copying.
        String link = sc.targetUrl;
        ClipboardUtils.copy(mActivity, link);
        ToastUtils.show(mActivity, "链接已复制!");
        ShareDialog.this.dismiss();
    }

    /**
     * 分享到微信
     */
    private void shareWechat(ShareContent sc) {
        shareWeChat(sc, 0);
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareWechatMoments(ShareContent sc) {
        shareWeChat(sc, 1);
    }

    // shareType: 0 = WeChat session, 1 = WeChat moments
    private void shareWeChat(ShareContent sc, int shareType) {
        WechatShareHelper weChatUtil = new WechatShareHelper(mActivity);
        // Moments (type 1) always uses targetUrl. A session share (type 0) uses momentsUrl when it
        // is set and otherwise falls back to targetUrl. With targetUrl "a" and momentsUrl "b", a
        // session gets "b" and moments gets "a".
        String targetUrl = shareType == 1 ? sc.targetUrl : ((sc.momentsUrl == null) ? sc.targetUrl : sc.momentsUrl);
        if (sc.listener != null) {
            switch (shareType) {
                case 0:
                    sc.listener.setPlatform("Wechat");
                    break;
                case 1:
                    sc.listener.setPlatform("WechatMoments");
                    break;
            }
        }
        // Unlike the QQ paths, this runs even when mActivity is null, because the WeChat helper is
        // called regardless.
        doBeforeShare();
        weChatUtil.share(new ShareContentWebpage(sc.title, sc.content, targetUrl, sc.imageUrl), shareType, sc.listener);
    }

    /**
     * Called just before a QQ, QZone or WeChat share starts; it does nothing when no callback was
     * set.
     */
    public void doBeforeShare() {
        if (beforeShareCallback != null) {
            beforeShareCallback.doBeforeShare();
        }
    }

    private void setShareContent(ShareContent content) {
        this.shareContent = content;
    }

    private void bindDialog(ShareContent content) {
        // The dialog is passed to the listener only when enableDialog was called and a listener
        // exists.
        if (content != null && content.dialogEnabled && content.listener != null) {
            content.listener.setDialog(this);
        }
    }

    public void setBeforeShareCallback(BeforeShareCallback beforeShareCallback) {
        this.beforeShareCallback = beforeShareCallback;
    }


    /**
     * A plain holder filled by Builder and read by the dialog. Its platforms field lists the
     * targets to hide, not the ones to show.
     */
    private static class ShareContent {
        public Context context;

        public String title;//标题
        public String content;//分享内容的具体描述
        public String targetUrl;//分享超链接
        public String momentsUrl;//分享至微信好友时使用的超链接
        public String imageUrl;//分享图片的链接
        public List<String> platforms;
        public ShareListener listener;

        public boolean dialogEnabled;
    }


    public static class Builder {
        /**
         * One content object per Builder. Every dialog built from this Builder shares this same
         * instance, so later setter calls change what those dialogs use.
         */
        private final ShareContent content = new ShareContent();

        public Builder(Context context) {
            content.context = context;
        }

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setPlatforms(List<String> platforms) {
            content.platforms = platforms;
            return this;
        }

        public Builder setContent(String content) {
            this.content.content = content;
            return this;
        }


        public Builder setTargetUrl(String targetUrl) {
            content.targetUrl = targetUrl;
            return this;
        }

        public Builder setMomentsUrl(String momentsUrl) {
            content.momentsUrl = momentsUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            content.imageUrl = imageUrl;
            return this;
        }

        public Builder setListener(ShareListener listener) {
            content.listener = listener;
            return this;
        }

        public Builder enableDialog() {
            content.dialogEnabled = true;
            return this;
        }

        /**
         * Each call makes a new dialog over the same content. The context must be an Activity for
         * the QQ paths to run.
         */
        public ShareDialog build() {
            ShareDialog dialog = new ShareDialog(content.context);
            dialog.setShareContent(this.content);
            dialog.bindDialog(this.content);
            return dialog;
        }

    }

}
