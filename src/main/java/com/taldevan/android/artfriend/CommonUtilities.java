package com.taldevan.android.artfriend;

import android.content.Context;
import android.content.Intent;

/**
 * Static constants and helpers shared by the push-message service and the screens that listen for
 * its broadcasts.
 */
public class CommonUtilities {

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "Android GCM";

    public static String SERVER_URL = "appserver.example";


    /***** Sender id used for push notifications *****/
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.taldevan.android.artfriend.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TYPE = "type";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // The broadcast goes to any receiver registered for DISPLAY_MESSAGE_ACTION; receivers read
        // the text back under EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
