/*
 * Tests the customer page ActivityCustomerAll and holds helpers the other customer tests share.
 * open logs in as agent 1001 and builds the page for a uuid and a tab index. tap clicks a dialog
 * button by its exact text, and attachmentNames reads the attachment tab's list. The tests reach
 * the page from the customer list and check that a missing or unknown uuid closes it. They also
 * delete and edit a customer against both the server and the local CustomerData store, and list
 * and delete proposals.
 */
package com.calvivik.m.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.activity.MainActivity;
import com.calvivik.m.customer.ui.ActivityCustomerAll;
import com.calvivik.m.customer.ui.ActivityCustomerDetail;
import com.calvivik.m.data.CustomerData;
import com.calvivik.m.data.entity.Customer;
import com.calvivik.m.data.entity.EntityCustomerAttachment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The customer's page (header, tabs, delete, edit) and the customer's proposals. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Passes the uuid and the tab as the customerUuid and VIEW_PAGER_INDEX extras; as the tests
     * use it, 0 is attachments, 1 proposals and 2 notes. setup runs the page through resume, so
     * its loads have started when it is returned.
     */
    static ActivityCustomerAll open(ServerRule server, String uuid, int tab) throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCustomerAll.class)
                .putExtra("customerUuid", uuid).putExtra("VIEW_PAGER_INDEX", tab);
        return Robolectric.buildActivity(ActivityCustomerAll.class, intent).setup().get();
    }

    /** Taps the sheet's or dialog's button with this text. */
    static void tap(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches by containment and ignores case, so the stream keeps only a
        // view whose whole text equals the label. get throws if no view matches, and idle runs
        // what the click posted.
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.stream().filter(v -> text.equals(((TextView) v).getText().toString())).findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The attachments the attachment tab lists. */
    static List<String> attachmentNames(ActivityCustomerAll all) {
        ListView listView = all.findViewById(R.id.lv_content);
        List<String> names = new ArrayList<>();
        // Returns an empty list while the tab's list view does not exist yet, and skips null items
        // in the adapter.
        for (int i = 0; listView != null && i < listView.getAdapter().getCount(); i++) {
            if (listView.getAdapter().getItem(i) != null) {
                names.add(((EntityCustomerAttachment) listView.getAdapter().getItem(i)).fileName);
            }
        }
        return names;
    }

    @Test
    public void aRowOpensTheCustomerWithItsHeaderAndTabs() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_customer).performClick();
        View content = main.findViewById(R.id.fragment_customer_main_root).findViewById(R.id.content);
        // Agent 1001's customer list holds eight rows once loaded; the row at index 2 opens the
        // customer whose header carries the VIP tag.
        server.waitFor(() -> Lists.recycler(content).getAdapter().getItemCount() == 8);
        Lists.rows(content).get(2).findViewById(R.id.row).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCustomerAll.class.getName(), next.getComponent().getClassName());
        ActivityCustomerAll all = Robolectric.buildActivity(ActivityCustomerAll.class, next).setup().get();
        View header = all.findViewById(R.id.header_view);
        assertEquals("安娜|VIP|", Lists.texts(header));
        assertEquals("附件|计划书|笔记|保单|", Lists.texts(all.findViewById(R.id.customer_tabs)));
        // The attachment tab loads after its 300 ms delay, so the clock is advanced before waiting
        // for its single attachment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.waitFor(() -> attachmentNames(all).equals(List.of("保单照片.jpg")));
    }

    @Test
    public void noUuidOrAnUnknownOneClosesThePage() throws Exception {
        // An empty uuid is refused with a toast straight away, and the page finishes within a
        // second of looper time.
        ActivityCustomerAll none = open(server, "", 0);
        assertEquals("客户未保存", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(none.isFinishing());

        ActivityCustomerAll unknown = open(server, "c-unknown", 0);
        // An unknown uuid closes the page only after the server answers, so each poll also
        // advances the looper. The name view is never filled.
        server.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return unknown.isFinishing();
        });
        assertEquals("", ((TextView) unknown.findViewById(R.id.tv_customer_name)).getText().toString());
    }

    @Test
    public void deleteRemovesTheCustomerOnTheServerAndLocally() throws Exception {
        // The customer is first stored in the local database, so the test can show that delete
        // also removes the local row.
        CustomerData local = new CustomerData(RuntimeEnvironment.getApplication());
        Customer customer = new Customer();
        customer.setUuid("c1001-03");
        customer.setName("陈晨");
        customer.setChangeStatus(0);
        customer.setIdentity(1001);
        local.insertObject("customer", customer);
        ActivityCustomerAll all = open(server, "c1001-03", 0);

        all.findViewById(R.id.btn_delete).performClick();
        tap(ShadowDialog.getLatestDialog(), "确定");
        server.waitFor(() -> "客户删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.server.customerIds(1001).contains("c1001-03"));
        assertNull(local.getCustomerByUUID("c1001-03"));
        // The page finishes a short delay after the success toast, which idleFor covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(all.isFinishing());
    }

    @Test
    public void editSavesANewName() throws Exception {
        ActivityCustomerAll all = open(server, "c1001-03", 0);
        all.findViewById(R.id.btn_edit).performClick();
        Intent next = shadowOf(all).getNextStartedActivity();
        ActivityCustomerDetail edit = Robolectric.buildActivity(ActivityCustomerDetail.class, next).setup().get();
        EditText name = edit.findViewById(R.id.et_customer_name);
        // The edit screen loads the current name asynchronously; waiting for it keeps the server's
        // value from overwriting the new name.
        server.waitFor(() -> "陈晨".equals(name.getText().toString()));

        name.setText("陈晨晨");
        edit.findViewById(R.id.btn_customer_save).performClick();
        server.waitFor(edit::isFinishing);
        assertEquals("客户保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("陈晨晨", server.server.customerName("c1001-03"));
        // The page's header refreshes with the new name and keeps the customer's existing tag.
        server.waitFor(() -> Lists.texts(all.findViewById(R.id.header_view)).equals("陈晨晨|意向|"));
    }

    @Test
    public void theProposalsTabListsTheCustomersProposalsAndDeletesOne() throws Exception {
        ActivityCustomerAll all = open(server, "c1001-01", 1);
        View list = all.findViewById(R.id.content_view);
        // c1001-01 has two proposals; after the first row is deleted only P1001-01 remains on the
        // server, so the deleted one is the other proposal.
        server.waitFor(() -> Lists.rows(list).size() == 2);
        List<View> rows = Lists.rows(list);
        assertEquals("安娜的金瑞人生计划书|安娜|2025-09-20 15:30:00|未完成|删除|", Lists.texts(rows.get(0)));

        rows.get(0).findViewById(R.id.btn_delete).performClick();
        tap(ShadowDialog.getLatestDialog(), "删除");
        server.waitFor(() -> "删除计划书成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("P1001-01"), server.server.proposalNums("c1001-01"));
        server.waitFor(() -> Lists.recycler(list).getAdapter().getItemCount() == 1);
    }
}
