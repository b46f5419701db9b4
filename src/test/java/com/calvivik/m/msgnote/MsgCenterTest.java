/*
 * Exercises the message screens against the test server: the category list with its unread counts,
 * one category's messages grouped by day and paged, opening a web message that the server then
 * marks read, the empty state, and the new-message dot on the main screen driven by a push
 * broadcast. Login runs before each screen is built, so requests carry the account; account 1001
 * has messages and 1002 has none. A screen opened by a tap is checked through the intent
 * Robolectric queues and is then built from that same intent.
 */
package com.calvivik.m.msgnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.activity.MainActivity;
import com.calvivik.m.activity.WebBaseActivity;
import com.calvivik.m.jpush.JPushUtil;
import com.calvivik.m.msgnote.view.MsgCenterActivity;
import com.calvivik.m.msgnote.view.TypeMsgActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Message centre, messages of one category, push and the new-message dot. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {
    /**
     * Used by the login helper, the waitFor polls and the read-state queries.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Pops the oldest intent started since the last call, or returns null when none is queued.
     */
    private static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void categoriesOpenTheirMessagesByDayPageByPage() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        View categories = centre.findViewById(R.id.msgTypeListView);
        // Three categories are expected from the server for this account.
        server.waitFor(() -> Lists.recycler(categories).getAdapter().getItemCount() == 3);
        List<View> rows = Lists.rows(categories);
        assertEquals("系统消息|", Lists.texts(rows.get(0)));
        // The second category carries an unread count of 1, and the first carries none.
        assertEquals("计划书提醒|1|", Lists.texts(rows.get(1)));
        // The last category row hides its divider line.
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.msg_line).getVisibility());

        rows.get(0).findViewById(R.id.rlItemViewMsg).performClick();
        Intent open = nextScreen();
        assertEquals(TypeMsgActivity.class.getName(), open.getComponent().getClassName());
        // Each category passes its type number as the "type" extra, and the first category is type
        // 1.
        assertEquals(1, open.getIntExtra("type", 0));
        // The category screen is built from the very intent the tap queued, so it sees the same
        // extras.
        TypeMsgActivity messages = Robolectric.buildActivity(TypeMsgActivity.class, open).setup().get();
        assertEquals("系统消息", Lists.texts(messages.findViewById(R.id.tv_msg_headtitle)).replace("|", ""));
        View list = messages.findViewById(R.id.msgTypeListView);
        // Page 1: 2026-12-15 (4), 2026-12-14 (5), 2026-12-12 (1); page 2 the other 3 of 2026-12-12.
        server.waitFor(() -> Lists.recycler(list).getAdapter().getItemCount() == 13 + 1);
        // The rows are read without being kept; the second page is expected after this and adds 3
        // messages to the last day.
        Lists.rows(list);
        server.waitFor(() -> Lists.recycler(list).getAdapter().getItemCount() == 16 + 1);
        rows = Lists.rows(list);
        // Index trace: header 0, four messages 1 to 4, header 5, five messages 6 to 10, header 11
        // for the third day, then its four messages 12 to 15 and the end row at 16.
        assertEquals("2026-12-12|", Lists.texts(rows.get(11)));
        assertEquals("系统通知13|第13条系统消息|", Lists.texts(rows.get(15)));
        // The end row follows all 16 day and message rows.
        assertEquals("没有更多了|", Lists.texts(rows.get(16)));
    }

    @Test
    public void aWebMessageOpensItsPageAndIsMarkedRead() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        // The category screen is opened directly with the extras the centre would pass: type 2,
        // and the category name used as the title.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TypeMsgActivity.class)
                .putExtra("type", 2).putExtra("name", "计划书提醒");
        TypeMsgActivity messages = Robolectric.buildActivity(TypeMsgActivity.class, open).setup().get();
        View list = messages.findViewById(R.id.msgTypeListView);
        server.waitFor(() -> Lists.recycler(list).getAdapter().getItemCount() == 2 + 1);
        // Message 14 starts unread on the server, and the wait at the end checks that the tap
        // changes that.
        assertTrue(server.server.messageUnread(14));

        // Row 0 is the day header, so row 1 is the first message, which carries a web link.
        Lists.rows(list).get(1).findViewById(R.id.rlItemViewMsg).performClick();
        Intent web = nextScreen();
        assertEquals(WebBaseActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("轨迹查看", web.getStringExtra("web_type_title"));
        assertEquals("http://h5.example/proposal/track/1", web.getStringExtra("web_type_link"));
        // The message is marked read through a server call after the tap, so this is polled rather
        // than asserted at once.
        server.waitFor(() -> !server.server.messageUnread(14));
    }

    @Test
    public void noCategoriesShowTheEmptyText() throws Exception {
        LoginActivityTestAccess.loginWith(server, "qq-agent-1002");
        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();

        // The empty view shows only after the empty category list arrives, which is why this is
        // polled.
        server.waitFor(() -> centre.findViewById(R.id.mession_empty).isShown());
        assertEquals("暂无消息|", Lists.texts(centre.findViewById(R.id.mession_empty)));
    }

    @Test
    public void aPushShowsTheDotAndOpeningTheCentreHidesIt() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        // Push handling is set up before the main screen exists and before the broadcast below is
        // sent.
        JPushUtil.init(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.new_message);
        assertEquals(View.GONE, dot.getVisibility());

        // The broadcast carries the received-message action with pushType 1 in its extras JSON,
        // and this is expected to show the dot.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"pushType\":1}"));
        server.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        ((ViewGroup) dot.getParent()).getChildAt(0).performClick();
        // Tapping the first child of the dot's container hides the dot at once, and the centre is
        // then opened.
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(MsgCenterActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
