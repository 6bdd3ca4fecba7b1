package com.elrara.sudoku.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.elrara.sudoku.R;
import com.elrara.sudoku.core.BoardCodec;
import com.elrara.sudoku.database.DatabaseHelper2;
import com.elrara.sudoku.gui.inputmethod.IMControlPanel;
import com.elrara.sudoku.gui.inputmethod.IMNumberPad;
import com.elrara.sudoku.gui.inputmethod.IMSingleNumber;
import com.elrara.sudoku.gui.inputmethod.InputMethod;
import com.elrara.sudoku.settings.AppSettings;
import com.elrara.sudoku.solver.SudokuSolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private static final String PUZZLE = "530070000600195000098000060800060003400803001700020006060000280000419005000080079";
    private static final String SOLUTION = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";
    private final DatabaseHelper2 store = new DatabaseHelper2(RuntimeEnvironment.getApplication());

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens puzzle 1 (difficulty 3) from its row in the list. */
    private Intent playIntent() {
        Intent list = new Intent().putExtra(SudokuListActivity.EXTRA_DIFFICULTY, 3);
        SudokuListActivity activity = Robolectric.buildActivity(SudokuListActivity.class, list).setup().get();
        idle();
        RecyclerView rows = activity.findViewById(R.id.sudoku_list);
        rows.getChildAt(0).findViewById(R.id.infoLyt).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ActivityController<SudokuPlayActivity> play(Intent intent) {
        ActivityController<SudokuPlayActivity> controller =
                Robolectric.buildActivity(SudokuPlayActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static IMControlPanel panel(ActivityController<SudokuPlayActivity> game) {
        return game.get().findViewById(R.id.input_methods);
    }

    private static void touch(ActivityController<SudokuPlayActivity> game, int row, int col) {
        SudokuBoardView board = game.get().findViewById(R.id.sudoku_board_play);
        float cell = board.getWidth() / 9f;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (col + .5f) * cell, (row + .5f) * cell, 0));
    }

    /** Presses a digit of the active input method, 0 for clear. */
    private static void press(ActivityController<SudokuPlayActivity> game, int value) {
        ViewGroup digits = panel(game).getActiveMethod().getView().findViewById(R.id.digit_buttons);
        int i = (value + 9) % 10;
        ((ViewGroup) digits.getChildAt(i / 5)).getChildAt(i % 5).performClick();
    }

    /** The board as saved: the 81 played values. */
    private String saved() {
        return store.getSudoku(1).getBoardData().substring(81);
    }

    private static void leave(ActivityController<SudokuPlayActivity> game) {
        game.pause().stop().destroy();
    }

    @Test
    public void digitsAreEnteredClearedAndKeptWhileGivenCellsStayFixed() {
        store.insertSudoku(0, PUZZLE, 3);
        Intent intent = playIntent();
        ActivityController<SudokuPlayActivity> game = play(intent);

        touch(game, 0, 2);
        press(game, 7);
        press(game, 0);
        touch(game, 0, 3);
        press(game, 6);
        touch(game, 0, 0);
        press(game, 9);
        leave(game);
        assertEquals("0", store.getSudoku(1).getStatus());
        assertEquals("530670000", saved().substring(0, 9));

        game = play(intent);
        touch(game, 0, 2);
        press(game, 4);
        leave(game);
        assertEquals("534670000", saved().substring(0, 9));
    }

    /** Fills every empty cell but the last from SOLUTION, taking the given time. */
    private static void playAllButLast(ActivityController<SudokuPlayActivity> game, int seconds) {
        for (int i = 0; i < 80; i++) {
            if (PUZZLE.charAt(i) == '0') {
                touch(game, i / 9, i % 9);
                press(game, SOLUTION.charAt(i) - '0');
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        touch(game, 8, 8);
    }

    @Test
    public void finishingMarksTheGameSolvedWithItsBestTimeAndCount() {
        store.insertSudoku(0, PUZZLE.substring(0, 80) + "0", 3);
        Intent intent = playIntent();
        ActivityController<SudokuPlayActivity> game = play(intent);
        playAllButLast(game, 50);
        press(game, 1);
        assertEquals(-1, AppSettings.getInstance().getLong("3"));
        press(game, 9);
        assertEquals("2", store.getSudoku(1).getStatus());
        String best = store.getSudoku(1).getBestTime();
        assertEquals(store.getSudoku(1).getTime(), best);
        assertEquals(50, Long.parseLong(best) / 1000);
        assertEquals(1, AppSettings.getInstance().getLong("3"));
        assertEquals("Puzzle solved in 00:50!", ShadowToast.getTextOfLatestToast());

        // Reopened, it stays solved and cannot be changed.
        leave(game);
        game = play(intent);
        touch(game, 8, 8);
        press(game, 0);
        leave(game);
        assertEquals("2", store.getSudoku(1).getStatus());
        assertEquals(SOLUTION, saved());

        // Solved again more slowly: the best time stays.
        store.resetSudoku(1);
        game = play(intent);
        playAllButLast(game, 80);
        press(game, 9);
        assertEquals(80, Long.parseLong(store.getSudoku(1).getTime()) / 1000);
        assertEquals(best, store.getSudoku(1).getBestTime());
        assertEquals(2, AppSettings.getInstance().getLong("3"));
    }

    @Test
    public void switchingInputMethodsSkipsDisabledOnes() {
        store.insertSudoku(0, PUZZLE, 3);
        ActivityController<SudokuPlayActivity> game = play(playIntent());
        IMControlPanel panel = panel(game);
        InputMethod pad = panel.getInputMethods().get(0);
        assertTrue(pad instanceof IMNumberPad);
        assertEquals("Number pad", ((Button) pad.getView().findViewById(R.id.switch_input_mode)).getText());

        pad.getView().findViewById(R.id.switch_input_mode).performClick();
        InputMethod single = panel.getActiveMethod();
        assertTrue(single instanceof IMSingleNumber);
        assertEquals(View.GONE, pad.getView().getVisibility());
        assertEquals(View.VISIBLE, single.getView().getVisibility());
        press(game, 4);
        touch(game, 0, 2);
        touch(game, 1, 1);
        leave(game);
        assertEquals("534070000", saved().substring(0, 9));
        assertEquals("640195000", saved().substring(9, 18));

        single.setEnabled(false);
        assertEquals(pad, panel.getActiveMethod());
        single.getView().findViewById(R.id.switch_input_mode).performClick();
        assertEquals(pad, panel.getActiveMethod());
        pad.setEnabled(false);
        assertNull(panel.getActiveMethod());
    }

    @Test
    public void solverFillsABoardInPlaceOrReportsThatNoneExists() {
        int[][] table = BoardCodec.decode(PUZZLE).toTable();
        assertTrue(SudokuSolver.solve(table));
        assertArrayEquals(BoardCodec.decode(SOLUTION).toTable(), table);

        // Row 0 holds 1..8 and column 8 holds a 9, so cell (0, 8) takes no digit.
        table = BoardCodec.decode("123456780" + "000000009" + "0".repeat(63)).toTable();
        int[][] before = BoardCodec.decode("123456780" + "000000009" + "0".repeat(63)).toTable();
        assertFalse(SudokuSolver.solve(table));
        assertArrayEquals(before, table);
    }
}
