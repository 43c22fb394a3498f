/*
 * Runs MainActivity's orders and notifications pages against ShopServer. The first test places
 * orders before and after start-up and changes one order's status. It checks that a pull-down
 * brings both orders with fresh statuses and prices, and that a tap opens the order's lines. The
 * second test checks that messages arrive newest first and that a tap opens the right message. The
 * third queues each refresh's AsyncTask and runs it only after its page has been left.
 */
package com.taldevan.android.artfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopserver.ShopServer;

/** The invoices and messages pages of MainActivity: pull-down from the stand-in, then a tap on a row. */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest extends AppTestBase {

    @Test
    public void invoicesPullDownShowsTheServersOrdersAndATapListsTheLines() throws Exception {
        ShopServer.Member known = server.addMember("Sami Adel", "Adel Print", "01012345678", "secret1", "sami@example.com", 0);
        signIn(known);
        // Placed before start-up, so the loading screen stores it; 6250 pieces are priced below at
        // 12500.
        int large = placeOrder(known.MemberID, 6250);
        LoadingDataActivity loading = Robolectric.buildActivity(LoadingDataActivity.class).setup().get();
        // The loading screen finishes once its data is in, then asks for MainActivity.
        assertTrue(idleUntil(loading::isFinishing));
        MainActivity main = follow(loading, MainActivity.class);

        // after the start the shop takes another order and starts printing the first
        int small = placeOrder(known.MemberID, 3);
        // Changed on the server only, so the stored list still shows status 1 until refreshed.
        server.setOrderStatus(large, 3);
        ListView list = open(main, R.id.action_orders, R.id.listOrders);
        // Only the order known at start-up is listed before the pull-down.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(statusWord(1), text(list, 0, R.id.lblStatus));

        pullDown(main);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2));
        // The rows are expected newest first, so the order placed after start-up is row 0.
        assertTrue(text(list, 0, R.id.lblNo).endsWith(" " + small));
        assertEquals(statusWord(1), text(list, 0, R.id.lblStatus));
        assertEquals("6.0", text(list, 0, R.id.lblPrice));
        assertTrue(text(list, 1, R.id.lblNo).endsWith(" " + large));
        assertEquals(statusWord(3), text(list, 1, R.id.lblStatus));
        assertEquals("12500.", text(list, 1, R.id.lblPrice));

        // the order taken after the start has no stored lines: its screen fetches them
        list.performItemClick(null, 0, 0);
        OrderDeailsActivity details = follow(main, OrderDeailsActivity.class);
        ListView lines = details.findViewById(R.id.listOrderDetails);
        assertTrue(idleUntil(() -> lines.getAdapter().getCount() == 1));
        // server.orders().get(1) is the second order placed, the small one; its description's line
        // breaks show as spaces.
        assertEquals(server.orders().get(1).Desc.replace("<br />", " "), text(lines, 0, R.id.lblDescription));
        assertTrue(text(lines, 0, R.id.lblQ).endsWith(" 3"));
        assertEquals("6.0", text(lines, 0, R.id.lblPrice));
    }

    @Test
    public void messagesPullDownShowsTheShopsMessagesAndATapOpensOne() throws Exception {
        signIn(server.addMember("Sami Adel", "Adel Print", "01012345678", "secret1", "sami@example.com", 0));
        // Built without the loading screen, so nothing is stored and the page opens empty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = open(main, R.id.action_notifications, R.id.listOrders);
        assertEquals(0, list.getAdapter().getCount());

        JsonArray messages = catalogue().getAsJsonArray("messages");
        pullDown(main);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == messages.size()));
        // newest first
        JsonObject newest = messages.get(messages.size() - 1).getAsJsonObject();
        assertEquals(newest.get("Subject").getAsString(), text(list, 0, R.id.lblTitle));

        JsonObject oldest = messages.get(0).getAsJsonObject();
        // The last row is the oldest message, the first in the catalogue.
        list.performItemClick(null, messages.size() - 1, messages.size() - 1);
        NotificationDetailsActivity message = follow(main, NotificationDetailsActivity.class);
        assertEquals(oldest.get("Subject").getAsString(), ((TextView) message.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals(oldest.get("MSG").getAsString(), ((TextView) message.findViewById(R.id.lblBody)).getText().toString());
    }

    @Test
    public void aPageLeftWhileItRefreshesLetsTheRefreshEnd() throws Exception {
        signIn(server.addMember("Sami Adel", "Adel Print", "01012345678", "secret1", "sami@example.com", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Runnable> refreshes = new ArrayList<Runnable>();
        // AsyncTasks are queued here instead of run, so each refresh ends only when the test runs
        // it.
        ShadowPausedAsyncTask.overrideExecutor(refreshes::add);
        // Each step pulls down the page shown, then switches, so every refresh ends after its page
        // is gone.
        int[] pages = {R.id.action_orders, R.id.action_notifications, R.id.action_orders};
        open(main, pages[0], R.id.listOrders);
        for (int i = 1; i < pages.length; i++) {
            pullDown(main);
            open(main, pages[i], R.id.listOrders);
            // the refresh of the page just left ends now
            refreshes.remove(0).run();
            // Idling delivers the task's result to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String statusWord(int statusID) throws Exception {
        // Statuses are keyed by their id as text.
        return catalogue().getAsJsonObject("statuses").get("" + statusID).getAsString();
    }

    private static ListView open(MainActivity main, int menuItem, int list) {
        shadowOf(main).clickMenuItem(menuItem);
        // Idling lets the page switch finish before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(list);
    }

    /** A finger drags the page down from its top edge. */
    private static void pullDown(Activity activity) {
        View layout = activity.findViewById(R.id.swipeToRefresh);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, actions[i], 50, 10 + i * 150, 0));
    }

    private static String text(ListView list, int position, int id) {
        // A new row is built from the adapter with no convertView, so no layout pass of the list
        // is needed.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
