/*
 * Opens ShareDialog on a plain activity with a listener that writes each callback into outcome as
 * "kind:platform". Taps a platform unit and checks the callback text, the Bundle
 * SocialApp.lastShare kept for that app, and that the dialog closed. The server setting
 * SHARE_RESULT picks the answer the share gets. Copy link must put the target URL on the clipboard
 * and toast.
 */
package com.calvivik.m.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ServerRule;
import com.calvivik.m.commons.buscomponent.thirtylogin.model.ShareListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import socialapp.SocialApp;

/** The share panel hands shares to the WeChat/QQ apps and reports their answer; copy link. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder outcome = new StringBuilder();

    /**
     * Each name in hidden goes to setPlatforms, whose units the dialog then hides; with no names
     * every unit stays visible.
     */
    private ShareDialog open(String... hidden) {
        ShareDialog dialog = new ShareDialog.Builder(activity).setTitle("保单签约").setContent("请查看保单")
                .setTargetUrl("http://h5.example/sign/7").setImageUrl("http://img.example/7.png")
                .setPlatforms(Arrays.asList(hidden)).enableDialog()
                .setListener(new ShareListener() {
                    @Override
                    public void onShareError(String platform, String error) {
                        // Appending rather than setting makes an extra or second callback show up
                        // in the asserted string.
                        outcome.append("error:").append(platform);
                    }

                    @Override
                    public void onShareComplete(String platform) {
                        outcome.append("complete:").append(platform);
                    }

                    @Override
                    public void onShareCancel(String platform) {
                        outcome.append("cancel:").append(platform);
                    }
                }).build();
        dialog.show();
        return dialog;
    }

    private static void tap(ShareDialog dialog, int unit) {
        dialog.findViewById(unit).performClick();
        // Runs the work the click posted to the main looper, so the listener has fired before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharesReportWhatTheAppAnswers() {
        ShareDialog dialog = open("COPY_LINK", "QZone");
        assertEquals(View.GONE, dialog.findViewById(R.id.share_unit_copy_link).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.share_unit_qzone).getVisibility());
        tap(dialog, R.id.share_unit_wechat);
        assertEquals("complete:Wechat", outcome.toString());
        assertFalse(dialog.isShowing());
        // lastShare keeps the last Bundle sent per app key, here what the WeChat unit handed over.
        Bundle sent = SocialApp.lastShare.get("wechat");
        assertEquals("http://h5.example/sign/7", sent.getString("webpageUrl"));
        assertEquals("保单签约", sent.getString("title"));
        // Scene 0 for a share from the dialog's WeChat unit; the image share below, called with 1,
        // records scene 1.
        assertEquals(0, sent.getInt("scene"));

        server.setting("SHARE_RESULT", "cancel");
        // Cleared so the next assert sees only the QQ callback.
        outcome.setLength(0);
        tap(open(), R.id.share_unit_qq);
        assertEquals("cancel:QQ", outcome.toString());

        server.setting("SHARE_RESULT", "error");
        // "wchat" is the platform string passed as it stands; the error answer shows only as a
        // toast here.
        new ShareHelper().shareImages(activity, 1, new String[]{"/sdcard/a.png"}, "", "wchat");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SocialApp.lastShare.get("wechat").getInt("scene"));
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        // No hidden names, so the copy-link unit is visible and can be tapped.
        ShareDialog dialog = open();
        tap(dialog, R.id.share_unit_copy_link);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://h5.example/sign/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
