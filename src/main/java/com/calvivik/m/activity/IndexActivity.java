/*
 * Runs at launch and asks for the storage and phone-state permissions; only when both are granted
 * does it initialise the app and the API provider and move on. If either is denied, it shows a
 * non-cancelable dialog explaining why. The dialog offers to ask again or, when the system will no
 * longer prompt, to open this app's settings page; cancel closes the screen. After permissions,
 * the first launch goes straight to the intro pager. Later launches wait two seconds, then open
 * the main screen if stored login data is complete, or log out and open login otherwise.
 */
package com.calvivik.m.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.AppContext;
import com.calvivik.m.commons.buscomponent.permission.PermissionRequester;
import com.calvivik.m.commons.buscomponent.permission.PermissionResult;
import com.calvivik.m.commons.widgets.view.EBTDialog;
import com.calvivik.m.data.bean.UserInfo;
import com.calvivik.m.utils.AppInitializer;

import java.util.HashMap;
import java.util.Map;

public class IndexActivity extends FragmentActivity {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String appName;
    private PermissionRequester permissionRequester;
    private EBTDialog permissionDialog;
    private Map<String, PermissionResult> permissionResults;
    private Runnable openNextTask;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task's root, another activity already runs below it, so it
        // finishes without asking or navigating.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        appName = getResources().getString(R.string.app_name);
        requestPermissions();
    }

    /**
     * Results arrive one per permission and are gathered by name, and the decision waits until
     * both names are present. The map and requester are created once and reused on retries.
     */
    private void requestPermissions() {
        if (permissionResults == null) {
            permissionResults = new HashMap<>();
        }
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester(IndexActivity.this);
        }
        permissionRequester
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(permissionResult -> {
                    permissionResults.put(permissionResult.name, permissionResult);
                    // The count is two because exactly two permissions are requested; keying by
                    // name keeps a repeated result from counting twice.
                    if (permissionResults.size() == 2) {
                        PermissionResult storage = permissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        PermissionResult phone = permissionResults.get(Manifest.permission.READ_PHONE_STATE);
                        if (storage.granted && phone.granted) {
                            AppInitializer.init(AppContext.getContext());
                            ApiProvider.getInstance().init();
                            openNextScreen();
                        } else {
                            // Cleared so a retry from the dialog collects a fresh pair of results.
                            permissionResults.clear();
                            // When both are denied, storage is the one reported; phone is reported
                            // only when storage was granted.
                            PermissionResult unauthorized = storage;
                            if (storage.granted) {
                                unauthorized = phone;
                            }
                            // After a denial, shouldShowRationale being false means the system
                            // will not show its prompt again, so the dialog offers settings
                            // instead of a retry.
                            showPermissionDialog(unauthorized, !unauthorized.shouldShowRationale);
                        }
                    }
                });
    }

    /**
     * The dialog is built once and reused. Each call only rewrites the message and the positive
     * button for the permission at hand, and the per-permission message replaces the general one
     * set at creation.
     */
    private void showPermissionDialog(PermissionResult unauthorizedPermission, boolean showSettings) {
        if (permissionDialog == null) {
            permissionDialog = new EBTDialog();
            permissionDialog.setCancelable(false);
            permissionDialog.setMessage("我们需要这些权限，为你提供服务；否则，你将无法使用" + appName);
            permissionDialog.setNegativeButton("取消", v -> {
                permissionDialog.dismiss();
                finish();
            });
        }
        if (unauthorizedPermission != null && unauthorizedPermission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionDialog.setMessage("我们需要获取存储空间权限，为你存储个人信息；否则，你将无法使用" + appName);
        }
        if (unauthorizedPermission != null && unauthorizedPermission.name.equals(Manifest.permission.READ_PHONE_STATE)) {
            permissionDialog.setMessage("我们需要获取设备信息，为你进行设备识别；否则，你将无法使用" + appName);
        }
        if (showSettings) {
            // Opens the application-details settings action with a package URI for this app; the
            // activity finishes first, so coming back from settings does not resume this flow.
            permissionDialog.setPositiveButton("去设置", v -> {
                permissionDialog.dismiss();
                finish();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            });
        } else {
            permissionDialog.setPositiveButton("确定", v -> {
                permissionDialog.dismiss();
                requestPermissions();
            });
        }
        permissionDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        // Left within the delay: the next screen is not opened after all.
        getWindow().getDecorView().removeCallbacks(openNextTask);
    }

    /**
     * The firststart flag in the private phone preferences defaults to true, so a fresh install
     * takes the first branch. It is set to false and committed before leaving, so every later
     * launch takes the delayed branch.
     */
    private void openNextScreen() {
        prefs = getSharedPreferences("phone", MODE_PRIVATE);
        if (prefs.getBoolean("firststart", true)) {
            // 第一次启动
            editor = prefs.edit(); //保存数据

            editor.putBoolean("firststart", false);
            editor.commit();
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), IndexViewPagerActivity.class);
            startActivity(intent);
            finish();
        } else {
            //有登陆信息就进到首页
            getWindow().getDecorView().postDelayed(
                    openNextTask = new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the decor view to run on the main thread two seconds
                            // later; the reference is kept in openNextTask so onDestroy can cancel
                            // it.
                            Intent intent = new Intent();

                            UserInfo userInfo = AppContext.getUserInfo();
                            // A missing access token, a zero user id or no registered company each
                            // count as logged out. Stored login data is then cleared through
                            // logout before the login screen opens.
                            if (TextUtils.isEmpty(userInfo.getAccessToken()) || userInfo.getUserId() == 0 || !userInfo.isRegisterCompany()) {
                                // 跳到登录界面
                                AppContext.logout(IndexActivity.this);
                                intent.setClass(getApplicationContext(), LoginActivity.class);

                            } else {
                                intent.setClass(getApplicationContext(), MainActivity.class);
                            }
                            startActivity(intent);
                            IndexActivity.this.finish();
                        }
                    }, 2000);
        }
    }

}
