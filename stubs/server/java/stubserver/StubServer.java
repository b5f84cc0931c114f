// Stand-in for the app's server: answers the app's requests on loopback from data.json, kept in memory; SMS codes are printed on the console; media paths get a generated WAV tone, as there is no video encoder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class StubServer implements HttpHandler {
    static final int PAGE = 10, NEW_POINTS = 10, DAILY = 5, CONVERT = 100;
    static final String LOGIN_FIRST = "ابتدا وارد حساب کاربری خود شوید";
    static final String[] BTNS = {"BtnPlayOnline", "BtnPlayVlc", "BtnPlayMx", "BtnDownloaderADM", "BtnDownloaderOther", "BtnDownloaderInner"};

    /** The splash login's "allow": "T" opens the main screen, anything else the off screen. */
    public volatile String allow = "T";
    /** The version appupdate answers. */
    public volatile String version;

    private final HttpServer http;
    private final String address;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<JSONObject> titles, tickets, comments;
    private final Random random = new Random();
    private int seq = 100;

    private StubServer(int port) throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (JSONObject u : list(data.getJSONArray("users"))) users.put(u.getString("user"), u);
        titles = list(data.getJSONArray("titles"));
        tickets = list(data.getJSONArray("tickets"));
        comments = list(data.getJSONArray("comments"));
        version = data.getString("version");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
        address = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String address() {
        return address;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to this user by "SMS" (activation or password reset), null if none. */
    public synchronized String lastCode(String userName) {
        return lastCodes.get(userName);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer listening at " + s.address());
    }

    @Override
    public void handle(HttpExchange x) {
        try {
            Map<String, String> p = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = x.getRequestURI().getPath(), type = "application/json";
            Object r;
            synchronized (this) {
                r = route(path, p);
            }
            if (r instanceof byte[]) type = path.startsWith("/media/") ? "audio/wav" : "image/png";
            else if (r instanceof String) type = (path.startsWith("/pay") ? "text/html" : "text/plain") + "; charset=utf-8";
            send(x, r == null ? 404 : 200, type, r == null ? new byte[0] : r instanceof byte[] ? (byte[]) r : r.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) {
        try {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            x.close();
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private Object route(String path, Map<String, String> p) throws Exception {
        String e = p.getOrDefault("do", "");
        int page = 1;
        try {
            page = Integer.parseInt(p.getOrDefault("pageno", "1"));
        } catch (NumberFormatException ignored) {
        }
        JSONObject u = auth(p);
        switch (path) {
            case "/account": return account(e, p, u);
            case "/video": return video(e, p, u, page);
            case "/favs": return favs(e, p, u, page);
            case "/ticket": return ticket(e, p, page);
            case "/msgs":
                if (e.equals("appupdate")) return arr(o("version", version, "msg", "نسخه‌ی " + version + " برنامه منتشر شد؛ لطفا برنامه را به‌روز کنید."));
                if (e.equals("accountprice")) return arr(new JSONObject(data.getJSONObject("prices").toString()).put("url", address + "pay/"));
                return null;
            case "/off":
                JSONArray all = new JSONArray();
                for (JSONObject t : titles.subList(0, 6))
                    all.put(o("videos_id", t.get("id"), "title", t.get("title"), "description", t.get("des"), "thumbnail_url", img("t" + t.get("id")),
                            "trailer_url", address + "media/trailer" + t.get("id") + ".mp4", "year", t.get("year")));
                return o("all", all, "id_pey", "PEY-" + Integer.toHexString(p.getOrDefault("android_id", "").hashCode()));
            case "/pay/request.php":
                return "<html><body dir=\"rtl\"><h2>پرداخت انجام نشد</h2><p>خرید اشتراک (طرح " + esc(p.get("post")) + ") برای کاربر "
                        + esc(p.get("id")) + " پرداخت نشد و اشتراکی فعال نشد.</p></body></html>";
        }
        return path.startsWith("/media/") ? wav() : path.matches("/img/\\w+\\.png") ? png(path) : null;
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject auth(Map<String, String> p) {
        JSONObject u = users.get(p.getOrDefault("user_name", ""));
        String token = p.getOrDefault("token", "");
        return u != null && u.optBoolean("active") && !token.isEmpty() && token.equals(u.optString("token")) ? u : null;
    }

    private Object account(String e, Map<String, String> p, JSONObject u) throws Exception {
        String name = p.getOrDefault("user_name", "");
        JSONObject a = users.get(name);
        switch (e) {
            case "login":
                if (!p.containsKey("pass")) return splash(u, "");
                if (a == null || !a.getString("pass").equals(p.get("pass")))
                    return splash(null, "نام کاربری یا رمز عبور اشتباه است");
                return splash(a, a.getBoolean("active") ? "خوش آمدید" : "حساب کاربری شما فعال نشده است؛ کد فعال سازی را وارد کنید");
            case "register": {
                String pass = p.getOrDefault("pass", "");
                String msg = !name.matches("09\\d{9}") ? "شماره موبایل را صحیح وارد نمایید"
                        : pass.length() < 6 ? "رمز ورود باید حداقل 6 کاراکتر باشد"
                        : a != null && a.getBoolean("active") ? "این شماره قبلا ثبت شده است؛ وارد شوید" : null;
                if (msg != null) return arr(o("state", "F", "msg", msg));
                if (a == null) {
                    a = o("user", name, "name", name, "token", "", "active", false, "points", NEW_POINTS, "favs", "", "lang", "Fa");
                    users.put(name, a);
                }
                a.put("pass", pass);
                sms(a, "code");
                return arr(o("state", "T", "msg", "کد فعال سازی به شماره " + name + " ارسال شد"));
            }
            case "enable":
                if (a == null || a.optString("code").isEmpty() || !a.optString("code").equals(p.get("encode")))
                    return arr(o("login", "F", "msg", "کد فعال سازی اشتباه است"));
                a.put("active", true).put("code", "");
                if (a.getString("token").isEmpty()) a.put("token", UUID.randomUUID().toString().replace("-", ""));
                return arr(info(a, "حساب کاربری شما فعال شد"));
            case "resend_encode":
                if (a == null || a.getBoolean("active")) return arr(o("state", "F", "msg", "این شماره در انتظار فعال سازی نیست"));
                sms(a, "code");
                return arr(o("state", "T", "msg", "کد فعال سازی جدید به شماره " + name + " ارسال شد"));
            case "change_pass": {
                String step = p.getOrDefault("step", ""), code = p.getOrDefault("code_forget", "");
                if (a == null) return "کاربری با این شماره یافت نشد";
                if (step.equals("1")) {
                    sms(a, "reset");
                    a.put("resetOk", false);
                    return "T";
                }
                if (a.optString("reset").isEmpty() || !a.optString("reset").equals(code)) return "کد تایید اشتباه است";
                if (step.equals("2")) {
                    a.put("resetOk", true);
                    return "T";
                }
                if (!step.equals("3") || !a.optBoolean("resetOk")) return "ابتدا کد تایید را وارد کنید";
                if (p.getOrDefault("new_pass", "").length() < 6) return "رمز ورود جدید باید حداقل 6 کاراکتر باشد";
                a.put("pass", p.get("new_pass")).put("reset", "").put("resetOk", false);
                return "T";
            }
            case "refresh_acc":
                return o("login", u != null ? "T" : "F", "infos", arr(info(u, "")));
            case "ReGetUserInfo":
                return arr(u == null ? o("check", "F", "tosal", "", "stete_account", "F") : o("check", "T", "tosal", tosal(u), "stete_account", subState(u)));
            case "SetLanguegTitleMovies":
                if (u == null) return arr(o("state", "F", "msg", LOGIN_FIRST));
                u.put("lang", "EN".equals(p.get("langueg")) ? "EN" : "Fa");
                return arr(o("state", "T", "msg", ""));
        }
        return null;
    }

    private void sms(JSONObject a, String field) throws JSONException {
        String code = String.format("%05d", random.nextInt(100000));
        a.put(field, code);
        lastCodes.put(a.getString("user"), code);
        System.out.println("SMS to " + a.getString("user") + ": " + code);
    }

    private static String subState(JSONObject u) {
        String sub = u.optString("sub");
        return !sub.isEmpty() && sub.compareTo(LocalDate.now().toString()) >= 0 ? "T" : "F";
    }

    private static String tosal(JSONObject u) {
        return u.optString("sub").isEmpty() ? "-" : u.optString("sub");
    }

    /** infos[0]: "T" with the account for an active user, "E" for one not activated, "F" for none. */
    private JSONObject info(JSONObject u, String msg) throws JSONException {
        if (u == null) return o("login", "F", "msg", msg);
        if (!u.getBoolean("active")) return o("login", "E", "msg", msg, "user_name", u.getString("user"));
        return o("login", "T", "msg", msg, "tosal", tosal(u), "stete_account", subState(u), "name", u.getString("name"), "sal", "0",
                "token", u.getString("token"), "state_user", "T", "user_name", u.getString("user"), "uptime", LocalDate.now().toString(),
                "unselected_genres", u.optString("hg"), "unselected_countryes", u.optString("hc"), "langueg_title_movies", u.optString("lang", "Fa"));
    }

    private JSONObject splash(JSONObject u, String msg) throws JSONException {
        JSONObject i = info(u, msg);
        for (String k : new String[]{"StateDownload", "StatePlay"}) i.put(k, "T");
        for (String k : new String[]{"MsgHome", "MsgFirstIn", "TitleTdst", "tdst", "auth", "MsgStateble"}) i.put(k, "");
        i.put("MsgHomeId", "0");
        JSONObject r = o("tapcell_enable_video", "F", "tapcell_main_key", "", "tapcell_video_key", "", "tapcell_any_banner_key", "",
                "tapcell_count_show_video", "0", "tapcell_enable_any_banner", "F", "channel_id", "stub_channel", "support_id", "stub_support",
                "infos", arr(i), "ch_vp", "F", "q1", "", "iirn", "", "forse", "F", "protocol", "", "dtile", "", "sim", "", "chart", "", "allow", allow);
        return r.put("q2", "").put("night_mode", "1").put("tx_size", "18");
    }

    // ---------------------------------------------------------------- catalogue

    private Object video(String e, Map<String, String> p, JSONObject u, int page) throws Exception {
        boolean en = "EN".equals(p.get("langueg")) || u != null && "EN".equals(u.optString("lang"));
        String id = p.getOrDefault("video_id", "");
        List<JSONObject> l = new ArrayList<>();
        switch (e) {
            case "vitrin":
            case "serie":
            case "cinema":
                for (JSONObject t : titles)
                    if (e.equals("vitrin") || t.getString("movie").equals(e.equals("cinema") ? "1" : "0")) l.add(0, t);
                JSONObject r = ok("all", page(movies(l, u, en), page));
                if (e.equals("vitrin")) r.put("telegram", "https://t.me/stub_channel").put("instagram", "https://instagram.com/stub_page")
                        .put("share_text", "فیلم و سریال را با این برنامه ببینید: " + address).put("msg_free_btn", "اشتراک رایگان با امتیاز");
                return r;
            case "sekans":
                JSONArray clips = data.getJSONArray("clips");
                for (int i = 0; i < clips.length(); i++) {
                    JSONObject c = clips.getJSONObject(i);
                    l.add(o("title", c.get("title"), "des", c.get("des"), "link", address + c.getString("link"), "pic", img("k" + (i + 1))));
                }
                return ok("all", page(l, page));
            case "collection_list":
                for (JSONObject c : list(data.getJSONArray("collections")))
                    l.add(o("id", c.get("id"), "title", c.get("title"), "thumbnail_url", img("col" + c.get("id"))));
                return ok("list", page(l, page));
            case "collection_show":
                JSONObject c = find(list(data.getJSONArray("collections")), id);
                if (c == null) return fail("کالکشن یافت نشد");
                return ok("list", page(movies(byIds(c.getString("titles")), u, en), page));
            case "last_view_movie":
                return ok("all", page(movies(byIds(id), u, en), page));
            case "show_movie_cast": {
                JSONObject cast = find(list(data.getJSONArray("casts")), p.getOrDefault("cast_id", ""));
                if (cast == null) return fail("هنرمند یافت نشد");
                for (JSONObject t : titles) if (in(t.getString("cast"), cast.getString("id"))) l.add(t);
                return ok("movie_list", page(movies(l, u, en), page)).put("bio", cast.get("bio"));
            }
            case "cast_list":
            case "search_cast":
                String type = p.getOrDefault("cast_type", ""), q = p.getOrDefault("q", "").trim().toLowerCase();
                for (JSONObject cast : list(data.getJSONArray("casts")))
                    if ((type.isEmpty() || type.equals(cast.getString("type")))
                            && (cast.getString("name").contains(q) || cast.getString("en").toLowerCase().contains(q)))
                        l.add(o("id", cast.get("id"), "name", en ? cast.get("en") : cast.get("name"), "action_user", cast.get("role"),
                                "pic_url", img("c" + cast.get("id"))));
                return ok("movie_list", page(l, page));
            case "Filter_Option":
                return ok("genre", names("genres", "genre_id", null), "country", names("countries", "country_id", null));
            case "filter_search":
                return ok("all", page(movies(search(p), u, en), page), "test", "T");
            case "video_details":
                return details(find(titles, id), u, en);
            case "my-comments":
            case "select_comment":
                boolean mine = e.equals("my-comments");
                if (mine && u == null) return fail(LOGIN_FIRST);
                for (JSONObject m : comments)
                    if (mine ? m.getString("user").equals(u.getString("user")) : m.getString("video_id").equals(id)) {
                        JSONObject t = find(titles, m.getString("video_id"));
                        l.add(0, o("id", m.get("id"), "name", m.get("name"), "des", m.get("des"), "des_admin", m.get("des_admin"), "sal", m.get("sal"),
                                "spoyl", m.get("spoyl"), "video_id", m.get("video_id"), "video_title", t == null ? "" : title(t, en)));
                    }
                return ok("all", page(l, page), "counts", String.valueOf(l.size()));
            case "send_comment":
                if (u == null) return fail(LOGIN_FIRST);
                if (find(titles, id) == null) return fail("عنوان یافت نشد");
                String des = p.getOrDefault("des", "").trim(), spoyl = p.getOrDefault("spoyl", "");
                if (des.isEmpty()) return fail("متن نظر را وارد نمایید");
                comments.add(o("id", String.valueOf(++seq), "video_id", id, "user", u.get("user"), "name", u.get("name"), "des", des, "des_admin", "",
                        "sal", LocalDate.now().toString(), "spoyl", spoyl.equals("T") || spoyl.equals("1") || spoyl.equals("true") ? "T" : "F"));
                return ok("msg", "نظر شما ثبت شد");
            case "list_genre_country":
                if (u == null) return fail(LOGIN_FIRST);
                return ok("genre", names("genres", "genre_id", u.optString("hg")), "country", names("countries", "country_id", u.optString("hc")));
            case "set_filter_show_gc":
                if (u == null) return fail(LOGIN_FIRST);
                String g = p.getOrDefault("unselected_genres", ""), cn = p.getOrDefault("unselected_countryes", "");
                boolean reset = g.equals("none") || cn.equals("none");
                u.put("hg", reset ? "" : g).put("hc", reset ? "" : cn);
                return ok("state_update", "T", "msg", reset ? "همه‌ی ژانرها و کشورها دوباره نمایش داده می‌شوند" : "تنظیمات نمایش ذخیره شد");
            case "show_my_voites":
            case "set_daily_voite":
            case "ConvertVoiteToAcc":
                return points(e, u);
        }
        return null;
    }

    private List<JSONObject> search(Map<String, String> p) throws JSONException {
        String type = p.getOrDefault("type", ""), dub = p.getOrDefault("dub", ""), g = p.getOrDefault("genre", ""),
                c = p.getOrDefault("country", ""), imdb = p.getOrDefault("imdb", ""), st = p.getOrDefault("StateSerie", ""),
                yf = p.getOrDefault("year_from", ""), yt = p.getOrDefault("year_to", ""), sort = p.getOrDefault("sort_by", ""),
                q = p.getOrDefault("search_text", "").trim().toLowerCase();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : titles) {
            if (set(type) && !t.getString("movie").equals(type.equals("movie") ? "1" : "0")) continue;
            if (set(dub) && !dub.equals(t.getString("dub"))) continue;
            if (set(g) && !anyIn(g, t.getString("genre")) || set(c) && !anyIn(c, t.getString("country"))) continue;
            if (set(imdb) && t.getDouble("imdb") < Double.parseDouble(imdb)) continue;
            if (yf.matches("\\d{4}") && t.getInt("year") < Integer.parseInt(yf) || yt.matches("\\d{4}") && t.getInt("year") > Integer.parseInt(yt)) continue;
            if (set(st) && !st.equals(t.getString("state"))) continue;
            if (!q.isEmpty() && !t.getString("title").toLowerCase().contains(q) && !t.getString("en").toLowerCase().contains(q)) continue;
            l.add(t);
        }
        String key = sort.startsWith("Year") ? "year" : sort.startsWith("Imdb") ? "imdb" : "id";
        l.sort(Comparator.comparingDouble(t -> t.optDouble(key)));
        if (!sort.equals("YearOld") && !sort.equals("ImdbSmall") && !sort.equals("OldMovie")) Collections.reverse(l);
        return l;
    }

    private JSONObject details(JSONObject t, JSONObject u, boolean en) throws JSONException {
        if (t == null) return fail("عنوان یافت نشد");
        JSONArray genres = new JSONArray(), countries = new JSONArray(), casts = new JSONArray(), links = new JSONArray();
        for (JSONObject g : list(data.getJSONArray("genres"))) if (in(t.getString("genre"), g.getString("id"))) genres.put(o("genre_id", g.get("id"), "name", g.get("name")));
        for (JSONObject c : list(data.getJSONArray("countries"))) if (in(t.getString("country"), c.getString("id"))) countries.put(o("country_id", c.get("id"), "name", c.get("name")));
        for (JSONObject c : list(data.getJSONArray("casts")))
            if (in(t.getString("cast"), c.getString("id")))
                casts.put(o("id", c.get("id"), "name", en ? c.get("en") : c.get("name"), "pic_url", img("c" + c.get("id")), "cast_type", c.get("type"), "action_user", c.get("role")));
        String id = t.getString("id");
        boolean movie = t.getString("movie").equals("1");
        JSONArray given = t.optJSONArray("links");
        if (given == null) {
            JSONObject l = o("id", id + "01", "name", "کیفیت 720", "link", "media/" + id + "-720.mp4", "video_size", "700 MB");
            given = arr(movie ? l : o("session_title", "فصل اول", "links", arr(l)));
        }
        for (JSONObject g : list(given)) {
            if (movie) links.put(link(g));
            else {
                JSONArray sl = new JSONArray();
                for (JSONObject l : list(g.getJSONArray("links"))) sl.put(link(l));
                links.put(o("session_title", g.get("session_title"), "links", sl));
            }
        }
        String des = t.getString("des");
        return ok("videos_id", id, "title", title(t, en), "thumbnail_url", img("t" + id), "poster", img("t" + id), "description", des, "des", des,
                "year", t.get("year"), "imdb", t.get("imdb"), "genres", genres, "countries", countries, "casts", casts, "dub", t.get("dub"),
                "StateSerie", t.get("state"), "is_movie", movie ? "1" : "0", "IsMultiSession", !movie && links.length() > 1 ? "T" : "F",
                "links", links, "fav", u != null && in(u.getString("favs"), id) ? "T" : "F");
    }

    private JSONObject link(JSONObject l) throws JSONException {
        JSONObject r = new JSONObject(l.toString());
        for (String k : new String[]{"link", "subtitle"}) {
            String v = r.optString(k);
            r.put(k, v.isEmpty() || v.startsWith("http") ? v : address + v);
        }
        r.put("end", r.optString("end"));
        for (String b : BTNS) r.put(b, r.optString(b, "TFF"));
        return r;
    }

    private JSONObject points(String e, JSONObject u) throws JSONException {
        if (u == null) return fail(LOGIN_FIRST);
        String today = LocalDate.now().toString(), msg = "";
        if (e.equals("set_daily_voite")) {
            if (today.equals(u.optString("daily"))) return fail("امتیاز امروز را دریافت کرده‌اید");
            u.put("points", u.getInt("points") + DAILY).put("daily", today);
            msg = DAILY + " امتیاز دریافت شد";
        }
        if (e.equals("ConvertVoiteToAcc")) {
            if (u.getInt("points") < CONVERT) return fail("برای تبدیل دست کم " + CONVERT + " امتیاز لازم است");
            LocalDate from = subState(u).equals("T") ? LocalDate.parse(u.getString("sub")) : LocalDate.now();
            u.put("points", u.getInt("points") - CONVERT).put("sub", from.plusDays(30).toString());
            msg = "یک ماه اشتراک به حساب شما افزوده شد";
        }
        int v = u.getInt("points");
        String dailyOk = today.equals(u.optString("daily")) ? "F" : "T", convertOk = v >= CONVERT ? "T" : "F";
        String desConvert = "هر " + CONVERT + " امتیاز = یک ماه اشتراک";
        if (e.equals("ConvertVoiteToAcc"))
            return ok("voite", String.valueOf(v), "stete_account", subState(u), "tosal_date", tosal(u), "msg", msg, "AllowConvert", convertOk);
        if (e.equals("set_daily_voite"))
            return ok("voite", String.valueOf(v), "AllowRecive_voite_daily", dailyOk, "des_convert", desConvert, "msg", msg, "AllowConvert", convertOk);
        return ok("voite", String.valueOf(v), "AllowRecive_voite_daily", dailyOk, "voite_daily", String.valueOf(DAILY), "voite_ref", "20",
                "des", "هر روز " + DAILY + " امتیاز رایگان بگیرید و با دعوت دوستان امتیاز بیشتری جمع کنید.", "des_convert", desConvert, "msg", "",
                "des_refed_voite", "", "state", "T", "AllowConvert", convertOk, "InviteLink_my", "دعوت به برنامه: " + address + "?ref=" + u.get("user"));
    }

    private Object favs(String e, Map<String, String> p, JSONObject u, int page) throws JSONException {
        if (u == null) return fail(LOGIN_FIRST);
        String id = p.getOrDefault("video_id", ""), favs = u.getString("favs");
        if (e.equals("list")) {
            List<JSONObject> l = byIds(favs);
            Collections.reverse(l);
            return ok("all", page(movies(l, u, "EN".equals(u.optString("lang"))), page));
        }
        if (!e.equals("add") && !e.equals("remove")) return null;
        if (find(titles, id) == null) return fail("عنوان یافت نشد");
        StringBuilder b = new StringBuilder();
        for (String f : favs.split(",")) if (!f.isEmpty() && !f.equals(id)) b.append(b.length() > 0 ? "," : "").append(f);
        if (e.equals("add")) b.append(b.length() > 0 ? "," : "").append(id);
        u.put("favs", b.toString());
        return e.equals("add") ? ok("fav", "T", "msg", "به علاقه‌مندی‌ها افزوده شد") : ok("fav", "F", "msg", "از علاقه‌مندی‌ها حذف شد");
    }

    // ---------------------------------------------------------------- tickets

    private Object ticket(String e, Map<String, String> p, int page) throws JSONException {
        String name = p.getOrDefault("user_name", "");
        JSONObject a = users.get(name);
        List<JSONObject> l = new ArrayList<>();
        switch (e) {
            case "all":
                for (JSONObject t : tickets)
                    if (t.getString("child_id").equals("0") && t.getString("user_name").equals(name)) {
                        JSONObject last = t;
                        for (JSONObject m : tickets) if (m.getString("child_id").equals(t.getString("id"))) last = m;
                        l.add(0, new JSONObject(t.toString()).put("StateAnswer", last.getString("state").equals("admin") ? "پاسخ داده شد" : "در انتظار پاسخ"));
                    }
                return o("all", page(l, page), "allow_req_film", "T", "allow_req_film_msg", "درخواست فیلم فعلا پذیرفته نمی‌شود",
                        "mg_in_send_tiket", "پاسخ تیکت‌ها حداکثر تا ۲۴ ساعت آینده داده می‌شود");
            case "select_tiket":
                JSONObject root = find(tickets, p.getOrDefault("id", ""));
                if (root != null && root.getString("user_name").equals(name))
                    for (JSONObject m : tickets)
                        if (m == root || m.getString("child_id").equals(root.getString("id")))
                            l.add(new JSONObject(m.toString()).put("StateOpen", root.get("StateOpen")));
                return page(l, page);
            case "new":
            case "answer":
                String des = p.getOrDefault("des", "").trim(), child = p.getOrDefault("child_id", "");
                if (a == null || !a.getBoolean("active")) return LOGIN_FIRST;
                if (des.isEmpty()) return "متن پیام را وارد نمایید";
                if (e.equals("answer")) {
                    JSONObject r = find(tickets, child);
                    if (r == null || !r.getString("user_name").equals(name)) return "تیکت یافت نشد";
                    if (!r.getString("StateOpen").equals("T")) return "این تیکت بسته شده است";
                } else if (p.getOrDefault("tit", "").isEmpty()) return "موضوع تیکت را انتخاب نمایید";
                tickets.add(o("id", String.valueOf(++seq), "user_name", name, "tit", p.getOrDefault("tit", ""), "des", des, "sal", LocalDate.now().toString(),
                        "state", "user", "child_id", e.equals("new") ? "0" : child, "StateOpen", "T"));
                return e.equals("new") ? "تیکت شما ثبت شد" : "پاسخ شما ثبت شد";
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private List<JSONObject> movies(List<JSONObject> l, JSONObject u, boolean en) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject t : l) {
            if (u != null && (anyIn(u.optString("hg"), t.getString("genre")) || anyIn(u.optString("hc"), t.getString("country")))) continue;
            r.add(o("videos_id", t.get("id"), "title", title(t, en), "thumbnail_url", img("t" + t.get("id")), "year", t.get("year"), "imdb", t.get("imdb")));
        }
        return r;
    }

    private static String title(JSONObject t, boolean en) throws JSONException {
        return t.getString(en ? "en" : "title");
    }

    private List<JSONObject> byIds(String ids) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (String id : ids.split(",")) {
            JSONObject t = find(titles, id.trim());
            if (t != null) l.add(t);
        }
        return l;
    }

    private JSONArray names(String key, String idKey, String hidden) throws JSONException {
        JSONArray r = new JSONArray();
        for (JSONObject g : list(data.getJSONArray(key))) {
            JSONObject n = o(idKey, g.get("id"), "name", g.get("name"));
            if (hidden != null) n.put("checked", in(hidden, g.getString("id")) ? "F" : "T");
            r.put(n);
        }
        return r;
    }

    private String img(String name) {
        return address + "img/" + name + ".png";
    }

    private static byte[] png(String path) throws Exception {
        BufferedImage b = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.7f);
        for (int y = 0; y < 90; y++) for (int x = 0; x < 60; x++) b.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(b, "png", out);
        return out.toByteArray();
    }

    /** A 30 s, 8 kHz, 16-bit mono sine tone: long enough for the player's 10 s seeks. */
    private static byte[] wav() throws Exception {
        byte[] pcm = new byte[2 * 8000 * 30];
        for (int i = 0; i < pcm.length / 2; i++) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        AudioFormat f = new AudioFormat(8000, 16, 1, true, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), f, pcm.length / 2), AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean set(String v) {
        return !v.isEmpty() && !v.equals("all");
    }

    private static boolean in(String csv, String id) {
        return ("," + csv.replace(" ", "") + ",").contains("," + id + ",");
    }

    private static boolean anyIn(String ids, String csv) {
        for (String id : ids.split(",")) if (!id.trim().isEmpty() && in(csv, id.trim())) return true;
        return false;
    }

    private static JSONObject find(List<JSONObject> l, String id) throws JSONException {
        for (JSONObject j : l) if (j.getString("id").equals(id)) return j;
        return null;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONArray page(List<JSONObject> l, int page) {
        JSONArray a = new JSONArray();
        for (int i = Math.max(0, (page - 1) * PAGE); i < Math.min(l.size(), page * PAGE); i++) a.put(l.get(i));
        return a;
    }

    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    private static JSONArray arr(Object... v) {
        JSONArray a = new JSONArray();
        for (Object x : v) a.put(x);
        return a;
    }

    private static JSONObject ok(Object... kv) throws JSONException {
        JSONObject j = o(kv).put("state_all", "T");
        return j.has("msg") ? j : j.put("msg", "");
    }

    private static JSONObject fail(String msg) throws JSONException {
        return o("state_all", "F", "msg", msg);
    }
}
