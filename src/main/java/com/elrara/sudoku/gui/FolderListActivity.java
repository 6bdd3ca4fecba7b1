/*
 * Lists the four difficulties in a RecyclerView. It opens SudokuListActivity with the chosen
 * difficulty's id. Clicks are wired here through a child attach listener rather than by the
 * adapter.
 */
package com.elrara.sudoku.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrara.sudoku.R;
import com.elrara.sudoku.adapters.DifficultyAdapter;
import com.elrara.sudoku.entities.Difficulty;

import java.util.ArrayList;

/**
 * The four difficulties; choosing one opens its puzzle list.
 */
public class FolderListActivity extends AppCompatActivity {
    /**
     * The array order sets the ids: index 0 becomes id 1 (easy) and index 3 becomes id 4 (expert).
     */
    private static final int[] NAMES = {R.string.diff_easy, R.string.diff_medium, R.string.diff_hard,
            R.string.diff_expert};

    private RecyclerView recyclerView;
    private DifficultyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_list);

        ArrayList<Difficulty> difficulties = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            // The i + 1 shift makes the ids 1 to 4, the range SudokuListActivity expects.
            difficulties.add(new Difficulty(i + 1, getString(NAMES[i])));
        }
        adapter = new DifficultyAdapter(difficulties, this);
        recyclerView = findViewById(R.id.difficulty_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The adapter sets no click listener, so each row gets one here when it is shown.
        final View.OnClickListener rowClick = new View.OnClickListener() {
            public void onClick(View v) {
                // A row that is being removed or is not yet bound returns NO_POSITION, and the
                // click is ignored.
                int position = recyclerView.getChildAdapterPosition(v);
                if (position != RecyclerView.NO_POSITION) {
                    openDifficulty(adapter.getDifficulties().get(position).getId());
                }
            }
        };
        // Views are reattached as rows are recycled. Setting the listener on every attach covers
        // rows created after onCreate.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(rowClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    private void openDifficulty(int id) {
        Intent intent = new Intent(this, SudokuListActivity.class);
        // The difficulty id travels as an int extra; SudokuListActivity uses 1 if it is missing.
        intent.putExtra(SudokuListActivity.EXTRA_DIFFICULTY, id);
        startActivity(intent);
    }
}
