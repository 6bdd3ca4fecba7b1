/*
 * Converts between stored digit strings and a board of cell values with given flags. decode takes
 * 81 digits, where every non-zero digit is given, or 162 digits, where the flags come from the
 * first half and the values from the second. encode always writes the 162 form. Cells are indexed
 * row * 9 + col.
 */
package com.elrara.sudoku.core;

/**
 * A board's 81 cells, row by row, and which of them the puzzle gives. Stored as 81 digits (a
 * puzzle, 0 for an empty cell) or as 162 (the puzzle, then the values played on it).
 */
public class BoardCodec {
    private final int[] values = new int[81];
    private final boolean[] given = new boolean[81];

    public static BoardCodec decode(String data) {
        if (data == null || (data.length() != 81 && data.length() != 162) || !data.matches("[0-9]+")) {
            throw new IllegalArgumentException("Not a board: " + data);
        }
        BoardCodec board = new BoardCodec();
        // The offset is 0 for the 81 form, so flags and values come from the same characters. For
        // the 162 form it is 81, so cell 5's value comes from character 86 while its flag comes
        // from character 5.
        int played = data.length() - 81;
        for (int i = 0; i < 81; i++) {
            board.given[i] = data.charAt(i) != '0';
            board.values[i] = data.charAt(played + i) - '0';
        }
        return board;
    }

    public String encode() {
        StringBuilder puzzle = new StringBuilder();
        StringBuilder played = new StringBuilder();
        for (int i = 0; i < 81; i++) {
            // Non-given cells are written as 0 in the puzzle half, so decoding the result marks
            // the same cells as given.
            puzzle.append(given[i] ? values[i] : 0);
            played.append(values[i]);
        }
        return puzzle.append(played).toString();
    }

    public int getValue(int row, int col) {
        return values[row * 9 + col];
    }

    public boolean isGiven(int row, int col) {
        return given[row * 9 + col];
    }

    /**
     * 0 clears the cell. A given cell keeps its digit, and false is returned.
     */
    public boolean setValue(int row, int col, int value) {
        if (isGiven(row, col)) {
            return false;
        }
        values[row * 9 + col] = value;
        return true;
    }

    /**
     * A copy of the values as rows, the form SudokuSolver works on.
     */
    public int[][] toTable() {
        int[][] table = new int[9][9];
        for (int i = 0; i < 81; i++) {
            // The table is a new array, so callers may change it without touching this board.
            table[i / 9][i % 9] = values[i];
        }
        return table;
    }
}
