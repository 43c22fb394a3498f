/*
 * Calls RequestsManager fetches directly and reads their effect back through a separate
 * DatabaseHandler on the same application. Expected values come from the server's in-memory
 * members and orders, or from the catalogue JSON that ListPagesTest.catalogue() returns. The
 * second test writes entities straight into DatabaseHandler and reads them back, with no server
 * involved.
 */
package com.taldevan.android.artfriend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taldevan.android.artfriend.entity.CardMaterial;
import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.entity.Order;
import com.taldevan.android.artfriend.entity.OrderDetails;
import com.taldevan.android.artfriend.entity.ProductImage;
import com.taldevan.android.artfriend.entity.SpinnerNavItem;
import com.taldevan.android.artfriend.managers.DatabaseHandler;
import com.taldevan.android.artfriend.managers.RequestsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** The fetches no screen calls store what the stand-in holds, and what is stored reads back whole. */
@RunWith(RobolectricTestRunner.class)
public class RequestsManagerTest extends AppTestBase {

    @Test
    public void theOtherFetchesStoreWhatTheServerHolds() throws Exception {
        ShopServer.Member known = server.addMember("Sami Adel", "Adel Print", "01012345678", "secret1", "sami@example.com", 40);
        // placeOrder returns the new order's id. The line checks below show this order is 30
        // pieces costing 60.0.
        int orderID = placeOrder(known.MemberID, 30);
        RequestsManager requests = new RequestsManager(RuntimeEnvironment.getApplication());
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

        // The credit shows a worked number: the server's quote takes min(max(40.0, 0), 60.0) =
        // 40.0 from the credit, which leaves 40.0 - 40.0 = 0.0. memberJson then sends that as the
        // string "0.0".
        requests.updateCurrentMemberData(known.MemberID);
        Member stored = db.getCurrentUser();
        assertEquals(known.MemberID, stored.MemberID);
        assertEquals("Adel Print", stored.CoName);
        // the order's 60.0 took the 40.0 of credit; the shop then tops it up
        assertEquals("0.0", stored.Credit);
        // Credit is a public mutable field that newUserCredit reads on each request, so changing
        // it here changes the next answer to "25.5".
        known.Credit = 25.5;
        assertEquals("25.5", requests.getMemberCredit(known.MemberID));
        // getMemberCredit also writes the fetched credit into the stored current member, not just
        // returns it.
        assertEquals("25.5", db.getCurrentUser().Credit);

        // The server answers with one lineJson row per matching order. Q is the order's pieces and
        // Total is String.valueOf of its cost.
        requests.getOrderDetails(orderID);
        List<OrderDetails> lines = db.getAllOrdersDetails(orderID);
        assertEquals(1, lines.size());
        assertEquals(30, lines.get(0).Q);
        assertEquals("60.0", lines.get(0).Total);
        // Desc is compared with the server's own order rather than a literal, because the server
        // builds it from the catalogue's titles and names.
        assertEquals(server.orders().get(0).Desc, lines.get(0).Desc);

        JsonObject catalogue = ListPagesTest.catalogue();
        requests.getAllProductImages();
        // Only product 2's image rows are expected, in catalogue order, since assertEquals on
        // lists also compares order.
        assertEquals(rows(catalogue, "productImages", 2, "imgName"), names(db.getAllProductImages(2)));
        requests.getAllCards();
        // productID 0 keeps every card row, because cards are not filtered by product.
        assertEquals(rows(catalogue, "cards", 0, "CardName"), titles(db.getAllCards()));
        requests.getAllProductsHeight();
        assertEquals(rows(catalogue, "productHeights", 2, "Height"), titles(db.getProductsHeights(2)));
    }

    @Test
    public void storedOrdersAndMaterialsReadBackWhole() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        Order order = new Order();
        order.OrderID = 7;
        // The Arabic status text must come back unchanged from the database.
        order.Status = "جاري الطباعة";
        order.WillFinishedON = "2020,01,05";
        db.addOrder(order);
        assertEquals("جاري الطباعة", db.getOrderByID(7).Status);
        assertEquals("2020,01,05", db.getAllOrders().get(0).WillFinishedON);
        OrderDetails line = new OrderDetails();
        line.OrderID = 7;
        line.WillFinishedON = "2020,01,05";
        db.addOrderDetails(line);
        assertEquals("2020,01,05", db.getAllOrdersDetails(7).get(0).WillFinishedON);

        CardMaterial card = new CardMaterial();
        // The material name, with Arabic text and a percent sign, must come back unchanged. typ 1
        // is the value getAllCardMaterials(1) is asked for.
        card.MaterialName = "كوشيه 100% مطفي";
        card.typ = 1;
        db.addCardMaterial(card);
        assertEquals(List.of("كوشيه 100% مطفي"), titles(db.getAllCardMaterials(1)));
    }

    /** The values under key of a catalogue list's rows, only the given product's unless productID is 0. */
    private static List<String> rows(JsonObject catalogue, String list, int productID, String key) {
        List<String> values = new ArrayList<String>();
        for (JsonElement row : catalogue.getAsJsonArray(list)) {
            JsonObject object = row.getAsJsonObject();
            // When productID is not 0, every row of the list must carry a ProductID.
            if (productID == 0 || object.get("ProductID").getAsInt() == productID)
                values.add(object.get(key).getAsString());
        }
        return values;
    }

    /**
     * Compares items through toString, so these checks depend on what SpinnerNavItem prints.
     */
    private static List<String> titles(List<SpinnerNavItem> items) {
        List<String> values = new ArrayList<String>();
        for (SpinnerNavItem item : items)
            values.add(item.toString());
        return values;
    }

    private static List<String> names(List<ProductImage> images) {
        List<String> values = new ArrayList<String>();
        for (ProductImage image : images)
            values.add(image.imgName);
        return values;
    }
}
