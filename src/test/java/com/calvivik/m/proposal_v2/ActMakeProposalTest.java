/*
 * Follows the two ways into the proposal screen and checks what the screen shows. Without a
 * customer, the screen downloads product 101 and offers age, sex and payment period as option
 * cells. It recomputes the premium from the rate table whenever a cell or the coverage changes.
 * With a customer, the product is chosen first, and the customer's age and sex are then
 * preselected. Helpers find option cells by their label and read which cell is checked through its
 * radio mark and tag.
 */
package com.calvivik.m.proposal_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.activity.MainActivity;
import com.calvivik.m.policy.ActChoosePolicy;
import com.calvivik.m.proposal_v2.utils.ProposalUtils;
import com.calvivik.m.utils.AppPaths;
import com.calvivik.m.utils.file.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/**
 * The proposal entries reach the proposal screen with the product and the customer; the screen
 * downloads product 101 and shows its options and the premium from its rate table
 * (stubs/server/data/product-data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ActMakeProposalTest {
    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity main;

    /**
     * Deleting stored products first makes each screen fetch product 101 again, which the 下载完成
     * text confirms.
     */
    @Before
    public void loggedInWithoutProducts() throws Exception {
        FileUtils.deleteFile(AppPaths.PRODUCT_DIR);
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The screen started last. */
    private static Intent started() {
        // Drains every queued intent and keeps the last one, or returns null when nothing was
        // started.
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /** The option field's cells, after its label. */
    private static List<View> cells(Activity screen, String field) {
        // Labels and cell rows alternate as children: a TextView label, then a group whose first
        // child holds the cells.
        ViewGroup options = screen.findViewById(R.id.proposal_options);
        List<View> cells = new ArrayList<>();
        // Stops one short of the end, so the child after a matching label always exists.
        for (int i = 0; i < options.getChildCount() - 1; i++) {
            // An absent label leaves the list empty, and a label found twice would add the cells
            // of both rows.
            if (options.getChildAt(i) instanceof TextView && ((TextView) options.getChildAt(i)).getText().toString().equals(field)) {
                ViewGroup row = (ViewGroup) ((ViewGroup) options.getChildAt(i + 1)).getChildAt(0);
                for (int j = 0; j < row.getChildCount(); j++) {
                    cells.add(row.getChildAt(j));
                }
            }
        }
        return cells;
    }

    private static String checked(Activity screen, String field) {
        // A cell counts as checked when its radioSub mark is visible, and its tag holds the option
        // value; null means no cell is checked.
        return cells(screen, field).stream().filter(c -> c.findViewById(R.id.radioSub).getVisibility() == View.VISIBLE)
                .map(c -> (String) c.getTag()).findFirst().orElse(null);
    }

    private static String premium(Activity screen) {
        return ((TextView) screen.findViewById(R.id.proposal_premium)).getText().toString();
    }

    @Test
    public void aProductWithoutCustomerDownloadsAndAPickChangesThePremium() throws Exception {
        // Starting from the home list passes only the product id and no customer.
        ProposalUtils.startMakingProposalFromDynamic(main, 101);
        Intent intent = started();
        assertEquals(ActMakeProposal.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("productId", 0));
        assertNull(intent.getStringExtra("customerUuid"));

        AppCompatActivity screen = Robolectric.buildActivity(ActMakeProposal.class, intent).setup().get();
        // Runs the queued transaction that shows the customer-choice dialog, so that it can be
        // found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment choose = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("customer");
        choose.getView().findViewById(R.id.v_back).performClick();  // go on without a customer
        // An empty premium means the download and the first calculation have not finished yet.
        server.waitFor(() -> !premium(screen).isEmpty());

        // The expected texts are ages 18 to 27, sexes 0 and 1, periods 10, 20 and 30, then the
        // coverage and the premium.
        assertEquals("下载完成|AgeSet|18|19|20|21|22|23|24|25|26|27|SexSet|0|1|PaymentPeriod|10|20|30|100000.00|986.00|",
                Lists.texts(screen.findViewById(android.R.id.content)));
        // The product's default insured: 25, male, 20 years: 9.86 per 1000 of 100000.
        assertEquals("25", checked(screen, "AgeSet"));
        // Cell 1 of SexSet has the tag 1, the female option, and the premium is asserted right
        // after the tap, so it is recomputed synchronously.
        cells(screen, "SexSet").get(1).performClick();
        assertEquals("1", checked(screen, "SexSet"));
        assertEquals("867.00", premium(screen));  // female, 20 years: 8.67
        TextView coverage = screen.findViewById(R.id.proposal_coverage);
        coverage.setText("250000");
        // The coverage takes effect only once the done action is sent: 8.67 per 1000 of 250000 is
        // 8.67 × 250 = 2167.50.
        coverage.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("2167.50", premium(screen));
        // Another age takes that age's row, with the sex and coverage as picked: 20, female, 20 years: 6.70.
        cells(screen, "AgeSet").get(2).performClick();
        // Among ages 18, 19 and 20, cell 2 is 20.
        assertEquals("20", checked(screen, "AgeSet"));
        assertEquals("1", checked(screen, "SexSet"));
        // With the coverage of 250000 kept, 6.70 × 250 = 1675.00.
        assertEquals("1675.00", premium(screen));
    }

    @Test
    public void aCustomersProposalChoosesTheProductThenCalculatesForTheCustomer() throws Exception {
        // With a customer, the product is not known yet, so the product chooser opens first.
        ProposalUtils.makeProposalWithCustomer(main, "c1001-03");
        Intent choose = started();
        assertEquals(ActChoosePolicy.class.getName(), choose.getComponent().getClassName());
        AppCompatActivity products = Robolectric.buildActivity(ActChoosePolicy.class, choose).setup().get();
        View list = products.findViewById(R.id.brand_products);
        // More than two rows means at least the first brand header and its products have arrived.
        server.waitFor(() -> Lists.rows(list).size() > 2);
        Lists.rows(list).get(1).performClick();  // 平安福1号终身寿险

        Intent intent = started();
        assertEquals(101, intent.getIntExtra("productId", 0));
        // The customer id is carried through the chooser to the proposal screen.
        assertEquals("c1001-03", intent.getStringExtra("customerUuid"));
        AppCompatActivity screen = Robolectric.buildActivity(ActMakeProposal.class, intent).setup().get();
        server.waitFor(() -> !premium(screen).isEmpty());

        // 陈晨: male, born 2005-03-12.
        assertEquals("陈晨的计划书", screen.getTitle().toString());
        // The expected age is the number of whole years from the birth date to today, so it
        // depends on the day the test runs.
        assertEquals("" + Period.between(LocalDate.of(2005, 3, 12), LocalDate.now()).getYears(), checked(screen, "AgeSet"));
        // Sex 0 matches the male customer.
        assertEquals("0", checked(screen, "SexSet"));
    }
}
