/*
 * Replacement of the app's own server and of WeChat's OAuth endpoints, which can't be had here.
 * It serves every path the app calls on one origin: http on port 80 and https on port 443 of this machine;
 * stubs/hosts points the code's host names here (-Djdk.net.hosts.file). The https certificate is made at run
 * time with keytool and trusted by this JVM. All state is kept in memory and every answer is computed from it.
 * Payment is billing: it always answers unpaid, and nothing here makes a user VIP.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final String PASS = "stubserver";
    private static final Map<String, String> ENTITY = Map.of("car", "car", "mr", "master", "mtype", "multiType",
            "warn", "warn", "station", "station", "site", "site", "dimension", "dimension");
    private static final String[] TABLES = {"car", "master", "warn", "dimension", "multiType", "site", "station"};
    private static StubServer instance;

    /** Users by openid, as the app reads them (UserInfo JSON). */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Synced rows: openid -> table -> uuid -> row. */
    public final Map<String, Map<String, Map<String, JsonObject>>> data = new HashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final Map<String, byte[]> pictures = new HashMap<>();
    /** Pushed messages by uuid: the page /message/view/{uuid} shows. */
    public final Map<String, JsonObject> messages = new HashMap<>();
    /** Drivers sharing an account: owner openid -> driver openid -> share row. */
    public final Map<String, Map<String, JsonObject>> shares = new HashMap<>();
    /** SMS codes by phone, WeChat codes and tokens to openids. */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> wxCodes = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private int lastSid;
    /** While true, every request is dropped unanswered, as when the phone has no network. */
    public volatile boolean offline;
    private final Random random = new Random();
    private final Gson gson = new Gson();

    /** Starts the server once for this JVM and returns it. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            StubServer server = new StubServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", server::handle);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(server.sslContext()));
            https.createContext("/", server::handle);
            https.start();
            instance = server;
        }
        return instance;
    }

    /** A self-signed certificate for the code's host names, made now, and trusted by this JVM. */
    private SSLContext sslContext() throws Exception {
        File store = File.createTempFile("stubserver", ".p12");
        store.delete();
        String san = "dns:api.example,dns:sync.example,dns:carbuddy.example,dns:service.example,"
                + "dns:backend.example,dns:policy.example,dns:api.weixin.qq.com";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=stubserver",
                "-ext", "SAN=" + san, "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", PASS, "-keypass", PASS).inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return context;
    }

    /** WeChat's app side of a login: the user confirms, and WeChat hands the app a code for this account. */
    public synchronized String wechatAuthorize(String openid, String nickname) {
        JsonObject wx = new JsonObject();
        wx.addProperty("openid", openid);
        wx.addProperty("nickname", nickname);
        wx.addProperty("headimgurl", "");
        wxProfiles.put(openid, wx);
        // Codes are issued at once, with no WeChat app and no user taking part. Each one stays
        // valid until it is exchanged, with no time limit.
        String code = "code" + random.nextInt(1000000);
        wxCodes.put(code, openid);
        return code;
    }

    private final Map<String, JsonObject> wxProfiles = new HashMap<>();

    private void handle(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String[] p = path.substring(1).split("/");
            Object answer;
            synchronized (this) {
                answer = route(ex.getRequestMethod(), p, query, body, ex.getRequestHeaders().getFirst("Content-Type"));
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else if (answer instanceof Page) {
                send(ex, 200, "text/html; charset=utf-8", ((Page) answer).html.getBytes(StandardCharsets.UTF_8));
            } else {
                String text = answer instanceof String ? (String) answer : gson.toJson(answer);
                send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class Page {
        final String html;
        Page(String title, String text) {
            html = "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title
                    + "</h3><p>" + text + "</p></body></html>";
        }
    }

    private Object route(String method, String[] p, Map<String, String> q, byte[] body, String type) {
        String first = p[0];
        String text = new String(body, StandardCharsets.UTF_8);
        switch (first) {
            case "datasync":
                if (p[1].equals("add_feedback")) {
                    feedback.add(JsonParser.parseString(text).getAsJsonObject());
                    return res("success", "");
                }
                if (p[1].equals("down")) return down(p[2]);
                if (p[1].equals("put")) return put(p[2], JsonParser.parseString(text).getAsJsonObject());
                String table = ENTITY.get(p[1].substring(p[1].indexOf('_') + 1));
                if (table == null || p.length < 3) return null;
                JsonElement rows = JsonParser.parseString(text);
                for (JsonElement row : rows.isJsonArray() ? rows.getAsJsonArray() : single(rows)) {
                    upsert(p[2], table, row.getAsJsonObject());
                }
                return res("success", "");
            case "uploadPic":
                return upload(body, type);
            case "images":
                return pictures.get(p[p.length - 1]);
            case "getcode": {
                String code = String.valueOf(1000 + random.nextInt(9000));
                smsCodes.put(p[1], code);
                return code;
            }
            case "login":
                return res("success", gson.toJson(phoneUser(p[1])));
            case "user":
                return user(p, text);
            case "sns":
                return wechat(p[1], q);
            case "pay":
                // Billing stand-in: there is no payment here, every order answers unpaid.
                JsonObject order = new JsonObject();
                order.addProperty("return_code", "FAIL");
                order.addProperty("result_code", "FAIL");
                order.addProperty("return_msg", "unpaid");
                return order;
            case "message": {
                JsonObject m = messages.get(p[p.length - 1]);
                return m == null ? null : new Page(m.get("title").getAsString(), m.get("content").getAsString());
            }
            case "privacy.html":
                return new Page("服务协议", "本服务协议说明使用本应用的规则。");
            case "privacy1.html":
            case "privacy1":
                return new Page("隐私政策", "本应用只在本机保存您的记录，登录后与服务器同步。");
            default:
                return null;
        }
    }

    private Object user(String[] p, String text) {
        switch (p[1]) {
            case "newwxlogin": {
                JsonObject info = JsonParser.parseString(text).getAsJsonObject();
                String openid = info.get("openid").getAsString();
                JsonObject user = users.get(openid);
                if (user == null) {
                    user = newUser(openid);
                }
                for (String key : new String[]{"nickname", "headimgurl", "phone_brand", "phone_model",
                        "phone_os_version", "phone_imei", "jpushid"}) {
                    if (info.has(key)) user.add(key, info.get(key));
                }
                return res("success", gson.toJson(user));
            }
            case "getuserinfo": {
                JsonObject user = users.get(p[2]);
                return user == null ? new JsonObject() : user;
            }
            case "share":
            case "addshare":
            case "bindcar":
                return share(p);
            case "bindphone": {
                JsonObject user = users.get(p[2]);
                if (user == null) return res("error", "");
                user.addProperty("phone", p[3]);
                return res("success", gson.toJson(user));
            }
            default:
                return null;
        }
    }

    /** Drivers: user/share/{openid} lists them, user/addshare/{openid}/{sid} adds the user with that id,
     *  user/bindcar/{openid}/{driverOpenid}/{carUuid} binds a driver to a car. */
    private Object share(String[] p) {
        Map<String, JsonObject> mine = shares.computeIfAbsent(p[2], k -> new LinkedHashMap<>());
        if (p[1].equals("share")) {
            JsonArray list = new JsonArray();
            mine.values().forEach(list::add);
            return list;
        }
        JsonObject driver = null;
        for (JsonObject user : users.values()) {
            if (p[3].equals(user.get(p[1].equals("addshare") ? "sid" : "openid").getAsString())) driver = user;
        }
        if (driver == null || driver.get("openid").getAsString().equals(p[2])) return res("error", "");
        String openid = driver.get("openid").getAsString();
        if (p[1].equals("bindcar") && !mine.containsKey(openid)) return res("error", "");
        // A user added as a driver becomes a driver account (user_type 1).
        driver.addProperty("user_type", 1);
        JsonObject row = mine.computeIfAbsent(openid, k -> new JsonObject());
        row.addProperty("openid", p[2]);
        row.addProperty("s_openid", openid);
        row.add("nickname", driver.get("nickname"));
        row.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        row.addProperty("success", "1");
        if (p[1].equals("bindcar")) row.addProperty("car_id", p[4]);
        return res("success", "");
    }

    private JsonObject newUser(String openid) {
        JsonObject user = new JsonObject();
        user.addProperty("openid", openid);
        user.addProperty("sid", String.valueOf(++lastSid));
        user.addProperty("isvip", 0);
        user.addProperty("user_type", 0);
        user.addProperty("phone", "");
        users.put(openid, user);
        return user;
    }

    private JsonObject phoneUser(String phone) {
        for (JsonObject user : users.values()) {
            if (phone.equals(user.get("phone").getAsString())) return user;
        }
        JsonObject user = newUser("phone" + phone);
        user.addProperty("phone", phone);
        user.addProperty("nickname", phone);
        return user;
    }

    private Object wechat(String what, Map<String, String> q) {
        JsonObject answer = new JsonObject();
        if (what.equals("oauth2")) {
            // Every sns/oauth2/... path lands here and is treated as a code exchange, whatever
            // follows "oauth2". A refresh call sends refresh_token and no code, so it finds no
            // code and gets 40029 here, where WeChat would issue a new access token.
            String openid = wxCodes.remove(q.get("code"));
            if (openid == null) {
                answer.addProperty("errcode", 40029);
                answer.addProperty("errmsg", "invalid code");
                return answer;
            }
            String token = "token" + random.nextInt(1000000);
            wxTokens.put(token, openid);
            answer.addProperty("access_token", token);
            answer.addProperty("refresh_token", "refresh" + token);
            answer.addProperty("openid", openid);
            answer.addProperty("scope", "snsapi_userinfo");
            // The token never times out here: it stays in wxTokens for the life of the JVM,
            // whatever expires_in says. The refresh_token value is not stored anywhere.
            answer.addProperty("expires_in", 7200);
            return answer;
        }
        // Any sns path other than oauth2, such as userinfo or auth, is answered as a userinfo
        // request. The token must map to the same openid the query names, and a mismatch gives
        // only errcode 40001, with no errmsg.
        String openid = wxTokens.get(q.get("access_token"));
        if (openid == null || !openid.equals(q.get("openid"))) {
            answer.addProperty("errcode", 40001);
            return answer;
        }
        // The profile holds only openid, nickname and an empty headimgurl, as wechatAuthorize
        // stored them. WeChat's own userinfo answer also carries fields such as sex, city and
        // country, and the app gets none of them here.
        return wxProfiles.get(openid);
    }

    private JsonObject res(String type, String content) {
        JsonObject res = new JsonObject();
        res.addProperty("type", type);
        res.addProperty("content", content);
        return res;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private Map<String, JsonObject> table(String openid, String table) {
        return data.computeIfAbsent(openid, k -> new HashMap<>()).computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    /** Add and edit are both an upsert by uuid; ids are the device's own and are not kept. */
    private void upsert(String openid, String table, JsonObject row) {
        row.remove("id");
        row.remove("baseObjId");
        table(openid, table).put(row.get("uuid").getAsString(), row);
        if (row.get("sync_status").getAsInt() == 2) tombstone(openid, table, row.get("uuid").getAsString());
    }

    private void tombstone(String openid, String table, String uuid) {
        JsonObject row = table(openid, table).get(uuid);
        if (row == null) return;
        row.addProperty("sync_status", 2);
        row.addProperty("sync_datetime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        if (table.equals("master")) {
            // The app never sends line-item deletions: they go with their record.
            for (JsonObject item : table(openid, "multiType").values()) {
                if (uuid.equals(item.get("mr_uuid").getAsString())) tombstone(openid, "multiType", item.get("uuid").getAsString());
            }
        }
    }

    private JsonObject put(String openid, JsonObject all) {
        for (String table : TABLES) {
            if (all.has(table)) all.getAsJsonArray(table).forEach(r -> upsert(openid, table, r.getAsJsonObject()));
        }
        if (all.has("del")) {
            for (JsonElement e : all.getAsJsonArray("del")) {
                JsonObject del = e.getAsJsonObject();
                String table = ENTITY.get(del.get("type").getAsString());
                tombstone(openid, table, del.get("uuid").getAsString());
            }
        }
        return res("success", "");
    }

    private JsonObject down(String openid) {
        JsonObject all = new JsonObject();
        for (String table : TABLES) {
            JsonArray rows = new JsonArray();
            table(openid, table).values().forEach(rows::add);
            all.add(table, rows);
        }
        return all;
    }

    /** A multipart upload: the part "file" is kept under its file name. */
    private JsonObject upload(byte[] body, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String head = new String(body, StandardCharsets.ISO_8859_1);
        int part = head.indexOf("name=\"file\"");
        int nameAt = head.indexOf("filename=\"", part) + 10;
        String name = head.substring(nameAt, head.indexOf('"', nameAt));
        int start = head.indexOf("\r\n\r\n", part) + 4;
        int end = head.indexOf("\r\n" + boundary, start);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(body, start, end - start);
        pictures.put(name, out.toByteArray());
        return res("success", name);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
