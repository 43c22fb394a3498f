package com.taldevan.android.artfriend.util;

import android.app.Activity;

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
            // Surrounding spaces are allowed, and a leading sign is read, so "-3" gives -3. The
            // text must not be null, because trim runs before the try.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Shows the exception's message to the user in an alert dialog; status is handed on to
     * AlertDialogManager.
     */
    public static void exceptionRecieved(Exception exception, Activity activity, boolean status) {
        // Falls back to toString when there is no message, so the dialog always has text.
        String message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
        new AlertDialogManager().showAlertDialog(activity, activity.getString(R.string.app_name), message, status);
    }
}
