/*
 * Exposes one public, fixed array of ten integer attribute identifiers that other code reads
 * through the class.
 */
package com.elrara.sudoku;

public final class AttrIds {

    public static final int[] themeAttrIds = new int[]{
            2130903103,
            2130903104,
            2130903105,
            2130903106,
            2130903107,
            2130903381,
            2130903541,
            2130903597,
            2130903599,
            2130903600,
    };
}
