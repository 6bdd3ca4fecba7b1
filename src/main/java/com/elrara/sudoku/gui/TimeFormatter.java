/*
 * Formats milliseconds as "mm:ss" below one hour and "h:mm:ss" from one hour; leftover
 * milliseconds are dropped. Example: 3725000 ms is 3725 s and shows as 1:02:05, while 59999 ms
 * shows as 00:59.
 */
package com.elrara.sudoku.gui;

import java.util.Locale;

/**
 * Shows a play time as "mm:ss", or "h:mm:ss" from one hour.
 */
public class TimeFormatter {

    public String format(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        // Minutes are not wrapped here, because below one hour they are at most 59.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
