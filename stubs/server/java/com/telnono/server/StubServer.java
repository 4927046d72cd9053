/*
 * STAND-IN for the app's server. This is NOT the real server: it is a small replacement used by
 * tests and local runs. It binds the loopback address (127.0.0.1) only and keeps all of its state
 * in memory; reference data (industries, categories, regions, groups, banners) comes from
 * stubs/server/seed.json. It answers the JSON endpoints that AppConfig names (POST <base>app/<name>,
 * form field "v" = JSON object, reply {"code":200,"data":...,"info":"..."}), the multipart image
 * upload, the banner list, and GET <base>uploadFiles/<name>. It serves no HTML pages.
 */
package com.telnono.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Each request goes through handle, which uses the path to choose among the multipart image
 * upload, a JSON endpoint or the banner list, and a stored file. The shared user, item and file
 * maps are only read or changed while holding the server's own lock, so one exchange at a time
 * touches them. call maps the endpoint name to a handler that answers through ok or fail. An
 * unknown name gives a 404, a v that fastjson can't parse gives a fail reply, and any
 * RuntimeException gives a fail reply with status 200. start records the server in current until
 * stop. items and user hand tests copies of the stored records.
 */
public final class StubServer {

    private static final String SEED_FILE = "stubs/server/seed.json";
    private static final int PAGE_SIZE = 10;
    /** Keys of the user object, in reply order. */
    private static final String[] USER_KEYS = {"id", "loginName", "nickName", "picUrl", "level", "local",
            "province", "firm", "vocation", "vocationId", "phone", "desc", "systemInfoNum", "dqrq"};
    /** Keys that mishu_details always returns ("" when they were not sent). */
    private static final String[] MISHU_KEYS = {"id", "addUserId", "loginName", "name", "head", "gender",
            "degrees", "secDesc", "title", "age", "zhiy", "daywage", "address", "jig", "experience"};

    private static volatile StubServer current;

    private final HttpServer http;
    private final JSONObject seed;
    /** Users by login name; each record holds the USER_KEYS plus passWord and pushPhone. */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    /** Everything the app sent, by endpoint name (fabu, fabu_mishu, huifu, jb, ...). */
    private final Map<String, List<Map<String, String>>> items = new LinkedHashMap<>();
    /** Files served under uploadFiles/, by name relative to it. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new SecureRandom();

    private StubServer(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8);
        seed = JSON.parseObject(text, Feature.OrderedField);
        JSONArray banners = seed.getJSONArray("banners");
        for (int i = 0; i < banners.size(); i++) {
            files.put("banner/" + banners.getString(i), image("png", Color.getHSBColor(i / 6f, 0.5f, 0.9f)));
        }
        files.put("head/startImg.jpg", image("jpg", new Color(0x2b7bd6)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port (0 = any free port) with fresh state loaded from the seed file. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            current = server;
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        if (current == this) {
            current = null;
        }
    }

    /** The running server started last, or null. */
    public static StubServer current() {
        return current;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Copies of what was stored by the endpoint of that name (e.g. "fabu", "fabu_mishu", "jb"). */
    public synchronized List<Map<String, String>> items(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> item : items.getOrDefault(kind, Collections.emptyList())) {
            out.add(new LinkedHashMap<>(item));
        }
        return out;
    }

    /** A copy of the stored user record (including passWord), or null. */
    public synchronized Map<String, String> user(String loginName) {
        Map<String, String> u = users.get(loginName);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    /** Test helper: sets a user's level and VIP expiry date (yyyy-MM-dd or ""). */
    public synchronized void setVip(String loginName, String level, String dqrq) {
        Map<String, String> u = users.get(loginName);
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + loginName);
        }
        u.put("level", level);
        u.put("dqrq", dqrq);
    }

    public static void main(String[] args) {
        int port = 8080;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (System.getProperty("qsh.server") != null) {
            int p = URI.create(System.getProperty("qsh.server")).getPort();
            port = p > 0 ? p : port;
        }
        StubServer server = start(port);
        System.out.println("Stand-in server (in memory, not the real server) on http://127.0.0.1:"
                + server.port() + "/");
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port()) + "/";
            if (path.equals("/app/upLoadImage")) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = ex.getRequestBody().readAllBytes();
                JSONObject reply;
                synchronized (this) {
                    reply = upload(type, body, base);
                }
                send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString());
            } else if (path.startsWith("/app/") || path.equals("/shop/module/getBannerImg.html")) {
                JSONObject reply;
                try {
                    Map<String, String> v = params(ex);
                    synchronized (this) {
                        reply = path.startsWith("/app/") ? call(path.substring(5), v) : banners(base);
                    }
                } catch (JSONException e) {
                    reply = fail("参数格式错误");
                }
                if (reply == null) {
                    send(ex, 404, "text/plain;charset=UTF-8", "Not Found");
                } else {
                    send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply));
                }
            } else if (path.startsWith("/uploadFiles/") && "GET".equals(ex.getRequestMethod())) {
                String name = path.substring("/uploadFiles/".length());
                byte[] data;
                synchronized (this) {
                    data = files.get(name);
                }
                if (data == null) {
                    send(ex, 404, "text/plain;charset=UTF-8", "Not Found");
                } else {
                    send(ex, 200, contentType(name), data);
                }
            } else {
                send(ex, 404, "text/plain;charset=UTF-8", "Not Found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(fail("服务器内部错误")));
        } finally {
            ex.close();
        }
    }

    /** Reads the form (query string and url-encoded body) and returns field v as string values. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String v = null;
        for (String form : new String[] {query, body}) {
            if (form == null) {
                continue;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && "v".equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
                    v = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        Map<String, String> out = new LinkedHashMap<>();
        JSONObject json = v == null || v.isEmpty() ? null : JSON.parseObject(v, Feature.OrderedField);
        if (json != null) {
            for (Map.Entry<String, Object> e : json.entrySet()) {
                if (e.getValue() != null) {
                    Object value = e.getValue();
                    out.put(e.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
                }
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : "application/octet-stream";
    }

    private static JSONObject ok(Object data) {
        return obj("code", 200, "data", data, "info", "成功");
    }

    private static JSONObject fail(String info) {
        return obj("code", 500, "data", "", "info", info);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    // ---------------------------------------------------------------- endpoints

    /** Answers app/<name>; null means no such endpoint. */
    private JSONObject call(String name, Map<String, String> v) {
        return switch (name) {
            case "login" -> login(v);
            case "check_user" -> users.containsKey(v.get("loginName")) ? fail("该手机号已注册") : ok("");
            case "verification_code" -> verificationCode(v);
            case "regsiter" -> register(v);
            case "updatepwd" -> updatePassword(v);
            case "userInfoById" -> ok(users.containsKey(v.get("phone")) ? userJson(users.get(v.get("phone"))) : "");
            case "save_userinfo" -> saveUserInfo(v);
            case "vip_time" -> vipTime(v);
            case "upLoadFace" -> uploadFace(v);
            case "getUserList" -> userList(v);
            case "diqu" -> regions(v);
            case "gruop" -> groups(v);
            case "hangye" -> ok(seed.getJSONArray("industries"));
            case "fabu_type" -> ok(seed.getJSONArray("categories"));
            case "fabu" -> store("fabu", withId(v));
            case "fabu_mishu" -> publishSecretary(v);
            case "mishu_details" -> secretaryDetails(v);
            case "yuding_mishu" -> secretary(v.get("secId")) == null ? fail("该秘书不存在") : store(name, v);
            case "huifu" -> isEmpty(v.get("content")) ? fail("回复内容不能为空") : store(name, v);
            case "reg_group", "sqParty", "jb", "tougao" -> store(name, v);
            default -> null;
        };
    }

    private JSONObject login(Map<String, String> v) {
        Map<String, String> u = users.get(v.get("loginName"));
        if (u == null || !u.get("passWord").equals(v.get("passWord"))) {
            return fail("用户名或密码错误");
        }
        return ok(userJson(u));
    }

    private JSONObject verificationCode(Map<String, String> v) {
        if (isEmpty(v.get("mobile"))) {
            return fail("请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        Map<String, String> item = new LinkedHashMap<>();
        item.put("mobile", v.get("mobile"));
        item.put("code", code);
        store("verification_code", item);
        return ok(code);
    }

    private JSONObject register(Map<String, String> v) {
        String loginName = v.get("loginName");
        if (isEmpty(loginName) || isEmpty(v.get("passWord"))) {
            return fail("手机号和密码不能为空");
        }
        if (users.containsKey(loginName)) {
            return fail("该手机号已注册");
        }
        if (!codeSent(v)) {
            return fail("验证码错误！");
        }
        Map<String, String> u = new LinkedHashMap<>();
        for (String key : USER_KEYS) {
            u.put(key, "");
        }
        u.put("id", newId());
        u.put("loginName", loginName);
        u.put("nickName", v.getOrDefault("nickName", ""));
        u.put("level", "0");
        u.put("systemInfoNum", "0");
        setVocation(u, v.get("vocation"));
        u.put("passWord", v.get("passWord"));
        u.put("pushPhone", v.getOrDefault("pushPhone", ""));
        users.put(loginName, u);
        return ok(userJson(u));
    }

    private JSONObject updatePassword(Map<String, String> v) {
        Map<String, String> u = users.get(v.get("loginName"));
        if (u == null || isEmpty(v.get("passWord"))) {
            return fail(u == null ? "该用户不存在" : "密码不能为空");
        }
        if (!codeSent(v)) {
            return fail("验证码错误！");
        }
        u.put("passWord", v.get("passWord"));
        return ok("");
    }

    private JSONObject saveUserInfo(Map<String, String> v) {
        Map<String, String> u = userById(v.get("id"));
        if (u == null) {
            return fail("该用户不存在");
        }
        for (String key : new String[] {"nickName", "local", "province", "firm", "phone", "desc"}) {
            if (v.containsKey(key)) {
                u.put(key, v.get(key));
            }
        }
        if (v.containsKey("vocation")) {
            setVocation(u, v.get("vocation"));
        }
        return ok(userJson(u));
    }

    private JSONObject vipTime(Map<String, String> v) {
        Map<String, String> u = userById(v.get("memberId"));
        if (u == null) {
            return fail("该用户不存在");
        }
        return ok(obj("dqrq", "0".equals(u.get("level")) ? "" : u.get("dqrq")));
    }

    private JSONObject uploadFace(Map<String, String> v) {
        Map<String, String> u = userById(v.get("id"));
        if (u == null) {
            return fail("该用户不存在");
        }
        u.put("picUrl", v.getOrDefault("picUrl", ""));
        return ok("");
    }

    private JSONObject userList(Map<String, String> v) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> u : users.values()) {
            boolean match = v.containsKey("local") ? bare(v.get("local")).equals(bare(u.get("local")))
                    : !v.containsKey("vocation") || v.get("vocation").equals(u.get("vocationId"));
            if (match) {
                rows.add(userJson(u));
            }
        }
        return ok(page(rows, v.get("page")));
    }

    /** Sub-regions of the province regionName (all provinces when absent); status is ignored. */
    private JSONObject regions(Map<String, String> v) {
        JSONObject regions = seed.getJSONObject("regions");
        JSONArray out = new JSONArray();
        int p = 0;
        for (String province : regions.keySet()) {
            p++;
            if (v.containsKey("regionName") && !bare(v.get("regionName")).equals(bare(province))) {
                continue;
            }
            JSONArray subs = regions.getJSONArray(province);
            for (int i = 0; i < subs.size(); i++) {
                out.add(obj("id", String.format("%02d%02d", p, i + 1), "name", subs.getString(i)));
            }
        }
        return ok(out);
    }

    private JSONObject groups(Map<String, String> v) {
        String name = v.getOrDefault("name", "");
        boolean byRegion = "地区".equals(v.get("flag"));
        List<Object> rows = new ArrayList<>();
        JSONArray groups = seed.getJSONArray("groups");
        for (int i = 0; i < groups.size(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (byRegion && bare(name).equals(bare(g.getString("region"))) || g.getString("groupName").contains(name)) {
                rows.add(obj("groupId", g.getString("groupId"), "groupName", g.getString("groupName")));
            }
        }
        return ok(page(rows, v.get("page")));
    }

    private JSONObject banners(String base) {
        JSONArray out = new JSONArray();
        JSONArray banners = seed.getJSONArray("banners");
        for (int i = 0; i < banners.size(); i++) {
            out.add(obj("bannerImg", base + "uploadFiles/banner/" + banners.getString(i)));
        }
        return ok(out);
    }

    /** Stores a secretary (flag "1" or absent) or a 牛人 (flag "2") with the sender's ids; data = new id. */
    private JSONObject publishSecretary(Map<String, String> v) {
        Map<String, String> item = withId(v);
        String sender = v.containsKey("memberId") ? v.get("memberId") : v.getOrDefault("addUserId", "");
        Map<String, String> u = userById(sender);
        item.put("addUserId", u != null ? u.get("id") : sender);
        item.put("loginName", u != null ? u.get("loginName") : "");
        if (!item.containsKey("pId")) {
            item.put("pId", categoryId("2".equals(v.get("flag")) ? "牛人" : "秘书"));
        }
        store("fabu_mishu", item);
        return ok(item.get("id"));
    }

    private JSONObject secretaryDetails(Map<String, String> v) {
        Map<String, String> item = secretary(v.get("id"));
        if (item == null) {
            return fail("该信息不存在");
        }
        JSONObject out = new JSONObject(true);
        for (String key : MISHU_KEYS) {
            out.put(key, item.getOrDefault(key, ""));
        }
        out.putAll(item);
        return ok(out);
    }

    private JSONObject upload(String contentType, byte[] body, String base) {
        String[] fileName = new String[1];
        byte[] data = multipartFile(contentType, body, fileName);
        if (data == null || data.length == 0) {
            return obj("success", "false", "url", "");
        }
        int dot = fileName[0] == null ? -1 : fileName[0].lastIndexOf('.');
        String name = "upload/" + newId() + (dot >= 0 ? fileName[0].substring(dot) : ".jpg");
        files.put(name, data);
        Map<String, String> item = new LinkedHashMap<>();
        item.put("name", name);
        item.put("fileName", fileName[0] == null ? "" : fileName[0]);
        item.put("size", String.valueOf(data.length));
        item.put("url", base + "uploadFiles/" + name);
        store("upLoadImage", item);
        return obj("success", "true", "url", item.get("url"));
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject store(String kind, Map<String, String> item) {
        items.computeIfAbsent(kind, k -> new ArrayList<>()).add(new LinkedHashMap<>(item));
        return ok("");
    }

    /** Whether v's code is the last one verification_code sent to its loginName. */
    private boolean codeSent(Map<String, String> v) {
        String code = null;
        for (Map<String, String> item : items.getOrDefault("verification_code", Collections.emptyList())) {
            if (item.get("mobile").equals(v.get("loginName"))) {
                code = item.get("code");
            }
        }
        return code != null && code.equals(v.get("code"));
    }

    private Map<String, String> withId(Map<String, String> v) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("id", newId());
        item.putAll(v);
        return item;
    }

    private Map<String, String> secretary(String id) {
        for (Map<String, String> item : items.getOrDefault("fabu_mishu", Collections.emptyList())) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The user with that id, or else with that login name. */
    private Map<String, String> userById(String id) {
        for (Map<String, String> u : users.values()) {
            if (u.get("id").equals(id)) {
                return u;
            }
        }
        return users.get(id);
    }

    private static JSONObject userJson(Map<String, String> u) {
        JSONObject o = new JSONObject(true);
        for (String key : USER_KEYS) {
            o.put(key, u.getOrDefault(key, ""));
        }
        return o;
    }

    /** Sets vocationId to the industry id and vocation to its seed name ("" when unknown). */
    private void setVocation(Map<String, String> u, String industryId) {
        u.put("vocationId", industryId == null ? "" : industryId);
        u.put("vocation", "");
        JSONArray industries = seed.getJSONArray("industries");
        for (int i = 0; i < industries.size(); i++) {
            if (industries.getJSONObject(i).getString("id").equals(industryId)) {
                u.put("vocation", industries.getJSONObject(i).getString("name"));
            }
        }
    }

    private String categoryId(String name) {
        JSONArray categories = seed.getJSONArray("categories");
        for (int i = 0; i < categories.size(); i++) {
            if (categories.getJSONObject(i).getString("name").equals(name)) {
                return categories.getJSONObject(i).getString("id");
            }
        }
        return "";
    }

    /** {"rows":[...]} holding page n (from "1") of PAGE_SIZE rows. */
    private static JSONObject page(List<Object> all, String page) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            n = 1;
        }
        int from = Math.min(all.size(), (n - 1) * PAGE_SIZE);
        return obj("rows", new JSONArray(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
    }

    /** Multipart body: the bytes of the part named "file" (its file name into fileName[0]), or null. */
    private static byte[] multipartFile(String contentType, byte[] body, String[] fileName) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (pos >= 0) {
            int headers = indexOf(body, headEnd, pos);
            int end = headers < 0 ? -1 : indexOf(body, delimiter, headers + 4);
            if (end < 0) {
                return null;
            }
            String head = new String(body, pos, headers - pos, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                int f = head.indexOf("filename=\"");
                fileName[0] = f < 0 ? null : head.substring(f + 10, head.indexOf('"', f + 10));
                byte[] data = new byte[end - headers - 4];
                System.arraycopy(body, headers + 4, data, 0, data.length);
                return data;
            }
            pos = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A small solid image in the given ImageIO format. */
    private static byte[] image(String format, Color color) throws IOException {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** A province or city name without a trailing 省/市 ("" for null). */
    private static String bare(String name) {
        String n = name == null ? "" : name.trim();
        return n.endsWith("省") || n.endsWith("市") ? n.substring(0, n.length() - 1) : n;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
