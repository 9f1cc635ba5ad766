/*
 * Stand-in for the chat websocket server of chats/nets/ConnectManager.kt
 * (ws://host/?username=<user id>&password=...&groupid=<ids>&token=<access token>). Client frames
 * carry "cmd": 11 chat message (relayed to "to", or to the members of group_id for chatType 1, and
 * echoed to the sender), 13 heartbeat, 21 offline request (type 0: answered as command 20 with
 * data.friends.<own id>; other types: command 51 with the list), 66 sport day record or rank
 * request. Server frames carry "command": 9 connected, 11 message, 12 code "10001" when the
 * addressed service account is offline, 13 heartbeat answer, 20 and 51 offline messages, 66 ranks.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static stubserver.StubServer.m;

final class ChatRelay extends WebSocketServer {
    private record Session(String uid, String name, Set<String> groups) {}

    private final StubServer s;
    private final Map<String, WebSocket> online = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> offline = new HashMap<>();   // guarded by s
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    ChatRelay(StubServer s, int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.s = s;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts and waits until the port is bound. */
    void begin() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS) || failure != null) throw new IOException("websocket did not start on " + getPort(), failure);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Override public void onStart() { started.countDown(); }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) { failure = ex; started.countDown(); }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake hs) {
        Map<String, String> q = new HashMap<>();
        String rd = hs.getResourceDescriptor();
        if (rd.contains("?")) for (String kv : rd.substring(rd.indexOf('?') + 1).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(StubServer.dec(kv.substring(0, i)), StubServer.dec(kv.substring(i + 1)));
        }
        String uid = q.getOrDefault("username", ""), groupid = q.getOrDefault("groupid", "");
        StubServer.User u;
        synchronized (s) { u = s.auth(q.get("token")); }
        if (u == null || !String.valueOf(u.id).equals(uid)) { conn.close(1008, "unknown token"); return; }
        Set<String> groups = new HashSet<>(Arrays.asList(groupid.split(",")));
        groups.remove("");
        conn.setAttachment(new Session(uid, u.username, groups));
        WebSocket old = online.put(uid, conn);
        if (old != null && old != conn) old.close(1000, "signed in elsewhere");
        send(conn, m("command", 9, "code", 10000, "msg", "connected", "group_id", groupid, "name", u.username, "data", m("group", groupid)));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session me = conn.getAttachment();
        if (me != null) online.remove(me.uid, conn);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Session me = conn.getAttachment();
        JsonObject o;
        try { o = JsonParser.parseString(text).getAsJsonObject(); } catch (RuntimeException e) { return; }
        if (me == null || !o.has("cmd")) return;
        switch (o.get("cmd").getAsInt()) {
            case 11: chat(conn, me, o); break;
            case 13: send(conn, m("command", 13, "code", "10000", "hbbyte", "1")); break;
            case 21: {
                List<JsonObject> l;
                synchronized (s) { l = offline.remove(me.uid); }
                if (l == null) l = new ArrayList<>();
                int type = o.has("type") ? o.get("type").getAsInt() : 0;
                send(conn, type == 0 ? m("command", 20, "code", "10000", "data", m("friends", m(me.uid, l)))
                        : m("command", 51, "code", "10000", "data", l));
                break;
            }
            case 66: {
                synchronized (s) {
                    if (o.has("whichday") && !o.get("whichday").isJsonNull() && o.get("whichday").getAsLong() > 0) {   // a day record
                        s.sport.record(Long.parseLong(me.uid), o);
                        send(conn, m("command", 66, "code", "10000", "result", true));
                    } else {
                        int type = o.has("type") ? o.get("type").getAsInt() : 1;
                        send(conn, m("command", 66, "code", "10000", "result", true, "items",
                                s.sport.ranking(Math.max(1, Math.min(3, type)), o.has("iso") ? o.get("iso").getAsString() : "")));
                    }
                }
                break;
            }
            default: break;
        }
    }

    private void chat(WebSocket conn, Session me, JsonObject o) {
        boolean recall = "7".equals(str(o, "msgType"));
        o.addProperty("from", me.uid);
        if (!recall || !o.has("createTime")) o.addProperty("createTime", System.currentTimeMillis());
        // a group message also carries the group's name and owner, which the app reads for chatType 1
        for (String k : new String[]{"fromalias", "group_id", "content", "msgType", "to", "name", "group_owner", "owner_id"}) if (str(o, k) == null) o.addProperty(k, "");
        if (str(o, "nick") == null || str(o, "nick").isEmpty()) o.addProperty("nick", me.name);
        Map<String, Object> frame = m("command", 11, "code", "10000", "data", o);
        int chatType = o.has("chatType") ? o.get("chatType").getAsInt() : 2;
        if (chatType == 1) {
            String g = str(o, "group_id");
            for (WebSocket c : online.values()) {
                Session other = c.getAttachment();
                if (c != conn && other != null && other.groups.contains(g)) send(c, frame);
            }
        } else {
            String to = str(o, "to");
            WebSocket c = online.get(to);
            synchronized (s) {
                boolean known = !to.isEmpty() && to.matches("\\d+") && s.users.containsKey(Long.parseLong(to));
                if (!known) { send(conn, m("command", 12, "code", "10002", "msg", "no such user: " + to)); return; }
                if (c != null) send(c, frame);
                else {
                    List<JsonObject> box = offline.computeIfAbsent(to, k -> new ArrayList<>());
                    // a recall of a message still waiting removes it instead of queueing
                    boolean dropped = recall && box.removeIf(x -> me.uid.equals(str(x, "from"))
                            && x.get("createTime").getAsLong() == o.get("createTime").getAsLong());
                    if (!dropped) box.add(o.deepCopy());
                    for (long id : StubServer.SERVICE_IDS)
                        if (to.equals(String.valueOf(id))) send(conn, m("command", 12, "code", "10001", "msg", "service offline"));
                }
            }
        }
        send(conn, frame);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void send(WebSocket c, Object frame) {
        if (c.isOpen()) c.send(StubServer.GSON.toJson(frame));
    }
}
