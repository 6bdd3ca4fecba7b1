/*
 * Reads a difficulty's total and solved puzzle counts on a new background thread. The result is
 * then posted to the main looper, where the callback runs. A failed read reaches the callback as
 * null instead of an exception.
 */
package com.elrara.sudoku.gui;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import com.elrara.sudoku.core.LevelLabel;
import com.elrara.sudoku.database.DatabaseHelper2;

/**
 * Counts a difficulty's puzzles away from the main thread and answers on the main thread.
 */
public class DifficultyLoader {
    private final DatabaseHelper2 sudokuStore;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread calls load.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface LoadCallback {
        /** The label is null when the store could not be read. */
        void onLoaded(LevelLabel labelData);
    }

    public DifficultyLoader(Context context) {
        // The application context keeps the helper from holding a reference to the calling
        // activity.
        sudokuStore = new DatabaseHelper2(context.getApplicationContext());
    }

    public void load(final int id, final LoadCallback callback) {
        // Each call starts its own thread, so overlapping calls may complete in any order.
        new Thread(new Runnable() {
            public void run() {
                LevelLabel label;
                try {
                    // Two separate count queries. Only an SQLiteException from either one is
                    // caught.
                    label = new LevelLabel(sudokuStore.countSudokus(id), sudokuStore.countSolved(id));
                } catch (SQLiteException e) {
                    label = null;
                }
                final LevelLabel result = label;
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onLoaded(result);
                    }
                });
            }
        }).start();
    }
}
