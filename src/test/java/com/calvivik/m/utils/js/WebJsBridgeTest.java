/*
 * Opens WebBaseActivity with a link and takes the WebJsBridge the WebView holds under JS_BRIDGE,
 * then calls its methods as a page would. It covers the agent's token, id and app environment,
 * plus title and close. It also covers gallery upload answered through a javascript: URL, share
 * callbacks that mark a policy shared on the server, platforms hidden by shareAdvance, and course
 * downloads read back through the bridge. Results are read from the WebView's last loaded URL
 * after idling the main looper.
 */
package com.calvivik.m.utils.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.AppContext;
import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.activity.WebBaseActivity;
import com.calvivik.m.cloud.ActCloudCache;
import com.calvivik.m.cloud.downloader.DownloadService;
import com.calvivik.m.cloud.downloader.callback.DownloadManager;
import com.calvivik.m.utils.AppPaths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** A page in WebBaseActivity calls the bridge the WebView holds (also its course cache and share calls). */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {
    @Rule
    public ServerRule server = new ServerRule();

    private WebBaseActivity screen;

    /**
     * Each call builds a new activity and replaces screen, so webView() and lastUrl() always refer
     * to the latest one.
     */
    private WebJsBridge open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBaseActivity.class)
                .putExtra("web_type_title", "签约").putExtra("web_type_link", link);
        screen = Robolectric.buildActivity(WebBaseActivity.class, intent).setup().get();
        return (WebJsBridge) shadowOf(webView()).getJavascriptInterface(WebBaseActivity.JS_BRIDGE);
    }

    private WebView webView() {
        // The WebView is the only direct child of the content view.
        return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String lastUrl() {
        // Idles first, so a URL load posted by a background callback has already been applied.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView()).getLastLoadedUrl();
    }

    @Test
    public void pageReadsTheAgentAndControlsTitleAndClose() throws Exception {
        // Before logging in, the bridge has no token to give.
        assertNull(open("http://h5.example/policy/sign?policyId=7").getToken());

        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        WebJsBridge bridge = open("http://h5.example/policy/sign?policyId=7");
        // The link's host is swapped for the server's local address and port, keeping path and
        // query.
        assertEquals("http://127.0.0.1:" + server.server.port() + "/policy/sign?policyId=7", lastUrl());
        String token = AppContext.getUserInfo().getAccessToken();
        assertNotNull(token);
        // getToken returns JSON whose token field is the logged-in user's access token.
        assertEquals(token, new JSONObject(bridge.getToken()).getString("token"));
        assertEquals("{\"agentId\":\"1001\"}", bridge.getAgentId());
        JSONObject env = new JSONObject(bridge.getGlobalEnv());
        assertEquals("zyj|1|1.0.0|official|android", env.getString("app_id") + "|" + env.getString("app_version") + "|"
                + env.getString("app_version_name") + "|" + env.getString("app_source") + "|" + env.getString("app_os"));

        bridge.setNativeTitle("保单详情");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保单详情", screen.getTitle().toString());
        // closeWebview finishes the activity; the title passed is not checked.
        bridge.closeWebview("保单详情");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void uploadImgFromTheGalleryCallsThePageWithTheStoredUrl() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        WebJsBridge bridge = open("http://h5.example/policy/sign?policyId=7");
        bridge.uploadImg("{\"ossBucketName\":\"casres\",\"ossDiskPath\":\"proposal/\",\"identify\":\"tap1\",\"cbUploadImg\":\"onUploaded\"}");
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 of the bottom sheet is the gallery option.
        sheet.getChildAt(1).performClick(); // 图库
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick must use request code 2222, the code the activity's result handling expects for
        // this upload.
        assertEquals(2222, pick.requestCode);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload is done when the page's named callback, cbUploadImg, is loaded as a
        // javascript: URL.
        server.waitFor(() -> lastUrl().startsWith("javascript:onUploaded("));
        // Strips "javascript:onUploaded(" and the closing ")" to leave the JSON argument.
        String json = lastUrl().substring("javascript:onUploaded(".length(), lastUrl().length() - 1);
        JSONObject result = new JSONObject(json);
        assertEquals("tap1", result.getString("identify"));
        // The download URL carries the bucket and disk path URL-encoded, "casres/proposal/"
        // becoming "casres%2Fproposal%2F".
        assertTrue(result.getJSONObject("data").getString("downLoadUrl").contains("casres%2Fproposal%2F"));
    }

    @Test
    public void shareCallBackMarksTheSigningSharedUnlessThePolicyIdIsEmpty() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        WebJsBridge bridge = open("http://h5.example/policy/sign?policyId=7");
        bridge.shareCallBack("{\"url\":\"http://h5.example/policy/sign?policyId=7\",\"title\":\"保单签约\",\"cbTag\":\"shareSigning\","
                + "\"policyId\":\"\",\"redirectUrl\":\"closeWebview\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_unit_wechat).performClick();
        // Gives a server call time to arrive, so the false result below shows none was made.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // With an empty policyId the "closeWebview" redirect is not acted on either.
        assertFalse(screen.isFinishing());
        assertFalse(server.server.policyShared(7));

        String redirect = "http://h5.example/policy/sign?policyId=7&shared=1";
        bridge.shareCallBack("{\"url\":\"http://h5.example/policy/sign?policyId=7\",\"title\":\"保单签约\",\"cbTag\":\"shareSigning\","
                + "\"policyId\":\"7\",\"redirectUrl\":\"" + redirect + "\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_unit_wechat).performClick();
        // With policyId 7 the redirect URL is loaded into the WebView once the server has marked
        // policy 7 shared.
        server.waitFor(() -> redirect.equals(lastUrl()));
        assertTrue(server.server.policyShared(7));
    }

    @Test
    public void shareAdvanceHidesThePlatformsThePageNames() {
        WebJsBridge bridge = open("http://h5.example/policy/sign?policyId=7");
        // The last argument is a JSON array of platform names to hide; WeChat, not named, stays
        // visible.
        bridge.shareAdvance("http://h5.example/policy/sign?policyId=7", "保单签约", "请查看保单", "http://img.example/7.png", "[\"QQ\",\"QZone\"]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.share_unit_qq).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.share_unit_qzone).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_unit_wechat).getVisibility());
    }

    @Test
    public void nativeDLDownloadsTwoCoursesThatTheListAndLocalVideoGiveBack() throws Exception {
        WebJsBridge bridge = open("http://h5.example/policy/sign?policyId=7");
        bridge.nativeDL("[{\"id\":301,\"title\":\"保险基础\",\"cover\":\"http://img.example/c.png\",\"src\":\"http://res.example/course/301-basics.mp4\"},"
                + "{\"id\":302,\"title\":\"理赔流程\",\"cover\":\"http://img.example/c.png\",\"src\":\"http://res.example/course/302-claims.pdf\"}]");
        DownloadManager manager = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
        // Both files are fetched from the server; the count of finished downloads tells when.
        server.waitFor(() -> manager.findAllDownloaded().size() == 2);

        JSONArray list = new JSONObject(bridge.getNativeDLList()).getJSONArray("data");
        assertEquals(2, list.length());
        String listed = list.getJSONObject(0).toString() + list.getJSONObject(1);
        // Ids come back as strings, and each title gains the extension from its src.
        assertTrue(listed, listed.contains("{\"id\":\"301\",\"title\":\"保险基础.mp4\"}") && listed.contains("{\"id\":\"302\",\"title\":\"理赔流程.pdf\"}"));
        String path = new JSONObject(bridge.getLocalVideo("{\"id\":302}")).getJSONObject("data").getString("url");
        // The file is stored in DOWNLOAD_DIR as id, underscore, then the title with its extension.
        assertEquals(new File(AppPaths.DOWNLOAD_DIR, "302_理赔流程.pdf").getPath(), path);
        assertArrayEquals(server.server.courseFile(302), Files.readAllBytes(new File(path).toPath()));

        bridge.openNativePage("{\"page\":\"dl\"}");
        // The "dl" page opens ActCloudCache.
        assertEquals(ActCloudCache.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
