package com.taldevan.android.artfriend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taldevan.android.artfriend.entity.Member;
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

/** The fetches no screen calls store what the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class RequestsManagerTest extends AppTestBase {

    @Test
    public void theOtherFetchesStoreWhatTheServerHolds() throws Exception {
        ShopServer.Member known = server.addMember("Sami Adel", "Adel Print", "01012345678", "secret1", "sami@example.com", 40);
        int orderID = placeOrder(known.MemberID, 30);
        RequestsManager requests = new RequestsManager(RuntimeEnvironment.getApplication());
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

        requests.updateCurrentMemberData(known.MemberID);
        Member stored = db.getCurrentUser();
        assertEquals(known.MemberID, stored.MemberID);
        assertEquals("Adel Print", stored.CoName);
        // the order's 60.0 took the 40.0 of credit; the shop then tops it up
        assertEquals("0.0", stored.Credit);
        known.Credit = 25.5;
        assertEquals("25.5", requests.getMemberCredit(known.MemberID));
        assertEquals("25.5", db.getCurrentUser().Credit);

        requests.getOrderDetails(orderID);
        List<OrderDetails> lines = db.getAllOrdersDetails(orderID);
        assertEquals(1, lines.size());
        assertEquals(30, lines.get(0).Q);
        assertEquals("60.0", lines.get(0).Total);
        assertEquals(server.orders().get(0).Desc, lines.get(0).Desc);

        JsonObject catalogue = ListPagesTest.catalogue();
        requests.getAllProductImages();
        assertEquals(rows(catalogue, "productImages", 2, "imgName"), names(db.getAllProductImages(2)));
        requests.getAllCards();
        assertEquals(rows(catalogue, "cards", 0, "CardName"), titles(db.getAllCards()));
        requests.getAllProductsHeight();
        assertEquals(rows(catalogue, "productHeights", 2, "Height"), titles(db.getProductsHeights(2)));
    }

    /** The values under key of a catalogue list's rows, only the given product's unless productID is 0. */
    private static List<String> rows(JsonObject catalogue, String list, int productID, String key) {
        List<String> values = new ArrayList<String>();
        for (JsonElement row : catalogue.getAsJsonArray(list)) {
            JsonObject object = row.getAsJsonObject();
            if (productID == 0 || object.get("ProductID").getAsInt() == productID)
                values.add(object.get(key).getAsString());
        }
        return values;
    }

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
