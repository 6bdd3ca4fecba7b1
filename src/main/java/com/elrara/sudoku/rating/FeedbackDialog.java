/*
 * Shows a dialog with three buttons: one composes a feedback email carrying a short device report,
 * one opens the app's store page, and one just closes. onClick dispatches by view id, and each
 * action dismisses the dialog before leaving it. The email goes straight to Gmail when that
 * package is installed and through a system chooser otherwise. The store page tries the market
 * scheme first and falls back to the web address.
 */
package com.elrara.sudoku.rating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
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

import com.elrara.sudoku.R;

import java.util.List;

public class FeedbackDialog extends DialogFragment implements
	View.OnClickListener {

	private Button suggestionButton;
	private Button rateButton;
	private Button closeButton;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Inflated with a null parent because the builder's dialog hosts the view.
		View view = View.inflate(getActivity(), R.layout.dialog_feedback_layout, null);

		suggestionButton = view.findViewById(R.id.suggestionBtn);
		suggestionButton.setOnClickListener(this);

		rateButton = view.findViewById(R.id.rateBtn);
		rateButton.setOnClickListener(this);

		closeButton = view.findViewById(R.id.buttonClose);
		closeButton.setOnClickListener(this);

        return builder.setView(view)
                .setCancelable(false)
                .create();
    }


	private void openPlayStore() {
		dismiss();
		try {
			// The market scheme opens the store app; when no activity handles it, the web page is
			// opened instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.elrara.sudoku")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.elrara.sudoku")));
		}
	}

    private void sendFeedbackEmail() {
        dismiss();

        String message = "";
        // The app name is passed as the format argument of the subject string.
        String subject = getResources().getString(R.string.rateme_email_subject, "Sudoku");

        String model, androidVersion, myVersionName = "";
        int myVersionCode = 0;
        // Each device lookup falls back to an empty string so a failure there still lets the email
        // be sent.
        try {
            model = getDeviceModel();
        } catch (Exception e) {
            model = "";
        }

        try {
            androidVersion = getAndroidVersion();
        } catch (Exception e) {
            androidVersion = "";
        }

        // If the package lookup fails, the report carries an empty version name and code 0.
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            myVersionName = packageInfo.versionName;
            myVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The body is the model, Android version, version name and version code, one labeled line
        // each, followed by a dashed separator and a blank line.
        message += "Modelo: " + model + "\n";
        message += "Versión Android: " + androidVersion + "\n";
        message += "Version App: " + myVersionName + "\n";
        message += "Version Code: " + myVersionCode + "\n";
        message += "-------------------------------------\n\n";


        // Gmail is targeted by package and gets the device report as its body. Without Gmail, a
        // plain chooser is used that carries the recipient, subject and the same body.
        if(isAppInstalled("com.google.android.gm")){
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/html");
            // Lists every activity that accepts a text/html send and keeps the first Gmail one
            // with a non-empty class name, so the intent can target it directly.
            List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(emailIntent, 0);
            String className = null;
            for(ResolveInfo info: resolveInfos) {
                if(info.activityInfo.packageName.equals("com.google.android.gm")) {
                    className = info.activityInfo.name;

                    if(className != null && !className.isEmpty()){
                        break;
                    }
                }
            }

            String to = getActivity().getString(R.string.txtEmailTo);

            emailIntent.setClassName("com.google.android.gm", className);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

            startActivity(emailIntent);

        }
        else{
            sendPlainEmail(subject, message);
        }
    }

    private void sendPlainEmail(String subject, String message){
        String to = getActivity().getString(R.string.txtEmailTo);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The chooser gets an empty title and lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(emailIntent,""));
    }
    public String getAndroidVersion() {
        // Reports both the API level and the release name; for example, SDK 30 with release 11
        // gives "Android SDK: 30 (11)".
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "Android SDK: " + sdkVersion + " (" + release +")";
    }

    /**
     * Returns device model with proper capitalization
     *
     * @return the model, properly capitalized
     */
    public String getDeviceModel() {
        // startsWith is case-sensitive. Manufacturer acme with model "acme X1" gives "Acme X1" by
        // capitalizing the model. Model "X1" also gives "Acme X1", this time by prefixing the
        // capitalized manufacturer.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is upper-cased; null or empty input yields an empty string.
     */
    private String capitalize(String s) {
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
     * Linear scan over every installed application's package name, returning true on the first
     * exact match.
     */
    public boolean isAppInstalled(String packageName) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getActivity().getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(packageName))
                return true;
        }
        return false;
    }


	@Override
	public void onClick(View v) {
		// Ids not listed fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.suggestionBtn:
			sendFeedbackEmail();
			break;

		case R.id.rateBtn:
			openPlayStore();
			break;

		case R.id.buttonClose:
			dismiss();
			break;

		default:
			break;
		}
	}
}
