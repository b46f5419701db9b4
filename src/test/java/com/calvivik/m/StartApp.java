package com.calvivik.m;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.m.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Not a test: starts the server stand-in and the app from its launcher, follows the screens it
 * opens by itself, and prints what the last one shows. Asserts nothing. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads a JVM system property, so -Dserver.port=N picks the port, with
        // 8090 used when the property is absent.
        StubServer server = StubServer.start(Integer.getInteger("server.port", 8090));
        // With both permissions granted up front, IndexActivity does not stop at its permission
        // dialog (IndexActivityTest shows a denial opens one).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity current = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next;
        // Each pass first lets 3 s of looper time run, which covers delayed navigation. The loop
        // ends on the first pass that started nothing.
        while ((next = nextScreen()) != null) {
            // The started intent names its target only by class name. asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(screen, next).setup().get();
        }
        System.out.println("Screen: " + current.getClass().getName() + " (title: " + current.getTitle() + ")");
        printTexts(current.getWindow().getDecorView());
        server.stop();
    }

    private static Intent nextScreen() {
        // idleFor moves Robolectric's clock forward, so the 3 s cost no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // cut off at its root.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
