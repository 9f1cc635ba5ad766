/*
 * Stand-in for the backend's music store and wallet (AllApi.kt: music list, comments, likes, item
 * and member state, balance, charge list, orders, wallet pay, coupons, the Alipay/PayPal check
 * pages). The catalogue comes from data/catalog.json; track audio and covers are generated at start.
 * Outside-channel payments are never made here, so those orders stay unpaid; no coupon ships.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.m;

final class Shop {
    static final class Catalog {
        List<Track> tracks = new ArrayList<>();
        double vipYearPrice, burnPrice;
        List<Map<String, String>> members = new ArrayList<>();
        Map<String, List<Map<String, String>>> recharge = new HashMap<>();
    }

    static final class Track {
        String id, musicname, author, description, location = "all", createat;
        double price;
        boolean locked;
        int type;
    }

    static final class Order {
        String orderno, kind, ref, channel;
        long uid, createat = System.currentTimeMillis();
        double price, credit;
        int months;
        boolean paid;
    }

    static final class Comment {
        long id, uid, parentid, createat = System.currentTimeMillis();
        String musicid, context;
        final List<Comment> replies = new ArrayList<>();
    }

    private final StubServer s;
    private final Catalog cat;
    private final Map<String, Integer> plays = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    final Map<String, Double> coupons = new HashMap<>();
    private long nextId = 1, nextOrder = 1;

    Shop(StubServer s, String catalogJson) {
        this.s = s;
        cat = StubServer.GSON.fromJson(catalogJson, Catalog.class);
        for (Track t : cat.tracks) {   // a short tune and a cover per track, made from its id
            int h = Math.abs(t.id.hashCode() * 31 + 7);
            byte[][] parts = new byte[4][];
            for (int i = 0; i < 4; i++) parts[i] = StubServer.tone(330 + ((h >> (i * 3)) & 7) * 55, 400, 8000);
            byte[] pcm = new byte[parts[0].length * 4];
            for (int i = 0; i < 4; i++) System.arraycopy(parts[i], 0, pcm, i * parts[0].length, parts[i].length);
            s.files.put("media/" + t.id + ".wav", StubServer.wav(pcm, 8000));
            s.files.put("media/" + t.id + ".png", StubServer.png(h & 0xFFFFFF));
        }
    }

    Object route(StubServer.Req r, StubServer.User u) {
        switch (r.path) {
            case "api/info/music/list": return musicList(r, u, false);
            case "api/user/favorite/music/list": return musicList(r, u, true);
            case "api/info/music/item": return commentList(r, u);
            case "api/music/commit/save": return saveComment(r, u);
            case "api/user/favorite/music": {
                Track t = track(r.s("musicid"));
                if (t == null) return answer(false, "歌曲不存在", "No such track");
                boolean liked = !u.liked.remove(t.id) && u.liked.add(t.id);
                return answer(liked, liked ? "已收藏" : "已取消收藏", liked ? "Added to favourites" : "Removed from favourites");
            }
            case "api/user/music/item/state": {
                Map<String, Object> res = answer(u.bought.contains(r.s("musicid")), "", "");
                res.put("ispay", u.bought.contains(r.s("musicid")));
                return res;
            }
            case "api/user/music/member/state":
                return m("result", true, "code", 0, "username", u.username, "musicVip", u.musicVip(), "burningVip", u.burnVip,
                        "expired", u.musicVipUntil == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(u.musicVipUntil),
                        "amount", u.balance, "message", "", "status", "");
            case "api/user/amount": return m("result", true, "amount", money(u.balance), "message", "");
            case "api/user/recharge/amount/list": return list(cat.recharge.getOrDefault(location(r), List.of()));
            case "api/info/music/member/list":
                return list(cat.members.stream().filter(p -> location(r).equals(p.get("location"))).collect(Collectors.toList()));
            case "api/user/music/crowdfunding": {
                Double credit = coupons.remove(r.s("code"));
                if (credit == null) return m("result", false, "amount", money(u.balance), "message", "Invalid coupon code");
                u.balance += credit;
                return m("result", true, "amount", money(u.balance), "message", "Coupon redeemed");
            }
            case "api/user/recharge/order": {
                double amount = r.d("amount");
                if (r.s("channel").isEmpty() || amount <= 0) return m("result", false, "message", "channel and amount are required");
                Order o = order(u, "recharge", r.s("amount"), amount, r.s("channel"));
                o.credit = amount;
                for (Map<String, String> p : cat.recharge.getOrDefault(location(r), List.of()))
                    if (Double.parseDouble(p.get("amount")) == amount) o.credit = Double.parseDouble(p.get("diamond"));
                return payBean(o);
            }
            case "api/user/music/order": {
                Track t = track(r.s("musicid"));
                if (t == null || r.s("channel").isEmpty()) return m("result", false, "message", "musicid and channel are required");
                if (u.bought.contains(t.id)) return m("result", false, "message", "This track is already bought");   // any track is bought to download it
                return payBean(order(u, "music", t.id, t.price, r.s("channel")));
            }
            case "api/user/music/member/order": {
                Map<String, String> plan = plan(r.s("type"));
                if (plan == null || r.s("channel").isEmpty()) return m("result", false, "message", "type and channel are required");
                Order o = order(u, "vip", plan.get("id"), Double.parseDouble(plan.get("price")), r.s("channel"));
                o.months = Integer.parseInt(plan.get("months"));
                return payBean(o);
            }
            case "api/user/music/member/year/order": {
                Order o = order(u, "vip", "year", cat.vipYearPrice, r.s("channel"));
                o.months = 12;
                return payBean(o);
            }
            case "api/user/burning/member/order": return payBean(order(u, "burn", "burn", cat.burnPrice, "android"));
            case "api/user/music/wallet/pay": return walletPay(r, u);
            case "music/paypal/checkout":
            case "alipay/payment": return check(r);
            default: return null;
        }
    }

    static String money(double v) { return String.valueOf(Math.round(v * 100) / 100.0); }

    private static String location(StubServer.Req r) { return r.s("location").isEmpty() ? "en" : r.s("location"); }

    private static Map<String, Object> list(List<?> items) {
        return m("result", true, "total", items.size(), "items", items, "message", "");
    }

    Track track(String id) {
        for (Track t : cat.tracks) if (t.id.equals(id)) return t;
        return null;
    }

    private Map<String, String> plan(String id) {
        for (Map<String, String> p : cat.members) if (p.get("id").equals(id)) return p;
        return null;
    }

    void played(String id) { if (track(id) != null) plays.merge(id, 1, Integer::sum); }

    private Object musicList(StubServer.Req r, StubServer.User u, boolean liked) {
        String loc = r.s("location");
        int page = Math.max(0, r.i("page", 0)), size = Math.max(1, r.i("pageSize", 20));
        List<Track> all = cat.tracks.stream().filter(t -> loc.isEmpty() || t.location.equals("all") || t.location.equals(loc))
                .filter(t -> !liked || u.liked.contains(t.id)).collect(Collectors.toList());
        List<Object> items = all.stream().skip((long) page * size).limit(size).map(t -> home(t, u, r.base)).collect(Collectors.toList());
        Map<String, Object> res = list(items);
        res.put("total", all.size());
        if (u == null && !r.token.isEmpty()) res.put("status", "logout");
        return res;
    }

    private Map<String, Object> home(Track t, StubServer.User u, String base) {
        boolean bought = u != null && u.bought.contains(t.id), allow = !t.locked || bought || u != null && u.musicVip();
        long likes = s.users.values().stream().filter(x -> x.liked.contains(t.id)).count();
        return m("id", t.id, "musicname", t.musicname, "description", t.description, "author", t.author, "createat", t.createat,
                "url", base + "media/" + t.id + ".wav", "cover", base + "media/" + t.id + ".png", "playcover", base + "media/" + t.id + ".png",
                "allowplay", allow, "canplay", allow, "ispay", bought, "hasfavorite", u != null && u.liked.contains(t.id),
                "playcount", String.valueOf(plays.getOrDefault(t.id, 0)), "criticno", String.valueOf(topComments(t.id).size()),
                "favorite", String.valueOf(likes), "type", t.type, "balace", u == null ? 0.0 : u.balance, "price", t.price);
    }

    private List<Comment> topComments(String musicid) {
        return comments.stream().filter(c -> c.musicid.equals(musicid)).collect(Collectors.toList());
    }

    private Map<String, Object> commentJson(Comment c, String base) {
        StubServer.User a = s.users.get(c.uid);
        Map<String, Object> j = m("id", c.id, "musicid", c.musicid, "parentid", c.parentid, "context", c.context, "createat", c.createat,
                "createby", a.username, "author", a.username, "avatar", base + "img/head_" + a.id + ".png");
        if (c.parentid == 0) j.put("comments", c.replies.stream().map(x -> commentJson(x, base)).collect(Collectors.toList()));
        return j;
    }

    private Object commentList(StubServer.Req r, StubServer.User u) {
        Track t = track(r.s("musicid"));
        if (t == null) return answer(false, "歌曲不存在", "No such track");
        int page = Math.max(0, r.i("page", 0)), size = Math.max(1, r.i("pageSize", 20));
        List<Comment> all = topComments(t.id);
        Map<String, Object> res = answer(true, "", "");
        res.put("total", all.size());
        res.put("item", m("total", all.size(), "comments",
                all.stream().skip((long) page * size).limit(size).map(c -> commentJson(c, r.base)).collect(Collectors.toList())));
        res.put("hasfavorite", u != null && u.liked.contains(t.id));
        res.put("playcount", String.valueOf(plays.getOrDefault(t.id, 0)));
        res.put("ispay", u != null && u.bought.contains(t.id));
        return res;
    }

    private Object saveComment(StubServer.Req r, StubServer.User u) {
        Track t = track(r.s("musicid"));
        if (t == null || r.s("context").isEmpty()) return answer(false, "评论内容不能为空", "A track and some text are required");
        Comment c = new Comment();
        c.id = nextId++; c.uid = u.id; c.musicid = t.id; c.context = r.s("context");
        try { c.parentid = Long.parseLong(r.s("parentid")); } catch (NumberFormatException e) { c.parentid = 0; }
        if (c.parentid == 0) comments.add(c);
        else {
            Comment parent = comments.stream().filter(x -> x.id == c.parentid && x.musicid.equals(t.id)).findFirst().orElse(null);
            if (parent == null) return answer(false, "回复的评论不存在", "The comment replied to does not exist");
            parent.replies.add(c);
        }
        Map<String, Object> res = answer(true, "评论成功", "Comment posted");
        res.put("item", commentJson(c, r.base));
        return res;
    }

    // ---------- orders ----------

    private Order order(StubServer.User u, String kind, String ref, double price, String channel) {
        Order o = new Order();
        o.orderno = String.format("SO%d%06d", System.currentTimeMillis() / 1000, nextOrder++);
        o.uid = u.id; o.kind = kind; o.ref = ref; o.price = price; o.channel = channel.isEmpty() ? "android" : channel;
        orders.put(o.orderno, o);
        return o;
    }

    private static Map<String, Object> payBean(Order o) {
        return m("result", true, "orderno", o.orderno, "message", "Order created, waiting for payment");
    }

    /** What a paid order brings to its buyer. */
    private void deliver(Order o) {
        StubServer.User u = s.users.get(o.uid);
        o.paid = true;
        switch (o.kind) {
            case "music": u.bought.add(o.ref); break;
            case "burn": u.burnVip = true; break;
            case "recharge": u.balance += o.credit; break;
            default: {   // vip
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(Math.max(u.musicVipUntil, System.currentTimeMillis()));
                c.add(Calendar.MONTH, o.months);
                u.musicVipUntil = c.getTimeInMillis();
            }
        }
    }

    /** Test-only: the outside channel reports the order paid. */
    boolean markPaid(String orderno) {
        Order o = orders.get(orderno);
        if (o == null || o.paid) return false;
        deliver(o);
        return true;
    }

    private Object walletPay(StubServer.Req r, StubServer.User u) {
        Order o = orders.get(r.s("orderno"));
        if (o == null || o.uid != u.id) return answer(false, "订单不存在", "No such order");
        if (o.paid) return answer(false, "订单已支付", "This order is already paid");
        if (o.kind.equals("recharge")) return answer(false, "充值订单不能用余额支付", "A top-up cannot be paid from the balance");
        if (u.balance < o.price) return answer(false, "余额不足", "Insufficient balance");
        u.balance -= o.price;
        deliver(o);
        Map<String, Object> res = answer(true, "支付成功", "Paid");
        res.put("item", m("id", u.id, "createat", o.createat, "createby", u.username, "active", 1));
        return res;
    }

    /** The page the browser opens after an outside-channel order (and vipPayCheck): the order's state. */
    private Object check(StubServer.Req r) {
        Order o = orders.get(r.s("orderno"));
        String token;
        try { token = new String(Base64.getDecoder().decode(r.s("pay_signature"))); } catch (IllegalArgumentException e) { token = ""; }
        StubServer.User u = s.auth(token);
        if (o == null || u == null || o.uid != u.id) return answer(false, "订单不存在", "No such order");
        Map<String, Object> res = answer(o.paid, o.paid ? "已支付" : "未支付", o.paid ? "Paid" : "Not paid");
        res.put("ispay", o.paid);
        if (plan(o.ref) != null && o.kind.equals("vip")) res.put("item", plan(o.ref));
        return res;
    }
}
