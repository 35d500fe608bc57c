package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.telmerio.player.abstracts.BaseBean;
import com.telmerio.player.bean.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API server (not the real server): a small JDK HTTP server on 127.0.0.1:80, and
 * over TLS on 443 with the JVM's default key store (the build makes one for the app's hosts),
 * answering every /index.php/app/... path the app calls, whatever the Host, from stubs/data and
 * in-memory state. It also serves what its answers point at: covers, chapter audio, the update
 * file and uploads. Tests read the public static state and call reset() before each test.
 */
public class ApiServer {

    public static final String BASE = "http://app.player.example";
    public static final int HOME_GROUPS = 2, LIST_PAGE = 4, COMMENT_PAGE = 10;
    public static final String MISSING_TOKEN = "{\"result\":false,\"msg\":\"missing_token\"}";

    public static List<JSONObject> categories, books, banners;
    public static JSONObject update;

    /** Users by username (password kept), tokens to usernames, comments by book id (newest first). */
    public static final Map<String, Bean_User.Entry> users = new LinkedHashMap<String, Bean_User.Entry>();
    public static final Map<String, String> tokens = new HashMap<String, String>();
    public static final Map<String, List<Bean_Comment>> comments = new HashMap<String, List<Bean_Comment>>();
    /** playCounter calls per book id; detail answers add them to the data's play_count. */
    public static final Map<String, Integer> playCounts = new HashMap<String, Integer>();
    /** Params of each app/apns/add call. */
    public static final List<Map<String, String>> devices = new ArrayList<Map<String, String>>();
    public static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** Last params by API path, e.g. lastParams.get("app/user/edit").get("avatar"). */
    public static final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
    /** "METHOD path?query" of every request. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** API paths asked over plain HTTP rather than TLS. */
    public static final Set<String> plain = Collections.synchronizedSet(new HashSet<String>());
    public static volatile String lastUpload;

    private static final Map<String, byte[]> covers = new HashMap<String, byte[]>();
    private static final SecureRandom random = new SecureRandom();
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            categories = JSON.parseArray(read("categories.json"), JSONObject.class);
            books = JSON.parseArray(read("books.json"), JSONObject.class);
            banners = JSON.parseArray(read("banners.json"), JSONObject.class);
            update = JSON.parseObject(read("update.json"));
            Executor threads = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            });
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            for (HttpServer s : new HttpServer[] {server, tls}) {
                s.createContext("/", ApiServer::handle);
                s.setExecutor(threads);
                s.start();
            }
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException("api stub could not start", e);
        }
    }

    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        comments.clear();
        playCounts.clear();
        devices.clear();
        uploads.clear();
        lastParams.clear();
        requests.clear();
        plain.clear();
        lastUpload = null;
    }

    /** Registers a user as app/site/reg would and returns the user's one token, answered at every sign-in. */
    public static synchronized String addUser(String username, String password) {
        Bean_User.Entry e = new Bean_User.Entry();
        e.id = String.valueOf(users.size() + 1);
        e.username = username;
        e.password = password;
        e.avatar = e.email = e.mobile = "";
        e.token = newToken();
        users.put(username, e);
        tokens.put(e.token, username);
        return e.token;
    }

    public static JSONObject book(String id) {
        for (JSONObject b : books) {
            if (b.getString("id").equals(id)) {
                return b;
            }
        }
        return null;
    }

    public static String coverUrl(String bookId) {
        return BASE + "/covers/" + bookId + ".png";
    }

    public static String chapterUrl(String bookId, int n) {
        return BASE + "/media/" + bookId + "_" + n + ".mp3";
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8);
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<String, String>();
            form(query, p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.startsWith("multipart/form-data")) {
                file = multipart(body, type, p);
            } else {
                form(new String(body, StandardCharsets.ISO_8859_1), p);
            }
            if (path.startsWith("/index.php/")) {
                String api = path.substring(11), answer;
                if (!(ex instanceof HttpsExchange)) {
                    plain.add(api);
                }
                synchronized (ApiServer.class) {
                    lastParams.put(api, p);
                    answer = api(api, p, file);
                }
                if (answer == null) {
                    send(ex, 404, "text/plain", "not found".getBytes());
                } else {
                    send(ex, 200, (answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8",
                            answer.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                byte[] data = file(path);
                String mime = path.endsWith(".png") ? "image/png" : path.endsWith(".mp3") ? "audio/mpeg"
                        : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes());
                } else {
                    send(ex, 200, mime, data);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", "server error".getBytes());
            } catch (Throwable ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Puts the text fields in p and the name of field "file" under "file"; returns that file's bytes. */
    private static byte[] multipart(byte[] body, String type, Map<String, String> p) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] file = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h), data = part.substring(h + 4);
            Matcher m = NAME.matcher(head);
            if (!m.find()) {
                continue;
            }
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            Matcher f = FILE_NAME.matcher(head);
            if (f.find()) {
                if ("file".equals(m.group(1))) {
                    file = data.getBytes(StandardCharsets.ISO_8859_1);
                    p.put("file", f.group(1));
                }
            } else {
                p.put(m.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String api(String api, Map<String, String> p, byte[] file) {
        int page = Math.max(1, toInt(p.get("page")));
        String id = p.get("id");
        Bean_User.Entry me = users.get(tokens.get(p.get("token")));
        if (me == null && Arrays.asList("app/user/home", "app/user/edit", "app/upload", "app/comment/add").contains(api)) {
            return MISSING_TOKEN;
        }
        switch (api) {
            case "app/home": {
                Bean_Home r = new Bean_Home();
                r.banner = JSON.parseArray(JSON.toJSONString(banners), Bean_Banner.class);
                r.list = new ArrayList<Bean_Home_Category>();
                for (JSONObject c : page(categories, page, HOME_GROUPS, r)) {
                    Bean_Home_Category g = new Bean_Home_Category();
                    g.name = c.getString("name");
                    g.list = new ArrayList<Bean_Home_List>();
                    for (JSONObject b : books) {
                        if (b.getString("category_id").equals(c.getString("id"))) {
                            g.list.add(summary(b).toJavaObject(Bean_Home_List.class));
                        }
                    }
                    r.list.add(g);
                }
                return ok(r);
            }
            case "app/cate": {
                Bean_Category r = new Bean_Category();
                r.list = JSON.parseArray(JSON.toJSONString(categories), Bean_Category_List.class);
                return ok(r);
            }
            case "app/cate/detail": {
                String name = p.get("name");
                boolean byName = name != null && !name.isEmpty();
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject b : books) {
                    if (byName ? b.getString("name").toLowerCase().contains(name.toLowerCase())
                            : b.getString("category_id").equals(id)) {
                        found.add(b);
                    }
                }
                Bean_Book_List r = new Bean_Book_List();
                r.list = new ArrayList<Bean_Book>();
                for (JSONObject b : page(found, page, LIST_PAGE, r)) {
                    r.list.add(summary(b).toJavaObject(Bean_Book.class));
                }
                return ok(r);
            }
            case "app/book/detail": {
                JSONObject b = book(id);
                if (b == null) {
                    return fail("book not found");
                }
                Bean_Detail r = new Bean_Detail();
                JSONObject s = summary(b);
                s.put("image", Collections.singletonList(s.get("image")));
                r.desc = s.toJavaObject(Bean_Detail_Desc.class);
                r.list = new ArrayList<Bean_Detail_List>();
                for (JSONObject c : b.getJSONArray("chapters").toJavaList(JSONObject.class)) {
                    Bean_Detail_List item = c.toJavaObject(Bean_Detail_List.class);
                    item.url = chapterUrl(id, r.list.size() + 1);
                    r.list.add(item);
                }
                return ok(r);
            }
            case "app/book/playCounter":
                if (book(id) == null) {
                    return fail("book not found");
                }
                playCounts.merge(id, 1, Integer::sum);
                return ok(new BaseBean());
            case "app/site/reg": {
                String u = p.get("username"), pw = p.get("password");
                if (u == null || u.isEmpty() || pw == null || pw.isEmpty()) {
                    return fail("username and password are required");
                }
                if (!pw.equals(p.get("password2"))) {
                    return fail("the passwords do not match");
                }
                if (users.containsKey(u)) {
                    return fail("this username is taken");
                }
                String token = addUser(u, pw);
                return account(users.get(u), token);
            }
            case "app/site/login": {
                Bean_User.Entry e = users.get(p.get("username"));
                if (e == null || !e.password.equals(p.get("password"))) {
                    return fail("wrong username or password");
                }
                return account(e, e.token);
            }
            case "app/user/edit":
                if (p.get("avatar") != null) {
                    me.avatar = p.get("avatar");
                }
                // answers with the user, as app/user/home
            case "app/user/home": {
                Bean_User r = new Bean_User();
                r.user.id = me.id;
                r.user.username = me.username;
                r.user.avatar = me.avatar;
                r.user.email = me.email;
                r.user.mobile = me.mobile;
                r.user.token = p.get("token");
                return ok(r);
            }
            case "app/upload": {
                if (file == null) {
                    return fail("no file");
                }
                String f = p.get("file"), name = (uploads.size() + 1) + (f.contains(".") ? f.substring(f.lastIndexOf('.')) : ".jpg");
                uploads.put(name, file);
                Bean_Upload r = new Bean_Upload();
                r.path = lastUpload = BASE + "/uploads/" + name;
                return ok(r);
            }
            case "app/comment": {
                List<Bean_Comment> all = comments.get(id != null ? id : p.get("type_id"));
                Bean_Comments r = new Bean_Comments();
                r.list = new ArrayList<Bean_Comment>(page(all == null ? new ArrayList<Bean_Comment>() : all, page, COMMENT_PAGE, r));
                return ok(r);
            }
            case "app/comment/add": {
                String content = p.get("content"), book = p.get("type_id");
                if (content == null || content.trim().isEmpty()) {
                    return fail("the comment is empty");
                }
                Bean_Comment c = new Bean_Comment();
                c.nick = me.username;
                c.avatar = me.avatar;
                c.content = content;
                c.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                comments.computeIfAbsent(book, k -> new ArrayList<Bean_Comment>()).add(0, c);
                return ok(new BaseBean());
            }
            case "app/setting/updateversion": {
                Bean_Base_UpdateVersion r = new Bean_Base_UpdateVersion();
                r.data = update.toJavaObject(Bean_Data_UpdateVersion.class);
                r.data.url = BASE + "/files/update.apk";
                return ok(r);
            }
            case "app/apns/add":
                devices.add(p);
                return ok(new BaseBean());
            case "app/site/aboutus":
                return html("About TelmeRio", "TelmeRio player: audiobooks and radio wherever you are.",
                        BASE + "/covers/about.png", BASE + "/index.php/app/site/aboutus");
            case "app/book/share": {
                JSONObject b = book(id);
                return b == null ? null : html(b.getString("name"), b.getString("desc"), coverUrl(id),
                        BASE + "/index.php/app/book/share?id=" + id);
            }
            default:
                return null;
        }
    }

    private static String account(Bean_User.Entry e, String token) {
        Bean_Account r = new Bean_Account();
        r.token = token;
        r.username = e.username;
        r.avatar = e.avatar;
        r.email = e.email;
        r.mobile = e.mobile;
        return ok(r);
    }

    /** The book's fields without chapters, with its cover URL and current play count. */
    private static JSONObject summary(JSONObject b) {
        JSONObject s = b.clone();
        s.remove("chapters");
        s.put("image", coverUrl(b.getString("id")));
        Integer plays = playCounts.get(b.getString("id"));
        s.put("play_count", String.valueOf(b.getIntValue("play_count") + (plays == null ? 0 : plays)));
        return s;
    }

    private static <T> List<T> page(List<T> all, int page, int size, BaseBean r) {
        r.next = all.size() > page * size;
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    private static String ok(BaseBean r) {
        r.result = true;
        return JSON.toJSONString(r);
    }

    private static String fail(String msg) {
        BaseBean r = new BaseBean();
        r.msg = msg;
        return JSON.toJSONString(r);
    }

    private static String html(String title, String text, String img, String link) {
        String[][] fields = {{"shareImgSrc", img}, {"shareDesc", text}, {"shareLink", link}, {"shareTitle", title},
                {"shareCallback", ""}, {"redirectUrl", ""}};
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1><p>")
                .append(esc(text)).append("</p>");
        for (String[] f : fields) {
            sb.append("<input type=\"hidden\" id=\"").append(f[0]).append("\" value=\"").append(esc(f[1])).append("\"/>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** Covers, chapter audio, the update file and uploads; null when there is no such file. */
    private static synchronized byte[] file(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/covers/") && name.endsWith(".png")) {
            if (!covers.containsKey(name)) {
                BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
                for (int y = 0; y < 160; y++) {
                    for (int x = 0; x < 120; x++) {
                        img.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                covers.put(name, out.toByteArray());
            }
            return covers.get(name);
        }
        if (path.startsWith("/media/") && name.matches("\\d+_\\d+\\.mp3")) {
            String[] parts = name.replace(".mp3", "").split("_");
            JSONObject b = book(parts[0]);
            int n = Integer.parseInt(parts[1]);
            if (b == null || n < 1 || n > b.getJSONArray("chapters").size()) {
                return null;
            }
            byte[] data = new byte[4096];
            new Random(name.hashCode()).nextBytes(data);
            return data;
        }
        if (path.equals("/files/update.apk")) {
            return "stand-in update file, not a signed APK\n".repeat(32).getBytes(StandardCharsets.US_ASCII);
        }
        synchronized (ApiServer.class) {
            return path.startsWith("/uploads/") ? uploads.get(name) : null;
        }
    }

    private static String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return String.format("%032x", new java.math.BigInteger(1, b));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
