/*
 * A plain stand-in for the game company's SDK server (sign-in and billing service) that the SDK's requests
 * talk to: HTTPS on this machine, POST with form parameters, JSON replies with succ and errorMsg. It keeps
 * its state in memory and computes every answer from what it is sent. Tests and the example start it.
 */
package sdkserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SdkServer {

    // What the game company configures. The defaults let a login go straight through.
    public int sdkStage = 1;             // sdk_version: 1 go on, 2 version refused (806), 3 move to the stage domain
    public int gameStage = 1;            // game_version: 1 go on, 2 update needed (803), 3 review on the stage domain
    public String gameUrl = "";          // store page for game stage 2 (empty: the SDK opens its own Play listing)
    public String gameData = "";         // game_data of the game_version reply
    public String sdkData = "{\"is_debug\":false,\"is_send_sdk_error\":false}"; // nested JSON string
    public int maintainStatus = 0;       // 0 none, 1 notice then go on, 2 stop (802)
    public String maintainTitle = "Maintenance", maintainContent = "The servers are being maintained.";
    public int announceShow = 0;         // 0 none, 1 show
    public String announceTitle = "News", announceContent = "Welcome back!";
    public int termsKey = 0;             // policies type 1; is_change when the client's stored key is older
    public String termsTitle = "Terms of Service", termsContent = "Play fair.";
    public int privacyKey = 0;           // policies type 2
    public String privacyTitle = "Privacy Policy", privacyContent = "We keep your account data.";
    public int trackLog = 0;             // sdk_user_config: 0 no upload, 1..3 upload stored logs to sdk_error
    public String whereClause = "";
    public final List<Product> products = new ArrayList<>(List.of(new Product("gem_100", "0.99", "100")));
    public final List<Product> subProducts = new ArrayList<>(List.of(new Product("vip_month", "4.99", "0")));

    // What it has stored, for whoever started it to read.
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();  // by uid
    public final Map<String, Order> orders = new ConcurrentHashMap<>();      // by sequence id
    public final List<Map<String, String>> sdkErrors = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> resetKeys = new ConcurrentHashMap<>();  // by email, as if mailed
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>()); // endpoint names in order

    public static class Product {
        public String product_id, price, gold;
        public Product(String productId, String price, String gold) {
            this.product_id = productId; this.price = price; this.gold = gold;
        }
    }

    public static class Account {
        public String uid, token, email, passwd, facebookId, googleId;
        public int type;                                              // made by: 1 guest, 2 email, 3 Facebook, 4 Google
        public final String[] ids = new String[5], signs = new String[5]; // by login type: fast_id, email_id, fb_id, gl_id
    }

    public static class Order {
        public String id, status;                                     // open, paid, finished, dropped
        public boolean sub;
        public final Map<String, String> params = new LinkedHashMap<>(); // every parameter sent about it
    }

    private static final String[] ID_KEYS = {"", "fast_id", "email_id", "fb_id", "gl_id"};
    private static final String PASS = "standin";
    private final AtomicInteger nextUid = new AtomicInteger(100001), nextOrder = new AtomicInteger(1);
    private final Map<String, String> links = new ConcurrentHashMap<>(); // "type:id", "email:x", "facebook:x", "google:x" -> uid
    private final Gson gson = new Gson();
    private final File keystore;
    private final HttpsServer server;

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** Starts at once on 127.0.0.1 with the given port, or a free one for 0. */
    public SdkServer(int port) throws Exception {
        File dir = Files.createTempDirectory("sdkserver").toFile();
        keystore = new File(dir, "localhost.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
                "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
        String out = new String(keytool.getInputStream().readAllBytes());
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool: " + out);
        keystore.deleteOnExit();
        dir.deleteOnExit();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(loadKeystore(), PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/app/v2/", this::handle);
        server.start();
    }

    public int getPort() { return server.getAddress().getPort(); }
    /** The address the SDK is pointed at: RequestPackage.setSsBaseUrl("https://" + getDomain()). */
    public String getDomain() { return "localhost:" + getPort(); }
    /** The stage (review) domain: the same server, reached by its IP address. */
    public String getStageDomain() { return "127.0.0.1:" + getPort(); }
    public void stop() { server.stop(0); }

    /** A client context that trusts this server's certificate: HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory()). */
    public SSLContext clientSslContext() throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("localhost", loadKeystore().getCertificate("localhost"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }

    private KeyStore loadKeystore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, PASS.toCharArray()); }
        return ks;
    }

    private void handle(HttpExchange exchange) {
        long start = System.nanoTime();
        String name = exchange.getRequestURI().getPath().substring("/app/v2/".length());
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> p = parse(query == null ? body : query + "&" + body);
            boolean stage = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).startsWith("127.0.0.1");
            calls.add(name);
            reply.put("succ", 1);
            reply.put("errorMsg", "");
            synchronized (this) { answer(name, p, stage, reply); }
        } catch (Fail f) {
            reply.put("succ", f.code);
            reply.put("errorMsg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("succ", 0);
            reply.put("errorMsg", String.valueOf(e));
        }
        reply.put("runtime", (System.nanoTime() - start) / 1e9);
        System.out.println("[SdkServer] " + name + " -> succ " + reply.get("succ") + " " + reply.get("errorMsg"));
        try {
            byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.get("succ").equals(404) ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private void answer(String name, Map<String, String> p, boolean stage, Map<String, Object> r) {
        switch (name) {
            case "sdk_version": {
                int s = stage ? 1 : sdkStage; // the stage server serves the version under review
                r.put("stage", s);
                need(p, "sdk_version");
                r.put("sdk_domain", stage ? getStageDomain() : getDomain());
                r.put("sdk_stage_domain", getStageDomain());
                r.put("sdk_data", sdkData);
                break;
            }
            case "sdk_maintain_check":
                r.put("maintain_status", maintainStatus);
                r.put("maintain_title", maintainTitle);
                r.put("maintain_content", maintainContent);
                r.put("maintain_lang", p.get("lang"));
                break;
            case "sdk_announce_check":
                r.put("announce_show", announceShow);
                r.put("announce_title", announceTitle);
                r.put("announce_content", announceContent);
                r.put("announce_lang", p.get("lang"));
                break;
            case "game_version":
                r.put("stage", stage ? 1 : gameStage);
                r.put("game_url", gameUrl);
                r.put("game_data", gameData);
                break;
            case "sdk_policies_check": {
                boolean terms = !need(p, "policies_type").equals("2");
                int key = terms ? termsKey : privacyKey;
                r.put("policies_is_change", Integer.parseInt(need(p, "policies_key")) < key ? 1 : 0);
                r.put("policies_type", terms ? "1" : "2");
                r.put("policies_name", terms ? "terms" : "privacy");
                r.put("policies_key", key);
                r.put("policies_version", String.valueOf(key));
                r.put("policies_lang", p.get("lang"));
                r.put("policies_title", terms ? termsTitle : privacyTitle);
                r.put("policies_content", terms ? termsContent : privacyContent);
                break;
            }
            case "sdk_user_config":
                account(need(p, "uid"));
                r.put("track_log", trackLog);
                r.put("where_clause", whereClause);
                break;
            case "sdk_error":
                account(need(p, "uid"));
                sdkErrors.add(p);
                break;
            case "user_bind_check": {
                Account a = account(need(p, "uid"));
                List<Integer> bound = new ArrayList<>();
                for (int t = 2; t <= 4; t++) if (t != a.type && a.ids[t] != null) bound.add(t);
                r.put("bind_status", bound.isEmpty() ? 0 : 1);
                r.put("bind_uid_name", bound);
                break;
            }
            case "fast_reg": {
                need(p, "key"); // the native library's digest of the device fields
                Account a = create(1, null);
                r.put("result_game", p.get("game"));
                login(a, 1, r);
                break;
            }
            case "fast_login": login(checkSign(1, need(p, "fast_id"), need(p, "sign")), 1, r); break;
            case "email_play": login(checkSign(2, need(p, "email_id"), need(p, "sign")), 2, r); break;
            case "fb_play": login(checkSign(3, need(p, "fb_id"), need(p, "fb_sign")), 3, r); break;
            case "google_play": login(checkSign(4, need(p, "gl_id"), need(p, "gl_sign")), 4, r); break;
            case "email_reg": {
                String email = email(p);
                need(p, "passwd");
                if (links.containsKey("email:" + email)) throw new Fail(10004, "email already registered");
                Account a = create(2, "email:" + email);
                a.email = email;
                a.passwd = p.get("passwd");
                login(a, 2, r);
                break;
            }
            case "email_login": {
                Account a = byLink("email:" + email(p), 10007, "email not registered");
                if (!a.passwd.equals(need(p, "passwd"))) throw new Fail(10003, "wrong password");
                login(a, 2, r);
                break;
            }
            case "email_bind": {
                String email = email(p);
                if (links.containsKey("email:" + email)) throw new Fail(10004, "email already registered");
                Account a = guest(need(p, "fast_id"), need(p, "sign"));
                if (a.email != null) throw new Fail(10004, "account already has an email");
                need(p, "passwd");
                attach(a, 2, "email:" + email);
                a.email = email;
                a.passwd = p.get("passwd");
                login(a, 2, r);
                break;
            }
            case "email_forget": {
                String email = email(p);
                byLink("email:" + email, 10007, "email not registered");
                String key = String.valueOf(100000 + (int) (Math.random() * 900000));
                resetKeys.put(email, key);
                System.out.println("[SdkServer] mail to " + email + ": your password reset key is " + key);
                break;
            }
            case "email_passwd_update": {
                Account a = byLink("email:" + email(p), 10007, "email not registered");
                if (!a.passwd.equals(need(p, "old_passwd"))) throw new Fail(10003, "wrong password");
                a.passwd = need(p, "new_passwd");
                break;
            }
            case "email_reset": {
                String email = email(p);
                Account a = byLink("email:" + email, 10007, "email not registered");
                if (!need(p, "reset_key").equals(resetKeys.get(email))) throw new Fail(10008, "reset key does not match");
                if (!need(p, "new_passwd").equals(need(p, "confirm_passwd"))) throw new Fail(10009, "passwords differ");
                a.passwd = p.get("new_passwd");
                resetKeys.remove(email);
                break;
            }
            case "fb_login": login(byLink("facebook:" + need(p, "facebook_id"), 50101, "facebook account not registered"), 3, r); break;
            case "google_login": login(byLink("google:" + need(p, "google_id"), 50511, "google account not registered"), 4, r); break;
            case "fb_reg": case "google_reg": {
                int type = name.startsWith("fb") ? 3 : 4;
                String link = (type == 3 ? "facebook:" + need(p, "facebook_id") : "google:" + need(p, "google_id"));
                if (links.containsKey(link)) throw new Fail(10004, "account already registered");
                Account a = create(type, link);
                provider(a, type, p);
                login(a, type, r);
                break;
            }
            case "fb_bind": case "google_bind": {
                int type = name.startsWith("fb") ? 3 : 4;
                String link = (type == 3 ? "facebook:" + need(p, "facebook_id") : "google:" + need(p, "google_id"));
                if (links.containsKey(link)) throw new Fail(10004, "account already registered");
                Account a = guest(need(p, "fast_id"), need(p, "fast_sign"));
                if (a.ids[type] != null) throw new Fail(10004, "account already bound");
                attach(a, type, link);
                provider(a, type, p);
                login(a, type, r);
                break;
            }
            case "productid": r.put("data", products); break;
            case "productid_sub": r.put("data", subProducts); break;
            case "payment_request": case "payment_sub_request": {
                boolean sub = name.contains("sub");
                account(need(p, "uid"));
                String productId = need(p, "product_id");
                if ((sub ? subProducts : products).stream().noneMatch(x -> x.product_id.equals(productId)))
                    throw new Fail(10010, "unknown product " + productId);
                Order o = new Order();
                o.id = String.valueOf(nextOrder.getAndIncrement() + 900000);
                o.sub = sub;
                o.status = "open";
                o.params.putAll(p);
                orders.put(o.id, o);
                r.put("id", o.id);
                break;
            }
            case "payment_android_order": case "payment_sub_android_order": {
                Order o = order(need(p, "sequence_id"), name.contains("sub"), "open");
                if (!need(p, "uid").equals(o.params.get("uid"))) throw new Fail(10012, "order belongs to another uid");
                need(p, "iab_order_id");
                o.params.putAll(p);
                o.status = "paid";
                r.put("id", o.id);
                break;
            }
            case "payment_finish": case "payment_sub_finish": {
                Order o = order(need(p, "sequence_id"), name.contains("sub"), "paid");
                o.status = "finished";
                r.put("id", o.id);
                break;
            }
            case "payment_android_drop_order": case "payment_sub_android_drop_order": {
                boolean sub = name.contains("sub");
                String iabOrderId = need(p, "iab_order_id");
                need(p, "purchaseToken");
                need(p, "product_id");
                Order o = orders.values().stream().filter(x -> x.sub == sub && iabOrderId.equals(x.params.get("iab_order_id")))
                        .findFirst().orElse(null);
                if (o == null) { // an owned purchase the server has not seen yet
                    o = new Order();
                    o.id = String.valueOf(nextOrder.getAndIncrement() + 900000);
                    o.sub = sub;
                    orders.put(o.id, o);
                }
                o.params.putAll(p);
                o.status = "dropped";
                break;
            }
            default:
                throw new Fail(404, "no such endpoint " + name);
        }
    }

    private Account create(int type, String link) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid.getAndIncrement());
        a.type = type;
        accounts.put(a.uid, a);
        attach(a, type, link);
        return a;
    }

    private void attach(Account a, int type, String link) {
        a.ids[type] = ID_KEYS[type].substring(0, 2) + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        a.signs[type] = UUID.randomUUID().toString().replace("-", "");
        links.put(type + ":" + a.ids[type], a.uid);
        if (link != null) links.put(link, a.uid);
    }

    private void login(Account a, int type, Map<String, Object> r) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        r.put(ID_KEYS[type], a.ids[type]);
        r.put("uid", a.uid);
        r.put("uid_token", a.token);
        r.put("sign", a.signs[type]);
    }

    private void provider(Account a, int type, Map<String, String> p) {
        if (type == 3) a.facebookId = p.get("facebook_id"); else a.googleId = p.get("google_id");
        if (a.email == null && !"null".equals(p.get("email"))) a.email = p.get("email");
    }

    private Account checkSign(int type, String id, String sign) {
        Account a = byLink(type + ":" + id, 10002, ID_KEYS[type] + " or sign does not match");
        if (!sign.equals(a.signs[type])) throw new Fail(10002, ID_KEYS[type] + " or sign does not match");
        return a;
    }

    private Account guest(String fastId, String sign) { return checkSign(1, fastId, sign); }

    private Account byLink(String link, int code, String message) {
        String uid = links.get(link);
        if (uid == null) throw new Fail(code, message);
        return accounts.get(uid);
    }

    private Account account(String uid) {
        Account a = accounts.get(uid);
        if (a == null) throw new Fail(10011, "unknown uid " + uid);
        return a;
    }

    private Order order(String id, boolean sub, String status) {
        Order o = orders.get(id);
        if (o == null || o.sub != sub) throw new Fail(10013, "unknown order " + id);
        if (!o.status.equals(status)) throw new Fail(10014, "order " + id + " is " + o.status);
        return o;
    }

    private static String email(Map<String, String> p) {
        String email = need(p, "email").trim().toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(10001, "invalid email");
        return email;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty() || v.equals("null")) throw new Fail(10001, "missing " + key);
        return v;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    /** Runs it alone: java sdkserver.SdkServer [port]. */
    public static void main(String[] args) throws Exception {
        SdkServer s = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("SDK server stand-in on https://" + s.getDomain());
    }
}
