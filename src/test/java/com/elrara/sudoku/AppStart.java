/*
 * Runs the app headless under Robolectric with native graphics and follows its chain of activity
 * starts until the newest activity starts nothing. Two local servers take free ports, and their
 * URLs go into system properties before any activity exists, so the app's network calls reach
 * them. The final activity's window is printed as its visible text and drawn into a PNG.
 */
package com.elrara.sudoku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.servers.DevicesServer;
import stubs.servers.SudokuServer;

/**
 * The README's start command: starts the stand-in servers, points the app at them, opens the
 * launcher activity as the manifest declares it, follows what the app starts, and shows the
 * screen it reaches as text and as target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Port 0 lets each server pick a free port, read back through port() when building the
        // URLs.
        SudokuServer sudokuServer = SudokuServer.start(0);
        DevicesServer devicesServer = DevicesServer.start(0);
        System.setProperty("sudoku.server.url", "http://127.0.0.1:" + sudokuServer.port() + "/getsudoku.php");
        System.setProperty("sudoku.devices.url", "http://127.0.0.1:" + devicesServer.port() + "/devices/list");

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Each pass builds the activity named by the intent, runs setup (create, start, resume)
        // and then advances the clock; the loop ends when that activity started no other.
        for (Intent next = launcher; next != null; next = shadowOf(activity).getNextStartedActivity()) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Opened " + activity.getClass().getSimpleName());
            // 2500 ms is the delay after which HomeTest sees the splash open home, so a shorter
            // idle would end on the splash screen whenever the chain passes through it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // Uses the size laid out during setup and draws the whole decor view, status area
        // included.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even when compress throws; FileOutputStream fails if
        // the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
        sudokuServer.stop();
        devicesServer.stop();
    }

    private static void print(View view) {
        // Only TextViews that are actually shown are printed, and buttons appear too since they
        // extend TextView.
        if (view instanceof TextView && view.isShown()) System.out.println("  [" + ((TextView) view).getText() + "]");
        // Depth-first, so text is printed in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
