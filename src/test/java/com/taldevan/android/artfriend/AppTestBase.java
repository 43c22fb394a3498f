/*
 * Base class for the app's Robolectric tests. Before each test it clears the database singleton,
 * starts ShopServer on a free port and writes that server's addresses into the app's static URL
 * fields. After each test it stops the server. Helpers let a test store a signed-in member and
 * post orders straight to the server. They also let it run the main looper until a condition holds
 * and launch the activity an activity asked for.
 */
package com.taldevan.android.artfriend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.managers.DatabaseHandler;
import com.taldevan.android.artfriend.managers.DatabaseManager;
import com.taldevan.android.artfriend.util.ApplicationConstants;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.Reader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** Starts the stand-in shop server, points the app at it and gives each test a fresh database singleton. */
public abstract class AppTestBase {
    protected ShopServer server;
    private HttpServer webPage;

    @Before
    public void startServer() throws Exception {
        // The field is static, so set(null, null) clears it for the whole class; the next lookup
        // then builds a new manager.
        Field manager = DatabaseManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        // Port 0 lets the system pick a free port; url() reflects the port actually bound.
        server = ShopServer.start(0);
        // These are static fields read by the app code, so they must be set before any activity is
        // built; a later call to serveAWebPageForTheApi overrides the first of them.
        ApplicationConstants.BASE_API_URL = server.url() + "/api/";
        ApplicationConstants.APPLICATION_URL = server.url() + "/";
        ApplicationConstants.PDF_UPLOAD_HTTP_URL = server.url() + "/AddNewOrder.asmx/AddOrder";
        CommonUtilities.SERVER_URL = server.url() + "/gcm";
    }

    @After
    public void stopServer() {
        server.stop();
        // webPage is only created when a test asked for it; stop(0) closes it without waiting for
        // open exchanges.
        if (webPage != null) webPage.stop(0);
    }

    /** Points the JSON API at a server that answers every request with an HTML page. */
    protected void serveAWebPageForTheApi() throws Exception {
        webPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same page, so any API request sees status 200 with a body that is
        // not JSON.
        webPage.createContext("/", exchange -> {
            byte[] html = "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        webPage.start();
        // Only the API base moves; APPLICATION_URL and the upload URL still reach ShopServer.
        ApplicationConstants.BASE_API_URL = "http://127.0.0.1:" + webPage.getAddress().getPort() + "/api/";
    }

    /** Idles the main looper, where the app's callbacks arrive, until done or thirty seconds pass. */
    protected static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        // The sleep leaves time for background threads, such as network calls, to post their
        // results before the next idle.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the loop lets the callbacks posted during the last wait run before
        // the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A timeout returns false instead of throwing, so the caller decides how to fail.
        return done.getAsBoolean();
    }

    /** Stores a member of the stand-in server as the signed-in member, as LoginActivity does. */
    protected Member signIn(ShopServer.Member known) throws Exception {
        Member member = new Member();
        member.MemberID = known.MemberID;
        member.Name = known.Name;
        member.Mobile = known.Mobile;
        member.CoName = known.CoName;
        // The server holds the credit as a number, and the stored member holds it as text.
        member.Credit = String.valueOf(known.Credit);
        member.Pic = known.Pic;
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addMember(member);
        return member;
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing intent or one for another activity fails at once, naming what was started
        // instead.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // Building from the received intent carries its extras; setup() takes the activity through
        // to resumed.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Places an order of the first product, as AddOrderActivity posts it, and answers its id. */
    protected int placeOrder(int memberID, int quantity) throws Exception {
        MultipartEntity form = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // A three-byte body under the file name the app uses is enough for the server to accept
        // the form.
        form.addPart("file", new ByteArrayBody(new byte[] {1, 2, 3}, "MyCropedImage.jpg"));
        // Name and value pairs, read two at a time by the loop below.
        String[] fields = {"MemberID", "" + memberID, "ProductID", "1", "SizeID", "1", "MaterialID", "1", "Q", "" + quantity, "CopyCount", "1"};
        for (int i = 0; i < fields.length; i += 2)
            form.addPart(fields[i], new StringBody(fields[i + 1]));
        HttpPost post = new HttpPost(ApplicationConstants.APPLICATION_URL + "SaveNewOrder.asmx/SaveOrder");
        post.setEntity(form);
        // Consuming the response releases the connection and waits for the server to finish
        // handling the post.
        new DefaultHttpClient().execute(post).getEntity().consumeContent();
        List<ShopServer.Order> orders = server.orders();
        // The new order is taken to be the last one in server.orders().
        return orders.get(orders.size() - 1).OrderID;
    }

    /** The stand-in's data file. */
    protected static JsonObject catalogue() throws Exception {
        // try-with-resources closes the file even if parsing fails.
        try (Reader reader = Files.newBufferedReader(Path.of(ShopServer.DEFAULT_CATALOGUE))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
