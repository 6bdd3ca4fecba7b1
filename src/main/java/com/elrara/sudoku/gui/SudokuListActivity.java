/*
 * Shows the stored puzzles of one difficulty and starts SudokuPlayActivity for the one tapped. The
 * list is read again from the database on every resume and after a reset, so status changes made
 * while playing appear on return.
 */
package com.elrara.sudoku.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrara.sudoku.R;
import com.elrara.sudoku.adapters.SudokuListAdapter;
import com.elrara.sudoku.database.DatabaseHelper2;
import com.elrara.sudoku.entities.SavedGame;

import java.util.ArrayList;

/**
 * The puzzles of one difficulty (EXTRA_DIFFICULTY, 1..4), read again each time the list is shown.
 */
public class SudokuListActivity extends AppCompatActivity {
    public static final String EXTRA_DIFFICULTY = "difficulty";

    private DatabaseHelper2 sudokuStore;
    private SudokuListAdapter adapter;
    private int difficulty;
    /** Set once a game is started, so further taps before it shows open nothing more. */
    private boolean opening;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sudoku_list);

        // A missing extra falls back to difficulty 1.
        difficulty = getIntent().getIntExtra(EXTRA_DIFFICULTY, 1);
        // The application context keeps the helper from holding a reference to this activity.
        sudokuStore = new DatabaseHelper2(getApplicationContext());
        adapter = new SudokuListAdapter(new ArrayList<SavedGame>(), this, this, 0);
        RecyclerView recyclerView = findViewById(R.id.sudoku_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here because returning from a game resumes this activity, and taps must work
        // again.
        opening = false;
        // Runs on every resume, including the first, which fills the list created empty in
        // onCreate.
        refresh();
    }

    private void refresh() {
        // The query runs on the calling thread and replaces the whole list, so the adapter is told
        // every row changed.
        adapter.setSudokus(sudokuStore.getSudokus(difficulty));
        adapter.notifyDataSetChanged();
    }

    public void confirmReset(final long level) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.str_reset_confirm)
                .setPositiveButton(R.string.str_reset, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the saved board, time and status but keeps the best time. The
                        // list is then re-read so the row shows its reset state.
                        sudokuStore.resetSudoku(level);
                        refresh();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void onPuzzleClicked(long level) {
        // Ignores taps until the next onResume once a start has been requested.
        if (opening) return;
        opening = true;
        Intent intent = new Intent(this, SudokuPlayActivity.class);
        // The level is the puzzle's row id. SudokuPlayActivity finishes at once if no row matches.
        intent.putExtra(SudokuPlayActivity.EXTRA_LEVEL, level);
        startActivity(intent);
    }
}
