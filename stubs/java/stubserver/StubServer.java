// Stand-in for the app's server: answers the app's className/methodName calls (encrypted envelope
// and multipart uploads) and its file downloads from state it keeps in memory: users and families,
// SMS codes, access tokens, the catalog in stubs/data/catalog.json, likes, comments, read logs,
// subscriptions and codes, coins and points, inbox and chat messages, uploaded books and files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    private static final long DAY = 86400000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Calls answered without a login; every other call needs a known authToken. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("social.customers/getregistercode",
            "social.customers/verifyregistercode", "oauth2/register", "oauth2/authorize", "oauth2/forget_password",
            "store.apk/checkapp", "system/device", "system/log", "ebook.template/gettemplates",
            "store.blocks/list", "store.blocks/products", "social.galleries/getgalleryitems", "store.products/search",
            "store.products/comments", "ebook.customers/preferences", "ebook.books/pages",
            "subscription.subscriptions/list", "gamification.leaderboards/listproducts",
            "gamification.leaderboards/getleaderboard", "competition.competition/list"));

    private final HttpServer http;
    private final JsonObject catalog;
    private final byte[] audio, png;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsSent = new HashMap<>();       // mobile -> last code texted
    private final Map<String, String> registerCodes = new HashMap<>(); // code -> mobile, not yet verified
    private final Map<String, String> verified = new HashMap<>();      // mobile -> verified code
    private final Map<Integer, JsonObject> books = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();
    private final Map<Integer, Integer> views = new HashMap<>();
    private final Map<Integer, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, JsonObject> codes = new LinkedHashMap<>();
    private final Set<String> usedPurchases = new HashSet<>();
    private final Map<Integer, Map<Integer, Integer>> entries = new HashMap<>(); // competition -> book -> user
    private final List<JsonObject> inbox = new ArrayList<>();
    private final List<JsonObject> chat = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> devices = new ArrayList<>(), logs = new ArrayList<>();
    private int nextUserId = 100, nextBookId = 9001, nextMessageId = 1;
    private User lastChatUser;

    static final class User {
        int id, parentId, gender = 1, firstEdit = 1, coins, points;
        String username, mobile = "", password = "", first = "", last = "", nick = "", image = "", birth = "",
                pattern = "", token;
        long expire;
        final Set<Integer> finished = new LinkedHashSet<>(), seenPages = new HashSet<>();
        final List<Integer> recent = new ArrayList<>();
        final Map<String, Integer> readLog = new LinkedHashMap<>(); // "yyyy/MM/dd|bookId" -> seconds
    }

    static final class Part {
        String fileName;
        byte[] data;
    }

    private StubServer(int port) throws IOException {
        catalog = JsonParser.parseString(new String(data("catalog.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        audio = data("tone.wav");
        png = data("cover.png");
        for (JsonElement e : catalog.getAsJsonArray("books"))
            books.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : catalog.getAsJsonArray("codes"))
            codes.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** While true every request fails (HTTP 503), as when the server is out of reach. */
    public volatile boolean down;

    /** The code last "texted" to this mobile number, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsSent.get(mobile);
    }

    /** A support reply in the chat group, addressed to the last user who wrote there (or to all). */
    public synchronized void addChatReply(String text) {
        chat.add(chatMessage(1, "پشتیبانی", lastChatUser == null ? 0 : lastChatUser.id, 1164, "", text));
    }

    /** What the app reported so far: "log" the log files uploaded, else the device infos sent. */
    public synchronized List<String> received(String kind) {
        return new ArrayList<>(kind.equals("log") ? logs : devices);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).baseUrl());
    }

    private static byte[] data(String name) throws IOException {
        return Files.readAllBytes(Paths.get("stubs/data", name));
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            if (down) {
                send(ex, 503, "text/plain", new byte[0]);
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET")) {
                download(ex, path.substring(1));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                Map<String, Part> parts = multipart(body, type);
                String reply = call(text(parts, "className"), text(parts, "methodName"), text(parts, "authToken"),
                        text(parts, "params"), parts);
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject envelope = JsonParser.parseString(StubCrypto.decrypt(form(body).get("data"))).getAsJsonObject();
            // A cookie session, started by a call with a known token, stands for the token where a call
            // sends none (a parent adding a child)
            String token = str(envelope, "authToken"), cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            Matcher session = Pattern.compile("session=(\\w+)").matcher(cookie);
            synchronized (this) {
                if (tokens.containsKey(token))
                    ex.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
            }
            String reply = call(str(envelope, "className"), str(envelope, "methodName"),
                    token.isEmpty() && session.find() ? session.group(1) : token, str(envelope, "params"), Collections.emptyMap());
            send(ex, 200, "application/json; charset=utf-8",
                    obj("Result", StubCrypto.encrypt(reply)).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private void download(HttpExchange ex, String rel) throws Exception {
        if (rel.equals("store/apk/download")) {
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("versionCode.txt"));
                zip.write(String.valueOf(servedVersion()).getBytes(StandardCharsets.UTF_8));
            }
            send(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
            return;
        }
        int at = rel.indexOf("files/");
        rel = at < 0 ? rel : rel.substring(at);
        byte[] out = null;
        String type = "application/octet-stream";
        synchronized (this) {
            String token = ex.getRequestHeaders().getFirst("Auth-Token");
            if (token != null && !token.isEmpty() && !tokens.containsKey(token)) {
                send(ex, 403, "text/plain", new byte[0]);
                return;
            }
            String[] s = rel.split("/");
            if (rel.startsWith("files/images/")) {
                out = files.getOrDefault(rel, png);
                type = rel.endsWith(".jpg") || rel.endsWith(".jpeg") ? "image/jpeg" : "image/png";
            } else if (rel.startsWith("files/demo/") && s.length == 3 && books.containsKey(toInt(s[2].replaceAll("\\..*", "")))) {
                out = audio;
                type = "audio/wav";
            } else if (rel.startsWith("files/media/") && s.length == 4 && books.containsKey(toInt(s[2]))) {
                byte[] plain = files.containsKey(rel) ? files.get(rel) : s[3].endsWith(".png") ? png
                        : s[3].equals("1.wav") && !books.get(toInt(s[2])).has("owner") ? audio : null;
                out = plain == null ? null : StubCrypto.encryptMedia(plain);
            }
        }
        send(ex, out == null ? 404 : 200, type, out == null ? new byte[0] : out);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    /** multipart/form-data: each part's name, optional file name and raw bytes. */
    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        b.find();
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (int pos = indexOf(body, delimiter, 0); body[pos + delimiter.length] != '-'; ) { // "--" ends the last part
            int start = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            Matcher name = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            name.find();
            part.fileName = file.find() ? file.group(1) : null;
            part.data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            parts.put(name.group(1), part);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    private static String text(Map<String, Part> parts, String name) {
        Part part = parts.get(name);
        return part == null ? "" : new String(part.data, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ calls

    private synchronized String call(String className, String methodName, String token, String params, Map<String, Part> parts) {
        String name = (className + "/" + methodName).toLowerCase(Locale.ROOT);
        JsonObject p = params.isEmpty() ? new JsonObject() : JsonParser.parseString(params).getAsJsonObject();
        User u = tokens.get(token);
        if (u == null && !PUBLIC.contains(name))
            return err("invalid_token", "invalid_token: لطفا دوباره وارد شوید");
        return dispatch(name, u, p, parts);
    }

    private String dispatch(String call, User u, JsonObject p, Map<String, Part> parts) {
        long now = System.currentTimeMillis();
        switch (call) {
            // ---------------- sign up / sign in
            case "social.customers/getregistercode": {
                String mobile = digits(str(p, "mobile"));
                if (!mobile.matches("09\\d{9}"))
                    return err("invalid_mobile", "شماره موبایل معتبر نیست");
                if (byUsername(mobile) != null)
                    return err("duplicate_mobile", "این شماره قبلا ثبت شده است");
                registerCodes.values().removeIf(mobile::equals);
                String code;
                do code = newCode(); while (registerCodes.containsKey(code));
                registerCodes.put(sms(mobile, code), mobile);
                return ok(obj("code", "sent", "sms_numbers", catalog.get("sms_numbers")));
            }
            case "social.customers/verifyregistercode": {
                String code = digits(str(p, "code"));
                String mobile = registerCodes.remove(code);
                if (mobile == null)
                    return ok(obj("result", "0", "mobile", ""));
                verified.put(mobile, code);
                return ok(obj("result", "1", "mobile", mobile));
            }
            case "oauth2/register": {
                int parentId = num(p, "parent_id", 0);
                if (parentId == 0) {
                    String mobile = str(p, "username");
                    if (!str(p, "verify_code").equals(verified.get(mobile)))
                        return err("need_verify", "شماره موبایل تایید نشده است");
                    verified.remove(mobile);
                    User n = newUser(mobile, 0);
                    n.mobile = mobile;
                    n.password = hash(str(p, "password"));
                    profile(n, p);
                    return userJson(n, true).toString();
                }
                if (u == null)
                    return err("invalid_token", "invalid_token: لطفا دوباره وارد شوید");
                if (u.parentId != 0 || u.id != parentId)
                    return err("access_denied", "فقط والدین می‌توانند فرزند اضافه کنند");
                User child = newUser(u.username + "_" + nextUserId, u.id);
                child.password = StubCrypto.md5(UUID.randomUUID().toString());
                child.firstEdit = 0;
                profile(child, p);
                return obj("result", family(u)).toString();
            }
            case "oauth2/authorize": {
                User x = byUsername(str(p, "username"));
                if (x == null || !x.password.equalsIgnoreCase(str(p, "password")))
                    return err("invalid_user", "invalid_user: نام کاربری یا کد اشتباه است");
                newToken(x);
                return userJson(x, true).toString();
            }
            case "oauth2/forget_password": {
                User x = byUsername(str(p, "username"));
                if (x == null)
                    return err("invalid_user", "invalid_user: کاربری با این شماره نیست");
                String code = sms(root(x).mobile, newCode());
                x.password = StubCrypto.md5(code);
                JsonObject reply = obj("result", "sent");
                if (u == x)
                    reply.addProperty("password", code);
                return reply.toString();
            }
            case "oauth2/get_family":
                return obj("result", family(root(u))).toString();
            case "oauth2/edit": {
                User x = member(u, num(p, "user_id", u.id));
                if (x == null)
                    return err("access_denied", "دسترسی به این کاربر ممکن نیست");
                profile(x, p);
                if (!str(p, "password").isEmpty())
                    x.password = hash(str(p, "password"));
                x.firstEdit = 0;
                return userJson(x, true).toString();
            }
            case "oauth2/change_pass": {
                User x = member(u, num(p, "user_id", u.id));
                if (x == null)
                    return err("access_denied", "دسترسی به این کاربر ممکن نیست");
                if (!x.password.equalsIgnoreCase(str(p, "old_pass")))
                    return err("wrong_password", "رمز فعلی اشتباه است");
                x.password = str(p, "new_pass");
                return obj("result", "success").toString();
            }
            case "oauth2/removechild": {
                User x = users.get(num(p, "child", 0));
                if (x == null || x.parentId != u.id)
                    return err("access_denied", "این کاربر فرزند شما نیست");
                users.remove(x.id);
                tokens.values().removeIf(t -> t == x);
                return obj("result", "1").toString();
            }
            case "social.customers/getprofile":
                return ok(userJson(users.get(num(p, "user_id", u.id)), false));
            case "social.customers/getinvitemessage":
                return ok(obj("body", String.format(catalog.get("invite").getAsString(), root(u).mobile)));

            // ---------------- app and device
            case "store.apk/checkapp":
                return servedVersion() <= num(p, "versionCode", 0) ? "0" : "1";
            case "system/device":
                devices.add(str(p, "device_info"));
                return ok(true);
            case "system/log":
                logs.add(new String(parts.get("file").data, StandardCharsets.UTF_8));
                return ok(true);
            case "ebook.template/gettemplates":
                return ok(new JsonArray());

            // ---------------- library
            case "store.blocks/list":
                return ok(blocks(num(p, "parent_id", 0)));
            case "store.blocks/products": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject b : books.values())
                    if (num(b, "block", -1) == num(p, "block_id", 0))
                        list.add(bookJson(b, u));
                return ok(page(list, p, 10));
            }
            case "social.galleries/getgalleryitems":
                return ok(catalog.getAsJsonObject("galleries").get(str(p, "gallery_id")));
            case "ebook.customers/preferences":
                return ok(obj("age", tags("age"), "tags", tags("tag")));
            case "store.products/search":
                return ok(page(search(p, u), p, 20));
            case "ebook.books/pages": {
                JsonObject b = books.get(num(p, "product_id", 0));
                if (b == null)
                    return err("show_error", "کتاب پیدا نشد");
                if (!free(b)) {
                    if (u == null)
                        return err("show_error", "برای شنیدن این کتاب وارد شوید");
                    if (root(u).expire <= now)
                        return err("show_error", "اشتراک شما فعال نیست");
                }
                int id = num(b, "id", 0);
                views.merge(id, 1, Integer::sum);
                if (u != null)
                    touch(u, id);
                JsonArray pages = new JsonArray(); // two pages unless the catalogue says otherwise; the first carries the audio
                for (int n = 1; n <= num(b, "pages", 2); n++)
                    pages.add(obj("id", id * 100 + n, "number", n, "image", "files/media/" + id + "/" + n + ".png",
                            "audio", n == 1 ? audioLink(b) : "", "content", str(b, "description"),
                            "seen", u != null && u.seenPages.contains(id * 100 + n) ? 1 : 0));
                return obj("product", bookJson(b, u), "info", obj("finished", u != null && u.finished.contains(id)),
                        "pages", pages, "liked", u != null && likes(id).contains(u.id)).toString();
            }
            case "store.products/like": { // a like of a liked book takes the like back
                Set<Integer> set = likes(num(p, "product_id", 0));
                boolean liked = set.add(u.id);
                if (!liked)
                    set.remove(u.id);
                return ok(obj("Result", 1, "Type", liked ? "Like" : "Unlike"));
            }
            case "store.products/productlikes": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject b : books.values())
                    if (likes(num(b, "id", 0)).contains(u.id)) { // the offline screen's favourite list reads "product"
                        JsonObject o = bookJson(b, u);
                        o.add("product", bookJson(b, u));
                        list.add(o);
                    }
                return ok(page(list, p, 20));
            }
            case "store.products/comments": {
                List<JsonObject> list = new ArrayList<>(comments.getOrDefault(num(p, "product_id", 0), Collections.emptyList()));
                Collections.reverse(list);
                return ok(page(list, p, 20));
            }
            case "store.products/comment": {
                int id = num(p, "product_id", 0);
                comments.computeIfAbsent(id, k -> new ArrayList<>()).add(obj("user_name", name(u), "user_photo", u.image,
                        "text", str(p, "text"), "rate", num(p, "rate", 0), "date", date(now)));
                return ok(obj("Result", 1, "Prod_Rate", rate(books.get(id))));
            }

            // ---------------- own books, reading
            case "ebook.books/mybooks": {
                Set<Integer> entered = entries.getOrDefault(num(p, "competition_id", 0), Collections.emptyMap()).keySet();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject b : books.values())
                    if (num(b, "owner", 0) == u.id && !entered.contains(num(b, "id", 0)))
                        list.add(0, bookJson(b, u));
                return ok(page(list, p, 10));
            }
            case "ebook.books/addbook": {
                Part sound = parts.get("audio"), photo = parts.get("photo");
                if (str(p, "title").trim().isEmpty())
                    return err("no_title", "عنوان کتاب را وارد کنید");
                int id = nextBookId++;
                String ext = extension(sound.fileName, "wav");
                files.put("files/media/" + id + "/1." + ext, sound.data);
                JsonObject b = obj("id", id, "title", str(p, "title"), "description", str(p, "recorder"), "price",
                        "رایگان", "tags", list(1), "owner", u.id, "publisher", str(p, "publisher"), "recorder",
                        str(p, "recorder"), "audio", "files/media/" + id + "/1." + ext);
                if (photo != null && photo.data.length > 0) {
                    String link = "files/images/book_" + id + "." + extension(photo.fileName, "png");
                    files.put(link, photo.data);
                    b.addProperty("image", link);
                }
                books.put(id, b);
                return ok(obj("book_id", id));
            }
            case "ebook.books/readpage": {
                for (JsonElement e : array(p, "page_stack")) {
                    JsonObject o = e.getAsJsonObject();
                    User r = reader(u, str(o, "user_token"));
                    int page = num(o, "page_id", 0);
                    if (r != null) {
                        r.seenPages.add(page);
                        touch(r, page / 100);
                    }
                }
                for (JsonElement e : array(p, "book_stack")) {
                    JsonObject o = e.getAsJsonObject();
                    User r = reader(u, str(o, "user_token"));
                    int book = num(o, "book_id", 0);
                    if (r != null) {
                        r.readLog.merge(date(now) + "|" + book, num(o, "read_time", 0), Integer::sum);
                        touch(r, book);
                    }
                }
                return ok(true);
            }
            case "ebook.books/finish": {
                int id = num(p, "book_id", 0);
                int points = catalog.get("finish_points").getAsInt();
                boolean first = u.finished.add(id);
                if (first)
                    u.points += points;
                u.readLog.merge(date(now) + "|" + id, 0, Integer::sum);
                touch(u, id);
                JsonObject badge = catalog.getAsJsonObject("finish_badge");
                return ok(obj("result", true, "point", obj("title", badge.get("title"), "description",
                        first ? String.format(badge.get("description").getAsString(), points) : badge.get("again"))));
            }
            case "ebook.customers/readbooks": {
                User x = member(u, num(p, "user_id", u.id));
                if (x == null)
                    return err("access_denied", "دسترسی به این کاربر ممکن نیست");
                List<JsonObject> list = new ArrayList<>();
                for (Map.Entry<String, Integer> e : x.readLog.entrySet()) {
                    String[] key = e.getKey().split("\\|");
                    int id = toInt(key[1]), day = 0;
                    for (Map.Entry<String, Integer> d : x.readLog.entrySet())
                        day += d.getKey().startsWith(key[0] + "|") ? d.getValue() : 0;
                    JsonObject o = bookJson(books.get(id), x);
                    boolean done = x.finished.contains(id) || x.seenPages.contains(id * 100 + 1);
                    o.addProperty("percent", done ? 100 : 0);
                    o.addProperty("pages", 1);
                    o.addProperty("read_time", e.getValue());
                    o.addProperty("date", key[0]);
                    o.addProperty("total_read_in_day", day);
                    list.add(0, o);
                }
                list.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
                return ok(page(list, p, 10));
            }
            case "ebook.customers/recentbooks": {
                List<JsonObject> list = new ArrayList<>();
                for (int id : u.recent) // read as {product} by the recent list
                    list.add(obj("product", bookJson(books.get(id), u)));
                return ok(page(list, p, 10));
            }
            case "ebook.customers/dashboard": {
                Set<Integer> read = new HashSet<>(u.finished);
                for (String key : u.readLog.keySet())
                    read.add(toInt(key.split("\\|")[1]));
                return ok(obj("total_books", read.size(), "leaderboard", obj("score", u.points)));
            }

            // ---------------- subscription
            case "subscription.customers/getexpiredate":
                return ok(root(u).expire > now ? date(root(u).expire) : "اشتراک فعال ندارید");
            case "subscription.customers/get": {
                User r = root(u);
                return ok(obj("expire_date", r.expire > 0 ? date(r.expire) : "", "expire_time", r.expire,
                        "is_expired", r.expire <= now));
            }
            case "subscription.subscriptions/list": {
                JsonArray plans = new JsonArray();
                for (JsonElement e : catalog.getAsJsonArray("plans"))
                    plans.add(planJson(e.getAsJsonObject()));
                return ok(plans);
            }
            case "subscription.subscriptions/getcodeinfo":
            case "store.codes/register": {
                JsonObject code = codes.get(str(p, "code").trim().toUpperCase(Locale.ROOT));
                if (code == null)
                    return err("invalid_code", "کد اشتراک معتبر نیست");
                if (num(code, "status", 0) != 0)
                    return err("used_code", "این کد قبلا استفاده شده است");
                JsonObject plan = byId("plans", num(code, "plan_id", 0));
                if (call.endsWith("getcodeinfo"))
                    return ok(planJson(plan));
                extend(root(u), plan);
                code.addProperty("status", 1);
                return ok(true);
            }
            case "subscription.subscriptions/listcodes": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : codes.values())
                    if (num(c, "owner", 0) == root(u).id)
                        list.add(0, obj("code", c.get("code"), "status", c.get("status"),
                                "subscription", planJson(byId("plans", num(c, "plan_id", 0))),
                                "expire_date", date(c.get("created").getAsLong() + 365 * DAY)));
                return ok(page(list, p, 20));
            }
            case "subscription.subscriptions/buyfrombazaar":
            case "gamification.leaderboards/buyfrombazaar": {
                boolean coins = call.startsWith("gamification");
                JsonObject item = null;
                for (JsonElement e : catalog.getAsJsonArray(coins ? "coin_packs" : "plans"))
                    if (str(e.getAsJsonObject(), "sku_id").equals(str(p, "product_id")))
                        item = e.getAsJsonObject();
                String purchase = str(p, "purchase_token");
                if (!purchase.startsWith("stub-billing-") || !usedPurchases.add(purchase))
                    return err("invalid_purchase", "خرید تایید نشد");
                if (coins)
                    u.coins += num(item, "coin_count", 0);
                else if (Boolean.parseBoolean(str(p, "generate_code")))
                    newGiftCode(root(u), num(item, "id", 0));
                else
                    extend(root(u), item);
                return ok(true);
            }
            case "subscription.subscriptions/buybycoin": {
                JsonObject plan = byId("plans", num(p, "subscription_id", 0));
                if (u.coins < num(plan, "coins", 0))
                    return err("not_enough_coins", "سکه کافی ندارید");
                u.coins -= num(plan, "coins", 0);
                extend(root(u), plan);
                return ok(true);
            }

            // ---------------- gamification, competitions
            case "gamification.leaderboards/getstat":
                return ok(obj("point", u.points, "coin", u.coins, "wallet", 0));
            case "gamification.leaderboards/listproducts": {
                JsonArray packs = new JsonArray();
                for (JsonElement e : catalog.getAsJsonArray("coin_packs")) {
                    JsonObject pack = e.getAsJsonObject().deepCopy();
                    pack.addProperty("link", baseUrl() + "store/coins/buy?pack=" + pack.get("id"));
                    packs.add(pack);
                }
                return ok(packs);
            }
            case "gamification.leaderboards/addpoint": {
                int point = num(p, "point", 0);
                if (str(p, "score_type").equals("coin"))
                    u.coins += point;
                else
                    u.points += point;
                return ok(true);
            }
            case "gamification.leaderboards/getleaderboard": {
                int board = num(p, "leader_board_id", 0);
                Map<User, Integer> scores = scores(board);
                List<User> ranked = new ArrayList<>(scores.keySet());
                ranked.sort((a, c) -> scores.get(c) - scores.get(a));
                JsonArray members = new JsonArray();
                int from = (num(p, "page", 1) - 1) * 20;
                for (int i = from; i < Math.min(ranked.size(), from + 20); i++) {
                    User m = ranked.get(i);
                    members.add(obj("full_name", name(m), "avatar", m.image, "score", scores.get(m), "rank", i + 1));
                }
                return ok(obj("leaderboard_info", obj("title", catalog.getAsJsonObject("leaderboards").get(String.valueOf(board))),
                        "top_member", obj("members", members)));
            }
            case "competition.competition/list": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : catalog.getAsJsonArray("competitions"))
                    list.add(e.getAsJsonObject());
                return ok(page(list, p, 20));
            }
            case "competition.competition/addcontent": {
                int competition = num(p, "competition_id", 0), book = num(p, "content_id", 0);
                if (num(books.get(book), "owner", 0) != u.id)
                    return err("invalid_content", "این کتاب را نمی‌توان به مسابقه فرستاد");
                Map<Integer, Integer> entered = entries.computeIfAbsent(competition, k -> new LinkedHashMap<>());
                return ok(obj("result", entered.putIfAbsent(book, u.id) == null ? 1 : 0));
            }

            // ---------------- messages
            case "inbox.messages/list": {
                int last = num(p, "last_message_id", 0);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : inbox)
                    if (num(m, "user_id", 0) == u.id && num(m, "id", 0) > last)
                        list.add(m);
                return ok(page(list, p, 50));
            }
            case "messaging.groups/readgroupmessage": {
                int last = num(p, "last_message_id", 0);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : chat) {
                    int to = num(m, "to_user", 0);
                    if (str(m, "destination_id").equals(str(p, "group_id")) && num(m, "message_id_pk", 0) > last
                            && (num(m, "publisher_id", 0) == u.id || to == u.id || to == 0))
                        list.add(m);
                }
                return ok(page(list, p, 20));
            }
            case "messaging.message/sendmessage": {
                if (str(p, "message_body").trim().isEmpty())
                    return err("empty_message", "متن پیام خالی است");
                JsonObject m = chatMessage(u.id, name(u), 1, num(p, "group_id", 1164), str(p, "title"), str(p, "message_body"));
                chat.add(m);
                lastChatUser = u;
                return ok(obj("status", "success", "id", m.get("message_id_pk")));
            }
            default:
                return err("unknown_method", "no such call: " + call);
        }
    }

    // ------------------------------------------------------------------ state helpers

    private User newUser(String username, int parentId) {
        User n = new User();
        n.id = nextUserId++;
        n.username = username;
        n.parentId = parentId;
        users.put(n.id, n);
        newToken(n);
        JsonObject welcome = catalog.getAsJsonObject("welcome");
        inbox.add(obj("id", nextMessageId++, "user_id", n.id, "title", welcome.get("title"), "text", welcome.get("text"),
                "html_text", "<p>" + welcome.get("text").getAsString() + "</p>", "type", 0, "create_date", System.currentTimeMillis()));
        return n;
    }

    private void newToken(User x) {
        x.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(x.token, x);
    }

    private User byUsername(String username) {
        for (User x : users.values())
            if (x.username.equals(username))
                return x;
        return null;
    }

    private User root(User x) {
        return x.parentId == 0 ? x : users.get(x.parentId);
    }

    /** The user with this id when it is the caller or the caller's child. */
    private User member(User caller, int id) {
        User x = users.get(id);
        return x == caller || x.parentId == caller.id ? x : null;
    }

    /** The family member a read log belongs to: the token's user when in the caller's family. */
    private User reader(User caller, String token) {
        User x = tokens.getOrDefault(token, caller);
        return root(x) == root(caller) ? x : null;
    }

    private void profile(User x, JsonObject p) {
        if (!str(p, "first_name").trim().isEmpty()) x.first = str(p, "first_name").trim();
        if (!str(p, "last_name").isEmpty()) x.last = str(p, "last_name");
        if (!str(p, "nick_name").isEmpty()) x.nick = str(p, "nick_name");
        if (!str(p, "birth_date").isEmpty()) x.birth = str(p, "birth_date");
        if (!str(p, "pattern").isEmpty()) x.pattern = str(p, "pattern");
        if (num(p, "gender", 0) > 0) x.gender = num(p, "gender", 1);
        if (!str(p, "image").isEmpty()) { // a new picture, in base64
            String link = "files/images/avatar_" + x.id + "_" + files.size() + ".png";
            files.put(link, Base64.getDecoder().decode(str(p, "image")));
            x.image = link;
        }
    }

    private JsonObject userJson(User x, boolean secret) {
        // a parent's parent_id is null: Authentication.finishLogin takes a parent_id <= 0 for "not a parent"
        JsonObject o = obj("user_id", x.id, "parent_id", x.parentId == 0 ? null : x.parentId, "username", x.username, "first_name", x.first,
                "last_name", x.last, "nick_name", x.nick, "image", x.image, "pattern", x.pattern, "birth_date", x.birth,
                "gender", x.gender, "mobile", x.mobile, "first_edit", x.firstEdit);
        if (secret) {
            o.addProperty("password", x.password);
            o.addProperty("access_token", x.token);
            o.addProperty("token_type", "bearer");
        }
        return o;
    }

    private JsonArray family(User parent) {
        JsonArray children = new JsonArray();
        for (User x : users.values())
            if (x.parentId == parent.id)
                children.add(userJson(x, true));
        return children;
    }

    private String sms(String mobile, String code) {
        smsSent.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    private static String newCode() {
        return String.valueOf(1000 + RANDOM.nextInt(99000));
    }

    /** Persian and Arabic digits as ASCII digits. */
    private static String digits(String text) {
        StringBuilder sb = new StringBuilder(text.trim());
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9' || c >= '\u0660' && c <= '\u0669')
                sb.setCharAt(i, (char) ('0' + (c & 0xF)));
        }
        return sb.toString();
    }

    private static String hash(String password) {
        return password.matches("[0-9a-fA-F]{32}") ? password.toLowerCase(Locale.ROOT) : StubCrypto.md5(password);
    }

    private static String name(User x) {
        String full = (x.first + " " + x.last).trim();
        return !full.isEmpty() ? full : !x.nick.isEmpty() ? x.nick : x.username;
    }

    private void extend(User r, JsonObject plan) {
        r.expire = Math.max(System.currentTimeMillis(), r.expire) + num(plan, "days", 0) * DAY;
    }

    private void newGiftCode(User owner, int planId) {
        String code;
        do code = "G" + (10000000 + RANDOM.nextInt(90000000)); while (codes.containsKey(code));
        codes.put(code, obj("code", code, "plan_id", planId, "status", 0, "owner", owner.id, "created", System.currentTimeMillis()));
    }

    private static int servedVersion() {
        return Integer.getInteger("stub.apk.versionCode", 26);
    }

    private void touch(User x, int book) {
        x.recent.remove(Integer.valueOf(book));
        x.recent.add(0, book);
    }

    private Set<Integer> likes(int book) {
        return likes.computeIfAbsent(book, k -> new HashSet<>());
    }

    private Map<User, Integer> scores(int board) {
        Map<User, Integer> scores = new LinkedHashMap<>();
        if (board == 0) {
            for (User x : users.values())
                scores.put(x, x.points);
            return scores;
        }
        for (JsonElement e : catalog.getAsJsonArray("competitions"))
            if (num(e.getAsJsonObject(), "leaderboard_id", -1) == board)
                for (Map.Entry<Integer, Integer> entry : entries.getOrDefault(num(e.getAsJsonObject(), "id", 0), Collections.emptyMap()).entrySet())
                    if (users.containsKey(entry.getValue()))
                        scores.merge(users.get(entry.getValue()), likes(entry.getKey()).size(), Integer::sum);
        return scores;
    }

    private JsonObject byId(String list, int id) {
        for (JsonElement e : catalog.getAsJsonArray(list))
            if (num(e.getAsJsonObject(), "id", -1) == id)
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject planJson(JsonObject plan) {
        JsonObject o = plan.deepCopy();
        o.addProperty("link", baseUrl() + "store/subscription/buy?plan=" + plan.get("id"));
        return o;
    }

    private JsonArray blocks(int parent) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("blocks")) {
            JsonObject b = e.getAsJsonObject();
            if (num(b, "parent_id", 0) != parent)
                continue;
            JsonArray children = blocks(num(b, "id", 0));
            String banner = str(b, "banner");
            list.add(obj("id", b.get("id"), "parent_id", parent, "hasBlock", children.size() > 0,
                    "block_template", obj("title", b.get("title"), "banner", banner,
                            "banner_list", banner.isEmpty() ? list() : list(banner)),
                    "Blocks", obj("Result", children)));
        }
        return list;
    }

    private JsonArray tags(String type) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("tags"))
            if (str(e.getAsJsonObject(), "type").equals(type))
                list.add(obj("id", e.getAsJsonObject().get("id"), "title", e.getAsJsonObject().get("title")));
        return list;
    }

    private List<JsonObject> bookTags(JsonObject b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : b.getAsJsonArray("tags"))
            list.add(byId("tags", id.getAsInt()));
        return list;
    }

    private List<JsonObject> search(JsonObject p, User u) {
        String text = str(p, "search").trim().toLowerCase(Locale.ROOT);
        Set<String> wanted = new HashSet<>(Arrays.asList(str(p, "tags").split(",")));
        wanted.remove("");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : books.values()) {
            if (b.has("owner"))
                continue;
            StringBuilder words = new StringBuilder(str(b, "title") + " " + str(b, "description"));
            boolean tagged = wanted.isEmpty();
            for (JsonObject tag : bookTags(b)) {
                words.append(' ').append(str(tag, "title"));
                tagged |= wanted.contains(str(tag, "id"));
            }
            if (tagged && words.toString().toLowerCase(Locale.ROOT).contains(text))
                found.add(bookJson(b, u));
        }
        return found;
    }

    private boolean free(JsonObject b) {
        return str(b, "price").equals("رایگان") || b.has("owner");
    }

    private String audioLink(JsonObject b) {
        return b.has("audio") ? str(b, "audio") : "files/media/" + str(b, "id") + "/1.wav";
    }

    private String rate(JsonObject b) {
        List<JsonObject> list = comments.getOrDefault(num(b, "id", 0), Collections.emptyList());
        double sum = 0;
        for (JsonObject c : list)
            sum += num(c, "rate", 0);
        double base = b.has("rate") ? b.get("rate").getAsDouble() : 0;
        return String.format(Locale.US, "%.1f", list.isEmpty() ? base : sum / list.size());
    }

    private JsonObject bookJson(JsonObject b, User u) {
        int id = num(b, "id", 0);
        List<JsonObject> tags = bookTags(b);
        StringBuilder tagNames = new StringBuilder(), writers = new StringBuilder(), ages = new StringBuilder();
        Map<String, JsonArray> groups = new HashMap<>();
        for (String type : new String[]{"publisher", "writer", "age"})
            groups.put(type, new JsonArray());
        for (JsonObject tag : tags) {
            String type = str(tag, "type");
            if (groups.containsKey(type))
                groups.get(type).add(obj("tag_id", tag.get("id"), "tag_name", tag.get("title")));
            StringBuilder names = type.equals("writer") ? writers : type.equals("age") ? ages : type.equals("tag") ? tagNames : null;
            if (names != null)
                names.append(names.length() > 0 ? "، " : "").append(str(tag, "title"));
        }
        if (b.has("owner"))
            groups.get("publisher").add(obj("tag_id", 0, "tag_name", str(b, "publisher")));
        return obj("id", id, "title", b.get("title"), "description", str(b, "description"), "price", str(b, "price"),
                "image", b.has("image") ? str(b, "image") : "files/images/book_" + id + ".png", "download_link", audioLink(b),
                "available", "1", "sales", num(b, "sales", 0), "reshare", 0, "like", likes(id).size(),
                "view", num(b, "view", 0) + views.getOrDefault(id, 0), "rate", rate(b),
                "is_liked", u != null && likes(id).contains(u.id), "file_attach", obj("f_link", "files/demo/" + id + ".wav"),
                "da_ltr", "0", "left_to_right", false, "tags", tagNames.toString(), "eb_publisher", groups.get("publisher"),
                "eb_writer", groups.get("writer"), "eb_age", groups.get("age"), "writer", writers.toString(),
                "age_range", ages.toString(), "image_info", obj("width", 16, "height", 16));
    }

    private JsonObject chatMessage(int publisher, String publisherName, int toUser, int group, String title, String body) {
        return obj("message_id_pk", nextMessageId++, "mess_publisher", publisherName, "publisher_id", publisher,
                "publish_type", publisher == 1 ? "admin" : "user", "destination_id", String.valueOf(group),
                "to_user", toUser, "message_importance", "0", "message_channels", "app", "keepinqueue", "0",
                "mess_type", "text", "mess_title", title, "mess_body", body, "mess_icon", "", "mess_attachment", "",
                "mess_datetime", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date()),
                "sticker_id_fk", "", "mess_status", 1);
    }

    // ------------------------------------------------------------------ JSON helpers

    private static String ok(Object result) {
        return obj("Result", result).toString();
    }

    private static String err(String error, String description) {
        return obj("error", error, "error_description", description).toString();
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2)
            o.add((String) keyValues[i], json(keyValues[i + 1]));
        return o;
    }

    private static JsonArray list(Object... values) {
        return (JsonArray) json(Arrays.asList(values));
    }

    private static JsonElement json(Object v) {
        if (v == null)
            return JsonNull.INSTANCE;
        if (v instanceof JsonElement)
            return (JsonElement) v;
        if (v instanceof Number)
            return new JsonPrimitive((Number) v);
        if (v instanceof Boolean)
            return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v)
                a.add(json(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    /** A field as text ("" when absent or null); numbers and booleans as written. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key, int fallback) {
        String s = str(o, key).trim();
        return s.isEmpty() ? fallback : toInt(s, fallback);
    }

    private static int toInt(String s) {
        return toInt(s, -1);
    }

    private static int toInt(String s, int fallback) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** An array field; none when absent. */
    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonArray page(List<JsonObject> all, JsonObject p, int defaultLimit) {
        int limit = num(p, "limit", defaultLimit), from = (num(p, "page", 1) - 1) * limit;
        return (JsonArray) json(all.subList(Math.min(all.size(), from), Math.min(all.size(), from + limit)));
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(time));
    }

    private static String extension(String fileName, String fallback) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        return ext.matches("[a-z0-9]{1,5}") ? ext : fallback;
    }
}
