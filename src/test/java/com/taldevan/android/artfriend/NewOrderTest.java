/*
 * Drives AddOrderActivity for several products as a signed-in member whose credit is 5, against
 * the ShopServer. Each test fills the details step through the small helpers and presses Next.
 * Next prices the order and reveals the upload step. The test then answers the document picker
 * with a file and presses Finish. Saved orders are checked against the fields and file bytes the
 * server received, the order and detail line stored locally, and the invoices page. Other tests
 * change choices after Back, face a refused or unreachable save, or trip the form's validation and
 * an unreadable price.
 */
package com.taldevan.android.artfriend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.entity.Order;
import com.taldevan.android.artfriend.entity.OrderDetails;
import com.taldevan.android.artfriend.managers.DatabaseHandler;
import com.taldevan.android.artfriend.managers.DatabaseManager;
import com.taldevan.android.artfriend.managers.RequestsManager;
import com.taldevan.android.artfriend.util.MaterialSpinner;
import com.taldevan.android.artfriend.view.FloatLabeledEditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Native graphics make Bitmap.compress write real JPEG bytes, which the assertions decode with
 * BitmapFactory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewOrderTest extends AppTestBase {

    /** Files as the system's document picker hands them back (their ids hold a colon). */
    static final Uri PICTURE = Uri.parse("content://com.android.providers.media.documents/document/image%3A31");
    /**
     * The percent-encoded colon in both ids marks these as document-provider URIs, unlike
     * MEDIA_PICTURE.
     */
    static final Uri PDF = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A12");
    /** A picture as the media store hands it back (no colon). */
    static final Uri MEDIA_PICTURE = Uri.parse("content://media/external/images/media/31");

    /** Plays the system's document providers' types; the bytes are registered with the shadow resolver. */
    public static class Documents extends ContentProvider {
        /**
         * Filled by pickAndFinish with the one Uri and MIME type the picker returns; any other Uri
         * gets null.
         */
        final Map<Uri, String> types = new HashMap<Uri, String>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return types.get(uri); }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Member member;

    @Before
    public void storeTheCatalogue() throws Exception {
        member = signIn(server.addMember("Sami Haddad", "Print Co", "01012345678", "secret1", "sami@example.com", 5));
        // Stores the catalogue locally for this member before any form opens, as MainScreenTest
        // does before its product list.
        new RequestsManager(RuntimeEnvironment.getApplication()).getAppConfigurations(member.MemberID);
    }

    /** The form as MainActivity's product list opens it. */
    static AddOrderActivity open(int productID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrderActivity.class);
        // Sent as a string, the same way MainActivity's product list passes it.
        intent.putExtra("ProductID", Integer.toString(productID));
        return Robolectric.buildActivity(AddOrderActivity.class, intent).setup().get();
    }

    /** Picks the n-th real entry of a spinner (0 is its hint row). */
    static void pick(Activity form, int spinner, int n) {
        ((MaterialSpinner) form.findViewById(spinner)).setSelection(n);
    }

    static void type(Activity form, int field, String text) {
        ((FloatLabeledEditText) form.findViewById(field)).setText(text);
    }

    static void check(Activity form, int radio) {
        ((RadioButton) form.findViewById(radio)).setChecked(true);
    }

    static String text(Activity form, int label) {
        return ((TextView) form.findViewById(label)).getText().toString();
    }

    /** Next, then the price step; false when the form stayed on its details. */
    static boolean next(Activity form) throws InterruptedException {
        form.findViewById(R.id.btnNext).performClick();
        // Next may first price the order on the server, so the upload section can only appear
        // after idling. The boolean lets a test assert either that the form moved on or that it
        // stayed.
        return idleUntil(() -> form.findViewById(R.id.dvUploadFile).getVisibility() == View.VISIBLE);
    }

    /** Upload picks the file through the document picker, then Finish saves. */
    static void pickAndFinish(Activity form, Uri file, String mime, byte[] bytes) {
        // The provider is registered under the file's own authority, so the resolver asks it for
        // the MIME type. The bytes come from the shadow resolver's supplier, which hands out a new
        // stream each time the file is opened.
        Documents documents = Robolectric.setupContentProvider(Documents.class, file.getAuthority());
        documents.types.put(file, mime);
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(file, () -> new ByteArrayInputStream(bytes));
        form.findViewById(R.id.btnUpload).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        // The picker is started wrapped in a chooser, so the GET_CONTENT intent is read from its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answers the picker as the system would, with the file Uri as the result data. Finish
        // must be showing once a file is chosen.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnFinish).getVisibility());
        form.findViewById(R.id.btnFinish).performClick();
    }

    /** The file picked and saved; the order the stand-in received. */
    ShopServer.Order upload(Activity form, Uri file, String mime, byte[] bytes) throws InterruptedException {
        pickAndFinish(form, file, mime, bytes);
        // The form finishes after a successful save, so waiting for that also waits for the server
        // round trip.
        assertTrue(idleUntil(form::isFinishing));
        List<ShopServer.Order> orders = server.orders();
        // Each test saves at most one order, so the single order on the server is the one just
        // sent.
        assertEquals(1, orders.size());
        ShopServer.Order order = orders.get(0);
        // The success toast ends with a space and the new OrderID.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" " + order.OrderID));
        return order;
    }

    static byte[] jpeg() {
        // A 40 by 30 red bitmap compressed at quality 90 gives real JPEG bytes for the uploads.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }

    @Test
    public void aPictureOrderIsPricedSavedStoredAndShownOnTheInvoicesPage() throws Exception {
        AddOrderActivity form = open(1); // documents: 2 a piece, one material, A4 / A3, binding, colours and faces to choose
        pick(form, R.id.ddlSize, 2);
        pick(form, R.id.ddlBinding, 1);
        check(form, R.id.rbBlack);
        check(form, R.id.rbDoubleFace);
        type(form, R.id.txtQ, "3");
        type(form, R.id.txtCopyCount, "2");
        assertTrue(next(form));
        // Worked price: 3 pieces times 2 copies is 6 pieces at 2 each, which gives 12.0. The
        // member's credit of 5.0 leaves 7.0 as change.
        assertEquals("12.0", text(form, R.id.lblCost));
        assertEquals("5.0", text(form, R.id.lblCredit));
        assertEquals("7.0", text(form, R.id.lblChange));

        ShopServer.Order sent = upload(form, PICTURE, "image/jpeg", jpeg());
        // Picture orders go to the SaveOrder service, while the PDF test expects AddOrder.
        assertEquals("SaveNewOrder.asmx/SaveOrder", sent.Address);
        assertEquals(member.MemberID, sent.MemberID);
        int binding = new DatabaseHandler(form).getAllTajlids().get(0).getID();
        Map<String, String> f = sent.Fields;
        // Size pick 2 is sent as SizeID 2 with the text "A3 -- (29.7)". Black goes out as ColorID
        // 1 and double face as PrintFaceID 2. BindingID is the first stored binding, the one at
        // pick 1.
        assertArrayEquals(new String[] {"1", "2", "1", "1", "2", "" + binding, "3", "2", "A3 -- (29.7)"},
                new String[] {f.get("MaterialID"), f.get("SizeID"), f.get("ProductTypeID"), f.get("ColorID"), f.get("PrintFaceID"),
                        f.get("BindingID"), f.get("Q"), f.get("CopyCount"), f.get("Sizetxt")});
        // 0xFF 0xD8 opens every JPEG stream, and decoding the whole array shows the upload is a
        // readable image.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {sent.File[0], sent.File[1]});
        assertNotNull(BitmapFactory.decodeByteArray(sent.File, 0, sent.File.length));

        DatabaseManager db = DatabaseManager.getInstance(form);
        Order stored = db.getAllOrders().get(0);
        assertEquals(sent.OrderID, stored.OrderID);
        // The stored quantity is pieces times copies, 3 by 2. The detail line keeps the same 6
        // along with the unit price of 2.0.
        assertEquals(6, stored.Quantity);
        assertEquals("12.0", stored.Total);
        assertEquals("7.0", stored.Change);
        OrderDetails line = db.getAllOrdersDetails(sent.OrderID).get(0);
        assertEquals(6, line.Q);
        assertEquals("2.0", line.Price);
        assertEquals(sent.Desc, line.Desc);

        MainActivity main = follow(form, MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_orders);
        // The invoices page is filled while idling, so the test waits for the list view before
        // reading it.
        idleUntil(() -> main.findViewById(R.id.listOrders) != null);
        ListView invoices = main.findViewById(R.id.listOrders);
        assertEquals(1, invoices.getCount());
        // The invoices list holds Order objects, so the row is cast to compare its OrderID.
        assertEquals(sent.OrderID, ((Order) invoices.getItemAtPosition(0)).OrderID);
    }

    @Test
    public void aSaveTheServerRefusesOrThatFailsShowsWhyAndKeepsTheForm() throws Exception {
        AddOrderActivity form = open(1);
        pick(form, R.id.ddlSize, 1);
        pick(form, R.id.ddlBinding, 1);
        type(form, R.id.txtQ, "3");
        assertTrue(next(form));
        // The port is the digits after the last colon of the server URL. Restarting on that port
        // keeps the app's address working while the new server knows no members.
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        server = ShopServer.start(port); // a fresh shop that knows no member

        pickAndFinish(form, PICTURE, "image/jpeg", jpeg());
        // The refusal text is the catalogue's unknownMember text, so the alert must show the
        // server's own message.
        String refused = catalogue().getAsJsonObject("texts").get("unknownMember").getAsString();
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the refusal must close the alert and leave the form open for another try.
        assertTrue(!refusal.isShowing() && !form.isFinishing());

        server.stop(); // Finish again with no shop to reach
        // With the server stopped, the request fails outright, and the form reports that with its
        // generic error string.
        form.findViewById(R.id.btnFinish).performClick();
        String failed = form.getString(R.string.error_message);
        assertTrue(idleUntil(() -> failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        assertTrue(!form.isFinishing());
        // Neither failure may show the success toast or store an order locally.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseManager.getInstance(form).getAllOrders().isEmpty());
    }

    @Test
    public void coloursChosenAfterBackAreSentInsteadOfTheEarlierBlackAndWhite() throws Exception {
        AddOrderActivity form = open(1);
        pick(form, R.id.ddlSize, 1);
        pick(form, R.id.ddlBinding, 1);
        check(form, R.id.rbBlack);
        type(form, R.id.txtQ, "3");
        assertTrue(next(form));
        // Back returns to the details with the earlier choices kept. Switching to colours must
        // replace black, which the picture test saw sent as ColorID 1.
        form.findViewById(R.id.btnBack).performClick();
        check(form, R.id.rbColors);
        assertTrue(next(form));
        assertEquals("2", upload(form, PICTURE, "image/jpeg", jpeg()).Fields.get("ColorID"));
    }

    @Test
    public void aPdfFolderOrderSendsTheFileBytesAndThePocketSideToThePdfService() throws Exception {
        AddOrderActivity form = open(6); // folders: at least 100, 3 a piece
        // Pocket pick 2 is the left side, which is sent as a word in Sizetxt rather than as an ID.
        pick(form, R.id.ddlPockets, 2); // left
        pick(form, R.id.ddlFoldingForFolder, 2);
        pick(form, R.id.ddlSlovan, 2);
        assertTrue(next(form));
        // No quantity is typed. The folder's minimum of 100 at 3 each gives 300.0, and Q goes out
        // as 100.
        assertEquals("300.0", text(form, R.id.lblCost));
        // ISO-8859-1 turns each character into one byte, giving a small PDF body that must arrive
        // byte for byte.
        byte[] pdf = "%PDF-1.4\n1 0 obj << >> endobj\n%%EOF\n".getBytes("ISO-8859-1");

        ShopServer.Order sent = upload(form, PDF, "application/pdf", pdf);
        assertEquals("AddNewOrder.asmx/AddOrder", sent.Address);
        // The PDF is sent unchanged, whereas picture uploads are only checked for being decodable
        // JPEG.
        assertArrayEquals(pdf, sent.File);
        Map<String, String> f = sent.Fields;
        assertArrayEquals(new String[] {"شمال", "2", "1", "100"}, // the form's own word for left
                new String[] {f.get("Sizetxt"), f.get("FoldingID"), f.get("SlovanID"), f.get("Q")});
        assertEquals(sent.Desc, DatabaseManager.getInstance(form).getAllOrdersDetails(sent.OrderID).get(0).Desc);
    }

    @Test
    public void aRollUpIsPricedWithNoFacesOrColoursToChooseAndSendsItsRollUpSize() throws Exception {
        AddOrderActivity form = open(7); // roll-up: 350 a piece
        pick(form, R.id.ddlSize, 2); // 100x200
        pick(form, R.id.ddlMatrial, 1);
        type(form, R.id.txtQ, "2");
        assertTrue(next(form));
        // 2 roll-ups at 350 each give 700.0, with no faces or colours picked.
        assertEquals("700.0", text(form, R.id.lblCost));

        ShopServer.Order sent = upload(form, PICTURE, "image/jpeg", jpeg());
        Map<String, String> f = sent.Fields;
        // Size pick 2 goes out as RollupSizeID 2, while SizeID is sent as 9. PrintFaceID is 1 even
        // though no face was chosen.
        assertArrayEquals(new String[] {"2", "9", "2", "1"},
                new String[] {f.get("RollupSizeID"), f.get("SizeID"), f.get("Q"), f.get("PrintFaceID")});
        // The description names the picked 100x200 size.
        assertTrue(sent.Desc.contains("100x200"));
    }

    @Test
    public void aCardsOrderSendsTheCardListQuantityInHundreds() throws Exception {
        AddOrderActivity form = open(4); // cards: 25 a hundred
        pick(form, R.id.ddlCards, 1);
        pick(form, R.id.ddlMatrial, 1);
        // The cut spinner shows once card type and material are set, after work done while idling,
        // so the test waits for it.
        assertTrue(idleUntil(() -> form.findViewById(R.id.ddlCut).getVisibility() == View.VISIBLE));
        pick(form, R.id.ddlCut, 2);
        // Card quantities count in hundreds: pick 4 is 500, sent as Q 5 and priced at 5 times 25,
        // which gives 125.0.
        pick(form, R.id.ddlCardQ, 4); // 500
        check(form, R.id.rbDoubleFace);
        assertTrue(next(form));
        assertEquals("125.0", text(form, R.id.lblCost));

        ShopServer.Order sent = upload(form, PICTURE, "image/jpeg", jpeg());
        Map<String, String> f = sent.Fields;
        // MaterialID must be the first card material stored for card type 1, the type picked at
        // position 1.
        int material = new DatabaseHandler(form).getAllCardMaterials(1).get(0).getID();
        assertArrayEquals(new String[] {"5", "1", "2", "" + material, "true", "2"},
                new String[] {f.get("Q"), f.get("CardTypeID"), f.get("CardCutID"), f.get("MaterialID"), f.get("isCards"), f.get("PrintFaceID")});
        // The quantity the server parsed must agree with the Q field, 5 hundreds.
        assertEquals(5, sent.Q);
    }

    @Test
    public void aCutChosenBeforeBackIsNotSentForACardWithoutCutting() throws Exception {
        AddOrderActivity form = open(4);
        pick(form, R.id.ddlCards, 1);
        pick(form, R.id.ddlMatrial, 1);
        assertTrue(idleUntil(() -> form.findViewById(R.id.ddlCut).getVisibility() == View.VISIBLE));
        pick(form, R.id.ddlCut, 2);
        pick(form, R.id.ddlCardQ, 1);
        assertTrue(next(form));
        form.findViewById(R.id.btnBack).performClick();
        // Card type 3 has no cutting, so the cut spinner hides. The cut picked before Back must
        // not be sent, and CardCutID falls back to 0.
        pick(form, R.id.ddlCards, 3); // one face, no cutting
        assertTrue(idleUntil(() -> form.findViewById(R.id.ddlCut).getVisibility() == View.GONE));
        assertTrue(next(form));
        // MEDIA_PICTURE covers a picked Uri whose id has no colon.
        assertEquals("0", upload(form, MEDIA_PICTURE, "image/jpeg", jpeg()).Fields.get("CardCutID"));
    }

    @Test
    public void aCustomSizeFetchesTheMissingHeightsAndSendsTheArea() throws Exception {
        AddOrderActivity form = open(2); // banner: 120 a square metre, heights not stored yet
        MaterialSpinner heights = form.findViewById(R.id.ddlHeight);
        // The heights spinner fills after a fetch. Its 4 rows are the hint plus 3 heights, and
        // those 3 are then stored for product 2.
        assertTrue(idleUntil(() -> heights.getCount() == 4));
        assertEquals(3, new DatabaseHandler(form).getProductsHeights(2).size());
        pick(form, R.id.ddlMatrial, 1);
        pick(form, R.id.ddlSize, 3); // after 50x70 and 70x100
        // Size pick 3 is the custom size, which reveals the width and height section.
        idleUntil(() -> form.findViewById(R.id.CS).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, form.findViewById(R.id.CS).getVisibility());
        pick(form, R.id.ddlWidth, 2); // 150
        pick(form, R.id.ddlHeight, 2); // 200
        assertTrue(next(form));
        // 150 by 200 cm is 1.5 by 2.0 m, an area of 3.0 square metres. At 120 per square metre
        // that gives 360.0.
        assertEquals("360.0", text(form, R.id.lblCost));

        ShopServer.Order sent = upload(form, PICTURE, "image/jpeg", jpeg());
        Map<String, String> f = sent.Fields;
        assertArrayEquals(new String[] {"9", "200", "150", "3.0", "(200X150)"},
                new String[] {f.get("SizeID"), f.get("Height"), f.get("Width"), f.get("ActualCustomSize"), f.get("Sizetxt")});
        assertEquals(360.0, sent.Cost, 0.001);
    }

    @Test
    public void aStandardSizeChosenAfterBackSendsNoCustomArea() throws Exception {
        AddOrderActivity form = open(2);
        MaterialSpinner heights = form.findViewById(R.id.ddlHeight);
        assertTrue(idleUntil(() -> heights.getCount() == 4));
        pick(form, R.id.ddlMatrial, 1);
        pick(form, R.id.ddlSize, 3);
        pick(form, R.id.ddlWidth, 2);
        pick(form, R.id.ddlHeight, 2);
        assertTrue(next(form));
        form.findViewById(R.id.btnBack).performClick();
        // Going back to standard size 1 must clear the custom values, so SizeID 3 goes out with
        // zero width, height and area.
        pick(form, R.id.ddlSize, 1); // 50x70
        assertTrue(next(form));
        Map<String, String> f = upload(form, PICTURE, "image/jpeg", jpeg()).Fields;
        assertArrayEquals(new String[] {"3", "0", "0", "0.0"},
                new String[] {f.get("SizeID"), f.get("Height"), f.get("Width"), f.get("ActualCustomSize")});
    }

    @Test
    public void theFormStopsOnItsErrorsOnAQuantityUnderTheMinimumAndOnAPriceThatIsNotJson() throws Exception {
        AddOrderActivity form = open(3); // flyer: at least 100, two materials, slovan and folding
        // Next with nothing chosen must leave the form on its details step.
        form.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the spinners' hint rows show the errors
        assertEquals("من فضلك حدد مقاس", selectedText(form, R.id.ddlSize));
        assertEquals("من فضلك حدد خامة", selectedText(form, R.id.ddlMatrial));
        type(form, R.id.txtQ, "");
        form.findViewById(R.id.btnNext).performClick();
        // The inner EditText is child 1 of the FloatLabeledEditText, and the error is set on it.
        assertNotNull(((EditText) ((FloatLabeledEditText) form.findViewById(R.id.txtQ)).getChildAt(1)).getError());

        type(form, R.id.txtQ, "50");
        pick(form, R.id.ddlSize, 1);
        pick(form, R.id.ddlMatrial, 1);
        // The slovan spinner appears only after size and material are set, so the test waits
        // before picking it.
        idleUntil(() -> form.findViewById(R.id.ddlSlovan).getVisibility() == View.VISIBLE);
        pick(form, R.id.ddlSlovan, 1);
        pick(form, R.id.ddlFolding, 1);
        check(form, R.id.rbOneFace);
        form.findViewById(R.id.btnNext).performClick();
        // A quantity of 50 is rejected before pricing, with an error that names the minimum of
        // 100.
        assertEquals("عفواً أقل كمية 100", String.valueOf(((EditText) ((FloatLabeledEditText) form.findViewById(R.id.txtQ)).getChildAt(1)).getError()));
        type(form, R.id.txtQ, "100");
        assertTrue(next(form));
        // Only progress dialogs have been shown, so neither quantity produced an error alert.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertTrue(shown instanceof ProgressDialog); // the quantity under the minimum was not priced

        // a pricing service that answers with a web page
        serveAWebPageForTheApi();
        // Back then Next prices again, this time getting a web page in reply, which the form
        // reports with its error string.
        form.findViewById(R.id.btnBack).performClick();
        form.findViewById(R.id.btnNext).performClick();
        String failed = form.getString(R.string.error_message);
        assertTrue(idleUntil(() -> failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        // A failed pricing keeps the upload section hidden.
        assertEquals(View.GONE, form.findViewById(R.id.dvUploadFile).getVisibility());
    }

    private static String selectedText(AddOrderActivity form, int spinner) {
        // The selected view of a MaterialSpinner is the TextView showing its current row.
        return ((TextView) ((MaterialSpinner) form.findViewById(spinner)).getSelectedView()).getText().toString();
    }
}
