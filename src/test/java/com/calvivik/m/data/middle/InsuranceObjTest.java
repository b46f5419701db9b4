/*
 * Checks premiums computed by InsuranceObj against values worked out by hand. downloaded logs in,
 * downloads a seeded product, and builds the object for the given insured person, or the product's
 * default when that is null. stored writes product nodes as a JSON file at the product's path on
 * the device, and node and controller build those nodes. Both downloaded and initialised assert
 * validate before calling init. Each test then changes options or coverage and reads back the
 * premium, coverage or selection.
 */
package com.calvivik.m.data.middle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.data.middle.datatype.EController;
import com.calvivik.m.proposal_v2.ProductDownloaderTest;
import com.calvivik.m.utils.DeviceUtils;
import com.calvivik.m.utils.file.FileUtils;
import com.calvivik.mobile.utils.android.CipherUtils;
import com.calvivik.mobile.utils.android.ProductPaths;
import com.calvivik.mobile.utils.android.RandomFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Premiums of the two seeded products, worked out by hand from their rate tables
 * (stubs/server/data/product-data.json), as options are picked and coverage changes.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceObjTest {
    @Rule
    public ServerRule server = new ServerRule();

    private InsuranceObj downloaded(int productId, InsuredPerson person) throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        ProductDownloaderTest.download(server, productId);
        InsuranceObj insurance = new InsuranceObj(person, ProductDownloaderTest.product(productId));
        assertTrue(insurance.validate());
        insurance.init();
        return insurance;
    }

    @Test
    public void ageByPaymentPeriodTable() throws Exception {
        // 101: rate per 1000 of coverage; the product's default insured is 25, male, so row 25:
        // male 10/20/30 years 17.60 9.86 7.57, female 15.49 8.67 6.66; 20 years picked.
        InsuranceObj insurance = downloaded(101, null);
        // 100000 × 9.86 / 1000 = 986.00 for a 25-year-old man paying over 20 years.
        assertEquals(100000 * 9.86 / 1000, insurance.getPremium(), 0);

        insurance.setControllerSelectedIndexByFieldName("SexSet", 1);
        // Woman paying over 20 years: 100 units × 8.67 = 867.00.
        assertEquals(867.00, insurance.getPremium(), 0);
        insurance.setControllerSelectedIndexByFieldName("PaymentPeriod", 0);
        // Index 0 is 10 years: 100 × 15.49 = 1549.00.
        assertEquals(1549.00, insurance.getPremium(), 0);
        insurance.setCoverage(250000);
        // 250 units × 15.49 = 3872.50, and over 10 payment years the total premium is 38725.00.
        assertEquals(3872.50, insurance.getPremium(), 0);
        // TempVar TotalPremium = premium × payment years, evaluated without the engine.
        assertEquals("交费期满累计保费 38725.00 元", insurance.getTermText("DeathBenefit"));
    }

    @Test
    public void baseCoverageTable() throws Exception {
        // 113: pairs (premium at base 100000, premium per 10000 above it); row age 33:
        // 10 years/55 (9450.00, 916.65), 10/60 (8032.50, 779.15), 20/55 (5197.50, 504.16),
        // 20/60 (4417.88, 428.53).
        InsuredPerson person = new InsuredPerson();
        person.age = 33;
        person.sex = "1";
        InsuranceObj insurance = downloaded(113, person);
        // The default picks are 10 years and draw age 55, which give 9450.00 at the base coverage
        // of 100000.
        assertEquals(9450.00, insurance.getPremium(), 0);

        insurance.setControllerSelectedIndexByFieldName("PaymentPeriod", 1);
        // Index 1 of PaymentPeriod is 20 years, so 20 years with draw age 55 gives 5197.50.
        assertEquals(5197.50, insurance.getPremium(), 0);
        insurance.setControllerSelectedIndexByFieldName("DrawAge", 1);
        // Draw age 60 with 20 years gives 4417.88.
        assertEquals(4417.88, insurance.getPremium(), 0);
        insurance.setCoverage(150000);
        // 150000 is 5 steps of 10000 above the base, so the premium is 4417.88 + 5 × 428.53 =
        // 6560.53. The tolerance absorbs floating-point error.
        assertEquals(4417.88 + 5 * 428.53, insurance.getPremium(), 1e-9);
    }

    /** A product's data as a download leaves it on the device, from its nodes. */
    private static InsuranceObj stored(int productId, String... nodes) {
        String path = ProductPaths.getJsonPath("1", "" + productId);
        FileUtils.createDirs(FileUtils.getParentDir(path));
        // The nodes are wrapped in a productObj array and written where the product's data file is
        // read from.
        RandomFiles.writeStringToFile(path, CipherUtils.decryptFileContent("{\"productObj\":["
                + String.join(",", nodes) + "]}", DeviceUtils.getUniqueDeviceId()));
        return new InsuranceObj(null, ProductDownloaderTest.product(productId));
    }

    private static String node(String name, String type, String value) {
        // value is inserted as raw text, so callers pass JSON, such as an object with its own
        // value field.
        return "{\"fieldName\":\"" + name + "\",\"eDataType\":\"" + type + "\",\"value\":" + value + "}";
    }

    private static String controller(String name, String items, int selected) {
        return node(name, "EController", "{\"items\":[" + items + "],\"selectedIndex\":" + selected + ",\"autoSelLogic\":\"R\"}");
    }

    private static InsuranceObj initialised(InsuranceObj insurance) {
        assertTrue(insurance.validate());
        insurance.init();
        return insurance;
    }

    @Test
    public void aProductWithoutCoverageIsNotValid() {
        // The product has Premium and a rate table but no Coverage node, so validation fails.
        assertFalse(stored(990, node("Premium", "EDouble", "{\"value\":0}"),
                node("RateTable", "EDoubleTable", "{\"value\":[[1.5]]}")).validate());
    }

    @Test
    public void aFixedRateWithoutRateTableFromTheDefaultCoverage() {
        // Rate 12.5 per 1000, no formula and no table; coverage 0 takes DefaultCoverage 100000.
        InsuranceObj insurance = initialised(stored(991, node("CPCalculateMode", "EBoolean", "{\"value\":true}"),
                node("Coverage", "EDouble", "{\"value\":0}"), node("Premium", "EDouble", "{\"value\":0}"),
                node("DefaultCoverage", "EDouble", "{\"value\":100000}"), node("CUnitValue", "EDouble", "{\"value\":1000}"),
                node("GetRateMethod", "EString", "{\"value\":\"12.5\"}"), controller("PaymentPeriod", "10,20", 0)));
        // Coverage 0 is replaced by DefaultCoverage.
        assertEquals(100000, insurance.getCoverage(), 0);
        // 100000 / 1000 × 12.5 = 1250.00.
        assertEquals(1250.00, insurance.getPremium(), 0);

        insurance.setControllerSelectedIndexByFieldName("PaymentPeriod", 1);
        // The rate is fixed, so the payment period does not change the premium.
        assertEquals(1250.00, insurance.getPremium(), 0);
    }

    @Test
    public void coverageFollowsTheOptionItMirrors() {
        // The premium is the rate itself: 500 for 100000, 1000 for 200000.
        InsuranceObj insurance = initialised(stored(992, node("CPCalculateMode", "EBoolean", "{\"value\":true}"),
                node("Coverage", "EDouble", "{\"value\":100000}"), node("Premium", "EDouble", "{\"value\":0}"),
                node("CoverageUseAnotherFieldName", "EString", "{\"value\":\"<Amount>\"}"),
                node("GetRateMethod", "EString", "{\"value\":\"GetRate(SexSet,Amount)\"}"),
                node("RateTable", "EDoubleTable", "{\"value\":[[500,1000]]}"),
                controller("SexSet", "0,1", 0), controller("Amount", "100000,200000", 0)));
        // Amount at index 0 gives coverage 100000 and, with SexSet 0, reads the first table
        // column: 500.
        assertEquals(500.00, insurance.getPremium(), 0);

        insurance.setControllerSelectedIndexByFieldName("Amount", 1);
        // Picking the second amount changes the coverage to match and moves the rate to the second
        // column.
        assertEquals(200000, insurance.getCoverage(), 0);
        assertEquals(1000.00, insurance.getPremium(), 0);
    }

    @Test
    public void aPickWithoutRateMovesToOneWithRate() {
        // Columns sex × payment period: only male 20 years and female 30 years have a rate.
        InsuranceObj insurance = initialised(stored(993, node("CPCalculateMode", "EBoolean", "{\"value\":true}"),
                node("Coverage", "EDouble", "{\"value\":100000}"), node("Premium", "EDouble", "{\"value\":0}"),
                node("CUnitValue", "EDouble", "{\"value\":1000}"),
                node("GetRateMethod", "EString", "{\"value\":\"GetRate(Plan,SexSet,PaymentPeriod)\"}"),
                node("RateTable", "EDoubleTable", "{\"value\":[[0,4,0,0,0,3]]}"),
                controller("Plan", "1", 0), controller("SexSet", "0,1", 0), controller("PaymentPeriod", "10,20,30", 1)));
        // Male paying over 20 years (index 1) reads rate 4, so 100 units × 4 = 400.00.
        assertEquals(400.00, insurance.getPremium(), 0);

        // The last option: back to the male's 20 years.
        insurance.setControllerSelectedIndexByFieldName("PaymentPeriod", 2);
        assertEquals(400.00, insurance.getPremium(), 0);
        // The first option: female, on to her 30 years.
        insurance.setControllerSelectedIndexByFieldName("SexSet", 1);
        assertEquals(300.00, insurance.getPremium(), 0);
        // The selection moved from 20 years to 30 years, which is index 2.
        assertEquals(2, ((EController) insurance.getPolicyNodeMeta("PaymentPeriod").getEBTValue()).getSelectedIndex());
    }
}
