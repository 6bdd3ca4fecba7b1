/*
 * Solves a 9x9 sudoku grid in place by backtracking, with 0 marking an empty cell. solve asks
 * findEmptyCell for the first empty cell and tries 1 to 9 there, checking each digit with
 * isValidPlacement, which combines the row, column and 3x3 box scans, and then recurses. The
 * constructor solves the given array and keeps a reference to it, so getBoard returns the caller's
 * own array.
 */
package com.elrara.sudoku.solver;

public class SudokuSolver {
int[][] board = { {5,8,0,2,0,0,4,7,0},
                  {0,2,0,0,0,0,0,3,0},
                  {0,3,0,0,5,4,0,0,0},
                  {0,0,0,5,6,0,0,0,0},
                  {0,0,7,0,3,0,9,0,0},
                  {0,0,0,0,9,1,0,0,0},
                  {0,0,0,8,2,0,0,6,0},
                  {0,7,0,0,0,0,0,8,0},
                  {0,9,4,0,0,6,0,1,5}


};

    public SudokuSolver(int [][] board) {
        solve(board);
        this.board = board;
    }

    /**
     * Returns {row, col} of the first 0, scanning rows top to bottom and columns left to right, or
     * {-1, -1} when no cell is empty. The labelled break leaves both loops at the first hit.
     * Columns are bounded by table.length, so the grid must be square.
     */
    public static int[] findEmptyCell(int[][] table) {
        int[] cell = new int[]{-1, -1};

        loop:
        for (int i = 0; i < table.length; i++) {
            for (int j = 0; j < table.length; j++) {
                if (table[i][j] == 0) {
                    cell[0] = i;
                    cell[1] = j;
                    break loop;
                }
            }
        }

        return cell;
    }

    public static boolean isValidPlacement(int[][] table, int row, int col, int num) {

        // Rounds down to the top-left corner of the box, for example row 7 gives 7 - 1 = 6.
        int boxRow = row - row % 3;
        int boxCol = col - col % 3;

        if (!isInColumn(table, col, num) && !isInRow(table, row, num)
                && !isInBox(table, boxRow, boxCol, num))
            return true;

        return false;
    }

    // backtracking: fill the first empty cell with each valid number and recurse
    public static boolean solve(int[][] table) {
        int[] cell = findEmptyCell(table);
        int row = cell[0];
        int col = cell[1];
        // No empty cell remains, so every earlier placement held and true propagates up the
        // recursion.
        if (row == -1)
            return true;
        for (int i = 1; i <= 9; i++) {
            if (isValidPlacement(table, row, col, i)) {
                table[row][col] = i;
                if (solve(table))
                    return true;
                // The cell is reset before the next digit is tried, so a failed branch leaves
                // nothing behind. If all nine digits fail, false sends the caller on to its own
                // next digit, and a false from the top call leaves the table as it was given.
                table[row][col] = 0;
            }
        }
        return false;
    }

    /**
     * startRow and startCol must be box corners, as isValidPlacement computes them; the scan adds
     * offsets 0 to 2 to each.
     */
    public static boolean isInBox(int[][] table, int startRow, int startCol, int num) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                if (table[row + startRow][col + startCol] == num)
                    return true;

        return false;
    }

    public static boolean isInRow(int[][] table, int row, int num) {
        for (int i = 0; i < table.length; i++)
            if (table[row][i] == num)
                return true;

        return false;
    }

    public static boolean isInColumn(int[][] table, int col, int num) {
        for (int i = 0; i < table.length; i++)
            if (table[i][col] == num)
                return true;

        return false;
    }

    public int[][] getBoard() {
        return board;
    }
}
