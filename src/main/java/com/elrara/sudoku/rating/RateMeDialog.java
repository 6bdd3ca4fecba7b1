/*
 * Shows a rating dialog and routes every tap through one click handler. Choosing one or two stars
 * swaps the rate button for a feedback button, which opens an in-dialog feedback form. Choosing
 * three to five stars dismisses the dialog and opens the store listing. Accepting the form
 * dismisses the dialog and starts an email to the txtEmailTo address with device and version
 * details. It prefers the com.google.android.gm app and otherwise offers a chooser. Any star tap
 * also sets the rated flag in AppSettings.
 */
package com.elrara.sudoku.rating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elrara.sudoku.R;
import com.elrara.sudoku.settings.AppSettings;

import java.util.List;

public class RateMeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The five star images in left-to-right order, redrawn together by setStarImages.
     */
    private ImageView star1Image, star2Image, star3Image, star4Image, star5Image;
    private Button rateMeButton, feedbackButton;
    private Button cancelButton, acceptButton;
    private Button shareButton, closeButton;
    /**
     * The star row and the feedback form are alternatives, and showFeedbackForm swaps their
     * visibility.
     */
    private RelativeLayout starsLayout;
    private LinearLayout feedbackLayout;
    private TextView messageText;

    /**
     * Each field is looked up in the inflated layout, and every clickable view gets this fragment
     * as its listener. The fields are only usable after this runs, and onClick and all helpers
     * depend on them.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = View.inflate(getActivity(), R.layout.dialog_rateme_layout, null);

        star1Image = view.findViewById(R.id.star1);
        star1Image.setOnClickListener(this);

        star2Image = view.findViewById(R.id.star2);
        star2Image.setOnClickListener(this);

        star3Image = view.findViewById(R.id.star3);
        star3Image.setOnClickListener(this);

        star4Image = view.findViewById(R.id.star4);
        star4Image.setOnClickListener(this);

        star5Image = view.findViewById(R.id.star5);
        star5Image.setOnClickListener(this);

        rateMeButton = view.findViewById(R.id.buttonRateMe);
        rateMeButton.setOnClickListener(this);

        feedbackButton = view.findViewById(R.id.buttonFeedback);
        feedbackButton.setOnClickListener(this);

        starsLayout = view.findViewById(R.id.starsLyt);
        feedbackLayout = view.findViewById(R.id.feedbackLyt);


        // feedback layout elements
        cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        acceptButton = view.findViewById(R.id.acceptBtn);
        acceptButton.setOnClickListener(this);
        // Only the message text has no click listener; it is rewritten when the feedback form
        // opens.
        messageText = view.findViewById(R.id.rating_dialog_message);
        shareButton = view.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(this);
        closeButton = view.findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(this);


        builder.setView(view)
                .setCancelable(false);

        return builder.create();
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id. For example, a tap on star2 lights two stars and shows the
        // feedback button, and the dialog stays open.
        switch (view.getId()) {
            case R.id.buttonRateMe:
                openPlayStore();
                break;
            case R.id.buttonFeedback:
                showFeedbackForm();
                break;
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.acceptBtn:
                sendFeedback();
                break;
            case R.id.buttonShare:
                shareApp();
                break;
            case R.id.buttonClose:
                dismiss();
                break;
            case R.id.star1:
                showStars(1);
                showFeedbackButton();
                break;
            case R.id.star2:
                showStars(2);
                showFeedbackButton();
                break;
            // From three stars up the dialog closes and the store opens at once, with no feedback
            // step.
            case R.id.star3:
                showStars(3);
                openMarketApp();
                break;
            case R.id.star4:
                showStars(4);
                openMarketApp();
                break;
            case R.id.star5:
                showStars(5);
                openMarketApp();
                break;
        }
    }

    /**
     * Used only for low ratings, so a one- or two-star user sees feedback instead of the store
     * button.
     */
    private void showFeedbackButton() {
        rateMeButton.setVisibility(View.GONE);
        feedbackButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the star row and both the rate and feedback buttons, shows the form layout, and
     * replaces the message with the feedback prompt.
     */
    private void showFeedbackForm() {
        starsLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.VISIBLE);
        rateMeButton.setVisibility(View.GONE);
        feedbackButton.setVisibility(View.GONE);
        messageText.setText(getString(R.string.rateme_dialog_feedback_message));
    }


    /**
     * Tries the market: scheme first. If no activity can handle it, ActivityNotFoundException
     * sends the same listing to the web URL instead.
     */
    private void openPlayStore() {
        dismiss();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elrara.sudoku"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.elrara.sudoku"));
            startActivity(intent);
        }
    }

    /**
     * Sends the market: listing link as plain text through ACTION_SEND with no chooser, and the
     * dialog stays open.
     */
    private void shareApp() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        try {
            sendIntent.putExtra(Intent.EXTRA_TEXT, "market://details?id=com.elrara.sudoku");
        } catch (ActivityNotFoundException e) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.elrara.sudoku");

        }
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }

    /**
     * Builds a market: intent for this app's own package name. Unlike openPlayStore, the package
     * name is read at run time.
     */
    private void openMarketApp() {
        dismiss();
        String appPackageName = getActivity().getPackageName();
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName));

        PackageManager packageManager = getActivity().getPackageManager();
        // Among the activities that can handle the intent, the first one belonging to
        // com.android.vending is targeted explicitly. The flags start it in its own task, reset
        // that task if needed and clear activities above it.
        List<ResolveInfo> startActivityList = packageManager.queryIntentActivities(rateAppIntent, 0);
        boolean alreadyStartedMarket = false;
        for(ResolveInfo resolveInfo:startActivityList){
            if(resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")){
                ComponentName componentName = new ComponentName(
                        resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name
                );

                rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                rateAppIntent.setComponent(componentName);
                getActivity().startActivity(rateAppIntent);
                alreadyStartedMarket = true;
                break;
            }
        }
        // If no matching store activity was found, the https listing is opened instead.
        if(!alreadyStartedMarket) {
            rateAppIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            getActivity().startActivity(rateAppIntent);
        }
    }

    /**
     * Fills stars 1 to n with the gold icon and leaves the rest empty. For example, 3 gives gold,
     * gold, gold, empty, empty. Values outside 1 to 5 change nothing and do not set the rated
     * flag.
     */
    private void showStars(int starNumber) {
        switch (starNumber) {
            case 1:
                setStarImages(R.drawable.star_gold_icon,
                        R.drawable.star_empty_icon,
                        R.drawable.star_empty_icon,
                        R.drawable.star_empty_icon,
                        R.drawable.star_empty_icon);
                break;
            case 2:
                setStarImages(R.drawable.star_gold_icon,
                        R.drawable.star_gold_icon,
                        R.drawable.star_empty_icon,
                        R.drawable.star_empty_icon,
                        R.drawable.star_empty_icon);
                break;
            case 3:
                setStarImages(R.drawable.star_gold_icon,
                        R.drawable.star_gold_icon,
                        R.drawable.star_gold_icon,
                        R.drawable.star_empty_icon,
                        R.drawable.star_empty_icon);
                break;
            case 4:
                setStarImages(R.drawable.star_gold_icon,
                        R.drawable.star_gold_icon,
                        R.drawable.star_gold_icon,
                        R.drawable.star_gold_icon,
                        R.drawable.star_empty_icon);
                break;
            case 5:
                setStarImages(R.drawable.star_gold_icon,
                        R.drawable.star_gold_icon,
                        R.drawable.star_gold_icon,
                        R.drawable.star_gold_icon,
                        R.drawable.star_gold_icon);
                break;
        }
    }

    /**
     * The arguments are drawable resource ids in star order. The rated flag is saved for any star
     * count, including one or two stars.
     */
    private void setStarImages(int star1, int star2, int star3, int star4, int star5) {
        star1Image.setImageDrawable(ContextCompat.getDrawable(getActivity(), star1));
        star2Image.setImageDrawable(ContextCompat.getDrawable(getActivity(), star2));
        star3Image.setImageDrawable(ContextCompat.getDrawable(getActivity(), star3));
        star4Image.setImageDrawable(ContextCompat.getDrawable(getActivity(), star4));
        star5Image.setImageDrawable(ContextCompat.getDrawable(getActivity(), star5));
        AppSettings.getInstance().setRated(true);
    }

    /**
     * Dismisses the dialog first, then builds the subject from a string resource with Sudoku as
     * its argument.
     */
    private void sendFeedback() {
        dismiss();
        String emailSubject = getResources().getString(R.string.rateme_email_subject, "Sudoku");

        /**
         * Get device model
         */
        String deviceModel = "";
        // Any exception leaves the model empty, so the email is still sent with a blank field.
        try {
            deviceModel = getDeviceModel();
        } catch (Exception e) {
        }

        /**
         * Get android version
         */
        String androidVersion = "";
        try {
            androidVersion = getAndroidVersion();
        } catch (Exception e) {
        }

        /**
         * Get app version
         */
        String appVersion = "";
        int appVersionCode = 0;
        // If the package lookup fails, the version name stays empty and the code stays 0.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = pInfo.versionName;
            appVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The body has four detail lines and a separator followed by a blank line, so the user
        // types below the details.
        String body = "Modelo: " + deviceModel + "\n";
        body += "Versión Android: " + androidVersion + "\n";
        body += "Version App: " + appVersion + "\n";
        body += "Version Code: " + appVersionCode + "\n";
        body += "-------------------------------------\n\n";


        /**
         * Send email using gmail account if available
         */
        if(isPackageInstalled("com.google.android.gm")){
            String className = null;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("text/html");

            List<ResolveInfo> targetShareIntents = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
            for (ResolveInfo resInfo : targetShareIntents) {
                if (resInfo.activityInfo.packageName.equals("com.google.android.gm")) {
                    className = resInfo.activityInfo.name;

                    if (className != null && !className.isEmpty()) {
                        break;
                    }
                }
            }

            String to = getActivity().getString(R.string.txtEmailTo);
            // The explicit class opens that mail app directly and skips the chooser.
            shareIntent.setClassName("com.google.android.gm", className);
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);

            startActivity(shareIntent);
        }else{
            // Used when the mail package is not installed.
            sendEmailWithChooser(emailSubject, body);
        }
    }

    /**
     * Wraps a plain-text send intent in a chooser with an empty title, so the user picks the mail
     * app.
     */
    private void sendEmailWithChooser(String emailSubject, String body){
        String to = getActivity().getString(R.string.txtEmailTo);

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        email.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(email, ""));
    }

    /**
     * For example, SDK level 30 with release 11 gives "Android SDK: 30 (11)".
     */
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "Android SDK: " + sdkVersion + " (" + release + ")";
    }

    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-sensitive prefix check stops the manufacturer from appearing twice. For
        // example, manufacturer maker with model X1 gives "Maker X1", while model "maker X1" gives
        // "Maker X1" alone.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Capitalize a string
     */
    private String capitalize(String s) {
        // Null or empty input gives an empty string. Only the first character is upper-cased and
        // the rest is kept, so "abc" becomes "Abc".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Determinar si una aplicación está instalada
     */
    public boolean isPackageInstalled(String packageName) {
        // Scans every installed application for an exact package-name match. Flag 0 requests no
        // extra metadata.
        List<ApplicationInfo> packages = getActivity().getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) return true;
        }
        return false;
    }

}
