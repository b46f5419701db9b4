/*
 * Opens the opportunity timeline from the main menu and checks each entry's kind, title, unread
 * mark, detail and date. It then checks that tapping an entry drops its unread mark on screen and
 * records it as read on the test server, while the other entry stays unread.
 */
package com.calvivik.m.policy;

import static com.calvivik.m.policy.ProposalListTest.entry;
import static com.calvivik.m.policy.ProposalListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.homepage.OpportunityActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The opportunity timeline and marking an entry read. */
@RunWith(RobolectricTestRunner.class)
public class OpportunityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void opportunitiesShowTheirKindAndATapMarksOneReadOnTheServer() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(OpportunityActivity.class, entry(server, R.id.main_opportunities)).setup().get();
        View list = screen.findViewById(android.R.id.content);
        // Only the first two entries carry 未读, and the list ends with the 没有更多了 row.
        server.waitFor(() -> rows(list).equals("商机|张三的保单即将续期|未读|平安福1号终身寿险 12 月 8 日到期|2025-11-28|/"
                + "提醒|李四生日提醒|未读|李四 12 月 2 日生日|2025-11-27|/"
                + "云消息|王五查看了计划书|平安福4号终身寿险计划书被查看 3 次|2025-11-26|/没有更多了|/"));

        Lists.rows(list).get(1).findViewById(R.id.item_root).performClick();
        // The first entry keeps its mark, while the second now shows its detail right after the
        // title.
        server.waitFor(() -> rows(list).startsWith("商机|张三的保单即将续期|未读|") && rows(list).contains("提醒|李四生日提醒|李四"));
        assertEquals(true, server.server.opportunityRead(502));
        // The untouched entry 501 stays unread on the server.
        assertFalse(server.server.opportunityRead(501));
    }
}
