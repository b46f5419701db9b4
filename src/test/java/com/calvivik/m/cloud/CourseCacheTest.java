package com.calvivik.m.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.cloud.bean.MyBusinessInfo;
import com.calvivik.m.cloud.downloader.DownloadService;
import com.calvivik.m.cloud.downloader.callback.DownloadManager;
import com.calvivik.m.cloud.downloader.domain.DownloadInfo;
import com.calvivik.m.utils.AppPaths;
import com.calvivik.m.widget.SlidingTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Course downloads through DownLoader into the store, and the cache screen. */
@RunWith(RobolectricTestRunner.class)
public class CourseCacheTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final DownloadManager manager = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());

    private static void download(int id, String name, String path) {
        new DownLoader(RuntimeEnvironment.getApplication())
                .beginDownload(id, new MyBusinessInfo(id, name, "http://img.example/course.png", "http://res.example" + path));
    }

    private static void click(ActCloudCache screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View page(ActCloudCache screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first fragment of that type, or null when no such page
            // exists.
            if (type.isInstance(fragment)) return fragment.getView();
        }
        return null;
    }

    private static String tab(ActCloudCache screen, int pos) {
        // Titles carry a count after a space, such as "已缓存 2", and nothing after the space when
        // the count is zero.
        return ((SlidingTabLayout) screen.findViewById(R.id.sliding_tab_layout)).getTitleView(pos).getText().toString();
    }

    @Test
    public void twoCoursesLandOnDiskAndOneIsDeletedWithItsFile() throws Exception {
        download(301, "保险基础.mp4", "/course/301-basics.mp4");
        download(302, "理赔流程.pdf", "/course/302-claims.pdf");
        server.waitFor(() -> manager.findAllDownloaded().size() == 2);
        // Each file is stored as id + "_" + name, for example "301_保险基础.mp4", while the record's
        // name keeps no prefix.
        File basics = new File(AppPaths.DOWNLOAD_DIR, "301_保险基础.mp4");
        File claims = new File(AppPaths.DOWNLOAD_DIR, "302_理赔流程.pdf");
        assertArrayEquals(server.server.courseFile(301), Files.readAllBytes(basics.toPath()));
        assertArrayEquals(server.server.courseFile(302), Files.readAllBytes(claims.toPath()));
        assertEquals(claims.getPath(), manager.getDownloadBySourceId(302).getPath());
        assertEquals("理赔流程.pdf", manager.getDownloadBySourceId(302).getName());

        ActCloudCache screen = Robolectric.buildActivity(ActCloudCache.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已缓存 2", tab(screen, 0));
        assertEquals("缓存中 ", tab(screen, 1));
        View downloaded = page(screen, DownloadedFragment.class);
        List<View> rows = Lists.rows(downloaded);
        // A row reads as name then size: "保险基础.mp4|46KB|".
        assertEquals("保险基础.mp4|46KB|", Lists.texts(rows.get(0)));

        click(screen, R.id.btn_edit);
        // Removing the separators leaves the button's plain text, which turns to "取消" in edit
        // mode.
        assertEquals("取消", Lists.texts(screen.findViewById(R.id.btn_edit)).replace("|", ""));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_view).getVisibility());
        // In edit mode a row click selects the row. Delete then asks for confirmation, and the
        // positive button removes both the record and its file.
        rows.get(0).performClick();
        click(screen, R.id.tv_delete);
        assertEquals("确定删除选中吗？|取消|删除|", Lists.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(basics.exists());
        assertNull(manager.getDownloadBySourceId(301));
        assertEquals(1, manager.findAllDownloaded().size());
        assertEquals("已缓存 1", tab(screen, 0));
        // Row 0 is now the remaining course, and edit mode is still on, so its check box adds the
        // leading empty "|".
        assertEquals("|理赔流程.pdf|19KB|", Lists.texts(Lists.rows(downloaded).get(0))); // the check box first, in edit mode
    }

    @Test
    public void aFailedDownloadStaysQueuedAndDeleteWithoutSelectionSaysNotSelected() throws Exception {
        download(303, "不存在.mp4", "/course/303-missing.mp4");
        // A failed download stays in the downloading list with STATUS_ERROR, and its tab counts it
        // ("缓存中 1").
        server.waitFor(() -> manager.findAllDownloading().size() == 1
                && manager.findAllDownloading().get(0).getStatus() == DownloadInfo.STATUS_ERROR);

        ActCloudCache screen = Robolectric.buildActivity(ActCloudCache.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已缓存 ", tab(screen, 0));
        assertEquals("缓存中 1", tab(screen, 1));
        // With nothing downloaded, the downloaded page shows only its empty-state text.
        assertEquals("没有已缓存的课程|", Lists.texts(page(screen, DownloadedFragment.class)));
        ((ViewPager) screen.findViewById(R.id.vp_content)).setCurrentItem(1);
        assertEquals("不存在.mp4|缓存失败|", Lists.texts(Lists.rows(page(screen, DownloadingFragment.class)).get(0)));

        click(screen, R.id.btn_edit);
        click(screen, R.id.tv_delete);
        // With nothing selected, delete shows the toast and opens no dialog. Select all followed
        // by delete then removes the failed entry.
        assertEquals("未选中", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        click(screen, R.id.tv_select_all);
        click(screen, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.findAllDownloading().size());
        assertEquals("缓存中 ", tab(screen, 1));
    }

    @Test
    public void theEditBarActsOnThePagesAfterTheScreenIsRecreated() {
        // recreate() destroys and rebuilds the activity. The toast shows the edit bar still
        // reaches the pages that were rebuilt with it.
        ActCloudCache screen = Robolectric.buildActivity(ActCloudCache.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        click(screen, R.id.btn_edit);
        click(screen, R.id.tv_delete);
        assertEquals("未选中", ShadowToast.getTextOfLatestToast());
    }
}
