// Stand-in for the academy backend servers (the /academy/... API, /CaseManage/... and /ChinaStroke/wardround/Img):
// one small HTTP server that answers every path from the data it holds in memory (seeded from backend/seed.json).
package com.brivivex.academy.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class StandInServer {

    /** 一个路径的处理：返回整个回复 {"retCode","data","msg"} */
    public interface Route {
        JsonObject handle(Req r) throws Exception;
    }

    /** 一次请求：表单字段（urlencoded、multipart 或查询串）和上传的文件 */
    public static class Req {
        public final String path;
        public final Map<String, String> fields = new HashMap<>();
        /** 字段名 -> {文件名, 内容}，按字段名排序（attachment[0], attachment[1] ...） */
        public final Map<String, Object[]> files = new TreeMap<>((a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));

        Req(String path) {
            this.path = path;
        }

        /** 字段值，没有时为 "" */
        public String field(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        public int intField(String name, int def) {
            try {
                return Integer.parseInt(field(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** CaseManage 的接口把参数放在字段 "json" 里 */
        public JsonObject json() {
            String j = field("json");
            return j.isEmpty() ? new JsonObject() : JsonParser.parseString(j).getAsJsonObject();
        }
    }

    private HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    boolean log;
    int nextId;

    // 服务端保存的数据（reset() 时从种子文件重新载入）
    JsonObject seed;
    final Map<String, JsonObject> accounts = new LinkedHashMap<>();      // 手机号 -> 账号
    final Map<String, String> smsCodes = new HashMap<>();                // 手机号 -> 短信验证码
    final Map<String, List<JsonObject>> collections = new HashMap<>();   // memberid -> 收藏 {category, contentid, insertime}
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> cases = new ArrayList<>();                    // 上传的病历（含图片和已附页答案）
    final List<JsonObject> threads = new ArrayList<>();                  // 病例讨论（含评论和关注者）
    final Map<String, byte[]> files = new HashMap<>();                   // 上传的文件，GET /files/<name>

    public StandInServer() {
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        CaseRoutes.register(this);
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    public synchronized StandInServer start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        reset();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** 丢弃所有保存的数据，重新载入种子数据 */
    public synchronized void reset() throws Exception {
        try (InputStream in = StandInServer.class.getResourceAsStream("/backend/seed.json")) {
            seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("{base}", base())).getAsJsonObject();
        }
        accounts.clear();
        smsCodes.clear();
        collections.clear();
        feedbacks.clear();
        cases.clear();
        threads.clear();
        files.clear();
        nextId = 1000;
        routes.clear(); // 测试里改过的路径恢复原样
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        CaseRoutes.register(this);
        try (InputStream in = StandInServer.class.getResourceAsStream("/backend/img.png")) {
            files.put("img.png", in.readAllBytes());
        }
        for (JsonElement e : seed.remove("accounts").getAsJsonArray()) {
            accounts.put(e.getAsJsonObject().get("phone").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.remove("threads").getAsJsonArray()) {
            threads.add(e.getAsJsonObject());
        }
    }

    // ---- what the server holds, for tests ----
    public Map<String, JsonObject> accounts() { return accounts; }
    public Map<String, String> smsCodes() { return smsCodes; }
    public Map<String, List<JsonObject>> collections() { return collections; }
    public List<JsonObject> feedbacks() { return feedbacks; }
    public List<JsonObject> cases() { return cases; }
    public List<JsonObject> threads() { return threads; }
    public Map<String, byte[]> files() { return files; }
    public JsonObject content() { return seed; }

    // ---- envelope ----
    public static JsonObject reply(String code, JsonElement data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.add("data", data == null ? new JsonObject() : data);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject ok(JsonElement data) {
        return reply("200", data, "success");
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject d = new JsonObject();
        d.addProperty("errMsg", msg);
        d.addProperty("msg", msg);
        return reply(code, d, msg);
    }

    // ---- small helpers for the route classes ----
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v != null) o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static List<JsonObject> list(JsonElement array) {
        List<JsonObject> l = new ArrayList<>();
        if (array != null) for (JsonElement e : array.getAsJsonArray()) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    /** 第 page 页（从 1 起）放进 data[key]，并给出 totalPage（numeric 为 true 时是数字，否则是文本） */
    static JsonObject page(List<JsonObject> all, int page, int size, String key, boolean numeric) {
        size = size < 1 ? 10 : size;
        int total = Math.max(1, (all.size() + size - 1) / size);
        int from = Math.max(0, (page - 1) * size);
        JsonObject d = new JsonObject();
        d.add(key, array(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        if (numeric) d.addProperty("totalPage", total);
        else d.addProperty("totalPage", String.valueOf(total));
        return d;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    void print(String line) {
        if (log) System.out.println(line);
    }

    JsonObject accountById(String memberid) {
        for (JsonObject a : accounts.values()) if (text(a, "memberid").equals(memberid)) return a;
        return null;
    }

    /** 保存上传的文件，返回它的地址 */
    String keep(Object[] file) {
        String name = (String) file[0];
        int dot = name.lastIndexOf('.');
        name = "f" + newId() + (dot >= 0 ? name.substring(dot) : ".png");
        files.put(name, (byte[]) file[1]);
        return base() + "/files/" + name;
    }

    // ---- HTTP ----
    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] out;
            String type = "application/json;charset=UTF-8";
            synchronized (this) {
                if (path.startsWith("/files/")) {
                    out = files.get(path.substring(7));
                    if (out == null) {
                        ex.sendResponseHeaders(404, -1);
                        return;
                    }
                    type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "image/jpeg";
                } else if (path.startsWith("/page/")) {
                    out = ContentRoutes.html(this, path.substring(6)).getBytes(StandardCharsets.UTF_8);
                    type = "text/html;charset=UTF-8";
                } else {
                    Req r = new Req(path);
                    parse(r, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                    print(ex.getRequestMethod() + " " + path + " " + r.fields + (r.files.isEmpty() ? "" : " files " + r.files.keySet()));
                    Route route = routes.get(path);
                    JsonObject reply;
                    try {
                        reply = route == null ? fail("404", "no such path: " + path) : route.handle(r);
                    } catch (Exception e) {
                        reply = fail("500", String.valueOf(e));
                    }
                    out = new GsonBuilder().disableHtmlEscaping().create().toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static void parse(Req r, String query, String contentType, byte[] body) throws Exception {
        form(r, query);
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2;
                int next = indexOf(body, sep, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (fileName != null) r.files.put(name, new Object[]{fileName, value});
                else if (name != null) r.fields.put(name, new String(value, StandardCharsets.UTF_8));
                at = next;
            }
        } else {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
    }

    private static void form(Req r, String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) r.fields.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        i += key.length() + 3;
        return head.substring(i, head.indexOf('"', i));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** java ... StandInServer [port]：启动，并在标准输出打印请求和短信验证码 */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer();
        s.log = true;
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("stand-in backend on " + s.base());
    }
}
