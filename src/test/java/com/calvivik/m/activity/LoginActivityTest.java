package com.calvivik.m.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.calvivik.cibaobao.R;
import com.calvivik.m.AppContext;
import com.calvivik.m.ServerRule;
import com.calvivik.m.presenter.LoginPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in with a third-party account. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The open id goes into the SIGN_IN_OPEN_ID manifest setting, then the given login button is
     * clicked. The helper returns the first activity the app starts afterwards.
     */
    static Intent loginWith(ServerRule server, String openId, int button) throws InterruptedException {
        // The setting must be in place before the screen is built and clicked.
        server.setting("SIGN_IN_OPEN_ID", openId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        Intent[] next = new Intent[1];
        // The returned intent has already been removed from the shadow's queue, so callers can see
        // it only through this return value.
        server.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void accountWithBoundPhoneIsSavedAndOpensMain() throws Exception {
        // For "qq-agent-1002", the expected user id is 1002 and the phone is "13900001002".
        Intent next = loginWith(server, "qq-agent-1002", R.id.login_qq);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900001002", AppContext.getUserInfo().getPhone());
        assertEquals(1002, AppContext.getUserInfo().getUserId());
    }

    @Test
    public void accountWithoutPhoneGoesToBindPhoneUnsaved() throws Exception {
        Intent next = loginWith(server, "wx-new-3001", R.id.login_wechat);

        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default tells a missing MODE extra apart from the expected 0.
        assertEquals(0, next.getIntExtra("MODE", -1));
        assertEquals(LoginPresenter.class.getCanonicalName(), next.getStringExtra("FROM"));
        assertEquals("wx-new-3001", next.getStringExtra("THIRD_PARTY_ID"));
        assertEquals("wechat", next.getStringExtra("THIRD_PARTY_TYPE"));
        assertFalse(TextUtils.isEmpty(next.getStringExtra("THIRD_PARTY_TOKEN")));
        // A null token shows this account was not saved as logged in.
        assertNull(AppContext.getUserInfo().getAccessToken());
    }
}
