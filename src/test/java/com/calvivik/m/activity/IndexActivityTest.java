/*
 * Tests IndexActivity, the launch screen, with no server. launch() builds it, lets two seconds of
 * looper time pass so its delayed navigation runs, and returns the intent that was started. A
 * first start leads to the intro pager, whose button on page 3 opens login. With the "firststart"
 * preference false, it opens login, or opens main once a user is stored in AppContext. Two further
 * tests check that back within the delay opens nothing, and that a denied permission shows a
 * dialog naming it.
 */
package com.calvivik.m.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.AppContext;
import com.calvivik.m.data.bean.UserInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The launch gate, the intro and the choice between login and main screen. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    /**
     * Most tests grant both of these, so the screen asks for nothing and goes straight to its
     * delayed navigation.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Intent launch() {
        Robolectric.buildActivity(IndexActivity.class).setup();
        // Two seconds of Robolectric time covers the screen's delay without real waiting.
        // backWithinTheDelayOpensNothing waits the same amount to show that nothing opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsIntroWhoseLastPageLeadsToLogin() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent next = launch();
        assertEquals(IndexViewPagerActivity.class.getName(), next.getComponent().getClassName());

        IndexViewPagerActivity intro = Robolectric.buildActivity(IndexViewPagerActivity.class, next).setup().get();
        Button button = intro.findViewById(R.id.button);
        ((ViewPager) intro.findViewById(R.id.viewpager)).setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laterStartOpensMainWithSavedLoginAndLoginWithout() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // commit() writes at once, so the "phone" preferences hold firststart=false before the
        // activity reads them.
        app.getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putBoolean("firststart", false).commit();
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        // Once this user is set in AppContext, the second launch in the same test opens main
        // instead of login.
        AppContext.setUserInfo(new Gson().fromJson(
                "{\"userId\":7,\"accessToken\":\"t\",\"registerCompany\":true}", UserInfo.class));
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void backWithinTheDelayOpensNothing() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        app.getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putBoolean("firststart", false).commit();
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        controller.get().onBackPressed();
        // The activity is destroyed before the delay runs out. The empty start queue after two
        // seconds then shows the pending navigation was dropped.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionShowsDialogNamingIt() {
        // No permissions are granted here, so setup makes a request that the shadow records with
        // its code and names.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Results come in the order requested: storage is denied and phone state is granted. The
        // dialog is expected to name only the storage permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The idle lets the dialog fragment commit before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("IndexActivity");
        View view = dialog.getView();
        assertTrue(((TextView) view.findViewById(R.id.ebt_dialog_message)).getText().toString().contains("存储空间"));
        Button settings = view.findViewById(R.id.ebt_dialog_positive);
        assertEquals("去设置", settings.getText().toString());
        settings.performClick();
        // The positive button opens the system's app-details settings page and finishes the launch
        // screen.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
