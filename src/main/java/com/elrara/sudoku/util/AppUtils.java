/*
 * Static helpers that read the app version name, convert elapsed milliseconds to minutes, group
 * minutes into a difficulty level and set the context theme.
 */
package com.elrara.sudoku.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.elrara.sudoku.R;

public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public static int millisToMinutes(long millis) {
        // Integer division truncates, for example 119999 ms gives 1 minute.
        return (int) (millis / 60000L);
    }

    public static int getDifficulty(long minutes) {
        // 1 to 40 minutes gives 1, 41 to 80 gives 2 and 81 to 120 gives 3; anything else,
        // including 0 and negative values, gives 4. For example, 90 returns 3.
        if (minutes >= 1L && minutes <= 40L) {
            return 1;
        } else if (minutes >= 41L && minutes <= 80L) {
            return 2;
        } else if (minutes >= 81L && minutes <= 120L) {
            return 3;
        } else {
            return 4;
        }
    }

    public static void applyTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.getString("theme", "default");

        context.setTheme(R.style.Theme_Light);
    }
}
