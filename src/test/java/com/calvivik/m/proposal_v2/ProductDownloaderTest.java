/*
 * Tests ProductDownloader against the server held by ServerRule. A logged-in download posts a
 * finish message (what 26) and leaves the product's files on disk. A request made without logging
 * in posts an error (what 27) and no finish. A cancel made while the task still waits in the
 * executor's queue leaves no message at all, and the SOAP header key comes back only for the right
 * account and password. Reports collects whatever the downloader posts to the main looper, and
 * download() waits on those messages; the product directory is deleted before each test.
 */
package com.calvivik.m.proposal_v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.utils.AppPaths;
import com.calvivik.m.utils.DeviceUtils;
import com.calvivik.m.utils.file.FileUtils;
import com.calvivik.mobile.utils.android.FileOperations;
import com.calvivik.mobile.utils.android.ProductDownloader;
import com.calvivik.mobile.utils.android.ProductInfo2;
import com.calvivik.mobile.utils.android.ProductPaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

/** Product data download from the stand-in, its refusal and cancel, and the SOAP key. */
@RunWith(RobolectricTestRunner.class)
public class ProductDownloaderTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** What the download reported to its Handler: message what and data, in order. */
    public static class Reports extends Handler {
        public final List<Message> messages = new ArrayList<>();

        public Reports() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // The handled Message is recycled after dispatch, so a copy is kept, with its own
            // Bundle, or the stored entries would later read as blank or reused messages.
            Message copy = Message.obtain(msg);
            copy.setData(new Bundle(msg.getData()));
            messages.add(copy);
        }

        /**
         * Returns the earliest message with that what code, or null if none has arrived yet; the
         * tests poll this until 26 (finish) or 27 (error) shows up.
         */
        public Message first(int what) {
            return messages.stream().filter(m -> m.what == what).findFirst().orElse(null);
        }
    }

    public static ProductInfo2 product(int productId) {
        ProductInfo2 product = new ProductInfo2();
        product.ProductId = productId;
        // Company 1 is the id the tests pass to isProductResExist and the ProductPaths lookups, as
        // "1".
        product.CompanyId = 1;
        product.Thumbnail = "http://resv2.alpha.example:9089/Doc/" + productId + "/tn00.png";
        return product;
    }

    /** Downloads the product as a logged-in agent and waits for the finish message. */
    public static Reports download(ServerRule server, int productId) throws InterruptedException {
        Reports reports = new Reports();
        ProductDownloader.downloadProduct(product(productId), reports);
        // Waits for either outcome, then fails at once on an error message, so callers can read
        // first(26) without a null check.
        server.waitFor(() -> reports.first(26) != null || reports.first(27) != null);
        assertEquals(null, reports.first(27));
        return reports;
    }

    @Before
    public void noProductsYet() {
        // Clears everything stored by an earlier test, so isProductResExist starts false for every
        // product id.
        FileUtils.deleteFile(AppPaths.PRODUCT_DIR);
    }

    @Test
    public void productDownloadsWithItsFilesAndIsThenPresent() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        assertFalse(ProductDownloader.isProductResExist(1, 101));

        Bundle finish = download(server, 101).first(26).getData();

        assertEquals("下载完成", finish.getString("finish"));
        assertEquals(3, finish.getInt("ProductVersion"));
        assertEquals(2, finish.getInt("ResourceVersion"));
        assertTrue(ProductDownloader.isProductResExist(1, 101));
        // Texts are kept bound to the device key; the thumbnail as served.
        String term = new FileOperations().readDecryptedText(ProductPaths.getTermPath("1", "101"), DeviceUtils.getUniqueDeviceId());
        assertTrue(term, term.contains("平安福1号终身寿险 条款"));
        // The ".temp" file next to the term file must be gone once the finish message arrives.
        assertFalse(new File(ProductPaths.getTermPath("1", "101") + ".temp").exists());
        byte[] thumbnail = Files.readAllBytes(new File(ProductPaths.getThumbnailPath("1", "101")).toPath());
        // Only the first four bytes are compared, enough to show the thumbnail was stored as the
        // PNG bytes the server sent.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(thumbnail, 4));
    }

    @Test
    public void aRefusedRequestReportsError0AndNoFinish() throws Exception {
        // Not logged in: the server answers {"validate":false}.
        Reports reports = new Reports();
        ProductDownloader.downloadProduct(product(113), reports);
        server.waitFor(() -> reports.first(27) != null);

        // The refusal is reported with error_num 0 and the network-error text, not a separate
        // refusal message.
        assertEquals(0, reports.first(27).getData().getInt("error_num"));
        assertEquals("网络异常，请检查手机网络设置", reports.first(27).getData().getString("error"));
        // Gives a late finish message time to be posted before the check that none came.
        Thread.sleep(300);
        server.waitFor(() -> true);
        assertEquals(null, reports.first(26));
        assertFalse(ProductDownloader.isProductResExist(1, 113));
    }

    @Test
    public void aProductWithNoFilesFinishes() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        ProductInfo2 product = product(190);
        // With no thumbnail URL there is nothing to fetch for the product, yet the finish message
        // must still arrive.
        product.Thumbnail = null;
        Reports reports = new Reports();
        ProductDownloader.downloadProduct(product, reports);
        try {
            server.waitFor(() -> reports.first(26) != null || reports.first(27) != null);
        } finally {
            // Runs even when the wait fails, so a download still in flight does not carry over
            // into later tests.
            ProductDownloader.cancel(1, 190);
        }

        assertEquals(null, reports.first(27));
        assertEquals("下载完成", reports.first(26).getData().getString("finish"));
        assertTrue(new File(ProductPaths.getJsonPath("1", "190")).exists());
    }

    @Test
    public void aFileThatFailsToDecryptIsKept() throws Exception {
        // A name without an extension leaves no name to decrypt it to.
        File file = new File(Files.createTempDirectory("product").toFile(), "term");
        Files.write(file.toPath(), "条款".getBytes("UTF-8"));

        // The device id is passed as both key arguments; decryption must report false, and the
        // file must stay in place.
        assertFalse(new FileOperations().decryptFile(file.getPath(), DeviceUtils.getUniqueDeviceId(), DeviceUtils.getUniqueDeviceId()));
        assertTrue(file.exists());
    }

    @Test
    public void cancelStopsAQueuedDownload() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        // Both threads of the download executor are held, so the download waits in its queue.
        CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            ProductDownloader.executor.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        Reports reports = new Reports();
        ProductDownloader.downloadProduct(product(101), reports);
        // Cancelled before the held tasks are released, so the download task is still waiting in
        // the queue.
        ProductDownloader.cancel(1, 101);
        // Two tasks queued after it that run only together: then the download's turn is over.
        CountDownLatch both = new CountDownLatch(2);
        List<Future<?>> after = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            after.add(ProductDownloader.executor.submit(() -> {
                both.countDown();
                both.await();
                return null;
            }));
        }
        hold.countDown();
        for (Future<?> task : after) {
            // get() rethrows any failure from the two tasks and returns only after both have run.
            task.get();
        }
        server.waitFor(() -> true);

        // Not even an error message: the cancelled task posted nothing to the handler.
        assertTrue(reports.messages.isEmpty());
        assertFalse(new File(ProductPaths.getJsonPath("1", "101")).exists());
    }

    @Test
    public void soapKeyForTheAppAccountAndNoneForAnUnknownOne() {
        String key = ProductDownloader.downloadSoapHeaderKey(DeviceUtils.getUacAccount(), DeviceUtils.getUacPassword());

        assertFalse(key.isEmpty());
        // The key equals the one the server holds for the app's account name.
        assertEquals(server.server.uacKey("calvivik-android"), key);
        // An unknown account and a wrong password both give an empty string, not an exception.
        assertEquals("", ProductDownloader.downloadSoapHeaderKey("nobody", "guess"));
        assertEquals("", ProductDownloader.downloadSoapHeaderKey(DeviceUtils.getUacAccount(), "wrong"));
    }
}
