/*
 * Tests a customer's attachment tab against the test server. Files written to Robolectric's
 * external storage are picked through the app's file explorer or the picture chooser, named in a
 * rename dialog, copied into the attachment folder and uploaded. The results are read back from
 * the server's stored names and object store. openAttachments opens the page and waits for the
 * list to settle. chooseFile drives the add sheet and the explorer, and hands the explorer's
 * result to the page with receiveResult, because the two activities are built separately. The
 * other tests cover the validation messages, a batch in which one copy fails, and delete from the
 * preview.
 */
package com.calvivik.m.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ServerRule;
import com.calvivik.m.customer.constant.CustomerConstants;
import com.calvivik.m.customer.ui.ActivityCustomerAll;
import com.calvivik.m.customer.ui.ImagePreviewActivity;
import com.calvivik.m.fileExplore.ui.ActivityFileExplore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A customer's attachments — add a file from storage, its checks, preview and delete. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAttachmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The customer's page on its attachment tab, once the list has loaded. */
    private ActivityCustomerAll openAttachments(String uuid) throws Exception {
        // Tab 0 is the attachment tab. lv_content exists only once the tab's fragment has its
        // view; idleFor then lets the 300 ms delayed load start. The load counts as done when the
        // adapter holds more than one item or the empty container shows.
        ActivityCustomerAll all = CustomerDetailTest.open(server, uuid, 0);
        server.waitFor(() -> all.findViewById(R.id.lv_content) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.waitFor(() -> ((ListView) all.findViewById(R.id.lv_content)).getAdapter().getCount() > 1
                || all.findViewById(R.id.empty_container).isShown());
        return all;
    }

    /** 新建附件 → 其他: the file explorer, and its answer handed back to the page. */
    private void chooseFile(ActivityCustomerAll all, String... names) {
        // btn_empty opens the add sheet; after the tap, the explorer's request is taken from the
        // page's started-for-result intents.
        all.findViewById(R.id.btn_empty).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomerDetailTest.tap(ShadowDialog.getLatestDialog(), "其他");
        Intent request = shadowOf(all).getNextStartedActivityForResult().intent;
        ActivityFileExplore explore = Robolectric.buildActivity(ActivityFileExplore.class, request).setup().get();
        ListView files = listView(explore.getWindow().getDecorView());
        // Names are clicked in order, so a folder entry such as docs/ opens that folder before the
        // file inside it is clicked. For each name, the position is found by walking the adapter
        // until the item equals that name.
        for (String name : names) {
            int position = 0;
            while (!name.equals(files.getAdapter().getItem(position))) {
                position++;
            }
            files.performItemClick(null, position, position);
        }
        // A pick finishes the explorer; its result intent is then delivered to the page as
        // RESULT_OK, and idle runs the page's handling.
        assertTrue(explore.isFinishing());
        shadowOf(all).receiveResult(request, Activity.RESULT_OK, shadowOf(explore).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first, children in order, and returns the first ListView found,
     * or null when there is none.
     */
    private static ListView listView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View renameDialog(ActivityCustomerAll all) {
        // The rename dialog is found by its fragment tag, so this works only after a file has been
        // chosen.
        return ((DialogFragment) all.getSupportFragmentManager().findFragmentByTag("change_file_name")).getView();
    }

    @Test
    public void aFileFromStorageIsUploadedToTheStoreAndListed() throws Exception {
        // The file sits in a docs folder, so chooseFile must open the folder first.
        File docs = new File(Environment.getExternalStorageDirectory(), "docs");
        docs.mkdirs();
        byte[] bytes = "体检报告 2026".getBytes("UTF-8");
        Files.write(new File(docs, "体检报告.pdf").toPath(), bytes);
        ActivityCustomerAll all = openAttachments("c1001-03");
        assertEquals("暂无附件哦", ((TextView) all.findViewById(R.id.empty_container).findViewById(R.id.tv_empty)).getText().toString());

        chooseFile(all, "docs/", "体检报告.pdf");
        View rename = renameDialog(all);
        // The name field is prefilled with the file's name without its extension.
        assertEquals("体检报告", ((EditText) rename.findViewById(R.id.customer_add_attachment_dialog_file_name_et)).getText().toString());
        ((EditText) rename.findViewById(R.id.customer_add_attachment_dialog_file_remark_et)).setText("今年体检");
        rename.findViewById(R.id.btn_rename_positive).performClick();

        // After the success toast, three checks follow. The server holds the original file name,
        // the attachment folder holds exactly one copy, and the object stored under that copy's
        // name has the source's bytes.
        server.waitFor(() -> "附件上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("体检报告.pdf"), server.server.attachmentNames("c1001-03"));
        String[] copies = new File(CustomerConstants.Paths.ATTACHMENT_DIR).list();
        assertEquals(1, copies.length);
        assertArrayEquals(bytes, server.server.ossObject("/calvivik-customer/customer/" + copies[0]));
        server.waitFor(() -> CustomerDetailTest.attachmentNames(all).equals(List.of("体检报告.pdf")));
    }

    @Test
    public void anEmptyNameOrAMissingFileIsRefusedWithItsMessage() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "旧合同.doc");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ActivityCustomerAll all = openAttachments("c1001-03");
        chooseFile(all, "旧合同.doc");
        View rename = renameDialog(all);
        EditText name = rename.findViewById(R.id.customer_add_attachment_dialog_file_name_et);
        // A blank name is refused with the name message before the file is looked at.
        name.setText(" ");
        rename.findViewById(R.id.btn_rename_positive).performClick();
        assertEquals("请输入文件名称", ShadowToast.getTextOfLatestToast());

        // The file is deleted after it was chosen, so the second save fails its existence check.
        // That message begins with the file's absolute path, and the server still holds no
        // attachment.
        file.delete();
        name.setText("旧合同");
        rename.findViewById(R.id.btn_rename_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(file.getAbsolutePath() + "附件不存在，请重新选择附件", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), server.server.attachmentNames("c1001-03"));
    }

    /**
     * 图库 with two pictures, one whose copy into the attachment folder fails (its name is too long
     * for the folder's time prefix): the other is stored, the progress closes, and no success is
     * shown.
     */
    @Test
    public void aBatchWithAFailedFileEndsWithoutTheSuccessMessage() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM");
        pictures.mkdirs();
        File longName = new File(pictures, "x".repeat(240) + ".jpg");
        File shortName = new File(pictures, "保单.jpg");
        Files.write(longName.toPath(), new byte[]{1});
        Files.write(shortName.toPath(), new byte[]{2});
        ActivityCustomerAll all = openAttachments("c1001-03");
        all.findViewById(R.id.btn_empty).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomerDetailTest.tap(ShadowDialog.getLatestDialog(), "图库");
        Intent request = shadowOf(all).getNextStartedActivityForResult().intent;
        // The picture chooser's answer is built by hand: selectedImgs carries both absolute paths,
        // the long name first.
        shadowOf(all).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("selectedImgs",
                new ArrayList<>(List.of(longName.getAbsolutePath(), shortName.getAbsolutePath()))));
        shadowOf(Looper.getMainLooper()).idle();
        CustomerDetailTest.tap(ShadowDialog.getLatestDialog(), "确定");

        // Confirming starts the batch. Once the progress dialog has closed, only the short-named
        // picture is on the server, and the latest toast is not the success message.
        server.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("保单.jpg"), server.server.attachmentNames("c1001-03"));
        assertNotEquals("附件上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewDeleteRemovesTheAttachment() throws Exception {
        ActivityCustomerAll all = openAttachments("c1001-01");
        ListView list = all.findViewById(R.id.lv_content);
        // c1001-01 starts with one attachment; getView builds its row, so it can be clicked
        // without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent preview = shadowOf(all).getNextStartedActivity();
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.preview_top_no)).getText().toString());

        // Deleting from the preview finishes the preview at once. The server's removal and the
        // page's switch to its empty view come later and are waited for.
        activity.findViewById(R.id.preview_top_del).performClick();
        CustomerDetailTest.tap(ShadowDialog.getLatestDialog(), "删除");
        assertTrue(activity.isFinishing());
        server.waitFor(() -> server.server.attachmentNames("c1001-01").isEmpty());
        server.waitFor(() -> all.findViewById(R.id.empty_container).isShown());
    }
}
