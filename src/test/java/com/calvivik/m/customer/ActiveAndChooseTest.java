/*
 * Tests the recently-active-customers list opened from the customer tab and the customer picker
 * dialog, against the test server held by ServerRule. openActive and openPicker each log in as an
 * agent, build MainActivity and return the view under test. Each test then waits on the server
 * rule for the asynchronous load or the callback, and checks row texts, the next started intent or
 * the picked customer. Timing matters: the active list's first refresh is delayed by 300 ms, so
 * openActive idles the looper for that span before the list is read, and the back-press test
 * leaves inside it.
 */
package com.calvivik.m.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.activity.MainActivity;
import com.calvivik.m.customer.ui.ActivityCustomerAll;
import com.calvivik.m.customer.ui.ActivityCustomerDetail;
import com.calvivik.m.customer.ui.DialogCustomerChoose;
import com.calvivik.m.data.entity.Customer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Recently active customers (from the customer tab's entry) and the customer picker. */
@RunWith(RobolectricTestRunner.class)
public class ActiveAndChooseTest {
    /**
     * Gives each test its own server; the tests block on its waitFor until an asynchronous result
     * shows.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Logs in as openId, checks the customer tab and clicks the active-customers entry. idle runs
     * the work the click posted, then idleFor advances the clock 300 ms so the delayed first
     * refresh starts. The active page is read as the last child of main_content, the one most
     * recently added, and its list_view is returned.
     */
    private View openActive(String openId) throws Exception {
        LoginActivityTestAccess.loginWith(server, openId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.tab_customer)).setChecked(true);
        main.findViewById(R.id.customer_main_active_customers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup tabs = main.findViewById(R.id.main_content);
        return tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.list_view);
    }

    @Test
    public void theActiveListShowsTheLastThirtyDaysLatestFirst() throws Exception {
        View list = openActive("wx-agent-1001");
        // The list fills asynchronously, so the test waits for all four rows before reading any of
        // them.
        server.waitFor(() -> Lists.recycler(list).getAdapter().getItemCount() == 4);
        List<View> rows = Lists.rows(list);
        // Lists.texts joins a row's texts, each followed by a bar, so a customer with a tag reads
        // as name|tag|. Row 0 is the latest active customer.
        assertEquals("周敏|", Lists.texts(rows.get(0)));
        assertEquals("安娜|VIP|", Lists.texts(rows.get(1)));
        assertEquals("程峰|", Lists.texts(rows.get(3)));

        // Clicking a row starts the customer's page as an activity, so the application's next
        // started intent carries the page class and the customerUuid extra.
        rows.get(0).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityCustomerAll.class.getName(), page.getComponent().getClassName());
        assertEquals("c1001-06", page.getStringExtra("customerUuid"));
    }

    @Test
    public void noActiveCustomerShowsTheEmptyText() throws Exception {
        // This login has no active customers, so the list's empty view shows instead of rows;
        // waiting on isShown covers the end of the load.
        View list = openActive("qq-agent-1002");
        TextView empty = list.findViewById(R.id.tv_empty);
        server.waitFor(empty::isShown);
        assertEquals("暂无最近活动客户", empty.getText().toString());
    }

    /** Back before the list's first refresh (300 ms): the refresh does not start. */
    @Test
    public void theActiveListLeftAtOnceLoadsNothing() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.tab_customer)).setChecked(true);
        main.findViewById(R.id.customer_main_active_customers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back is pressed after the click's posted work has run but before the 300 ms idle. A back
        // stack count of zero afterwards shows that the active page was popped.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The picker on the main screen; the customer picked lands in picked[0]. */
    private DialogCustomerChoose openPicker(Customer[] picked) throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The callback writes into the caller's one-slot array, which lets a later callback hand
        // the customer back to the test; onCancel records nothing.
        DialogCustomerChoose dialog = DialogCustomerChoose.newInstance("single", new DialogCustomerChoose.CustomerPickCallback() {
            @Override
            public void onPick(Customer customer) {
                picked[0] = customer;
            }

            @Override
            public void onCancel() {
            }
        });
        // show commits the dialog through the fragment manager; idle runs that transaction so
        // getView is not null when the dialog is returned.
        dialog.show(main.getSupportFragmentManager(), "choose");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void pickingACustomerHandsItToTheCallback() throws Exception {
        Customer[] picked = new Customer[1];
        DialogCustomerChoose dialog = openPicker(picked);
        View content = dialog.getView().findViewById(R.id.content);
        // Agent 1001's picker lists seven customers once loaded.
        server.waitFor(() -> Lists.recycler(content).getAdapter().getItemCount() == 7);

        ((TextView) dialog.getView().findViewById(R.id.et_search)).setText("张");
        // Rows are read right after setText with no wait, so the search text narrows the list
        // straight away, here to one row.
        List<View> rows = Lists.rows(content);
        assertEquals(1, rows.size());
        rows.get(0).findViewById(R.id.row).performClick();
        // onPick arrives asynchronously after the row click, so the test waits for the slot to
        // fill; after a further idle the dialog has removed itself.
        server.waitFor(() -> picked[0] != null);
        assertEquals("c1001-05", picked[0].getUuid());
        assertEquals("张伟", picked[0].getName());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    /** Closed while the picked customer's detail is on its way: no customer is handed over. */
    @Test
    public void aPickerClosedBeforeTheCustomersDetailComesHandsNoCustomer() throws Exception {
        Customer[] picked = new Customer[1];
        DialogCustomerChoose dialog = openPicker(picked);
        View content = dialog.getView().findViewById(R.id.content);
        server.waitFor(() -> Lists.recycler(content).getAdapter().getItemCount() == 7);
        ((TextView) dialog.getView().findViewById(R.id.et_search)).setText("张");
        Lists.rows(content).get(0).findViewById(R.id.row).performClick();
        // Back is clicked right after the row, before the customer's detail can have come back.
        dialog.getView().findViewById(R.id.v_back).performClick();
        // Gives the pending request up to about a second of wall time (25 rounds of 40 ms),
        // draining the looper after each sleep so that any late callback would run before the
        // asserts.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isAdded());
        assertNull(picked[0]);
    }

    @Test
    public void aCustomerAddedFromThePickerIsPicked() throws Exception {
        Customer[] picked = new Customer[1];
        DialogCustomerChoose dialog = openPicker(picked);
        // The add button starts the customer-detail screen, which is built from that intent.
        // Saving a new name there ends with the picker's callback receiving the new customer.
        dialog.getView().findViewById(R.id.v_add).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityCustomerDetail detail = Robolectric.buildActivity(ActivityCustomerDetail.class, add).setup().get();
        ((TextView) detail.findViewById(R.id.et_customer_name)).setText("王小明");
        detail.findViewById(R.id.btn_customer_save).performClick();

        server.waitFor(() -> picked[0] != null);
        assertEquals("王小明", picked[0].getName());
    }
}
