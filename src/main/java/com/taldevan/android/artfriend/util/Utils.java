package com.taldevan.android.artfriend.util;

import android.app.Activity;
import android.widget.Toast;

import com.taldevan.android.artfriend.R;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /**
     * The whole number typed in a field; 0 when the text is empty or not a whole number.
     */
    public static int getNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Shows the exception's message to the user. With finishActivity false the activity stays
     * open under an alert dialog; with true it is closed, and since a dialog would close with it
     * the message goes out as a toast instead.
     */
    public static void exceptionRecieved(Exception exception, Activity activity, boolean finishActivity) {
        String message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
        if (finishActivity) {
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            new AlertDialogManager().showAlertDialog(activity, activity.getString(R.string.app_name), message, false);
        }
    }
}
