/*
 * Drives the recruiting album through MainActivity's menu, CardServiceActivity's list and
 * CardServiceEditActivity against the logged-in server. One entry is added with a picked and
 * cropped image, then reopened and renamed, then deleted after confirming. A second test checks
 * that the editor refuses a blank title and a future date. List row 0 holds the add button, so a
 * count of 2 means one entry. Each step that calls the server is followed by a waitFor, and
 * pause().resume() on the album is used to make it load again.
 */
package com.calvivik.m.users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.activity.LoginActivityTestAccess;
import com.calvivik.m.activity.MainActivity;
import com.calvivik.m.commons.widgets.view.EBTDialog;
import com.calvivik.m.users.bean.CardService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The recruiting album (增员相册) list and its editor. */
@RunWith(RobolectricTestRunner.class)
public class CardServiceTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The activity most recently started from the application, taken once; each call consumes it.
     */
    private static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the view showing the text inside root. */
    private static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sets the date picker the editor opens to the day and confirms it. */
    private static void pickDate(Activity editor, Calendar day) {
        // ButterKnife lets the next click through once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.date_container).performClick();
        // The click opened the picker, so it is the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the date, and idling then runs the editor's date check.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(ActivityController<CardServiceEditActivity> editor) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        editor.get().findViewById(R.id.action_save).performClick();
        // The editor finishes only after a successful save, so this wait also covers the server
        // round trip.
        server.waitFor(() -> editor.get().isFinishing());
    }

    @Test
    public void anEntryWithAPickedImageIsListedEditedAndDeleted() throws Exception {
        LoginActivityTestAccess.loginWith(server, "wx-agent-1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.main_card_service);
        ActivityController<CardServiceActivity> album = Robolectric.buildActivity(CardServiceActivity.class, nextScreen()).setup();
        View list = album.get().findViewById(android.R.id.content);
        // Two items: the add row at 0 and the one seeded entry at 1.
        server.waitFor(() -> Lists.recycler(list).getAdapter().getItemCount() == 2);
        assertEquals("新人培训会|2025-11-20|十一月新人培训会现场|删除|", Lists.texts(Lists.rows(list).get(1)));

        // Add: the image from the album, cropped by the crop app, then title, date and description.
        Lists.rows(list).get(0).findViewById(R.id.action_add).performClick();
        ActivityController<CardServiceEditActivity> editor = Robolectric.buildActivity(CardServiceEditActivity.class, nextScreen()).setup();
        assertEquals("添加增员相册", editor.get().getTitle().toString());
        editor.get().findViewById(R.id.img_container).performClick();
        // Picks the album option in the image-source dialog, which must start an ACTION_PICK.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
        ShadowActivity screen = shadowOf(editor.get());
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.png");
        byte[] cropped = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xFF, '\r', '\n'};
        // Content of the picked photo does not matter; it only has to exist for the crop intent
        // built from its Uri.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photo), crop.getData());
        assertEquals(255, crop.getIntExtra("outputX", 0));
        assertEquals(189, crop.getIntExtra("outputY", 0));
        // Writes the cropped bytes where the crop intent's EXTRA_OUTPUT points, as the crop app
        // would, before returning RESULT_OK.
        Files.write(new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).toPath(), cropped);
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
        ((TextView) editor.get().findViewById(R.id.service_title)).setText("新人见面会");
        ((TextView) editor.get().findViewById(R.id.service_description)).setText("欢迎新人");
        // The tip's count reflects the four-character description just entered.
        assertEquals("还可输入196个字", ((TextView) editor.get().findViewById(R.id.tips)).getText().toString());
        // Today is allowed; tomorrow is refused in the next test.
        pickDate(editor.get(), Calendar.getInstance());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        save(editor);
        assertEquals("添加增员相册成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the album makes it load the list again from the server.
        album.pause().resume();
        server.waitFor(() -> Lists.recycler(list).getAdapter().getItemCount() == 3);
        // The new entry appears at row 1, above the seeded one.
        assertEquals("新人见面会|" + today + "|欢迎新人|删除|", Lists.texts(Lists.rows(list).get(1)));
        // Its image is served by the stand-in at the entry's URL.
        Lists.rows(list).get(1).performClick();
        Intent edit = nextScreen();
        CardService added = (CardService) edit.getSerializableExtra("service");
        // The uploaded image is read back from the entry's URL and must be the cropped bytes, not
        // the picked photo.
        try (InputStream in = new URL(added.getImgAddress()).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }

        // Edit: the entry's row opens the editor filled in; only the title changes.
        editor = Robolectric.buildActivity(CardServiceEditActivity.class, edit).setup();
        assertEquals("编辑增员相册", editor.get().getTitle().toString());
        // Same count as after adding, since the description was loaded unchanged.
        assertEquals("还可输入196个字", ((TextView) editor.get().findViewById(R.id.tips)).getText().toString());
        ((TextView) editor.get().findViewById(R.id.service_title)).setText("增员说明会");
        save(editor);
        assertEquals("编辑增员相册成功", ShadowToast.getTextOfLatestToast());
        album.pause().resume();
        // Matched by prefix, because the list reload is asynchronous and only the title changed.
        server.waitFor(() -> Lists.texts(Lists.rows(list).get(1)).startsWith("增员说明会|" + today + "|欢迎新人|"));
        assertEquals(3, Lists.recycler(list).getAdapter().getItemCount());

        // Delete, once confirmed.
        Lists.rows(list).get(1).findViewById(R.id.action_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is an EBTDialog fragment, not a platform dialog, so it is found among
        // the album's fragments.
        EBTDialog confirm = (EBTDialog) album.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EBTDialog).findFirst().get();
        assertEquals("确认删除该增员相册吗？|取消|确认|", Lists.texts(confirm.getView()));
        confirm.getView().findViewById(R.id.ebt_dialog_positive).performClick();
        // Back to the add row plus the seeded entry.
        server.waitFor(() -> Lists.recycler(list).getAdapter().getItemCount() == 2);
        assertEquals("新人培训会|2025-11-20|十一月新人培训会现场|删除|", Lists.texts(Lists.rows(list).get(1)));
    }

    @Test
    public void anEmptyTitleOrAFutureDateIsRefused() throws Exception {
        CardService service = new CardService();
        service.setTitle("新人培训会");
        service.setDate("2025-11-20");
        service.setDescription("十一月新人培训会现场");
        // The image URL points at the server's own port, so the editor can load it.
        service.setImgAddress("http://127.0.0.1:" + server.server.port() + "/album/image?key=casres%2FBCAImg%2F1001%2Fseed-1.png");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CardServiceEditActivity.class).putExtra("service", service);
        CardServiceEditActivity editor = Robolectric.buildActivity(CardServiceEditActivity.class, edit).setup().get();

        ((TextView) editor.findViewById(R.id.service_title)).setText("  ");
        editor.findViewById(R.id.action_save).performClick();
        assertEquals("增员相册名称不得为空", ShadowToast.getTextOfLatestToast());
        // Refused input leaves the editor open.
        assertTrue(!editor.isFinishing());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(editor, tomorrow);
        assertEquals("日期不能晚于当天", ShadowToast.getTextOfLatestToast());
        // The refused date leaves the field at the date loaded from the entry.
        assertEquals("2025-11-20", ((TextView) editor.findViewById(R.id.service_date)).getText().toString());
    }
}
