/*
 * Robolectric tests that log in against the ServerRule backend, open MainActivity and drive the
 * brand filter and product search screens that its home list launches. homeEntry captures the
 * Intent started by a tapped home entry, and each test builds the target activity from that same
 * Intent, so the extras the home page put in reach the screen under test. rows flattens a list
 * into one string, so a single waitFor can compare a whole list in order. Asynchronous loads are
 * awaited by polling conditions with server.waitFor.
 */
package com.calvivik.m.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.activity.MainActivity;
import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.data.bean.Brand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The home page's brand filter and product search. */
@RunWith(RobolectricTestRunner.class)
public class ProductLibTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set by homeEntry and read again after the filter closes, to check that the home list
     * reloads; the presenter test never sets it.
     */
    private MainActivity main;

    /** Logs in, opens the home page and taps one of its product card's entries. */
    private Intent homeEntry(String openId, int entry) throws Exception {
        LoginActivityTestAccess.loginWith(server, openId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for more than one item in the home list, so the entry views exist and are bound
        // before they are clicked.
        server.waitFor(() -> Lists.recycler(main.findViewById(R.id.search_list)).getAdapter().getItemCount() > 1);
        main.findViewById(entry).performClick();
        // Robolectric only records the started Intent and does not launch it;
        // getNextStartedActivity takes it off the queue, and the caller builds the activity
        // itself.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Joins each row's texts followed by '/', so a list of rows A and B reads "A/B/" (with each
     * row's own separators inside); an empty list gives "".
     */
    private static String rows(View list) {
        StringBuilder out = new StringBuilder();
        for (View row : Lists.rows(list)) {
            out.append(Lists.texts(row)).append('/');
        }
        return out.toString();
    }

    @Test
    public void filterListsHistoryAndAllBrandsAndAPickReloadsTheHomeList() throws Exception {
        Intent intent = homeEntry("qq-agent-1002", R.id.search_label);
        assertEquals(12, ((Brand) intent.getSerializableExtra("currentBrand")).getBrandId());

        Activity filter = Robolectric.buildActivity(ActSpecProductLibFilter.class, intent).setup().get();
        View list = filter.findViewById(R.id.filter_list);
        // Rows by index: 0 history header, 1 history brand, 2 all-brands header, 3 recommended, 4
        // 平安福, 5 金瑞人生, 6 少儿保障.
        server.waitFor(() -> rows(list).equals("历史记录|/金瑞人生|/全部品牌|/推荐产品|/平安福|/金瑞人生|/少儿保障|/"));
        List<View> rows = Lists.rows(list);
        // The check mark shows on row 5, the current brand under all brands, but not on its
        // history copy in row 1, nor on row 3.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.iv_cb).getVisibility());
        assertEquals(View.VISIBLE, rows.get(5).findViewById(R.id.iv_cb).getVisibility());
        assertEquals(View.GONE, rows.get(3).findViewById(R.id.iv_cb).getVisibility());
        assertEquals(View.VISIBLE, rows.get(4).findViewById(R.id.open_insurance).getVisibility());

        // Picking row 4 finishes the filter at once, and the home list then reloads for 平安福, which
        // also becomes the label.
        rows.get(4).findViewById(R.id.item_root).performClick();
        assertTrue(filter.isFinishing());
        server.waitFor(() -> Lists.recycler(main.findViewById(R.id.search_list)).getAdapter().getItemCount() == 10 + 1);
        assertEquals("平安福", ((TextView) main.findViewById(R.id.search_label)).getText().toString());
    }

    @Test
    public void aFilterLoadStartedBeforeTheLastAnsweredGivesTheListOnce() throws Exception {
        LoginActivityTestAccess.loginWith(server, "qq-agent-1002");
        List<Integer> shown = new ArrayList<>();
        // Builds the presenter without an activity; the proxy view records only the size of each
        // list passed to updateData and answers every other call with null.
        BrandFilterPresenter presenter = new BrandFilterPresenter(RuntimeEnvironment.getApplication(),
                (ListContract.ListContractView) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{ListContract.ListContractView.class}, (proxy, method, args) -> {
                            if (method.getName().equals("updateData")) {
                                shown.add(((List) args[0]).size());
                            }
                            return null;
                        }));
        // refresh starts a second load before the first has answered; both must deliver the same 7
        // items, each once.
        presenter.loadNew(null, 2);
        presenter.refresh();
        server.waitFor(() -> shown.size() == 2);
        assertEquals(List.of(7, 7), shown);
    }

    @Test
    public void searchShowsHistoryAndSuggestionsAKeywordRunsTheSearchAndClearEmptiesHistory() throws Exception {
        Intent intent = homeEntry("wx-agent-1001", R.id.search_view);
        assertEquals(99, intent.getIntExtra("Flag", 0));

        Activity first = Robolectric.buildActivity(ActSpecProductLibSearch.class, intent).setup().get();
        String suggestions = "可能要搜索的|/平安福1号终身寿险|平安福|/金瑞人生1号年金保险|金瑞人生|/";
        server.waitFor(() -> rows(first.findViewById(R.id.search_history)).equals(suggestions));
        EditText input = first.findViewById(R.id.search_input);
        input.setText("金瑞人生2号");
        // The IME search action runs the search with the typed keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.waitFor(() -> rows(first.findViewById(R.id.search_result)).startsWith("金瑞人生2号年金保险|金瑞人生|"));

        // A fresh activity from the same Intent shows the keyword just searched as a history row
        // ahead of the suggestions.
        Activity search = Robolectric.buildActivity(ActSpecProductLibSearch.class, intent).setup().get();
        View history = search.findViewById(R.id.search_history);
        server.waitFor(() -> rows(history).equals("搜索记录|/金瑞人生2号|/" + suggestions));
        // Tapping a history entry copies it into the input, hides the history list and runs the
        // search.
        Lists.rows(history).get(1).findViewById(R.id.text).performClick();
        assertEquals("金瑞人生2号", ((EditText) search.findViewById(R.id.search_input)).getText().toString());
        assertEquals(View.GONE, history.getVisibility());
        server.waitFor(() -> rows(search.findViewById(R.id.search_result)).startsWith("金瑞人生2号年金保险|"));

        AppCompatActivity again = Robolectric.buildActivity(ActSpecProductLibSearch.class, intent).setup().get();
        View list = again.findViewById(R.id.search_history);
        server.waitFor(() -> rows(list).startsWith("搜索记录|/金瑞人生2号|/"));
        Lists.rows(list).get(0).findViewById(R.id.delete).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("SearchListView");
        assertEquals("确定清空搜索记录吗？", ((TextView) dialog.getView().findViewById(R.id.ebt_dialog_message)).getText().toString());
        // Confirming clears the history, leaving only the suggestions, and dismisses the dialog.
        dialog.getView().findViewById(R.id.ebt_dialog_positive).performClick();
        server.waitFor(() -> rows(list).equals(suggestions));
        assertFalse(dialog.isAdded());
    }
}
