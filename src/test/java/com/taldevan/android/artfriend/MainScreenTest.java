/*
 * Checks two MainActivity menu paths with a signed-in member. New order lists each product of the
 * catalogue stored by getAppConfigurations, and tapping one starts AddOrderActivity with that
 * product's ID as a string extra. The notifications page starts empty for a new member. After a
 * message is written to the database and CommonUtilities.displayMessage broadcasts, the open page
 * shows one row.
 */
package com.taldevan.android.artfriend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taldevan.android.artfriend.entity.MSG;
import com.taldevan.android.artfriend.managers.DatabaseHandler;
import com.taldevan.android.artfriend.managers.RequestsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

/** MainActivity's new-order list and its reload of an open messages page on a push broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    @Test
    public void newOrderListsEveryStoredProductAndOpensTheFormForTheOneTapped() throws Exception {
        ShopServer.Member known = server.addMember("Sami Adel", "Adel Print", "01012345678", "secret1", "sami@example.com", 0);
        signIn(known);
        // Stores the server's catalogue locally before MainActivity starts, since the new-order
        // list is compared with that catalogue.
        new RequestsManager(RuntimeEnvironment.getApplication()).getAppConfigurations(known.MemberID);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.action_new_order);
        AlertDialog products = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter titles = products.getListView().getAdapter();
        JsonArray catalogue = catalogue().getAsJsonArray("products");
        // The dialog must have exactly one row per catalogue product.
        assertEquals(catalogue.size(), titles.getCount());

        // The last catalogue product is found by its title instead of being assumed to sit in the
        // last row, so the check holds in whatever order the dialog lists products.
        JsonObject last = catalogue.get(catalogue.size() - 1).getAsJsonObject();
        int row = 0;
        while (!last.get("Title").getAsString().equals(titles.getItem(row).toString()))
            row++;
        shadowOf(products).clickOnItem(row);
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(AddOrderActivity.class.getName(), form.getComponent().getClassName());
        // The extra travels as a string, so the catalogue's ProductID is read with getAsString for
        // the comparison.
        assertEquals(last.get("ProductID").getAsString(), form.getStringExtra("ProductID"));
    }

    @Test
    public void anOpenMessagesPageReloadsWhenAPushMessageIsBroadcast() throws Exception {
        signIn(server.addMember("Sami Adel", "Adel Print", "01012345678", "secret1", "sami@example.com", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        // Idling the main looper lets the notifications page finish loading before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.listOrders);
        // The new member has no messages yet, which is what gives the later count of 1 its
        // meaning.
        assertEquals(0, list.getAdapter().getCount());

        MSG pushed = new MSG();
        pushed.MSGID = 5;
        pushed.Subject = "Closed on Friday";
        pushed.MSG = "The shop is closed on Friday";
        pushed.AddDate = "2026,12,01";
        // The message row is written to the database before the broadcast, whose payload is only
        // an empty JSON object, so the new row has to come from the page reloading.
        new DatabaseHandler(main).addMSG(pushed);
        CommonUtilities.displayMessage(main, "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) main.findViewById(R.id.listOrders)).getAdapter().getCount());
    }
}
