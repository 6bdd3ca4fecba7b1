/*
 * SQLite store of downloaded puzzles and their play state, one row per puzzle. Every read goes
 * through query, which maps a row to a SavedGame in the column order of COLUMNS. Writes either add
 * a fresh row or update the row whose _id is the level. Times and dates are stored as decimal
 * strings of milliseconds.
 */
package com.elrara.sudoku.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrara.sudoku.entities.SavedGame;

import java.util.ArrayList;

/**
 * The downloaded puzzles, one row each; the row's id is the puzzle's number (its level).
 */
public class DatabaseHelper2 extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sudokus.db";
    /** The earlier version's database. */
    private static final String LEGACY_DATABASE_NAME = "sudoku";
    private static final String TABLE = "sudokus";
    /**
     * The order matters: query reads these columns by position, 0 to 9, into the SavedGame
     * constructor.
     */
    private static final String COLUMNS = "_id, difficulty, puzzle, progress, status, time, best_time, last_played, created, note";

    public DatabaseHelper2(Context context) {
        // Schema version 1. onCreate builds the table the first time the file is opened.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new row starts with status '1' (available), zero times and no progress, because
        // insertSudoku sets only id_web, puzzle, difficulty and created.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_web INTEGER, "
                + "difficulty INTEGER, puzzle TEXT NOT NULL, progress TEXT, status TEXT DEFAULT '1', "
                + "time TEXT DEFAULT '0', best_time TEXT DEFAULT '0', last_played TEXT DEFAULT '0', "
                + "created TEXT, note TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasLegacyData(Context context) {
        // Only checks whether the older database file exists; nothing is read from it here.
        return context.getDatabasePath(LEGACY_DATABASE_NAME).exists();
    }

    public void insertSudoku(int idWeb, String puzzle, int difficulty) {
        ContentValues values = new ContentValues();
        values.put("id_web", idWeb);
        values.put("puzzle", puzzle);
        values.put("difficulty", difficulty);
        // The creation time is stored as epoch milliseconds in text form, like the other time
        // columns.
        values.put("created", String.valueOf(System.currentTimeMillis()));
        getWritableDatabase().insert(TABLE, null, values);
    }

    public int countSudokus(int difficulty) {
        // queryNumEntries returns a long; it is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "difficulty = ?",
                new String[]{String.valueOf(difficulty)});
    }

    public int countSolved(int difficulty) {
        // Status "2" marks a solved puzzle, which SudokuPlayActivity writes when the board is
        // completed.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "difficulty = ? AND status = ?",
                new String[]{String.valueOf(difficulty), "2"});
    }

    public ArrayList<SavedGame> getSudokus(int difficulty) {
        return query("difficulty = ?", String.valueOf(difficulty));
    }

    /**
     * Null when there is no puzzle with that number.
     */
    public SavedGame getSudoku(long level) {
        // _id is unique, so the list holds at most one game.
        ArrayList<SavedGame> games = query("_id = ?", String.valueOf(level));
        return games.isEmpty() ? null : games.get(0);
    }

    public void saveGame(long level, String progress, long time, String status, long bestTime) {
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        values.put("time", String.valueOf(time));
        values.put("status", status);
        values.put("best_time", String.valueOf(bestTime));
        // Every save also stamps last_played with the current epoch milliseconds.
        values.put("last_played", String.valueOf(System.currentTimeMillis()));
        update(level, values);
    }

    /**
     * Clears the progress, time and status; the best time stays.
     */
    public void resetSudoku(long level) {
        ContentValues values = new ContentValues();
        // With progress null, SavedGame.getBoardData falls back to the original puzzle, so the
        // board starts over from its given digits.
        values.putNull("progress");
        values.put("time", "0");
        values.put("status", "1");
        update(level, values);
    }

    private void update(long level, ContentValues values) {
        getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(level)});
    }

    private ArrayList<SavedGame> query(String selection, String arg) {
        ArrayList<SavedGame> games = new ArrayList<>();
        // The selection must contain exactly one "?", which is bound to arg. Rows come back in _id
        // order, so lists are ordered by level.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + selection
                + " ORDER BY _id", new String[]{arg});
        try {
            while (c.moveToNext()) {
                games.add(new SavedGame(c.getLong(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9)));
            }
        } finally {
            // The cursor is closed even if building a SavedGame throws.
            c.close();
        }
        return games;
    }
}
