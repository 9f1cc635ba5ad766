/*
 * Stand-in for the backend's sport service (AllApi.kt: body info save and read, ranks, history,
 * title and score, the pop endpoints). Records arrive over the chat websocket (cmd 66 / 0x42 day
 * records, see ChatRelay); ranks, history and titles are computed from the records held.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.StubServer.m;

final class Sport {
    static final class Profile {
        int gender, weight = 60, height = 170;
        String length = "60", region = "";
        // a user joins the ranking only when the app sends rank (its opt-in), not by saving body data
        boolean rank = false;
        long age;
    }

    static final class Rec {
        long uid, whichday;
        int steps;
        double duration, distance, kcals;
        String ymd, iso;
    }

    private final StubServer s;
    private final Map<Long, Profile> profiles = new HashMap<>();
    private final List<Rec> recs = new ArrayList<>();

    Sport(StubServer s) { this.s = s; }

    private static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(t); }

    Object route(StubServer.Req r, StubServer.User u) {
        switch (r.path) {
            case "api/user/sport/body/info/save": return save(r, u);
            case "api/user/sport/body/info":
                // one path, three calls: getSportRank (type), getSportUsrInfo (location), sportRankPer (none)
                if (r.q.containsKey("type")) {
                    int type = r.i("type", 0);
                    List<Map<String, Object>> items = ranking(type == 0 ? 1 : type == 1 ? 2 : 3, r.s("iso"));
                    Map<String, Object> mine = ranking(type == 1 ? 2 : 1, r.s("iso")).stream()
                            .filter(e -> e.get("userid").equals(String.valueOf(u.id))).findFirst().orElse(null);
                    return m("result", true, "message", "", "items", items, "todaySport", mine);
                }
                if (r.q.containsKey("location")) {
                    Profile p = profiles.get(u.id);
                    if (p == null) return m("result", false, "message", "No body information saved yet");
                    return m("result", true, "message", "", "item", m("gender", p.gender, "weight", p.weight, "height", p.height,
                            "length", p.length, "region", p.region, "rank", p.rank, "age", p.age));
                }
                return m("result", true, "message", "", "item", position(u.id, 3, ""));
            case "api/user/sport/list": return history(r.s("date"), u);
            case "api/user/sport/person/title": {
                double score = mine(u.id, null).stream().mapToInt(x -> x.steps).sum() / 100.0;
                return m("result", true, "message", "", "item", m("score", score, "title", title(score)));
            }
            case "api/sport/home/pop":
            case "api/sport/person/home/pop":
            case "api/sport/person/record/pop": {
                String iso = region(u.id);
                Map<String, Object> item = m("todayTop", position(u.id, 1, ""), "regionTop", position(u.id, 2, iso), "region", iso);
                mine(u.id, null).stream().mapToLong(x -> x.whichday).min().ifPresent(first -> item.put("start", first));
                return m("result", true, "message", "", "item", item);
            }
            default: return null;
        }
    }

    private Object save(StubServer.Req r, StubServer.User u) {
        Profile p = profiles.computeIfAbsent(u.id, k -> new Profile());
        try {
            if (!r.s("gender").isEmpty()) p.gender = Integer.parseInt(r.s("gender"));
            if (!r.s("weight").isEmpty()) p.weight = (int) Double.parseDouble(r.s("weight"));
            if (!r.s("height").isEmpty()) p.height = (int) Double.parseDouble(r.s("height"));
            if (!r.s("length").isEmpty()) p.length = r.s("length");
            if (!r.s("iso").isEmpty()) p.region = r.s("iso");
            if (!r.s("rank").isEmpty()) p.rank = r.s("rank").equals("1") || r.s("rank").equalsIgnoreCase("true");
            String age = r.s("age");
            if (!age.isEmpty()) p.age = age.matches("-?\\d+") ? Long.parseLong(age) : new SimpleDateFormat("yyyy-MM-dd").parse(age).getTime();
        } catch (NumberFormatException | ParseException e) {
            return m("result", false, "amount", "", "message", "Bad value: " + e.getMessage());
        }
        return m("result", true, "amount", "", "message", "Saved");
    }

    /** A day record sent over the websocket by the signed-in user. */
    void record(long uid, JsonObject o) {
        Rec x = new Rec();
        x.uid = uid;
        x.whichday = o.has("whichday") ? o.get("whichday").getAsLong() : System.currentTimeMillis();
        x.ymd = day(x.whichday);
        x.steps = o.has("steps") ? o.get("steps").getAsInt() : 0;
        x.duration = o.has("duration") ? o.get("duration").getAsDouble() : 0;
        x.distance = o.has("distance") ? o.get("distance").getAsDouble() : 0;
        x.kcals = o.has("kcals") ? o.get("kcals").getAsDouble() : 0;
        x.iso = o.has("iso") ? o.get("iso").getAsString() : "";
        recs.add(x);
    }

    private String region(long uid) {
        Profile p = profiles.get(uid);
        if (p != null && !p.region.isEmpty()) return p.region;
        return recs.stream().filter(x -> x.uid == uid && !x.iso.isEmpty()).map(x -> x.iso).reduce((a, b) -> b).orElse("");
    }

    private List<Rec> mine(long uid, String prefix) {
        return recs.stream().filter(x -> x.uid == uid && (prefix == null || x.ymd.startsWith(prefix))).collect(Collectors.toList());
    }

    static String title(double score) {
        double[] bars = {100, 500, 2000, 5000, 10000};
        int level = 0;
        while (level < bars.length && score >= bars[level]) level++;
        return "level" + level;
    }

    /** kind 1 = today, 2 = today in region iso, 3 = all time; users who left the ranks are not listed. */
    List<Map<String, Object>> ranking(int kind, String iso) {
        String today = day(System.currentTimeMillis());
        Map<Long, List<Rec>> by = recs.stream()
                .filter(x -> kind == 3 || x.ymd.equals(today))
                .filter(x -> kind != 2 || region(x.uid).equalsIgnoreCase(iso))
                .filter(x -> profiles.get(x.uid) == null || profiles.get(x.uid).rank)
                .collect(Collectors.groupingBy(x -> x.uid));
        List<Map<String, Object>> out = new ArrayList<>();
        by.forEach((uid, l) -> {
            String name = s.users.get(uid).username;
            double all = mine(uid, null).stream().mapToInt(x -> x.steps).sum() / 100.0;
            Map<String, Object> e = totals(l);
            e.putAll(m("userid", String.valueOf(uid), "username", name, "usrname", name, "iso", region(uid), "title", title(all)));
            out.add(e);
        });
        out.sort((a, b) -> (Integer) b.get("steps") - (Integer) a.get("steps"));
        out.forEach(e -> e.put("num", out.size()));
        return out;
    }

    /** 1-based place of uid in a ranking, 0 when not ranked. */
    int position(long uid, int kind, String iso) {
        List<Map<String, Object>> l = ranking(kind, iso);
        for (int i = 0; i < l.size(); i++) if (l.get(i).get("userid").equals(String.valueOf(uid))) return i + 1;
        return 0;
    }

    private static Map<String, Object> totals(List<Rec> l) {
        return m("steps", l.stream().mapToInt(x -> x.steps).sum(), "distance", l.stream().mapToDouble(x -> x.distance).sum(),
                "kcals", l.stream().mapToDouble(x -> x.kcals).sum(), "duration", l.stream().mapToDouble(x -> x.duration).sum());
    }

    /** date yyyy: one item a month (date "MM"); yyyy-MM: one item a day (date yyyy-MM-dd); yyyy-MM-dd: that day's records. */
    private Object history(String date, StubServer.User u) {
        if (!date.matches("\\d{4}(-\\d{2}(-\\d{2})?)?")) return m("result", false, "message", "date must be yyyy, yyyy-MM or yyyy-MM-dd");
        List<Rec> l = mine(u.id, date);
        List<Map<String, Object>> items = new ArrayList<>();
        if (date.length() == 10) {
            for (Rec x : l) {
                Map<String, Object> e = totals(List.of(x));
                e.putAll(m("date", x.ymd, "whichday", x.whichday, "ymd", x.ymd, "userid", String.valueOf(u.id)));
                items.add(e);
            }
        } else {
            int cut = date.length() == 4 ? 7 : 10;
            new TreeMap<>(l.stream().collect(Collectors.groupingBy(x -> x.ymd.substring(0, cut)))).forEach((k, g) -> {
                Map<String, Object> e = totals(g);
                e.putAll(m("date", cut == 7 ? k.substring(5) : k, "ym", k.substring(0, 7), "userid", String.valueOf(u.id)));
                if (cut == 10) e.putAll(m("whichday", g.get(0).whichday, "ymd", k));
                items.add(e);
            });
        }
        return m("result", true, "message", "", "items", items, "totalData", totals(l));
    }
}
