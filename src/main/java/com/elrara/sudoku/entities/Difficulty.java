/*
 * Pairs a difficulty number with its display name; FolderListActivity creates ids 1 to 4.
 */
package com.elrara.sudoku.entities;

/**
 * One of the four difficulties, 1 (easiest) to 4, with the name shown for it.
 */
public class Difficulty {
    private final int id;
    private final String name;

    public Difficulty(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
