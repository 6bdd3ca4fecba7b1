/*
 * Robolectric tests that pin what AppUtils and DialogHelper return: whole minutes from
 * milliseconds, difficulty bands, the date check, random hex text and a string resource lookup.
 * The date check reads the static SudokuApplication.promoCode, which is the one piece of state
 * these tests share.
 */
package com.elrara.sudoku.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrara.sudoku.R;
import com.elrara.sudoku.SudokuApplication;
import com.elrara.sudoku.rating.DialogHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of AppUtils and DialogHelper. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * Runs after every test so that a promoCode set by one test cannot change the date check in
     * the next.
     */
    @After
    public void clearPromoCode() {
        SudokuApplication.promoCode = "";
    }

    @Test
    public void millisToMinutesTruncates() {
        // These values are just under one and two minutes, so the expected 0 and 1 show truncation
        // rather than rounding.
        assertEquals(0, AppUtils.millisToMinutes(59999));
        assertEquals(1, AppUtils.millisToMinutes(119999));
    }

    @Test
    public void difficultyBandsAndEdges() {
        // The asserted bands are 1 to 40 gives 1, 41 to 80 gives 2 and 81 to 120 gives 3, while
        // zero, negatives and anything above 120 give 4.
        assertEquals(4, AppUtils.getDifficulty(0));
        assertEquals(1, AppUtils.getDifficulty(1));
        assertEquals(1, AppUtils.getDifficulty(40));
        assertEquals(2, AppUtils.getDifficulty(41));
        assertEquals(2, AppUtils.getDifficulty(80));
        assertEquals(3, AppUtils.getDifficulty(81));
        assertEquals(3, AppUtils.getDifficulty(120));
        assertEquals(4, AppUtils.getDifficulty(121));
        assertEquals(4, AppUtils.getDifficulty(-5));
    }

    @Test
    public void dateIsReachedOnlyForAFutureReadableDate() {
        // An earlier date, a later date and text that is not a date give false, true and false,
        // and the bad text must not throw.
        assertFalse(DialogHelper.isDateReached());
        SudokuApplication.promoCode = "01-01-20";
        assertFalse(DialogHelper.isDateReached());
        SudokuApplication.promoCode = "31-12-45";
        assertTrue(DialogHelper.isDateReached());
        SudokuApplication.promoCode = "soon";
        assertFalse(DialogHelper.isDateReached());
    }

    @Test
    public void randomHexAndAppStrings() {
        assertTrue(DialogHelper.generateRandomHex().matches("[0-9A-F]{8}"));
        assertEquals("Sudoku", DialogHelper.getAppString(R.string.app_name));
    }
}
