/*
 * The number-pad input method: it builds a grid of ten buttons and writes the tapped digit into
 * the cell selected on the board. Clear writes 0, which empties the cell.
 */
package com.elrara.sudoku.gui.inputmethod;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrara.sudoku.R;

/**
 * Select a cell, then a digit writes it there; clear empties it.
 */
public class IMNumberPad extends InputMethod {

    @Override
    public String getTitle() {
        return context.getString(R.string.im_number_pad);
    }

    /**
     * Digits 1 to 9 and a clear button (value 0), five to a row.
     */
    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.im_number_pad, null);
        LinearLayout digits = view.findViewById(R.id.digit_buttons);
        LinearLayout row = null;
        // Rows start at i = 1 and i = 6, so the first row holds 1 to 5 and the second holds 6 to 9
        // plus clear. i % 10 turns the tenth button into value 0.
        for (int i = 1; i <= 10; i++) {
            if (i % 5 == 1) {
                row = new LinearLayout(context);
                digits.addView(row);
            }
            final int value = i % 10;
            Button button = new Button(context);
            button.setText(value == 0 ? context.getString(R.string.im_clear) : String.valueOf(value));
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onDigit(value);
                }
            });
            // Zero width with weight 1 makes the five buttons in a row share its width equally.
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return view;
    }

    protected void onDigit(int value) {
        // With no cell selected the row is -1 and the tap does nothing. Given cells and a
        // completed board are refused inside Game.setCellValue.
        if (boardView.getSelectedRow() >= 0) {
            game.setCellValue(boardView.getSelectedRow(), boardView.getSelectedCol(), value);
        }
    }
}
