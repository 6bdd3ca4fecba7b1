/*
 * Owns the board being played and a pausable play clock. load installs a board and sends LOADED.
 * Every accepted cell change sends CHANGED. Listeners are called synchronously in the order they
 * were added.
 */
package com.elrara.sudoku.game;

import android.os.SystemClock;

import com.elrara.sudoku.core.BoardCodec;
import com.elrara.sudoku.solver.SudokuSolver;

import java.util.ArrayList;

/**
 * The puzzle being played: its cells and the time spent on it.
 */
public class Game {

    public interface Listener {
        void onGameEvent(GameEvent event);
    }

    /**
     * Listeners are called in this order. IMControlPanel registers before SudokuPlayActivity, so
     * the input method reacts before the activity redraws and checks for a solve.
     */
    private final ArrayList<Listener> listeners = new ArrayList<>();
    private long level;
    private int difficulty;
    private BoardCodec cells;
    /**
     * Play time accumulated up to the last pause, in ms.
     */
    private long time;
    /** When the clock was last started, or -1 while it is paused. */
    private long startedAt = -1;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * time is the time already played, in ms.
     */
    public void load(long level, int difficulty, BoardCodec cells, long time) {
        this.level = level;
        this.difficulty = difficulty;
        this.cells = cells;
        this.time = time;
        // A load always leaves the clock paused; start must be called to count again.
        startedAt = -1;
        fire(new GameEvent(GameEvent.LOADED, -1, -1));
    }

    public long getLevel() {
        return level;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public BoardCodec getCells() {
        return cells;
    }

    public void start() {
        if (startedAt < 0) {
            // Guarded so that calling start while running does not drop the time since the earlier
            // start.
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        // Folds the running span into time before clearing startedAt, so a second pause adds
        // nothing.
        time = getTime();
        startedAt = -1;
    }

    public long getTime() {
        // Example: time 5000 with the clock started at elapsed 100000 and now at 103000 gives
        // 8000.
        return startedAt < 0 ? time : time + SystemClock.elapsedRealtime() - startedAt;
    }

    /**
     * 0 clears the cell. Given cells and a completed board stay as they are, and false is returned.
     */
    public boolean setCellValue(int row, int col, int value) {
        // BoardCodec.setValue refuses given cells. Once the board is complete, no further change
        // is accepted and no event fires.
        if (isCompleted() || !cells.setValue(row, col, value)) {
            return false;
        }
        fire(new GameEvent(GameEvent.CHANGED, row, col));
        return true;
    }

    /**
     * True when no cell is empty and no digit repeats in a row, column or box.
     */
    public boolean isCompleted() {
        // toTable returns a copy, so emptying and restoring cells here never touches the board.
        int[][] table = cells.toTable();
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                int value = table[r][c];
                // The cell is emptied before the check, so its own digit is not counted against
                // itself. It is put back afterwards so later cells see the full board.
                table[r][c] = 0;
                if (value == 0 || !SudokuSolver.isValidPlacement(table, r, c, value)) {
                    return false;
                }
                table[r][c] = value;
            }
        }
        return true;
    }

    private void fire(GameEvent event) {
        // Listeners run on the caller's thread before setCellValue or load returns.
        for (Listener listener : listeners) {
            listener.onGameEvent(event);
        }
    }
}
