/*
 * Loads one stored puzzle into a Game, shows it on the board, and lets the input panel edit it. A
 * one-second clock shows the play time. onPause saves the board and time with status "0". When a
 * change completes the board, the clock stops, the best time is updated, the game is saved with
 * status "2", and the board becomes read-only. A solved game is never saved again by onPause.
 */
package com.elrara.sudoku.gui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrara.sudoku.R;
import com.elrara.sudoku.core.BoardCodec;
import com.elrara.sudoku.database.DatabaseHelper2;
import com.elrara.sudoku.entities.SavedGame;
import com.elrara.sudoku.game.Game;
import com.elrara.sudoku.game.GameEvent;
import com.elrara.sudoku.gui.inputmethod.IMControlPanel;
import com.elrara.sudoku.settings.AppSettings;

/**
 * Plays the puzzle numbered EXTRA_LEVEL. Progress and time are saved on pause; a solved puzzle
 * is saved once, with status "2", and stays solved.
 */
public class SudokuPlayActivity extends AppCompatActivity implements Game.Listener {
    public static final String EXTRA_LEVEL = "level";

    private DatabaseHelper2 sudokuStore;
    private final Game game = new Game();
    private SudokuBoardView boardView;
    private TextView timeView;
    private boolean solved;
    /**
     * 0 means no best time is recorded yet.
     */
    private long bestTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Updates the time label, then reschedules itself every second until onPause removes it.
     */
    private final Runnable clock = new Runnable() {
        public void run() {
            timeView.setText(new TimeFormatter().format(game.getTime()));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sudoku_play);
        boardView = findViewById(R.id.sudoku_board_play);
        timeView = findViewById(R.id.play_time);
        sudokuStore = new DatabaseHelper2(getApplicationContext());

        // A missing extra gives -1, which matches no row, so the activity finishes.
        SavedGame saved = sudokuStore.getSudoku(getIntent().getLongExtra(EXTRA_LEVEL, -1));
        if (saved == null) {
            finish();
            return;
        }
        // A puzzle already solved opens read-only, with its clock stopped.
        solved = "2".equals(saved.getStatus());
        bestTime = parse(saved.getBestTime());
        boardView.setReadOnly(solved);
        IMControlPanel controlPanel = findViewById(R.id.input_methods);
        // init must come before load so the panel is already a listener when LOADED fires. Because
        // it registers first, the active input method hears each event before this activity does.
        controlPanel.init(game, boardView);
        game.addListener(this);
        // The stored data may be the 81-digit puzzle or the 162-digit saved progress, and both
        // decode. The saved time becomes the clock's starting total.
        game.load(saved.getLevel(), saved.getDifficulty(), BoardCodec.decode(saved.getBoardData()),
                parse(saved.getTime()));
    }

    private static long parse(String ms) {
        // A null column counts as 0 ms.
        return ms == null ? 0 : Long.parseLong(ms);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cells check covers the case where onCreate returned before load. A solved game is
        // never restarted, so its time stays fixed.
        if (!solved && game.getCells() != null) {
            game.start();
        }
        // Run directly so the label is filled at once rather than a second later.
        clock.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the tick before the activity leaves the screen.
        handler.removeCallbacks(clock);
        if (!solved && game.getCells() != null) {
            // The clock is paused before saving so the stored time includes play up to now. Status
            // "0" marks the game as in progress.
            game.pause();
            save("0");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sudokuStore.close();
    }

    private void save(String status) {
        // encode writes the 162-digit form, so the next load restores both the given flags and the
        // played digits.
        sudokuStore.saveGame(game.getLevel(), game.getCells().encode(), game.getTime(), status, bestTime);
    }

    @Override
    public void onGameEvent(GameEvent event) {
        // Redraws on both event kinds, which is how the board first appears after load.
        boardView.setCells(game.getCells());
        if (event.getType() != GameEvent.CHANGED || !game.isCompleted()) {
            return;
        }
        // Pausing first freezes the time, so the saved time, best time and toast all use the same
        // value.
        game.pause();
        solved = true;
        boardView.setReadOnly(true);
        long time = game.getTime();
        // A zero time never replaces a best. Example: best 300000 and time 240000 give a new best
        // of 240000; best 0 takes any time.
        if (bestTime == 0 || (time != 0 && time < bestTime)) {
            bestTime = time;
        }
        // Saved once here. onPause skips solved games, so status "2" is not overwritten.
        save("2");
        AppSettings settings = AppSettings.getInstance();
        String key = String.valueOf(game.getDifficulty());
        long count = settings.getLong(key);
        // The count is kept per difficulty under its number as a string. -1 is taken as no count
        // yet, so the first solve stores 1.
        settings.putLong(key, (count == -1 ? 0 : count) + 1);
        Toast.makeText(this, getString(R.string.game_solved, new TimeFormatter().format(time)),
                Toast.LENGTH_LONG).show();
    }
}
