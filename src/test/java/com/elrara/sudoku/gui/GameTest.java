/*
 * Plays a stored puzzle through the list and play activities, entering digits by touching board
 * cells and clicking input-method buttons, then checks what was saved through DatabaseHelper2 and
 * AppSettings. open stores the puzzle at difficulty 3, opens it from the list and keeps the intent
 * the list started, so reopen can rebuild the play activity on the same saved game. savedRow
 * destroys the activity before reading, so it sees the values as saved on leaving. The last test
 * calls SudokuSolver directly on decoded tables.
 */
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
    /**
     * 81 digits row by row, 0 for an empty cell; SOLUTION is the completed grid.
     */
    private static final String PUZZLE = "530070000600195000098000060800060003400803001700020006060000280000419005000080079";
    private static final String SOLUTION = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";
    private final DatabaseHelper2 store = new DatabaseHelper2(RuntimeEnvironment.getApplication());
    private Intent intent;
    private ActivityController<SudokuPlayActivity> game;

    /** Stores puzzle 1 (difficulty 3) and opens it from the list. */
    private void open(String puzzle) {
        store.insertSudoku(0, puzzle, 3);
        Intent list = new Intent().putExtra(SudokuListActivity.EXTRA_DIFFICULTY, 3);
        SudokuListActivity activity = Robolectric.buildActivity(SudokuListActivity.class, list).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.sudoku_list)).getChildAt(0).findViewById(R.id.infoLyt).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        reopen();
    }

    private void reopen() {
        game = Robolectric.buildActivity(SudokuPlayActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IMControlPanel panel() {
        return game.get().findViewById(R.id.input_methods);
    }

    private void touch(int row, int col) {
        SudokuBoardView board = game.get().findViewById(R.id.sudoku_board_play);
        float cell = board.getWidth() / 9f;
        // Hits the middle of the cell, (col + 0.5) and (row + 0.5) cell widths from the board's
        // corner, using the width for both axes so the board is taken as square; on a 900 px board
        // cell (0, 2) is hit at x 250, y 50.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (col + .5f) * cell, (row + .5f) * cell, 0));
    }

    /** Presses a digit of the active input method, 0 for clear. */
    private void press(int value) {
        ViewGroup digits = panel().getActiveMethod().getView().findViewById(R.id.digit_buttons);
        // Puts 1 to 9 first and clear last: (value + 9) % 10 maps 1 to 0, 9 to 8 and 0 to 9. With
        // five buttons per row, index 8 is row 1, column 3, and clear is row 1, column 4.
        int i = (value + 9) % 10;
        ((ViewGroup) digits.getChildAt(i / 5)).getChildAt(i % 5).performClick();
    }

    /** Leaves the game and gives the saved values of a row. */
    private String savedRow(int row) {
        game.pause().stop().destroy();
        // Skips the first 81 characters and takes the row's nine values from the second block, so
        // row 0 is characters 81 to 89.
        return store.getSudoku(1).getBoardData().substring(81 + row * 9, 90 + row * 9);
    }

    @Test
    public void digitsAreEnteredClearedAndKeptWhileGivenCellsStayFixed() {
        open(PUZZLE);
        touch(0, 2);
        press(7);
        // Pressing 7 and then clear leaves (0, 2) empty.
        press(0);
        touch(0, 3);
        press(6);
        // (0, 0) holds the given 5, so pressing 9 there changes nothing and the row saves as
        // 530670000.
        touch(0, 0);
        press(9);
        assertEquals("530670000", savedRow(0));
        // A board that is entered but not finished keeps status "0".
        assertEquals("0", store.getSudoku(1).getStatus());

        reopen();
        touch(0, 2);
        // The reopened game keeps the earlier 6 and accepts the new 4.
        press(4);
        assertEquals("534670000", savedRow(0));
    }

    /** Fills all empty cells but (8, 8), which it selects, in about the given time. */
    private void playAllButLast(int seconds) {
        // Stops before index 80, leaving (8, 8) for the caller to fill.
        for (int i = 0; i < 80; i++) {
            if (PUZZLE.charAt(i) == '0') {
                touch(i / 9, i % 9);
                press(SOLUTION.charAt(i) - '0');
            }
        }
        // Advances the clock so the game timer has run these seconds before the last cell is
        // filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        touch(8, 8);
    }

    @Test
    public void finishingMarksTheGameSolvedWithItsBestTimeAndCount() {
        // Emptying the last cell leaves (8, 8), whose answer is 9, as the only open cell.
        open(PUZZLE.substring(0, 80) + "0");
        playAllButLast(50);
        press(1);
        // A wrong digit does not finish the game: the count stored under "3" for difficulty 3
        // still reads -1.
        assertEquals(-1, AppSettings.getInstance().getLong("3"));
        press(9);
        assertEquals("2", store.getSudoku(1).getStatus());
        String best = store.getSudoku(1).getBestTime();
        assertEquals(store.getSudoku(1).getTime(), best);
        // Times are stored in milliseconds; 50 s of idling reads back as 50.
        assertEquals(50, Long.parseLong(best) / 1000);
        assertEquals(1, AppSettings.getInstance().getLong("3"));
        assertEquals("Puzzle solved in 00:50!", ShadowToast.getTextOfLatestToast());

        // Reopened, it stays solved and cannot be changed.
        savedRow(8);
        reopen();
        touch(8, 8);
        // Clearing a cell of the solved game changes nothing and the status stays "2".
        press(0);
        assertEquals("345286179", savedRow(8));
        assertEquals("2", store.getSudoku(1).getStatus());

        // Solved again more slowly: the best time stays.
        store.resetSudoku(1);
        reopen();
        playAllButLast(80);
        press(9);
        // The slower 80 s run becomes the last time while the 50 s best stays and the count rises
        // to 2.
        assertEquals(80, Long.parseLong(store.getSudoku(1).getTime()) / 1000);
        assertEquals(best, store.getSudoku(1).getBestTime());
        assertEquals(2, AppSettings.getInstance().getLong("3"));
    }

    @Test
    public void switchingInputMethodsSkipsDisabledOnes() {
        open(PUZZLE);
        InputMethod pad = panel().getActiveMethod();
        Button padSwitch = pad.getView().findViewById(R.id.switch_input_mode);
        // The number pad is active first and its switch button is labelled Number pad.
        assertEquals("Number pad", padSwitch.getText());

        padSwitch.performClick();
        InputMethod single = panel().getActiveMethod();
        assertTrue(single instanceof IMSingleNumber);
        assertEquals(View.GONE, pad.getView().getVisibility());
        assertEquals(View.VISIBLE, single.getView().getVisibility());
        // In single-number mode the digit is picked first, then every touch writes it, so (0, 2)
        // and (0, 3) both become 4.
        press(4);
        touch(0, 2);
        touch(0, 3);
        assertEquals("534470000", savedRow(0));

        // Disabling the active method falls back to the pad, switching skips the disabled method,
        // and disabling both leaves none active.
        single.setEnabled(false);
        assertEquals(pad, panel().getActiveMethod());
        padSwitch.performClick();
        assertEquals(pad, panel().getActiveMethod());
        pad.setEnabled(false);
        assertNull(panel().getActiveMethod());
    }

    @Test
    public void solverFillsABoardInPlaceOrReportsThatNoneExists() {
        int[][] table = BoardCodec.decode(PUZZLE).toTable();
        // solve fills the table in place and returns true once a solution exists.
        assertTrue(SudokuSolver.solve(table));
        assertArrayEquals(BoardCodec.decode(SOLUTION).toTable(), table);

        // Row 0 holds 1..8 and column 8 a 9: cell (0, 8) takes no digit.
        String impossible = "123456780" + "000000009" + "0".repeat(63);
        table = BoardCodec.decode(impossible).toTable();
        assertFalse(SudokuSolver.solve(table));
        // When no solution exists it returns false and leaves the table as it was.
        assertArrayEquals(BoardCodec.decode(impossible).toTable(), table);
    }
}
