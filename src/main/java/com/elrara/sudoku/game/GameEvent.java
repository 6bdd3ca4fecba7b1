/*
 * Carries a game notification: its kind and, for a change, the affected cell.
 */
package com.elrara.sudoku.game;

/**
 * Tells game listeners that a game was loaded or that one of its cells changed (row and col are
 * -1 for a load).
 */
public class GameEvent {
    /**
     * Sent by Game.load, with row and col both -1.
     */
    public static final int LOADED = 0;
    /**
     * Sent after an accepted cell change. The cell's new value is read from the game, not from the
     * event.
     */
    public static final int CHANGED = 1;

    private final int type;
    private final int row;
    private final int col;

    public GameEvent(int type, int row, int col) {
        this.type = type;
        this.row = row;
        this.col = col;
    }

    public int getType() {
        return type;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }
}
