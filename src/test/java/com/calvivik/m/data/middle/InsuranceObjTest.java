package com.calvivik.m.data.middle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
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
 * J28: premiums of the two seeded products, worked out by hand from their rate tables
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
        assertEquals(100000 * 9.86 / 1000, insurance.getPremium(), 0);

        insurance.setControllerSelectedIndexByFieldName("SexSet", 1);
        assertEquals(867.00, insurance.getPremium(), 0);
        insurance.setControllerSelectedIndexByFieldName("PaymentPeriod", 0);
        assertEquals(1549.00, insurance.getPremium(), 0);
        insurance.setCoverage(250000);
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
        assertEquals(9450.00, insurance.getPremium(), 0);

        insurance.setControllerSelectedIndexByFieldName("PaymentPeriod", 1);
        assertEquals(5197.50, insurance.getPremium(), 0);
        insurance.setControllerSelectedIndexByFieldName("DrawAge", 1);
        assertEquals(4417.88, insurance.getPremium(), 0);
        insurance.setCoverage(150000);
        assertEquals(4417.88 + 5 * 428.53, insurance.getPremium(), 1e-9);
    }

    @Test
    public void aProductWithoutCoverageIsNotValid() {
        String path = ProductPaths.getJsonPath("1", "990");
        FileUtils.createDirs(FileUtils.getParentDir(path));
        RandomFiles.writeStringToFile(path, CipherUtils.decryptFileContent("{\"productObj\":["
                + "{\"fieldName\":\"Premium\",\"eDataType\":\"EDouble\",\"value\":{\"value\":0}},"
                + "{\"fieldName\":\"RateTable\",\"eDataType\":\"EDoubleTable\",\"value\":{\"value\":[[1.5]]}}]}",
                DeviceUtils.getUniqueDeviceId()));

        assertFalse(new InsuranceObj(null, ProductDownloaderTest.product(990)).validate());
    }
}
