// Stand-in for the app's backend (portal API under /api/v1, eva pages, News_v3 channel lists, avatar upload,
// pictures): a small HTTP server on 127.0.0.1 that answers from data.json and from the state it keeps while it runs.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Every /img/ path is answered with this one 64×40 solid-colour picture, whatever image the
     * path names.
     */
    private static final byte[] PNG = png(64, 40, 0xB0C4DE);
    private static final String MINUTE = "yyyy-MM-dd HH:mm", MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final List<String> PROFILE = Arrays.asList("age", "gender", "zhicheng", "zhiwu", "job_exp", "study_exp",
            "danwei", "politics_state", "xueli", "xuewei", "suoshu_n", "shenfen", "suoshu");

    private final HttpServer server;
    private final ExecutorService pool;
    /**
     * Users, points, marks, uploads and added kernel news change only this in-memory copy and the
     * maps below. data.json is never written back, so a new start goes back to the file's
     * contents.
     */
    private final JsonObject data;
    private final JsonObject rules;
    private final Map<String, JsonObject> channels = new LinkedHashMap<>(), items = new LinkedHashMap<>(), users = new LinkedHashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, Map<String, Long>> likes = new HashMap<>(), favourites = new HashMap<>();
    private final Map<String, Set<String>> shares = new HashMap<>(), userReads = new HashMap<>();
    private final Map<String, Integer> readCounts = new HashMap<>(), readSeconds = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Reply> faults = new LinkedHashMap<>();
    private final Random random = new SecureRandom();
    private int serial;

    private Backend(int port) throws Exception {
        data = JsonParser.parseString(new String(readData(), StandardCharsets.UTF_8)).getAsJsonObject();
        rules = data.getAsJsonObject("rules");
        for (JsonElement e : data.getAsJsonArray("channels")) channels.put(s(e.getAsJsonObject(), "_id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("news")) items.put(s(e.getAsJsonObject(), "_id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("users")) users.put(s(e.getAsJsonObject(), "webuser_id"), e.getAsJsonObject().deepCopy());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static Backend start(int port) {
        try { return new Backend(port); } catch (Exception e) { throw new IllegalStateException("backend did not start", e); }
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** Until heal(), answers each request whose path (slashes collapsed) starts with prefix with this code and JSON body. */
    public synchronized void fault(String prefix, int code, String body) {
        faults.put(prefix, new Reply(code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8)));
    }

    /** Takes back every fault(). */
    public synchronized void heal() { faults.clear(); }

    /** The last SMS code sent to this phone (register_yzm or forget_yzm), or null. */
    public synchronized String smsCode(String phone) { return sms.get(phone); }

    /** Publishes a news item in a News_v3 channel now, so the next list reports it in lastcount; returns its id. */
    public synchronized String addKernelNews(String channelId, String title) {
        JsonObject k = kernel(channelId);
        long now = now();
        String id = String.format("5ff%021x", now * 1000 + (++serial));
        JsonObject n = o("_id", id, "news_type", 1, "show_type", 0, "title", title, "summary", title, "source", "新闻中心",
                "publish_time", new SimpleDateFormat(MINUTE).format(new Date(now)), "head_image", "img/k/" + id + ".jpg", "_t", now);
        k.getAsJsonArray("news").add(n);
        return id;
    }

    public static void main(String[] args) {
        Backend b = start(Integer.getInteger("backend.port", 8080));
        System.out.println("backend stand-in at " + b.url() + "  (set -Dhearttoheart.server=" + b.url() + ")");
        try { Thread.currentThread().join(); } catch (InterruptedException ignored) { } // runs until the process is stopped
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private void handle(HttpExchange ex) {
        Reply r;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            // "//api/v1/..." would parse as a URI with authority "api", so split the raw request target by hand
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
            int q = target.indexOf('?');
            parseForm(q < 0 ? null : target.substring(q + 1), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) parseMultipart(body, ct, p, files);
            else if (body.length > 0 && (ct == null || ct.contains("urlencoded"))) parseForm(new String(body, StandardCharsets.UTF_8), p);
            String path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), "UTF-8").replaceAll("/+", "/");
            synchronized (this) {
                // A fault() prefix is checked before any route and answers in place of the normal
                // handling. When several prefixes match, the one added first wins, because the map
                // keeps insertion order.
                r = faults.entrySet().stream().filter(f -> path.startsWith(f.getKey())).map(Map.Entry::getValue).findFirst().orElse(null);
                if (r == null) r = route(path, p, files, base);
            }
        } catch (Exception e) {
            // Any exception thrown while parsing or routing becomes a 500 reply whose msg names
            // the exception, instead of a normal answer.
            r = json(500, o("msg", "stand-in error: " + e));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
        } catch (Exception ignored) {
        } finally { ex.close(); }
    }

    private Reply route(String path, Map<String, String> p, Map<String, byte[]> files, String base) {
        List<String> seg = new ArrayList<>(Arrays.asList(path.replaceAll("^/|/$", "").split("/")));
        if (path.startsWith("/api/v1/News_v3/list/") && seg.size() > 4) return json(200, newsV3(seg.get(4), p));
        if (path.startsWith("/api/v1/") && seg.size() > 2) return api(seg.get(2), seg.subList(3, seg.size()), p, base);
        if (path.matches("/eva/version/?")) return json(200, version(base)); // kernel GX reads data.android
        if (path.startsWith("/eva/jfgz")) return html(jfgz());
        if (path.startsWith("/eva/xxbb")) return html(report(p.get("yhid")));
        if (path.startsWith("/user/avatar")) return json(200, avatar(p, files));
        if (path.startsWith("/static/upload/")) {
            byte[] b = uploads.get(seg.get(seg.size() - 1));
            return b == null ? json(404, o("msg", "no such file")) : new Reply(200, "image/jpeg", b);
        }
        if (path.startsWith("/page/article/") && seg.size() > 3) return article(seg.get(2), seg.get(3), base);
        if (path.startsWith("/page/media/") && seg.size() > 2) return media(seg.get(2), base);
        // A /download/ path is answered with a short line of text under the Android package
        // content type, not with an installable package.
        if (path.startsWith("/download/"))
            return new Reply(200, "application/vnd.android.package-archive", ("stand-in package " + path).getBytes(StandardCharsets.UTF_8));
        if (path.startsWith("/img/")) return new Reply(200, "image/png", PNG);
        return json(404, o("msg", "not found: " + path));
    }

    private Reply api(String name, List<String> rest, Map<String, String> p, String base) {
        String uid = p.getOrDefault("webuser_id", "");
        switch (name) {
            case "index": return json(200, index(rest.isEmpty() ? "" : rest.get(0), base));
            case "newslist": return json(200, o("data", o("news", page(sorted(items.values(), i -> !"tushu".equals(s(i, "type"))), p, base))));
            case "studyindex": return json(200, studyindex(p, base));
            case "details": return json(200, details(uid, p.getOrDefault("news_id", ""), base));
            case "addjifen": return json(200, o("data", addjifen(uid, p.getOrDefault("duration", "0"))));
            case "shoucang": return json(200, o("data", toggle(favourites, uid, p.get("news_id"))));
            case "dianzan": return json(200, o("data", toggle(likes, uid, p.get("news_id"))));
            case "fxhuidiao": return json(200, o("data", share(rest.size() > 1 ? rest.get(1) : "", rest.size() > 2 ? rest.get(2) : "")));
            case "search": return json(200, o("data", o("news", search(p.getOrDefault("keyword", ""), base))));
            case "study": return html(study(rest.isEmpty() ? "" : rest.get(0), base));
            case "channelvision": return json(200, o("data", o("channel_update", data.get("channel_update"))));
            case "onechannel": return json(200, o("data", o("first", channelNames("first"), "second", channelNames("second"))));
            case "login": return json(200, o("data", login(p.getOrDefault("phone", ""), p.getOrDefault("password", ""))));
            case "getuserinfo": return json(200, o("data", userInfo(uid)));
            case "register_yzm": return json(200, sendCode(p.getOrDefault("phone", ""), true));
            case "forget_yzm": return json(200, sendCode(p.getOrDefault("phone", ""), false));
            case "register": return json(200, o("data", register(p)));
            case "forget": return json(200, o("data", forget(p)));
            case "setuserinfo": return json(200, o("data", setUserInfo(uid, p)));
            case "suoshu": return json(200, o("data", data.get("suoshu")));
            case "mydianzan": return json(200, o("data", o("news", mine(likes, uid, p, base))));
            case "myshoucang": return json(200, o("data", o("news", mine(favourites, uid, p, base))));
            case "zhengce": case "fuwu": case "jianjie": return html(textPage(name, ""));
            case "dushu": return html(textPage("dushu", bookLinks(base)));
            default: return json(404, o("msg", "unknown request: " + name));
        }
    }

    // ---------------------------------------------------------------- lists and items

    private JsonObject index(String uid, String base) {
        JsonObject u = users.get(uid);
        JsonArray chans = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("index_channels")) chans.add(channelOut(channels.get(e.getAsString()), base));
        return o("data", o("jifen", u == null ? 0 : u.get("jifen").getAsInt(), "touti", itemList("touti", base), "tonggao", itemList("tonggao", base), "channels", chans));
    }

    private JsonObject studyindex(Map<String, String> p, String base) {
        JsonObject ch = channels.get(p.getOrDefault("channel_id", ""));
        JsonArray subs = new JsonArray();
        if (ch == null) return o("data", o("news", new JsonArray(), "channels", subs));
        String id = s(ch, "_id");
        for (JsonObject c : channels.values()) if (id.equals(s(c, "parent"))) subs.add(channelOut(c, base));
        Set<String> tree = new HashSet<>(Collections.singleton(id));
        for (int n = 0; n != tree.size(); ) {
            n = tree.size();
            for (JsonObject c : channels.values()) if (tree.contains(s(c, "parent"))) tree.add(s(c, "_id"));
        }
        // topic-list requests ("zhuanti", "zt", "pt") get the channel's topics; the others every item of the channel
        boolean topics = Arrays.asList("zhuanti", "zt", "pt").contains(p.getOrDefault("channel_type", ""));
        List<JsonObject> list = sorted(items.values(), i -> (!topics || "zt".equals(s(i, "click_temp")))
                && i.getAsJsonArray("channels").asList().stream().anyMatch(c -> tree.contains(c.getAsString())));
        return o("data", o("news", page(list, p, base), "channels", subs));
    }

    private JsonObject details(String uid, String id, String base) {
        JsonObject it = items.get(id);
        if (it == null) return o("data", o("news_url", "", "is_shoucang", 0, "is_dianzan", 0, "zhuanti", o("guideimg", ""), "newslist", new JsonArray()));
        readCounts.merge(id, 1, Integer::sum);
        if (users.containsKey(uid)) userReads.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(id);
        JsonArray nl = new JsonArray();
        if (it.has("newslist")) for (JsonElement e : it.getAsJsonArray("newslist")) if (items.containsKey(e.getAsString())) nl.add(out(items.get(e.getAsString()), base));
        return o("data", o("news_url", base + "/page/article/" + id, "is_shoucang", has(favourites, uid, id) ? 1 : 0,
                "is_dianzan", has(likes, uid, id) ? 1 : 0, "zhuanti", o("guideimg", base + s(it, "guideimg")), "newslist", nl));
    }

    private JsonArray search(String keyword, String base) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        return k.isEmpty() ? new JsonArray() : toArray(sorted(items.values(), i -> s(i, "title").toLowerCase(Locale.ROOT).contains(k)), base);
    }

    private JsonArray mine(Map<String, Map<String, Long>> marks, String uid, Map<String, String> p, String base) {
        List<Map.Entry<String, Long>> es = new ArrayList<>(marks.getOrDefault(uid, Collections.emptyMap()).entrySet());
        Collections.reverse(es); // newest mark first
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : es) {
            JsonObject x = items.get(e.getKey()).deepCopy();
            x.addProperty("addtime", new SimpleDateFormat(MINUTE).format(new Date(e.getValue())));
            list.add(x);
        }
        return page(list, p, base);
    }

    private JsonObject newsV3(String cid, Map<String, String> p) {
        JsonObject k = kernel(cid);
        int skip = num(p.get("skip"), 0), limit = num(p.get("limit"), 10);
        List<JsonObject> news = k.getAsJsonArray("news").asList().stream().map(JsonElement::getAsJsonObject)
                .sorted((a, b) -> Long.compare(time(b), time(a))).collect(Collectors.toList());
        long last = -1;
        try { last = new SimpleDateFormat(MILLIS).parse(p.getOrDefault("lasttime", "")).getTime(); } catch (Exception ignored) { }
        final long since = last;
        JsonArray pageList = new JsonArray();
        for (int i = Math.max(skip, 0); i < Math.min(news.size(), Math.max(skip, 0) + Math.max(limit, 0)); i++) pageList.add(v3(news.get(i), cid));
        return o("success", true, "message", "", "lastcount", since < 0 ? 0 : news.stream().filter(n -> time(n) > since).count(),
                "datetime_now", new SimpleDateFormat(MILLIS).format(new Date()),
                "top_news_list", v3All(k, "top", cid), "immediate_news_list", v3All(k, "immediate", cid),
                "rotation_graph_list", v3All(k, "rotation", cid), "news_list", pageList);
    }

    // ---------------------------------------------------------------- points, likes, shares

    private JsonObject addjifen(String uid, String duration) {
        JsonObject u = users.get(uid);
        int d = num(duration, 0);
        if (u == null || d < rules.get("read_min_seconds").getAsInt()) return o("state", 0);
        readSeconds.merge(uid, d, Integer::sum);
        addPoints(u, Math.min(rules.get("read_max_points").getAsInt(), 1 + d / rules.get("read_seconds_per_point").getAsInt()));
        return o("state", 1);
    }

    /** Marks the item, or takes the mark off when it is there. */
    private JsonObject toggle(Map<String, Map<String, Long>> marks, String uid, String id) {
        if (!users.containsKey(uid) || id == null || !items.containsKey(id)) return o("state", 0);
        Map<String, Long> m = marks.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        if (m.remove(id) == null) m.put(id, now());
        return o("state", 1);
    }

    private JsonObject share(String id, String uid) {
        JsonObject u = users.get(uid);
        // one share of an item counts once
        if (u == null || !items.containsKey(id) || !shares.computeIfAbsent(uid, k -> new HashSet<>()).add(id)) return o("state", 0);
        addPoints(u, rules.get("share_points").getAsInt());
        return o("state", 1);
    }

    private static void addPoints(JsonObject u, int pts) {
        u.addProperty("jifen", u.get("jifen").getAsInt() + pts);
    }

    // ---------------------------------------------------------------- users

    private JsonObject login(String phone, String password) {
        JsonObject u = byPhone(phone);
        if (u == null) return o("msg", "该手机号未注册");
        if (!s(u, "password").equals(password)) return o("msg", "密码错误");
        return o("msg", "登录成功", "webuser_id", s(u, "webuser_id"));
    }

    private JsonObject userInfo(String uid) {
        JsonObject u = users.get(uid);
        if (u == null) return o("state", 0, "msg", "用户不存在");
        JsonObject d = o("state", 1, "name", s(u, "name"), "jifen", u.get("jifen").getAsInt());
        for (String f : PROFILE) d.addProperty(f, s(u, f));
        d.remove("age"); // a number (Get_UserInfo reads an int); left out while the user has given none
        if (!s(u, "age").isEmpty()) d.addProperty("age", Integer.parseInt(s(u, "age")));
        return d;
    }

    private JsonObject sendCode(String phone, boolean register) {
        if (!phone.matches("1\\d{10}")) return o("msg", "手机号格式不正确", "state", false);
        if (register && byPhone(phone) != null) return o("msg", "该手机号已注册", "state", false);
        if (!register && byPhone(phone) == null) return o("msg", "该手机号未注册", "state", false);
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        // The code is only printed to standard output and no text message reaches the phone, so a
        // caller reads it back through smsCode().
        System.out.println("[SMS to " + phone + "] 您的" + (register ? "注册" : "找回密码") + "验证码是 " + code + "，请勿告诉他人。");
        return o("msg", "已向" + phone.substring(0, 3) + "****" + phone.substring(7), "state", true);
    }

    private JsonObject register(Map<String, String> p) {
        String phone = p.getOrDefault("phone", ""), pw = p.getOrDefault("password", ""), name = p.getOrDefault("name", "");
        if (!phone.matches("1\\d{10}")) return o("state", 0, "msg", "手机号格式不正确");
        if (byPhone(phone) != null) return o("state", 0, "msg", "该手机号已注册");
        if (!codeOk(phone, p.get("yanzhengma"))) return o("state", 0, "msg", "验证码错误");
        if (name.isEmpty()) return o("state", 0, "msg", "请输入姓名");
        if (pw.length() < 6 || pw.length() > 20) return o("state", 0, "msg", "密码应为6到20位");
        String id = String.format("5ff%021x", now() * 1000 + (++serial));
        JsonObject u = o("webuser_id", id, "phone", phone, "password", pw, "name", name, "jifen", 0, "zj_num", p.getOrDefault("zj_num", ""));
        for (String f : PROFILE) u.addProperty(f, "");
        users.put(id, u);
        sms.remove(phone);
        return o("state", 1, "msg", "注册成功");
    }

    private JsonObject forget(Map<String, String> p) {
        String phone = p.getOrDefault("phone", ""), pw = p.getOrDefault("password", ""), name = p.getOrDefault("name", "");
        JsonObject u = byPhone(phone);
        if (u == null) return o("state", 0, "msg", "该手机号未注册");
        if (p.containsKey("yanzhengma")) {
            if (!codeOk(phone, p.get("yanzhengma"))) return o("state", 0, "msg", "验证码错误");
        } else if (s(u, "zj_num").isEmpty() || !s(u, "zj_num").equals(p.get("zj_num"))) {
            return o("state", 2, "msg", "证件号码与手机号不符");
        }
        if (!name.isEmpty() && !name.equals(s(u, "name"))) return o("state", 0, "msg", "姓名与手机号不符");
        if (pw.length() < 6 || pw.length() > 20) return o("state", 0, "msg", "密码应为6到20位");
        u.addProperty("password", pw);
        sms.remove(phone);
        return o("state", 1, "msg", "密码修改成功");
    }

    private JsonObject setUserInfo(String uid, Map<String, String> p) {
        JsonObject u = users.get(uid);
        if (u == null) return o("state", 0, "msg", "用户不存在");
        if (!p.getOrDefault("age", "").matches("\\d{0,3}")) return o("state", 0, "msg", "年龄应为数字");
        for (String f : PROFILE) if (p.containsKey(f)) u.addProperty(f, p.get(f));
        return o("state", 1, "msg", "保存成功");
    }

    private JsonObject avatar(Map<String, String> p, Map<String, byte[]> files) {
        String uid = p.getOrDefault("webuser_id", "");
        byte[] img = files.isEmpty() ? null : files.values().iterator().next();
        if (!users.containsKey(uid) || img == null || img.length == 0) return o("state", 0);
        String fn = uid + "_" + (++serial) + ".jpg";
        uploads.put(fn, img);
        return o("state", 1, "filename", fn);
    }

    private JsonObject version(String base) {
        JsonObject v = data.getAsJsonObject("version");
        String url = base + "/download/" + s(v, "file");
        return o("data", o("version", s(v, "version"), "url", url, "describe", s(v, "describe"),
                "android", o("vision", s(v, "version"), "url", url, "describe", s(v, "describe"))));
    }

    // ---------------------------------------------------------------- pages

    private Reply article(String id, String font, String base) {
        JsonObject it = items.get(id);
        int px = "f1".equals(font) ? 14 : "f3".equals(font) ? 22 : 17;
        StringBuilder b = new StringBuilder("<p class=meta>" + esc(channelName(it)) + "　" + s(it, "addtime") + "　阅读 " + readCounts.getOrDefault(id, 0) + "</p>");
        b.append("<img src='").append(base).append(s(it, "guideimg")).append("' style='width:100%'>");
        for (JsonElement e : it.getAsJsonArray("content")) b.append("<p>").append(esc(e.getAsString())).append("</p>");
        return html(page(s(it, "title"), b + "<p id=reader></p>", px));
    }

    private Reply media(String id, String base) {
        JsonObject it = items.get(id);
        // The video element has only a poster and no source, so the media page shows a picture but
        // plays nothing.
        return html(page(s(it, "title"), "<video controls style='width:100%' poster='" + base + s(it, "guideimg") + "'></video><p>"
                + esc(it.getAsJsonArray("content").get(0).getAsString()) + "</p><p id=reader></p>", 17));
    }

    private String study(String uid, String base) {
        JsonObject u = users.get(uid);
        StringBuilder b = new StringBuilder(u == null ? "<p>请先登录后查看学习积分。</p>" : "<p>" + esc(s(u, "name")) + "，您的当前积分：<b>" + u.get("jifen").getAsInt()
                + "</b></p><p>已读 " + userReads.getOrDefault(uid, Collections.emptySet()).size() + " 篇，阅读 " + readSeconds.getOrDefault(uid, 0) + " 秒</p>");
        b.append("<ul>").append(go("去首页读新闻", o("pagetype", "0"))).append(go("去学习中心", o("pagetype", "1"))).append(go("去读书", o("pagetype", "2")));
        for (JsonObject it : items.values()) if ("wl".equals(s(it, "click_temp"))) {
            b.append(go("看视频：" + s(it, "title"), o("pagetype", "3", "media_url", base + "/page/media/" + s(it, "_id"), "_id", s(it, "_id"), "title", s(it, "title"), "click_temp", s(it, "click_temp"))));
            break;
        }
        b.append(go("去我的", o("pagetype", "4"))).append("</ul><script>function go(o){window.android.goPage(JSON.stringify(o));}</script>");
        return page("学习积分", b.toString(), 17);
    }

    private static String go(String text, JsonObject o) {
        return "<li><a href='javascript:void(0)' onclick='go(" + esc(GSON.toJson(o)) + ")'>" + esc(text) + "</a></li>";
    }

    private String report(String uid) {
        JsonObject u = users.get(uid);
        if (u == null) return page("学习报表", "<p>请先登录。</p>", 17);
        return page("学习报表", "<table><tr><td>姓名</td><td>" + esc(s(u, "name")) + "</td></tr><tr><td>积分</td><td>" + u.get("jifen").getAsInt()
                + "</td></tr><tr><td>已读文章</td><td>" + userReads.getOrDefault(uid, Collections.emptySet()).size() + " 篇</td></tr><tr><td>阅读时长</td><td>"
                + readSeconds.getOrDefault(uid, 0) + " 秒</td></tr><tr><td>点赞</td><td>" + likes.getOrDefault(uid, Collections.emptyMap()).size()
                + "</td></tr><tr><td>收藏</td><td>" + favourites.getOrDefault(uid, Collections.emptyMap()).size() + "</td></tr><tr><td>分享</td><td>"
                + shares.getOrDefault(uid, Collections.emptySet()).size() + "</td></tr></table>", 17);
    }

    private String jfgz() {
        return page("积分规则", "<ol><li>阅读文章或图书满 " + rules.get("read_min_seconds") + " 秒，返回时获得积分：每 " + rules.get("read_seconds_per_point")
                + " 秒 1 分（不足也计 1 分），每次最多 " + rules.get("read_max_points") + " 分。</li><li>分享一篇内容到微信获得 " + rules.get("share_points")
                + " 分，同一内容只计一次。</li></ol>", 17);
    }

    private String textPage(String key, String extra) {
        JsonObject pg = data.getAsJsonObject("pages").getAsJsonObject(key);
        StringBuilder b = new StringBuilder();
        for (JsonElement e : pg.getAsJsonArray("body")) b.append("<p>").append(esc(e.getAsString())).append("</p>");
        return page(s(pg, "title"), b + extra, 17);
    }

    private String bookLinks(String base) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject it : sorted(items.values(), i -> "tushu".equals(s(i, "type"))))
            b.append("<li><a href='").append(base).append("/page/article/").append(s(it, "_id")).append("/f2'>").append(esc(s(it, "title"))).append("</a></li>");
        return b + "</ul>";
    }

    private static String page(String title, String body, int px) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
                + "</title><style>body{font-size:" + px + "px;margin:12px;color:#222}.meta{color:#888;font-size:12px}</style>"
                + "<script>function getidcard(id){var r=document.getElementById('reader');if(r)r.textContent=id?'读者：'+id:'';}</script></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject out(JsonObject it, String base) {
        String id = s(it, "_id");
        return o("_id", id, "title", s(it, "title"), "type", s(it, "type"), "click_temp", s(it, "click_temp"), "channel", channelName(it),
                "guideimg", base + s(it, "guideimg"), "media_url", "wl".equals(s(it, "click_temp")) ? base + "/page/media/" + id : "", "addtime", s(it, "addtime"));
    }

    private JsonObject channelOut(JsonObject c, String base) {
        return o("_id", s(c, "_id"), "name", s(c, "name"), "level", s(c, "level"), "type", s(c, "type"), "guideimg", base + s(c, "guideimg"));
    }

    private JsonArray channelNames(String group) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("onechannel").getAsJsonArray(group)) a.add(o("_id", e.getAsString(), "name", s(channels.get(e.getAsString()), "name")));
        return a;
    }

    private String channelName(JsonObject it) {
        JsonObject c = channels.get(it.getAsJsonArray("channels").get(0).getAsString());
        return c == null ? "" : s(c, "name");
    }

    private JsonArray itemList(String key, String base) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) a.add(out(items.get(e.getAsString()), base));
        return a;
    }

    private JsonObject kernel(String cid) {
        JsonObject all = data.getAsJsonObject("kernel");
        if (!all.has(cid)) all.add(cid, o("top", new JsonArray(), "immediate", new JsonArray(), "rotation", new JsonArray(), "news", new JsonArray()));
        return all.getAsJsonObject(cid);
    }

    private static JsonArray v3All(JsonObject k, String key, String cid) {
        JsonArray a = new JsonArray();
        for (JsonElement e : k.getAsJsonArray(key)) a.add(v3(e.getAsJsonObject(), cid));
        return a;
    }

    private static JsonObject v3(JsonObject n, String cid) {
        JsonObject x = n.deepCopy();
        x.remove("_t");
        x.addProperty("channel_id", cid);
        return x;
    }

    /** Wall-clock time; new Date() rather than System.currentTimeMillis(), which Robolectric swaps for its paused clock. */
    private static long now() { return new Date().getTime(); }

    private static long time(JsonObject n) {
        if (n.has("_t")) return n.get("_t").getAsLong();
        try { return new SimpleDateFormat(MINUTE).parse(s(n, "publish_time")).getTime(); } catch (Exception e) { return 0; }
    }

    private static List<JsonObject> sorted(Collection<JsonObject> all, Predicate<JsonObject> keep) {
        return all.stream().filter(keep).sorted((a, b) -> s(b, "addtime").compareTo(s(a, "addtime"))).collect(Collectors.toList());
    }

    /** page/pagecount paging, page counted from 1. */
    private JsonArray page(List<JsonObject> list, Map<String, String> p, String base) {
        int size = Math.max(1, num(p.get("pagecount"), 15)), from = (Math.max(1, num(p.get("page"), 1)) - 1) * size;
        return toArray(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())), base);
    }

    private JsonArray toArray(List<JsonObject> list, String base) {
        JsonArray a = new JsonArray();
        for (JsonObject it : list) a.add(out(it, base));
        return a;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : users.values()) if (s(u, "phone").equals(phone)) return u;
        return null;
    }

    private boolean codeOk(String phone, String code) { return code != null && !code.isEmpty() && code.equals(sms.get(phone)); }

    private static boolean has(Map<String, Map<String, Long>> marks, String uid, String id) {
        return marks.getOrDefault(uid, Collections.emptyMap()).containsKey(id);
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static int num(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return def; }
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static Reply json(int code, JsonObject o) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String h) { return new Reply(200, "text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8)); }

    private static void parseForm(String q, Map<String, String> p) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: text parts go to p, file parts to files (keyed by their file name). */
    private static void parseMultipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) files.put(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), bytes);
            else p.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    /** stubs/backend/data.json of the project folder (Maven's working folder). */
    private static byte[] readData() throws Exception {
        return Files.readAllBytes(new File("stubs/backend/data.json").toPath());
    }

    /** A solid-colour RGB PNG. */
    private static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(png, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] d) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        out.write(new byte[]{(byte) (d.length >> 24), (byte) (d.length >> 16), (byte) (d.length >> 8), (byte) d.length});
        out.write(t);
        out.write(d);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
