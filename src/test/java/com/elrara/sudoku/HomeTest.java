/*
 * Drives the splash and home activities under Robolectric against two local HTTP servers, checking
 * navigation, the offline backup warning, the rate reminder, the background puzzle download and
 * the promotion check. Each test gets fresh servers whose URLs are passed through system
 * properties. Puzzles are seeded directly through DatabaseHelper2 to decide whether the store
 * counts as full. Being offline is faked by clearing the active network before setup, and
 * asynchronous work is awaited by polling with waitFor, which keeps the main looper draining.
 */
package com.elrara.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elrara.sudoku.controllers.HomeController;
import com.elrara.sudoku.database.DatabaseHelper2;
import com.elrara.sudoku.gui.FolderListActivity;
import com.elrara.sudoku.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.servers.DevicesServer;
import stubs.servers.SudokuServer;

/** The start, the home screen, the download and the promotion check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private SudokuServer sudokuServer;
    private DevicesServer devicesServer;
    /**
     * Tests seed and count puzzles through this helper;
     * backupWarningOnlyWhenOfflineWithPuzzlesMissing shows the home screen sees the rows added
     * here.
     */
    private final DatabaseHelper2 store = new DatabaseHelper2(RuntimeEnvironment.getApplication());

    @Before
    public void startServers() throws Exception {
        sudokuServer = SudokuServer.start(0);
        devicesServer = DevicesServer.start(0);
        System.setProperty("sudoku.server.url", "http://127.0.0.1:" + sudokuServer.port() + "/getsudoku.php");
        System.setProperty("sudoku.devices.url", "http://127.0.0.1:" + devicesServer.port() + "/devices/list");
    }

    @After
    public void stopServers() {
        // promoCode is static and outlives the test, so it is cleared here after promotion() has
        // set it.
        SudokuApplication.promoCode = "";
        sudokuServer.stop();
        devicesServer.stop();
    }

    /**
     * Polls every 10 ms until done is true or millis have passed, idling the main looper each
     * round so callbacks posted from background threads run. On timeout it returns quietly and the
     * following assertions fail, so waitFor(500, () -> false) is just a 500 ms wait with the
     * looper running.
     */
    static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private HomeController openHome(boolean online) {
        ActivityController<HomeController> controller = Robolectric.buildActivity(HomeController.class);
        // The network is cleared before setup so the activity already sees no connection when it
        // is created.
        if (!online) {
            shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
        return controller.setup().get();
    }

    private String latestDialogText() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one is closed; the latest dialog is
        // taken to be a MaterialDialog.
        return dialog == null || !dialog.isShowing() ? null : dialog.getContentView().getText().toString();
    }

    private void fillStore() {
        // Five puzzles for each difficulty 1 to 4, twenty rows, the same amount a full download
        // stores, so the home screen treats the store as full.
        for (int difficulty = 1; difficulty <= 4; difficulty++)
            for (int i = 0; i < 5; i++) store.insertSudoku(i, "1".repeat(81), difficulty);
    }

    @Test
    public void splashOpensHomeAfterTwoAndAHalfSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2400 ms and then 100 ms place the start of home within the last 100 ms before 2.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeController.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // One splash run counts one launch; with SudokuApplication.promoCode empty, the stored
        // promotion code stays empty, unlike in promotion().
        assertEquals(1, AppSettings.getInstance().getLaunchCount());
        assertEquals("", AppSettings.getInstance().getString("promotionCode"));
    }

    @Test
    public void homeButtons() {
        fillStore();
        // Offline with a full store, so neither a download nor the backup dialog runs during the
        // clicks.
        HomeController home = openHome(false);
        home.findViewById(R.id.startGameBtn).performClick();
        assertEquals(FolderListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.aboutGameBtn).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sudoku", shadowOf(about).getTitle().toString());
        assertEquals("Version 1.0", ((TextView) shadowOf(about).getView().findViewById(R.id.version_label)).getText().toString());

        home.findViewById(R.id.rateGameBtn).performClick();
        // The rate dialog is a fragment added asynchronously, so the looper is idled before
        // looking it up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getFragmentManager().findFragmentByTag("rate-dialog"));

        home.findViewById(R.id.exitGameBtn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backupWarningOnlyWhenOfflineWithPuzzlesMissing() {
        openHome(false);
        // Offline with an empty store, the backup warning is the latest dialog.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_txt_backup), latestDialogText());
        ShadowDialog.getLatestDialog().dismiss();
        fillStore();
        // The store is now full and no new dialog shows; the latest dialog is the dismissed one,
        // so latestDialogText returns null.
        openHome(false);
        assertNull(latestDialogText());
    }

    @Test
    public void rateReminderFromTheSecondLaunchWhileNotRated() {
        AppSettings settings = AppSettings.getInstance();
        fillStore();
        // Launch count goes from 0 to 1: no reminder on the first launch.
        settings.initialize();
        assertNull(openHome(false).getFragmentManager().findFragmentByTag("rate-dialog"));
        // Count 2 while not rated: the reminder fragment appears after the looper idles.
        settings.initialize();
        HomeController home = openHome(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getFragmentManager().findFragmentByTag("rate-dialog"));
        settings.setRated(true);
        // Once rated, later launches get no reminder.
        assertNull(openHome(false).getFragmentManager().findFragmentByTag("rate-dialog"));
    }

    @Test
    public void downloadsFivePuzzlesOfEachDifficulty() throws Exception {
        openHome(true);
        // Completion is detected by difficulty 4 reaching five puzzles, then every difficulty is
        // checked.
        waitFor(20000, () -> store.countSudokus(4) == 5);
        for (int difficulty = 1; difficulty <= 4; difficulty++) assertEquals(5, store.countSudokus(difficulty));
        // After the download the store counts as full, so an offline home shows no backup warning.
        openHome(false);
        assertNull(latestDialogText());
    }

    @Test
    public void emptyAnswerEndsTheDownload() throws Exception {
        sudokuServer.emptyAnswers = true;
        openHome(true);
        // First wait for a request to arrive, then 500 ms more for any further one; exactly one
        // request and no stored puzzle show that an empty answer ends the download instead of
        // retrying.
        waitFor(5000, () -> sudokuServer.requests.get() > 0);
        waitFor(500, () -> false);
        assertEquals(1, sudokuServer.requests.get());
        assertEquals(0, store.countSudokus(1));
    }

    private HomeController promotion(boolean registered) {
        // A non-empty promoCode makes the splash store a promotion code of eight uppercase hex
        // digits.
        SudokuApplication.promoCode = "31-12-45";
        fillStore();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        String code = AppSettings.getInstance().getString("promotionCode");
        assertTrue(code, code.matches("[0-9A-F]{8}"));
        // Registering that code with the devices server decides what the online home's check
        // finds.
        if (registered) devicesServer.register(code);
        return openHome(true);
    }

    @Test
    public void refusedPromotionKeepsTheAds() throws Exception {
        HomeController home = promotion(false);
        // Waits for a dialog that was shown and then closed; the Rate button is then labelled
        // Promotion and both ad-free flags stay off.
        waitFor(3000, () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Promotion", ((TextView) home.findViewById(R.id.rateGameBtn)).getText().toString());
        assertFalse(SudokuApplication.isAdFree);
        assertEquals(0, AppSettings.getInstance().getInt("isAdFree"));
    }

    @Test
    public void registeredPromotionMakesTheAppAdFree() throws Exception {
        HomeController home = promotion(true);
        // A registered code turns ads off in memory and stores 1 under "isAdFree", shows the
        // activation message and puts the Rate label back.
        waitFor(3000, () -> SudokuApplication.isAdFree);
        assertEquals(1, AppSettings.getInstance().getInt("isAdFree"));
        assertEquals(home.getString(R.string.str_promotion_activated), latestDialogText());
        assertEquals("Rate", ((TextView) home.findViewById(R.id.rateGameBtn)).getText().toString());
    }
}
