/*
 * Handles events from the GCM client library. On registration, the new ID is stored through
 * DatabaseManager and, when a user is logged in, sent to the server through RequestsManager; on
 * unregistration, the ID is passed to ServerUtilities.unregister. Each incoming message is first
 * broadcast with CommonUtilities.displayMessage. It is then parsed as JSON into an MSG, saved
 * through DatabaseHandler, and posted as a system notification that opens
 * NotificationDetailsActivity.
 */
package com.taldevan.android.artfriend;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.taldevan.android.artfriend.entity.MSG;
import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.managers.DatabaseHandler;
import com.taldevan.android.artfriend.managers.DatabaseManager;
import com.taldevan.android.artfriend.managers.RequestsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService  extends GCMBaseIntentService {
    private static final String TAG = "GCMIntentService";
    /**
     * A new handler is created for each message in onMessage; the field keeps the most recent one.
     */
    DatabaseHandler _dbHandler;
    /**
     * Set only in onRegistered, and only when a current user exists.
     */
    RequestsManager _reqManager;

    public GCMIntentService() {
        // Gives the base class the sender ID defined in CommonUtilities.
        super(CommonUtilities.SENDER_ID);
    }

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        System.out.println("device regId: "+registrationId);
        // The ID is stored locally first, so it is kept even when nobody is logged in. The server
        // is told of it only when a current user exists.
        DatabaseManager databaseManager =  DatabaseManager.getInstance(context);
        databaseManager.setRegistrationId(registrationId);
        Member user = databaseManager.getCurrentUser();
        if(user != null){
            _reqManager = new RequestsManager(context);
            _reqManager.SetUserRegID(user.MemberID, registrationId);
        }
    }

    /**
     * Method called on device unregistred
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        System.out.println("Alredy device regId: " + registrationId);
        // Unregistration is passed to ServerUtilities.unregister with the ID being removed.
        ServerUtilities.unregister(context, registrationId);
    }

    /**
     * Method called on Receiving a new message
     * */
    @Override
    protected void onMessage(Context context, Intent intent) {
        DatabaseManager databaseManager =  DatabaseManager.getInstance(context);
        databaseManager.getCurrentUser();
        // The payload is read from the extra named "message". The raw text is broadcast before
        // parsing, so receivers get it even when it is not valid JSON.
        String message = intent.getExtras().getString("message");
        System.out.println("Notification Data : " + message);
        CommonUtilities.displayMessage(context, message);

        try {
            // The keys id, Title, Details and AddDate are required; a missing key or a non-JSON
            // payload throws and skips both saving and notifying.
            JSONObject msgJson = new JSONObject(message);
            MSG msg = new MSG();

            msg.MSGID = msgJson.getInt("id");
            msg.Subject = msgJson.getString("Title");
            msg.MSG = msgJson.getString("Details");
            // Every hyphen in AddDate is replaced with a comma before the message is stored.
            msg.AddDate = msgJson.getString("AddDate").replace("-", ",");
            // Typ is set to 1 and MediaURL to null for every message that arrives by push.
            msg.Typ = 1;
            msg.MediaURL = null;
            _dbHandler = new DatabaseHandler(context);
            try {
                // A failed insert is only logged, and the notification below is still shown.
                _dbHandler.addMSG(msg);
            } catch (Exception e) {
                System.out.println("ReciveMSGErr: " + e.toString());
            }
            System.out.println("MesgID: " + msg.MSGID);
            // notifies user
            generateNotification(context, msg, Integer.toString(msg.MSGID));
        } catch (JSONException e) {
            System.out.println("ReciveMSGErr: " + e.toString());
        }
    }

    /**
     * Method called on receiving a deleted message
     * */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        // Only logs the event; the deleted messages are not fetched again.
        Log.i(TAG, "Received deleted messages notification");
    }

    /**
     * Method called on Error
     * */
    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // Whether to retry is left to the base class.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    private void generateNotification(Context context, MSG msg, String msgID) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The MID extra carries the message ID as text for the details screen.
        Intent notificationIntent = new Intent(context, NotificationDetailsActivity.class);
        notificationIntent.putExtra("MID", ""+msg.MSGID);
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(msg.Subject);
        // Tapping the notification fires this PendingIntent; setAutoCancel(true) removes the
        // notification on tap.
        builder.setContentIntent(intent);
        builder.setWhen(when);
        builder.setDefaults(603979793);
        builder.build();

        // Channel createNotificationChannel() for Android 8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            CharSequence name = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // On API 26 and later a notification needs a channel, so "defaultChannel" is created
            // and attached before notify. Creating a channel that already exists again does not
            // add a second one.
            builder.setChannelId("defaultChannel");
            NotificationChannel channel = new NotificationChannel("defaultChannel", name, importance);

            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }

        // The notification ID is 0 every time, so a new message replaces the one still shown
        // instead of adding another.
        notificationManager.notify( 0, builder.getNotification());
    }

}
