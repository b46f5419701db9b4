/*
 * Covers the search screen reached from the proposals list. A keyword search returns a products
 * section and a proposals section, the 更多… row opens every matching product, and an empty keyword
 * hides the results. Past keywords are listed and are cleared after a confirm dialog. search()
 * opens the screen through the menu entry and the search tap, and type() enters a keyword and
 * fires the keyboard's search action.
 */
package com.calvivik.m.policy;

import static com.calvivik.m.policy.ProposalListTest.entry;
import static com.calvivik.m.policy.ProposalListTest.next;
import static com.calvivik.m.policy.ProposalListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The proposal/product search, its 更多 lists and its history. */
@RunWith(RobolectricTestRunner.class)
public class PolicySearchTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Login and the proposals screen come first; the search screen is then built from the intent
     * that the entry tap queued.
     */
    private AppCompatActivity search() throws Exception {
        AppCompatActivity proposals = Robolectric.buildActivity(ActPolicyProposals.class, entry(server, R.id.main_proposals)).setup().get();
        proposals.findViewById(R.id.policy_search_entry).performClick();
        return Robolectric.buildActivity(ActPolicySearch.class, next()).setup().get();
    }

    private static void type(AppCompatActivity screen, String keyword) {
        EditText input = screen.findViewById(R.id.search_input);
        input.setText(keyword);
        // Setting the text alone does not search; the editor action is what starts it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aKeywordShowsProductsAndProposalsAndMoreOpensAllProducts() throws Exception {
        AppCompatActivity screen = search();
        type(screen, "平安福");
        View result = screen.findViewById(R.id.policy_search_result);
        server.waitFor(() -> rows(result).startsWith("产品|/平安福1号终身寿险|平安福|"));
        String shown = rows(result);
        // 5 + 1 + 3 makes nine rows, with the 更多… row at index 4 closing the products section.
        assertEquals(shown, 5 + 1 + 3, shown.split("/").length);
        assertEquals(shown, true, shown.contains("/更多…|/计划书|/平安福4号终身寿险计划书|"));

        Lists.rows(result).get(4).findViewById(R.id.tv_more).performClick();
        Intent more = next();
        assertEquals(ActSearchProductsMore.class.getName(), more.getComponent().getClassName());
        // The keyword is passed on as the "data" extra.
        assertEquals("平安福", more.getStringExtra("data"));
        AppCompatActivity products = Robolectric.buildActivity(ActSearchProductsMore.class, more).setup().get();
        View all = products.findViewById(android.R.id.content);
        // The full list runs to the twelfth product and then the end row.
        server.waitFor(() -> rows(all).endsWith("平安福12号终身寿险|平安福|重疾保障 111 种|/没有更多了|/"));

        // An empty keyword hides the result view and leaves it with no rows.
        type(screen, "");
        assertEquals(View.GONE, result.getVisibility());
        assertEquals(0, Lists.rows(result).size());
    }

    @Test
    public void historyListsSearchedKeywordsAndClearEmptiesItAfterAsking() throws Exception {
        AppCompatActivity first = search();
        type(first, "金瑞");
        // Waiting for results makes sure the first search has finished before a new screen reads
        // the history.
        server.waitFor(() -> rows(first.findViewById(R.id.policy_search_result)).startsWith("产品|"));

        // A fresh search screen, built without an intent, is expected to list the keyword searched
        // above.
        AppCompatActivity screen = Robolectric.buildActivity(ActPolicySearch.class).setup().get();
        View history = screen.findViewById(R.id.policy_search_history);
        server.waitFor(() -> rows(history).equals("最近搜索|/金瑞|/"));
        Lists.rows(history).get(0).findViewById(R.id.delete).performClick();
        // The dialog is shown through a fragment transaction that runs on the main looper, so the
        // looper is idled before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PolicySearchListView");
        assertEquals("确定清空搜索记录吗？", ((TextView) dialog.getView().findViewById(R.id.ebt_dialog_message)).getText().toString());
        dialog.getView().findViewById(R.id.ebt_dialog_positive).performClick();
        // Confirming the dialog empties the history list.
        server.waitFor(() -> Lists.rows(history).isEmpty());
    }
}
