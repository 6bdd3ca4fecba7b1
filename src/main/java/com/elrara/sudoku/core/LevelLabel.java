/*
 * Holds one difficulty's puzzle total and solved count and formats them into a localized detail
 * string.
 */
package com.elrara.sudoku.core;

import android.content.Context;

import com.elrara.sudoku.R;

/**
 * The detail line of a difficulty: how many of its puzzles are solved out of how many there are.
 */
public class LevelLabel {
    private final int total;
    private final int solved;

    public LevelLabel(int total, int solved) {
        this.total = total;
        this.solved = solved;
    }

    public String format(Context context) {
        // The format string receives the solved count first, then the total.
        return context.getString(R.string.str_level_detail, solved, total);
    }
}
