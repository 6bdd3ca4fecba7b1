/*
 * Checks the difficulty list and the puzzle list, seeding puzzles through DatabaseHelper2 and
 * reading each row's text and visibility. saveGame writes a puzzle's board, time, status and best
 * time directly: status "0" shows as Playing, "2" as Solved, and "1" or an untouched row as
 * Available. openPuzzles builds SudokuListActivity for one difficulty and keeps its controller so
 * tests can pause and resume it. The touch test feeds raw MotionEvents to the list to tell a tap
 * on a board from a scroll.
 */
package com.elrara.sudoku.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elrara.sudoku.R;
import com.elrara.sudoku.controllers.HomeController;
import com.elrara.sudoku.database.DatabaseHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Only the first cell is filled; board contents do not matter to these lists.
     */
    private static final String PUZZLE = "5" + "0".repeat(80);
    private final DatabaseHelper2 store = new DatabaseHelper2(RuntimeEnvironment.getApplication());
    private ActivityController<SudokuListActivity> controller;
    private RecyclerView list;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    /** Null when hidden. */
    private String text(int row, int id) {
        TextView view = (TextView) view(row, id);
        // Returns null for GONE and INVISIBLE alike.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private void insert(int... difficulties) {
        // Each value adds one row; the tests treat rows as numbered 1, 2, 3 in insert order when
        // they call saveGame and read the Level labels.
        for (int d : difficulties) store.insertSudoku(0, PUZZLE, d);
    }

    private void openPuzzles(int difficulty) {
        Intent intent = new Intent().putExtra(SudokuListActivity.EXTRA_DIFFICULTY, difficulty);
        controller = Robolectric.buildActivity(SudokuListActivity.class, intent).setup();
        list = controller.get().findViewById(R.id.sudoku_list);
        idle();
    }

    @Test
    public void difficultiesShowTheirCountsAndOpenTheirPuzzles() throws Exception {
        // Difficulty 1 gets ids 1 and 2 and difficulty 3 gets id 3; saving id 2 as solved gives
        // Easy 1 of 2 and Hard 0 of 1.
        insert(1, 1, 3);
        store.saveGame(2, PUZZLE, 1000, "2", 1000);
        // Offline, so Start is reached without the download.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        HomeController home = Robolectric.buildActivity(HomeController.class).setup().get();
        home.findViewById(R.id.startGameBtn).performClick();
        Intent toFolders = shadowOf(home).getNextStartedActivity();
        FolderListActivity folders =
                Robolectric.buildActivity(FolderListActivity.class, toFolders).setup().get();
        list = folders.findViewById(R.id.difficulty_list);
        String loading = folders.getString(R.string.loading);
        // Counts arrive asynchronously, so this polls up to 200 times 10 ms, about 2 s, until the
        // Expert row no longer shows the loading text.
        for (int i = 0; i < 200 && loading.equals(text(3, R.id.diffDetail)); i++) {
            Thread.sleep(10);
            idle();
        }
        String[] rows = {"Easy: 1 of 2 solved", "Medium: 0 of 0 solved", "Hard: 0 of 1 solved",
                "Expert: 0 of 0 solved"};
        for (int i = 0; i < 4; i++) {
            assertEquals(rows[i], text(i, R.id.diffName) + ": " + text(i, R.id.diffDetail));
        }

        // Row 2 is Hard, which opens difficulty 3.
        list.getChildAt(2).performClick();
        Intent started = shadowOf(folders).getNextStartedActivity();
        assertEquals(SudokuListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra(SudokuListActivity.EXTRA_DIFFICULTY, 0));
    }

    @Test
    public void puzzlesShowTheirStateAndTimesAndRefreshOnReturn() {
        insert(1, 2, 2, 2);
        // 65 000 ms shows as 01:05; 3 723 000 ms is 1 h 2 min 3 s and shows as 1:02:03, with the
        // hour and no leading zero.
        store.saveGame(2, PUZZLE, 65_000, "0", 0);
        store.saveGame(4, PUZZLE, 3_723_000, "2", 3_723_000);
        openPuzzles(2);

        assertEquals("Level 2 - Playing", text(0, R.id.state));
        assertEquals("01:05", text(0, R.id.time));
        assertEquals(View.VISIBLE, view(0, R.id.resetBtn).getVisibility());
        assertEquals("Level 3 - Available", text(1, R.id.state));
        assertNull(text(1, R.id.time));
        assertEquals(View.VISIBLE, view(1, R.id.blockedLyt).getVisibility());
        assertEquals(View.GONE, view(1, R.id.resetBtn).getVisibility());
        assertEquals("Level 4 - Solved", text(2, R.id.state));
        assertEquals("1:02:03", text(2, R.id.time));
        assertEquals("Best time 1:02:03", text(2, R.id.besttime));
        assertEquals(View.VISIBLE, view(2, R.id.completedLyt).getVisibility());

        // A game finished while the list was hidden shows when coming back.
        controller.pause();
        store.saveGame(3, PUZZLE, 5_000, "2", 5_000);
        controller.resume();
        idle();
        assertEquals("Level 3 - Solved", text(1, R.id.state));
    }

    @Test
    public void resetClearsAGameOnlyAfterConfirming() {
        insert(1);
        store.saveGame(1, PUZZLE, 9_000, "0", 0);
        openPuzzles(1);
        // The first pass cancels, leaving status 0 and Playing; the second confirms, giving status
        // 1 and Available.
        int[] answers = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE};
        String[] states = {"0 Level 1 - Playing", "1 Level 1 - Available"};
        for (int i = 0; i < 2; i++) {
            view(0, R.id.resetBtn).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answers[i]).performClick();
            idle();
            assertEquals(states[i], store.getSudoku(1).getStatus() + " " + text(0, R.id.state));
        }
    }

    @Test
    public void choosingAPuzzleStartsItsGameOncePerVisit() {
        insert(4, 4);
        openPuzzles(4);
        // On each visit two clicks on row 1 must start exactly one game; pause and resume let the
        // row start it again.
        for (int visit = 0; visit < 2; visit++) {
            view(1, R.id.infoLyt).performClick();
            view(1, R.id.blockedLyt).performClick();
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(SudokuPlayActivity.class.getName(), started.getComponent().getClassName());
            // Row 1 is the second puzzle, so its level 2 is passed as a long extra.
            assertEquals(2L, started.getLongExtra(SudokuPlayActivity.EXTRA_LEVEL, 0));
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
            controller.pause().resume();
            idle();
        }
    }

    @Test
    public void aScrollFromABoardOpensNothingAndATapOnItOpensItOnce() {
        insert(1);
        store.saveGame(1, PUZZLE, 9_000, "0", 0);
        openPuzzles(1);
        int[] board = new int[2], origin = new int[2];
        view(0, R.id.sudoku_board).getLocationInWindow(board);
        list.getLocationInWindow(origin);
        // A point 10 px inside row 0's board, in list coordinates because the events are sent to
        // the list.
        float x = board[0] - origin[0] + 10, y = board[1] - origin[1] + 10;
        int[][] gestures = {{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP},
                {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}};
        for (int g = 0; g < 2; g++) {
            for (int action : gestures[g]) {
                // For the first gesture the move and up land 200 px lower, a scroll; for the
                // second dy is 0, a plain tap.
                float dy = action == MotionEvent.ACTION_DOWN ? 0 : (1 - g) * 200;
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + dy, 0));
            }
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(g == 0 ? null : SudokuPlayActivity.class.getName(),
                    started == null ? null : started.getComponent().getClassName());
            // Either way no second activity may start from the same gesture.
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
        }
    }
}
