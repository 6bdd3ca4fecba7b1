/*
 * An immutable snapshot of one puzzle row as DatabaseHelper2 reads it. The board is either the
 * original puzzle or the saved progress, and getBoardData picks between them.
 */
package com.elrara.sudoku.entities;

/**
 * One stored puzzle and how far it has been played. Status "1" is available, "0" playing and "2"
 * solved; times are in ms and dates are epoch ms, all as strings.
 */
public class SavedGame {
    /**
     * The row's _id, used as the puzzle's number in extras and in updates.
     */
    private final long level;
    private final int difficulty;
    /**
     * The 81-digit puzzle as inserted.
     */
    private final String puzzle;
    /**
     * The 162-digit form written by BoardCodec.encode on save, or null before the first save and
     * after a reset.
     */
    private final String progress;
    private final String status;
    private final String time;
    private final String bestTime;
    private final String lastPlayedAt;
    private final String createdAt;
    private final String note;

    public SavedGame(long level, int difficulty, String puzzle, String progress, String status, String time,
                     String bestTime, String lastPlayedAt, String createdAt, String note) {
        this.level = level;
        this.difficulty = difficulty;
        this.puzzle = puzzle;
        this.progress = progress;
        this.status = status;
        this.time = time;
        this.bestTime = bestTime;
        this.lastPlayedAt = lastPlayedAt;
        this.createdAt = createdAt;
        this.note = note;
    }

    public long getLevel() {
        return level;
    }

    public int getDifficulty() {
        return difficulty;
    }

    /**
     * The saved progress, or the puzzle itself while it has not been played.
     */
    public String getBoardData() {
        // Either string can be passed to BoardCodec.decode, which accepts both the 81-digit and
        // the 162-digit form.
        return progress != null ? progress : puzzle;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getBestTime() {
        return bestTime;
    }

    public String getLastPlayedAt() {
        return lastPlayedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getNote() {
        return note;
    }
}
