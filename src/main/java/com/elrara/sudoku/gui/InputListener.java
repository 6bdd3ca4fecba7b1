package com.elrara.sudoku.gui;

/**
 * Handed to each input method when it is set up; it has no members yet.
 */
public interface InputListener {
}
