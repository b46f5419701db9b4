package com.calvivik.m.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ToggleButton;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ServerRule;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private FeedbackActivity screen;

    /** Logs in (the feedback names the agent), opens the screen and picks the second type. */
    @Before
    public void openWithTypeChosen() throws Exception {
        LoginActivityTest.loginWith(server, "wx-agent-1001", R.id.login_wechat);
        screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TableLayout table = screen.findViewById(R.id.table_layout);
        server.waitFor(() -> table.getVisibility() == View.VISIBLE);
        // The toggle at index 1 is the one checked next. The first test expects it stored as
        // questionType 2.
        assertEquals(3, ((TableRow) table.getChildAt(0)).getChildCount());
        ((ToggleButton) ((TableRow) table.getChildAt(0)).getChildAt(1)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800001001");
    }

    @Test
    public void submittedFeedbackIsStoredAndThanked() throws Exception {
        ((EditText) screen.findViewById(R.id.et_description)).setText("客户列表打不开");
        screen.findViewById(R.id.action_submit).performClick();

        server.waitFor(() -> screen.findViewById(R.id.success_container).getVisibility() == View.VISIBLE);
        List<JsonObject> stored = server.server.feedback();
        assertEquals(1, stored.size());
        assertEquals("客户列表打不开", stored.get(0).get("description").getAsString());
        // questionType is stored as an array; only its first element is checked here.
        assertEquals(2, stored.get(0).getAsJsonArray("questionType").get(0).getAsInt());
        // agentName is never typed on the screen; it comes from the account that loginWith logged
        // in.
        assertEquals("王经理", stored.get(0).get("agentName").getAsString());
    }

    @Test
    public void emptyDescriptionIsRefused() {
        screen.findViewById(R.id.action_submit).performClick();

        // The toast is asserted straight after the click with no waiting, so the empty description
        // is refused before any server call.
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        assertTrue(server.server.feedback().isEmpty());
    }
}
