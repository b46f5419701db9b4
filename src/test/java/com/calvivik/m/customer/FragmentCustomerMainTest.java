/*
 * Checks the customer tab of the main screen and the customer search against the stub server.
 * openTab logs in as agent 1001, opens the main screen and clicks the customer tab. It then waits
 * until the list holds eight items, which the first two tests take as their starting state. Row
 * checks use Lists.texts, which joins a row's visible texts, each followed by |.
 */
package com.calvivik.m.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.activity.MainActivity;
import com.calvivik.m.customer.model.CustomerFromContact;
import com.calvivik.m.customer.ui.ActivityCustomerSearch;
import com.calvivik.m.data.CustomerData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The customer tab (list, A–Z, batch delete) and the customer search. */
@RunWith(RobolectricTestRunner.class)
public class FragmentCustomerMainTest {
    @Rule
    public ServerRule server = new ServerRule();

    private View openTab() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_customer).performClick();
        View tab = main.findViewById(R.id.fragment_customer_main_root);
        // Eight items: a header with the count of seven customers, then one row per customer.
        server.waitFor(() -> Lists.recycler(tab.findViewById(R.id.content)).getAdapter().getItemCount() == 8);
        return tab;
    }

    @Test
    public void theTabListsCustomersUnderTheirLettersAndALetterJumps() throws Exception {
        View tab = openTab();
        View content = tab.findViewById(R.id.content);
        List<View> rows = Lists.rows(content);
        // Row 0 is the count header. The first customer of each letter carries the letter and
        // later ones do not, as rows 4 and 5 show.
        assertEquals("共7位客户|", Lists.texts(rows.get(0)));
        // # holds the customer whose name starts with a digit rather than a letter.
        assertEquals("#|1号客户|", Lists.texts(rows.get(1)));
        assertEquals("A|安娜|VIP|", Lists.texts(rows.get(2)));
        assertEquals("C|陈晨|意向|", Lists.texts(rows.get(4)));
        assertEquals("程峰|", Lists.texts(rows.get(5)));
        assertEquals("周敏|", Lists.texts(rows.get(7)));

        View alphabet = tab.findViewById(R.id.fragment_customer_import_v_alphabet);
        assertEquals(View.VISIBLE, alphabet.getVisibility());
        // Gives the alphabet bar a size so that a touch position maps to a letter. At y 35 in this
        // 270-pixel bar, the touch falls on C.
        alphabet.layout(0, 0, 24, 270);
        alphabet.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 12, 35, 0));
        TextView toast = tab.findViewById(R.id.fragment_customer_import_tv_toast);
        // The overlay text view shows the letter being touched.
        assertEquals("C", toast.getText().toString());
        RecyclerView recycler = Lists.recycler(content);
        // The list is measured and laid out 100 pixels high so it has a scroll position to read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 100);
        // Touching C scrolled the list to item 4, the first customer under C.
        assertEquals(4, ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void batchDeleteRemovesTheChosenOnTheServerAndLocally() throws Exception {
        // A local contact link to c1001-01, which the batch delete must remove along with that
        // customer.
        CustomerData local = new CustomerData(RuntimeEnvironment.getApplication());
        CustomerFromContact link = new CustomerFromContact();
        link.setUuid("link1");
        link.setCustomerUuid("c1001-01");
        local.insertCustomerFromContact(link, false);
        View tab = openTab();
        TextView edit = tab.findViewById(R.id.tv_multi_edit);
        assertEquals("编辑", edit.getText().toString());

        // Edit switches the list into multi-select. Deleting with nothing chosen only shows a
        // toast.
        edit.performClick();
        tab.findViewById(R.id.multi_select_bottom).performClick();
        assertEquals("请选则客户", ShadowToast.getTextOfLatestToast());

        List<View> rows = Lists.rows(tab.findViewById(R.id.content));
        // Rows 2 and 4 are c1001-01 and c1001-03, as the server's remaining ids show below.
        rows.get(2).findViewById(R.id.row).performClick();
        rows.get(4).findViewById(R.id.row).performClick();
        assertEquals("已选择2个", ((TextView) tab.findViewById(R.id.multi_select_count)).getText().toString());
        Thread.sleep(600); // the button takes one tap per 500 ms
        tab.findViewById(R.id.multi_select_bottom).performClick();

        // Two customers fewer, so eight items become six.
        server.waitFor(() -> Lists.recycler(tab.findViewById(R.id.content)).getAdapter().getItemCount() == 6);
        assertEquals("客户批量删除成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the other five customers of agent 1001.
        assertEquals("[c1001-02, c1001-04, c1001-05, c1001-06, c1001-07]", server.server.customerIds(1001).toString());
        assertTrue(local.getListOfCustomerFromContact().isEmpty());
        // After the delete the tab leaves multi-select, and the button reads 编辑 again.
        assertEquals("编辑", edit.getText().toString());
    }

    @Test
    public void searchFindsByNameAndNeedsAKeyword() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        ActivityCustomerSearch search = Robolectric.buildActivity(ActivityCustomerSearch.class).setup().get();
        TextView keyword = search.findViewById(R.id.et_search);
        // A keyword made only of spaces counts as no keyword.
        keyword.setText("  ");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        keyword.setText("陈");
        Thread.sleep(600); // the button takes one tap per 500 ms
        search.findViewById(R.id.btn_search).performClick();
        View list = search.findViewById(R.id.rv);
        // Only one seeded customer's name contains 陈.
        server.waitFor(() -> Lists.recycler(list).getAdapter().getItemCount() == 1);
        assertEquals("陈晨|意向|", Lists.texts(Lists.rows(list).get(0)));

        keyword.setText("王");
        Thread.sleep(600);
        search.findViewById(R.id.btn_search).performClick();
        // No match shows a toast. The looper is then idled so the emptied list is applied before
        // the count is read.
        server.waitFor(() -> "没有搜索到客户".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Lists.recycler(list).getAdapter().getItemCount());
    }
}
