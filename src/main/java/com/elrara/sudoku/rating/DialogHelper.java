/*
 * Static helpers for the rating flow: they show the rate and feedback dialog fragments under fixed
 * tags, check the date held in SudokuApplication.promoCode, read string resources through the
 * application context, and build a random eight-character hexadecimal code. The date check and
 * string lookup read static fields of SudokuApplication, which must be set before they are called.
 */
package com.elrara.sudoku.rating;

import android.app.FragmentManager;

import com.elrara.sudoku.SudokuApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DialogHelper {

    public static void showRateDialog(FragmentManager fragmentManager){
        RateMeDialog rateDialog = new RateMeDialog();
        rateDialog.show(fragmentManager, "rate-dialog");
    }

    public static void showFeedbackDialog(FragmentManager fragmentManager){
        FeedbackDialog feedbackDialog = new FeedbackDialog();
        feedbackDialog.show(fragmentManager, "feedback-dialog");
    }

    /**
     * Returns false for an empty promoCode or one that does not parse as dd-MM-yy. The parsed date
     * is midnight at the start of that day, so in practice only a day after today yields true.
     */
    public static boolean isDateReached(){
        if (!SudokuApplication.promoCode.equals("")) {
            Date now = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
            try {
                Long dateLong = formatter.parse(SudokuApplication.promoCode).getTime();

                Date promoDate = new Date(dateLong);
                if(promoDate.after(now) || promoDate.equals(now)){
                    return true;
                }else{
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getAppString(int id){
        return SudokuApplication.appContext.getResources().getString(id);
    }

    public static String generateRandomHex(){
        String code = "";
        String characters = "0123456789ABCDEF";
        Random rnd = new Random();
        for(int i=0;i<8;i++){
            code += characters.charAt(rnd.nextInt(characters.length()));
        }
        return code;
    }
}
