/*
 * Stand-in for the WeChat and QQ apps and their sign-in SDKs, which can't be had here. Signing in
 * "in the other app" hands back the account set by the manifest meta-data SIGN_IN_OPEN_ID,
 * SIGN_IN_NICKNAME and SIGN_IN_AVATAR, on the main thread as the real app's answer would arrive;
 * with no SIGN_IN_OPEN_ID set, the sign-in is reported as cancelled. Sharing "in the other app" takes
 * the request the app's share helper built and answers as the app would, by the meta-data
 * SHARE_RESULT: complete (also when unset), cancel or error.
 */
package socialapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class SocialApp {

    public interface SignInCallback {
        void onSignedIn(String openId, String nickname, String avatarUrl);

        void onCancel();
    }

    public interface ShareCallback {
        void onComplete();

        void onCancel();

        void onError(String message);
    }

    /** The last share request each platform took, as the app handed it over. */
    public static final java.util.Map<String, Bundle> lastShare = new java.util.HashMap<>();

    public static void share(Context context, String platform, Bundle request, ShareCallback callback) {
        String result = settings(context).getString("SHARE_RESULT", "complete");
        lastShare.put(platform, request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("cancel".equals(result)) {
                callback.onCancel();
            } else if ("error".equals(result)) {
                callback.onError(null);
            } else {
                callback.onComplete();
            }
        });
    }

    public static void signIn(Context context, String platform, SignInCallback callback) {
        Bundle settings = settings(context);
        String openId = settings.getString("SIGN_IN_OPEN_ID");
        String nickname = settings.getString("SIGN_IN_NICKNAME");
        String avatarUrl = settings.getString("SIGN_IN_AVATAR");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(openId)) {
                callback.onCancel();
            } else {
                callback.onSignedIn(openId, nickname, avatarUrl);
            }
        });
    }

    private static Bundle settings(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
