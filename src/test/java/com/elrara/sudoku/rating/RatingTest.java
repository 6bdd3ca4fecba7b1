/*
 * Opens the home screen offline, clicks Rate and drives the rate and feedback dialog fragments,
 * checking the intents they start and the stored rated flag. Dialogs are found by fragment tag
 * after idling the main looper, and click idles again before taking the activity's next started
 * intent, which is null when nothing was started.
 */
package com.elrara.sudoku.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.elrara.sudoku.R;
import com.elrara.sudoku.controllers.HomeController;
import com.elrara.sudoku.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rating dialog from the home screen's Rate button, and the feedback dialog. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private HomeController home;

    private Dialog rateDialog() {
        ActivityController<HomeController> controller = Robolectric.buildActivity(HomeController.class);
        // Cleared before setup so the home screen starts no download while the dialogs are tested.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home = controller.setup().get();
        home.findViewById(R.id.rateGameBtn).performClick();
        return shown("rate-dialog");
    }

    private Dialog shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is added asynchronously, so the looper is idled before looking it up.
        return ((DialogFragment) home.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private Intent click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void lowRatingLeadsToTheFeedbackEmail() {
        Dialog dialog = rateDialog();
        assertFalse(AppSettings.getInstance().isRated());
        // Two stars start nothing yet mark the app as rated and swap the Rate me button for
        // Feedback.
        assertEquals(null, click(dialog, R.id.star2));
        assertTrue(AppSettings.getInstance().isRated());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonFeedback).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonRateMe).getVisibility());
        // Feedback replaces the stars with the feedback form in the same dialog.
        click(dialog, R.id.buttonFeedback);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedbackLyt).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.starsLyt).getVisibility());
        // Accepting starts a chooser wrapping a mail intent and closes the dialog.
        Intent chooser = click(dialog, R.id.acceptBtn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Suggestions for Sudoku", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("feedback@sudoku.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void highRatingOpensTheStoreAndShareSendsTheLink() {
        Dialog dialog = rateDialog();
        // Share sends the store link as text and leaves the dialog open; five stars then open the
        // store page, mark the app rated and close it.
        Intent share = click(dialog, R.id.buttonShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("market://details?id=com.elrara.sudoku", share.getStringExtra(Intent.EXTRA_TEXT));
        Intent store = click(dialog, R.id.star5);
        assertEquals("https://play.google.com/store/apps/details?id=com.elrara.sudoku", store.getDataString());
        assertTrue(AppSettings.getInstance().isRated());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackDialogButtons() {
        // The rate dialog only serves to open home; it is dismissed before the feedback dialog is
        // shown.
        rateDialog().dismiss();
        DialogHelper.showFeedbackDialog(home.getFragmentManager());
        Dialog dialog = shown("feedback-dialog");
        assertEquals(Intent.ACTION_CHOOSER, click(dialog, R.id.suggestionBtn).getAction());
        // A new feedback dialog is shown for each button and fetched again by tag.
        DialogHelper.showFeedbackDialog(home.getFragmentManager());
        assertEquals("market://details?id=com.elrara.sudoku", click(shown("feedback-dialog"), R.id.rateBtn).getDataString());
        DialogHelper.showFeedbackDialog(home.getFragmentManager());
        dialog = shown("feedback-dialog");
        click(dialog, R.id.buttonClose);
        // The close button dismisses the dialog without starting anything.
        assertFalse(dialog.isShowing());
    }
}
