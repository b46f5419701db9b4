package com.calvivik.m.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.AppContext;
import com.calvivik.m.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Bind a phone after a third-party login, or abandon it. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private static final String PHONE = "13712345678";

    @Rule
    public ServerRule server = new ServerRule();

    private BindPhoneActivity screen;
    private EditText input;
    private Button button;

    private void openAfterNewLogin() throws Exception {
        // The screen is built from the intent the login screen started, so it gets the third-party
        // id, type and token extras that LoginActivityTest checks.
        Intent intent = LoginActivityTest.loginWith(server, "wx-new-3001", R.id.login_wechat);
        screen = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        input = screen.findViewById(R.id.edit_text);
        button = screen.findViewById(R.id.button);
    }

    private void enterPhone(String phone) throws Exception {
        input.setText(phone);
        // The button is enabled only for a full number: the first test shows a 7-digit prefix
        // leaves it disabled, while the 11-digit PHONE enables it.
        assertTrue(button.isEnabled());
        button.performClick();
    }

    /** The code was sent and the screen shows where to. */
    private void waitForCodeStep() throws Exception {
        TextView hint = screen.findViewById(R.id.text_view_title_hint);
        // The title hint naming the number marks the switch to the code step. The wait polls
        // through ServerRule because the send is answered on another thread.
        server.waitFor(() -> hint.getText().toString().contains(PHONE));
    }

    /** The SMS countdown is app-wide: let it run out so that the next test may send a code. */
    @After
    public void endCountDown() {
        // idleFor advances Robolectric's clock, so this costs no real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void bindsWithTheTextedCodeAndLogsInToMain() throws Exception {
        openAfterNewLogin();
        input.setText("1371234");
        assertFalse(button.isEnabled());
        enterPhone(PHONE);
        waitForCodeStep();

        input.setText(server.server.lastSms(PHONE));
        button.performClick();
        // getNextStartedActivity removes the intent it returns, so the condition stores it in this
        // one-slot array the moment it is non-null; a lambda cannot assign a plain local.
        Intent[] next = new Intent[1];
        server.waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(PHONE, AppContext.getUserInfo().getPhone());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        openAfterNewLogin();
        enterPhone(PHONE);
        waitForCodeStep();

        String code = server.server.lastSms(PHONE);
        // Only the first digit changes, so the wrong code always differs from the sent one. A code
        // starting with '0' gets '1' there, and any other gets '0': "4821" becomes "0821", and
        // "0821" becomes "1821".
        input.setText(code.startsWith("0") ? "1" + code.substring(1) : "0" + code.substring(1));
        button.performClick();
        server.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void phoneBoundToAnotherAccountStaysOnPhoneStep() throws Exception {
        openAfterNewLogin();
        // The wait is for any toast at all. No SMS recorded for the number and the phone still in
        // the input together show the screen stayed on the phone step.
        enterPhone("13800001001");
        server.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertNull(server.server.lastSms("13800001001"));
        assertEquals("13800001001", input.getText().toString());
    }

    @Test
    public void backOnPhoneStepAbandonsAndLogsOut() throws Exception {
        openAfterNewLogin();
        // Back on the phone step opens a confirm dialog fragment tagged "BindPhoneActivity". The
        // idle lets that fragment transaction commit before the lookup.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BindPhoneActivity");
        dialog.getView().findViewById(R.id.ebt_dialog_positive).performClick();

        Intent[] next = new Intent[1];
        server.waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // Both flags are required, so login opens as a new task with the old task cleared.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(screen.isFinishing());
    }
}
