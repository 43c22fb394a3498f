/*
 * Stand-in for the shop's server (which can't be had here). It answers every request the app
 * makes, under the same paths: the JSON API under /api/ (BASE_API_URL), the ASMX services at the
 * root (APPLICATION_URL) and the push server's unregister call under /gcm (SERVER_URL). Each answer
 * is computed from what the request carries and what this server holds: members, registration
 * ids, orders with their lines and uploaded files, and profile pictures are kept in memory; the
 * catalogue, the shop's messages, the status words and the texts of refusals come from
 * stubs/server/catalogue.json.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {

    /** The data file, relative to the project folder; the system property shopserver.catalogue overrides it. */
    public static final String DEFAULT_CATALOGUE = "stubs/server/catalogue.json";
    /** A new order's status: waiting. */
    public static final int STATUS_WAITING = 1;
    /** Dates as the app stores them: year, month, day, hour, minute, second separated by commas. */
    private static final DateTimeFormatter COMMA_DATE = DateTimeFormatter.ofPattern("yyyy,MM,dd,HH,mm,ss");
    /** Size id the new-order form sends for a custom size (width x height). */
    private static final int CUSTOM_SIZE_ID = 9;

    /** A member of the shop. Credit pays first for new orders; Pic is the stored picture's name. */
    public static class Member {
        public final int MemberID;
        public final String Name, CoName, Mobile, Email, Password;
        public double Credit;
        public String Pic = "";

        Member(int memberID, String name, String coName, String mobile, String email, String password, double credit) {
            MemberID = memberID;
            Name = name;
            CoName = coName;
            Mobile = mobile;
            Email = email;
            Password = password;
            Credit = credit;
        }
    }

    /**
     * An order as received with its one line. Address is the service it came to
     * ("SaveNewOrder.asmx/SaveOrder" for a picture, "AddNewOrder.asmx/AddOrder" for a PDF), Fields
     * the text parts as sent, File and FileName the uploaded file. Q is the pieces ordered
     * (quantity times copies), Price one piece's price, Cost their total and Credit the part of it
     * the member's credit paid.
     */
    public static class Order {
        public final int OrderID, MemberID, ProductID, Q;
        public final String Address, OrderDate, Desc, FileName;
        public final Map<String, String> Fields;
        public final byte[] File;
        public final double Price, Cost, Credit;
        public int StatusID = STATUS_WAITING;

        Order(int orderID, String address, Map<String, String> fields, String fileName, byte[] file, Quote quote, String desc, String orderDate) {
            OrderID = orderID;
            MemberID = quote.member.MemberID;
            ProductID = quote.product.get("ProductID").getAsInt();
            Q = quote.pieces;
            Address = address;
            Fields = fields;
            FileName = fileName;
            File = file;
            Price = quote.price;
            Cost = quote.cost;
            Credit = quote.credit;
            Desc = desc;
            OrderDate = orderDate;
        }
    }

    /** A profile picture as received: the member's id, the file's bytes and name, and the name it is stored under. */
    public static class Picture {
        public final int MemberID;
        public final String FileName, StoredName;
        public final byte[] Bytes;

        Picture(int memberID, String fileName, String storedName, byte[] bytes) {
            MemberID = memberID;
            FileName = fileName;
            StoredName = storedName;
            Bytes = bytes;
        }
    }

    /** The price of a request, or the refusal in error. */
    private static class Quote {
        String error;
        Member member;
        JsonObject product;
        int pieces;
        double price, cost, credit;
    }

    /** A multipart/form-data body: its text parts, and the first part that carries a file. */
    private static class Multipart {
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        String fileName;
        byte[] file;
    }

    private final JsonObject catalogue;
    private final HttpServer http;
    private final List<Member> members = new ArrayList<Member>();
    private final Map<Integer, List<String>> registrationIds = new HashMap<Integer, List<String>>();
    private final List<String> unregisteredIds = new ArrayList<String>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Picture> pictures = new ArrayList<Picture>();
    private int nextMemberID = 1;
    private int nextOrderID = 1001;

    private ShopServer(int port, Path catalogueFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(catalogueFile, StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 at the port given (0: any free port) with the default data file. */
    public static ShopServer start(int port) throws IOException {
        return start(port, Path.of(System.getProperty("shopserver.catalogue", DEFAULT_CATALOGUE)));
    }

    public static ShopServer start(int port, Path catalogueFile) throws IOException {
        ShopServer server = new ShopServer(port, catalogueFile);
        server.http.start();
        return server;
    }

    /** The base address, no trailing slash, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Member addMember(String name, String coName, String mobile, String password, String email, double credit) {
        Member member = new Member(nextMemberID++, name, coName, mobile, email, password, credit);
        members.add(member);
        return member;
    }

    public synchronized List<Member> members() {
        return new ArrayList<Member>(members);
    }

    /** The registration ids the member's devices sent with AddMemberRegID and have not unregistered. */
    public synchronized List<String> registrationIds(int memberID) {
        return new ArrayList<String>(registrationIds.getOrDefault(memberID, new ArrayList<String>()));
    }

    /** The ids received by /gcm/unregister, in order. */
    public synchronized List<String> unregisteredIds() {
        return new ArrayList<String>(unregisteredIds);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<Order>(orders);
    }

    public synchronized List<Picture> pictures() {
        return new ArrayList<Picture>(pictures);
    }

    /** Moves an order along, as the shop does (1 waiting ... 4 finished, 5 delivered, 6 cancelled). */
    public synchronized void setOrderStatus(int orderID, int statusID) {
        for (Order order : orders) {
            if (order.OrderID == orderID)
                order.StatusID = statusID;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                route(exchange, path, query, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws IOException {
        if (path.startsWith("/api/AllLists/")) {
            String list = listName(path.substring("/api/AllLists/".length()));
            if (list != null) {
                JsonArray rows = catalogue.getAsJsonArray(list);
                if (path.endsWith("/getProductHeights"))
                    rows = select(list, "ProductID", integer(query.get("ProductID")));
                json(exchange, rows);
                return;
            }
        }
        switch (path) {
            case "/api/MemberInfo/UserLogin": {
                JsonObject request = jsonBody(exchange, body);
                Member member = memberByMobile(string(request, "Mobile"));
                if (member == null || !member.Password.equals(string(request, "Password")))
                    json(exchange, refusal("wrongLogin"));
                else
                    json(exchange, memberJson(member));
                return;
            }
            case "/api/MemberInfo/UserRegister": {
                JsonObject request = jsonBody(exchange, body);
                if (memberByMobile(string(request, "Mobile")) != null) {
                    json(exchange, refusal("mobileTaken"));
                    return;
                }
                Member member = addMember(string(request, "Name"), string(request, "CompnyName"), string(request, "Mobile"),
                        string(request, "Password"), string(request, "Email"), 0);
                json(exchange, memberJson(member));
                return;
            }
            case "/api/MemberInfo/UserForgetPassword": {
                // The form sends the email under "Password".
                JsonObject request = jsonBody(exchange, body);
                Member member = memberByMobile(string(request, "Mobile"));
                if (member == null || !member.Email.equalsIgnoreCase(string(request, "Password")))
                    json(exchange, refusal("emailMismatch"));
                else
                    json(exchange, success());
                return;
            }
            case "/api/MemberInfo/AddMemberRegID": {
                Member member = member(integer(query.get("UserID")));
                String regID = query.get("RegId");
                if (member == null) {
                    json(exchange, refusal("unknownMember"));
                    return;
                }
                List<String> ids = registrationIds.computeIfAbsent(member.MemberID, k -> new ArrayList<String>());
                if (regID != null && !ids.contains(regID))
                    ids.add(regID);
                json(exchange, success());
                return;
            }
            case "/api/MemberInfo/getMemberData": {
                Member member = member(integer(query.get("MemberID")));
                json(exchange, member == null ? refusal("unknownMember") : memberJson(member));
                return;
            }
            case "/api/MemberInfo/newUserCredit": {
                // A JSON string; the app strips its quotes.
                Member member = member(integer(query.get("MemberID")));
                json(exchange, new JsonPrimitive(member == null ? "" : String.valueOf(member.Credit)));
                return;
            }
            case "/api/MemberInfo/getAllMessages": {
                Member member = member(integer(query.get("MemberID")));
                json(exchange, member == null ? new JsonArray() : catalogue.getAsJsonArray("messages"));
                return;
            }
            case "/api/AllOrders/getAllOrders": {
                JsonArray rows = new JsonArray();
                for (Order order : orders) {
                    if (order.MemberID == integer(query.get("MemberID")))
                        rows.add(orderJson(order));
                }
                json(exchange, rows);
                return;
            }
            case "/api/AllOrders/getOrderDetails": {
                JsonArray rows = new JsonArray();
                for (Order order : orders) {
                    if (order.OrderID == integer(query.get("OrderID")))
                        rows.add(lineJson(order));
                }
                json(exchange, rows);
                return;
            }
            case "/api/AllOrders/getAllOrdersDetails": {
                JsonArray rows = new JsonArray();
                for (Order order : orders) {
                    if (order.MemberID == integer(query.get("MemberID")))
                        rows.add(lineJson(order));
                }
                json(exchange, rows);
                return;
            }
            case "/api/MyOrder/GetOrderCost": {
                Quote quote = quote(fields(jsonBody(exchange, body)));
                if (quote.error != null) {
                    json(exchange, error(quote.error));
                    return;
                }
                JsonObject answer = success();
                answer.addProperty("approved", 1);
                answer.addProperty("Cost", quote.cost);
                answer.addProperty("Credit", quote.credit);
                answer.addProperty("Change", quote.cost - quote.credit);
                json(exchange, answer);
                return;
            }
            case "/SaveNewOrder.asmx/SaveOrder":
            case "/AddNewOrder.asmx/AddOrder": {
                saveOrder(exchange, path.substring(1), multipart(exchange, body));
                return;
            }
            case "/ChangeProfilePic.asmx/chProfilePic": {
                Multipart form = multipart(exchange, body);
                Member member = member(integer(form.fields.get("MemberID")));
                String refusal = member == null ? "unknownMember" : form.file == null ? "noFile" : null;
                if (refusal != null) {
                    xml(exchange, "<Result><error>" + escape(text(refusal)) + "</error></Result>");
                    return;
                }
                int count = 1;
                for (Picture picture : pictures) {
                    if (picture.MemberID == member.MemberID)
                        count++;
                }
                String fileName = form.fileName == null ? "" : form.fileName;
                String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
                String storedName = "Profile" + member.MemberID + "_" + count + extension;
                pictures.add(new Picture(member.MemberID, form.fileName, storedName, form.file));
                member.Pic = storedName;
                xml(exchange, "<Result><PofilePic>" + escape(storedName) + "</PofilePic></Result>");
                return;
            }
            case "/gcm/unregister": {
                Map<String, String> params = form(new String(body, StandardCharsets.ISO_8859_1));
                params.putAll(query);
                String regID = params.get("regId");
                if (regID == null) {
                    reply(exchange, 400, "text/plain", "regId missing");
                    return;
                }
                for (List<String> ids : registrationIds.values())
                    ids.remove(regID);
                unregisteredIds.add(regID);
                reply(exchange, 200, "text/plain", "");
                return;
            }
            default:
                reply(exchange, 404, "text/plain", "no such service: " + path);
        }
    }

    /** Prices the order as the cost step does, then keeps it with its file and lets the member's credit pay first. */
    private void saveOrder(HttpExchange exchange, String address, Multipart form) throws IOException {
        Quote quote = quote(form.fields);
        if (quote.error == null && form.file == null)
            quote.error = text("noFile");
        if (quote.error != null) {
            json(exchange, error(quote.error));
            return;
        }
        Order order = new Order(nextOrderID++, address, form.fields, form.fileName, form.file, quote,
                describe(quote.product, form.fields), LocalDateTime.now().format(COMMA_DATE));
        orders.add(order);
        quote.member.Credit = quote.member.Credit - quote.credit;

        JsonObject answer = success();
        answer.addProperty("approved", 1);
        answer.addProperty("OrderID", order.OrderID);
        answer.addProperty("StatusID", order.StatusID);
        answer.addProperty("Status", status(order.StatusID));
        answer.addProperty("Q", order.Q);
        answer.addProperty("Quantity", order.Q);
        answer.addProperty("Price", order.Price);
        answer.addProperty("Cost", order.Cost);
        answer.addProperty("PaidValue", order.Credit);
        answer.addProperty("Credit", order.Credit);
        answer.addProperty("Change", order.Cost - order.Credit);
        answer.addProperty("Desc", order.Desc);
        answer.addProperty("OrderDate", order.OrderDate);
        json(exchange, answer);
    }

    /**
     * The price of a request: the product's UnitPrice (for a custom size, its SquareMetrePrice
     * times the area sent in ActualCustomSize) times the quantity Q times CopyCount. A quantity
     * under the product's MinQuantity is refused. The member's credit pays first, up to the cost.
     */
    private Quote quote(Map<String, String> fields) {
        Quote quote = new Quote();
        quote.member = member(integer(fields.get("MemberID")));
        quote.product = find("products", "ProductID", integer(fields.get("ProductID")));
        if (quote.member == null) {
            quote.error = text("unknownMember");
            return quote;
        }
        if (quote.product == null) {
            quote.error = text("unknownProduct");
            return quote;
        }
        int minQuantity = quote.product.get("MinQuantity").getAsInt();
        int quantity = integer(fields.get("Q"));
        if (quantity < minQuantity) {
            quote.error = String.format(text("underMinimum"), minQuantity);
            return quote;
        }
        quote.pieces = quantity * integer(fields.get("CopyCount"));
        if (isCustomSize(quote.product, fields))
            quote.price = quote.product.get("SquareMetrePrice").getAsDouble() * number(fields.get("ActualCustomSize"));
        else
            quote.price = quote.product.get("UnitPrice").getAsDouble();
        quote.price = cents(quote.price);
        quote.cost = cents(quote.price * quote.pieces);
        quote.credit = Math.min(Math.max(quote.member.Credit, 0), quote.cost);
        return quote;
    }

    private boolean isCustomSize(JsonObject product, Map<String, String> fields) {
        return product.get("ProductTypeID").getAsInt() == 1 && product.get("CustomSize").getAsInt() == 1
                && integer(fields.get("SizeID")) == CUSTOM_SIZE_ID;
    }

    /** The order line's text: the product's title, then the size and material chosen, as the catalogue names them. */
    private String describe(JsonObject product, Map<String, String> fields) {
        int productID = product.get("ProductID").getAsInt();
        int materialID = integer(fields.get("MaterialID"));
        String size = null, material = null;
        switch (product.get("ProductTypeID").getAsInt()) {
            case 1:
                if (isCustomSize(product, fields))
                    size = "(" + integer(fields.get("Height")) + "X" + integer(fields.get("Width")) + ")";
                else {
                    JsonObject row = find("productSizes", "ProductID", productID, "SizeID", integer(fields.get("SizeID")));
                    size = row == null ? null : row.get("Size").getAsString() + " -- (" + row.get("Width").getAsString() + ")";
                }
                material = name(find("productMaterials", "ProductID", productID, "MaterialID", materialID), "Material");
                break;
            case 2:
                material = name(find("cardMaterials", "MaterialID", materialID, "typ", 1), "MaterialName");
                break;
            case 3:
                material = name(find("cardMaterials", "MaterialID", materialID, "typ", 2), "MaterialName");
                break;
            case 4:
                // The pocket's side, sent as text.
                size = fields.get("Sizetxt");
                break;
            case 5:
            case 12:
                int typ = product.get("ProductTypeID").getAsInt() == 5 ? 1 : 2;
                size = name(find("rollupSizes", "RollupSizeID", integer(fields.get("RollupSizeID")), "typ", typ), "RollupSizeName");
                material = name(find("rollupMaterials", "MaterialID", materialID, "typ", typ), "MaterialName");
                break;
            case 6:
                size = name(find("blockNoteSizes", "SizeID", integer(fields.get("SizeID"))), "SizeName");
                break;
        }
        StringBuilder desc = new StringBuilder(product.get("Title").getAsString());
        for (String part : Arrays.asList(size, material)) {
            if (part != null && !part.isEmpty() && !"null".equals(part))
                desc.append("<br />").append(part);
        }
        return desc.toString();
    }

    private JsonObject memberJson(Member member) {
        JsonObject answer = success();
        answer.addProperty("MemberID", member.MemberID);
        answer.addProperty("Name", member.Name);
        answer.addProperty("Mobile", member.Mobile);
        answer.addProperty("CoName", member.CoName);
        answer.addProperty("Credit", String.valueOf(member.Credit));
        answer.addProperty("Pic", member.Pic);
        return answer;
    }

    private JsonObject orderJson(Order order) {
        JsonObject row = new JsonObject();
        row.addProperty("OrderID", order.OrderID);
        row.addProperty("Quantity", order.Q);
        row.addProperty("StatusID", order.StatusID);
        row.addProperty("Status", status(order.StatusID));
        row.addProperty("OrderDate", order.OrderDate);
        row.addProperty("Total", String.valueOf(order.Cost));
        row.addProperty("PaidValue", String.valueOf(order.Credit));
        row.addProperty("Credit", String.valueOf(order.Credit));
        row.addProperty("Change", String.valueOf(order.Cost - order.Credit));
        row.addProperty("WillFinishedON", "");
        return row;
    }

    /** Finished once the order is finished or delivered (status 4 or 5), Received once delivered (5). */
    private JsonObject lineJson(Order order) {
        JsonObject row = new JsonObject();
        row.addProperty("OrderID", order.OrderID);
        row.addProperty("Q", order.Q);
        row.addProperty("Desc", order.Desc);
        row.addProperty("Price", String.valueOf(order.Price));
        row.addProperty("Total", String.valueOf(order.Cost));
        row.addProperty("Finished", order.StatusID == 4 || order.StatusID == 5 ? "True" : "False");
        row.addProperty("Received", order.StatusID == 5 ? "True" : "False");
        row.addProperty("WillFinishedON", "");
        return row;
    }

    private Member member(int memberID) {
        for (Member member : members) {
            if (member.MemberID == memberID)
                return member;
        }
        return null;
    }

    private Member memberByMobile(String mobile) {
        for (Member member : members) {
            if (member.Mobile.equals(mobile))
                return member;
        }
        return null;
    }

    /** The catalogue list an AllLists service answers with. */
    private static String listName(String service) {
        switch (service) {
            case "getAllRollupSizes": return "rollupSizes";
            case "getAllRollupMaterials": return "rollupMaterials";
            case "getAllCardMaterials": return "cardMaterials";
            case "getAllBlockNoteSizes": return "blockNoteSizes";
            case "getAllProducts": return "products";
            case "getAllBindings": return "bindings";
            case "getAllProductSizes": return "productSizes";
            case "getAllProductMaterials": return "productMaterials";
            case "getAllProductsWidth": return "productWidths";
            case "getAllProductImages": return "productImages";
            case "getAllCards": return "cards";
            case "getAllProductsHeight":
            case "getProductHeights": return "productHeights";
            default: return null;
        }
    }

    /** The rows of a catalogue list whose integer keys hold the values given (key, value, key, value...). */
    private JsonArray select(String list, Object... keysAndValues) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray(list)) {
            JsonObject row = element.getAsJsonObject();
            boolean matches = true;
            for (int i = 0; i < keysAndValues.length; i += 2) {
                JsonElement value = row.get((String) keysAndValues[i]);
                matches &= value != null && value.getAsInt() == (Integer) keysAndValues[i + 1];
            }
            if (matches)
                rows.add(row);
        }
        return rows;
    }

    private JsonObject find(String list, Object... keysAndValues) {
        JsonArray rows = select(list, keysAndValues);
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private static String name(JsonObject row, String key) {
        return row == null ? null : row.get(key).getAsString();
    }

    private String status(int statusID) {
        JsonElement word = catalogue.getAsJsonObject("statuses").get(String.valueOf(statusID));
        return word == null ? "" : word.getAsString();
    }

    private String text(String key) {
        return catalogue.getAsJsonObject("texts").get(key).getAsString();
    }

    private static JsonObject success() {
        return error("");
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer;
    }

    private JsonObject refusal(String textKey) {
        return error(text(textKey));
    }

    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static int integer(String value) {
        return (int) number(value);
    }

    private static double number(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A JSON body as text values, the way the multipart services receive the same fields. */
    private static Map<String, String> fields(JsonObject object) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet())
            fields.put(entry.getKey(), entry.getValue().isJsonNull() ? "null" : entry.getValue().getAsString());
        return fields;
    }

    private static JsonObject jsonBody(HttpExchange exchange, byte[] body) {
        try {
            return JsonParser.parseString(new String(body, charset(exchange))).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /** The charset the request's Content-Type names, UTF-8 when it names none. */
    private static Charset charset(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null) {
            for (String param : type.split(";")) {
                if (param.trim().toLowerCase().startsWith("charset="))
                    return Charset.forName(param.trim().substring(8).replace("\"", ""));
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** Name=value pairs of a query string or a form-urlencoded body. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (encoded == null || encoded.isEmpty())
            return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** Splits a multipart/form-data body at its boundary; text parts are read as UTF-8. */
    private static Multipart multipart(HttpExchange exchange, byte[] body) {
        Multipart form = new Multipart();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0)
            return form;
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next)
                break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                if (form.file == null) {
                    form.file = content;
                    form.fileName = fileName;
                }
            } else if (name != null) {
                form.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            position = next;
        }
        return form;
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:"))
                continue;
            for (String part : line.split(";")) {
                String trimmed = part.trim();
                if (trimmed.startsWith(param + "="))
                    return trimmed.substring(param.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j])
                    continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void json(HttpExchange exchange, JsonElement answer) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    private static void xml(HttpExchange exchange, String element) throws IOException {
        reply(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + element);
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Starts on 127.0.0.1 at the port given (default 8080) and prints the base address. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer server = start(port);
        System.out.println("Shop server stand-in at " + server.url());
    }
}
