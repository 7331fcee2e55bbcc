/*
 * Stand-in for the game's account server. The real sign-in service can't be had, so this plain
 * in-memory server serves the API the SDK calls (the paths of ApiUrls): accounts,
 * tokens, SMS codes, bound phones and real names live in memory and every answer is computed from
 * the request. JDK only (com.sun.net.httpserver) plus the SDK's shared cipher, CryptoUtils.
 * Run: java -cp target/classes stubs/server/com/rennonix/server/AccountServer.java [port] [--notice]
 */
package com.rennonix.server;

import com.rennonix.sdk.utils.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountServer {

    /** One account held in memory. */
    static final class Account {
        final String uid;
        String username, password, phone = "", realName = "", idCard = "";
        Account(String uid, String username, String password) {
            this.uid = uid; this.username = username; this.password = password;
        }
    }

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final String EXPIRED = "登录已过期，请重新登录";

    public volatile boolean urgentNotice;
    public volatile int activityOpen = 1;

    private final int requestedPort;
    private HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;
    private final Map<String, Account> byName = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Account> quickByDevice = new HashMap<>();
    private final Map<String, Account> guestByDevice = new HashMap<>();

    public AccountServer(int port) { this.requestedPort = port; }

    public synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + requestedPort, e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) { server.stop(0); server = null; }
    }

    public synchronized int getPort() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    /** The last SMS code sent to that phone, or null. */
    public synchronized String lastCode(String phone) { return codes.get(phone); }

    public static void main(String[] args) {
        int port = 8080;
        boolean notice = false;
        for (String a : args) {
            if ("--notice".equals(a)) notice = true; else port = Integer.parseInt(a);
        }
        AccountServer s = new AccountServer(port);
        s.urgentNotice = notice;
        s.start();
        System.out.println("AccountServer listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int http = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            body = route(path, p);
            if (body == null) { http = 404; body = status(404, "not found"); }
        } catch (RuntimeException e) {
            http = 500;
            body = status(500, String.valueOf(e));
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private synchronized String route(String path, Map<String, String> p) {
        switch (path) {
            case "oauth2/random_reg": return randomReg(p);
            case "oauth2/login": return login(p);
            case "sms/send": return smsSend(p);
            case "user/info": return userInfo(p);
            case "user/password": return changePassword(p);
            case "pwd/reset": return resetPassword(p);
            case "user/bind_phone": return bindPhone(p);
            case "user/realname": return realName(p);
            case "notice/urgent":
                return urgentNotice ? status(200, "紧急公告") : status(404, "暂无公告");
            default: return null;
        }
    }

    // ---- API ----

    private String randomReg(Map<String, String> p) {
        String device = deviceId(p.get("temp_account"));
        if (device == null) return code(301, "设备标识无效");
        Account a = quickByDevice.get(device);
        boolean isNew = a == null;
        if (isNew) {
            a = create(uniqueName("rn"), randomString(8));
            quickByDevice.put(device, a);
        }
        String token = issueToken(a);
        return "{\"code\":300,\"result\":{\"username\":" + q(a.username)
                + ",\"pwd\":" + q(CryptoUtils.encrypt(a.password, CryptoUtils.DEFAULT_KEY))
                + ",\"suid\":" + q(a.uid) + ",\"access_token\":" + q(token)
                + ",\"isNewReg\":" + isNew + "}}";
    }

    private String login(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        Account a;
        switch (type) {
            case "1":
                a = byName.get(username);
                if (a == null || !a.password.equals(password)) return code(101, "用户名或密码错误");
                break;
            case "2": {
                String device = deviceId(p.get("temp_account"));
                if (device == null) return code(301, "设备标识无效");
                a = guestByDevice.get(device);
                if (a == null) {
                    a = create(uniqueName("guest"), randomString(8));
                    guestByDevice.put(device, a);
                }
                break;
            }
            case "3":
                a = tokens.get(p.getOrDefault("token", ""));
                if (a == null || (!username.isEmpty() && !username.equals(a.username))) return code(102, EXPIRED);
                break;
            case "4":
                if (username.isEmpty() || password.isEmpty()) return code(101, "用户名或密码错误");
                if (byName.containsKey(username)) return code(103, "用户名已存在");
                a = create(username, password);
                break;
            case "6": {
                String phone = p.getOrDefault("phone", "");
                if (!useCode(phone, p.get("sms_code"))) return code(104, "验证码错误");
                a = byPhone(phone);
                if (a != null) {
                    if (!a.password.equals(password)) return code(101, "用户名或密码错误");
                } else {
                    if (password.isEmpty()) return code(101, "用户名或密码错误");
                    if (byName.containsKey(phone)) return code(103, "用户名已存在");
                    a = create(phone, password);
                    a.phone = phone;
                }
                break;
            }
            default:
                return code(105, "不支持的登录方式");
        }
        String token = issueToken(a);
        boolean named = !a.realName.isEmpty();
        return "{\"code\":100,\"data\":{\"uid\":" + q(a.uid) + ",\"token\":" + q(token)
                + ",\"username\":" + q(a.username) + ",\"phone\":" + q(a.phone)
                + ",\"real_name_status\":" + q(named ? "2" : "0")
                + ",\"anti_addiction\":" + antiAddiction(a) + ",\"must_realname\":\"1\"}}";
    }

    private String smsSend(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String type = p.getOrDefault("type", "");
        if (!phone.matches("1[3-9]\\d{9}")) return code(-1, "手机号格式错误");
        boolean held = byPhone(phone) != null;
        if ("4003".equals(type) && held) return code(-5, "该手机号已被注册");
        if (("4002".equals(type) || "4004".equals(type)) && !held) return code(-4, "该手机号未绑定账号");
        String c = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, c);
        System.out.println("SMS to " + phone + ": " + c);
        System.out.flush();
        return "{\"code\":0}";
    }

    private String userInfo(Map<String, String> p) {
        Account a = tokens.get(p.getOrDefault("token", ""));
        if (a == null) return code(102, EXPIRED);
        return "{\"code\":100,\"data\":{\"is_open\":" + activityOpen
                + ",\"user_data\":{\"role_id\":\"\",\"phone\":" + q(a.phone) + "}}}";
    }

    private String changePassword(Map<String, String> p) {
        Account a = tokens.get(p.getOrDefault("token", ""));
        if (a == null) return status(401, EXPIRED);
        if (!a.password.equals(p.getOrDefault("old_password", ""))) return status(400, "旧密码错误");
        a.password = p.getOrDefault("new_password", "");
        return status(200, "密码修改成功");
    }

    private String resetPassword(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (!useCode(phone, p.get("sms_code"))) return status(400, "验证码错误");
        Account a = byPhone(phone);
        if (a == null) return status(404, "该手机号未绑定账号");
        a.password = p.getOrDefault("password", "");
        return status(200, "密码已重置");
    }

    private String bindPhone(Map<String, String> p) {
        Account a = tokens.get(p.getOrDefault("token", ""));
        if (a == null) return status(401, EXPIRED);
        String phone = p.getOrDefault("phone", "");
        if (!useCode(phone, p.get("sms_code"))) return status(400, "验证码错误");
        Account holder = byPhone(phone);
        if (holder != null && holder != a) return status(409, "该手机号已被注册");
        a.phone = phone;
        return status(200, "绑定成功");
    }

    private String realName(Map<String, String> p) {
        Account a = tokens.get(p.getOrDefault("token", ""));
        if (a == null) return status(401, EXPIRED);
        String name = p.getOrDefault("real_name", "").trim();
        String card = p.getOrDefault("id_card", "").trim();
        if (name.isEmpty() || card.isEmpty()) return status(400, "实名信息不完整");
        a.realName = name;
        a.idCard = card;
        return status(200, "认证成功");
    }

    // ---- helpers ----

    private Account create(String username, String password) {
        Account a = new Account(String.valueOf(nextUid++), username, password);
        byName.put(username, a);
        return a;
    }

    private Account byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (Account a : byName.values()) if (phone.equals(a.phone)) return a;
        return null;
    }

    private String issueToken(Account a) {
        String t;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 32; i++) sb.append(Character.forDigit(random.nextInt(16), 16));
            t = sb.toString();
        } while (tokens.containsKey(t));
        tokens.put(t, a);
        return t;
    }

    private String uniqueName(String prefix) {
        String n;
        do n = prefix + String.format("%06d", random.nextInt(1_000_000)); while (byName.containsKey(n));
        return n;
    }

    private String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        return sb.toString();
    }

    /** True when code equals the last code sent to phone; a matching code is consumed. */
    private boolean useCode(String phone, String code) {
        String last = codes.get(phone);
        if (last == null || code == null || !last.equals(code.trim())) return false;
        codes.remove(phone);
        return true;
    }

    /** Undoes EncodeUtils.encode (URL-safe Base64, no padding), then decrypts; null when invalid. */
    private static String deviceId(String tempAccount) {
        if (tempAccount == null || tempAccount.isBlank()) return null;
        StringBuilder b64 = new StringBuilder(tempAccount.trim().replace('-', '+').replace('_', '/').replace(' ', '+'));
        while (b64.length() % 4 != 0) b64.append('=');
        try {
            String id = CryptoUtils.decrypt(b64.toString(), CryptoUtils.DEFAULT_KEY);
            return id == null || id.isEmpty() ? null : id;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 4 without a real name; 3 when the id card's birth date (chars 6..14) is under 18 years ago; else 0. */
    private static int antiAddiction(Account a) {
        if (a.realName.isEmpty()) return 4;
        if (a.idCard.length() < 14) return 0;
        try {
            LocalDate birth = LocalDate.parse(a.idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears() < 18 ? 3 : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String code(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + q(message) + "}";
    }

    private static String status(int status, String message) {
        return "{\"status\":" + status + ",\"message\":" + q(message) + "}";
    }

    /** A JSON string literal. */
    private static String q(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
