/*
 * Base class for the board input modes: a subclass supplies its title and its panel view, and the
 * base class holds the shared references, builds that view lazily and tracks the active and
 * enabled flags. init stores the context, control panel, game and board view and records the
 * simple class name. start and stop flip the active flag and then call the onActivate or
 * onDeactivate hook. Each on... hook is an empty default that a subclass overrides as needed.
 */
package com.elrara.sudoku.gui.inputmethod;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.Button;

import com.elrara.sudoku.R;
import com.elrara.sudoku.game.Game;
import com.elrara.sudoku.game.GameEvent;
import com.elrara.sudoku.gui.InputListener;
import com.elrara.sudoku.gui.SudokuBoardView;

public abstract class InputMethod {

    protected Context context;
    protected IMControlPanel controlPanel;
    protected Game game;

    private String name;
    protected View view;
    private boolean enabled = true;
    protected boolean active = false;
    protected SudokuBoardView boardView;

    /**
     * Active is set before onActivate runs, so the hook already sees the method as active; stop
     * clears the flag before onDeactivate in the same way.
     */
    public void start() {
        active = true;

        onActivate();
    }

    protected abstract View createView();

    public void stop() {
        active = false;
        onDeactivate();
    }

    public abstract String getTitle();

    protected String getName() {
        return name;
    }

    /**
     * The view is built on the first call only and cached after that, so the button styling and
     * onViewCreated run once per instance. The created view must contain a view with id
     * switch_input_mode, or findViewById returns null and setText throws.
     */
    public View getView() {
        if (view==null) {
            view = createView();

            Button btn = view.findViewById(R.id.switch_input_mode);
            btn.setText(getTitle());
            // The filter multiplies each colour channel of the button background by #00695c and
            // adds 0.
            btn.getBackground().setColorFilter(new LightingColorFilter( Color.parseColor("#00695c"),0) );
            onViewCreated(view);
        }

        return view;
    }

    protected void init(Context context, IMControlPanel controlPanel, Game game, SudokuBoardView bv,InputListener inputListener) {

        this.context = context;
        this.controlPanel = controlPanel;
        this.game = game;
        this.boardView = bv;

        // getName returns this class name, not the title, so it identifies the concrete subclass.
        name = this.getClass().getSimpleName();
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected void onActivate(){

    }

    protected void onGameLoaded(GameEvent event){

    }

    protected void onGameChanged(GameEvent event){

    }

    protected void onViewCreated(View view){

    }

    protected void onDeactivate(){

    }

    protected void onRefresh(){

    }

    protected void onCellUpdate(InputMethodEvents.CellEvent event){

    }

    protected void onCellEvent(InputMethodEvents.CellEvent event){

    }

    public boolean isViewCreated() {
        return view != null;
    }

    public void refresh(){
        onRefresh();
    }

    /**
     * controlPanel is null until init has run, so disabling before init would throw; enabling only
     * sets the flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            // let the control panel react to this input method being switched off
            controlPanel.onInputMethodDisabled();
        }
    }
}
