/*
 * Exposes native Android features to JavaScript running in a WebView: network, time, token and
 * device info, page titles and closing, share dialogs, photo upload with optional ID-card
 * recognition, and offline downloads. JavaScript calls the @JavascriptInterface methods, which
 * either return JSON strings, store values in the params map for the host to read through
 * getParams, or start native UI on the activity found by getActivity. Image upload runs in steps:
 * uploadImg or uploadImgOcr saves the request's fields and shows a camera/gallery sheet; the
 * picked file comes back as a FilePickEvent over EventBus, which only arrives after
 * registerEventBus; the file is then compressed, uploaded, and the result is passed to a
 * JavaScript callback by name. Upload fields, imagePath and lastShareTime are shared instance
 * state that carries over between calls.
 */
package com.calvivik.m.utils.js;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.AppContext;
import com.calvivik.m.activity.LoginActivity;
import com.calvivik.m.activity.WebBaseActivity;
import com.calvivik.m.cloud.ActCloudCache;
import com.calvivik.m.cloud.DownLoader;
import com.calvivik.m.cloud.bean.ApiMyBudinessInfo;
import com.calvivik.m.cloud.bean.MyBusinessInfo;
import com.calvivik.m.cloud.downloader.DownloadService;
import com.calvivik.m.cloud.downloader.callback.DownloadManager;
import com.calvivik.m.cloud.downloader.domain.DownloadInfo;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.commons.utils.PreferenceUtils;
import com.calvivik.m.commons.utils.RxUtil;
import com.calvivik.m.commons.buscomponent.permission.PermissionRequester;
import com.calvivik.m.commons.buscomponent.thirtylogin.model.ShareListener;
import com.calvivik.m.commons.model.data.BaseDataResult;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.data.rxModel.apibean.ShareParms;
import com.calvivik.m.event.WaitDialogEvent;
import com.calvivik.m.fileExplore.event.FilePickEvent;
import com.calvivik.m.policy.ActChoosePolicy;
import com.calvivik.m.proposal_v2.dao.request.ParamUpload;
import com.calvivik.m.proposal_v2.dao.request.ParamUploadOrc;
import com.calvivik.m.proposal_v2.dao.response.ResponseProposalCardInfo;
import com.calvivik.m.proposal_v2.dao.response.ResponseTapFile;
import com.calvivik.m.proposal_v2.retrofit.ResponseError;
import com.calvivik.m.proposal_v2.utils.ProposalUtils;
import com.calvivik.m.share.ShareDialog;
import com.calvivik.m.share.ShareHelper;
import com.calvivik.m.utils.AppPaths;
import com.calvivik.m.utils.DeviceUtils;
import com.calvivik.m.utils.FileUtil;
import com.calvivik.m.utils.PdfOpener;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * One bridge object keeps per-page state: the host context, the optional WebView that receives
 * JavaScript callbacks, and the values that upload and share calls leave behind.
 */
public class WebJsBridge {
    /**
     * Not final: getActivity replaces this with the unwrapped base context the first time it finds
     * one, so later calls see the Activity directly.
     */
    private Context context;
    /**
     * Stays null with the one-argument constructor, and then every JavaScript callback and history
     * call is skipped.
     */
    private WebView webView;
    /**
     * Values pushed from JavaScript for the host to read: shareUrl, editCardUrl, titleUrl,
     * pdf_url, pageTitle and methodName.
     */
    private Map<String, Object> params = new HashMap<>();

    public WebJsBridge(Context context) {
        this.context = context;
    }

    public WebJsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }


    /**
     * Returns the live map, not a copy, so the host sees values the page sets later.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    @JavascriptInterface
    public String getNetStatus() {
        String type = "offline";
        // Only two network types map to names; any other value from getNetworkType leaves the
        // "offline" default in place.
        switch (NetworkUtils.getNetworkType(AppContext.getContext())) {
            case MOBILE:
                type = "2g3g4g";
                break;
            case WIFI:
                type = "wifi";
                break;
        }
        return type;
    }

    @JavascriptInterface
    public String getSysTime() {
        // Uses the app's clock from AppContext rather than System.currentTimeMillis, and returns
        // it as {"systime": millis}.
        long time = AppContext.getCurrentTimeMillis();
        JSONObject object = new JSONObject();
        try {
            object.put("systime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @JavascriptInterface
    public String getToken() {
        // Returns null, which reaches JavaScript as null, when there is no user or no access
        // token; otherwise {"token": "..."}.
        if (AppContext.getUserInfo() == null || AppContext.getUserInfo().getAccessToken() == null) return null;
        JSONObject object = new JSONObject();
        String token = AppContext.getUserInfo().getAccessToken();
        try {
            object.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @JavascriptInterface
    public void notifyTokenInvalid() {
        // Plain startActivity on the stored context; Android requires FLAG_ACTIVITY_NEW_TASK when
        // this context is not an Activity.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @JavascriptInterface
    public String getGlobalEnv() {
        // Every value is read on each call, so a device id stored later shows up on the next call.
        String deviceId = PreferenceUtils.getString(AppContext.getContext(), "deviceId");
        String versionCode = DeviceUtils.getVersionCode();
        String versionName = DeviceUtils.getVersionName();
        String os = DeviceUtils.getOsName();
        String channel = DeviceUtils.getMetaData(AppContext.getContext(), "TD_CHANNEL_ID");
        JSONObject object = new JSONObject();
        try {
            // protocol_version and app_id are fixed strings; the other five keys come from device
            // and manifest lookups, and a null result leaves that key out of the JSON.
            object.put("protocol_version", "1.0");
            object.put("app_id", "zyj");
            object.put("app_version", versionCode);
            object.put("app_version_name", versionName);
            object.put("app_source", channel);
            object.put("app_os", os);
            object.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @JavascriptInterface
    public void setMycardUrl(String shareUrl, String editCardUrl) {
        // Only stored here; the host reads them later through getParams, and a second call
        // overwrites both keys.
        params.put("shareUrl", shareUrl);
        params.put("editCardUrl", editCardUrl);
        Logger.e("shareUrl= " + shareUrl + " \t editCardUrl = " + editCardUrl);
    }

    @JavascriptInterface
    public void notifyBack() {
    }

    /**
     * Sets the title only when the unwrapped activity is a WebBaseActivity; any other host ignores
     * the call without error.
     */
    @JavascriptInterface
    public void setNativeTitle(String title) {
        Logger.e("title= " + title);
        Activity activity = getActivity();
        if (activity instanceof WebBaseActivity) {
            ((WebBaseActivity) activity).setTitle4Js(title);
        }
    }

    /**
     * Overload of setNativeTitle that also records a script for back presses, stored in params
     * under titleUrl.
     */
    @JavascriptInterface
    public void setNativeTitle(String title, String onBackPressedJS) {
        Logger.e("title= " + title + "----url= " + onBackPressedJS);
        String url = null;
        // JavaScript passes undefined or null as the strings "undefined" or "null", compared
        // case-insensitively; both are stored as a real null so the host sees that no script was
        // set.
        if ("null".equalsIgnoreCase(onBackPressedJS) || "undefined".equalsIgnoreCase(onBackPressedJS)) {
            url = null;
        } else {
            url = onBackPressedJS;
        }
        params.put("titleUrl", url);
        Activity activity = getActivity();
        if (activity instanceof WebBaseActivity) {
            ((WebBaseActivity) activity).setTitle4Js(title);
        }
    }

    @JavascriptInterface
    public void openWebview(String url, String title) {
        // The url is stored before validation, so an empty or "undefined" url still overwrites
        // pdf_url even though nothing opens.
        params.put("pdf_url", url);
        // url.equalsIgnoreCase("") is reached only after the null check, so a null url returns
        // here with no exception.
        if (url == null || url.equalsIgnoreCase("") || url.equalsIgnoreCase("undefined")) {
            return;
        }
        new PdfOpener(getActivity(), null).open(url, title);
    }

    @JavascriptInterface
    public void closeWebview(String title) {
        Logger.e("title= " + title);
        // The title is stored before finish() so the host can read it from params while the
        // activity closes.
        params.put("pageTitle", title);
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    @JavascriptInterface
    public void share(final String url, final String title, final String content, final String imgUrl) {
        // Returns with no effect when the context cannot be unwrapped to an Activity, since the
        // dialog needs one.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        // The dialog must be built on the UI thread, so the work is posted from the JavaScript
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes an empty platform list; shareAdvance is the variant that lets the page
                // choose platforms.
                List<String> platforms = new ArrayList<>();
                doShare(activity, url, title, content, imgUrl, platforms);
            }
        });
    }

    /**
     * platform must be a JSON array string such as ["QZone","WechatMoments"]; each element is read
     * with optString and passed on in the same order.
     */
    @JavascriptInterface
    public void shareAdvance(final String url, final String title, final String content, final String imgUrl, final String platform) {
        final Activity activity = getActivity();
        if (activity == null)
            return;
        try {
            // Parsed before posting, so malformed JSON is caught here and no dialog appears.
            final JSONArray platformArray = new JSONArray(platform);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<String> platforms = new ArrayList<>();
                    for (int i = 0; i < platformArray.length(); i++) {
                        platforms.add(platformArray.optString(i));
                    }
                    doShare(activity, url, title, content, imgUrl, platforms);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public String getAgentId() {
        JSONObject object = new JSONObject();
        // Concatenating with "" turns the numeric user id into a string, e.g. 42 becomes "42" in
        // {"agentId":"42"}; unlike getToken, no null check guards getUserInfo.
        String agentId = "" + AppContext.getUserInfo().getUserId();
        try {
            object.put("agentId", agentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @JavascriptInterface
    public void toProductNativePage(int proid) {
        // A new opener is created for each call, so no state carries over between product opens.
        new ProductPageOpener().openProduct(proid);
    }

    @JavascriptInterface
    public void callNativeReturn(String methodName) {
        Logger.e("callNativeReturn: " + methodName);
        // Stores the JavaScript function name the host should use; cancelNativeReturn removes it
        // so the host can tell the two cases apart.
        params.put("methodName", methodName);
    }

    @JavascriptInterface
    public void cancelNativeReturn() {
        params.remove("methodName");
    }

    @JavascriptInterface
    public void clearHistory() {
        // WebView methods must run on the WebView's own thread, so the clear is posted rather than
        // called from the JavaScript thread.
        if (webView != null)
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.clearHistory();
                }
            });
    }

    /**
     * Shared by share and shareWithCopy: it builds a listener that reports each result as a toast,
     * then hands off to showShareDialog.
     */
    private void doShare(final Activity activity, String url, String title, String content, String imgUrl, List<String> platforms) {
        // The toasts below use the application context rather than the activity.
        final Context appContext = activity.getApplicationContext();
        ShareListener listener = new ShareListener() {

            @Override
            public void onShareError(String platform, String error) {
                // A non-empty error text from the share SDK is shown as is; otherwise the message
                // is the platform's display name plus the share_failed string.
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(appContext, error, Toast.LENGTH_SHORT).show();
                } else {
                    String name = ShareHelper.getPlatformName(platform, appContext);
                    String msg = name + appContext.getString(R.string.share_failed);
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onShareComplete(String platform) {
                String name = ShareHelper.getPlatformName(platform, appContext);
                String msg = name + appContext.getString(R.string.share_completed);
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareCancel(String platform) {
                String name = ShareHelper.getPlatformName(platform, appContext);
                String msg = name + appContext.getString(R.string.share_canceled);
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        };

        showShareDialog(activity, url, title, content, imgUrl, platforms, listener);
    }

    /**
     * Builds and shows the dialog with url as both the target and moments url; any exception while
     * building or showing is printed and the share is dropped.
     */
    private void showShareDialog(Activity activity, String url, String title, String content, String imgUrl, List<String> platforms, ShareListener listener) {
        try {
            ShareDialog shareDialog = new ShareDialog.Builder(activity)
                    .setTitle(title).setContent(content).setTargetUrl(url)
                    .setMomentsUrl(url).setImageUrl(imgUrl)
                    .setPlatforms(platforms).setListener(listener)
                    .enableDialog().build();
            shareDialog.show();
            // The listener object itself is posted on EventBus after the dialog is shown, so any
            // subscriber for ShareListener gets the same callbacks object.
            EventBus.getDefault().post(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity or a non-wrapper is found, and writes the
     * result back into the context field.
     */
    private Activity getActivity() {
        // Example: a ContextThemeWrapper around an Activity takes one pass, and context then holds
        // the Activity; an Application context is a ContextWrapper whose base is not, so the loop
        // ends there and null is returned.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The WebBaseActivity branch returns the same object as the Activity branch; callers check
        // its type on their own.
        if (context instanceof WebBaseActivity) {
            return (WebBaseActivity) context;
        } else if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }


    /**
     * Time in milliseconds of the last shareWithImgs call, including calls that were ignored; 0
     * lets the first call through.
     */
    long lastShareTime = 0;

    /**
     * Required before any upload: onEventMainThread gets FilePickEvent only while registered, and
     * the isRegistered check keeps a second call from throwing.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Should be paired with registerEventBus; the check makes a call without registration a no-op.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Set by uploadImg and read later by uploadTapFile; a later call that omits a key keeps the
     * earlier value.
     */
    private String ossBucketName;
    private String ossDiskPath;
    private String uploadCallback;
    private String identify;

    /**
     * The String parameter named params hides the params map field inside this method; here it is
     * the JSON request text.
     */
    @JavascriptInterface
    public void uploadImg(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // Each key is optional; only keys present replace the stored values, so earlier values
            // remain for missing ones.
            if (jsonObject.has("ossBucketName")) {
                ossBucketName = jsonObject.getString("ossBucketName");
            }
            if (jsonObject.has("ossDiskPath")) {
                ossDiskPath = jsonObject.getString("ossDiskPath");
            }
            if (jsonObject.has("identify")) {
                identify = jsonObject.getString("identify");
            }
            if (jsonObject.has("cbUploadImg")) {
                uploadCallback = jsonObject.getString("cbUploadImg");
            }

            String[] sheets = {"拍照", "图库"};
            // The first sheet item opens the camera and the second the gallery; the request codes
            // 1111 and 2222 later send the file to uploadTapFile.
            ActionSheetDialog.ActionSheetBuilder builder = new ActionSheetDialog.ActionSheetBuilder(context)
                    .setItems(sheets)
                    .setOnItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onItemClick(int which) {
                            switch (which) {
                                case 0:
                                    takePhoto(1111);
                                    break;
                                case 1:
                                    pickFromGallery(2222);
                                    break;
                            }

                        }
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false);
            builder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Created on first use by takePhoto and reused after that.
     */
    private PermissionRequester permissionChecker;

    /**
     * Requires context to be an Activity: both the permission request and startCamera cast it
     * directly, and any other context throws ClassCastException.
     */
    public void takePhoto(final int requestCode) {
        if (permissionChecker == null) {
            permissionChecker = new PermissionRequester((Activity) context);
        }
        permissionChecker.request("android.permission.CAMERA")
                .subscribe((granted) -> {
                    // Without camera permission, a toast shows with the app name read from
                    // resources, and no file or camera is started.
                    if (granted) {
                        String dir = FileUtil.getCameraDir();
                        // A null or empty camera directory means no storage is available, so
                        // nothing is created.
                        if (dir != null && !"".equals(dir)) {
                            String fileName = FileUtil.generateFileName(0, null);
                            // The path is saved before the camera opens because the camera result
                            // event for source 1 carries no file, and onEventMainThread rebuilds
                            // it from imagePath.
                            imagePath = dir + "/" + fileName;
                            File targetFile = FileUtil.createFile(dir, fileName);
                            FileUtil.startCamera((Activity) context, targetFile, requestCode);
                        } else {
                            Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastUtils.show(context, "请在设置中为" + context.getResources().getString(R.string.app_name) + "开启相机权限");
                    }
                });
    }

    /**
     * The same Activity cast applies here; the requestCode comes back in the FilePickEvent and
     * picks the upload route.
     */
    public void pickFromGallery(int requestCode) {
        FileUtil.openGallery((Activity) context, requestCode);
    }


    /**
     * Delivered on the main thread only while registered through registerEventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final FilePickEvent event) {
        if (event == null) return;
        File originImgFile = null;
        // Sources 0 and 2 carry the file in the event; source 1 uses the path saved by takePhoto,
        // and an empty path or any other source value leaves the file null and ends here.
        switch (event.from) {
            case 0:
                originImgFile = event.file;
                break;
            case 1:
                if (!TextUtils.isEmpty(imagePath))
                    originImgFile = new File(imagePath);
                break;
            case 2:
                originImgFile = event.file;
                break;
        }
        if (originImgFile == null) return;
        // 压缩图片后再上传
        Luban.with(context).load(originImgFile).ignoreBy(300).setTargetDir(getFilePath()).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // The compressed file, written to the cache directory from getFilePath, is what
                // gets uploaded, never the original.
                handleUploadResult(file, event.requestCode);
            }

            @Override
            public void onError(Throwable e) {
                // A compression failure stops here, and no upload or JavaScript callback happens.
                Toast.makeText(context, "图片压缩失败", Toast.LENGTH_SHORT).show();
            }
        }).launch();
    }

    /**
     * Codes 1111 and 2222 come from uploadImg's sheet and go to the general upload; 3333 and 4444
     * come from uploadImgOcr's sheet and go to ID recognition; any other code is ignored.
     */
    private void handleUploadResult(File file, int requestCode) {
        switch (requestCode) {
            case 1111://拍照
            case 2222://图库
                uploadTapFile(file);
                break;
            case 3333://拍照 ocr
            case 4444://图库 ocr
                uploadIdPic(file);
                break;
        }
    }

    /**
     * Uploads with the bucket and path saved by uploadImg, then calls the page function named by
     * uploadCallback with identify echoed back so the page can match the response to its request.
     */
    private void uploadTapFile(File file) {
        EBTAPI ebtapi = ApiProvider.getApi();
        MultipartBody.Part part = generateMultipartBody("file", file.getName(), file.getAbsolutePath());
        // Shows a wait dialog through EventBus; onNext, onError and onComplete each post the
        // hiding event, so it is hidden more than once on a normal run.
        EventBus.getDefault().post(new WaitDialogEvent(true));
        // RxUtil.compose wraps the request before subscribe; the observer shows toasts and calls
        // webView.post, so results are handled through it.
        RxUtil.compose(ebtapi.updateFile(part, "", ossBucketName, ossDiskPath)).subscribe(new Observer<BaseDataResult<ResponseTapFile>>() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseDataResult<ResponseTapFile> fileResponseBody) {
                EventBus.getDefault().post(new WaitDialogEvent(false));
                if (fileResponseBody == null || fileResponseBody.data == null) {
                    Toast.makeText(context, context.getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
                }
                ResponseTapFile file = fileResponseBody.data;

                final String result;
                if (webView != null) {
                    try {
                        ParamUpload upload = new ParamUpload(file, identify);
                        Gson gson = new Gson();
                        result = gson.toJson(upload);
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Builds a javascript: URL with the JSON inline as the argument,
                                // e.g. uploadCallback "onImg" gives javascript:onImg({...}).
                                webView.loadUrl("javascript:" + uploadCallback + "(" + result + ")");
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.network_fail) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

            // A failed request's message is first tried as a JSON error body with a message field;
            // if it is not valid JSON, or is null, a generic network_fail toast is shown.
            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new WaitDialogEvent(false));
                e.printStackTrace();
                if (e.getMessage() != null) {
                    try {
                        Gson gson = new Gson();
                        ResponseError errorResponse = gson.fromJson(e.getMessage(), ResponseError.class);
                        Toast.makeText(context, errorResponse.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception ee) {
                        Toast.makeText(context, context.getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                EventBus.getDefault().post(new WaitDialogEvent(false));
            }
        });
    }

    /**
     * Same flow as uploadTapFile, but posts to the endpoint and side given by uploadImgOcr and
     * answers through ocrCallback with ocrIdentify.
     */
    private void uploadIdPic(File file) {
        EBTAPI ebtapi = ApiProvider.getApi();
        MultipartBody.Part part = generateMultipartBody("file", file.getName(), file.getAbsolutePath());
        EventBus.getDefault().post(new WaitDialogEvent(true));
        RxUtil.compose(ebtapi.uploadIDPic(ocrApi, part, ocrSide)).subscribe(new Observer<BaseDataResult<ResponseProposalCardInfo>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseDataResult<ResponseProposalCardInfo> base) {
                EventBus.getDefault().post(new WaitDialogEvent(false));
                // A null body ends the handler; a body with null data shows the server's error
                // message when there is one, then still goes on to build the callback.
                if (base == null) {
                    Toast.makeText(context, context.getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
                    return;
                } else if (base.data == null) {
                    if (base.error != null && base.error.message != null) {
                        Toast.makeText(context, base.error.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
                    }
                }
                ResponseProposalCardInfo file = base.data;

                final String result;
                if (webView != null) {
                    try {
                        // The recognition result and the page's identify value are serialized by
                        // Gson into the single JSON argument of the callback.
                        ParamUploadOrc upload = new ParamUploadOrc(file, ocrIdentify);
                        Gson gson = new Gson();
                        result = gson.toJson(upload);
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:" + ocrCallback + "(" + result + ")");
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.network_fail) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new WaitDialogEvent(false));
                e.printStackTrace();
                if (e.getMessage() != null) {
                    try {
                        Gson gson = new Gson();
                        ResponseError errorResponse = gson.fromJson(e.getMessage(), ResponseError.class);
                        Toast.makeText(context, errorResponse.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception ee) {
                        Toast.makeText(context, context.getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                EventBus.getDefault().post(new WaitDialogEvent(false));
            }
        });
    }

    /**
     * File.mkdir creates only the last directory, so CACHE_DIR's parent must already exist; the
     * path is returned either way.
     */
    private String getFilePath() {
        File file = new File(AppPaths.CACHE_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        return AppPaths.CACHE_DIR;
    }

    /**
     * Written by takePhoto and read by onEventMainThread for camera results; it holds only the
     * most recent photo path.
     */
    private String imagePath;
    /**
     * Returns null for an empty path or a file that does not exist; otherwise a form part with the
     * given part name and file name whose body is the whole file.
     */
    public MultipartBody.Part generateMultipartBody(String partName, String fileName, String fileFullPath) {
        if (TextUtils.isEmpty(fileFullPath)) return null;
        File originFile = new File(fileFullPath);
        if (!originFile.exists()) {
            return null;
        }
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), originFile);
        return MultipartBody.Part.createFormData(partName, fileName, body);
    }

    /**
     * Set by uploadImgOcr and read by uploadIdPic; like the upload fields, they keep earlier
     * values when a later call omits a key.
     */
    private String ocrApi;
    private String ocrSide;
    private String ocrIdentify;
    private String ocrCallback;


    /**
     * Reads the optional keys api, side, identify and cbUploadImg from the JSON, then shows the
     * same camera/gallery sheet as uploadImg with codes 3333 and 4444.
     */
    @JavascriptInterface
    public void uploadImgOcr(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has("api")) {
                ocrApi = jsonObject.getString("api");
            }
            if (jsonObject.has("side")) {
                ocrSide = jsonObject.getString("side");
            }
            if (jsonObject.has("identify")) {
                ocrIdentify = jsonObject.getString("identify");
            }
            if (jsonObject.has("cbUploadImg")) {
                ocrCallback = jsonObject.getString("cbUploadImg");
            }

            String[] sheets = {"拍照", "图库"};
            ActionSheetDialog.ActionSheetBuilder builder = new ActionSheetDialog.ActionSheetBuilder(context)
                    .setItems(sheets)
                    .setOnItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onItemClick(int which) {
                            switch (which) {
                                case 0:
                                    takePhoto(3333);
                                    break;
                                case 1:
                                    pickFromGallery(4444);
                                    break;
                            }

                        }
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false);
            builder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void shareCallBack(String shareParams) {
        try {
            Gson gson = new Gson();
            final ShareParms shareParms = gson.fromJson(shareParams, ShareParms.class);
            final Activity activity = getActivity();
            if (activity == null)
                return;

            if (shareParms == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The platforms are fixed to these three in this order; the page cannot change
                    // them here.
                    List<String> pList = new ArrayList<>();
                    pList.add("COPY_LINK");
                    pList.add("QZone");
                    pList.add("WechatMoments");

                    showShareDialog(activity, shareParms.url, shareParms.title, shareParms.subTitle, shareParms.imgUrl, pList, new ShareListener() {
                        @Override
                        public void onShareError(String platform, String error) {
                            if (!TextUtils.isEmpty(error)) {
                                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                            } else {
                                String name = ShareHelper.getPlatformName(platform, activity);
                                String msg = name + activity.getString(R.string.share_failed);
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onShareComplete(String platform) {
                            // The signing request runs only when cbTag equals "shareSigning" and
                            // policyId is not empty; other completed shares show no toast.
                            String tag = shareParms.cbTag;
                            if (!TextUtils.isEmpty(tag) && "shareSigning".equals(tag)) {
                                try {
                                    EBTAPI ebtapi = ApiProvider.getApi();
                                    if (TextUtils.isEmpty(shareParms.policyId)) return;
                                    // Integer.valueOf throws for a non-numeric policyId such as
                                    // "A12"; the catch below turns that into a network_fail toast.
                                    ebtapi.shareSigning(Integer.valueOf(shareParms.policyId)).compose(LifecycleBinder.<BaseDataResult>bind(activity)).subscribe(new Consumer<BaseDataResult>() {
                                        @Override
                                        public void accept(BaseDataResult result) {
                                            // An error in the result is shown as a toast;
                                            // otherwise redirectUrl decides: "closeWebview" in any
                                            // case finishes the activity, and any other non-empty
                                            // value is loaded in the WebView.
                                            if (result.getError() != null) {
                                                String msg = result.getError().message;
                                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                            } else {
                                                if ("closeWebview".equalsIgnoreCase(shareParms.redirectUrl)) {
                                                    activity.finish();
                                                } else {
                                                    if (webView != null && !TextUtils.isEmpty(shareParms.redirectUrl)) {
                                                        webView.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                webView.loadUrl(shareParms.redirectUrl);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            throwable.printStackTrace();
                                            // Request failures are passed to
                                            // NetworkUtils.handleError with the activity.
                                            NetworkUtils.handleError(activity, throwable);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, activity.getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
                                }


                            }


                        }

                        @Override
                        public void onShareCancel(String platform) {
                            Logger.e("onShareCancel===分享取消");
                            String msg = ShareHelper.getPlatformName(platform, activity) + activity.getString(R.string.share_canceled);
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开native保单选择页
     */
    @JavascriptInterface
    public void openNativeProList() {
        // Uses the stored context directly, so the same Activity requirement as notifyTokenInvalid
        // applies.
        Intent intent = new Intent(context, ActChoosePolicy.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void shareWithCopy(String shareParam) {
        final Activity activity = getActivity();
        if (activity == null)
            return;
        try {
            Gson gson = new Gson();
            // JSON parse errors are caught below; the post to the UI thread happens only after a
            // successful parse.
            final ShareParms shareParms = gson.fromJson(shareParam, ShareParms.class);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<String> pList = new ArrayList<>();
                    pList.add("QZone");
                    doShare(activity, shareParms.url, shareParms.title, shareParms.subTitle, shareParms.imgUrl, pList);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a JSON array of items, queues a download for each item with a non-empty src, and
     * returns the merged list from getNativeDLList.
     */
    @JavascriptInterface
    public String nativeDL(String dlList) {
        try {
            DownLoader downLoader = new DownLoader(getActivity());
            Gson gson = new Gson();

            List<ApiMyBudinessInfo> list = gson.fromJson(dlList, new TypeToken<List<ApiMyBudinessInfo>>() {
            }.getType());

            for (int i = 0; i < list.size(); i++) {
                ApiMyBudinessInfo apiMyBudinessInfo = list.get(i);
                if (!TextUtils.isEmpty(apiMyBudinessInfo.getSrc())) {
                    // The suffix runs from the last dot to the end of src, e.g. src
                    // "files/intro.mp4" and title "Intro" give the name "Intro.mp4"; a src with no
                    // dot throws here and goes to the catch.
                    String suffix = apiMyBudinessInfo.getSrc().substring(apiMyBudinessInfo.getSrc().lastIndexOf("."), apiMyBudinessInfo.getSrc().length());
                    MyBusinessInfo businessInfo = new MyBusinessInfo(apiMyBudinessInfo.getId(), apiMyBudinessInfo.getTitle() + suffix, apiMyBudinessInfo.getCover(), apiMyBudinessInfo.getSrc());
                    downLoader.beginDownload(apiMyBudinessInfo.getId(), businessInfo);
                }
            }
            return getNativeDLList();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in parsing or queueing shows this toast and returns the empty string.
            ToastUtils.show(getActivity(), "已添加到缓存列表");
        }
        return "";
    }

    /**
     * Returns {"data":[{"id":"5","title":"Intro.mp4"}, ...]} covering finished and running
     * downloads; any exception gives "".
     */
    @JavascriptInterface
    public String getNativeDLList() {
        try {
            DownloadManager downloadManager = DownloadService.getDownloadManager(getActivity().getApplicationContext());
            List<DownloadInfo> downloadedInfos = downloadManager.findAllDownloaded();
            List<DownloadInfo> downloadingInfos = downloadManager.findAllDownloading();

            // Keyed by source id as a string, so a download in both lists appears once, with the
            // downloading entry's name winning since it is added last.
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < downloadedInfos.size(); i++) {
                map.put("" + downloadedInfos.get(i).getSourceId(), downloadedInfos.get(i).getName());
            }
            for (int i = 0; i < downloadingInfos.size(); i++) {
                map.put("" + downloadingInfos.get(i).getSourceId(), downloadingInfos.get(i).getName());
            }

            JSONObject result = new JSONObject();
            JSONArray items = new JSONArray();
            // HashMap iteration order is not defined, so the items do not keep download order.
            for (String key : map.keySet()) {
                JSONObject json = new JSONObject();

                json.put("id", key);
                json.put("title", map.get(key));
                items.put(json);
            }
            result.put("data", items);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    @JavascriptInterface
    public void openNativePage(String json) {
        try {
            JSONObject request = new JSONObject(json);
            // Only page "dl" opens a screen; a missing, empty or unknown page does nothing.
            if (request.has("page")) {
                String type = request.getString("page");
                if (!TextUtils.isEmpty(type)) {
                    switch (type) {
                        case "dl":
                            Intent intent = new Intent(context, ActCloudCache.class);
                            context.startActivity(intent);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getLocationInfo(double lng, double lat) {
        return null;
    }

    /**
     * Returns {"data":{"url":path}} for a known download, "" when the id has none, and "{}" when
     * the request has no id or fails.
     */
    @JavascriptInterface
    public String getLocalVideo(String json) {
        JSONObject result = new JSONObject();
        try {
            JSONObject request = new JSONObject(json);
            if (request.has("id")) {
                int id = request.getInt("id");
                // Unlike getNativeDLList, this call is inside the try, so a null activity is
                // caught and still returns "{}".
                DownloadManager downloadManager = DownloadService.getDownloadManager(getActivity().getApplicationContext());
                DownloadInfo downloadInfo = downloadManager.getDownloadBySourceId(id);
                if (downloadInfo == null) return "";
                String url = downloadInfo.getPath();
                JSONObject data = new JSONObject();
                data.put("url", url);
                result.put("data", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Starts a proposal only for a proid greater than 0; missing or non-positive values and bad
     * JSON are ignored.
     */
    @JavascriptInterface
    public void createProposal(String json) {
        try {
            JSONObject request = new JSONObject(json);
            if (request.has("proid")) {
                int proid = request.getInt("proid");
                if (proid > 0) {
                    ProposalUtils.startMakingProposalFromDynamic(getActivity(), proid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void shareWithImgs(String shareJson) {
        final Activity activity = getActivity();
        if (activity == null)
            return;

        // 3秒内重复调用时忽略
        long now = System.currentTimeMillis();
        // The window slides: lastShareTime is updated even on ignored calls, so calls at 0, 2000
        // and 4500 ms run only the first, because 4500 is within 3000 of 2000.
        if ((now - lastShareTime) < 3000) {
            lastShareTime = now;
            return;
        }
        lastShareTime = now;

        // The toast is shown before parsing, so it appears even if the JSON turns out to be
        // invalid.
        ToastUtils.show(activity, "请稍候...");
        try {
            JSONObject jsonObject = new JSONObject(shareJson);
            String[] paths = null;

            // paths stays null when imgsArr is missing or empty, which skips image sharing below.
            if (jsonObject.has("imgsArr")) {
                JSONArray jsonArray = jsonObject.getJSONArray("imgsArr");
                if (jsonArray.length() > 0) {
                    paths = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        paths[i] = jsonArray.getString(i);
                    }
                }
            }

            String cbTag = null;
            ShareHelper shareHelper = new ShareHelper();
            if (jsonObject.has("cbTag")) {
                cbTag = jsonObject.getString("cbTag");
                if (paths != null && paths.length > 0) {
                    // Images are shared only when cbTag equals "timelineAssistant", ignoring case;
                    // any other tag skips the share but still reaches the callback step.
                    if ("timelineAssistant".equalsIgnoreCase(cbTag)) {
                        shareHelper.shareImages(activity, 1, paths, "", "wchat");
                    }
                }
            }

            String callbackFun = null;
            if (jsonObject.has("callback")) {
                callbackFun = jsonObject.getString("callback");
            }

            String cbParams = null;
            if (jsonObject.has("cbParams")) {
                cbParams = jsonObject.getString("cbParams");
            }
            // The page callback runs whenever a callback name is given and a WebView exists,
            // whether or not images were shared; cbParams may be null.
            if (!TextUtils.isEmpty(callbackFun) && webView != null) {
                shareHelper.callJs(webView, callbackFun, cbParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
