/*
 * Shows a rating dialog once, after at least a day has passed since the first construction. It
 * keeps a single string under save_date in the default SharedPreferences: empty before the first
 * run, then the timestamp from DateHandler.getDate, then "1" once the dialog has been shown. The
 * constructor records the timestamp if it is missing and then checks the elapsed days, so creating
 * the object is what can trigger the dialog.
 */
package com.melrevia.selections.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class CheckToGooglePlay {
    private Activity act;

    private final String SAVED_DATE = "save_date";

    SharedPreferences sPref;

    public CheckToGooglePlay(Activity act) {
        this.act = act;
        // This must run before checkDayPassed, which reads the timestamp. On the very first run the
        // difference is 0 days, so no dialog appears.
        saveDateOnce();
        checkDayPassed();
    }

    private void checkDayPassed() {
        // Any value other than "1" is treated as a DATE_FORMAT timestamp and passed to
        // getAmountDate, which counts whole 24-hour periods. So 23 hours after the first run gives
        // 0 and no dialog, and 25 hours gives 1.
        if (!loadDate().equals("1")) {
            Log.d("myLogs", "checkDayPassed getAmountDat = " + DateHandler.getAmountDate(loadDate()));
            if (DateHandler.getAmountDate(loadDate()) > 0) {
                showDialog();
            }
        }
    }

    /**
     * Public so callers can open the dialog directly, but it still does nothing once the "1"
     * marker is stored.
     */
    public void showDialog() {
        if (!loadDate().equals("1")) {
            new MaterialDialog.Builder(act)
                    .title("Как вы оцениваете приложение?")
                    .positiveText("Хорошее")
                    .negativeText("Плохое")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The positive button opens the store listing through ACTION_VIEW.
                            // autoDismiss is off, so each callback has to dismiss the dialog
                            // itself.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melrevia.selections"));
                            act.startActivity(intent);
                            Toast.makeText(act, "Будем рады увидеть вашу оценку на Google Play", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog mMaterialDialog, DialogAction which) {
                            Toast.makeText(act, "Спасибо. Ваше мнение будет учтено.", Toast.LENGTH_LONG).show();
                            mMaterialDialog.dismiss();
                        }
                    })
                    .autoDismiss(false)
                    .show();
            // "1" is written as soon as the dialog is shown, whichever button is pressed. That
            // blocks every later showDialog and checkDayPassed call.
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(act);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString(SAVED_DATE, "1");
            ed.commit();
        }
    }

    private void saveDateOnce() {
        if (loadDate().isEmpty()) {
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(act);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString(SAVED_DATE, DateHandler.getDate());
            ed.commit();
        }
    }

    private String loadDate() {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(act);
        return sPref.getString(SAVED_DATE, "");
    }
}
