/*
 * Exercises LoadingDataActivity against the ShopServer from AppTestBase, for a member who is
 * already signed in. In the first case the server holds one order for that member. Once the
 * activity starts its next screen, the test checks that each catalogue product, each message, and
 * that order with its single detail line were copied into the local database. It then checks that
 * MainActivity opened and that the loader is finishing. In the second case the device reports no
 * active network, so the activity shows the network-error toast, starts nothing and stays open.
 */
package com.taldevan.android.artfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taldevan.android.artfriend.entity.MSG;
import com.taldevan.android.artfriend.entity.Order;
import com.taldevan.android.artfriend.entity.OrderDetails;
import com.taldevan.android.artfriend.managers.DatabaseHandler;
import com.taldevan.android.artfriend.managers.DatabaseManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The start with a stored member: LoadingDataActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest extends AppTestBase {

    @Test
    public void storedMemberLoadsCatalogueMessagesAndOrdersThenOpensMain() throws Exception {
        ShopServer.Member known = server.addMember("Sara Adel", "Adel Print", "01012345678", "secret1", "sara@example.com", 0);
        signIn(known);
        placeOrder(known.MemberID, 3);
        ShopServer.Order order = server.orders().get(0);

        LoadingDataActivity loading = Robolectric.buildActivity(LoadingDataActivity.class).setup().get();
        // Loading counts as done once the activity has started its next screen. The idleUntil
        // result is asserted, so a load that never gets that far fails here rather than at the
        // database checks.
        assertTrue(idleUntil(() -> shadowOf(loading).peekNextStartedActivity() != null));

        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        JsonObject catalogue = catalogue();
        for (JsonElement product : catalogue.getAsJsonArray("products")) {
            int id = product.getAsJsonObject().get("ProductID").getAsInt();
            // Each product is looked up by its catalogue ProductID, so a missing row or a title
            // stored under another ID fails here.
            assertEquals(product.getAsJsonObject().get("Title").getAsString(), db.getProductByID(id).Title);
        }
        DatabaseManager stored = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        List<MSG> messages = stored.getAllMSGS();
        // Only the number of messages is compared, against the size of the catalogue's messages
        // array.
        assertEquals(catalogue.getAsJsonArray("messages").size(), messages.size());
        List<Order> orders = stored.getAllOrders();
        assertEquals(1, orders.size());
        assertEquals(order.OrderID, orders.get(0).OrderID);
        assertEquals(order.StatusID, orders.get(0).StatusID);
        // The stored order keeps its total as text, so the server's numeric Cost is compared
        // through String.valueOf.
        assertEquals(String.valueOf(order.Cost), orders.get(0).Total);
        List<OrderDetails> lines = stored.getAllOrdersDetails(order.OrderID);
        assertEquals(1, lines.size());
        // The one detail line must carry the same description the server recorded for the order.
        assertEquals(order.Desc, lines.get(0).Desc);

        follow(loading, MainActivity.class);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void offlineStartSaysSoAndOpensNothing() throws Exception {
        signIn(server.addMember("Sara Adel", "Adel Print", "01012345678", "secret1", "sara@example.com", 0));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow ConnectivityManager reports that no
        // connection exists.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        LoadingDataActivity loading = Robolectric.buildActivity(LoadingDataActivity.class).setup().get();
        idleUntil(() -> true);
        assertEquals(loading.getString(R.string.alert_network_error_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loading).peekNextStartedActivity());
        assertFalse(loading.isFinishing());
    }
}
