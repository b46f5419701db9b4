/*
 * Tests a customer's notes: the notes tab of the customer page, the note screen
 * ActivityCustomerNote in add and edit mode, and voice tapes recorded by pressing and releasing
 * the recorder view. openNotes finds the note fragment on tab 2 and waits for its list to load.
 * noteScreen grants the microphone permission before building the screen. Recorded sound is
 * simulated by writing bytes, between touch down and touch up, into the file AudioPlayer reports
 * as its record path. Uploads are checked against the server's object store.
 */
package com.calvivik.m.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.Lists;
import com.calvivik.m.ServerRule;
import com.calvivik.m.customer.config.CustomerConfig;
import com.calvivik.m.customer.ui.ActivityCustomerAll;
import com.calvivik.m.customer.ui.ActivityCustomerNote;
import com.calvivik.m.customer.ui.FragmentCustomerNote;
import com.calvivik.m.customer.view.AudioPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** A customer's notes with voice tapes — the notes tab, add, edit. */
@RunWith(RobolectricTestRunner.class)
public class CustomerNoteTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The customer's page on its notes tab, once the list has loaded; the tab's view. */
    private View openNotes(String uuid) throws Exception {
        // The fragment is looked up in the page's fragment manager because its view exists only
        // once the pager has created it; the lambda stores that view in tab[0].
        ActivityCustomerAll all = CustomerDetailTest.open(server, uuid, 2);
        View[] tab = new View[1];
        server.waitFor(() -> all.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentCustomerNote).findFirst()
                .map(f -> tab[0] = f.getView()).isPresent());
        // After the 300 ms delayed load, the list counts as loaded when it has more than one item
        // or the empty container shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.waitFor(() -> notes(tab[0]).getAdapter().getCount() > 1 || tab[0].findViewById(R.id.empty_container).isShown());
        return tab[0];
    }

    private static ListView notes(View tab) {
        return tab.findViewById(R.id.fragment_customer_note_list_view);
    }

    /** The texts of the list's rows, in order. */
    private static String rows(ListView list) {
        // Builds every row with getView, so rows off screen are included as well.
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.append(Lists.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts.toString();
    }

    private ActivityCustomerNote noteScreen(Intent intent) {
        // Granted before setup so the recorder can start on the first touch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityCustomerNote note = Robolectric.buildActivity(ActivityCustomerNote.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return note;
    }

    private static void touch(View view, int action) {
        // Sends one event of the given action at point 10,10, with down time and event time both
        // set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void aNoteWithTextAndARecordedTapeIsCreatedAndListed() throws Exception {
        View tab = openNotes("c1001-03");
        assertTrue(Lists.texts(tab).contains("暂无笔记哦"));
        // The empty view's button opens the note screen in add mode.
        tab.findViewById(R.id.btn_empty).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mode_add", started.getStringExtra("NOTE_MODE"));
        ActivityCustomerNote note = noteScreen(started);

        ((EditText) note.findViewById(R.id.fragment_customer_note_add_edit_text)).setText("想了解重疾险");
        View recorder = note.findViewById(R.id.recorder_view);
        // Pressing starts a recording; before the release, the test writes the sound into the path
        // AudioPlayer gives for the current recording.
        touch(recorder, MotionEvent.ACTION_DOWN);
        // The microphone's sound, where the recorder writes it.
        byte[] sound = "#!AMR 重疾险".getBytes("UTF-8");
        File tape = new File(AudioPlayer.getInstance().getRecordFilePath());
        Files.write(tape.toPath(), sound);
        touch(recorder, MotionEvent.ACTION_UP);
        LinearLayout content = note.findViewById(R.id.fragment_customer_note_add_linearlayout);
        // One tape brings the content layout to three children.
        assertEquals(3, content.getChildCount());
        // A second tape, recorded and then deleted, is not saved.
        touch(recorder, MotionEvent.ACTION_DOWN);
        Files.write(new File(AudioPlayer.getInstance().getRecordFilePath()).toPath(), sound);
        touch(recorder, MotionEvent.ACTION_UP);
        content.getChildAt(1).findViewById(R.id.tape_delete).performClick();

        // Saving uploads only the kept tape, under its own file name, and finishes the screen; the
        // tab then lists the note with one tape.
        note.findViewById(R.id.btn_done).performClick();
        server.waitFor(() -> "创建笔记成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(note.isFinishing());
        assertArrayEquals(sound, server.server.ossObject("/calvivik-customer/customer/" + tape.getName()));
        server.waitFor(() -> rows(notes(tab)).contains("想了解重疾险|1条录音|"));
    }

    /** The tab's view made again (its fragment kept) lists the notes. */
    @Test
    public void aNewViewOfTheTabListsTheNotes() throws Exception {
        View tab = openNotes("c1001-01");
        FragmentManager manager = ((ActivityCustomerAll) tab.getContext()).getSupportFragmentManager();
        Fragment fragment = manager.getFragments().stream().filter(f -> f instanceof FragmentCustomerNote).findFirst().get();
        // Detach and then attach destroy and recreate the fragment's view while keeping the
        // fragment, and commitNow applies each step at once. The new view must load its list again
        // after the 300 ms delay.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.waitFor(() -> rows(notes(fragment.getView())).startsWith("2026-11-03 15:00:00|想给孩子加一份教育金|"));
    }

    @Test
    public void anEmptyNoteIsNotSaved() {
        ActivityCustomerNote note = noteScreen(new Intent(RuntimeEnvironment.getApplication(), ActivityCustomerNote.class)
                .putExtra("customerUuid", "c1001-03").putExtra("NOTE_MODE", "mode_add"));
        ((EditText) note.findViewById(R.id.fragment_customer_note_add_edit_text)).setText("  ");
        note.findViewById(R.id.btn_done).performClick();
        assertEquals("笔记为空", ShadowToast.getTextOfLatestToast());
        assertTrue(note.isFinishing());
    }

    /** Opened to edit without a note id: saving is refused by the server and the screen stays. */
    @Test
    public void aNoteWithoutItsIdIsNotSaved() throws Exception {
        ActivityCustomerNote note = noteScreen(new Intent(RuntimeEnvironment.getApplication(), ActivityCustomerNote.class)
                .putExtra("customerUuid", "c1001-03").putExtra("NOTE_MODE", "mode_edit"));
        // The missing id is reported as soon as the screen opens. Saving still sends a request,
        // and the server's refusal shows as the network-failure toast while the screen stays open.
        assertEquals("出错了，笔记id为空", ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.fragment_customer_note_add_edit_text)).setText("想了解重疾险");
        note.findViewById(R.id.btn_done).performClick();
        server.waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(note.isFinishing());
    }

    @Test
    public void aNoteOpenedFromTheListDownloadsItsTapeAndUnchangedIsNotSent() throws Exception {
        View tab = openNotes("c1001-01");
        ListView list = notes(tab);
        // Rows are newest first, and the newest note lists one tape.
        assertTrue(rows(list), rows(list).startsWith("2026-11-03 15:00:00|想给孩子加一份教育金|1条录音|2026-10-20"));
        list.getAdapter().getView(0, null, list).performClick();
        ActivityCustomerNote note = noteScreen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        LinearLayout content = note.findViewById(R.id.fragment_customer_note_add_linearlayout);
        // The edit screen fills asynchronously; child 1 is the note's text field.
        server.waitFor(() -> content.getChildCount() == 3);
        assertEquals("想给孩子加一份教育金", ((EditText) content.getChildAt(1)).getText().toString());
        // Opening the note downloads its tape into the tape folder as t1001-01.amr, holding the
        // server's bytes.
        assertArrayEquals("#!AMR t1001-01".getBytes("UTF-8"),
                Files.readAllBytes(new File(CustomerConfig.TapeConfig.TAPE_DIR, "t1001-01.amr").toPath()));

        note.findViewById(R.id.btn_done).performClick();
        // Saving with nothing changed is refused with the unchanged message, and the screen
        // closes.
        assertEquals("笔记未修改", ShadowToast.getTextOfLatestToast());
        assertTrue(note.isFinishing());
    }
}
