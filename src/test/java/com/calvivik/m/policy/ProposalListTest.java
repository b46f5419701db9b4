/*
 * Tests the proposals screen reached from the main menu, where proposals are grouped under
 * customer headers. A customer with more proposals gets a 更多 link to a screen of their own, and
 * online submission opens a web page only for a finished proposal. It also tests the drafts
 * screen, where deleting after a confirm dialog removes the proposal on the test server and the
 * tabs reload. The static helpers next, entry and rows are shared with the other tests of this
 * package.
 */
package com.calvivik.m.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.activity.MainActivity;
import com.calvivik.m.activity.WebBaseActivity;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.data.rxModel.apibean.PolicyProposal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The proposals by customer, a customer's proposals, online submission and the drafts. */
@RunWith(RobolectricTestRunner.class)
public class ProposalListTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Pops the oldest intent Robolectric has queued, or returns null when none is left, so each
     * call sees only intents started after the previous one.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in as 1001 and takes the main screen's menu entry. */
    static Intent entry(ServerRule server, int id) throws Exception {
        // Every caller therefore acts as agent 1001.
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops one intent that may be queued while the main screen is set up, so the value
        // returned below is the one the menu item starts.
        next();
        // Clicks the menu item with the given id on the main activity's shadow.
        shadowOf(main).clickMenuItem(id);
        return next();
    }

    /**
     * Every row adds its texts and a "/", so an empty list gives an empty string, and split("/")
     * counts rows because the trailing empty piece is dropped.
     */
    static String rows(View list) {
        StringBuilder out = new StringBuilder();
        for (View row : Lists.rows(list)) {
            out.append(Lists.texts(row)).append('/');
        }
        return out.toString();
    }

    @Test
    public void proposalsGroupByCustomerWithMoreAndOnlineSubmissionOpensOnlyAFinishedOne() throws Exception {
        Activity screen = Robolectric.buildActivity(ActPolicyProposals.class, entry(server, R.id.main_proposals)).setup().get();
        View list = screen.findViewById(R.id.policy_proposal_list);
        // The first customer header is followed by a proposal card showing the date, coverage,
        // premium and the 在线投单 button.
        server.waitFor(() -> rows(list).startsWith("王五|/平安福4号终身寿险计划书|2025-11-25 17:05|保额600,000.00元|保费14,500.00元|在线投单|/"
                + "李四|/金瑞人生年金C计划书|"));
        String shown = rows(list);
        // Fourteen rows besides one extra are expected, made of 5 customer headers and 9
        // proposals.
        assertEquals(shown, 5 + 9, Lists.rows(list).size() - 1);
        assertEquals(true, shown.contains("/张三|更多|/金瑞人生年金B计划书|"));

        // Row 5 is the header that has 更多, and its whole group is passed on as a serializable
        // PolicyProposal.
        Lists.rows(list).get(5).findViewById(R.id.tv_more).performClick();
        Intent more = next();
        PolicyProposal zhang = (PolicyProposal) more.getSerializableExtra("data");
        // The group passed on holds all four of that customer's proposals.
        assertEquals(4, zhang.proposalItems.size());
        Activity customer = Robolectric.buildActivity(ActCustomerProposals.class, more).setup().get();
        View all = customer.getWindow().getDecorView().findViewById(android.R.id.content);
        // The customer screen lists the same four proposals, one row each.
        server.waitFor(() -> rows(all).split("/").length == 4);
        assertEquals("张三", customer.getTitle().toString());
        ((BaseListView) ((ViewGroup) all).getChildAt(0)).onRefresh();  // a pull shows the same list again
        // The refresh must not duplicate rows.
        server.waitFor(() -> rows(all).split("/").length == 4);

        // Row 1 is the first customer's finished proposal, P1007.
        Lists.rows(list).get(1).findViewById(R.id.tv_import).performClick();
        // The web page starts only after an asynchronous step, so the queue is polled with peek,
        // which leaves the intent in place for next().
        server.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent web = next();
        assertEquals(WebBaseActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.example/proposal/insure?pickNum=P1007", web.getStringExtra("web_type_link"));
        assertEquals("在线投单", web.getStringExtra("web_type_title"));

        Lists.rows(list).get(6).findViewById(R.id.tv_import).performClick();  // 张三's unfinished P1005
        // The dialog shown for the check closes again, and no screen is started.
        server.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(next());
    }

    @Test
    public void aDraftDeletedAfterAskingLeavesTheServerAndItsTabReloads() throws Exception {
        // Called only to log in and build the main screen; its returned intent is dropped because
        // the drafts screen is built directly.
        entry(server, R.id.main_proposals);
        AppCompatActivity drafts = Robolectric.buildActivity(ActProposalDrafts.class).setup().get();
        View list = drafts.findViewById(R.id.draft_pager);
        server.waitFor(() -> rows(list).startsWith("平安福4号终身寿险计划书|王五|2025-11-25 17:05:00|已完成|删除|/"));
        // The 全部 tab shows ten draft rows plus one extra row.
        assertEquals(10, Lists.rows(list).size() - 1);

        Lists.rows(list).get(0).findViewById(R.id.btn_delete).performClick();
        // Runs the dialog fragment's pending transaction so that it can be found by its "delete"
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) drafts.getSupportFragmentManager().findFragmentByTag("delete");
        dialog.getView().findViewById(R.id.ebt_dialog_positive).performClick();
        server.waitFor(() -> "删除计划书成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server no longer holds the deleted proposal P1007.
        assertFalse(server.server.proposalExists("P1007"));
        // The list reloads with the next draft at the top.
        server.waitFor(() -> rows(list).startsWith("金瑞人生年金C计划书|李四|"));

        // One deleted under 未完成 is gone from 全部 once that tab is shown again.
        ((ViewPager) list).setCurrentItem(1);
        View unfinished = ((ViewPager) list).getChildAt(1);
        // The second tab lists only unfinished drafts, and the unfinished proposal P1005 comes
        // first.
        server.waitFor(() -> rows(unfinished).startsWith("金瑞人生年金B计划书|张三|"));
        Lists.rows(unfinished).get(0).findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) drafts.getSupportFragmentManager().findFragmentByTag("delete");
        dialog.getView().findViewById(R.id.ebt_dialog_positive).performClick();
        server.waitFor(() -> !server.server.proposalExists("P1005"));
        ((ViewPager) list).setCurrentItem(0);
        // Back on the first tab, the draft that was deleted under the other tab no longer appears
        // once the tab reloads.
        server.waitFor(() -> !rows(list).contains("金瑞人生年金B计划书"));
    }
}
