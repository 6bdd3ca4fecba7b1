/*
 * Holds the immutable event handed to input methods: the cell's row and column plus the value that
 * cell had when the event was built.
 */
package com.elrara.sudoku.gui.inputmethod;

/**
 * Events the control panel hands to the active input method.
 */
public class InputMethodEvents {

    /**
     * A cell that was touched or changed, and its value at that moment.
     */
    public static class CellEvent {
        public final int row;
        public final int col;
        public final int value;

        public CellEvent(int row, int col, int value) {
            this.row = row;
            this.col = col;
            this.value = value;
        }
    }
}
