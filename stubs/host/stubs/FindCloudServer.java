// Stand-in for the find-phone cloud and its push server (stubs/): an HTTP server on loopback that
// answers every path the app calls. Accounts, lost phones, codes and command state live in memory,
// and each answer is computed from the requests. Errors come as {"error_code": n, "error": text}.
// Pushes go to the push client stand-in, PushManager.deliver, for the finder's client id.
package stubs;

import com.igexin.sdk.PushManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Each request runs through handle, which merges the query and any POST body into one parameter
 * map, with body values replacing query ones. The captcha picture and the apk are answered outside
 * the instance lock; every other path goes through answer while holding it, so the account, token,
 * code and captcha maps only change under that lock. A thrown CloudError becomes a 400 reply.
 * Access tokens map to an account's uid, and account() turns a token back into its Account. After
 * three code requests for a phone, or three failed logins on an account, the request must carry
 * the latest captcha text for its device_id, and each check uses up that text.
 */
public class FindCloudServer {

    public static final int NEED_CAPTCHA_LOGIN = 20124;
    public static final int NEED_CAPTCHA_CODE = 20126;
    public static final int TOKEN_EXPIRED = 10110;
    /** Codes a phone may ask for before the picture captcha is needed. */
    static final int FREE_CODE_REQUESTS = 3;
    /** Failed logins before the picture captcha is needed. */
    static final int FREE_LOGIN_FAILURES = 3;

    static class Account {
        String uid;
        String phone;
        String password;
        String pushClientId;
        int loginFailures;
        final Map<String, LostPhone> phones = new LinkedHashMap<String, LostPhone>();
    }

    static class LostPhone {
        String deviceId;
        String name;
        String sim;
        long openedAt;
        boolean online;
        String lat;
        String lng;
        long fixTime;
        int lock;
        int alarm;
        boolean erased;
    }

    private final HttpServer mServer;
    private final Random mRandom = new Random();
    private final Map<String, Account> mAccounts = new HashMap<String, Account>();
    private final Map<String, String> mTokens = new HashMap<String, String>();
    private final Map<String, String> mCodes = new HashMap<String, String>();
    private final Map<String, Integer> mCodeRequests = new HashMap<String, Integer>();
    private final Map<String, String> mCaptchas = new HashMap<String, String>();
    private final List<String> mPushes = new ArrayList<String>();
    private final List<String> mCommands = new ArrayList<String>();
    private String mLatestVersion = "1.0";
    private volatile boolean mApkWithLength = true;
    private int mPushCount;

    public FindCloudServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    // ---- what the host reads and sets: the SMS and picture codes that a person would see ----

    public synchronized String smsCode(String phone, String type) {
        return mCodes.get(type + ":" + phone);
    }

    public synchronized String captchaText(String deviceId) {
        return mCaptchas.get(deviceId);
    }

    /** Drops every access token of the account, as their expiry would. */
    public synchronized void expireTokens(String phone) {
        String uid = mAccounts.get(phone).uid;
        mTokens.values().removeIf(uid::equals);
    }

    /** The version that the update check offers; the apk is served under /download/. */
    public synchronized void setLatestVersion(String version) {
        mLatestVersion = version;
    }

    /** Whether the apk comes with its length, or streamed without one as some servers send it. */
    public void setApkWithLength(boolean withLength) {
        mApkWithLength = withLength;
    }

    /** The commands that the cloud accepted so far. */
    public synchronized List<String> commands() {
        return new ArrayList<String>(mCommands);
    }

    /** The payloads pushed so far. */
    public synchronized List<String> pushes() {
        return new ArrayList<String>(mPushes);
    }

    // ---- the HTTP side ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        try {
            if (path.equals("/users/appcaptcha.html")) {
                send(exchange, 200, "image/png", captchaImage(params.get("device_id")));
            } else if (path.startsWith("/download/")) {
                send(exchange, 200, "application/vnd.android.package-archive", apk(), mApkWithLength);
            } else {
                JSONObject reply;
                synchronized (this) {
                    reply = answer(path, params, exchange);
                }
                send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (CloudError e) {
            JSONObject error = new JSONObject();
            try {
                error.put("error_code", e.code).put("error", e.getMessage());
            } catch (JSONException ignored) {
                // a literal key and value
            }
            send(exchange, 400, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static class CloudError extends Exception {
        final int code;

        CloudError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private JSONObject answer(String path, Map<String, String> p, HttpExchange exchange)
            throws CloudError, JSONException {
        switch (path) {
            case "/users/send_verify_code_to_phone.json":
                return sendCode(p);
            case "/users/register.json":
                return register(p, exchange);
            case "/users/login.json":
                return login(p, exchange);
            case "/users/reset_password.json":
                return resetPassword(p);
            case "/usercenters/verify_password.json":
                checkPassword(account(p), p.get("password"));
                return new JSONObject().put("result", true);
            case "/find/slave/list_opened_master_devices.json":
                return listDevices(account(p));
            case "/find/slave/list_status.json":
                return status(account(p), p.get("assign_master_device_id"));
            case "/find/slave/send_cmd.json":
                return command(account(p), p);
            case "/find/push/refresh.json":
                account(p).pushClientId = p.get("device_token");
                return new JSONObject().put("result", true);
            case "/find/common/version.json":
                return version(p, exchange);
            case "/find/master/open.json":
            case "/find/master/force_open.json":
                return openLostPhone(account(p), p);
            case "/find/master/close.json":
                account(p).phones.remove(p.get("device_id"));
                return new JSONObject().put("result", true);
            default:
                throw new CloudError(404, "unknown path " + path);
        }
    }

    private JSONObject sendCode(Map<String, String> p) throws CloudError, JSONException {
        String phone = require(p, "phone");
        String type = require(p, "type");
        int asked = mCodeRequests.containsKey(phone) ? mCodeRequests.get(phone) : 0;
        if (asked >= FREE_CODE_REQUESTS) {
            String captcha = mCaptchas.remove(p.get("device_id"));
            if (captcha == null || !captcha.equalsIgnoreCase(p.get("captcha_code"))) {
                throw new CloudError(NEED_CAPTCHA_CODE, "Enter the picture code.");
            }
        }
        if ("register".equals(type) && mAccounts.containsKey(phone)) {
            throw new CloudError(20101, "This phone number is registered already.");
        }
        if ("reset_password".equals(type) && !mAccounts.containsKey(phone)) {
            throw new CloudError(20102, "No account has this phone number.");
        }
        mCodeRequests.put(phone, asked + 1);
        mCodes.put(type + ":" + phone, String.format("%06d", mRandom.nextInt(1000000)));
        return new JSONObject().put("result", true);
    }

    private JSONObject register(Map<String, String> p, HttpExchange exchange) throws CloudError, JSONException {
        String phone = require(p, "username");
        checkCode("register", phone, p.get("verify_code"));
        if (mAccounts.containsKey(phone)) {
            throw new CloudError(20101, "This phone number is registered already.");
        }
        Account account = new Account();
        account.uid = String.valueOf(10000 + mAccounts.size());
        account.phone = phone;
        account.password = require(p, "password");
        mAccounts.put(phone, account);
        exchange.getResponseHeaders().add("username", phone);
        return new JSONObject().put("uid", account.uid).put("access_token", newToken(account));
    }

    private JSONObject login(Map<String, String> p, HttpExchange exchange) throws CloudError, JSONException {
        Account account = mAccounts.get(require(p, "username"));
        if (account == null) {
            throw new CloudError(20103, "Wrong account or password.");
        }
        if (account.loginFailures >= FREE_LOGIN_FAILURES) {
            String captcha = mCaptchas.remove(p.get("device_id"));
            if (captcha == null || !captcha.equalsIgnoreCase(p.get("captcha_code"))) {
                throw new CloudError(NEED_CAPTCHA_LOGIN, "Enter the picture code.");
            }
        }
        if (!account.password.equals(p.get("password"))) {
            account.loginFailures++;
            throw new CloudError(20103, "Wrong account or password.");
        }
        account.loginFailures = 0;
        exchange.getResponseHeaders().add("from", "find_phone");
        exchange.getResponseHeaders().add("username", account.phone);
        return new JSONObject().put("uid", account.uid).put("access_token", newToken(account))
                .put("is_exist_open_find_phone_device", !account.phones.isEmpty())
                .put("current_device_is_open_find_phone", account.phones.containsKey(p.get("device_id")));
    }

    private JSONObject resetPassword(Map<String, String> p) throws CloudError, JSONException {
        String phone = require(p, "phone");
        checkCode("reset_password", phone, p.get("verify_code"));
        Account account = mAccounts.get(phone);
        if (account == null) {
            throw new CloudError(20102, "No account has this phone number.");
        }
        account.password = require(p, "password");
        account.loginFailures = 0;
        mTokens.values().removeIf(account.uid::equals);
        return new JSONObject().put("result", true);
    }

    private JSONObject listDevices(Account account) throws JSONException {
        JSONArray devices = new JSONArray();
        LostPhone latest = latest(account);
        for (LostPhone phone : account.phones.values()) {
            devices.put(new JSONObject().put("device_id", phone.deviceId).put("device_name", phone.name)
                    .put("opened_at", phone.openedAt).put("sim_phone", phone.sim)
                    .put("is_latest_opened", phone == latest ? 1 : 0));
        }
        return new JSONObject().put("opened_devices", devices);
    }

    private JSONObject status(Account account, String deviceId) throws JSONException {
        LostPhone phone = deviceId == null ? null : account.phones.get(deviceId);
        boolean assigned = phone != null;
        if (phone == null) {
            phone = latest(account);
        }
        JSONObject reply = new JSONObject().put("current_time", String.valueOf(now()))
                .put("is_exist_master_device", account.phones.isEmpty() ? "0" : "1")
                .put("is_exist_assign_master", assigned ? "1" : "0")
                .put("master_device_count", account.phones.size());
        if (phone == null) {
            return reply;
        }
        // Network: 0 online with no fix, 1 located, 2 offline. Lock and alarm: 0 off, 2 on.
        String network = !phone.online ? "2" : phone.lat == null ? "0" : "1";
        reply.put("device_name", state(phone.name, null))
                .put("network", state(phone.online ? "Online" : "Offline", network))
                .put("sim_phone", state(phone.sim, null))
                .put("lock", state(phone.lock == 2 ? "Locked" : "Not locked", String.valueOf(phone.lock)))
                .put("cleanup", state(phone.erased ? "Erased" : "Not erased", null))
                .put("alarm", state(phone.alarm == 2 ? "Ringing" : "Not ringing", String.valueOf(phone.alarm)));
        if (phone.lat != null) {
            JSONObject fix = new JSONObject().put("lat", phone.lat).put("lng", phone.lng);
            reply.put("position", new JSONObject().put("current", fix).put("last", fix)
                    .put("timestamp", String.valueOf(phone.fixTime)));
        }
        return reply;
    }

    private JSONObject command(Account account, Map<String, String> p) throws CloudError, JSONException {
        String cmd = require(p, "cmd");
        LostPhone phone = account.phones.get(p.get("assign_master_device_id"));
        if (phone == null) {
            phone = latest(account);
        }
        if (phone == null) {
            throw new CloudError(20201, "No lost phone is linked to this account.");
        }
        if (p.get("slave_device_token") != null && !p.get("slave_device_token").isEmpty()) {
            account.pushClientId = p.get("slave_device_token");
        }
        String notice = null;
        switch (cmd) {
            case "lock":
                checkPassword(account, p.get("password"));
                phone.lock = 2;
                notice = "is_locked";
                break;
            case "undo_lock":
                checkPassword(account, p.get("password"));
                phone.lock = 0;
                notice = "is_unlocked";
                break;
            case "cleanup":
                checkPassword(account, p.get("password"));
                phone.erased = true;
                break;
            case "alarm":
                phone.alarm = 2;
                notice = "is_alarming";
                break;
            case "undo_alarm":
                phone.alarm = 0;
                notice = "is_unalarmed";
                break;
            case "get_position":
            case "speed_getui_state":
                break;
            default:
                throw new CloudError(20202, "Unknown command " + cmd);
        }
        mCommands.add(cmd);
        if (notice != null) {
            push(account, new JSONObject().put("cmd", notice).put("master_device_name", phone.name));
        }
        return new JSONObject().put("result", true);
    }

    private JSONObject version(Map<String, String> p, HttpExchange exchange) throws JSONException {
        if (compareVersions(mLatestVersion, p.get("version")) <= 0) {
            return new JSONObject().put("is_up_to_date", true);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        return new JSONObject().put("version", mLatestVersion).put("caption", "New version " + mLatestVersion)
                .put("description", "Fixes and improvements.")
                .put("url", "http://" + host + "/download/findphone-" + mLatestVersion + ".apk");
    }

    /**
     * A lost phone reports: it opens find-phone, or tells that it is online, offline (network=0) or
     * has a new SIM, with its position and the time of that fix in seconds.
     */
    private JSONObject openLostPhone(Account account, Map<String, String> p) throws CloudError, JSONException {
        String deviceId = require(p, "device_id");
        LostPhone phone = account.phones.get(deviceId);
        boolean known = phone != null;
        if (!known) {
            phone = new LostPhone();
            phone.deviceId = deviceId;
            phone.openedAt = now();
            account.phones.put(deviceId, phone);
        }
        boolean wasOnline = known && phone.online;
        String oldSim = phone.sim;
        phone.name = p.containsKey("device_name") ? p.get("device_name") : phone.name;
        phone.sim = p.containsKey("sim_phone") ? p.get("sim_phone") : phone.sim;
        phone.online = !"0".equals(p.get("network"));
        if (p.containsKey("lat") && p.containsKey("lng")) {
            phone.lat = p.get("lat");
            phone.lng = p.get("lng");
            phone.fixTime = p.containsKey("timestamp") ? Long.parseLong(p.get("timestamp")) : now();
        }
        if (known && phone.online && !wasOnline) {
            JSONObject additional = new JSONObject();
            if (phone.lat != null) {
                additional.put("lat", phone.lat).put("lng", phone.lng);
            }
            push(account, new JSONObject().put("cmd", "has_network").put("master_device_name", phone.name)
                    .put("additional", additional));
        }
        if (known && phone.sim != null && !phone.sim.equals(oldSim)) {
            push(account, new JSONObject().put("cmd", "change_sim").put("master_device_name", phone.name)
                    .put("additional", new JSONObject().put("sim_phone", phone.sim)));
        }
        return new JSONObject().put("result", true);
    }

    // ---- helpers ----

    private void push(Account account, JSONObject message) throws JSONException {
        if (account.pushClientId == null) {
            return;
        }
        message.put("to", account.pushClientId).put("uid", account.uid).put("timestamp", String.valueOf(now()));
        String payload = message.toString();
        mPushes.add(payload);
        mPushCount++;
        PushManager.getInstance().deliver(account.pushClientId, "task" + mPushCount, "msg" + mPushCount,
                payload.getBytes(StandardCharsets.UTF_8));
    }

    private Account account(Map<String, String> p) throws CloudError {
        String uid = mTokens.get(p.get("access_token"));
        if (uid == null) {
            throw new CloudError(TOKEN_EXPIRED, "The access token expired.");
        }
        for (Account account : mAccounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        throw new CloudError(TOKEN_EXPIRED, "The access token expired.");
    }

    private static LostPhone latest(Account account) {
        LostPhone latest = null;
        for (LostPhone phone : account.phones.values()) {
            if (latest == null || phone.openedAt >= latest.openedAt) {
                latest = phone;
            }
        }
        return latest;
    }

    private void checkCode(String type, String phone, String code) throws CloudError {
        String expected = mCodes.get(type + ":" + phone);
        if (expected == null || !expected.equals(code)) {
            throw new CloudError(20104, "Wrong verification code.");
        }
        mCodes.remove(type + ":" + phone);
        mCodeRequests.remove(phone);
    }

    private static void checkPassword(Account account, String password) throws CloudError {
        if (!account.password.equals(password)) {
            throw new CloudError(20105, "Wrong password.");
        }
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, account.uid);
        return token;
    }

    private static JSONObject state(String message, String id) throws JSONException {
        JSONObject state = new JSONObject().put("status_msg", message == null ? "" : message);
        return id == null ? state : state.put("status_id", id);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String require(Map<String, String> p, String name) throws CloudError {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new CloudError(20001, "Missing " + name + ".");
        }
        return value;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int v = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    private byte[] captchaImage(String deviceId) throws IOException {
        String text;
        synchronized (this) {
            // A new image always holds a new text.
            do {
                text = Integer.toString(1000 + mRandom.nextInt(9000));
            } while (text.equals(mCaptchas.get(deviceId)));
            mCaptchas.put(deviceId, text);
        }
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLACK);
        g.drawString(text, 20, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A plain stand-in for the apk of the latest version, 64 KiB of its name. */
    private byte[] apk() {
        byte[] name = ("stand-in apk " + mLatestVersion + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = name[i % name.length];
        }
        return apk;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        send(exchange, status, type, body, true);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, boolean withLength)
            throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        // Length 0 streams the body without a Content-Length.
        exchange.sendResponseHeaders(status, withLength ? body.length : 0);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
