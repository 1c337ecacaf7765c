// Stand-in for the signalling service that tv.buka.sdk talks to (the real one is not available),
// on loopback only: the dispatch server's server select and media group select, the signalling
// server's HTTP API (the paths of tv.buka.sdk.v3.config.Url) and its TCP package stream. It keeps
// sessions, rooms, users, statuses and snapshots in memory and relays what one member sends to the
// others. Packages both ways: 1 byte type, 4 bytes big-endian content length, UTF-8 JSON content
// (tv.buka.sdk.entity.secret.PackageBean). Answers of the HTTP API are JSON objects with "code" 0.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SignalServer {
    /** Sent to every connection every HEARTBEAT_SECONDS so SignalJNI's 14 s watchdog stays calm. */
    public static final char HEARTBEAT = 'H';
    public static final int HEARTBEAT_SECONDS = 5;
    private static final String HOST = "127.0.0.1";

    private final HttpServer http;
    private final ServerSocket tcp;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private long lastId;
    private boolean silent;

    private static class Session {
        String id = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        String org, useId, sessionExtend, userExtend;
        long loginTime;
        Room room;
        long index;
        boolean dropNext;
        OutputStream out;
    }

    private static class Room {
        String id;
        Map<String, Session> members = new LinkedHashMap<>();
        Map<String, JsonObject> statuses = new LinkedHashMap<>();
        Map<String, JsonObject> snapshots = new LinkedHashMap<>();
    }

    /** Listens on 127.0.0.1: HTTP on port (0 = any free one), the package stream on a free port. */
    public SignalServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName(HOST);
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        tcp = new ServerSocket(0, 50, loopback);
    }

    public SignalServer start() {
        http.start();
        Thread acceptor = new Thread(this::accept, "signal-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        timer.scheduleAtFixedRate(this::heartbeat, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
        return this;
    }

    public void stop() {
        http.stop(0);
        timer.shutdownNow();
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (Session s : sessions.values()) {
                closeQuietly(s);
            }
            sessions.clear();
        }
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    /** For BukaSDK.setSingalServerGroupUrl (BukaRoomSDK.setSingalServerUrl). */
    public String getServerSelectUrl() {
        return "http://" + HOST + ":" + getHttpPort() + "/server/select.do";
    }

    /** For BukaSDK.setMediaServerGroupUrl (BukaRoomSDK.setMediaServerUrl). */
    public String getMediaServerSelectUrl() {
        return "http://" + HOST + ":" + getHttpPort() + "/v1/server/group";
    }

    /** While silent nothing at all is written to the connections, heartbeats included. */
    public synchronized void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The next indexed package for this session is counted but not sent, as if lost on the way. */
    public synchronized void dropNextPackage(String sessionId) {
        Session s = sessions.get(sessionId);
        if (s != null) {
            s.dropNext = true;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject req;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement e = body.isEmpty() ? null : new JsonParser().parse(body);
            req = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        byte[] res;
        synchronized (this) {
            res = handle(exchange.getRequestURI().getPath(), req).toString().getBytes(StandardCharsets.UTF_8);
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, res.length);
            exchange.getResponseBody().write(res);
        }
        exchange.close();
    }

    private JsonObject handle(String path, JsonObject req) {
        JsonObject res = answer(0, null);
        switch (path) {
            case "/assist/ok.do":
                return res;
            case "/server/select.do":
            case "/buka/signaling/server/select.do":
                JsonArray server = new JsonArray();
                server.add(HOST);
                res.add("server", server);
                res.addProperty("http_port", getHttpPort());
                res.addProperty("tcp_socket_port", getTcpPort());
                res.addProperty("udp_socket_port", 0);
                return res;
            case "/v1/server/group":
                JsonObject ports = new JsonObject();
                ports.addProperty(HOST, getHttpPort());
                JsonObject serverMap = new JsonObject();
                serverMap.add("rtppub", ports);
                serverMap.add("rtpsub", ports);
                JsonObject data = new JsonObject();
                data.add("server_map", serverMap);
                res.add("data", data);
                return res;
            case "/session/subscribe.do":
                Session subscriber = sessions.get(str(req, "session_id"));
                if (subscriber == null) {
                    return answer(1, "unknown session");
                }
                subscribe(subscriber, req);
                return res;
            default:
                Session s = null;
                for (Session candidate : sessions.values()) {
                    if (candidate.token.equals(str(req, "session_token"))) {
                        s = candidate;
                    }
                }
                return s == null ? answer(1, "unknown session_token") : api(path, s, req);
        }
    }

    /** The calls of one session, from HTTP (found by session_token) or from its package stream. */
    private JsonObject api(String path, Session s, JsonObject req) {
        JsonObject res = answer(0, null);
        if (path.equals("/only/index.do")) {
            JsonArray ids = new JsonArray();
            for (int i = 0; i < req.get("num").getAsInt(); i++) {
                ids.add(++lastId);
            }
            res.add("data", ids);
            return res;
        }
        Session to = sessions.get(str(req, "to_session_id"));
        if (path.equals("/session/rpc/unicast.do") || path.equals("/session/pkg/unicast.do")) {
            if (to == null) {
                return answer(1, "unknown to_session_id");
            }
            send(to, path.contains("rpc") ? 'h' : 'r', path.contains("rpc") ? rpc(s, req, 1) : pkg(req));
            return res;
        }
        if (path.equals("/room/user/add.do")) {
            login(s, str(req, "room_sdk_id"), str(req, "user_extend"));
            res.add("user_list", userList(s.room));
            JsonObject statusMap = new JsonObject();
            for (JsonObject status : s.room.statuses.values()) {
                String tag = str(status, "tag");
                if (!statusMap.has(tag)) {
                    statusMap.add(tag, new JsonArray());
                }
                statusMap.getAsJsonArray(tag).add(status);
            }
            res.add("status_map", statusMap);
            JsonObject snapshotMap = new JsonObject();
            s.room.snapshots.forEach(snapshotMap::add);
            res.add("snapshot_map", snapshotMap);
            return res;
        }
        Room room = s.room;
        if (room == null) {
            return answer(1, "not in a room");
        }
        if (to != null && to.room != room) {
            return answer(1, "to_session_id is not in the room");
        }
        switch (path) {
            case "/room/user/select.do":
                Session user = room.members.get(str(req, "session_id"));
                if (user != null) {
                    userIn(user).entrySet().forEach(e -> res.add(e.getKey(), e.getValue()));
                } else if (req.has("session_id")) {
                    return answer(1, "unknown session_id");
                } else {
                    res.add("user_list", userList(room));
                }
                return res;
            case "/room/user/update.do":
                Session changed = room.members.get(str(req, "session_id"));
                if (changed == null) {
                    return answer(1, "unknown session_id");
                }
                changed.userExtend = str(req, "user_extend");
                JsonObject update = new JsonObject();
                update.addProperty("session_id", changed.id);
                update.addProperty("user_extend", changed.userExtend);
                broadcast(room, 'd', update, null, null);
                return res;
            case "/room/user/delete.do":
                leave(s, 'e');
                return res;
            case "/room/chat/broadcast.do":
            case "/room/chat/unicast.do":
                JsonObject chat = new JsonObject();
                chat.addProperty("send_session_id", s.id);
                chat.addProperty("message", str(req, "message"));
                chat.addProperty("add_time", System.currentTimeMillis());
                if (to == null) {
                    broadcast(room, 'f', chat, null, null);
                } else {
                    chat.addProperty("receive_session_id", to.id);
                    send(to, 'f', chat);
                    if (to != s) {
                        send(s, 'f', chat);
                    }
                }
                return res;
            case "/room/rpc/broadcast.do":
                JsonObject rpc = rpc(s, req, 0);
                if (req.has("snapshot")) {
                    room.snapshots.put(str(req, "snapshot"), rpc);
                }
                broadcast(room, 'h', rpc, s, null);
                return res;
            case "/room/snapshot/delete.do":
                room.snapshots.remove(str(req, "snapshot"));
                return res;
            case "/room/pkg/broadcast.do":
                broadcast(room, 'r', pkg(req), s, others(req.get("other_than_session_ids")));
                return res;
            case "/room/rpc/unicast.do":
            case "/room/pkg/unicast.do":
                if (to == null) {
                    return answer(1, "unknown to_session_id");
                }
                send(to, path.contains("rpc") ? 'h' : 'r', path.contains("rpc") ? rpc(s, req, 1) : pkg(req));
                return res;
            case "/room/status/add.do":
                JsonObject status = room.statuses.get(str(req, "status_id"));
                if (status != null) {
                    status.addProperty("tag", str(req, "tag"));
                    status.addProperty("status_extend", str(req, "status_extend"));
                    broadcast(room, 'q', status.deepCopy(), null, null);
                } else {
                    status = new JsonObject();
                    status.addProperty("status_id", UUID.randomUUID().toString());
                    status.addProperty("tag", str(req, "tag"));
                    status.addProperty("status_extend", str(req, "status_extend"));
                    status.addProperty("session_id", s.id);
                    room.statuses.put(str(status, "status_id"), status);
                    broadcast(room, 'i', status.deepCopy(), null, null);
                }
                res.addProperty("status_id", str(status, "status_id"));
                return res;
            case "/room/status/delete.do":
                JsonObject deleted = room.statuses.remove(str(req, "status_id"));
                if (deleted == null) {
                    return answer(1, "unknown status_id");
                }
                broadcast(room, 'p', deleted.deepCopy(), null, null);
                return res;
            default:
                return answer(404, "unknown path " + path);
        }
    }

    private void subscribe(Session s, JsonObject req) {
        s.org = str(req, "organization_cipher");
        s.useId = str(req, "use_id");
        s.sessionExtend = str(req, "session_extend");
        // One session per user: an older one is taken off ('b') and leaves its room.
        for (Session other : new ArrayList<>(sessions.values())) {
            if (other != s && s.useId != null && s.useId.equals(other.useId) && String.valueOf(s.org).equals(String.valueOf(other.org))) {
                send(other, 'b', new JsonObject());
                leave(other, 'e');
                sessions.remove(other.id);
            }
        }
    }

    private void login(Session s, String roomId, String userExtend) {
        if (s.room != null) {
            leave(s, 'e');
        }
        Room room = rooms.computeIfAbsent(roomId, id -> new Room());
        room.id = roomId;
        s.userExtend = userExtend;
        s.loginTime = System.currentTimeMillis();
        s.room = room;
        room.members.put(s.id, s);
        send(s, '`', new JsonObject());
        broadcast(room, 'a', userIn(s), s, null);
        broadcastNum(room);
    }

    /** Takes s out of its room; the others get type ('e' out, 'g' disconnect) and the new count. */
    private void leave(Session s, char type) {
        Room room = s.room;
        if (room == null) {
            return;
        }
        room.members.remove(s.id);
        room.statuses.values().removeIf(status -> s.id.equals(str(status, "session_id")));
        s.room = null;
        JsonObject out = new JsonObject();
        out.addProperty("session_id", s.id);
        broadcast(room, type, out, null, null);
        broadcastNum(room);
    }

    private void broadcastNum(Room room) {
        JsonObject num = new JsonObject();
        num.addProperty("value", room.members.size());
        broadcast(room, 'c', num, null, null);
    }

    private void broadcast(Room room, char type, JsonObject content, Session except, List<String> exceptIds) {
        for (Session m : new ArrayList<>(room.members.values())) {
            if (m != except && (exceptIds == null || !exceptIds.contains(m.id))) {
                send(m, type, content.deepCopy());
            }
        }
    }

    private JsonObject userIn(Session s) {
        JsonObject user = new JsonObject();
        user.addProperty("session_id", s.id);
        user.addProperty("room_sdk_id", s.room == null ? null : s.room.id);
        user.addProperty("user_extend", s.userExtend);
        user.addProperty("session_extend", s.sessionExtend);
        user.addProperty("login_time", s.loginTime);
        return user;
    }

    private JsonArray userList(Room room) {
        JsonArray list = new JsonArray();
        room.members.values().forEach(m -> list.add(userIn(m)));
        return list;
    }

    private static JsonObject rpc(Session from, JsonObject req, int sendType) {
        JsonObject rpc = new JsonObject();
        rpc.addProperty("send_session_id", from.id);
        rpc.addProperty("receive_session_id", str(req, "to_session_id"));
        rpc.addProperty("message", str(req, "message"));
        rpc.addProperty("type", req.has("type") ? req.get("type").getAsLong() : 0);
        rpc.addProperty("delay", req.has("delay") ? req.get("delay").getAsInt() : 0);
        rpc.addProperty("level", req.has("level") ? req.get("level").getAsInt() : 0);
        rpc.addProperty("send_type", sendType);
        rpc.addProperty("add_time", System.currentTimeMillis());
        return rpc;
    }

    private static JsonObject pkg(JsonObject req) {
        JsonObject pkg = new JsonObject();
        pkg.addProperty("body", str(req, "body"));
        return pkg;
    }

    /** other_than_session_ids comes as a JSON array or as the text of one. */
    private static List<String> others(JsonElement e) {
        List<String> ids = new ArrayList<>();
        if (e != null && !e.isJsonNull()) {
            JsonArray array = e.isJsonArray() ? e.getAsJsonArray() : new JsonParser().parse(e.getAsString()).getAsJsonArray();
            array.forEach(id -> ids.add(id.getAsString()));
        }
        return ids;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        if (msg != null) {
            res.addProperty("msg", msg);
        }
        return res;
    }

    // ------------------------------------------------------------------ package stream

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                Session s = new Session();
                s.out = socket.getOutputStream();
                synchronized (this) {
                    sessions.put(s.id, s);
                    send(s, '`', new JsonObject());
                    JsonObject session = new JsonObject();
                    session.addProperty("session_id", s.id);
                    session.addProperty("session_token", s.token);
                    session.addProperty("server_ip", HOST);
                    session.addProperty("server_port", getHttpPort());
                    send(s, 'R', session);
                }
                Thread reader = new Thread(() -> read(s, socket), "signal-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Session s, Socket socket) {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                char type = (char) in.readUnsignedByte();
                byte[] content = new byte[in.readInt()];
                in.readFully(content);
                JsonElement e = new JsonParser().parse(new String(content, StandardCharsets.UTF_8));
                JsonObject req = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                synchronized (this) {
                    if (sessions.get(s.id) != s) {
                        break;
                    }
                    frame(s, type, req);
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        synchronized (this) {
            // A connection that ends without logging out leaves its room as disconnected ('g').
            if (sessions.remove(s.id) == s) {
                leave(s, 'g');
            }
        }
        closeQuietly(s);
    }

    private void frame(Session s, char type, JsonObject req) {
        switch (type) {
            case 'Q':
                subscribe(s, req);
                JsonObject session = new JsonObject();
                session.addProperty("session_id", s.id);
                session.addProperty("session_token", s.token);
                session.addProperty("server_ip", HOST);
                session.addProperty("server_port", getHttpPort());
                send(s, 'R', session);
                break;
            case 'S':
                api("/room/rpc/broadcast.do", s, req);
                break;
            case 'T':
                api("/room/rpc/unicast.do", s, req);
                break;
            case 'U':
                api("/room/pkg/broadcast.do", s, req);
                break;
            case 'V':
                api("/room/pkg/unicast.do", s, req);
                break;
            default:
                break;
        }
    }

    /** Writes one package; all but the heartbeat, pkg ('r') and session off ('b') carry last_index/current_index of s's sequence. */
    private void send(Session s, char type, JsonObject content) {
        if (type != HEARTBEAT && type != 'r' && type != 'b') {
            content.addProperty("last_index", String.valueOf(s.index));
            content.addProperty("current_index", String.valueOf(++s.index));
            if (s.dropNext) {
                s.dropNext = false;
                return;
            }
        }
        if (silent) {
            return;
        }
        byte[] body = content.toString().getBytes(StandardCharsets.UTF_8);
        try {
            s.out.write(ByteBuffer.allocate(5 + body.length).put((byte) type).putInt(body.length).put(body).array());
            s.out.flush();
        } catch (IOException ignored) {
        }
    }

    private synchronized void heartbeat() {
        for (Session s : sessions.values()) {
            send(s, HEARTBEAT, new JsonObject());
        }
    }

    private static void closeQuietly(Session s) {
        try {
            s.out.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Arguments: [port] (default 0 = any free one). Prints the addresses to point the SDK at and
     * runs until stopped.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        SignalServer server = new SignalServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("Signal stand-in: server select " + server.getServerSelectUrl()
                + " , media group " + server.getMediaServerSelectUrl() + " , package stream " + HOST + ":" + server.getTcpPort());
        Thread.currentThread().join();
    }
}
