package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's backend server (com.cyvetec.iloyalty.api.* and VersionApi): an HTTP
 * server on 127.0.0.1 under /iloyalty_revamp_cn/ that keeps members, points, messages, coupons,
 * addresses and orders in memory and reads content (shops, products, promotions, store items and
 * payment rates) from the content databases it also serves to the app. Under pages/ it also serves
 * the web pages the online store opens (a delivery partner's pickup stores and a payment gateway),
 * the issued e-invoices and the enquiry page that Contact us opens.
 *
 * Replies carry the envelope keys status, errMsgZh, errMsgSc and errMsgEn (status 0 = ok, -2 =
 * unknown member or ended session) next to the keys of the pojo class the app parses.
 */
public final class BackendServer {
    public static final String CONTEXT = "/iloyalty_revamp_cn/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private static final Set<String> SERVED_FILES = Set.of("SERVER_DB.db", "SERVER_QRCODE_DB.db");

    /** Keys of a route's answer that make it a web page (its HTML), a redirect (its target) or a PDF (its bytes). */
    static final String PAGE = "page";
    static final String REDIRECT = "redirect";
    static final String PDF = "pdf";

    interface Route {
        Map<String, Object> handle(Req r);
    }

    /** A reply with a non-zero status; extra carries pojo keys the app still reads (validate.do). */
    static final class Fail extends RuntimeException {
        final Map<String, Object> body = new LinkedHashMap<>();

        Fail(int status, String en, String tc, String sc) {
            super(en);
            body.put("status", status);
            body.put("errMsgZh", tc);
            body.put("errMsgSc", sc);
            body.put("errMsgEn", en);
        }

        Fail with(String key, Object value) {
            body.put(key, value);
            return this;
        }
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    final ContentDb db;
    final Random random = new Random();

    // state, guarded by this
    final Map<String, Member> members = new LinkedHashMap<>();
    /** Card codes that are valid and not yet registered (validate.do status 2). */
    final Set<String> freeCards = new LinkedHashSet<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Integer> stock = new HashMap<>();
    final Set<String> storeVersions = new HashSet<>(Set.of("2.2.2"));
    final Map<String, Integer> downloads = new HashMap<>();
    /** Endpoints (e.g. "api/member/memberPersonContent.do") that answer 503, as a server in trouble does. */
    final Set<String> failing = new HashSet<>();
    String lastSmsCode;
    String lastResetPassword;
    int uploadedLogRows;
    private String issue = "1";
    private String version = "1";
    private String qrIssue = "1";
    private String qrVersion = "1";
    private String androidVersion = "2.2.2";
    private String androidLink;
    private int socketPort;
    private int counter = 1000;
    boolean verbose;

    private BackendServer(int port, File dbDir) throws IOException {
        db = new ContentDb(dbDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(CONTEXT, this::serve);
        new MemberRoutes(this).register(routes);
        new StoreRoutes(this).register(routes);
        androidLink = url() + "download/android";
        Seeds.seed(this);
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with the content DB files in dbDir. */
    public static BackendServer start(int port, File dbDir) throws IOException {
        BackendServer s = new BackendServer(port, dbDir);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // ---- test-facing state ----

    /** A member by member id or e-mail, or null. */
    public synchronized Member member(String idOrEmail) {
        Member m = members.get(idOrEmail);
        if (m != null) return m;
        for (Member x : members.values()) {
            if (x.email.equalsIgnoreCase(idOrEmail)) return x;
        }
        return null;
    }

    /** Ends the member's session: the member's calls answer -2 until the next login. */
    public synchronized void expireSession(String memberId) {
        members.get(memberId).sessionActive = false;
    }

    /** The last SMS code sent by sendSMSVerify.do. */
    public synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    /** The SMS code last sent to this mobile (as the app sent it, e.g. "CN_13800138000"). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The temporary password that the last resetPassword.do set. */
    public synchronized String lastResetPassword() {
        return lastResetPassword;
    }

    /** Card codes that are valid and not registered yet. */
    public synchronized Set<String> freeCards() {
        return new LinkedHashSet<>(freeCards);
    }

    public synchronized void setContentVersion(String issue, String version) {
        this.issue = issue;
        this.version = version;
    }

    public synchronized void setQrCodeVersion(String issue, String version) {
        this.qrIssue = issue;
        this.qrVersion = version;
    }

    public synchronized String androidVersion() {
        return androidVersion;
    }

    public synchronized void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public synchronized void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    /** How often a database file (e.g. "SERVER_DB.db.gz") was downloaded. */
    public synchronized int downloads(String fileName) {
        return downloads.getOrDefault(fileName, 0);
    }

    /** The till stand-in's port, answered by getSocketPort.do. */
    public synchronized void setSocketPort(int port) {
        this.socketPort = port;
    }

    public synchronized int socketPort() {
        return socketPort;
    }

    /** App versions (accessibility.do's version param) allowed into the online store. */
    public synchronized void setStoreVersions(String... versions) {
        storeVersions.clear();
        storeVersions.addAll(Arrays.asList(versions));
    }

    public synchronized int stock(int storeItemId) {
        return stock.getOrDefault(storeItemId, StoreRoutes.DEFAULT_STOCK);
    }

    public synchronized void setStock(int storeItemId, int qty) {
        stock.put(storeItemId, qty);
    }

    public synchronized Order order(String deliveryNo) {
        return orders.get(deliveryNo);
    }

    public synchronized void setOrderStatus(String deliveryNo, String statusCode) {
        orders.get(deliveryNo).statusCode = statusCode;
    }

    /**
     * A till served the member (the till stand-in reports it): the coupons the member selected
     * for the till (couponSelect.do) are redeemed; gifts picked up at a chosen shop are left.
     */
    public synchronized void redeemSelectedCoupons(String memberId) {
        Member m = members.get(memberId);
        if (m == null) return;
        for (Member.Coupon c : m.coupons.values()) {
            if (c.statusCode.equals("20") && ContentDb.num(db.promotion(c.promotionCode), "PICKUP_GROUP_ID") == 0) {
                c.statusCode = "90";
            }
        }
    }

    /** Makes an endpoint answer 503 (Service Unavailable), or work again. */
    public synchronized void setFailing(String path, boolean failing) {
        if (failing) this.failing.add(path); else this.failing.remove(path);
    }

    /** Rows of USERLOG received by dataUploadV2.do, all members. */
    public synchronized int uploadedLogRows() {
        return uploadedLogRows;
    }

    // ---- helpers for the routes ----

    synchronized String nextId() {
        return String.valueOf(++counter);
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("errMsgZh", "");
        m.put("errMsgSc", "");
        m.put("errMsgEn", "");
        return m;
    }

    /** The text in this language (EN, TC or SC), as the stand-in's own texts give it. */
    static String say(String lang, String en, String tc, String sc) {
        return "TC".equals(lang) ? tc : "SC".equals(lang) ? sc : en;
    }

    static Fail fail(int status, String en, String tc, String sc) {
        return new Fail(status, en, tc, sc);
    }

    static String date(long millis) {
        return DATE.format(Instant.ofEpochMilli(millis));
    }

    static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    /** The member named by cyvetecMemberId with a live session, or -2. */
    Member auth(Req r) {
        Member m = members.get(r.get("cyvetecMemberId"));
        if (m == null || !m.sessionActive) {
            throw fail(-2, "Your session has ended. Please log in again.", "您的登入已失效，請重新登入。", "您的登录已失效，请重新登录。");
        }
        return m;
    }

    Map<String, Object> versionJson(boolean qr) {
        Map<String, Object> m = ok();
        String file = qr ? "SERVER_QRCODE_DB.db" : "SERVER_DB.db";
        m.put("issue", qr ? qrIssue : issue);
        m.put("version", qr ? qrVersion : version);
        m.put("link", url() + "version/" + file);
        m.put("ziplink", url() + "version/" + file + ".gz");
        m.put("androidVersion", androidVersion);
        m.put("androidLink", androidLink);
        return m;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.length() > CONTEXT.length() ? path.substring(CONTEXT.length()) : "";
            if (path.startsWith("version/") && !path.endsWith(".json")) {
                serveFile(ex, path.substring("version/".length()));
            } else if (path.startsWith("images/")) {
                send(ex, 200, "image/png", png(path));
            } else {
                Req r = new Req(ex, path);
                Map<String, Object> out;
                synchronized (this) {
                    Route route = routes.get(r.method + " " + path);
                    if (route == null) route = routes.get(path);
                    if (path.equals("version/version.json") || path.equals("version/version_tillid.json")) {
                        out = versionJson(path.endsWith("tillid.json"));
                    } else if (failing.contains(path)) {
                        log(r.method + " " + path + " -> 503");
                        send(ex, 503, "text/plain", "service unavailable".getBytes(StandardCharsets.UTF_8));
                        return;
                    } else if (route == null) {
                        log(r.method + " " + path + " -> 404");
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        return;
                    } else {
                        try {
                            out = route.handle(r);
                        } catch (Fail f) {
                            out = f.body;
                        }
                    }
                }
                log(r.method + " " + path + " -> " + out.get("status"));
                if (out.containsKey(PAGE)) {
                    send(ex, 200, "text/html; charset=UTF-8", String.valueOf(out.get(PAGE)).getBytes(StandardCharsets.UTF_8));
                } else if (out.containsKey(PDF)) {
                    send(ex, 200, "application/pdf", (byte[]) out.get(PDF));
                } else if (out.containsKey(REDIRECT)) {
                    ex.getResponseHeaders().set("Location", String.valueOf(out.get(REDIRECT)));
                    send(ex, 302, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** version/SERVER_DB.db (raw) or version/SERVER_DB.db.gz (gzip), likewise SERVER_QRCODE_DB. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        boolean gz = name.endsWith(".gz");
        String base = gz ? name.substring(0, name.length() - 3) : name;
        File f = new File(db.dir, base);
        if (!SERVED_FILES.contains(base) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = base.equals("SERVER_DB.db") ? db.servedCopy(url()) : Files.readAllBytes(f.toPath());
        if (gz) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
                out.write(data);
            }
            data = bytes.toByteArray();
        }
        synchronized (this) {
            downloads.merge(name, 1, Integer::sum);
        }
        log(ex.getRequestMethod() + " version/" + name + " -> " + data.length + " bytes");
        send(ex, 200, gz ? "application/gzip" : "application/octet-stream", data);
    }

    /** A small PNG for any image path, its colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void log(String line) {
        if (verbose) System.out.println("backend: " + line);
    }
}
