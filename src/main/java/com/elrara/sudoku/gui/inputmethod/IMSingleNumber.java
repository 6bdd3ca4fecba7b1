/*
 * Remembers the last digit pressed on the pad and writes it into every cell touched afterwards, so
 * one digit can be stamped over many cells.
 */
package com.elrara.sudoku.gui.inputmethod;

import com.elrara.sudoku.R;

/**
 * Pick a digit (or clear), then each touched cell gets it.
 */
public class IMSingleNumber extends IMNumberPad {
    /** The picked digit, 0 for clear, or -1 before one is picked. */
    private int digit = -1;

    @Override
    public String getTitle() {
        return context.getString(R.string.im_single_number);
    }

    @Override
    protected void onDigit(int value) {
        digit = value;
    }

    @Override
    protected void onCellEvent(InputMethodEvents.CellEvent event) {
        // Before any press digit is -1 and touches change nothing; a pressed clear (0) passes this
        // check and empties the cell.
        if (digit >= 0) {
            game.setCellValue(event.row, event.col, digit);
        }
    }
}
