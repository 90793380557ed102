/*
 * Replacement for the app's backend (not available): a small HTTP server (JDK com.sun.net.httpserver) bound to
 * 127.0.0.1 that serves every path the app requests (UrlUtils), reading the form fields the app sends
 * (x-www-form-urlencoded bodies, query strings, multipart/form-data uploads) and keeping users, SMS codes,
 * rooms, viewers, follows, private messages, gift orders, balances, withdrawals and uploaded images in
 * memory. Every answer is computed from that state as {"code":"1"|"0","msg":...,"data":...}, with JSON keys
 * named like the app's bean fields. Fixed data (gift catalogue, banner ads, recharge packages, level
 * thresholds, withdrawal rate) comes from catalogue.json beside this file. An SMS code it issues is printed
 * on its console (the SMS gateway's stand-in) and can be read by tests with lastCode(phone).
 *
 * Tests: BackendServer s = BackendServer.start(0); System.setProperty("server.url", s.url()) before
 * UrlUtils is first loaded; ... s.stop(). On its own: java backend.BackendServer [port] (default 8080).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final int PAGE = 10;

    private final HttpServer server;
    private final ExecutorService pool;
    private final JsonObject catalogue;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    // ---- state (guarded by this) ----
    private final Map<String, User> users = new LinkedHashMap<>();
    private int nextUid = 10001;
    private final Map<String, String> codes = new HashMap<>();      // phone -> code still valid
    private final Map<String, String> issued = new HashMap<>();     // phone -> last code sent
    private final Map<String, Room> rooms = new LinkedHashMap<>();  // host uid -> live room
    private final List<String[]> follows = new ArrayList<>();       // {follower, followed}, oldest first
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, Map<String, Integer>> contributions = new HashMap<>(); // host -> sender -> diamonds
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> withdrawals = new HashMap<>();
    private final List<String[]> feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();      // served path -> bytes
    private final Map<String, String> fileTypes = new HashMap<>();
    private long clock;

    private static class User {
        String uid, phone, account, nickname, face, sig, identityImg;
        String gender = "1", signature = "", age = "", emotion = "", address = "", occupation = "", certify = "0";
        int balance, income, withdrawable, sent, experience;
    }

    private static class Room {
        String host, title, address, groupid, time;
        int money, income, beats;
        long seq, beat;
        final Map<String, Boolean> viewers = new LinkedHashMap<>(); // uid -> fee paid in this visit
        final Set<String> watched = new HashSet<>();
    }

    private static class Msg {
        long id;
        String from, to, content, time;
    }

    private static class Part {
        String filename, type;
        byte[] bytes;
    }

    private BackendServer(int port) throws IOException {
        catalogue = loadCatalogue();
        loadImage(catalogue.getAsJsonObject("avatar"));
        for (JsonElement e : catalogue.getAsJsonArray("gifts")) loadImage(e.getAsJsonObject());
        for (JsonElement e : catalogue.getAsJsonArray("banners")) loadImage(e.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-replacement");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    /** Starts the server on 127.0.0.1 and the given port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>": the value for the system property server.url. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone (what the SMS gateway stand-in printed), or null. */
    public synchronized String lastCode(String phone) {
        return issued.get(phone);
    }

    /**
     * Test-only: adds diamonds to a user's balance (user_account_uticket). The app has no path that
     * credits a balance (PayActivity's billing stand-in answers unpaid), so tests that need a balance use this.
     */
    public synchronized void credit(String uid, int diamonds) {
        users.get(uid).balance += diamonds;
    }

    /** Test-only query: the uid of the user this phone belongs to (registered, logged in or bound), or null. */
    public synchronized String uidOfPhone(String phone) {
        User u = byPhone(phone);
        return u == null ? null : u.uid;
    }

    /** Test-only query: the sign-in account of a QQ / WeChat user, "11:usid" or "12:usid" (login type), or null. */
    public synchronized String accountOf(String uid) {
        User u = users.get(uid);
        return u == null ? null : u.account;
    }

    /** Test-only, read-only: how many heartbeats host's live room has sent (0 if not live). */
    public synchronized int heartbeats(String host) {
        Room r = rooms.get(host);
        return r == null ? 0 : r.beats;
    }

    /** Test-only, read-only: the user as /Home/Member/oneselfmessage answers it. */
    public synchronized Map<String, Object> userOf(String uid) {
        return userJson(users.get(uid));
    }

    /** Test-only, read-only: the feedback texts this user sent, oldest first. */
    public synchronized List<String> feedbackOf(String uid) {
        List<String> out = new ArrayList<>();
        for (String[] f : feedback) if (f[0].equals(uid)) out.add(f[1]);
        return out;
    }

    /** Test-only, read-only: whether the user's live room is listed. */
    public synchronized boolean isLive(String uid) {
        return rooms.containsKey(uid);
    }

    /** Test-only, read-only: whether user a follows user b. */
    public synchronized boolean isFollowing(String a, String b) {
        return follows(a, b);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement listening on " + s.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] file;
            String fileType;
            synchronized (this) {
                file = files.get(path);
                fileType = fileTypes.get(path);
            }
            if (file != null) {
                reply(ex, 200, fileType, file);
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, Part> parts = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), p, parts);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            Object answer;
            synchronized (this) {
                answer = dispatch(path.toLowerCase(Locale.ROOT), p, parts);
            }
            if (answer == null) {
                reply(ex, 404, "application/json; charset=utf-8", gson.toJson(no("no such path")).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object dispatch(String path, Map<String, String> p, Map<String, Part> parts) {
        switch (path) {
            // account
            case "/home/public/smscode": return smsCode(p);
            case "/home/user/login": return login(p);
            case "/home/user/register": return register(p);
            case "/home/user/binding": return bindPhone(p);
            case "/home/member/oneselfmessage": return selfMessage(p);
            case "/home/member/modifyselfinfo": return modifyInfo(p);
            case "/home/member/modifyheadimg": return upload(p, parts, "face");
            case "/home/member/identifierimg": return upload(p, parts, "identity");
            case "/home/member/useroption": return userOption(p);
            // lists, catalogue
            case "/home/member/zhibolisthot": return liveList(p, "hot");
            case "/home/member/zhibolistnew": return liveList(p, "new");
            case "/home/member/zhibolistfocus": return liveList(p, "focus");
            case "/home/member/advertisement": return banners();
            case "/home/goods/index": return giftList();
            case "/home/user/recharge": return ok(catalogue.getAsJsonArray("recharge"));
            // social
            case "/home/member/seacherfriends": return search(p);
            case "/home/member/onedetails": return oneDetails(p);
            case "/home/member/membermain": return memberMain(p);
            case "/home/member/concern": return follow(p, true);
            case "/home/member/cancelconcern": return follow(p, false);
            case "/home/member/watchmyfans": return fansList(p);
            case "/home/member/watchmyfocus": return focusList(p);
            case "/home/member/watchallcontribution": return contributionList(p);
            case "/home/member/mymessagelists": return conversations(p);
            case "/home/member/onemessagedetail": return chat(p);
            case "/home/member/messageself": return sendMessage(p);
            // live room
            case "/home/member/roominfo": return roomInfo(p);
            case "/home/member/heartbeat": return heartbeat(p);
            case "/home/member/closeroom": return closeRoom(p);
            case "/home/member/watchlive": return watchLive(p);
            case "/home/member/cancelwatch": return cancelWatch(p);
            case "/home/member/oneroominfos": return viewerList(p);
            case "/home/member/watchlivemoney": return roomFee(p);
            // money
            case "/home/user/onehasticket": return balance(p);
            case "/home/order/add": return sendGift(p);
            case "/home/member/mymoneyzc": return income(p);
            case "/home/orderrmb/tixian": return withdraw(p);
            case "/home/member/historyupa": return withdrawHistory(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- account

    private Object smsCode(Map<String, String> p) {
        String phone = str(p, "user_phone");
        if (!phone.matches("1\\d{10}")) {
            return no("手机号格式不正确", "手机号格式不正确");
        }
        StringBuilder code = new StringBuilder().append(1 + random.nextInt(9));
        for (int i = 1, n = 4 + random.nextInt(3); i < n; i++) code.append(random.nextInt(10));
        codes.put(phone, code.toString());
        issued.put(phone, code.toString());
        System.out.println("[SMS gateway stand-in] to " + phone + " (type " + str(p, "type") + "): 验证码 " + code);
        return ok("验证码已发送");
    }

    private boolean takeCode(String phone, String verify) {
        if (phone.isEmpty() || !verify.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private Object login(Map<String, String> p) {
        String type = str(p, "type");
        User u;
        if (type.equals("1")) {
            String phone = str(p, "identifier").replaceFirst("^86-", "");
            if (!takeCode(phone, str(p, "verify"))) return no("验证码错误");
            u = byPhone(phone);
            if (u == null) {
                u = newUser();
                u.phone = phone;
            }
        } else if (type.equals("11") || type.equals("12")) {
            String usid = str(p, "usid");
            if (usid.isEmpty()) return no("登录失败");
            String account = type + ":" + usid;
            u = null;
            for (User x : users.values()) if (account.equals(x.account)) u = x;
            if (u == null) {
                u = newUser();
                u.account = account;
                if (!str(p, "nickname").isEmpty()) u.nickname = str(p, "nickname");
                if (!str(p, "figureurl_qq_2").isEmpty()) u.face = str(p, "figureurl_qq_2");
                if (str(p, "sex").equals("0")) u.gender = "0";
            }
        } else {
            return no("登录方式错误");
        }
        u.sig = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return ok(userJson(u), "登录成功");
    }

    private Object register(Map<String, String> p) {
        String phone = str(p, "user_phone");
        if (byPhone(phone) != null) return no("手机号已注册");
        if (!takeCode(phone, str(p, "verify"))) return no("验证码错误");
        User u = newUser();
        u.phone = phone;
        if (!str(p, "nickname").isEmpty()) u.nickname = str(p, "nickname");
        if (str(p, "user_gender").equals("0")) u.gender = "0";
        u.sig = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return ok(userJson(u), "注册成功");
    }

    private Object bindPhone(Map<String, String> p) {
        User u = users.get(str(p, "uid"));
        String phone = str(p, "phone");
        if (u == null) return no("用户不存在");
        User owner = byPhone(phone);
        if (owner != null && owner != u) return no("手机号已被绑定");
        if (!takeCode(phone, str(p, "verify"))) return no("验证码错误");
        u.phone = phone;
        return ok("绑定成功");
    }

    private Object selfMessage(Map<String, String> p) {
        User u = users.get(str(p, "uid"));
        return u == null ? no("用户不存在") : ok(userJson(u));
    }

    private Object modifyInfo(Map<String, String> p) {
        User u = users.get(str(p, "uid"));
        String type = str(p, "type"), value = str(p, "value");
        if (u == null || value.isEmpty()) return no("修改失败");
        switch (type) {
            case "nickname": u.nickname = value; break;
            case "user_age": u.age = value; break;
            case "user_signature": u.signature = value; break;
            case "user_address": u.address = value; break;
            case "user_occupation": u.occupation = value; break;
            case "emotion_state": u.emotion = value; break;
            case "user_gender":
                if (!value.equals("0") && !value.equals("1")) return no("修改失败");
                u.gender = value;
                break;
            default: return no("修改失败");
        }
        return ok(map("values", value), "修改成功");
    }

    /** Avatar (field "img") or identity photo: the file is kept and served back at /upload/... */
    private Object upload(Map<String, String> p, Map<String, Part> parts, String what) {
        User u = users.get(str(p, "uid"));
        Part part = parts.get("img");
        if (part == null && !parts.isEmpty()) part = parts.values().iterator().next();
        if (u == null || part == null || part.bytes.length == 0) return no("上传失败");
        String name = part.filename == null ? "" : part.filename;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
        String path = "/upload/" + what + "-" + u.uid + "-" + (++clock) + ext;
        files.put(path, part.bytes);
        fileTypes.put(path, part.type != null && part.type.startsWith("image/") ? part.type : ext.equals(".png") ? "image/png" : "image/jpeg");
        if (what.equals("face")) {
            u.face = path;
        } else {
            u.identityImg = path;
            u.certify = "1";
        }
        return ok(url() + path, "上传成功");
    }

    private Object userOption(Map<String, String> p) {
        User u = users.get(str(p, "uid"));
        if (u == null || str(p, "content").trim().isEmpty()) return no("提交失败");
        feedback.add(new String[]{u.uid, str(p, "content"), now()});
        return ok("提交成功");
    }

    // ---------------------------------------------------------------- lists and catalogue

    private Object liveList(Map<String, String> p, String kind) {
        List<Room> list = new ArrayList<>(rooms.values());
        if (kind.equals("focus")) {
            String uid = str(p, "uid");
            for (int i = list.size() - 1; i >= 0; i--) if (!follows(uid, list.get(i).host)) list.remove(i);
        }
        Collections.sort(list, new Comparator<Room>() {
            @Override
            public int compare(Room a, Room b) {
                if (kind.equals("hot") && a.viewers.size() != b.viewers.size()) return b.viewers.size() - a.viewers.size();
                return Long.compare(b.seq, a.seq);
            }
        });
        List<Object> out = new ArrayList<>();
        for (Room r : list) out.add(roomJson(r));
        return pageAnswer(out, p, true);
    }

    private Object banners() {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            out.add(map("id", s(b, "id"), "path", url() + s(b, "image"), "title", s(b, "title"), "content", s(b, "content")));
        }
        return ok(out);
    }

    private Object giftList() {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            out.add(map("id", s(g, "id"), "body", s(g, "body"), "giftimg", url() + s(g, "image"),
                    "uticket", s(g, "uticket"), "jyvalue", s(g, "jyvalue")));
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- social

    private Object search(Map<String, String> p) {
        String uid = str(p, "uid"), q = str(p, "meassage").trim().toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        if (!q.isEmpty()) {
            for (User u : users.values()) {
                if (u.uid.equals(uid)) continue;
                if (u.uid.equals(q) || q.equals(u.phone) || u.nickname.toLowerCase(Locale.ROOT).contains(q)) {
                    Map<String, Object> m = brief(u);
                    m.put("isfans", follows(uid, u.uid) ? "1" : "0");
                    out.add(m);
                }
            }
        }
        return out.isEmpty() ? no("暂无数据") : ok(out);
    }

    /** User card in a room: uidone is the user shown, uidtwo the viewer; isfans = viewer follows the user. */
    private Object oneDetails(Map<String, String> p) {
        User u = users.get(str(p, "uidone"));
        if (u == null) return no("用户不存在");
        Map<String, Object> m = profile(u);
        m.put("selfmoney", String.valueOf(u.income));
        m.put("isfans", follows(str(p, "uidtwo"), u.uid) ? "1" : "0");
        return ok(m);
    }

    /** Person page: uidone is the viewer, uidtwo the user shown. */
    private Object memberMain(Map<String, String> p) {
        User u = users.get(str(p, "uidtwo"));
        if (u == null) return no("用户不存在");
        Map<String, Object> m = profile(u);
        m.put("isfans", follows(str(p, "uidone"), u.uid) ? "1" : "0");
        List<Object> top = new ArrayList<>();
        for (Map<String, Object> c : ranking(u.uid)) {
            if (top.size() == 3) break;
            top.add(map("uid", c.get("uid"), "nickname", c.get("nickname"), "face", c.get("face"), "sendtickets", c.get("sendtickets")));
        }
        m.put("contributionthree", top);
        return ok(m);
    }

    /** uidone follows (or stops following) uidtwo. Repeating an action changes nothing and answers "1". */
    private Object follow(Map<String, String> p, boolean on) {
        String a = str(p, "uidone"), b = str(p, "uidtwo");
        if (!users.containsKey(a) || !users.containsKey(b) || a.equals(b)) return no(on ? "关注失败" : "取消关注失败");
        boolean now = follows(a, b);
        if (on && !now) follows.add(new String[]{a, b});
        if (!on && now) {
            for (int i = follows.size() - 1; i >= 0; i--) {
                if (follows.get(i)[0].equals(a) && follows.get(i)[1].equals(b)) follows.remove(i);
            }
        }
        return ok(on ? "关注成功" : "取消关注成功");
    }

    /** Users who follow uid, latest first; isfans = uid follows them back. */
    private Object fansList(Map<String, String> p) {
        String uid = str(p, "uid");
        List<Object> out = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (!follows.get(i)[1].equals(uid)) continue;
            Map<String, Object> m = brief(users.get(follows.get(i)[0]));
            m.put("isfans", follows(uid, follows.get(i)[0]) ? "1" : "0");
            out.add(m);
        }
        return pageAnswer(out, p, false);
    }

    /** Users uid follows, latest first; isfansme = uid follows them. */
    private Object focusList(Map<String, String> p) {
        String uid = str(p, "uid");
        List<Object> out = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (!follows.get(i)[0].equals(uid)) continue;
            Map<String, Object> m = brief(users.get(follows.get(i)[1]));
            m.put("isfansme", "1");
            out.add(m);
        }
        return pageAnswer(out, p, false);
    }

    /** Contribution ranking of a host (roomnum = host uid): diamonds each sender gave, largest first. */
    private Object contributionList(Map<String, String> p) {
        return pageAnswer(new ArrayList<Object>(ranking(str(p, "roomnum"))), p, true);
    }

    private List<Map<String, Object>> ranking(String host) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Integer> given = contributions.get(host);
        if (given == null) return out;
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(given.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        for (Map.Entry<String, Integer> e : entries) {
            Map<String, Object> m = brief(users.get(e.getKey()));
            m.put("sendtickets", String.valueOf(e.getValue()));
            out.add(m);
        }
        return out;
    }

    /** Conversations of uid: the other user and the latest message, latest first. */
    private Object conversations(Map<String, String> p) {
        String uid = str(p, "uid");
        Map<String, Msg> latest = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            String other = m.from.equals(uid) ? m.to : m.to.equals(uid) ? m.from : null;
            if (other != null && !latest.containsKey(other)) latest.put(other, m);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Msg> e : latest.entrySet()) {
            Map<String, Object> m = brief(users.get(e.getKey()));
            m.put("content", e.getValue().content);
            m.put("time", e.getValue().time);
            out.add(m);
        }
        return pageAnswer(out, p, true);
    }

    /** Chat between uidone and uidtwo: page 1 holds the latest PAGE messages, each page oldest first. */
    private Object chat(Map<String, String> p) {
        String a = str(p, "uidone"), b = str(p, "uidtwo");
        List<Object> newestFirst = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if ((m.from.equals(a) && m.to.equals(b)) || (m.from.equals(b) && m.to.equals(a))) newestFirst.add(msgJson(m));
        }
        List<Object> page = page(newestFirst, pagenum(p));
        Collections.reverse(page);
        return page.isEmpty() ? no("暂无数据") : ok(page);
    }

    /** uidone sends content to uidtwo; data is the list of the one new message. */
    private Object sendMessage(Map<String, String> p) {
        String a = str(p, "uidone"), b = str(p, "uidtwo"), content = str(p, "content");
        if (!users.containsKey(a) || !users.containsKey(b) || a.equals(b) || content.trim().isEmpty()) return no("发送失败");
        Msg m = new Msg();
        m.id = ++clock;
        m.from = a;
        m.to = b;
        m.content = content;
        m.time = now();
        messages.add(m);
        List<Object> out = new ArrayList<>();
        out.add(msgJson(m));
        return ok(out, "发送成功");
    }

    // ---------------------------------------------------------------- live room

    /** A host reports its room: uid (host), optional title, address, money (entry fee), groupid. */
    private Object roomInfo(Map<String, String> p) {
        String uid = p.containsKey("uid") ? str(p, "uid") : str(p, "roomnum");
        User u = users.get(uid);
        if (u == null) return no("用户不存在");
        Room r = rooms.get(uid);
        if (r == null) {
            r = new Room();
            r.host = uid;
            r.seq = ++clock;
            r.time = now();
            r.title = "";
            r.address = u.address;
            r.groupid = uid;
            rooms.put(uid, r);
        }
        if (p.containsKey("title")) r.title = str(p, "title");
        if (p.containsKey("address")) r.address = str(p, "address");
        if (p.containsKey("groupid") && !str(p, "groupid").isEmpty()) r.groupid = str(p, "groupid");
        if (p.containsKey("money")) r.money = Math.max(0, toInt(str(p, "money")));
        r.beat = System.currentTimeMillis();
        return ok(roomJson(r), "开播成功");
    }

    private Object heartbeat(Map<String, String> p) {
        Room r = rooms.get(str(p, "roomnum"));
        if (r == null) return no("直播已结束");
        r.beat = System.currentTimeMillis();
        r.beats++;
        return ok("ok");
    }

    private Object closeRoom(Map<String, String> p) {
        Room r = rooms.remove(p.containsKey("roomnum") ? str(p, "roomnum") : str(p, "uid"));
        if (r == null) return no("直播已结束");
        return ok(map("roomnum", r.host, "watchcount", String.valueOf(r.watched.size()), "income", String.valueOf(r.income)), "直播已结束");
    }

    private Object watchLive(Map<String, String> p) {
        String uid = str(p, "uid");
        Room r = rooms.get(str(p, "roomnum"));
        if (r == null || !users.containsKey(uid)) return no("直播已结束");
        if (r.host.equals(uid)) return no("不能进入自己的直播间");
        if (!r.viewers.containsKey(uid)) r.viewers.put(uid, false);
        r.watched.add(uid);
        return ok(roomJson(r));
    }

    private Object cancelWatch(Map<String, String> p) {
        Room r = rooms.get(str(p, "roomnum"));
        if (r == null || r.viewers.remove(str(p, "uid")) == null) return no("不在直播间");
        return ok("已退出");
    }

    private Object viewerList(Map<String, String> p) {
        Room r = rooms.get(str(p, "roomnum"));
        if (r == null) return no("直播已结束");
        List<Object> out = new ArrayList<>();
        for (String uid : r.viewers.keySet()) out.add(brief(users.get(uid)));
        return ok(out);
    }

    /** The paid room's entry fee, taken once per visit (a visit ends with cancelwatch or the room's close). */
    private Object roomFee(Map<String, String> p) {
        String uid = str(p, "uid");
        User u = users.get(uid);
        Room r = rooms.get(str(p, "roomnum"));
        if (r == null || u == null || r.host.equals(uid)) return no("直播已结束");
        Boolean paid = r.viewers.get(uid);
        if (paid == null || !paid) {
            if (u.balance < r.money) {
                r.viewers.remove(uid); // not admitted: the visit ends here
                return no("余额不足，请先充值");
            }
            r.viewers.put(uid, true);
            r.watched.add(uid);
            if (r.money > 0) transfer(u, r, r.money, 0);
        }
        return ok(map("uid", uid, "user_account_uticket", String.valueOf(u.balance)));
    }

    // ---------------------------------------------------------------- money

    private Object balance(Map<String, String> p) {
        User u = users.get(str(p, "uid"));
        return u == null ? no("用户不存在") : ok(map("uid", u.uid, "user_account_uticket", String.valueOf(u.balance)));
    }

    /** Gift order: uid sends goodsid in room roomid (host uid or the room's groupid). Price from the catalogue. */
    private Object sendGift(Map<String, String> p) {
        User u = users.get(str(p, "uid"));
        String roomid = str(p, "roomid");
        Room r = rooms.get(roomid);
        for (Room x : rooms.values()) if (r == null && roomid.equals(x.groupid)) r = x;
        JsonObject gift = null;
        for (JsonElement e : catalogue.getAsJsonArray("gifts")) {
            if (s(e.getAsJsonObject(), "id").equals(str(p, "goodsid"))) gift = e.getAsJsonObject();
        }
        if (u == null || r == null || gift == null || r.host.equals(u.uid)) return no("赠送失败");
        int price = toInt(s(gift, "uticket"));
        if (u.balance < price) return no("余额不足");
        transfer(u, r, price, toInt(s(gift, "jyvalue")));
        User host = users.get(r.host);
        orders.add(map("uid", u.uid, "host", r.host, "goodsid", s(gift, "id"), "uticket", String.valueOf(price),
                "roomid", roomid, "msg", str(p, "msg"), "time", now()));
        Map<String, Object> m = map("uid", u.uid, "nickName", u.nickname, "avatorUrl", face(u), "grade", grade(u),
                "giftId", s(gift, "id"), "giftName", s(gift, "body"), "giftPrice", String.valueOf(price),
                "giftUrl", url() + s(gift, "image"));
        m.put("giftAccount", 1);
        m.put("user_account_uticket", String.valueOf(u.balance));
        m.put("zhubomoney", String.valueOf(host.income));
        return ok(m, "赠送成功");
    }

    /** Diamonds from a viewer to the room's host: host income (1 diamond = 1 U盾) and the contribution ranking. */
    private void transfer(User from, Room r, int diamonds, int experience) {
        User host = users.get(r.host);
        from.balance -= diamonds;
        from.sent += diamonds;
        from.experience += experience;
        host.income += diamonds;
        host.withdrawable += diamonds;
        r.income += diamonds;
        Map<String, Integer> given = contributions.get(host.uid);
        if (given == null) contributions.put(host.uid, given = new LinkedHashMap<>());
        given.put(from.uid, (given.containsKey(from.uid) ? given.get(from.uid) : 0) + diamonds);
    }

    private Object income(Map<String, String> p) {
        User u = users.get(str(p, "uid"));
        if (u == null) return no("用户不存在");
        JsonObject w = catalogue.getAsJsonObject("withdraw");
        return ok(map("yue", String.valueOf(u.withdrawable), "maxmoney", String.valueOf(u.withdrawable / w.get("rate").getAsInt()),
                "tishi", s(w, "tishi")));
    }

    /** Withdrawal of "tixian" yuan, paid from the withdrawable U盾 at the catalogue's rate, and recorded. */
    private Object withdraw(Map<String, String> p) {
        User u = users.get(str(p, "uid"));
        int amount = toInt(str(p, "tixian"));
        int rate = catalogue.getAsJsonObject("withdraw").get("rate").getAsInt();
        if (u == null || str(p, "cardnum").isEmpty() || str(p, "bankname").isEmpty() || str(p, "cardusername").isEmpty()) {
            return no("提现失败");
        }
        if (amount <= 0 || (long) amount * rate > u.withdrawable) return no("可提现金额不足");
        u.withdrawable -= amount * rate;
        List<Map<String, Object>> list = withdrawals.get(u.uid);
        if (list == null) withdrawals.put(u.uid, list = new ArrayList<>());
        list.add(0, map("money", String.valueOf(amount), "title", "提现申请中（" + str(p, "bankname") + "）", "time", now()));
        return ok("正在申请中");
    }

    private Object withdrawHistory(Map<String, String> p) {
        List<Map<String, Object>> list = withdrawals.get(str(p, "uid"));
        return list == null ? no("暂无提现记录") : ok(list);
    }

    // ---------------------------------------------------------------- JSON shapes

    private Map<String, Object> userJson(User u) {
        Map<String, Object> m = profile(u);
        m.put("user_phone", u.phone == null ? "" : u.phone);
        m.put("emotion_state", u.emotion);
        m.put("user_experience", String.valueOf(u.experience));
        m.put("binding", u.phone == null ? "0" : "1");
        m.put("certify_state", u.certify);
        m.put("user_sig", u.sig == null ? "" : u.sig);
        m.put("user_account_uticket", String.valueOf(u.balance));
        m.put("user_pay_uticket", String.valueOf(u.balance));
        m.put("user_income_ushield", String.valueOf(u.income));
        m.put("user_account_ushield", String.valueOf(u.withdrawable));
        m.put("contribution", String.valueOf(u.income));
        m.put("sendticket", String.valueOf(u.sent));
        m.put("qiandao", "0");
        return m;
    }

    private Map<String, Object> profile(User u) {
        Map<String, Object> m = brief(u);
        m.put("user_age", u.age);
        m.put("user_occupation", u.occupation);
        m.put("user_address", u.address);
        m.put("user_fans", String.valueOf(count(1, u.uid)));
        m.put("user_focus", String.valueOf(count(0, u.uid)));
        m.put("send", String.valueOf(u.sent));
        return m;
    }

    private Map<String, Object> brief(User u) {
        return map("uid", u.uid, "nickname", u.nickname, "face", face(u), "grade", grade(u),
                "user_gender", u.gender, "user_signature", u.signature);
    }

    private Map<String, Object> roomJson(Room r) {
        User h = users.get(r.host);
        return map("uid", r.host, "nickname", h.nickname, "face", face(h), "title", r.title, "address", r.address,
                "money", String.valueOf(r.money), "numbers", String.valueOf(r.viewers.size()),
                "user_income_ushield", String.valueOf(h.income), "grade", grade(h), "user_gender", h.gender,
                "roomnum", r.host, "groupid", r.groupid, "time", r.time);
    }

    private Map<String, Object> msgJson(Msg m) {
        User from = users.get(m.from);
        return map("id", String.valueOf(m.id), "uid", m.from, "touid", m.to, "nickname", from.nickname,
                "face", face(from), "content", m.content, "time", m.time);
    }

    // ---------------------------------------------------------------- helpers

    private User newUser() {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.nickname = "用户" + u.uid;
        u.face = s(catalogue.getAsJsonObject("avatar"), "image");
        users.put(u.uid, u);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    private boolean follows(String a, String b) {
        for (String[] f : follows) if (f[0].equals(a) && f[1].equals(b)) return true;
        return false;
    }

    /** side 1: followers of uid, side 0: users uid follows. */
    private int count(int side, String uid) {
        int n = 0;
        for (String[] f : follows) if (f[side].equals(uid)) n++;
        return n;
    }

    /** Grade 1..levels.length: the number of level thresholds the user's experience has reached. */
    private String grade(User u) {
        int g = 0;
        for (JsonElement e : catalogue.getAsJsonArray("levels")) if (u.experience >= e.getAsInt()) g++;
        return String.valueOf(Math.max(1, g));
    }

    private String face(User u) {
        return u.face.startsWith("/") ? url() + u.face : u.face;
    }

    private String now() {
        return timeFormat.format(new Date());
    }

    private static int pagenum(Map<String, String> p) {
        return Math.max(1, toInt(str(p, "pagenum")));
    }

    private static List<Object> page(List<Object> all, int pagenum) {
        int from = (pagenum - 1) * PAGE;
        return from >= all.size() ? new ArrayList<Object>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** One page of a list; an empty first page answers "0" where the app shows its empty hint for it. */
    private static Object pageAnswer(List<Object> all, Map<String, String> p, boolean refuseEmptyFirst) {
        List<Object> page = page(all, pagenum(p));
        return page.isEmpty() && pagenum(p) == 1 && refuseEmptyFirst ? no("暂无数据") : ok(page);
    }

    private static Map<String, Object> ok(Object data) {
        return ok(data, "成功");
    }

    private static Map<String, Object> ok(Object data, String msg) {
        return map("code", "1", "msg", msg, "data", data);
    }

    private static Map<String, Object> no(String msg) {
        return map("code", "0", "msg", msg);
    }

    private static Map<String, Object> no(String msg, Object data) {
        return map("code", "0", "msg", msg, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1) : "";
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, Part> parts) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the delimiter and its CRLF ("--" after the last one)
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    Part part = new Part();
                    part.filename = file.group(1);
                    part.type = type.find() ? type.group(1) : null;
                    part.bytes = data;
                    parts.put(name.group(1), part);
                } else {
                    p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static JsonObject loadCatalogue() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("catalogue.json");
        if (in == null) in = new FileInputStream(new File("stubs/java/backend/catalogue.json"));
        try {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } finally {
            in.close();
        }
    }

    /** Serves the entry's placeholder image (static/ beside this class) at the entry's image path. */
    private void loadImage(JsonObject entry) throws IOException {
        String path = s(entry, "image");
        InputStream in = BackendServer.class.getResourceAsStream(path.substring(1));
        if (in == null) in = new FileInputStream(new File("stubs/java/backend" + path));
        try {
            files.put(path, readAll(in));
        } finally {
            in.close();
        }
        fileTypes.put(path, "image/png");
    }
}
