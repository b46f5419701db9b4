/*
 * Drives the customer policy screens under Robolectric against the stub server that ServerRule
 * starts, and uses server.waitFor wherever a screen loads in the background. openPolicies opens a
 * customer's page, switches to the 保单 tab and returns once the policy list has an adapter. choose
 * clicks a field of the policy editor and builds the chooser from the very intent the editor
 * started. It then picks a row, confirms, and passes the chooser's result back through
 * receiveResult, because the chooser runs as a separately built activity. The tests cover the list
 * and detail page, entering a policy, a tab whose view is detached during a reload, a brand with
 * no main risk, and the policy customers screen.
 */
package com.calvivik.m.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.MainActivity;
import com.calvivik.m.customer.event.EventPolicyCustomerData;
import com.calvivik.m.customer.event.PolicyUpdateEvent;
import com.calvivik.m.customer.ui.ActivityCustomerAll;
import com.calvivik.m.customer.ui.ActivityCustomerPolicy;
import com.calvivik.m.customer.ui.CheckCompanyOrRiskActivity;
import com.calvivik.m.customer.ui.FragmentCustomerPolicy;
import com.calvivik.m.customer.ui.PolicyDetailWebActivity;
import com.calvivik.m.customer.ui.PolicyEditActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A customer's policies, their detail, policy customers; choosing a brand and main risk. */
@RunWith(RobolectricTestRunner.class)
public class CustomerPolicyTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own stub server, and
     * every waitFor below polls through it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** The customer's page on its 保单 tab, once the policies have loaded. */
    private ActivityCustomerAll openPolicies(String uuid) throws Exception {
        // The page builds its tabs as it loads, so the code polls for the 保单 tab instead of
        // looking it up once.
        ActivityCustomerAll all = CustomerDetailTest.open(server, uuid, 0);
        ArrayList<View> tabs = new ArrayList<>();
        server.waitFor(() -> {
            // findViewsWithText appends to the same list on every poll. That does no harm, because
            // only emptiness and the first match are used.
            all.findViewById(R.id.customer_tabs).findViewsWithText(tabs, "保单", View.FIND_VIEWS_WITH_TEXT);
            return !tabs.isEmpty();
        });
        tabs.get(0).performClick();
        // The list gets its adapter once the policies have arrived, and callers wait for that
        // before reading rows.
        server.waitFor(() -> policyList(all).getAdapter() != null);
        return all;
    }

    private static ListView policyList(Activity activity) {
        return activity.findViewById(R.id.customer_active_policy_list);
    }

    /** Picks a row of the chooser the editor started, and hands the choice back to the editor. */
    private void choose(PolicyEditActivity edit, int viewId, int row) throws Exception {
        edit.findViewById(viewId).performClick();
        // The click must have started an activity for result. Its intent is reused so the chooser
        // sees the same extras and receiveResult can match the request.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        CheckCompanyOrRiskActivity check = Robolectric.buildActivity(CheckCompanyOrRiskActivity.class, request).setup().get();
        // Page 0 asks for brands in a grid. Any other value, including a missing extra read as -1,
        // shows the main risk list.
        AbsListView list = check.findViewById(request.getIntExtra("Page", -1) == 0 ? R.id.grid_company : R.id.list_risk);
        server.waitFor(() -> list.getAdapter() != null);
        // No row view is passed, and the row index serves as both position and id.
        list.performItemClick(null, row, row);
        check.findViewById(R.id.top_complete).performClick();
        // Confirming must finish the chooser, because only then are its result code and data set
        // for the hand-back below.
        assertTrue(check.isFinishing());
        // This delivers the chooser's result to the editor, which then shows the chosen name in
        // the field that was clicked.
        shadowOf(edit).receiveResult(request, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
    }

    @Test
    public void theTabListsTheCustomersPoliciesAndARowWithANumberOpensItsDetailPage() throws Exception {
        ActivityCustomerAll all = openPolicies("c1001-01");
        ListView list = policyList(all);
        // c1001-01 has two policies. Lists.texts joins a row's visible texts, each followed by |.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("金瑞人生1号年金保险|金瑞人生|未出单|保费 20000元|生效 2024-01-01|",
                Lists.texts(list.getAdapter().getView(0, null, list)));

        // The first policy is not issued yet and shows no policy number, so tapping it opens
        // nothing. Tapping the second one opens the detail page.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(all).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(PolicyDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("保单明细", detail.getStringExtra("web_type_title"));

        PolicyDetailWebActivity page = Robolectric.buildActivity(PolicyDetailWebActivity.class, detail).setup().get();
        // Lets the page run its posted work so the WebView has loaded its URL.
        shadowOf(Looper.getMainLooper()).idle();
        // The page's WebView is the first child of its content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.server.port() + "/salary/policyDetail?id=p1&from=native", url);
        // The shadow WebView only records the URL, so the page is fetched from the stub server
        // directly to check which policy it describes.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("保单号 PA2023000101") && html.contains("被保人 安娜"));
    }

    @Test
    public void aPolicyEnteredWithAChosenBrandAndMainRiskIsSavedAndListed() throws Exception {
        // c1001-03 has no policies, so the list's empty view shows instead.
        ActivityCustomerAll all = openPolicies("c1001-03");
        // The empty view is a sibling of the list and is found through their shared parent.
        View empty = ((View) policyList(all).getParent()).findViewById(R.id.empty_container);
        assertTrue(empty.isShown());
        assertEquals("暂无保单", ((TextView) empty.findViewById(R.id.tv_empty)).getText().toString());
        empty.findViewById(R.id.btn_empty).performClick();
        Intent start = shadowOf(all).getNextStartedActivity();
        assertEquals(0, start.getIntExtra("Flag", -1));
        // The editor is built from the intent the empty view's button started, so it sees Flag 0
        // as the button set it.
        PolicyEditActivity edit = Robolectric.buildActivity(PolicyEditActivity.class, start).setup().get();

        // Main risks depend on the brand, so the risk field refuses to open until a brand is
        // chosen.
        edit.findViewById(R.id.tv_risk).performClick();
        assertEquals("请先选择品牌", ShadowToast.getTextOfLatestToast());
        choose(edit, R.id.tv_company, 0);
        assertEquals("平安福", ((TextView) edit.findViewById(R.id.tv_company)).getText().toString());
        // The risk list is loaded for the brand just chosen, and row 1 is its second main risk.
        choose(edit, R.id.tv_risk, 1);
        assertEquals("平安福2号终身寿险", ((TextView) edit.findViewById(R.id.tv_risk)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_policy_no)).setText("PA2026000303");
        ((EditText) edit.findViewById(R.id.et_premium)).setText("3600");
        ((EditText) edit.findViewById(R.id.et_effective_date)).setText("2026-01-15");
        edit.findViewById(R.id.btn_save).performClick();

        // Saving goes to the server, so the success toast appears only when the server answers,
        // and by then the editor is closing.
        server.waitFor(() -> "保单保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isFinishing());
        // Saving makes the customer page reload its policies, so the list is polled until the new
        // policy is its only row.
        server.waitFor(() -> policyList(all).getAdapter() != null && policyList(all).getAdapter().getCount() == 1);
        ListView list = policyList(all);
        // Unlike the unissued policy of the first test, this row shows the policy number just
        // typed.
        assertEquals("平安福2号终身寿险|平安福|保单号 PA2026000303|保费 3600元|生效 2026-01-15|",
                Lists.texts(list.getAdapter().getView(0, null, list)));
    }

    /**
     * The tab's view goes (as a pager keeps a tab off screen) while a reload is under way, and an
     * update comes meanwhile: no answer reaches the gone view, and each new view shows the policies.
     */
    @Test
    public void aTabWhoseViewWentTakesNoAnswerAndItsNextViewShowsThePolicies() throws Exception {
        ActivityCustomerAll all = openPolicies("c1001-01");
        FragmentManager manager = all.getSupportFragmentManager();
        // This is the policy tab's fragment, so its view can be detached and attached the way a
        // pager does.
        Fragment tab = manager.getFragments().stream().filter(f -> f instanceof FragmentCustomerPolicy).findFirst().get();
        List<Throwable> errors = new ArrayList<>();
        // Collects errors RxJava could not deliver to a subscriber, so a failure in an answer
        // handled after the view went is caught by the assertion below.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // The first update starts a reload while the view still exists. Detaching then removes
            // the view before the answer arrives, and the second update comes while there is no
            // view.
            EventBus.getDefault().post(new PolicyUpdateEvent(0));
            manager.beginTransaction().detach(tab).commitNow();
            EventBus.getDefault().post(new PolicyUpdateEvent(1));
            // About one second in 40 ms steps, idling the main looper each time so answers
            // arriving from the server get handled.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(40);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restores RxJava's default error handling even if the loop throws, so later tests are
            // unaffected.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(List.of(), errors);
        // The new view created by attach must load and show both policies on its own.
        manager.beginTransaction().attach(tab).commitNow();
        server.waitFor(() -> policyList(all).getAdapter() != null && policyList(all).getAdapter().getCount() == 2);
        // A second detach and attach checks the same for a later view, not just the first.
        manager.beginTransaction().detach(tab).commitNow();
        manager.beginTransaction().attach(tab).commitNow();
        server.waitFor(() -> policyList(all).getAdapter() != null && policyList(all).getAdapter().getCount() == 2);
    }

    @Test
    public void aBrandWithoutProductsHasNoMainRisk() throws Exception {
        // The chooser loads main risks from the server, which needs a logged-in agent.
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        // Page 1 asks for the main risk list of the brand with ID 13, which has no products.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CheckCompanyOrRiskActivity.class)
                .putExtra("Page", 1).putExtra("ID", "13");
        CheckCompanyOrRiskActivity check = Robolectric.buildActivity(CheckCompanyOrRiskActivity.class, intent).setup().get();
        assertEquals("没有主约", ((TextView) check.findViewById(R.id.empty)).getText().toString());
        // Backing out without a choice leaves the result code at RESULT_CANCELED.
        check.findViewById(R.id.top_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
    }

    /** The policy customers under their letters; once closed, the screen takes no more list events. */
    @Test
    public void policyCustomersAreGroupedByLetter() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_customer).performClick();
        main.findViewById(R.id.customer_main_policy_customers).performClick();
        ActivityController<ActivityCustomerPolicy> controller =
                Robolectric.buildActivity(ActivityCustomerPolicy.class, shadowOf(main).getNextStartedActivity()).setup();
        // The screen starts its first load after a 300 ms delay, so the clock is advanced past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View list = controller.get().findViewById(R.id.list_view);
        // At least seven items: the letters A, C and Z and the four customers under them.
        server.waitFor(() -> Lists.recycler(list).getAdapter().getItemCount() >= 7);
        StringBuilder texts = new StringBuilder();
        Lists.rows(list).forEach(row -> texts.append(Lists.texts(row)));
        assertEquals("A|安娜|VIP|C|程峰|Z|周敏|张伟|老客户|", texts.toString());

        // Taking the screen through to destroy must unregister it from EventBus, so no later list
        // event reaches it.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventPolicyCustomerData.class));
    }

    /** Closed before its first load (300 ms): the load does not start. */
    @Test
    public void policyCustomersClosedAtOnceLoadNothing() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityCustomerPolicy.class).putExtra("from", 0);
        ActivityController<ActivityCustomerPolicy> controller = Robolectric.buildActivity(ActivityCustomerPolicy.class, intent).setup();
        // Runs what start-up posted without reaching the 300 ms delay of the first load.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // Advances past the delay. A load still queued would run now, and any exception it threw
        // would surface from idleFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(controller.get().isDestroyed());
    }
}
