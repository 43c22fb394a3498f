/*
 * Builds and immediately shows an alert with a title and message; the OK button is attached only
 * when a status value is passed, and tapping it just closes the dialog.
 */
package com.taldevan.android.artfriend.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 
        // Setting Dialog Title
        alertDialog.setTitle(title);
 
        // Setting Dialog Message
        alertDialog.setMessage(message);
      
        // This unbraced if governs only the setButton call; a null status gives a dialog with no
        // buttons, which is still shown.
        if(status != null)
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
 
        // Showing Alert Message
        alertDialog.show();

	}
}
