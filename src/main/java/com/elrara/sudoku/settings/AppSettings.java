/*
 * Wraps one private SharedPreferences file behind a process-wide instance, with typed getters that
 * fall back to fixed defaults and setters that write through apply(). The instance is rebuilt
 * whenever SudokuApplication.appContext differs from the one it was made with, so callers always
 * get one bound to the current context.
 */
package com.elrara.sudoku.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrara.sudoku.SudokuApplication;

/**
 * The app's stored settings, over one SharedPreferences file.
 */
public class AppSettings {
    private static AppSettings instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("sudoku_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot both see a stale instance and build two of them.
     */
    public static synchronized AppSettings getInstance() {
        // A new application context (a new process) gets a new instance.
        if (instance == null || instance.context != SudokuApplication.appContext) {
            instance = new AppSettings(SudokuApplication.appContext);
        }
        return instance;
    }

    /**
     * Counts this launch; runs once per start from the splash screen.
     */
    public void initialize() {
        // A missing count reads as 0, so the first call stores 1 and each later call adds one.
        prefs.edit().putInt("launchCount", getLaunchCount() + 1).apply();
    }

    public String getString(String key) {
        // Missing keys read as the empty string rather than null.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        // Missing keys read as -1, which tells "never stored" apart from a stored 0; GameTest
        // expects -1 before any puzzle of difficulty 3 is solved.
        return prefs.getLong(key, -1);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean isRateReminderEnabled() {
        // The reminder counts as enabled until false is stored.
        return prefs.getBoolean("rateReminder", true);
    }

    public int getLaunchCount() {
        return prefs.getInt("launchCount", 0);
    }

    public boolean isRated() {
        return prefs.getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean("rated", rated).apply();
    }
}
