/*
 * A vertical panel that creates the input methods, stacks their views and shows only the active
 * one. It listens to both the game and the board and forwards each event to the active method
 * alone. Switching stops and hides the old method before showing and starting the new one. The
 * switch button on each method's view and a method becoming disabled both move to the next enabled
 * method, wrapping around.
 */
package com.elrara.sudoku.gui.inputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elrara.sudoku.R;
import com.elrara.sudoku.game.Game;
import com.elrara.sudoku.game.GameEvent;
import com.elrara.sudoku.gui.SudokuBoardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the input methods and shows the active one. Board touches and game changes go to the
 * active method's hooks; each method's switch_input_mode button moves to the next enabled one.
 */
public class IMControlPanel extends LinearLayout implements Game.Listener, SudokuBoardView.OnCellSelectedListener {

    /**
     * The order of addition sets the indices used by activate and the order activateNext cycles
     * through.
     */
    private final List<InputMethod> inputMethods = new ArrayList<>();
    /**
     * -1 means no method is active, and events are then dropped.
     */
    private int active = -1;
    private Game game;

    public IMControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Call once, before the game is loaded, so the active method gets onGameLoaded.
     */
    public void init(Game game, SudokuBoardView boardView) {
        this.game = game;
        // Registering here, before the activity registers itself, puts the panel first in the
        // game's listener order.
        game.addListener(this);
        boardView.setOnCellSelectedListener(this);
        inputMethods.add(new IMNumberPad());
        inputMethods.add(new IMSingleNumber());
        for (InputMethod im : inputMethods) {
            im.init(getContext(), this, game, boardView, null);
            View view = im.getView();
            // Every method's view must contain a switch_input_mode button; a tap moves to the next
            // enabled method.
            view.findViewById(R.id.switch_input_mode).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    activateNext();
                }
            });
            // All views start hidden; activate makes only the chosen one visible.
            view.setVisibility(GONE);
            addView(view);
        }
        // The first method is started without checking isEnabled.
        activate(0);
    }

    /**
     * Null when every method is disabled.
     */
    public InputMethod getActiveMethod() {
        return active < 0 ? null : inputMethods.get(active);
    }

    /**
     * -1 leaves no method active.
     */
    public void activate(int index) {
        InputMethod current = getActiveMethod();
        if (current != null) {
            // The old method is stopped and hidden before the index changes, so no two methods run
            // at once.
            current.stop();
            current.getView().setVisibility(GONE);
        }
        active = index;
        current = getActiveMethod();
        if (current != null) {
            current.getView().setVisibility(VISIBLE);
            current.start();
        }
    }

    /**
     * Moves to the next enabled method after the active one, or to none when all are disabled.
     */
    public void activateNext() {
        int size = inputMethods.size();
        for (int i = 1; i <= size; i++) {
            // Starting one past the active index, the search wraps and reaches the active method
            // last. Example: with 2 methods and active 1, index 0 is tried first and then 1. From
            // -1 the search starts at 0.
            int next = (active + i) % size;
            if (inputMethods.get(next).isEnabled()) {
                // If the only enabled method is the active one, it stays running without being
                // restarted.
                if (next != active) {
                    activate(next);
                }
                return;
            }
        }
        // Reached only when every method is disabled.
        activate(-1);
    }

    void onInputMethodDisabled() {
        InputMethod current = getActiveMethod();
        // Only the active method's state matters; a disabled inactive method is simply skipped by
        // later switches.
        if (current != null && !current.isEnabled()) {
            activateNext();
        }
    }

    @Override
    public void onGameEvent(GameEvent event) {
        InputMethod current = getActiveMethod();
        if (current == null) {
            return;
        }
        if (event.getType() == GameEvent.LOADED) {
            // A load reaches only onGameLoaded. A change reaches onGameChanged and then
            // onCellUpdate, with the cell's new value read from the game.
            current.onGameLoaded(event);
        } else {
            current.onGameChanged(event);
            current.onCellUpdate(new InputMethodEvents.CellEvent(event.getRow(), event.getCol(),
                    game.getCells().getValue(event.getRow(), event.getCol())));
        }
    }

    @Override
    public void onCellSelected(int row, int col) {
        InputMethod current = getActiveMethod();
        if (current != null) {
            // The current value of the touched cell goes with the event, so the method need not
            // read the board itself.
            current.onCellEvent(new InputMethodEvents.CellEvent(row, col, game.getCells().getValue(row, col)));
        }
    }
}
