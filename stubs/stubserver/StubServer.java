/*
 * Stand-in for the app's own backend, which can't be had here: the REST API of
 * internet/AllApi.kt (Constances.baseUrl), the two JSON files ai-version.json and ai-devices.json,
 * the image host (Constances.qiniuUrl) with the Qiniu upload host, and, through ChatRelay, Sport and
 * Voice, the chat websocket, the sport ranks and the voice clouds. Loopback only; accounts, tokens,
 * orders, comments, uploads and records live in memory, seeded from stubs/stubserver/data (or the
 * folder in -Dstubserver.data). HTTP on the given port, the websocket on port + 1.
 * Nothing that brings money in is ever paid here: only the /test/ calls, which the app never makes,
 * credit a balance, add a coupon code or mark an order paid; /test/version makes the version file
 * offer a newer build.
 * Start: java -cp ... stubserver.StubServer <port>; from tests: StubServer.start(port) / stop().
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class StubServer {
    private static StubServer current;
    static final Gson GSON = new Gson();
    static final SecureRandom RND = new SecureRandom();
    /** The customer-service accounts that ServiceChatFragment writes to. */
    static final long[] SERVICE_IDS = {1000002L, 1000003L};

    final Path data;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String[]> upTokens = new HashMap<>();   // upload token -> {user id, key or ""}
    final Map<String, byte[]> files = new ConcurrentHashMap<>(); // "img/<key>" and "media/<name>"
    final Shop shop;
    final Sport sport = new Sport(this);
    final Voice voice = new Voice(this);
    private final byte[] versionSeed, devicesFile;
    private byte[] versionFile;
    private final HttpServer http;
    private final ExecutorService pool;
    private final ChatRelay relay;
    private long nextUid = 10001;

    static final class User {
        long id, createat = System.currentTimeMillis(), musicVipUntil;
        String username, email, pwHash;
        double balance;
        boolean burnVip;
        final Set<String> bought = new HashSet<>(), liked = new LinkedHashSet<>();

        boolean musicVip() { return musicVipUntil > System.currentTimeMillis(); }
        Map<String, Object> json() {
            return m("id", id, "username", username, "email", email, "createat", createat, "createby", username, "active", 1, "scoresum", 0);
        }
    }

    /** One HTTP request: path without leading slashes, query and form fields merged in q. */
    static final class Req {
        final String method, path, base, token;
        final Map<String, String> q = new HashMap<>();
        final Map<String, List<String>> headers;
        final byte[] body;

        Req(HttpExchange ex, int port) throws IOException {
            method = ex.getRequestMethod();
            URI u = ex.getRequestURI();
            path = u.getPath().replaceFirst("^/+", "");
            headers = ex.getRequestHeaders();
            parse(u.getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            if (header("Content-Type").startsWith("application/x-www-form-urlencoded")) {
                try { parse(new String(body, StandardCharsets.UTF_8)); } catch (IllegalArgumentException notAForm) { /* e.g. raw audio */ }
            }
            token = header("access_token");
            String host = header("Host");
            base = "http://" + (host.isEmpty() ? "127.0.0.1:" + port : host) + "/";
        }
        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }
        String header(String k) { List<String> v = headers.get(k); return v == null || v.isEmpty() ? "" : v.get(0); }
        String s(String k) { return q.getOrDefault(k, "").trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
        double d(String k) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return -1; } }
    }

    /** A non-JSON answer. */
    record Raw(int status, String type, byte[] body) {}

    private StubServer(int port) throws IOException {
        data = Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data"));
        versionFile = versionSeed = Files.readAllBytes(data.resolve("ai-version.json"));
        devicesFile = Files.readAllBytes(data.resolve("ai-devices.json"));
        shop = new Shop(this, Files.readString(data.resolve("catalog.json")));
        for (long id : SERVICE_IDS) addUser(id, "Service" + id, "service" + id + "@service.invalid", null);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        relay = new ChatRelay(this, http.getAddress().getPort() + 1);
        try { relay.begin(); } catch (IOException e) { http.stop(0); pool.shutdownNow(); throw e; }
    }

    public static synchronized void start(int port) throws IOException {
        stop();
        // With port 0 the HTTP port is free but port + 1 may be taken: then another pair is tried.
        for (int i = 0; ; i++) {
            try { current = new StubServer(port); return; }
            catch (IOException e) { if (port != 0 || i == 4) throw e; }
        }
    }

    public static synchronized void stop() {
        if (current == null) return;
        current.http.stop(0);
        current.pool.shutdownNow();
        try { current.relay.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        current = null;
    }

    /** The HTTP port of the running server; the websocket listens on port() + 1. */
    public static synchronized int port() { return current.http.getAddress().getPort(); }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        int p = port();
        System.out.println("stubserver: http://127.0.0.1:" + p + "/  websocket ws://127.0.0.1:" + (p + 1) + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange ex) {
        try (ex) {
            Object out;
            try {
                Req r = new Req(ex, http.getAddress().getPort());
                synchronized (this) { out = route(r); }
                if (out == null) out = new Raw(404, "application/json", GSON.toJson(m("result", false, "message", "not found: " + r.path)).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                out = new Raw(500, "application/json", GSON.toJson(m("result", false, "message", e.toString())).getBytes(StandardCharsets.UTF_8));
            }
            Raw raw = out instanceof Raw x ? x : new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type());
            if (raw.status() / 100 == 3) ex.getResponseHeaders().set("Location", new String(raw.body(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(raw.status(), raw.body().length == 0 ? -1 : raw.body().length);
            ex.getResponseBody().write(raw.body());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private Object route(Req r) {
        String p = r.path;
        if (p.endsWith("ai-version.json")) return new Raw(200, "application/json", versionFile);
        if (p.endsWith("ai-devices.json")) return new Raw(200, "application/json", devicesFile);
        if (p.startsWith("img/") || p.startsWith("media/")) return file(p);
        if (p.startsWith("qiniu")) return upload(r);
        if (p.startsWith("test/")) return testCall(r);
        if (p.startsWith("alexa/") || p.startsWith("baidu/")) return voice.route(r);
        if (p.equals("api/user/register")) return register(r);
        if (p.equals("api/user/login")) return login(r);
        User u = auth(r.token);
        if (u == null && (p.startsWith("api/user/") || p.startsWith("api/music/") || p.startsWith("api/sport/"))) return logout();
        if (p.equals("api/user/qiniu/uptoken")) return upToken(r, u);
        Object o = shop.route(r, u);
        return o != null ? o : sport.route(r, u);
    }

    // ---------- accounts ----------

    User auth(String token) { return token == null || token.isEmpty() ? null : tokens.get(token); }

    static Map<String, Object> logout() {
        return m("result", false, "status", "logout", "message", "登录已失效，请重新登录", "message_en", "Session expired, please log in again");
    }

    static Map<String, Object> answer(boolean ok, String cn, String en) {
        return m("result", ok, "message", cn, "message_en", en);
    }

    private User addUser(long id, String name, String email, String password) {
        User u = new User();
        u.id = id; u.username = name; u.email = email; u.pwHash = password == null ? null : hash(name.toLowerCase() + ":" + password);
        users.put(id, u);
        return u;
    }

    User byName(String name) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(name) || u.email.equalsIgnoreCase(name)) return u;
        return null;
    }

    /** The account whose user name or email and password match, or null. */
    User checkLogin(String name, String password) {
        User u = byName(name);
        return u != null && u.pwHash != null && u.pwHash.equals(hash(u.username.toLowerCase() + ":" + password)) ? u : null;
    }

    String newToken(User u) {
        String t = hex(randomBytes());
        if (u != null) tokens.put(t, u);
        return t;
    }

    private Object register(Req r) {
        String email = r.s("email"), name = r.s("username"), pw = r.q.getOrDefault("password", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || name.isEmpty() || pw.isEmpty())
            return answer(false, "请填写邮箱、用户名和密码", "Email, user name and password are required");
        if (byName(name) != null) return answer(false, "用户名已存在", "This user name is already taken");
        if (byName(email) != null) return answer(false, "邮箱已注册", "This email is already registered");
        User u = addUser(nextUid++, name, email, pw);
        Map<String, Object> res = answer(true, "注册成功", "Registered, please log in");
        res.put("item", m("id", u.id, "createat", u.createat, "createby", u.username, "active", 1));
        return res;
    }

    private Object login(Req r) {
        User u = checkLogin(r.s("username"), r.q.getOrDefault("password", ""));
        if (u == null) return answer(false, "用户名或密码错误", "Wrong user name or password");
        Map<String, Object> res = answer(true, "登录成功", "Logged in");
        res.put("access_token", newToken(u));
        res.put("expire_in", 30L * 24 * 3600);
        res.put("user", u.json());
        return res;
    }

    // ---------- uploads and the image host ----------

    private Object upToken(Req r, User u) {
        String key = r.s("key");
        if (key.startsWith("head_") && !key.equals("head_" + u.id + ".png"))
            return m("result", false, "message", "An avatar key must be head_" + u.id + ".png");
        String t = newToken(null);
        upTokens.put(t, new String[]{String.valueOf(u.id), key});
        return m("result", true, "token", t, "key", key, "domain", r.base + "img/", "message", "");
    }

    /** Qiniu-style upload: multipart fields token, key, file; or the raw body with ?token=&key=. */
    private Object upload(Req r) {
        String ct = r.header("Content-Type"), token = r.s("token"), key = r.s("key");
        byte[] content = r.body;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/") && b.find()) {
            Map<String, byte[]> parts = multipart(r.body, b.group(1));
            token = new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8);
            if (parts.containsKey("key")) key = new String(parts.get("key"), StandardCharsets.UTF_8);
            content = parts.get("file");
        }
        // Qiniu itself checks an upload token by its signature and reads the allowed key from the
        // policy inside it, while this stub accepts only tokens it issued itself and looks up
        // their user and key in upTokens.
        String[] grant = upTokens.get(token);
        if (grant == null) return new Raw(401, "application/json", GSON.toJson(m("error", "invalid upload token")).getBytes(StandardCharsets.UTF_8));
        if (content == null || content.length == 0) return new Raw(400, "application/json", GSON.toJson(m("error", "no file")).getBytes(StandardCharsets.UTF_8));
        // In hash, Qiniu returns its etag, a URL-safe Base64 value built from SHA-1 digests of the
        // content, while this stub returns the plain hex SHA-1 of the whole file.
        String sum = hex(digest("SHA-1", content));
        if (key.isEmpty()) key = grant[1].isEmpty() ? sum : grant[1];
        if (!grant[1].isEmpty() && !grant[1].equals(key))
            return new Raw(403, "application/json", GSON.toJson(m("error", "key does not match the token")).getBytes(StandardCharsets.UTF_8));
        files.put("img/" + key, content);
        return m("key", key, "hash", sum);
    }

    private Object file(String p) {
        byte[] f = files.get(p);
        if (f == null) return null;
        if (p.startsWith("media/") && p.endsWith(".wav")) shop.played(p.substring(6, p.length() - 4));
        String type = p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        return new Raw(200, type, f);
    }

    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length, hdrEnd = indexOf(body, gap, start), next = hdrEnd < 0 ? -1 : indexOf(body, delim, hdrEnd);
            if (next < 0) break;
            Matcher mt = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, start, hdrEnd - start, StandardCharsets.ISO_8859_1));
            if (mt.find()) parts.put(mt.group(1), Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2)));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------- test-only calls (the app never makes these) ----------

    private Object testCall(Req r) {
        switch (r.path) {
            case "test/credit": {   // ?username=|userid= &amount=
                User u = r.s("userid").isEmpty() ? byName(r.s("username")) : users.get(Long.parseLong(r.s("userid")));
                if (u == null || r.d("amount") <= 0) return m("result", false, "message", "unknown user or bad amount");
                u.balance += r.d("amount");
                return m("result", true, "amount", Shop.money(u.balance));
            }
            case "test/coupon":     // ?code=&amount=
                if (r.s("code").isEmpty() || r.d("amount") <= 0) return m("result", false, "message", "code and amount needed");
                shop.coupons.put(r.s("code"), r.d("amount"));
                return m("result", true, "code", r.s("code"));
            case "test/pay":        // ?orderno=
                return m("result", shop.markPaid(r.s("orderno")), "orderno", r.s("orderno"));
            case "test/version": {  // ?versionCode= : ai-version.json offers that version, its APK at media/update.apk; none: the seed file again
                if (r.s("versionCode").isEmpty()) { versionFile = versionSeed; return m("result", true); }
                @SuppressWarnings("unchecked")
                Map<String, Object> v = GSON.fromJson(new String(versionSeed, StandardCharsets.UTF_8), LinkedHashMap.class);
                v.put("versionCode", r.s("versionCode"));
                v.put("desc", "新版本 " + r.s("versionCode"));
                v.put("descEn", "Version " + r.s("versionCode") + " is out");
                v.put("url", r.base + "media/update.apk");
                byte[] apk = new byte[64 * 1024];   // a stand-in package: its bytes only, nothing installs it
                for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + i / 251);
                files.put("media/update.apk", apk);
                versionFile = GSON.toJson(v).getBytes(StandardCharsets.UTF_8);
                return m("result", true, "url", v.get("url"));
            }
            case "test/token": {    // ?userid= : a session for any account, e.g. the service desk 1000002
                User u = users.get(Long.valueOf(r.s("userid")));
                return u == null ? m("result", false, "message", "unknown user") : m("result", true, "access_token", newToken(u), "user", u.json());
            }
            default:
                return null;
        }
    }

    // ---------- small helpers ----------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static byte[] randomBytes() { byte[] b = new byte[16]; RND.nextBytes(b); return b; }

    static byte[] digest(String alg, byte[] in) {
        try { return MessageDigest.getInstance(alg).digest(in); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String hash(String s) { return hex(digest("SHA-256", s.getBytes(StandardCharsets.UTF_8))); }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** 16-bit mono PCM, little-endian: a sine of hz for ms milliseconds with soft edges. */
    static byte[] tone(double hz, int ms, int rate) {
        int n = rate * ms / 1000;
        ByteBuffer b = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) {
            double env = Math.min(1, Math.min(i, n - i) / (rate * 0.01));
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000 * env));
        }
        return b.array();
    }

    /** A RIFF/WAVE file around 16-bit mono PCM. */
    static byte[] wav(byte[] pcm, int rate) {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
        return b.array();
    }

    /** A one-colour square PNG. */
    static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, new Color(rgb).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }
}
