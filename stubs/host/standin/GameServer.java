// Stand-in for the game server (not rebuilt): a small in-memory server on 127.0.0.1 that answers every
// endpoint the SDK calls with the fields the SDK reads. It decodes the SDK's "ts"/"d" request encoding
// (AES/CBC/PKCS5Padding, key MD5(game sign key + ts), IV MD5(ts), Base64), keeps users, their bindings
// and orders, and records and prints every request it receives. The setting
// -Dserver.update=optional|force <url> makes it announce a new version of the game.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {
    /** One request as the server understood it. */
    public static class Received {
        public final String path;
        public final JsonObject body;

        Received(String path, JsonObject body) {
            this.path = path;
            this.body = body;
        }
    }

    static class User {
        final String userId;
        final Map<String, String> bindings = new LinkedHashMap<>();
        String token;
        int loginDays;

        User(String userId) {
            this.userId = userId;
        }
    }

    static class Order {
        String orderId;
        String userId;
        String itemId;
        String payCode;
        String channelOrderId = "";
        String receipt = "";
        boolean paid;
    }

    private final String signKey;
    private final HttpServer server;
    private final String base;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> accounts = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** The game's items: item_id -> {item_name, product_type, money in cents, currency, pay channels} */
    static final Map<String, String[]> CATALOG = new LinkedHashMap<>();

    static {
        CATALOG.put("com.coolplay.zizouqi.gem60", new String[]{"60 Gems", "inapp", "99", "USD", "google"});
        CATALOG.put("com.coolplay.zizouqi.gem300", new String[]{"300 Gems", "inapp", "499", "USD", "google,huawei,web"});
        CATALOG.put("com.coolplay.zizouqi.vip", new String[]{"VIP month", "subscription", "999", "USD", "google"});
    }

    private JsonObject update = new JsonObject();
    private int nextUser = 10001;
    private int nextOrder = 1;

    public GameServer(String signKey, int port) throws IOException {
        this.signKey = signKey;
        this.base = "http://127.0.0.1:" + port + "/";
        String update = System.getProperty("server.update");
        if (update != null) {
            String[] setting = update.split(" ", 2);
            announceUpdate("force".equals(setting[0]), setting.length > 1 ? setting[1] : "", "New version",
                    "A new version of the game is out.");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the server has received on this path, oldest first. */
    public synchronized List<JsonObject> received(String path) {
        List<JsonObject> bodies = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                bodies.add(r.body);
            }
        }
        return bodies;
    }

    /** Makes sdk/update announce a new version. */
    public synchronized void announceUpdate(boolean force, String url, String title, String content) {
        update = new JsonObject();
        update.addProperty("is_force", force ? 1 : 0);
        update.addProperty("url", url);
        update.addProperty("title", title);
        update.addProperty("content", content);
    }

    /** The player pays a web order on the payment page. */
    public synchronized void payWebOrder(String orderId) {
        Order order = orders.get(orderId);
        if (order != null) {
            order.paid = true;
            order.channelOrderId = "WEB" + orderId;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        if (path.startsWith("icon/")) {
            System.out.println("server: " + path);
            // the pay channels' icons: placeholder art beside this file
            File icon = new File("stubs/host/standin", path);
            if (icon.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
            } else {
                send(exchange, 404, "text/plain", "no icon".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String method = exchange.getRequestMethod();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] raw = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if ("POST".equals(method) && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(new String(raw, StandardCharsets.UTF_8)));
        }
        try {
            JsonObject request;
            if (params.containsKey("d")) {
                request = JsonParser.parseString(decrypt(params.get("d"), params.get("ts"))).getAsJsonObject();
            } else if (contentType.startsWith("application/json")) {
                request = new JsonObject();
                request.add("data", JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)));
                request.addProperty("eventName", params.get("eventName"));
            } else {
                request = new JsonObject();
                for (Map.Entry<String, String> p : params.entrySet()) {
                    request.addProperty(p.getKey(), p.getValue());
                }
            }
            synchronized (this) {
                System.out.println("server: " + path + " " + request);
                received.add(new Received(path, request));
                Object answer = answer(path, request);
                if (answer instanceof String) {
                    send(exchange, 200, "text/html; charset=utf-8", (String) answer);
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString());
                }
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", "bad request: " + e);
        }
    }

    private Object answer(String path, JsonObject request) {
        JsonObject data = request.has("data") && request.get("data").isJsonObject()
                ? request.getAsJsonObject("data") : new JsonObject();
        switch (path) {
            case "sdk/init":
                return ok(init());
            case "sdk/update":
                return ok(update.deepCopy());
            case "user/login":
                return login(data);
            case "user/info":
                return userInfo(str(data, "user_id"));
            case "user/bind":
                return bind(data);
            case "user/unbind":
                return unbind(data);
            case "user/del":
                return users.remove(str(data, "user_id")) == null ? fail("no such user") : ok(new JsonObject());
            case "user/friends":
                return friends(data);
            case "pay/init":
                return payInit(str(data, "item_id"));
            case "pay/order":
                return payOrder(request, data);
            case "pay/check":
                return payCheck(orders.get(str(data, "order_id")));
            case "pay/check/channel_order/google":
                return payCheck(byReceipt(str(data, "receipts")));
            case "notify/sync/google":
                return notifyStore(orders.get(str(data, "order_id")), str(data, "receipts"), str(data, "channel_order_id"));
            case "notify/sync/huawei":
                return notifyStore(orders.get(str(data, "order_id")), str(data, "purchaseToken"), str(data, "purchaseToken"));
            case "report/pay/log/repeat":
                return repeatLog(orders.get(str(data, "order_id")));
            case "pay/get_item_list":
                return itemList();
            case "api/cms/config":
                return surveyConfig(data);
            case "faq/index":
            case "faq/faqs":
                return page("Help", "Questions and answers for player " + str(data, "user_id") + ".");
            case "protocol":
                return page("User agreement", "The terms of the game.");
            case "privacy":
                return page("Privacy policy", "What the game keeps about you.");
            case "survey":
                return page("Survey", "How do you like the game?");
            case "pay/web":
                return page("Payment", "Order " + str(request, "order_id") + ": <a href=\"" + base
                        + "pay/web/confirm?order_id=" + str(request, "order_id") + "\">Pay</a>");
            case "pay/web/confirm":
                payWebOrder(str(request, "order_id"));
                return page("Payment", "Paid.");
            default:
                // role/*, event/*, pay/cancel, pay/fail and /api/report are only recorded
                return ok(new JsonObject());
        }
    }

    private JsonObject init() {
        JsonObject data = new JsonObject();
        data.addProperty("apiUrl", base);
        JsonObject xDays = new JsonObject();
        xDays.addProperty("2", "login_2_days");
        JsonObject appsflyer = new JsonObject();
        appsflyer.add("event_x_days_login", xDays);
        JsonObject facebook = new JsonObject();
        facebook.addProperty("fb_mobile_purchase", "fb_mobile_purchase");
        JsonObject ext = new JsonObject();
        ext.add("appsflyer", appsflyer);
        ext.add("facebook", facebook);
        data.add("ext_config", ext);
        data.addProperty("faqs_status", true);
        data.addProperty("package_auditing_status", false);
        data.addProperty("protocol", base + "protocol");
        data.addProperty("privacy", base + "privacy");
        return data;
    }

    private JsonObject login(JsonObject data) {
        String type = str(data, "login_type");
        JsonObject params = data.has("login_params") ? data.getAsJsonObject("login_params") : new JsonObject();
        User user;
        boolean registered = false;
        if ("token".equals(type)) {
            user = users.get(str(params, "user_id"));
            if (user == null || user.token == null || !user.token.equals(str(params, "token"))) {
                return fail("login expired, please log in again");
            }
        } else {
            String openId = str(params, "login_id");
            if (openId.isEmpty()) {
                return fail("no account given");
            }
            String userId = accounts.get(type + ":" + openId);
            user = userId == null ? null : users.get(userId);
            if (user == null) {
                user = new User(String.valueOf(nextUser++));
                users.put(user.userId, user);
                accounts.put(type + ":" + openId, user.userId);
                if (!"guest".equals(type)) {
                    user.bindings.put(type, openId);
                }
                registered = true;
            }
        }
        user.loginDays++;
        user.token = UUID.randomUUID().toString().replace("-", "");
        JsonObject u = new JsonObject();
        u.addProperty("user_id", user.userId);
        u.addProperty("is_reg", registered ? 1 : 0);
        u.addProperty("total_login_days", user.loginDays);
        u.add("user_bind", bindList(user));
        JsonObject uid = new JsonObject();
        uid.addProperty("uid", user.userId);
        uid.addProperty("login_type", type);
        JsonArray bindStatus = new JsonArray();
        for (String bound : user.bindings.keySet()) {
            bindStatus.add(bound);
        }
        JsonObject callback = new JsonObject();
        callback.add("user", uid);
        callback.addProperty("login_token", user.token);
        callback.add("bindStatus", bindStatus);
        JsonObject result = new JsonObject();
        result.add("user", u);
        result.addProperty("login_token", user.token);
        result.add("callback", callback);
        return ok(result);
    }

    private JsonObject userInfo(String userId) {
        User user = users.get(userId);
        if (user == null) {
            return fail("no such user");
        }
        JsonObject result = new JsonObject();
        result.addProperty("user_id", user.userId);
        result.add("user_bind", bindList(user));
        return ok(result);
    }

    private JsonObject bind(JsonObject data) {
        User user = users.get(str(data, "user_id"));
        String type = str(data, "login_type");
        String openId = str(data, "user_code");
        if (user == null || openId.isEmpty()) {
            return fail("bind failed");
        }
        String owner = accounts.get(type + ":" + openId);
        if (owner != null && !owner.equals(user.userId)) {
            return fail("this account is already bound to another user");
        }
        if (user.bindings.containsKey(type)) {
            return fail("this user already has a " + type + " account");
        }
        user.bindings.put(type, openId);
        accounts.put(type + ":" + openId, user.userId);
        return userInfo(user.userId);
    }

    private JsonObject unbind(JsonObject data) {
        User user = users.get(str(data, "user_id"));
        String type = str(data, "login_type");
        if (user == null || !str(data, "user_code").equals(user.bindings.get(type))) {
            return fail("this account is not bound");
        }
        accounts.remove(type + ":" + user.bindings.remove(type));
        return userInfo(user.userId);
    }

    private JsonObject friends(JsonObject data) {
        String type = str(data, "login_type");
        JsonObject list = new JsonObject();
        JsonArray openIds = data.has("open_ids") ? data.getAsJsonArray("open_ids") : new JsonArray();
        for (JsonElement openId : openIds) {
            String userId = accounts.get(type + ":" + openId.getAsString());
            if (userId != null) {
                list.addProperty(openId.getAsString(), userId);
            }
        }
        JsonObject result = new JsonObject();
        result.add("friends_list", list);
        return ok(result);
    }

    private JsonObject payInit(String itemId) {
        String[] item = CATALOG.get(itemId);
        if (item == null) {
            return fail("no such item: " + itemId);
        }
        JsonObject payItem = new JsonObject();
        payItem.addProperty("item_id", itemId);
        payItem.addProperty("item_name", item[0]);
        payItem.addProperty("product_type", item[1]);
        payItem.addProperty("product_id", itemId);
        payItem.addProperty("money", Integer.parseInt(item[2]));
        payItem.addProperty("currency", item[3]);
        JsonArray channels = new JsonArray();
        JsonObject detail = new JsonObject();
        for (String channel : item[4].split(",")) {
            channels.add(channel);
            JsonObject d = new JsonObject();
            d.addProperty("icon", base + "icon/" + channel + ".png");
            d.addProperty("name", channel.substring(0, 1).toUpperCase() + channel.substring(1));
            detail.add(channel, d);
        }
        JsonObject result = new JsonObject();
        result.add("pay_item", payItem);
        result.add("pay_channel", channels);
        result.add("detail", detail);
        return ok(result);
    }

    private JsonObject payOrder(JsonObject request, JsonObject data) {
        String itemId = str(data, "item_id").isEmpty() ? str(data, "product_id") : str(data, "item_id");
        String[] item = CATALOG.get(itemId);
        if (item == null) {
            return fail("no such item: " + itemId);
        }
        Order order = new Order();
        order.orderId = String.format("ZZQ%06d", nextOrder++);
        order.userId = request.has("user") ? str(request.getAsJsonObject("user"), "user_id") : "";
        order.itemId = itemId;
        order.payCode = str(data, "pay_code");
        orders.put(order.orderId, order);
        JsonObject o = new JsonObject();
        o.addProperty("order_id", order.orderId);
        o.addProperty("product_id", itemId);
        o.addProperty("money", item[2]);
        o.addProperty("item_name", item[0]);
        o.addProperty("item_id", itemId);
        o.addProperty("currency", item[3]);
        o.addProperty("pay_code", order.payCode);
        JsonObject channelReturn = new JsonObject();
        boolean web = !"google".equals(order.payCode) && !"huawei".equals(order.payCode);
        channelReturn.addProperty("url", web ? base + "pay/web?order_id=" + order.orderId : "");
        channelReturn.addProperty("pay_report", "1");
        channelReturn.addProperty("notify_report", "1");
        channelReturn.addProperty("developerPayload", order.orderId + "." + str(data, "cp_order_id"));
        channelReturn.addProperty("out", 0);
        JsonObject result = new JsonObject();
        result.add("order", o);
        result.add("channel_return", channelReturn);
        return ok(result);
    }

    private JsonObject payCheck(Order order) {
        if (order == null) {
            return fail("no such order");
        }
        JsonObject o = new JsonObject();
        o.addProperty("order_id", order.orderId);
        o.addProperty("item_id", order.itemId);
        o.addProperty("item_name", CATALOG.get(order.itemId)[0]);
        o.addProperty("channel_order_id", order.channelOrderId);
        JsonObject result = new JsonObject();
        result.addProperty("is_pay", order.paid ? 1 : 0);
        result.add("order", o);
        return ok(result);
    }

    /** The store's receipt for the order: the server accepts it once, for an unpaid order. */
    private JsonObject notifyStore(Order order, String receipt, String channelOrderId) {
        if (order == null || receipt.isEmpty()) {
            return fail("no such order");
        }
        if (order.paid && !receipt.equals(order.receipt)) {
            return fail("order already paid");
        }
        order.paid = true;
        order.receipt = receipt;
        order.channelOrderId = channelOrderId;
        return ok(new JsonObject());
    }

    private JsonObject repeatLog(Order order) {
        JsonObject result = new JsonObject();
        JsonArray fb = new JsonArray();
        if (order != null && order.paid) {
            String[] item = CATALOG.get(order.itemId);
            JsonObject event = new JsonObject();
            event.addProperty("event_name", "fb_mobile_purchase");
            event.addProperty("fb_price", Integer.parseInt(item[2]) / 100.0);
            event.addProperty("fb_currency", item[3]);
            event.addProperty("fb_content", order.itemId);
            fb.add(event);
        }
        result.add("fb", fb);
        return ok(result);
    }

    private JsonObject itemList() {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, String[]> item : CATALOG.entrySet()) {
            JsonObject i = new JsonObject();
            i.addProperty("item_id", item.getKey());
            result.add(item.getValue()[0], i);
        }
        return ok(result);
    }

    private JsonObject surveyConfig(JsonObject data) {
        JsonObject result = new JsonObject();
        String language = str(data, "language");
        result.addProperty("survey_id", "satisfaction");
        result.addProperty("language", language);
        try {
            result.addProperty("url", base + "survey?lang=" + URLEncoder.encode(language, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ok(result);
    }

    private Order byReceipt(String receipt) {
        for (Order order : orders.values()) {
            if (order.receipt.equals(receipt)) {
                return order;
            }
        }
        return null;
    }

    private static JsonArray bindList(User user) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> binding : user.bindings.entrySet()) {
            JsonObject b = new JsonObject();
            b.addProperty("login_type", binding.getKey());
            b.addProperty("open_id", binding.getValue());
            list.add(b);
        }
        return list;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.addProperty("msg", "success");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("msg", msg);
        answer.addProperty("data", "");
        return answer;
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body
                + "</p><button onclick=\"custom.closeWebviewPage()\">Close</button></body></html>";
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private String decrypt(String d, String ts) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(signKey + ts), "AES"), new IvParameterSpec(md5(ts)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(d)), StandardCharsets.UTF_8);
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
