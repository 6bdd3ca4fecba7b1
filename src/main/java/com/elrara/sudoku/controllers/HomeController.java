/*
 * Drives the home screen: it wires four buttons and, on creation, starts two background network
 * jobs on AsyncTask. One chain posts a level value to a puzzle server and stores each returned
 * puzzle in DatabaseHelper2. It relaunches itself until twenty puzzles are stored, five per
 * difficulty. The other posts a stored promotion code to a device service and, on the matching
 * success code, marks the app ad-free in AppSettings and SudokuApplication. Both tasks report back
 * on the UI thread through handler methods that read and update shared fields (level,
 * downloadCount, promotionCode, rateButton), and helper methods build the progress, message, store
 * and about dialogs.
 */
package com.elrara.sudoku.controllers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.elrara.sudoku.R;
import com.elrara.sudoku.SudokuApplication;
import com.elrara.sudoku.database.DatabaseHelper2;
import com.elrara.sudoku.settings.AppSettings;
import com.elrara.sudoku.gui.FolderListActivity;
import com.elrara.sudoku.rating.DialogHelper;
import com.elrara.sudoku.util.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeController extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bound in bindButtons; the promotion flow switches rateButton's label between promotion and
     * rating text, so it must be bound before requestPromotionCode runs.
     */
    private Button startButton,aboutButton,rateButton,exitButton;
    /**
     * Opened in onCreate; handleSudokuResponse inserts into it and hasCompletedAllLevels counts
     * from it.
     */
    DatabaseHelper2 sudokuStore;
    /**
     * Number of the puzzle being fetched, from 1 up to 20; set to -1 when the server returns an
     * empty body, which ends the download chain.
     */
    private int downloadCount =1;
    /**
     * Kept so dismissProgressDialog can close the dialog opened by showProgressDialog; null until
     * the first one is shown.
     */
    private MaterialDialog progressDialog;
    /**
     * Posted as the request parameter for the next puzzle and read again after each response to
     * pick the stored difficulty, so it may only change right before the next fetch is launched.
     */
    private String level = "20";
    /**
     * Loaded from AppSettings in requestPromotionCode and used by the promotion task, the
     * clipboard copy and the instructions text; stays null if requestPromotionCode skipped loading
     * it.
     */
    private String promotionCode;

    /**
     * Posts the promotion code while a blocking progress dialog is shown, then passes the reply
     * body to handlePromotionResponse.
     */
    private class PromotionCodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.loading), getString(R.string.wait));
        }

        @Override
        protected String doInBackground(String... urls) {
            // The code is spliced into a fixed JSON template by replacing the X placeholder, so a
            // code ABC gives the body {"id_device":"ABC"}.
            String jsonToSend = "{\"id_device\":\"X\"}".replace("X", promotionCode);
            URL url;
            String response = "";
            try {
                // The sudoku.devices.url system property overrides the endpoint; otherwise the
                // built-in default is used.
                url = new URL(System.getProperty("sudoku.devices.url", "https://devices-api.example/devices/list"));

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Waits up to 60 seconds to connect; no read timeout is set.
                conn.setConnectTimeout(60000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Type", "application/json;");

                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(jsonToSend);
                writer.flush();
                writer.close();

                // Reading the response code sends the request; only a 200 reply has its body read,
                // and any other status leaves response empty.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer responseBuffer = new StringBuffer();
                    while ((line = br.readLine()) != null) {
                        responseBuffer.append(line);
                    }
                    br.close();
                    response = responseBuffer.toString();
                }

            } catch (Exception e) {
                // Any network or I/O failure is printed and swallowed, so onPostExecute receives
                // an empty string instead of an exception.
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("Tomas", "json response = " + result);
            // The dialog is closed before parsing so it disappears even when the reply is empty or
            // not JSON.
            dismissProgressDialog();
            handlePromotionResponse(result);
        }
    }

    /**
     * An empty or malformed body throws JSONException, which is only printed, so nothing changes.
     * On the matching success code the ad-free flag is saved as 1 and mirrored in the static
     * SudokuApplication field, so the running app sees it without rereading settings, and the rate
     * button returns to its rating label.
     */
    private void handlePromotionResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if(json.has("success_code") && json.getString("success_code").equals("001")){
                AppSettings.getInstance().putInt("isAdFree", 1);
                SudokuApplication.isAdFree = true;
                showMessageDialog(getString(R.string.str_congratulations), getString(R.string.str_promotion_activated));
                rateButton.setText(getString(R.string.rate_game));
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Fetches one puzzle per run; handleSudokuResponse launches the next one, so at most one fetch
     * runs at a time.
     */
    class SudokuFetchTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() { }

        @Override
        protected String doInBackground(String... level) {

            // Only the first argument is used; it is the level string sent as the form field.
            String nivel = level[0];

            // The sudoku.server.url system property overrides the endpoint.
            String urlString = System.getProperty("sudoku.server.url", "https://sudoku-api.example/getsudoku.php"); // URL to call
            URL url = null;
            String response = "";
            try {
                url = new URL(urlString);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setConnectTimeout(20000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The body is form-encoded as a single field, for example nivel=20 for the first
                // five puzzles.
                writer.write("nivel="+nivel);
                writer.flush();
                writer.close();
                os.close();

                // Only a 200 reply yields a body; other statuses and exceptions return an empty
                // string, which handleSudokuResponse treats as the end of downloads.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer responseBuffer = new StringBuffer();
                    while ((line = br.readLine()) != null) {
                        responseBuffer.append(line);
                    }
                    br.close();
                    response = responseBuffer.toString();
                }
                else {
                    conn.getInputStream().toString();
                }

            } catch (Exception e) { e.printStackTrace(); }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("Tomas", "Sudokusjson #"+ downloadCount +" response = " + result);
            handleSudokuResponse(result);
        }
    }

    /**
     * Runs on the UI thread after each fetch. A non-empty body must hold an integer numero and a
     * string sudoku; dots in the puzzle become zeros, so "53..7" is stored as "53007".
     */
    private void handleSudokuResponse(String result) {
        if(result.length()>0){
            JSONObject json;
            try {
                json = new JSONObject(result);
                int id_web = json.getInt("numero");
                String puzzle = json.getString("sudoku").replace(".", "0");
                int difficulty;
                // Difficulty comes from the level just requested: 20 maps to 1, 14 to 2, 10 to 3,
                // -20 to 4, anything else to 0.
                switch (level) {
                    case "20":
                        difficulty = 1;
                        break;
                    case "14":
                        difficulty = 2;
                        break;
                    case "10":
                        difficulty = 3;
                        break;
                    case "-20":
                        difficulty = 4;
                        break;
                    default:
                        difficulty = 0;
                }
                sudokuStore.insertSudoku(id_web, puzzle, difficulty);

                // Connectivity is rechecked before each further request.
                boolean online = isOnline();
                // Chains the next fetch while fewer than 20 are stored. Trace: downloadCount
                // becomes 2 to 5 at level 20, switches to 14 when it reaches 6, to 10 at 11 and to
                // -20 at 16; after the twentieth insert it is 20, the test fails and the chain
                // stops, giving five puzzles per difficulty.
                if (online && downloadCount != -1 && downloadCount < 20) {
                    downloadCount = downloadCount + 1;
                    if(downloadCount == 6)
                        level = "14";
                    else if(downloadCount == 11)
                        level = "10";
                    else if(downloadCount == 16)
                        level = "-20";
                    new SudokuFetchTask().execute(level);
                } else {
                    // Reached both after the twentieth puzzle and when connectivity dropped; only
                    // the logged text differs.
                    String msg = "Se descargaron los 20 sudokus correctamente";
                    if(!online)
                        msg = "Se perdió la conexión, "+ downloadCount +" descargados";
                    Log.i("Tomas", msg);
                }
            }
            catch (JSONException e) {
                // A parse failure stops the chain without retry; puzzles already inserted stay
                // stored.
                Log.i("Tomas", "Error al procesar el json de sudoku, fin de la peticion, "+ downloadCount +" descargados");
                e.printStackTrace();
            }
        }
        else{
            // The -1 marks the chain as ended after an empty or failed reply; no further fetch is
            // made this launch.
            downloadCount = -1;
            Log.i("Tomas", "Cadena de json vacía, "+ downloadCount +" descargados");
        }
    }

    /**
     * Shows the promotion or rating dialog automatically from the second launch on, while
     * reminders are enabled and the app is not rated; it must run after requestPromotionCode so
     * promotionCode is loaded.
     */
    private void checkPromotionReminder() {
        AppSettings appSettings = AppSettings.getInstance();
        if(appSettings.isRateReminderEnabled() && appSettings.getLaunchCount() > 1 && !appSettings.isRated())
            showPromotionDialog();
    }

    private void copyPromotionCode(){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The code goes on the clipboard just before the instructions dialog that shows the same
        // code.
        ClipData clip = ClipData.newPlainText("Code", promotionCode);
        clipboard.setPrimaryClip(clip);
    }

    private void downloadSudokus(){
        // The chain starts only when online; otherwise nothing is fetched this launch.
        if(isOnline())
            new SudokuFetchTask().execute(level);
        else
            Log.i("Tomas", "No hay internet para descargar los sudokus");
    }

    private void openFolderList(){
        Intent intent = new Intent(this, FolderListActivity.class);
        startActivity(intent);
    }

    /**
     * True when any per-difficulty counter stored under keys "1" to "4" is at least 2, with -1
     * treated as no count; counters 0, 1, 3, -1 give true from key "3".
     */
    private boolean hasSolvedTwoInAnyLevel() {
        AppSettings appSettings = AppSettings.getInstance();
        boolean status;
        long currentCounterLevel1 = appSettings.getLong(String.valueOf(1));
        if(currentCounterLevel1 != -1 && currentCounterLevel1 >= 2) {
            status = true;
        }
        else{
            long currentCounterLevel2 = AppSettings.getInstance().getLong(String.valueOf(2));
            if(currentCounterLevel2 != -1 && currentCounterLevel2 >= 2) {
                status = true;
            }
            else {
                long currentCounterLevel3 = AppSettings.getInstance().getLong(String.valueOf(3));
                if(currentCounterLevel3 != -1 && currentCounterLevel3 >= 2) {
                    status = true;
                }
                else {
                    long currentCounterLevel4 = AppSettings.getInstance().getLong(String.valueOf(4));
                    if(currentCounterLevel4 != -1 && currentCounterLevel4 >= 2)
                        status = true;
                    else
                        status = false;
                }
            }
        }
        return status;
    }

    /**
     * Tries the store app's market scheme first and falls back to the web listing when no activity
     * can handle it.
     */
    private void openStore(){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.elrara.sudoku")));
        }catch (ActivityNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.elrara.sudoku")));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_home);
        // Order matters: sudokuStore must exist before showBackupWarning and downloadSudokus use
        // it, bindButtons must precede requestPromotionCode, which relabels rateButton, and
        // requestPromotionCode must precede checkPromotionReminder, which reads promotionCode.
        sudokuStore = new DatabaseHelper2(getApplicationContext());
        showBackupWarning();
        downloadSudokus();
        bindButtons();
        requestPromotionCode();
        checkPromotionReminder();

    }

    private void bindButtons(){
        startButton = findViewById(R.id.startGameBtn);
        startButton.setOnClickListener(this);
        aboutButton = findViewById(R.id.aboutGameBtn);
        aboutButton.setOnClickListener(this);
        rateButton = findViewById(R.id.rateGameBtn);
        rateButton.setOnClickListener(this);
        exitButton = findViewById(R.id.exitGameBtn);
        exitButton.setOnClickListener(this);
    }

    private void showAboutDialog(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View messageView = inflater.inflate(R.layout.about, null);
        TextView version = messageView.findViewById(R.id.version_label);
        // The version name from AppUtils is inserted into the version string resource.
        version.setText(getString(R.string.version, AppUtils.getVersionName(getApplicationContext())));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_name)
                .setView(messageView)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }

    private void showBackupWarning() {
        // Warns only when offline and the store lacks five puzzles of some difficulty, since
        // nothing can be downloaded now.
        if(!isOnline() && !hasCompletedAllLevels()) {
            showStoreDialog(getString(R.string.alert_title_notify), getString(R.string.alert_txt_backup));
        }
    }

    private void requestPromotionCode(){
        // The code is loaded only when the app is not already ad-free and DialogHelper reports its
        // date reached; an empty stored code skips the request and leaves the button label
        // unchanged.
        if(!SudokuApplication.isAdFree && DialogHelper.isDateReached()){
            promotionCode = AppSettings.getInstance().getString("promotionCode");
            if(!promotionCode.equals("")) {
                rateButton.setText(getString(R.string.str_promotion));
                new HomeController.PromotionCodeTask().execute();
            }
        }
    }

    private void showPromotionDialog() {
        // With a usable code, a user who solved at least two puzzles in some difficulty gets the
        // code copied and shown in the instructions in place of X; others get the restriction
        // message. Every other case falls back to the rating dialog.
        if(!SudokuApplication.isAdFree && DialogHelper.isDateReached() && promotionCode != null && !promotionCode.equals("")){
            if(hasSolvedTwoInAnyLevel()) {
                copyPromotionCode();
                showStoreDialog("", getString(R.string.str_promotion_instructions).replace("X", promotionCode));
            }
            else {
                showMessageDialog("", getString(R.string.str_promotion_restriction));
            }
        }else{
            DialogHelper.showRateDialog(getFragmentManager());
        }
    }

    /**
     * Requires at least five stored puzzles for each difficulty 1 to 4, which is what one full
     * download chain stores.
     */
    public boolean hasCompletedAllLevels() {
        if(sudokuStore.countSudokus(1) < 5)
            return false;
        if(sudokuStore.countSudokus(2) < 5)
            return false;
        if(sudokuStore.countSudokus(3) < 5)
            return false;
        if(sudokuStore.countSudokus(4) < 5)
            return false;

        return true;
    }

    public void dismissProgressDialog() {
        // Does nothing when no progress dialog has been shown yet.
        if(progressDialog != null) progressDialog.dismiss();
    }

    public boolean isOnline() {
        // True only when an active network exists and reports connected, using the older
        // NetworkInfo API.
        ConnectivityManager cm =  (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * The positive button only closes the dialog; the negative one, labelled as the store, calls
     * openStore.
     */
    public void showStoreDialog(String title, String msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(ContextCompat.getColor(this, R.color.white));
        builder.title(title);
        builder.titleColor(ContextCompat.getColor(this, R.color.colorAccent));
        builder.content(msg);
        builder.contentColor(ContextCompat.getColor(this, R.color.black));
        builder.positiveText(getString(R.string.str_accept));
        builder.negativeText(getString(R.string.str_store));
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                openStore();
            }
        });
        builder.show();
    }

    public void showMessageDialog(String title, String msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(ContextCompat.getColor(this, R.color.white));
        builder.title(title);
        builder.titleColor(ContextCompat.getColor(this, R.color.colorAccent));
        builder.content(msg);
        builder.contentColor(ContextCompat.getColor(this, R.color.black));
        builder.positiveText(getString(R.string.str_accept));
        builder.show();
    }

    /**
     * Shows an indeterminate dialog the user cannot cancel; each call replaces progressDialog, so
     * only the latest one can be dismissed.
     */
    public void showProgressDialog(String title, String message){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(ContextCompat.getColor(this, R.color.white));
        builder.title(title);
        builder.titleColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.content(message);
        builder.contentColor(ContextCompat.getColor(this, R.color.black));
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(false);
        progressDialog = builder.build();
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Routes the four home buttons; the rate button opens the promotion or rating dialog
        // depending on the checks in showPromotionDialog.
        switch (v.getId()) {
            case R.id.startGameBtn:
                openFolderList();
                break;
            case R.id.aboutGameBtn:
                showAboutDialog();
                break;
            case R.id.rateGameBtn:
                showPromotionDialog();
                break;
            case R.id.exitGameBtn:
                finish();
                break;
        }
    }
}
