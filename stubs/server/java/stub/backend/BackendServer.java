// Stands in for the app's backend, which can't be had here: api.example, api.service.example, api.app.example and
// api.diary-app.example (one backend under four names), the report collector mapi.report.example, the file host
// cdn.example and the object store behind ObsHelper/ObsConfig, all served by this one small HTTP server on this
// machine. Requests are routed on the path alone. Wire format: the body is the bean's JSON (no envelope); an error
// is a non-2xx status with {"message": "..."}; 401 = missing or unknown token. The catalogue is catalogue.json with
// the files under static/ (directory: system property stub.dir, default stubs/server).
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stub.backend.State.Book;
import stub.backend.State.Memory;
import stub.backend.State.Section;
import stub.backend.State.User;

/**
 * Keeps every user, token, book, page, upload, report and mail only in this process's State, so
 * stopping the server loses all of them. Each request goes from handle through readParams into
 * route, which picks one handler on method and path, all under the lock on state. A handler's
 * result is sent as Gson JSON, or as raw bytes when it is a Raw. An Http exception becomes its
 * status with a message body, and any other exception becomes a 500.
 */
public class BackendServer {
    static final Gson GSON = new Gson();
    static final List<String> LOGIN_TYPES = Arrays.asList("qq", "weixin", "phone");
    /** sticker pack that holds the posters won on the memory board */
    static final String MEMORY_PACK = "35";
    static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    public final State state = new State();
    private final Random random = new Random();
    private final Path dir = Paths.get(System.getProperty("stub.dir", "stubs/server"));
    private HttpServer server;
    private ExecutorService executor;
    private String url;
    private JsonObject cat;
    private boolean log;

    /** Starts a server on 127.0.0.1 (port 0 = a free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.url = "http://127.0.0.1:" + s.server.getAddress().getPort();
        // paths in the catalogue (also inside JSON strings) become this server's urls
        String text = new String(Files.readAllBytes(s.dir.resolve("catalogue.json")), StandardCharsets.UTF_8);
        s.cat = JsonParser.parseString(text.replace("\"/static/", "\"" + s.url + "/static/")
                .replace("\"/font/", "\"" + s.url + "/font/")).getAsJsonObject();
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 18080));
        s.log = true;
        System.out.println("backend stand-in at " + s.url() + " (run the app with -Dbackend.url=" + s.url() + ")");
        Thread.currentThread().join();
    }

    // ---- transport ----

    static class Http extends RuntimeException {
        final int status;

        Http(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A file answer. */
    static class Raw {
        final byte[] data;
        final String type;

        Raw(byte[] data, String name) {
            this.data = data;
            String n = name.toLowerCase();
            type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                    : n.endsWith(".ttf") ? "font/ttf" : n.endsWith(".html") ? "text/html; charset=utf-8"
                    : n.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        }
    }

    static class Req {
        String method, path;
        String[] seg;
        final Map<String, String> p = new HashMap<>();
        byte[] body;
        JsonElement json;
        HttpExchange ex;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        Req r = new Req();
        try {
            r.ex = ex;
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getPath();
            if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
            r.seg = r.path.substring(1).split("/");
            r.body = ex.getRequestBody().readAllBytes();
            readParams(r);
            Object res;
            // Handlers run one at a time under this lock, so the cached pool serves connections
            // side by side but never runs two routes at once.
            synchronized (state) {
                res = route(r);
            }
            if (res instanceof Raw) {
                out = ((Raw) res).data;
                type = ((Raw) res).type;
            } else {
                out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Http e) {
            status = e.status;
            out = GSON.toJson(map("message", e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = GSON.toJson(map("message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        if (log) System.out.println(r.method + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Params from the query string, a form body or a JSON body alike. */
    private void readParams(Req r) {
        parseForm(r.ex.getRequestURI().getRawQuery(), r.p);
        String ct = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        if (r.body.length == 0 || ct.contains("octet-stream")) return;
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (ct.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            r.json = JsonParser.parseString(text);
            if (!r.json.isJsonObject()) return;
            for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive()) {
                    r.p.put(e.getKey(), v.getAsString());
                } else if (v.isJsonArray()) {
                    List<String> items = new ArrayList<>();
                    for (JsonElement i : v.getAsJsonArray()) items.add(i.isJsonPrimitive() ? i.getAsString() : i.toString());
                    r.p.put(e.getKey(), String.join(",", items));
                } else if (!v.isJsonNull()) {
                    r.p.put(e.getKey(), v.toString());
                }
            }
        } else {
            parseForm(text, r.p);  // form fields (whatever Content-Type the client left on the request)
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- routes ----

    private Object route(Req r) throws IOException {
        String m = r.method, p = r.path;
        String[] s = r.seg;
        int n = s.length;
        switch (m + " " + p) {
            case "POST /user/loginCode": return loginCode(r);
            case "POST /user/login": return login(r);
            case "POST /user/phone": return phonePasswd(r);
            case "GET /user/self": return me(r, true);
            case "POST /user/self": return updateSelf(r);
            case "DELETE /user/self": return deleteSelf(r);
            case "POST /user/bind": return bind(r);
            case "POST /user/feedback": return feedback(r);
            case "GET /journal/books": return books(me(r, true));
            case "POST /journal/books": return saveBook(r, null);
            case "POST /journal/sections": return savePage(r, null);                        // new
            case "GET /source/cover": return map("data", cat.get("covers"));
            case "GET /source/template": return page(templates(), r, 10);
            case "GET /source/category/backgroud": return map("data", cat.get("backgroundCategories"));
            case "GET /source/brush": return page(filter("brushes", "category", r.p.get("category")), r, 20);
            case "GET /source/font": return map("data", cat.get("fonts"));
            case "GET /source/paster/category": return map("data", cat.get("pasterTabs"));
            case "GET /source/paster": return packsOfTab(r);
            case "GET /source/paster/new": return newMaterial(r);
            case "GET /source/collectpaster": return collected(me(r, true));
            case "GET /source/userpaster": return userPasters(me(r, true));
            case "POST /source/userpaster/sort": return sortPasters(r);
            case "GET /illustrate/index": return memoryBoard(me(r, true));
            case "POST /illustrate/flip": return flip(r);
            case "POST /illustrate/cover": return memoryCover(r);
            case "GET /illustrate/my": return myMemories(r);
            case "GET /other/activity": return cat.get("activity");
            case "GET /other/problem": return cat.get("problem");
            case "GET /other/config": return cat.get("config");
            case "POST /report/index": state.reports.add(r.json); return map();
            case "POST /report/backList":
                for (JsonElement e : r.json.getAsJsonObject().getAsJsonArray("reports")) state.reports.add(e);
                return map();
            case "GET /user_agreement": return file("user_agreement.html");
            case "GET /privacy": return file("privacy.html");
            default:
        }
        if (p.equals("/user/handpass")) return handPass(r);                                 // any method
        if (n == 3 && m.equals("POST") && p.startsWith("/user/mail/")) return mailPasswd(r);
        if (n == 3 && p.startsWith("/journal/books/")) {
            if (m.equals("PUT")) return saveBook(r, s[2]);
            if (m.equals("DELETE")) return deleteBook(r, s[2]);
        }
        if (n == 3 && p.startsWith("/journal/sections/")) {
            if (m.equals("PUT")) return savePage(r, s[2]);                                  // update
            if (m.equals("DELETE")) return deletePage(r, s[2]);
        }
        if (n == 3 && m.equals("GET") && s[0].equals("journal") && s[2].equals("sections")) return pages(r, s[1]);
        if (n == 3 && m.equals("GET") && p.startsWith("/source/backgroud/"))
            return page(filter("backgrounds", "category", s[2]), r, 20);
        if (n == 3 && m.equals("GET") && p.startsWith("/source/paster_detail/"))
            return map("list", stickers(pack(s[2]), me(r, false)));
        if (n == 3 && m.equals("POST") && p.startsWith("/source/collect/")) return collect(r, s[2]);
        if (n == 3 && m.equals("GET") && p.startsWith("/source/pasterlist/"))
            return page(stickers(pack(s[2]), me(r, false)), r, 30);
        if (n == 4 && m.equals("GET") && p.startsWith("/other/activity/share/")) return share(r, s[3]);
        if (n == 3 && m.equals("GET") && p.startsWith("/share/book/")) return bookPage(s[2]);
        if (m.equals("GET") && n == 3 && p.startsWith("/static/template/")) return templateJson(s[2]);
        if (m.equals("GET") && p.startsWith("/static/")) return file(p.substring("/static/".length()));
        // every font of the catalogue is the machine's DejaVu Sans (Debian's fonts-dejavu-core)
        if (m.equals("GET") && p.startsWith("/font/")) return new Raw(Files.readAllBytes(Paths.get(FONT)), "font.ttf");
        // the object store; an object is https://<bucket host>/<key>, so any other path is a key
        if (m.equals("PUT")) {
            // Any PUT that no earlier route matched is stored under its path, with no check on who
            // sends it, and is served back by the GET below.
            state.objects.put(p.substring(1), r.body);
            return map("url", url + p);
        }
        if (m.equals("GET") && state.objects.containsKey(p.substring(1))) {
            return new Raw(state.objects.get(p.substring(1)), p);
        }
        throw new Http(404, "没有这个接口: " + m + " " + p);
    }

    // ---- users ----

    private User me(Req r, boolean required) {
        String h = r.ex.getRequestHeaders().getFirst("Authorization");
        // Takes the text after the last space, so "Bearer x" and a bare "x" both work. Tokens here
        // never expire: they leave state.tokens only through deleteSelf.
        String token = h == null ? "" : h.trim().substring(h.trim().lastIndexOf(' ') + 1);
        String id = state.tokens.get(token);
        User u = id == null ? null : state.users.get(id);
        if (u == null && required) throw new Http(401, "登录已过期，请重新登录");
        return u;
    }

    private Object loginCode(Req r) {
        // No SMS can be sent from here, so the code is handed back in the answer (VerificationBean.code).
        String code = String.format("%06d", random.nextInt(1000000));
        state.smsCodes.put(req(r, "phone"), code);
        return map("code", code);
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(state.smsCodes.get(phone))) throw new Http(400, "验证码错误");
        state.smsCodes.remove(phone);
    }

    private Object login(Req r) {
        String type = req(r, "identify_type"), identifier = req(r, "identifier"), old = str(r, "old_openid");
        if (!LOGIN_TYPES.contains(type)) throw new Http(400, "不支持的登录方式");
        if (type.equals("phone")) checkCode(identifier, str(r, "credential"));
        String id = state.identities.get(type + ":" + identifier);
        // an old user (user_id, and old_openid for qq/weixin, from the cached old login) keeps the old account
        if (id == null && !old.isEmpty()) id = state.identities.get(type + ":" + old);
        if (id == null && state.users.containsKey(str(r, "user_id"))) id = str(r, "user_id");
        User u = id == null ? newUser(r) : state.users.get(id);
        if (!old.isEmpty() && !old.equals(identifier)) {
            u.old_identify_type = type;
            if (type.equals("qq")) {
                u.old_qq_id = old;
                u.is_handle_qq = 1;
            } else {
                u.old_wechat_id = old;
                u.is_handle_wechat = 1;
            }
        }
        bindIdentity(u, type, identifier);
        // Both tokens map to the same user and are accepted alike by me().
        String access = UUID.randomUUID().toString().replace("-", ""), token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(access, u.id);
        state.tokens.put(token, u.id);
        return map("auth", map("token_type", "Bearer", "access_token", access, "token", token), "user", u);
    }

    private User newUser(Req r) {
        User u = new User();
        u.id = String.valueOf(state.nextUser++);
        u.number = u.id;
        u.nickname = str(r, "nickname").isEmpty() ? "手帐用户" + u.id : str(r, "nickname");
        u.avatar = str(r, "avatar");
        state.users.put(u.id, u);
        for (JsonElement e : cat.getAsJsonArray("pasters"))
            if (num(e, "isBuilt") == 1) u.pasters.add(s(e, "id"));
        // every new user starts with a public and a private book
        JsonObject cover = cat.getAsJsonArray("covers").get(0).getAsJsonObject();
        String[][] defaults = {{"我的公开手帐本", "1", "1"}, {"我的私密手帐本", "2", "0"}};
        for (String[] d : defaults) {
            Book b = newBook(u);
            b.name = d[0];
            b.type = Integer.parseInt(d[1]);
            b.is_default = Integer.parseInt(d[2]);
            b.cover = s(cover, "content");
            b.cover_id = s(cover, "id");
            b.cover_name = s(cover, "title");
        }
        return u;
    }

    private void bindIdentity(User u, String type, String identifier) {
        String owner = state.identities.get(type + ":" + identifier);
        if (owner != null && !owner.equals(u.id)) throw new Http(400, "该账号已绑定其他用户");
        state.identities.put(type + ":" + identifier, u.id);
        if (type.equals("qq")) u.qq_binding = 1;
        else if (type.equals("weixin")) u.weixin_binding = 1;
        else u.phone_binding = 1;
    }

    private Object bind(Req r) {
        User u = me(r, true);
        String type = req(r, "identify_type"), identifier = req(r, "identifier");
        if (!LOGIN_TYPES.contains(type)) throw new Http(400, "不支持的绑定方式");
        if (type.equals("phone")) checkCode(identifier, str(r, "credential"));
        bindIdentity(u, type, identifier);
        return u;
    }

    private Object updateSelf(Req r) {
        User u = me(r, true);
        // empty values leave a field as it is (the avatar change sends the others empty)
        if (!str(r, "nickname").isEmpty()) u.nickname = str(r, "nickname");
        if (!str(r, "say").isEmpty()) u.say = str(r, "say");
        if (!str(r, "avatar").isEmpty()) u.avatar = str(r, "avatar");
        if (!str(r, "addr").isEmpty()) u.addr = str(r, "addr");
        if (!str(r, "birthday").isEmpty()) u.birthday = str(r, "birthday");
        if (!str(r, "sex").isEmpty()) u.sex = toInt(str(r, "sex"), u.sex);
        return map();
    }

    private Object deleteSelf(Req r) {
        User u = me(r, true);
        u.is_deleted = 1;
        state.users.remove(u.id);
        state.tokens.values().removeIf(u.id::equals);
        state.identities.values().removeIf(u.id::equals);
        state.books.values().removeIf(b -> b.userId.equals(u.id));
        state.sections.values().removeIf(x -> x.userId.equals(u.id));
        return map();
    }

    private Object handPass(Req r) {
        User u = me(r, true);
        String pw = fourDigits(req(r, "new"));
        if (!u.passwd.isEmpty() && !u.passwd.equals(str(r, "old"))) throw new Http(400, "原密码错误");
        u.passwd = pw;
        return map();
    }

    private Object phonePasswd(Req r) {
        User u = me(r, true);
        checkCode(req(r, "phone"), str(r, "code"));
        u.passwd = fourDigits(req(r, "passwd"));
        return map("passwd", u.passwd);
    }

    private Object mailPasswd(Req r) {
        User u = me(r, true);
        if (!u.id.equals(r.seg[2])) throw new Http(403, "无权操作");
        String email = req(r, "email");
        if (u.passwd.isEmpty()) throw new Http(400, "还没有设置密码");
        // no mail can be sent from here: the mail is kept in state.mails
        Map<String, String> mail = new LinkedHashMap<>();
        mail.put("to", email);
        mail.put("user_id", u.id);
        mail.put("text", "你的手帐本密码是 " + u.passwd);
        state.mails.add(mail);
        return map("passwd", u.passwd);
    }

    private Object feedback(Req r) {
        User u = me(r, false);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("user_id", u == null ? "" : u.id);
        f.put("title", str(r, "title"));
        f.put("content", req(r, "content"));
        state.feedback.add(f);
        return map();
    }

    private static String fourDigits(String pw) {
        if (!pw.matches("\\d{4}")) throw new Http(400, "密码须为4位数字");
        return pw;
    }

    // ---- books and pages ----

    private Book newBook(User u) {
        Book b = new Book();
        b.id = String.valueOf(state.nextBook++);
        b.userId = u.id;
        b.created_at = now();
        state.books.put(b.id, b);
        return b;
    }

    private Book ownBook(User u, String id) {
        Book b = state.books.get(id);
        if (b == null || !b.userId.equals(u.id)) throw new Http(404, "手帐本不存在");
        return b;
    }

    private Book fill(Book b) {
        b.num = 0;
        b.page_num = 0;
        for (Section x : state.sectionsOf(b.userId, b.id)) {
            b.num++;
            b.page_num += x.pages;
        }
        b.share_url = url + "/share/book/" + b.id;
        return b;
    }

    private Object books(User u) {
        List<Book> list = state.booksOf(u.id);
        for (Book b : list) fill(b);
        return map("data", list);
    }

    private Object saveBook(Req r, String id) {
        User u = me(r, true);
        Book b = id == null ? null : ownBook(u, id);
        if (b == null) {
            String name = req(r, "name");
            b = newBook(u);
            b.name = name;
            b.type = 1;
        }
        if (!str(r, "name").isEmpty()) b.name = str(r, "name");
        if (!str(r, "type").isEmpty()) b.type = toInt(str(r, "type"), b.type);
        if (r.p.containsKey("cover")) b.cover = str(r, "cover");
        if (r.p.containsKey("cover_id")) b.cover_id = str(r, "cover_id");
        if (r.p.containsKey("cover_name")) b.cover_name = str(r, "cover_name");
        if (!str(r, "is_default").isEmpty()) b.is_default = toInt(str(r, "is_default"), 0);
        if (b.is_default == 1)  // one default book per user
            for (Book o : state.booksOf(u.id)) if (o != b) o.is_default = 0;
        return fill(b);
    }

    private Object deleteBook(Req r, String id) {
        ownBook(me(r, true), id);
        state.books.remove(id);
        state.sections.values().removeIf(x -> id.equals(x.book_id));
        return map();
    }

    private Object pages(Req r, String bookId) {
        User u = me(r, true);
        ownBook(u, bookId);
        return page(state.sectionsOf(u.id, bookId), r, 10);
    }

    private Object savePage(Req r, String id) {
        User u = me(r, true);
        Section x;
        if (id == null) {
            x = new Section();
            x.content = req(r, "content");
            x.thumbnail = req(r, "thumbnail");
            x.userId = u.id;
            x.created_at = now();
        } else {
            x = state.sections.get(id);
            if (x == null || !x.userId.equals(u.id)) throw new Http(404, "手帐不存在");
        }
        x.book_id = ownBook(u, req(r, "book_id")).id;  // an update may move the page to another book
        if (!str(r, "content").isEmpty()) x.content = str(r, "content");
        if (!str(r, "thumbnail").isEmpty()) x.thumbnail = str(r, "thumbnail");
        if (!str(r, "title").isEmpty() || x.title == null) x.title = str(r, "title");
        if (!str(r, "diary_time").isEmpty() || x.diary_time == null)
            x.diary_time = str(r, "diary_time").isEmpty() ? now() : str(r, "diary_time");
        if (!str(r, "weather").isEmpty() || x.weather == null) x.weather = str(r, "weather");
        if (!str(r, "mood").isEmpty() || x.mood == null) x.mood = str(r, "mood");
        x.tag = str(r, "tag");
        x.size = toInt(str(r, "size"), Math.max(x.size, 1));
        x.pages = toInt(str(r, "page_num"), Math.max(x.pages, 1));
        if (id == null) {
            x.id = String.valueOf(state.nextSection++);
            state.sections.put(x.id, x);
        }
        return map("num", state.sectionsOf(u.id, null).size());
    }

    private Object deletePage(Req r, String id) {
        User u = me(r, true);
        Section x = state.sections.get(id);
        if (x == null || !x.userId.equals(u.id)) throw new Http(404, "手帐不存在");
        state.sections.remove(id);
        return map();
    }

    private Object bookPage(String id) {
        Book b = state.books.get(id);
        if (b == null) throw new Http(404, "手帐本不存在");
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(b.name)).append("</title></head><body><h3>").append(esc(b.name)).append("</h3>");
        for (Section x : state.sectionsOf(b.userId, b.id))
            sb.append("<p><img src=\"").append(esc(x.thumbnail)).append("\" width=\"160\"><br>")
                    .append(esc(x.title)).append(" ").append(esc(x.diary_time)).append("</p>");
        return new Raw(sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "book.html");
    }

    // ---- catalogue ----

    private List<Object> templates() {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("templates")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.remove("json");
            list.add(t);
        }
        return list;
    }

    private Object templateJson(String name) {
        for (JsonElement e : cat.getAsJsonArray("templates"))
            if ((s(e, "id") + ".json").equals(name)) return e.getAsJsonObject().get("json");
        throw new Http(404, "模板不存在");
    }

    /** Items of a catalogue list whose field equals value (all when value is null). */
    private List<Object> filter(String list, String field, String value) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray(list))
            if (value == null || value.equals(s(e, field))) out.add(e);
        return out;
    }

    private Object newMaterial(Req r) {
        JsonObject nm = cat.getAsJsonObject("newMaterial");
        int version = num(nm, "version");
        // the list is only for clients that have not seen this version yet
        if (!str(r, "version").isEmpty() && toInt(str(r, "version"), 0) >= version)
            return map("version", version, "data", new ArrayList<>());
        return nm;
    }

    // ---- sticker packs ----

    private JsonObject pack(String id) {
        for (JsonElement e : cat.getAsJsonArray("pasters")) if (s(e, "id").equals(id)) return e.getAsJsonObject();
        throw new Http(404, "贴纸不存在");
    }

    /** The stickers of a pack; the memory pack holds the posters the user has won. */
    private List<Object> stickers(JsonObject pack, User u) {
        List<Object> list = new ArrayList<>();
        int category = num(pack, "category");
        if (s(pack, "id").equals(MEMORY_PACK)) {
            if (u == null || u.memory == null) return list;
            for (String poster : u.memory.posters)
                for (JsonElement ill : cat.getAsJsonArray("illustrations"))
                    for (JsonElement po : ill.getAsJsonObject().getAsJsonArray("poster"))
                        if (s(po, "id").equals(poster)) list.add(map("id", poster, "content", s(po, "content"), "category", category));
            return list;
        }
        JsonArray pics = pack.getAsJsonArray("stickers");
        for (int i = 0; i < pics.size(); i++)
            list.add(map("id", String.valueOf(toInt(s(pack, "id"), 0) * 100 + i + 1), "content", pics.get(i).getAsString(),
                    "category", category));
        return list;
    }

    /** A CategoryBean for the user. */
    private JsonObject packOut(JsonObject pack, User u) {
        JsonObject o = pack.deepCopy();
        o.remove("stickers");
        o.remove("tab");
        o.addProperty("count", stickers(pack, u).size());
        o.addProperty("hasCollected", u != null && u.pasters.contains(s(pack, "id")) ? 1 : 0);
        return o;
    }

    private Object packsOfTab(Req r) {
        User u = me(r, false);
        List<Object> list = new ArrayList<>();
        for (Object e : filter("pasters", "tab", str(r, "category"))) list.add(packOut((JsonObject) e, u));
        return page(list, r, 10);
    }

    private Object collected(User u) {
        List<Object> list = new ArrayList<>();
        for (String id : u.pasters) list.add(packOut(pack(id), u));
        return map("data", list, "last_page", 1, "total", list.size());
    }

    private Object userPasters(User u) {
        List<Object> list = new ArrayList<>();
        for (String id : u.pasters) {
            JsonObject pk = pack(id);
            list.add(map("id", id, "title", s(pk, "title"), "thumbnail", s(pk, "thumbnail"), "isBuilt", num(pk, "isBuilt")));
        }
        return map("data", list);
    }

    private Object collect(Req r, String id) {
        User u = me(r, true);
        pack(id);
        if (!u.pasters.contains(id)) u.pasters.add(id);
        return map();
    }

    private Object sortPasters(Req r) {
        User u = me(r, true);
        List<String> order = new ArrayList<>();
        for (String id : str(r, "ids").split(","))
            if (u.pasters.contains(id.trim()) && !order.contains(id.trim())) order.add(id.trim());
        // packs left out are removed, except the built-in ones, which cannot be
        for (String id : u.pasters) if (!order.contains(id) && num(pack(id), "isBuilt") == 1) order.add(id);
        u.pasters = order;
        return map();
    }

    private Object share(Req r, String activityId) {
        User u = me(r, true);
        JsonObject act = cat.getAsJsonObject("activity");
        if (!s(act, "id").equals(activityId)) throw new Http(404, "活动不存在");
        Map<String, String> sh = new LinkedHashMap<>();
        sh.put("user_id", u.id);
        sh.put("activity_id", activityId);
        state.shares.add(sh);
        String reward = s(act, "rewardPaster");  // sharing the campaign unlocks its sticker pack
        if (!reward.isEmpty() && !u.pasters.contains(reward)) u.pasters.add(reward);
        return map();
    }

    // ---- memory illustrations ----

    private JsonObject illustration(Memory m) {
        JsonArray all = cat.getAsJsonArray("illustrations");
        return all.get(m.index % all.size()).getAsJsonObject();
    }

    /**
     * Deals the nine cards of the illustration at index: each regular poster on one card, the others blank. The
     * special (last) poster is on no card: the last card flipped gives it, when each flip came a day after the last.
     */
    private void deal(Memory m, int index) {
        m.index = index;
        JsonArray posters = illustration(m).getAsJsonArray("poster");
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < 9; i++) cards.add(i < posters.size() - 1 ? s(posters.get(i), "id") : "0");
        Collections.shuffle(cards, random);
        m.cards = cards.toArray(new String[0]);
        m.open = new boolean[9];
        m.continuous = true;
    }

    /**
     * Days come from this machine's LocalDate, so "today", and with it the once-a-day flip and the
     * streak, follow the server's clock and time zone, not the client's.
     */
    private Memory board(User u) {
        if (u.memory == null) {
            u.memory = new Memory();
            deal(u.memory, 0);
        } else if (opened(u.memory) == 9 && !today().equals(u.memory.lastFlip)) {
            deal(u.memory, u.memory.index + 1);  // a finished board is followed by the next illustration
        }
        return u.memory;
    }

    private static int opened(Memory m) {
        int n = 0;
        for (boolean o : m.open) if (o) n++;
        return n;
    }

    private Object memoryBoard(User u) {
        Memory m = board(u);
        List<Object> cards = new ArrayList<>();
        for (int i = 0; i < 9; i++) cards.add(map("isOpen", m.open[i] ? 1 : 0, "poster", m.cards[i]));
        boolean streak = m.continuous && (opened(m) == 0 || today().equals(m.lastFlip) || yesterday().equals(m.lastFlip));
        return map("illustrate", illustration(m), "card", cards, "rule", s(cat, "memoryRule"),
                "isSign", today().equals(m.lastFlip), "isContinuous", streak);
    }

    private Object flip(Req r) {
        User u = me(r, true);
        Memory m = board(u);
        JsonObject ill = illustration(m);
        if (!s(ill, "id").equals(str(r, "illustrate_id"))) throw new Http(400, "插画已更新，请刷新");
        if (today().equals(m.lastFlip)) throw new Http(400, "小阔爱，明天再来吧~");
        int number = toInt(str(r, "number"), -1);
        if (number < 0 || number > 8 || m.open[number]) throw new Http(400, "这张卡片不能翻");
        if (!m.cards[number].equals(str(r, "poster_id"))) throw new Http(400, "卡片不符，请刷新");
        if (opened(m) > 0 && !yesterday().equals(m.lastFlip)) m.continuous = false;
        m.open[number] = true;
        m.lastFlip = today();
        win(u, m.cards[number]);
        if (opened(m) == 9) {
            m.done.add(new String[]{s(ill, "id"), today()});
            JsonArray posters = ill.getAsJsonArray("poster");
            if (m.continuous) win(u, s(posters.get(posters.size() - 1), "id"));  // the special poster
        }
        return map();
    }

    private void win(User u, String poster) {
        if (poster.equals("0")) return;
        if (!u.memory.posters.contains(poster)) u.memory.posters.add(poster);
        if (!u.pasters.contains(MEMORY_PACK)) u.pasters.add(MEMORY_PACK);
    }

    private JsonObject doneIllustration(String[] d) {
        for (JsonElement e : cat.getAsJsonArray("illustrations"))
            if (s(e, "id").equals(d[0])) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove("poster");
                o.addProperty("date", d[1]);
                return o;
            }
        throw new Http(404, "插画不存在");
    }

    private Object memoryCover(Req r) {
        User u = me(r, true);
        String id = req(r, "illustrate_id");
        Book b = ownBook(u, req(r, "book_id"));
        for (String[] d : board(u).done)
            if (d[0].equals(id)) {
                JsonObject ill = doneIllustration(d);
                b.cover = s(ill, "cover");
                b.cover_id = "";
                b.cover_name = s(ill, "title");
                return map();
            }
        throw new Http(400, "还没有收集完成这张插画");
    }

    private Object myMemories(Req r) {
        User u = me(r, true);
        List<Object> list = new ArrayList<>();
        for (String[] d : board(u).done) list.add(0, doneIllustration(d));
        return page(list, r, 10);
    }

    // ---- helpers ----

    private Raw file(String rel) throws IOException {
        Path root = dir.resolve("static").toAbsolutePath().normalize();
        Path f = root.resolve(rel).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) throw new Http(404, "文件不存在: " + rel);
        return new Raw(Files.readAllBytes(f), f.getFileName().toString());
    }

    /** A page of a list, in the shape the paged beans read. */
    private static Map<String, Object> page(List<?> all, Req r, int size) {
        int last = Math.max(1, (all.size() + size - 1) / size), p = Math.max(1, toInt(r.p.get("page"), 1));
        List<?> data = p > last ? new ArrayList<>() : all.subList((p - 1) * size, Math.min(all.size(), p * size));
        return map("data", new ArrayList<>(data), "current_page", p, "last_page", last, "total", all.size());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(Req r, String k) {
        String v = r.p.get(k);
        return v == null ? "" : v.trim();
    }

    private static String req(Req r, String k) {
        if (str(r, k).isEmpty()) throw new Http(400, "缺少参数 " + k);
        return str(r, k);
    }

    private static String s(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int num(JsonElement o, String k) {
        return toInt(s(o, k), 0);
    }

    private static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String yesterday() {
        return LocalDate.now().minusDays(1).toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
