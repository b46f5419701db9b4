/*
 * Checks the product-choosing screen opened from the main menu. Brands are each listed with a
 * header and their first products, and a filter row narrows them to recommended products. A
 * brand's 查看全部 link opens its full list, whose third product leads to the proposal screen. It
 * borrows entry, next and rows from ProposalListTest, so lists are compared as row texts joined by
 * "/".
 */
package com.calvivik.m.policy;

import static com.calvivik.m.policy.ProposalListTest.entry;
import static com.calvivik.m.policy.ProposalListTest.next;
import static com.calvivik.m.policy.ProposalListTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.proposal_v2.ActMakeProposal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The brands with their first products, a filter, a brand's full list and choosing a product. */
@RunWith(RobolectricTestRunner.class)
public class BrandProductsTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void brandsShowTwoProductsEachAFilterNarrowsThemAndABrandShowsAll() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(ActChoosePolicy.class, entry(server, R.id.main_products)).setup().get();
        View list = screen.findViewById(R.id.brand_products);
        // Each brand header shows its product count and 查看全部, followed by only two of that brand's
        // products.
        server.waitFor(() -> rows(list).startsWith("平安福系列（12款）|查看全部|/平安福1号终身寿险|平安福|重疾保障 100 种|/平安福2号"));
        String shown = rows(list);
        assertEquals(shown, true, shown.contains("/金瑞人生年金系列（3款）|查看全部|/金瑞人生1号"));
        // Six rows besides one extra are expected, which matches two brands that each have a
        // header and two products.
        assertEquals(shown, 6, Lists.rows(list).size() - 1);

        ViewGroup filters = screen.findViewById(R.id.product_filters);
        // The filter group reads a label, then 全部, then 推荐, so child 2 of the first group, tapped
        // next, is 推荐.
        server.waitFor(() -> Lists.texts(filters).equals("产品：|全部|推荐|"));
        ((ViewGroup) filters.getChildAt(0)).getChildAt(2).performClick();
        // Filtered to recommended, the second brand counts one product and its header loses 查看全部.
        server.waitFor(() -> rows(list).contains("/金瑞人生年金系列（1款）|/金瑞人生1号"));

        // Row 0 is the first brand's header, and its link opens the same activity class for that
        // brand alone.
        Lists.rows(list).get(0).findViewById(R.id.tv_more).performClick();
        Intent brand = next();
        AppCompatActivity all = Robolectric.buildActivity(ActChoosePolicy.class, brand).setup().get();
        View products = all.findViewById(android.R.id.content);
        // Three pieces after splitting means three rows, since the trailing "/" leaves no empty
        // piece.
        server.waitFor(() -> rows(products).split("/").length == 3);
        assertEquals("平安福系列", all.getTitle().toString());
        ((BaseListView) ((ViewGroup) products).getChildAt(0)).onRefresh();
        // A pull refresh must reload the same three rows and must not append to them.
        server.waitFor(() -> rows(products).split("/").length == 3);

        Lists.rows(products).get(2).performClick();
        Intent proposal = next();
        assertEquals(ActMakeProposal.class.getName(), proposal.getComponent().getClassName());
        // The third row's product id is passed on as productId.
        assertEquals(103, proposal.getIntExtra("productId", 0));
    }
}
