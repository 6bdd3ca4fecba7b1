/*
 * Sets up process-wide state: installs multidex before startup, then keeps the application context
 * and the ad-free flag in static fields for other classes to read.
 */
package com.elrara.sudoku;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.elrara.sudoku.settings.AppSettings;

public class SudokuApplication extends Application {
    public static boolean isAdFree;
    public static String promoCode = "";
    public static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Any stored value other than 1 means ads stay on.
        isAdFree = AppSettings.getInstance().getInt("isAdFree") == 1;
    }
}
