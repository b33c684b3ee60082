// Stands in for the claw-machine operator's backend: the app's HTTP API and the game WebSocket, kept in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;
import okio.Okio;

public class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final List<String> MOVES = Arrays.asList("u", "d", "l", "r", "ur", "dr", "lr", "rr");
    private static final String SALT = "YOUR_GIFTCODE_SALT";
    private static final Logger MWS_LOG = Logger.getLogger(MockWebServer.class.getName());

    static class Room {
        String id, machine_room_id, toyname, type, image, toydesc;
        int price, changebi;
        transient int session, rounds;
        transient List<Map<String, Object>> chat = new ArrayList<>();
        transient Map<String, Long> viewers = new LinkedHashMap<>();
    }
    static class Banner { String image, type, link; }
    static class Group { String id, image, title, description, url; List<String> rooms; }
    static class Notice { String id, title, content, type, jumpid, createTime; }
    static class Coupon { int id; String endtime, jine; }
    static class Gift { String code; int wawabi, jifen; }
    static class PayOption { String pay, image; }
    static class Seed {
        List<Room> rooms; List<Banner> banners; List<Group> brands, categories; List<String> hot_search;
        List<Notice> notices; List<Coupon> coupons; List<Gift> giftcodes; List<PayOption> pay_options;
        String pay_show, jifen_url;
    }
    static class Deed { String day, kind; int jifen, coins; }
    static class User {
        String id, phone, password = "", nick, wx, mycode, master = "", lastSign = "", lastMobai = "";
        int wawabi, jifen, signDay, mobaiCount, spent;
        Set<String> gifts = new HashSet<>(), collects = new LinkedHashSet<>();
        List<Map<String, Object>> addresses = new ArrayList<>(), changes = new ArrayList<>(), helppays = new ArrayList<>();
        List<Deed> deeds = new ArrayList<>();
    }
    static class Order {
        String id, userid, roomid, time, state = "pending", mailname = "", mailphone = "", mailaddress = "", beizhu = "", videourl = "";
        int session, count;
        long millis;
        boolean exchanged, applied, complained;
    }

    private final Seed seed;
    private final byte[] png = resource("/standin/placeholder.png");
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> vcodes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Random random = new Random();
    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-game-timer");
        t.setDaemon(true);
        return t;
    });
    private int nextUser = 10001, nextOrder = 1001, nextId = 1, nextSession = 1;
    private long roundTimeoutMillis = 30000;

    public StandInServer() {
        MWS_LOG.setLevel(Level.WARNING);
        seed = GSON.fromJson(new String(resource("/standin/seed.json"), StandardCharsets.UTF_8), Seed.class);
        for (Room r : seed.rooms) {
            rooms.put(r.id, r);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
    }

    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() {
        timer.shutdownNow();
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** The code that get_vcode last "sent" to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return sentCodes.get(phone);
    }

    /** How long a round runs without a grab before it ends as missed (30 s). */
    public synchronized void setRoundTimeoutMillis(long millis) {
        roundTimeoutMillis = millis;
    }

    /** A friend (nick) paid fee for this user through the shared help-pay page (neither the page nor its payment is here). */
    public synchronized void helpPay(String userid, String nick, String fee) {
        users.get(userid).helppays.add(obj("id", nextId++, "helppayuserheader", img("avatar_helppay"), "helppayusernick", nick,
                "total_fee", fee, "createTime", now()));
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private MockResponse handle(RecordedRequest req) {
        String path = req.getPath();
        // Every /img/ and /video/ path gets the same placeholder PNG, so a game video URL serves a
        // PNG, not a playable video.
        if (path.startsWith("/img/") || path.startsWith("/video/")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
        }
        int q = path.indexOf('?');
        String route = q < 0 ? path : path.substring(0, q);
        Map<String, String> p = new HashMap<>();
        parseForm(req.getBody().readUtf8(), p);
        parseForm(q < 0 ? "" : path.substring(q + 1), p);
        synchronized (this) {
            if (route.equals("/index.php")) {
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(api(p.get("c") + "/" + p.get("a"), p));
            }
            Room r = byMachine(p.get("room"));
            if (route.equals("/ws") && r != null && users.containsKey(p.get("userid"))) {
                return new MockResponse().withWebSocketUpgrade(new GameSocket(this, r, p.get("userid")));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private String api(String route, Map<String, String> p) {
        if (route.startsWith("auth/")) return auth(route, p);
        User u = userOf(p);
        if (u == null && route.equals("brand/get_brand_list")) {
            return GSON.toJson(obj("brandId", 1, "brandName", "请重新登录", "data", obj("series", list())));
        }
        if (u == null) return fail(route.equals("app/index_banner") ? 11 : 1, "请重新登录");
        Room r = rooms.containsKey(p.get("roomid")) ? rooms.get(p.get("roomid")) : byMachine(p.get("machine_room_id"));
        Order o = first(orders, each -> each.id.equals(p.get("orderid")) && each.userid.equals(u.id));
        String key = str(p.get("key"));
        switch (route) {
            // user
            case "user/get_wawabi":
                return ok(obj("wawabi", "" + u.wawabi));
            case "user/getuser_sign": {
                boolean signed = today().equals(u.lastSign);
                boolean streak = signed || (yesterday().equals(u.lastSign) && u.signDay < 7);
                return ok(obj("is_sign", signed ? 1 : 0, "sign_day", streak ? u.signDay : 0));
            }
            case "user/dosign": {
                if (today().equals(u.lastSign)) return fail(1, "今天已经签到过了");
                u.signDay = yesterday().equals(u.lastSign) && u.signDay < 7 ? u.signDay + 1 : 1;
                u.lastSign = today();
                change(u, "签到奖励", 5 * u.signDay);
                deed(u, "sign", 5, 5 * u.signDay);
                return ok(obj("wawabi", "" + u.wawabi, "sign_day", u.signDay));
            }
            case "user/get_sharecode":
                return ok(obj("mycode", u.mycode, "sharecode", u.master, "message", "邀请好友下载粉兽抓娃娃，填写你的邀请码"));
            case "user/set_sharecode": {
                String code = str(p.get("sharecode")).trim();
                if (!u.master.isEmpty()) return fail(1, "已经填写过邀请码");
                if (code.equals(u.mycode)) return fail(1, "不能填写自己的邀请码");
                if (byCode(code) == null) return fail(1, "邀请码不存在");
                u.master = code;
                return ok(obj());
            }
            case "user/doshare":
                deed(u, "share", 5, 0);
                return ok(obj());
            case "user/spend_wawabi": {
                int count = toInt(p.get("count"), -1), session = toInt(p.get("gamesessionid"), 0);
                if (!rooms.containsKey(p.get("roomid")) || count < 0) return fail(1, "参数错误");
                if (u.wawabi < count) return fail(1, "粉兽币不足");
                o = orderFor(session, u.id, r.id);
                o = o == null || o.count > 0 ? newOrder(u, r, session) : o;
                o.count = count;
                u.spent += count;
                change(u, "抓娃娃-" + r.toyname, -count);
                return ok(obj("wawabi", "" + u.wawabi, "orderid", o.id));
            }
            case "user/get_youhui_list":
                return ok(obj("list", "1".equals(p.get("isold")) ? list() : seed.coupons));
            case "user/get_wawabi_changelist": {
                List<Map<String, Object>> changes = new ArrayList<>(u.changes);
                Collections.reverse(changes);
                return ok(obj("list", page(changes, p.get("lastid"))));
            }
            case "user/do_add_giftcode": {
                String code = str(p.get("giftcode"));
                if (!md5(u.id + SALT + code + SALT + str(p.get("t"))).equalsIgnoreCase(str(p.get("ct")))) return fail(1, "校验失败");
                Gift g = first(seed.giftcodes, each -> each.code.equalsIgnoreCase(code));
                if (g == null) return fail(1, "礼包码无效");
                if (!u.gifts.add(g.code)) return fail(1, "该礼包码已领取");
                change(u, "礼包码兑换", g.wawabi);
                deed(u, "gift", g.jifen, g.wawabi);
                return ok(obj("addwawabi", g.wawabi, "addjifen", g.jifen));
            }
            case "user/get_jifen":
                return ok(obj("jifen", "" + u.jifen));
            case "user/get_mobai":
            case "user/do_mobai": {
                User target = users.get(p.get("mobaiuserid"));
                if (target == null) return fail(1, "用户不存在");
                boolean done = today().equals(u.lastMobai);
                if (route.equals("user/get_mobai")) return ok(obj("count", target.mobaiCount, "is_mobai", done ? 1 : 0));
                if (done) return fail(1, "今天已经膜拜过了");
                u.lastMobai = today();
                target.mobaiCount++;
                int coins = 1 + random.nextInt(5);
                change(u, "膜拜奖励", coins);
                return ok(obj("wawabi", coins));
            }
            case "user/get_userinfo": {
                User who = str(p.get("user_code")).isEmpty() ? u : users.get(p.get("user_code"));
                if (who == null) return fail(1, "用户不存在");
                List<Map<String, Object>> caught = each(where(each -> each.userid.equals(who.id) && each.state.equals("caught")), this::orderItem);
                return ok(obj("catched", "" + caught.size(),
                        "catched_userinfo", obj("id", who.id, "usernick", who.nick, "headimgurl", head(who)), "list", caught));
            }
            // task
            case "task/get_task_show": {
                String type = str(p.get("type"));
                String kind = type.equals("7") ? "sign" : type.equals("2") ? "share" : type.equals("3") ? "game" : type.equals("5") ? "pay" : "";
                int mine = today(u, null, "jifen");
                long lower = users.values().stream().filter(other -> other != u && today(other, null, "jifen") < mine).count();
                double beat = users.size() > 1 ? Math.round(1000.0 * lower / (users.size() - 1)) / 10.0 : 100;
                return ok(obj("needshow", 1, "needshowsmall", 0, "todayjifen", mine, "dabai", beat,
                        "addwawabi", today(u, kind, "coins"), "addjifen", today(u, kind, "jifen")));
            }
            case "task/get_task":
                return ok(obj("game", today(u, "game", "count"), "pay", today(u, "pay", "count"), "sign", today(u, "sign", "count"),
                        "share", today(u, "share", "count"), "jifen", today(u, null, "jifen"), "jifenall", "" + u.jifen,
                        "jinbi", today(u, null, "coins")));
            // room
            case "room/lists":
                return ok(obj("list", roomsWhere(each -> "all".equals(p.get("type")) || each.type.equals(p.get("type")))));
            case "room/get_hotnew_rooms": {
                List<Room> hot = new ArrayList<>(rooms.values());
                hot.sort(Comparator.comparingInt(each -> -each.rounds));
                return ok(obj("list", each(hot, this::roomItem)));
            }
            case "room/get_othersplay_rooms": {
                Set<String> ids = new LinkedHashSet<>();
                for (Order each : where(each -> !each.userid.equals(u.id))) {
                    ids.add(each.roomid);
                }
                return ok(obj("list", each(ids, id -> roomItem(rooms.get(id)))));
            }
            case "room/searchlist":
                return ok(obj("list", roomsWhere(each -> !key.isEmpty() && each.toyname.contains(key))));
            case "room/mycollectlist":
                return ok(obj("list", each(u.collects, id -> roomItem(rooms.get(id)))));
            case "room/get_xinpin_tejia_room": {
                Room fresh = first(rooms.values(), each -> each.type.equals("new"));
                List<Room> sale = rooms.values().stream().filter(each -> each.type.equals("sale")).collect(Collectors.toList());
                return ok(obj("id", "1", "xinpinroomid", fresh.id, "xinpinurl", img(fresh.image),
                        "tejiaroomid", sale.get(0).id, "tejiaurl", img(sale.get(0).image), "tejiaurl2", img(sale.get(1).image)));
            }
            case "room/docollect":
                if (r == null) return fail(1, "房间不存在");
                if ("1".equals(p.get("status"))) {
                    u.collects.add(r.id);
                } else {
                    u.collects.remove(r.id);
                }
                return ok(obj());
            case "room/detail": {
                Room shown = r != null ? r : blankRoom();
                shown.viewers.put(u.id, System.currentTimeMillis());
                Map<String, Object> data = obj("id", shown.id, "machine_room_id", shown.machine_room_id,
                        "detail_image", img(shown.image), "cover_image", img(shown.image), "pic", img(shown.image),
                        "opened", "" + viewers(shown).size(), "name", shown.toyname, "toyname", shown.toyname,
                        "toyid", shown.id, "toydesc", shown.toydesc, "collect", u.collects.contains(shown.id) ? "1" : "0",
                        "status", shown.session != 0 ? "play" : "free", "price", shown.price, "is_pay", 0,
                        "lv_channel_list", list(channel(shown, 0), channel(shown, 1)));
                return r != null ? ok(data) : reply(1, "房间不存在", data);
            }
            case "room/similar_lists": {
                List<Room> others = rooms.values().stream().filter(each -> each != r).collect(Collectors.toList());
                return ok(obj("count", others.size(), "free", others.stream().filter(each -> each.session == 0).count(),
                        "list", each(others, each -> obj("id", toInt(each.id, 0), "toyid", toInt(each.id, 0), "name", each.toyname,
                                "toyname", each.toyname, "toydesc", each.toydesc, "price", each.price, "game_time", 30,
                                "status", each.session != 0 ? "play" : "free", "roomStatus", each.session != 0 ? "play" : "free",
                                "pic", img(each.image)))));
            }
            case "room/recentcatch": {
                List<Order> caught = where(each -> r != null && each.roomid.equals(r.id) && each.state.equals("caught"));
                return ok(obj("list", each(caught.subList(0, Math.min(20, caught.size())), each -> obj("id", toInt(each.id, 0),
                        "time", each.time, "nick", users.get(each.userid).nick, "header", head(users.get(each.userid)),
                        "userid", each.userid))));
            }
            case "room/playcount": {
                if (r == null) return fail(1, "房间不存在");
                r.viewers.put(u.id, System.currentTimeMillis());
                List<Map<String, Object>> seen = each(viewers(r), id -> obj("header", head(users.get(id)), "name", users.get(id).nick));
                return ok(obj("count", seen.size(), "list", seen, "chat", r.chat));
            }
            case "room/get_room_status":
                return r == null ? reply(1, "房间不存在", obj("status", "0")) : ok(obj("status", r.session == 0 ? "1" : "0"));
            case "room/get_ws_url":
                if (r == null) return fail(1, "房间不存在");
                return ok(obj("ws_url", "ws://127.0.0.1:" + server.getPort() + "/ws?room=" + r.machine_room_id + "&userid=" + u.id));
            case "room/leave":
                if (r != null) {
                    r.viewers.remove(u.id);
                }
                return ok(obj());
            // cate, brand, chat, video
            case "cate/get_cate_list":
                return ok(obj("cate_list", each(seed.categories, g -> obj("id", g.id, "title", g.title,
                        "description", g.description, "roomids", String.join(",", g.rooms)))));
            case "cate/get_cate_detail": {
                Group g = first(seed.categories, each -> each.id.equals(p.get("cate_id")));
                if (g == null) return fail(1, "分类不存在");
                return ok(obj("cate_data", obj("id", g.id, "title", g.title, "description", g.description,
                        "roomids", String.join(",", g.rooms), "roomarr", each(g.rooms, id -> roomItem(rooms.get(id))))));
            }
            case "brand/get_brand_list":
                return GSON.toJson(obj("brandId", 0, "brandName", "", "data", obj("series", each(seed.brands, g -> obj(
                        "image", img(g.image), "title", g.title, "description", g.description, "url", g.url,
                        "items", each(g.rooms, id -> obj("itemId", id, "itemName", rooms.get(id).toyname,
                                "count", "" + rooms.get(id).price, "itemImage", img(rooms.get(id).image))))))));
            case "chat/submit_chat":
                if (r == null) return fail(1, "房间不存在");
                r.chat.add(obj("id", "" + nextId++, "usernick", p.containsKey("usernick") ? p.get("usernick") : u.nick,
                        "content", str(p.get("content"))));
                if (r.chat.size() > 50) {
                    r.chat.remove(0);
                }
                return ok(obj("list", r.chat));
            case "video/begin_save":
                if (o == null) return fail(1, "订单不存在");
                o.videourl = baseUrl() + "video/" + o.id + ".mp4";
                return ok(obj());
            // app
            case "app/index_banner":
                return ok(obj("list", each(seed.banners, b -> obj("pic", img(b.image), "link", b.link, "type", b.type))));
            case "app/hot_search":
                return ok(obj("list", each(seed.hot_search, k -> obj("key", k))));
            case "app/pay_config":
                return ok(obj("list", each(seed.pay_options, each -> obj("pic", img(each.image), "pay", each.pay))));
            case "app/get_pay_show":
                return ok(obj("message", seed.pay_show));
            case "app/top_play":
            case "app/top_buy":
                return ranking(u, route.equals("app/top_play"));
            // pay: an order string is handed out, but nothing is ever paid here
            case "pay/alipay":
            case "pay/wx": {
                String money = str(p.get("money")), coupon = str(p.get("youhuiquan"));
                if (first(seed.pay_options, each -> each.pay.equals(money)) == null) return fail(1, "充值金额不正确");
                if (!coupon.isEmpty() && !coupon.equals("0") && first(seed.coupons, each -> coupon.equals("" + each.id)) == null) {
                    return fail(1, "优惠券无效");
                }
                String trade = "P" + System.currentTimeMillis() + nextId++;
                if (route.equals("pay/alipay")) {
                    // sign=unsigned is no signature, while Alipay's app payment needs an RSA2
                    // signature over this order string.
                    return ok(obj("result", "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&out_trade_no=" + trade
                            + "&total_amount=" + money + "&subject=粉兽币充值&sign_type=RSA2&sign=unsigned"));
                }
                String nonce = md5(trade).substring(0, 16);
                int time = (int) (System.currentTimeMillis() / 1000);
                // sign here is an MD5 of trade, nonce and time only, not WeChat Pay's signature
                // over all fields with the merchant key.
                return ok(obj("result", obj("appid", "YOUR_WX_APP_ID", "partnerid", "0000000000", "prepayid", "wx" + trade,
                        "noncestr", nonce, "timestamp", time, "sign", md5(trade + nonce + time).toUpperCase())));
            }
            case "pay/get_helppay_list": {
                List<Map<String, Object>> paid = new ArrayList<>(u.helppays);
                Collections.reverse(paid);
                return ok(obj("list", page(paid, p.get("lastid"))));
            }
            // order
            case "order/lists": {
                String status = str(p.get("status"));
                boolean unmailed = "2".equals(p.get("issendemail"));
                List<Order> mine = where(each -> each.userid.equals(u.id));
                List<Order> shown = mine.stream().filter(each -> status.equals("1")
                        ? each.state.equals("caught") && !each.exchanged && !(unmailed && each.applied)
                        : !status.equals("11") || !each.state.equals("pending")).collect(Collectors.toList());
                return ok(obj("catched", "" + mine.stream().filter(each -> each.state.equals("caught")).count(),
                        "list", page(each(shown, this::orderItem), p.get("lastid"))));
            }
            case "order/detail": {
                if (o == null) return reply(1, "订单不存在", obj("order", obj()));
                Room t = rooms.get(o.roomid);
                return ok(obj("order", obj("id", o.id, "name", t.toyname, "desc", t.toydesc, "pic", img(t.image),
                        "createtime", o.time, "videourl", o.videourl, "status", stateText(o),
                        "statuscode", o.state.equals("caught") ? "1" : o.state.equals("missed") ? "0" : "2",
                        "complaint", o.complained ? "1" : "0", "complaintshow", o.complained ? "申诉已提交，等待处理" : "对结果有疑问？点此申诉",
                        "count", "1", "sendstatus", sendStatus(o), "applymail", o.applied ? "1" : "0", "changebi", "" + t.changebi,
                        "mailname", o.mailname, "mailphone", o.mailphone, "mailaddress", o.mailaddress,
                        "mailstatus", o.applied ? "待发货" : "", "mailcompany", "", "mailcompanyno", "")));
            }
            case "order/changebi": {
                if (!mailable(o)) return reply(1, "该娃娃不能兑换", obj("changebi", 0));
                Room t = rooms.get(o.roomid);
                o.exchanged = true;
                change(u, "娃娃兑换-" + t.toyname, t.changebi);
                return ok(obj("changebi", t.changebi));
            }
            case "order/complaint":
                if (o == null || o.complained) return fail(1, o == null ? "订单不存在" : "已经申诉过了");
                o.complained = true;
                return ok(obj());
            case "order/adress":
                return ok(obj("list", u.addresses));
            case "order/editadress": {
                String id = str(p.get("adressid"));
                Map<String, Object> a = first(u.addresses, each -> each.get("id").equals(id));
                if (str(p.get("mailname")).isEmpty() || str(p.get("mailphone")).isEmpty() || str(p.get("mailaddress")).isEmpty()) {
                    return fail(1, "请填写完整的收货信息");
                }
                if (a == null && !id.isEmpty()) return fail(1, "地址不存在");
                if (a == null) {
                    a = obj("id", "" + nextId++, "createTime", now(), "qq", "", "email", "");
                    u.addresses.add(a);
                }
                a.put("mailname", p.get("mailname"));
                a.put("mailphone", p.get("mailphone"));
                a.put("mailaddress", p.get("mailaddress"));
                return ok(obj());
            }
            case "order/deladress":
                return u.addresses.removeIf(each -> each.get("id").equals(p.get("adressid"))) ? ok(obj()) : fail(1, "地址不存在");
            case "order/sendmail": {
                List<Order> picked = new ArrayList<>();
                for (String id : str(p.get("orderid")).split("\\|")) {
                    picked.add(first(orders, each -> each.id.equals(id) && each.userid.equals(u.id)));
                }
                if (!picked.stream().allMatch(this::mailable)) return fail(1, "订单不能邮寄");
                if (str(p.get("mailname")).isEmpty() || str(p.get("mailphone")).isEmpty() || str(p.get("mailaddress")).isEmpty()) {
                    return fail(1, "请选择收货地址");
                }
                for (Order each : picked) {
                    each.applied = true;
                    each.mailname = p.get("mailname");
                    each.mailphone = p.get("mailphone");
                    each.mailaddress = p.get("mailaddress");
                    each.beizhu = str(p.get("beizhu"));
                }
                return ok(obj());
            }
            // message, jifen
            case "message/lists": {
                List<Map<String, Object>> notices = each(seed.notices, n -> obj("id", n.id, "title", n.title, "content", n.content,
                        "type", n.type, "jumpid", n.jumpid, "createTime", n.createTime));
                Collections.reverse(notices);
                // the user's catches (order ids, above the seed's), newest first; 301 opens the game detail
                notices.addAll(0, each(where(each -> each.userid.equals(u.id) && each.state.equals("caught")), each -> obj("id", each.id,
                        "title", "抓取成功", "content", "恭喜抓中" + rooms.get(each.roomid).toyname, "type", "301", "jumpid", each.id,
                        "createTime", each.time)));
                return ok(obj("list", page(notices, p.get("lastid"))));
            }
            case "jifen/get_jifen_url_index":
                return ok(obj("url", seed.jifen_url));
            default:
                return fail(1, "未知接口");
        }
    }

    private String auth(String route, Map<String, String> p) {
        String phone = str(p.get("phoneno")), code = str(p.get("vcode"));
        User u = first(users.values(), each -> phone.equals(each.phone));
        boolean codeOk = !code.isEmpty() && code.equals(vcodes.get(phone));
        switch (route) {
            case "auth/get_vcode":
                if (!phone.matches("1\\d{10}")) return fail(1, "手机号格式不正确");
                vcodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                sentCodes.put(phone, vcodes.get(phone));
                // The code is printed and kept in sentCodes for lastSmsCode; no text message
                // reaches the phone.
                System.out.println("standin: SMS code for " + phone + ": " + vcodes.get(phone));
                return ok(obj());
            case "auth/regist": {
                String master = str(p.get("sharecode"));
                if (!phone.matches("1\\d{10}") || str(p.get("password")).isEmpty()) return fail(1, "请输入手机号和密码");
                if (!codeOk) return fail(1, "验证码错误");
                if (u != null) return fail(1, "该手机号已注册");
                if (!master.isEmpty() && byCode(master) == null) return fail(1, "邀请码不存在");
                vcodes.remove(phone);
                u = newUser(str(p.get("nick")).isEmpty() ? "用户" + phone.substring(7) : p.get("nick"));
                u.phone = phone;
                u.password = p.get("password");
                u.master = master;
                return login(u);
            }
            case "auth/login":
                if (u == null) return fail(1, "该手机号未注册");
                return u.password.isEmpty() || !u.password.equals(p.get("password")) ? fail(1, "密码错误") : login(u);
            case "auth/forget_password": {
                String tel = str(p.get("tel")), smscode = str(p.get("smscode"));
                User owner = first(users.values(), each -> tel.equals(each.phone));
                if (smscode.isEmpty() || !smscode.equals(vcodes.get(tel))) return fail(1, "验证码错误");
                if (owner == null) return fail(1, "该手机号未注册");
                if (str(p.get("password")).isEmpty()) return fail(1, "请输入新密码");
                vcodes.remove(tel);
                owner.password = p.get("password");
                return reply(0, "密码修改成功", obj());
            }
            case "auth/login_dx":
                if (!codeOk) return fail(1, "验证码错误");
                vcodes.remove(phone);
                if (u == null) {
                    u = newUser("用户" + phone.substring(7));
                    u.phone = phone;
                }
                return login(u);
            case "auth/login_wx_mac": {
                // WeChat's login code is single-use and meant to be exchanged with WeChat for an
                // openid; here the string itself is the identity, so each new code makes a new
                // user.
                String wx = str(p.get("code"));
                if (wx.isEmpty()) return fail(1, "微信授权失败");
                u = first(users.values(), each -> wx.equals(each.wx));
                if (u == null) {
                    u = newUser("微信用户" + nextUser);
                    u.wx = wx;
                }
                return login(u);
            }
            default:
                return fail(1, "未知接口");
        }
    }

    private User newUser(String nick) {
        User u = new User();
        u.id = "" + nextUser++;
        u.nick = nick;
        do {
            StringBuilder code = new StringBuilder();
            while (code.length() < 6) {
                code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            }
            u.mycode = code.toString();
        } while (byCode(u.mycode) != null);
        users.put(u.id, u);
        change(u, "新用户赠送", 100);
        return u;
    }

    private String login(User u) {
        String token = md5(u.id + System.nanoTime() + random.nextLong());
        tokens.put(token, u.id);
        return ok(obj("token", token, "nick", u.nick, "headimgurl", head(u), "userid", u.id, "videosign", md5("sig" + u.id)));
    }

    private User userOf(Map<String, String> p) {
        String id = p.get("userid");
        return id != null && id.equals(tokens.get(p.get("token"))) ? users.get(id) : null;
    }

    private User byCode(String code) {
        return first(users.values(), each -> each.mycode.equals(code));
    }

    /** top_play: dolls caught this week; top_buy: coins spent. */
    private String ranking(User u, boolean play) {
        Map<String, Integer> score = new HashMap<>();
        long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        for (User each : users.values()) {
            score.put(each.id, play ? where(o -> o.userid.equals(each.id) && o.state.equals("caught") && o.millis >= weekAgo).size() : each.spent);
        }
        List<User> ranked = users.values().stream().filter(each -> score.get(each.id) > 0)
                .sorted(Comparator.comparingInt(each -> -score.get(each.id))).collect(Collectors.toList());
        List<Map<String, Object>> items = new ArrayList<>();
        for (User each : ranked.subList(0, Math.min(20, ranked.size()))) {
            items.add(obj("rank", items.size() + 1, play ? "count" : "buy", "" + score.get(each.id),
                    play ? "userid" : "id", each.id, "nick", each.nick, "header", head(each)));
        }
        int myrank = ranked.indexOf(u) + 1;
        return ok(obj("list", items, "mydata", obj("myrank", myrank, "mycatch", score.get(u.id),
                "isinrank", myrank > 0 && myrank <= 20 ? 1 : 0)));
    }

    // game rounds, driven by GameSocket

    synchronized void insertCoins(GameSocket s, String id) {
        if (s.session != 0 || s.room.session != 0) {
            s.send(obj("id", id, "errcode", 1, "errmsg", "机器正在游戏中"));
            return;
        }
        int session = nextSession++;
        s.session = session;
        s.room.session = session;
        s.timeout = timer.schedule(() -> endRound(s, session, false), roundTimeoutMillis, TimeUnit.MILLISECONDS);
        s.send(obj("id", id, "data", obj("game_session_id", session)));
    }

    /** Ends the round as caught or missed; the order spend_wawabi made (or makes later) takes the result. */
    synchronized void endRound(GameSocket s, int session, boolean caught) {
        if (session == 0 || s.session != session) return;
        s.session = 0;
        s.timeout.cancel(false);
        s.room.session = 0;
        s.room.rounds++;
        User u = users.get(s.userid);
        Order o = orderFor(session, u.id, s.room.id);
        (o != null ? o : newOrder(u, s.room, session)).state = caught ? "caught" : "missed";
        deed(u, "game", 2, 0);
        s.send(obj("method", "game_result", "params", obj("is_catch", caught ? 1 : 0, "game_session_id", session)));
    }

    // helpers

    private Order newOrder(User u, Room r, int session) {
        Order o = new Order();
        o.id = "" + nextOrder++;
        o.userid = u.id;
        o.roomid = r.id;
        o.session = session;
        o.time = now();
        o.millis = System.currentTimeMillis();
        orders.add(o);
        return o;
    }

    /** The order of this game session, else the user's latest unplayed order in the room without one. */
    private Order orderFor(int session, String userid, String roomid) {
        Order o = session == 0 ? null : first(where(each -> each.session == session), each -> true);
        if (o == null) {
            o = first(where(each -> each.session == 0 && each.state.equals("pending") && each.userid.equals(userid)
                    && each.roomid.equals(roomid)), each -> true);
            if (o != null) {
                o.session = session;
            }
        }
        return o;
    }

    /** Orders matching, newest first. */
    private List<Order> where(Predicate<Order> which) {
        List<Order> found = orders.stream().filter(which).collect(Collectors.toList());
        Collections.reverse(found);
        return found;
    }

    private boolean mailable(Order o) {
        return o != null && o.state.equals("caught") && !o.exchanged && !o.applied;
    }

    private Map<String, Object> orderItem(Order o) {
        Room r = rooms.get(o.roomid);
        User u = users.get(o.userid);
        return obj("id", o.id, "userid", u.id, "nick", u.nick, "header", head(u), "pic", img(r.image), "name", r.toyname,
                "toydesc", r.toydesc, "time", o.time, "statusshow", stateText(o), "videourl", o.videourl, "catchorderid", o.id,
                "sendstatus", sendStatus(o), "mailstatus", o.applied ? "待发货" : "");
    }

    private static String stateText(Order o) {
        return o.state.equals("caught") ? "抓取成功" : o.state.equals("missed") ? "抓取失败" : "游戏中";
    }

    private static String sendStatus(Order o) {
        return o.exchanged ? "已兑换币" : o.applied ? "已申请邮寄" : o.state.equals("caught") ? "未发货" : "";
    }

    private void change(User u, String title, int count) {
        u.wawabi += count;
        u.changes.add(obj("id", nextId++, "title", title, "time", now(), "count", (count >= 0 ? "+" : "") + count));
    }

    private void deed(User u, String kind, int jifen, int coins) {
        Deed d = new Deed();
        d.day = today();
        d.kind = kind;
        d.jifen = jifen;
        d.coins = coins;
        u.deeds.add(d);
        u.jifen += jifen;
    }

    /** Today's deeds of this kind (null: all): how many, or their points, or their coins. */
    private static int today(User u, String kind, String what) {
        int n = 0;
        for (Deed d : u.deeds) {
            if (d.day.equals(today()) && (kind == null || d.kind.equals(kind))) {
                n += what.equals("jifen") ? d.jifen : what.equals("coins") ? d.coins : 1;
            }
        }
        return n;
    }

    private Map<String, Object> roomItem(Room r) {
        return obj("id", r.id, "machine_room_id", r.machine_room_id, "toyid", r.id, "toyname", r.toyname, "price", "" + r.price,
                "cover_image", img(r.image), "detail_image", img(r.image), "status", r.session != 0 ? "play" : "free",
                "opened", "" + viewers(r).size(), "onlineusercount", "" + viewers(r).size());
    }

    private List<Map<String, Object>> roomsWhere(Predicate<Room> which) {
        return each(rooms.values().stream().filter(which).collect(Collectors.toList()), this::roomItem);
    }

    private Room byMachine(String machineId) {
        return first(rooms.values(), each -> each.machine_room_id.equals(machineId));
    }

    private static Room blankRoom() {
        Room r = new Room();
        r.id = r.toyname = r.toydesc = r.type = r.image = "";
        r.machine_room_id = "0";
        return r;
    }

    /** Users seen in the room (detail or playcount) in the last 15 s. */
    private static List<String> viewers(Room r) {
        long since = System.currentTimeMillis() - 15000;
        r.viewers.values().removeIf(t -> t < since);
        return new ArrayList<>(r.viewers.keySet());
    }

    private Map<String, Object> channel(Room r, int i) {
        // Nothing serves these streams: no RTMP server runs, and handle answers the /live/ HLS
        // path with 404.
        String stream = r.machine_room_id + "_" + i;
        return obj("channel_no", toInt(r.machine_room_id, 0), "position", i == 0 ? "front" : "side",
                "live_rtmp_url", "rtmp://127.0.0.1/live/" + stream, "live_hls_url", baseUrl() + "live/" + stream + ".m3u8",
                "master_no", "cam_" + stream);
    }

    /** Items newest first; the page after lastid (ids descend), 10 at most. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> items, String lastid) {
        int last = toInt(lastid, Integer.MAX_VALUE);
        return items.stream().filter(m -> toInt("" + m.get("id"), 0) < last).limit(10).collect(Collectors.toList());
    }

    private static <T> T first(Collection<T> from, Predicate<T> which) {
        return from.stream().filter(which).findFirst().orElse(null);
    }

    private static <T> List<Map<String, Object>> each(Collection<T> from, Function<T, Map<String, Object>> item) {
        return from.stream().map(item).collect(Collectors.toList());
    }

    private String img(String name) {
        return baseUrl() + "img/" + name + ".png";
    }

    private String head(User u) {
        return img("avatar_" + u.id);
    }

    private static String ok(Object data) {
        return reply(0, "成功", data);
    }

    private static String fail(int code, String msg) {
        return reply(code, msg, obj("list", list()));
    }

    private static String reply(int code, String msg, Object data) {
        return GSON.toJson(obj("code", code, "msg", msg, "data", data));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String yesterday() {
        return LocalDate.now().minusDays(1).toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String s) {
        return ByteString.encodeUtf8(s).md5().hex();
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (!pair.isEmpty()) {
                    into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
    }

    private static byte[] resource(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return Okio.buffer(Okio.source(in)).readByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
