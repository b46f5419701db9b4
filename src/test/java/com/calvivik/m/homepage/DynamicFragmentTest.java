/*
 * Drives the main screen of a logged-in agent against the test server held by the ServerRule, and
 * checks the home dashboard figures, the performance card's link and the product list below them.
 * Each test logs in with an account id, builds MainActivity, and then polls with server.waitFor
 * until the asynchronously loaded data appears before asserting. The product list is first filled
 * from a default source, which is recommended products or the latest history brand depending on
 * the account. It is then switched to another brand by posting a BrandSelectedEvent on the default
 * EventBus.
 */
package com.calvivik.m.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.activity.MainActivity;
import com.calvivik.m.activity.WebBaseActivity;
import com.calvivik.m.data.bean.Brand;
import com.calvivik.m.wiki.event.BrandSelectedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home dashboard cards and the home product list. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {
    /**
     * Rule instance shared by the login helper and by every waitFor poll in this class.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set by openHomeAs, and the text and productList helpers read views from it, so openHomeAs
     * must run first in each test.
     */
    private MainActivity main;

    private void openHomeAs(String openId) throws Exception {
        // Login comes first so that MainActivity is built as the given account; the two accounts
        // used here return different home data.
        LoginActivityTestAccess.loginWith(server, openId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Called inside waitFor lambdas, so each poll looks the view and its adapter up again.
     */
    private RecyclerView productList() {
        return Lists.recycler(main.findViewById(R.id.search_list));
    }

    @Test
    public void cardsShowTheAgentsFigures() throws Exception {
        openHomeAs("wx-agent-1001");

        // The phone and proposal counts are awaited through one field and the other is then read
        // directly; the money figures are awaited on their own before their sibling figures are
        // checked.
        server.waitFor(() -> text(R.id.phone_count).equals("23个"));
        assertEquals("8个", text(R.id.proposal_count));
        server.waitFor(() -> text(R.id.FYP_count).equals("125,800.50"));
        assertEquals("30,200.00", text(R.id.FYC_count));
        assertEquals("12", text(R.id.newcatractCount));
        assertEquals("9", text(R.id.checkInCount));
        assertEquals("7", text(R.id.issueCount));
        // The verified badge is looked for among all of the toolbar's texts rather than in a
        // single view.
        server.waitFor(() -> Lists.texts(main.findViewById(R.id.toolbar)).contains("已认证"));
    }

    @Test
    public void performanceTapOpensNewContractPageOnlineAndToastsOffline() throws Exception {
        openHomeAs("wx-agent-1001");
        // Waits until the performance figures are loaded before the card is tapped.
        server.waitFor(() -> text(R.id.newcatractCount).equals("12"));

        main.findViewById(R.id.performance_content).findViewById(R.id.content).performClick();
        // Robolectric records started intents instead of opening them; this pops the one the tap
        // produced.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBaseActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新契约", web.getStringExtra("web_type_title"));
        assertTrue(web.getBooleanExtra("web_type_hide_toolbar", false));
        assertEquals("http://h5.example/performance/newContract?agentId=1001", web.getStringExtra("web_type_link"));

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection, and idling the main looper
        // lets pending work run before the second tap.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.performance_content).findViewById(R.id.content).performClick();
        assertEquals(main.getString(R.string.network_fail), ShadowToast.getTextOfLatestToast());
        // Offline, the tap only toasts and queues no intent, so the next one is null.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void listShowsRecommendedThenAPickedBrandPageByPage() throws Exception {
        openHomeAs("wx-agent-1001");

        // Adapter counts include one extra row besides the products, so 4 recommended products
        // give 5.
        server.waitFor(() -> productList().getAdapter().getItemCount() == 4 + 1);
        assertEquals("推荐产品", text(R.id.search_label));
        // Row 0 is the first recommended product, and its texts start with the name and the 推荐
        // tag.
        assertTrue(Lists.texts(Lists.rows(main.findViewById(R.id.search_list)).get(0)).startsWith("平安福1号终身寿险|推荐|"));

        Brand brand = new Brand();
        brand.setBrandId(11);
        brand.setBrandShortName("平安福");
        // The posted brand needs only an id and a short name for the list to switch to it.
        EventBus.getDefault().post(new BrandSelectedEvent(brand));
        // The brand has 12 products but the first page shows 10, so the count is 10 + 1.
        server.waitFor(() -> productList().getAdapter().getItemCount() == 10 + 1);
        assertEquals("平安福", text(R.id.search_label));
        // The rows are read but not kept; after this the list is expected to reach all 12
        // products.
        Lists.rows(main.findViewById(R.id.search_list));
        server.waitFor(() -> productList().getAdapter().getItemCount() == 12 + 1);
        // With 12 product rows at indices 0 to 11, index 12 is the end row reading 没有更多了;
        // separators are stripped before the comparison.
        assertEquals("没有更多了", Lists.texts(Lists.rows(main.findViewById(R.id.search_list)).get(12)).replace("|", ""));
    }

    @Test
    public void latestHistoryBrandIsShownAndAnEmptyBrandShowsTheEmptyView() throws Exception {
        // This account shows its latest history brand, with three products, instead of the
        // recommended list.
        openHomeAs("qq-agent-1002");

        server.waitFor(() -> productList().getAdapter().getItemCount() == 3 + 1);
        assertEquals("金瑞人生", text(R.id.search_label));

        Brand empty = new Brand();
        empty.setBrandId(13);
        empty.setBrandShortName("少儿保障");
        EventBus.getDefault().post(new BrandSelectedEvent(empty));
        // A brand with no products leaves the adapter with no rows at all, not even the extra end
        // row.
        server.waitFor(() -> productList().getAdapter().getItemCount() == 0);
        View emptyText = main.findViewById(R.id.mession_empty);
        // The empty text's parent is the container that is made visible; the text view itself is
        // checked only for its message.
        assertEquals(View.VISIBLE, ((View) emptyText.getParent()).getVisibility());
        assertEquals(main.getString(R.string.product_search_null), ((TextView) emptyText).getText().toString());
    }
}
