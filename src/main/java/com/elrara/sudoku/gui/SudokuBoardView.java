/*
 * A square custom view that draws the 9x9 grid, a translucent highlight on the selected cell, and
 * each cell's digit. Given digits are black and played digits use the primary color. Unless
 * read-only, a touch turns its position into a row and column, stores the selection and reports it
 * to the listener. Cell size always comes from the shorter side, so drawing and touch mapping
 * agree.
 */
package com.elrara.sudoku.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elrara.sudoku.R;
import com.elrara.sudoku.core.BoardCodec;

/**
 * Draws a 9x9 board. Unless read-only, a touch selects a cell and tells the listener.
 */
public class SudokuBoardView extends View {

    public interface OnCellSelectedListener {
        void onCellSelected(int row, int col);
    }

    private BoardCodec cells;
    private boolean readOnly;
    /**
     * -1 in both fields means no cell is selected, and nothing is highlighted.
     */
    private int selectedRow = -1;
    private int selectedCol = -1;
    private OnCellSelectedListener listener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint givenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint();

    public SudokuBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.BLACK);
        givenPaint.setColor(Color.BLACK);
        givenPaint.setTextAlign(Paint.Align.CENTER);
        playedPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        playedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        // 80 of 255 makes the accent a light tint, so grid lines and digits stay visible over it.
        selectedPaint.setAlpha(80);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Null shows an empty grid.
     */
    public void setCells(BoardCodec cells) {
        this.cells = cells;
        // Redraws at once; later changes to the same board show only on the next invalidate.
        invalidate();
    }

    public void setOnCellSelectedListener(OnCellSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public int getSelectedCol() {
        return selectedCol;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Makes the view square, using the smaller of the two measured sides.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // An unbounded height (e.g. in a scrolling list) measures as 0, so fall back to the width.
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 900 x 1200 view gives cells 100 px wide, and the grid covers only the top 900
        // x 900.
        float cell = Math.min(getWidth(), getHeight()) / 9f;
        if (cell <= 0) {
            // Nothing is drawn before the first layout gives the view a size.
            return;
        }
        // The highlight is painted first so grid lines and digits appear on top of it.
        if (selectedRow >= 0) {
            canvas.drawRect(selectedCol * cell, selectedRow * cell, (selectedCol + 1) * cell,
                    (selectedRow + 1) * cell, selectedPaint);
        }
        for (int i = 0; i <= 9; i++) {
            linePaint.setStrokeWidth(i % 3 == 0 ? 3 : 1);
            canvas.drawLine(0, i * cell, 9 * cell, i * cell, linePaint);
            canvas.drawLine(i * cell, 0, i * cell, 9 * cell, linePaint);
        }
        if (cells == null) {
            return;
        }
        givenPaint.setTextSize(cell * 0.7f);
        playedPaint.setTextSize(cell * 0.7f);
        // With 100 px cells the digit for row 2, column 4 is centered at x 450 on baseline y 275.
        // The text is 70 px high, so it sits roughly in the middle of the cell.
        float baseline = cell * 0.75f;
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                int value = cells.getValue(r, c);
                if (value != 0) {
                    // Empty cells (value 0) are skipped. The given flag alone picks the paint.
                    canvas.drawText(String.valueOf(value), (c + 0.5f) * cell, r * cell + baseline,
                            cells.isGiven(r, c) ? givenPaint : playedPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readOnly) {
            // In read-only mode touches get View's default handling, and the selection never
            // changes.
            return super.onTouchEvent(event);
        }
        // Only the initial press selects; moves and releases are consumed without effect.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float cell = Math.min(getWidth(), getHeight()) / 9f;
            // Example: with 100 px cells a press at x 430, y 215 selects row 2, column 4.
            int row = (int) (event.getY() / cell);
            int col = (int) (event.getX() / cell);
            // Rejects presses below or beside the square grid, as well as a size of 0, before
            // anything changes.
            if (cell > 0 && row >= 0 && row < 9 && col >= 0 && col < 9) {
                selectedRow = row;
                selectedCol = col;
                invalidate();
                if (listener != null) {
                    listener.onCellSelected(row, col);
                }
            }
        }
        // All events are claimed while editable, so the following events of the gesture keep
        // arriving here.
        return true;
    }
}
