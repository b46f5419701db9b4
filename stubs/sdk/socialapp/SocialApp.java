/*
 * Stand-in for the WeChat and QQ apps and their sign-in SDKs, which can't be had here. Signing in
 * "in the other app" hands back the account set by the manifest meta-data SIGN_IN_OPEN_ID,
 * SIGN_IN_NICKNAME and SIGN_IN_AVATAR, on the main thread as the real app's answer would arrive;
 * with no SIGN_IN_OPEN_ID set, the sign-in is reported as cancelled.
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

    public static void signIn(Context context, String platform, SignInCallback callback) {
        Bundle settings;
        try {
            settings = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            settings = new Bundle();
        }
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
}
