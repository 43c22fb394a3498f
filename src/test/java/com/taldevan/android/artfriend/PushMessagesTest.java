/*
 * Drives push handling end to end under Robolectric. push() hands an intent to
 * GCMBroadcastReceiver, which points it at the app package's GCMIntentService and starts that
 * service. It then builds the service from the recorded start and waits until the service stops
 * itself. GCMBaseIntentService sends RECEIVE intents to onMessage and REGISTRATION intents to
 * onRegistered or onUnregistered, so each test only picks the action and extras. Results are read
 * back from DatabaseManager, the NotificationManager shadow, the application's recorded broadcasts
 * and the server's registration lists.
 */
package com.taldevan.android.artfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.managers.DatabaseManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands a push intent to the manifest's receiver and runs the service it starts until it stops itself. */
    private void push(Intent intent) throws Exception {
        // onReceive sets the intent's class name to the package name plus ".GCMIntentService" and
        // calls startService. Robolectric only records that start; it does not run the service.
        new GCMBroadcastReceiver().onReceive(app, intent);
        // getNextStartedService removes the recorded start, so each push() reads only the service
        // its own intent started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes the intent to IntentService.onStartCommand with start id 1.
        // That queues the intent for onHandleIntent on the service's worker thread.
        GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, started).create().startCommand(0, 1).get();
        // IntentService calls stopSelf once its queue has been handled, so isStoppedBySelf turning
        // true means onHandleIntent has finished.
        assertTrue(idleUntil(() -> shadowOf(service).isStoppedBySelf()));
    }

    /**
     * The intent carries no message_type extra, so GCMBaseIntentService passes it to onMessage
     * rather than onDeletedMessages.
     */
    private static Intent message(String payload) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", payload);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aMessageIsStoredAndNotifiedOnTheDefaultChannelOpeningItsDetails() throws Exception {
        push(message("{\"id\":77,\"Title\":\"Summer offer\",\"Details\":\"Cards at half price\",\"AddDate\":\"2020-01-05\"}"));

        // The payload's AddDate "2020-01-05" must come back as "2020,01,05", so this checks that
        // hyphens become commas on the way into the database.
        assertEquals("2020,01,05", DatabaseManager.getInstance(app).getMSGByID(77).AddDate);
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("defaultChannel", notification.getChannelId());
        // contentIntent is a PendingIntent; its shadow gives back the Intent it wraps, which is
        // what a tap on the notification would start.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The message id 77 travels as the string "77" under MID, not as an int extra.
        assertEquals("77", open.getStringExtra("MID"));
        // setup() runs create, start and resume, so the labels are already filled from the stored
        // message with id 77.
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, open).setup().get();
        assertEquals("Summer offer", ((TextView) details.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals("Cards at half price", ((TextView) details.findViewById(R.id.lblBody)).getText().toString());
    }

    @Test
    public void aPayloadThatIsNotJsonIsBroadcastAndStoresNothing() throws Exception {
        push(message("Shop closed today"));

        // get(0) is the first broadcast the app sent, which must be the display action carrying
        // the raw text.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, broadcast.getAction());
        assertEquals("Shop closed today", broadcast.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
        assertTrue(DatabaseManager.getInstance(app).getAllMSGS().isEmpty());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aRegistrationIsStoredAndSentWithTheMemberAndAnUnregistrationClearsIt() throws Exception {
        Member member = signIn(server.addMember("Sami Haddad", "Print Co", "01012345678", "secret1", "sami@example.com", 0));

        // GCMBaseIntentService first saves "reg-abc-1" in its own preferences and then calls
        // onRegistered. That saved value is what the unregister step later hands to
        // onUnregistered.
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-abc-1"));
        assertEquals("reg-abc-1", DatabaseManager.getInstance(app).getRegistrationId());
        // The id reaches the server after the service has stopped, so the test waits for it.
        // AddMemberRegID adds an id only once per member.
        assertTrue(idleUntil(() -> !server.registrationIds(member.MemberID).isEmpty()));
        assertEquals(Arrays.asList("reg-abc-1"), server.registrationIds(member.MemberID));

        // There is no registration_id here, so the "unregistered" branch runs with the previously
        // saved "reg-abc-1".
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "com.taldevan.android.artfriend"));
        assertEquals("", DatabaseManager.getInstance(app).getRegistrationId());
        // /gcm/unregister removes the id from every member's list and also records it in
        // unregisteredIds.
        assertEquals(Arrays.asList("reg-abc-1"), server.unregisteredIds());
        // The member's list still exists but is now empty, and registrationIds returns a copy of
        // it.
        assertEquals(Collections.emptyList(), server.registrationIds(member.MemberID));
    }
}
