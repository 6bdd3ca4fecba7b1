/*
 * Shows a splash layout with the action bar hidden and initializes the shared settings. After a
 * 2.5 second delay it may store a new promotion code, then opens the home screen and finishes
 * itself so it is not left behind.
 */
package com.elrara.sudoku;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.elrara.sudoku.controllers.HomeController;
import com.elrara.sudoku.database.DatabaseHelper2;
import com.elrara.sudoku.settings.AppSettings;
import com.elrara.sudoku.rating.DialogHelper;

public class SplashActivity extends AppCompatActivity {

    private void savePromoCode() {
        // The database is opened only to check for legacy data, and it is closed before the
        // decision below.
        DatabaseHelper2 db = new DatabaseHelper2(getApplicationContext());
        boolean hasLegacyData = db.hasLegacyData(getApplicationContext());
        db.close();

        // A code is written only while the stored promotionCode is still empty and the other three
        // conditions hold, so once a code is stored, later launches keep it.
        if (!SudokuApplication.isAdFree && DialogHelper.isDateReached() && !hasLegacyData && AppSettings.getInstance().getString("promotionCode").equals("")) {
            AppSettings.getInstance().putString("promotionCode", DialogHelper.generateRandomHex());
        }
    }

    private void openHome() {
        startActivity(new Intent(this, HomeController.class));
        finish();
    }

    private void scheduleStartup() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                savePromoCode();
                openHome();
            }
        }, 2500L);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_splash);

        AppSettings.getInstance().initialize();

        scheduleStartup();
    }
}
