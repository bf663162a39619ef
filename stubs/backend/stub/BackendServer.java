/*
 * Plain stand-in for the game's sign-in and billing backend, for the SDK's tests and example.
 * Own code, written from the SDK's calls; not a rebuild of any real backend.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain stand-in for the game's sign-in and billing backend: an HTTP server on 127.0.0.1 that
 * keeps accounts, tokens, email codes, migration codes, devices, orders, cards and what it
 * received in memory, and works out every answer from the request and that state.
 *
 * <p>SDK calls are POSTs with a JSON body and the "Authorization" header
 * {"Head":{PID, Channel, ..., DeviceID, DeviceModel, UID, Token, Time}, "Sign":...}. The Sign is
 * not checked (re-creating the client's exact head JSON would be fragile); calls that need a
 * signed-in account check the head's UID/Token against the token the account got at its last
 * login on the head's DeviceID and answer 100220 when they do not match. Answers are {"Code":200,"Msg":"success",
 * "Data":...}; any other Code is an SDK error code of the table /common/client-code serves.
 * /common/config answers the AppConfig and StoreConfig of the settings file; its "Backend" block
 * holds what only this stand-in reads (products, blocked words, agreements, EU languages).
 * "${stub.port}" in the file reads as the server's port. The aggregator's calls are under /mix/,
 * log upload under /sls/; GET /ping answers 200 for the net-check probes.
 *
 * <p>For tests: {@link #start()} / {@link #start(int)}, {@link #stop()}, {@link #port()},
 * {@link #lastCode} (the mailbox), {@link #useSettings}, {@link #account} (by uid, as the login
 * result's LOGIN_UID), {@link #order} (by ORDER_ID), {@link #requests} (bodies received),
 * {@link #slsLines}, {@link #mixUid}.
 */
public final class BackendServer {

    /** Every code the SDK switches on, and the stand-in's own, with its English message. */
    private static final String[][] CODES = {
            {"100100", "This account has been suspended."},
            {"100160", "The birthday has already been set."},
            {"100161", "The birthday cannot be later than today."},
            {"100170", "The device was not found on this account."},
            {"100180", "The link does not exist or has already been removed."},
            {"100190", "Sign-in verification failed: the ID and token do not match."},
            {"100213", "This sign-in method cannot be removed: the account needs at least one."},
            {"100220", "Your session has expired. Please sign in again."},
            {"100228", "This account has been deleted."},
            {"100232", "This account is not scheduled for deletion."},
            {"100233", "This account is scheduled for deletion."},
            {"100235", "Account deletion is not available."},
            {"100236", "This sign-in method is not available."},
            {"100310", "The captcha check failed."},
            {"100311", "The captcha check was rejected."},
            {"100600", "A required value is missing or not valid."},
            {"100601", "The PID format is wrong."},
            {"100610", "The network request failed."},
            {"100700", "Sign-in is restricted during the closed test."},
            {"100801", "The survey request failed."},
            {"100802", "The survey was not found."},
            {"100900", "This sign-in belongs to another account. Continue and leave the current guest account?"},
            {"100902", "This sign-in belongs to another account. Continue and switch accounts?"},
            {"200100", "Please set your birthday before purchasing."},
            {"200154", "The payment was cancelled."},
            {"200180", "The payment is being processed."},
            {"200200", "The order was not found."},
            {"200210", "The order has already been confirmed."},
            {"200220", "The purchase failed."},
            {"200230", "The purchase does not match the order."},
            {"200240", "Billing is not available on this device."},
            {"200250", "The store reported an error."},
            {"200260", "The store service could not be reached."},
            {"200270", "The store app needs an update."},
            {"200280", "This item is already owned."},
            {"200290", "This item is not owned."},
            {"200300", "This item is not available."},
            {"200310", "The card details are not valid."},
            {"200320", "The card was not found."},
            {"200330", "The store service is unavailable."},
            {"200340", "Cancelled by the user."},
            {"200350", "The product details could not be loaded."},
            {"200370", "This purchase was already requested."},
            {"300100", "The image to share could not be read."},
            {"300101", "No share channel is available."},
            {"300102", "The share app is not installed."},
            {"300103", "Sharing was cancelled."},
            {"400110", "The verification code is not correct."},
            {"400111", "The email address is not valid."},
            {"400131", "The nickname format is not correct."},
            {"400132", "No email is linked to this account."},
            {"400133", "This link cannot be removed."},
            {"400134", "The link does not exist or has already been removed."},
            {"400135", "The nickname contains words that are not allowed."},
            {"400136", "The nickname is under review. Please try again later."},
            {"400137", "This Play Games account cannot be linked."},
            {"400138", "This Play Games account is linked to another account."},
            {"400141", "Text moderation is not configured."},
            {"400200", "This sign-in is already linked to another account."},
            {"400201", "This account is already linked to a sign-in of this kind."},
            {"400202", "This sign-in is already linked to this account."},
            {"400400", "The account migration failed. Please contact customer service."},
    };
    private static final Map<Integer, String> MESSAGES = new LinkedHashMap<>();
    private static final Object UNKNOWN = new Object();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static {
        for (String[] code : CODES) {
            MESSAGES.put(Integer.parseInt(code[0]), code[1]);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final State state = new State();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile File settingsFile = new File("stubs/backend/settings.json");

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Starts on the port of system property stub.port (18080 when unset). */
    public static BackendServer start() {
        return start(Integer.getInteger("stub.port", 18080));
    }

    /** Starts on 127.0.0.1:port (0 picks a free port; see {@link #port()}). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Serves /common/config (and the Backend block) from this file from now on. */
    public void useSettings(File json) {
        settingsFile = json;
    }

    /** The last code sent to this email and not yet used, or null. */
    public String lastCode(String email) {
        synchronized (state) {
            return state.mailbox.get(email);
        }
    }

    public State.Account account(String uid) {
        synchronized (state) {
            return state.accounts.get(uid);
        }
    }

    public State.Order order(String id) {
        synchronized (state) {
            return state.orders.get(id);
        }
    }

    /**
     * The bodies POSTed to this path, oldest first; a path ending in "/" takes every path under
     * it (e.g. "/mix/" or "/sls/"). Covers the kept calls: /common/client-log,
     * /user/network-report, /user/agreement/confirm, the push paths and the aggregator's.
     */
    public List<String> requests(String path) {
        List<String> bodies = new ArrayList<>();
        synchronized (state) {
            for (String[] entry : state.journal) {
                if (path.endsWith("/") ? entry[0].startsWith(path) : entry[0].equals(path)) {
                    bodies.add(entry[1]);
                }
            }
        }
        return bodies;
    }

    /** The log lines received under /sls/, oldest first. */
    public List<String> slsLines() {
        synchronized (state) {
            return new ArrayList<>(state.slsLines);
        }
    }

    /** The uid the aggregator bound to this push alias, or null. */
    public String mixUid(String alias) {
        synchronized (state) {
            return state.mixAliases.get(alias);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private static final class Req {
        String path;
        JsonObject body;
        JsonObject head;
        long now;

        String head(String key) {
            return str(head, key);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object answer;
            synchronized (state) {
                state.journal.add(new String[]{path, body});
                answer = post(ex, path, body);
            }
            if (answer == UNKNOWN) {
                send(ex, 404, "text/plain", "no such call: " + path);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object post(HttpExchange ex, String path, String text) {
        if (path.startsWith("/mix/")) {
            return mix(ex, path.substring("/mix/".length()), obj(text));
        }
        Req r = new Req();
        r.path = path;
        r.body = obj(text);
        JsonObject auth = obj(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        r.head = child(auth, "Head");
        r.now = System.currentTimeMillis() / 1000;
        try {
            Object data = call(r);
            return data == UNKNOWN ? UNKNOWN : map("Code", 200, "Msg", "success", "Data", data);
        } catch (Fail f) {
            return map("Code", f.code, "Msg", MESSAGES.getOrDefault(f.code, "Error " + f.code));
        }
    }

    private Object call(Req r) {
        if (r.path.startsWith("/sls/")) {
            for (JsonElement line : arr(r.body, "logs")) {
                state.slsLines.add(line.getAsString());
            }
            return map();
        }
        State.Account a;
        switch (r.path) {
            case "/common/config":
                JsonObject settings = settings();
                return map("AppConfig", settings.get("AppConfig"), "StoreConfig", settings.get("StoreConfig"));
            case "/common/client-info":
                return map("IsEuropeUnion", strings(backend(), "EuLanguages").contains(r.head("Lang")));
            case "/common/client-code":
                return errorCodes(r);
            case "/common/version":
                return agreements(r, false);
            case "/user/agreement":
                return agreements(r, true);
            case "/user/agreement/confirm":
                return null;
            case "/common/client-log":
            case "/api/push/callback/fcm/token":
                return null;
            case "/user/network-report":
            case "/api/push/callback":
                return map();
            case "/user/login":
                return login(r);
            case "/user/quick-login":
                a = auth(r);
                captcha(r);
                touch(a, r);
                return detail(a, r);
            case "/user/detail":
                return detail(auth(r), r);
            case "/user/link":
                return link(r);
            case "/user/unlink":
                return unlink(r);
            case "/user/gen-transcode":
                a = active(r);
                a.transCode = randomText(CODE_CHARS, 8);
                return userInfo(a, r);
            case "/user/destroy":
                return destroy(r);
            case "/user/cancel-destroy":
                a = auth(r);
                if (a.state != 2) {
                    throw new Fail(100232);
                }
                if (a.destroyAt < r.now) {
                    throw new Fail(100228);
                }
                a.state = 1;
                a.destroyAt = 0;
                return null;
            case "/user/set":
                return set(r);
            case "/user/survey":
                return survey(r);
            case "/user/device-list":
                a = active(r);
                List<Object> devices = new ArrayList<>();
                for (State.Device d : a.devices.values()) {
                    devices.add(map("ID", d.id, "DeviceID", d.deviceId, "DeviceModel", d.model, "LastLoginAt", d.lastLoginAt));
                }
                return map("Devices", devices);
            case "/user/remove-device":
                a = active(r);
                State.Device device = a.devices.get(str(r.body, "ID"));
                if (device == null || !device.deviceId.equals(str(r.body, "DeviceID"))) {
                    throw new Fail(100170);
                }
                a.devices.remove(device.id);
                a.tokens.remove(device.deviceId);
                return null;
            case "/user/check-text":
                String text = str(r.body, "Text");
                return map("IsSafe", safe(text), "RawInput", text);
            case "/user/token-migrate":
                a = state.accountByUid2(num(r.body, "UID2"));
                String token2 = str(r.body, "Token2");
                if (a == null || state.live(a.id, r.now) == null || !a.tokens.containsValue(token2)) {
                    throw new Fail(100190);
                }
                return map("UID4", Long.parseLong(a.id), "Token4", signIn(a, r));
            case "/user/pgs-oauth-code":
            case "/user/check-account":
            case "/user/pgs-link-exist":
                // No Play Games code or token is ever issued here, so none verifies.
                throw new Fail(100190);
            case "/taltator/send-code":
                sendCode(str(r.body, "Email"));
                return null;
            case "/taltator/get-auth":
                return emailAuth(r, null);
            case "/change-email/send-code":
                active(r);
                sendCode(str(r.body, "Email"));
                return null;
            case "/change-email/validate":
                return emailAuth(r, active(r));
            case "/taltator/gen-token":
                a = active(r);
                return map("LoginURL", base() + "pass/" + a.id);
            case "/order/products":
                return products(r);
            case "/order/create":
                return createOrder(r);
            case "/order/confirm":
                return confirm(r);
            case "/order/detail":
                State.Order order = order(active(r), r);
                return map("Delivered", order.delivered, "FirstPurchase", order.firstPurchase);
            case "/order/set-error":
                order = order(active(r), r);
                order.errorCode = (int) num(r.body, "Code");
                return null;
            case "/order/gmo/creditcard/list":
                a = active(r);
                List<Object> cards = new ArrayList<>();
                for (State.Card card : a.cards.values()) {
                    cards.add(card(card));
                }
                return map("Cards", cards);
            case "/order/gmo/creditcard/add":
                return addCard(active(r), r);
            case "/order/gmo/creditcard/delete":
                a = active(r);
                if (a.cards.remove(str(r.body, "ID")) == null) {
                    throw new Fail(200320);
                }
                return null;
            default:
                return UNKNOWN;
        }
    }

    // ---------------------------------------------------------------- accounts

    /** The account of the head's UID when its Token is the current one of the head's device. */
    private State.Account auth(Req r) {
        State.Account a = state.accounts.get(r.head("UID"));
        if (a == null || !signedIn(a, r)) {
            throw new Fail(100220);
        }
        return a;
    }

    private static boolean signedIn(State.Account a, Req r) {
        String token = r.head("Token");
        return !token.isEmpty() && token.equals(a.tokens.get(r.head("DeviceID")));
    }

    /** As auth, for calls a deletion (pending or done) blocks. */
    private State.Account active(Req r) {
        State.Account a = auth(r);
        if (a.state == 2) {
            throw new Fail(a.destroyAt < r.now ? 100228 : 100233);
        }
        return a;
    }

    private Object login(Req r) {
        captcha(r);
        String type = str(r.body, "Type");
        String openId = str(r.body, "OpenID");
        String token = str(r.body, "Token");
        State.Account a;
        switch (type) {
            case "device":
                a = state.live(state.byDevice.get(need(r.body, "OpenID")), r.now);
                break;
            case "taltator":
                if (token.isEmpty() || !token.equals(state.emailTokens.get(openId))) {
                    throw new Fail(100190);
                }
                a = state.live(state.byEmail.get(openId), r.now);
                break;
            case "transcode":
                a = state.live(openId, r.now);
                if (a == null || a.transCode.isEmpty() || !a.transCode.equals(token)) {
                    throw new Fail(100190);
                }
                break;
            case "pgs":
                throw new Fail(100190);
            default:
                throw new Fail(100236);
        }
        // CheckAccount 1: warn before a sign-in leaves the signed-in guest-only account behind.
        State.Account current = state.accounts.get(r.head("UID"));
        if (num(r.body, "CheckAccount") == 1 && current != null && current != a && current.state == 1
                && signedIn(current, r) && current.email.isEmpty()) {
            throw new Fail(100900);
        }
        int isNew = 0;
        if (a == null) {
            isNew = 1;
            a = new State.Account();
            int n = ++state.seq;
            a.id = String.valueOf(10000000 + n);
            a.uid2 = 7000000000L + n;
            a.pid = r.head("PID");
            a.regChannel = r.head("Channel");
            a.deviceId = r.head("DeviceID");
            a.createdAt = r.now;
            state.accounts.put(a.id, a);
            if (type.equals("device")) {
                a.guestDevice = openId;
                a.guestName = str(r.body, "UserName");
                state.byDevice.put(openId, a.id);
            } else {
                linkEmail(a, openId, r.now);
            }
        }
        if (type.equals("taltator")) {
            state.emailTokens.remove(openId);
        }
        signIn(a, r);
        return map("IsNew", isNew, "UserInfo", userInfo(a, r), "Taltator", taltator(a));
    }

    /** A new session token for the head's device. */
    private String signIn(State.Account a, Req r) {
        String token = randomHex(16);
        a.tokens.put(r.head("DeviceID"), token);
        touch(a, r);
        return token;
    }

    /** Records the head's device as one that logged in to the account. */
    private void touch(State.Account a, Req r) {
        String deviceId = r.head("DeviceID");
        if (deviceId.isEmpty()) {
            return;
        }
        State.Device device = null;
        for (State.Device d : a.devices.values()) {
            if (d.deviceId.equals(deviceId)) {
                device = d;
            }
        }
        if (device == null) {
            device = new State.Device();
            device.id = "D" + (++state.seq);
            device.deviceId = deviceId;
            a.devices.put(device.id, device);
        }
        try {
            device.model = URLDecoder.decode(r.head("DeviceModel"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            device.model = r.head("DeviceModel");
        }
        device.lastLoginAt = r.now;
    }

    private void captcha(Req r) {
        JsonObject app = child(settings(), "AppConfig");
        if (!bool(app, "GEETEST_ENABLE")) {
            return;
        }
        JsonObject geetest = child(r.body, "Geetest");
        if (!str(geetest, "CaptchaID").equals(str(app, "GEETEST_ID"))
                || str(geetest, "PassToken").isEmpty() || str(geetest, "LotNumber").isEmpty()) {
            throw new Fail(100311);
        }
    }

    private Map<String, Object> userInfo(State.Account a, Req r) {
        return map("ID", a.id, "UID2", a.uid2, "PID", a.pid, "Token", a.tokens.get(r.head("DeviceID")), "Birthday", a.birthday,
                "RegChannel", a.regChannel, "TransCode", a.transCode, "DeviceID", a.deviceId,
                "State", a.state, "CreatedAt", a.createdAt);
    }

    private Map<String, Object> taltator(State.Account a) {
        boolean linked = !a.email.isEmpty();
        return map("ID", linked ? "TP" + a.id : "", "Nickname", a.nickname, "State", linked ? 1 : 0,
                "CreatedAt", a.emailLinkedAt);
    }

    private Map<String, Object> detail(State.Account a, Req r) {
        List<Object> keys = new ArrayList<>();
        if (a.guestDevice != null) {
            keys.add(map("Type", "device", "UserName", a.guestName));
        }
        if (!a.email.isEmpty()) {
            keys.add(map("Type", "taltator", "UserName", a.email));
        }
        return map("UserInfo", userInfo(a, r), "Taltator", taltator(a), "Keys", keys, "Destroy", destroyInfo(a),
                "ServerNowAt", r.now, "IsTestAccount", false);
    }

    private Map<String, Object> destroyInfo(State.Account a) {
        String text = a.state != 2 ? "" : DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm 'UTC'")
                .withZone(ZoneOffset.UTC).format(Instant.ofEpochSecond(a.destroyAt));
        return map("DestroyAt", a.destroyAt, "DestroyAtStr", text);
    }

    private void linkEmail(State.Account a, String email, long now) {
        a.email = email;
        a.emailLinkedAt = now;
        state.byEmail.put(email, a.id);
    }

    private Object link(Req r) {
        State.Account a = active(r);
        String type = str(r.body, "Type");
        String email = str(r.body, "OpenID");
        String token = str(r.body, "Token");
        if (type.equals("pgs")) {
            throw new Fail(100190);
        }
        if (!type.equals("taltator")) {
            throw new Fail(100236);
        }
        if (token.isEmpty() || !token.equals(state.emailTokens.get(email))) {
            throw new Fail(100190);
        }
        State.Account other = state.live(state.byEmail.get(email), r.now);
        if (other == a) {
            throw new Fail(400202);
        }
        if (other != null) {
            throw new Fail(400200);
        }
        // A second email replaces the first only after the first was verified (change email).
        if (!a.email.isEmpty() && !a.emailChangeVerified) {
            throw new Fail(400201);
        }
        state.emailTokens.remove(email);
        state.byEmail.remove(a.email);
        a.emailChangeVerified = false;
        linkEmail(a, email, r.now);
        return null;
    }

    private Object unlink(Req r) {
        State.Account a = active(r);
        String type = str(r.body, "Type");
        if (type.equals("device")) {
            throw new Fail(400133);
        }
        if (!type.equals("taltator") || a.email.isEmpty()) {
            throw new Fail(400134);
        }
        if (a.guestDevice == null) {
            throw new Fail(100213);
        }
        state.byEmail.remove(a.email);
        a.email = "";
        a.emailLinkedAt = 0;
        a.emailChangeVerified = false;
        return null;
    }

    private Object destroy(Req r) {
        State.Account a = active(r);
        JsonObject app = child(settings(), "AppConfig");
        if (num(app, "DESTROY_USER_ENABLE") != 1) {
            throw new Fail(100235);
        }
        int days = (int) Math.max(0, num(app, "DESTROY_USER_DAYS"));
        a.state = 2;
        a.destroyAt = r.now + days * 86400L;
        a.afterDestroyUrl = str(r.body, "AfterDestroyURL");
        a.afterRestoreUrl = str(r.body, "AfterRestoreURL");
        return map("Destroy", destroyInfo(a), "HasCoolDays", days > 0, "UserDestroyWaitDays", days);
    }

    private Object set(Req r) {
        State.Account a = active(r);
        String key = str(r.body, "Key");
        String value = str(r.body, "Value");
        if (key.equals("Nickname")) {
            String pattern = str(child(settings(), "AppConfig"), "NICKNAME_REG");
            if (value.isEmpty() || !pattern.isEmpty() && !value.matches(pattern)) {
                throw new Fail(400131);
            }
            if (!safe(value)) {
                throw new Fail(400135);
            }
            a.nickname = value;
        } else if (key.equals("Birthday")) {
            if (!a.birthday.isEmpty()) {
                throw new Fail(100160);
            }
            LocalDate date;
            try {
                date = LocalDate.parse(value, DateTimeFormatter.BASIC_ISO_DATE);
            } catch (DateTimeParseException e) {
                throw new Fail(100600);
            }
            if (date.isAfter(LocalDate.now())) {
                throw new Fail(100161);
            }
            a.birthday = value;
        } else {
            throw new Fail(100600);
        }
        return null;
    }

    private Object survey(Req r) {
        State.Account a = active(r);
        if (!str(r.body, "Type").equals("wjx")) {
            throw new Fail(100801);
        }
        String activity = str(r.body, "Activity");
        if (activity.isEmpty()) {
            throw new Fail(100802);
        }
        return map("WjUrl", base() + "survey/" + enc(activity) + "?uid=" + a.id + "&game="
                + enc(str(r.body, "GameId")) + "&notify=" + enc(str(r.body, "GameNotifyURL")));
    }

    /** True when the text holds none of the Backend block's BlockedWords (any case). */
    private boolean safe(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : strings(backend(), "BlockedWords")) {
            if (!word.isEmpty() && lower.contains(word.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    private void sendCode(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(400111);
        }
        state.mailbox.put(email, randomText("0123456789", 6));
    }

    /** A right code turns the email into a one-use token for a "taltator" login or link. */
    private Object emailAuth(Req r, State.Account changing) {
        String email = str(r.body, "Email");
        String code = str(r.body, "Code");
        if (code.isEmpty() || !code.equals(state.mailbox.get(email))) {
            throw new Fail(400110);
        }
        state.mailbox.remove(email);
        if (changing != null && email.equals(changing.email)) {
            changing.emailChangeVerified = true;
        }
        String token = randomHex(16);
        state.emailTokens.put(email, token);
        return map("OpenID", email, "Token", token);
    }

    private Map<String, Object> errorCodes(Req r) {
        boolean all = num(r.body, "All") == 1;
        long code = num(r.body, "Code");
        List<Object> data = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : MESSAGES.entrySet()) {
            if (all || entry.getKey() == code) {
                data.add(map("codestr", String.valueOf(entry.getKey()), "codemessage", entry.getValue(), "type", "pop"));
            }
        }
        return map("data", data);
    }

    /** The requested agreement types the Backend block holds: versions, or with their HTML. */
    private Map<String, Object> agreements(Req r, boolean content) {
        JsonObject table = child(backend(), "Agreements");
        List<Object> list = new ArrayList<>();
        for (JsonElement element : arr(r.body, "Type")) {
            String type = element.getAsString();
            if (!table.has(type)) {
                continue;
            }
            JsonObject agreement = child(table, type);
            Map<String, Object> item = map("Type", type, "Version", str(agreement, "Version"));
            if (content) {
                item.put("Content", "<h3>" + esc(str(agreement, "Title")) + "</h3><p>" + esc(str(agreement, "Text"))
                        + "</p><p>Version " + esc(str(agreement, "Version")) + "</p>");
            }
            list.add(item);
        }
        return map(content ? "List" : "Agreement", list);
    }

    // ---------------------------------------------------------------- orders

    /** The Backend block's product whose ProductId or Cid is id, or null. */
    private JsonObject product(String id) {
        for (JsonElement element : arr(backend(), "Products")) {
            JsonObject p = element.getAsJsonObject();
            if (id.equals(str(p, "ProductId")) || id.equals(str(p, "Cid"))) {
                return p;
            }
        }
        return null;
    }

    private Object products(Req r) {
        active(r);
        List<Object> products = new ArrayList<>();
        for (JsonElement id : arr(r.body, "ProductIds")) {
            JsonObject p = product(id.getAsString());
            if (p == null) {
                throw new Fail(200300);
            }
            products.add(map("ProductId", str(p, "Cid"), "ProductName", str(p, "ProductName"),
                    "Price", str(p, "Price"), "Currency", str(p, "Currency")));
        }
        if (products.isEmpty()) {
            throw new Fail(100600);
        }
        return map("Products", products);
    }

    private Object createOrder(Req r) {
        State.Account a = active(r);
        String productId = str(r.body, "ProductId");
        boolean gmo = r.body.has("Gmo") && r.body.get("Gmo").isJsonObject();
        if (!productId.isEmpty() && product(productId) == null) {
            throw new Fail(200300);
        }
        if (productId.isEmpty() && !gmo) {
            throw new Fail(100600);
        }
        State.Order o = new State.Order();
        o.id = "ORD" + (100000 + ++state.seq);
        o.accountId = a.id;
        o.productId = productId;
        o.extraData = str(r.body, "ExtraData");
        Map<String, Object> answer = map("Order", map("ID", o.id, "ProductId", productId));
        if (gmo) {
            JsonObject g = child(r.body, "Gmo");
            if (num(child(settings(), "StoreConfig"), "APP_BIRTHSET_ENABLED") == 1 && a.birthday.isEmpty()) {
                throw new Fail(200100);
            }
            o.gmo = true;
            o.payType = str(g, "PayType");
            o.amount = (int) num(g, "Amount");
            if (o.payType.equals("gmo_cvs")) {
                String store = need(g, "ConvenienceCode");
                need(g, "CustomerName");
                need(g, "TelNo");
                answer.put("Gmo", map("Convenience", store, "ConfNo", randomText("0123456789", 6),
                        "ReceiptNo", randomText("0123456789", 10), "TranDate",
                        DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC).format(Instant.ofEpochSecond(r.now))));
            } else {
                if (o.payType.equals("gmo_cc") && !a.cards.containsKey(str(g, "CardID"))) {
                    throw new Fail(200320);
                }
                answer.put("Gmo", map("RedirectURL", base() + "gmo/pay?order=" + o.id));
            }
        }
        state.orders.put(o.id, o);
        return answer;
    }

    private State.Order order(State.Account a, Req r) {
        State.Order o = state.orders.get(str(r.body, "OrderID"));
        if (o == null || !o.accountId.equals(a.id)) {
            throw new Fail(200200);
        }
        return o;
    }

    /** A store purchase for an order made here, for its product, confirmed once. */
    private Object confirm(Req r) {
        State.Order o = order(active(r), r);
        if (o.confirmed) {
            throw new Fail(200210);
        }
        JsonObject purchase = obj(str(r.body, "PurchaseData"));
        String account = str(purchase, "obfuscatedAccountId");
        String payload = str(purchase, "developerPayload");
        if (str(r.body, "Signature").isEmpty() || !o.productId.equals(str(purchase, "productId"))
                || !account.isEmpty() && !account.equals(o.id)
                || !payload.isEmpty() && !payload.equals(o.id) && !payload.equals(md5(o.id))) {
            throw new Fail(200230);
        }
        String purchaseToken = str(purchase, "purchaseToken");
        for (State.Order other : state.orders.values()) {
            if (!purchaseToken.isEmpty() && purchaseToken.equals(other.purchaseToken)) {
                throw new Fail(200210);
            }
        }
        o.purchaseToken = purchaseToken;
        deliver(o);
        return map("Delivered", o.delivered, "FirstPurchase", o.firstPurchase);
    }

    /** MD5 hex: ONE store purchases carry the order id's MD5 as their payload. */
    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void deliver(State.Order o) {
        o.confirmed = true;
        o.firstPurchase = !state.hasDelivered(o.accountId);
        o.delivered = true;
    }

    private Object addCard(State.Account a, Req r) {
        String number = str(r.body, "CardNo").replaceAll("[ -]", "");
        String expire = str(r.body, "Expire");
        if (!number.matches("\\d{13,19}") || !luhn(number) || !expire.matches("(0[1-9]|1[0-2])\\d{2}")
                || !str(r.body, "SecurityCode").matches("\\d{3,4}")) {
            throw new Fail(200310);
        }
        State.Card card = new State.Card();
        card.id = "CARD" + (++state.seq);
        card.masked = "*".repeat(number.length() - 4) + number.substring(number.length() - 4);
        card.expire = expire;
        a.cards.put(card.id, card);
        return card(card);
    }

    private static Map<String, Object> card(State.Card card) {
        return map("ID", card.id, "CardNo", card.masked, "Expire", card.expire);
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    // ---------------------------------------------------------------- aggregator, pages

    private Object mix(HttpExchange ex, String call, JsonObject body) {
        String info = ex.getRequestHeaders().getFirst("Client-Info");
        String sign = ex.getRequestHeaders().getFirst("Sign");
        if (info == null || info.isEmpty() || sign == null || sign.isEmpty()) {
            return map("code", 1, "message", "Client-Info and Sign headers are required");
        }
        String alias = str(body, "alias");
        switch (call) {
            case "push/bind":
                String uid = str(body, "uid");
                if (alias.isEmpty() || uid.isEmpty()) {
                    return map("code", 2, "message", "alias and uid are required");
                }
                state.mixAliases.put(alias, uid);
                return map("code", 0, "message", "alias " + alias + " bound to " + uid);
            case "push/unbind":
                if (state.mixAliases.remove(alias) == null) {
                    return map("code", 3, "message", "alias " + alias + " is not bound");
                }
                return map("code", 0, "message", "alias " + alias + " unbound");
            case "install/first":
                boolean first = !state.installs.contains(info);
                if (first) {
                    state.installs.add(info);
                }
                return map("code", 0, "message", first ? "first install recorded" : "install already recorded");
            default:
                return UNKNOWN;
        }
    }

    private void get(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getQuery();
        if (path.equals("/ping")) {
            send(ex, 200, "text/plain", "pong");
        } else if (path.equals("/gmo/pay")) {
            gmoPage(ex, param(query, "order"), param(query, "act"));
        } else if (path.startsWith("/help/") || path.startsWith("/survey/") || path.startsWith("/pass/")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>Backend stand-in page</h3><p>"
                    + esc(path) + "</p><p>" + esc(query == null ? "" : query) + "</p></body></html>");
        } else {
            send(ex, 404, "text/plain", "no such page: " + path);
        }
    }

    /**
     * The GMO payment page of a redirect order: Pay delivers it, Cancel does not; both hand the
     * result to the SDK's web view as a ysgmo:// URL.
     */
    private void gmoPage(HttpExchange ex, String orderId, String act) throws IOException {
        String location;
        synchronized (state) {
            State.Order o = state.orders.get(orderId);
            if (o == null || !o.gmo || o.payType.equals("gmo_cvs")) {
                send(ex, 404, "text/plain", "no such GMO order: " + orderId);
                return;
            }
            if (act.isEmpty()) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>Order " + esc(o.id) + "</h3><p>"
                        + o.amount + " JPY</p><p><a href=\"?order=" + esc(o.id) + "&act=pay\">Pay</a> <a href=\"?order="
                        + esc(o.id) + "&act=cancel\">Cancel</a></p></body></html>");
                return;
            }
            String code = "200154";
            if (act.equals("pay")) {
                if (!o.delivered) {
                    deliver(o);
                }
                code = "200";
            } else {
                o.errorCode = 200154;
            }
            location = "ysgmo://result?code=" + code + "&orderID=" + enc(o.id) + "&type=pay&firstPurchase="
                    + (o.firstPurchase ? 1 : 0);
        }
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/plain", location);
    }

    // ---------------------------------------------------------------- helpers

    private String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private JsonObject settings() {
        try {
            String text = new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8);
            return obj(text.replace("${stub.port}", String.valueOf(port())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject backend() {
        return child(settings(), "Backend");
    }

    private String randomHex(int bytes) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            out.append(String.format("%02x", random.nextInt(256)));
        }
        return out.toString();
    }

    private String randomText(String chars, int length) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(chars.charAt(random.nextInt(chars.length())));
        }
        return out.toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static JsonObject obj(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    private static JsonObject child(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : arr(o, key)) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static String need(JsonObject o, String key) {
        String value = str(o, key);
        if (value.isEmpty()) {
            throw new Fail(100600);
        }
        return value;
    }

    private static long num(JsonObject o, String key) {
        try {
            return new BigDecimal(str(o, key)).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        return str(o, key).equals("true");
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
