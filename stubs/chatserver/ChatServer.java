// Stand-in for the chat backend (its servers can't be had): HTTP and WebSocket on one port of 127.0.0.1.
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Small working replacement of the chat backend: prepare, the socket at /ws (open, send, quit), the chat list,
 * the service time, upload and media, and an agent side (/agent/*) for runs and tests.
 * Data files beside this class: skills.json, agents.json, qa.json, config.json.
 * Run: java -cp ... chatserver.ChatServer [port]
 */
public class ChatServer {
    private static final String OPEN = "/stateful/open", SEND = "/stateful/send", QUIT = "/stateful/quit";

    private enum Phase { ROBOT, SKILLS_OFFERED, QUEUED, HUMAN, CLOSED }

    private static class Agent {
        final String nickname, icon;
        final int capacity;
        final List<Session> sessions = new ArrayList<>();

        Agent(JsonObject data) {
            nickname = data.get("nickname").getAsString();
            icon = data.get("icon").getAsString();
            capacity = data.get("capacity").getAsInt();
        }
    }

    private static class Session {
        final String id, uid, groupId;
        Phase phase = Phase.ROBOT;
        WebSocket socket;
        String skill;
        Agent agent;
        int pos;
        final Set<String> offered = new HashSet<>();
        final Map<String, String> replies = new HashMap<>(); // requestId -> the reply it got
        final JsonArray inbox = new JsonArray();
        final JsonArray scores = new JsonArray();

        Session(String id, String uid, String groupId) {
            this.id = id;
            this.uid = uid;
            this.groupId = groupId;
        }
    }

    private static class Row {
        final String uid;
        final long id;
        JsonObject data;
        boolean deleted;

        Row(String uid, long id) {
            this.uid = uid;
            this.id = id;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private String base;
    private JsonObject qa, config;
    private JsonArray groups;
    private final Map<String, List<Agent>> agents = new LinkedHashMap<>(); // by skill code
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Session> current = new HashMap<>(); // uid|groupId -> open session
    private final Map<String, List<JsonObject>> logs = new HashMap<>(); // uid|storeId -> records
    private final List<Session> waiting = new ArrayList<>();
    private final Map<String, Row> rows = new LinkedHashMap<>(); // uid|groupId|skill
    private final Map<String, byte[]> media = new HashMap<>();
    private long events, uploads;

    public static void main(String[] args) throws IOException {
        ChatServer chatServer = new ChatServer();
        System.out.println(chatServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts on a free port and returns it. */
    public int start() throws IOException {
        return start(0);
    }

    public int start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (ChatServer.this) {
                    return http(request);
                }
            }
        });
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING); // no line per request
        server.start(InetAddress.getByName("127.0.0.1"), port);
        base = "http://127.0.0.1:" + server.getPort();
        qa = load("qa.json");
        config = load("config.json");
        groups = load("skills.json").getAsJsonArray("groups");
        Map<String, Agent> byId = new HashMap<>();
        for (Map.Entry<String, JsonElement> skill : load("agents.json").entrySet()) {
            List<Agent> list = new ArrayList<>();
            for (JsonElement a : skill.getValue().getAsJsonArray()) {
                list.add(byId.computeIfAbsent(a.getAsJsonObject().get("id").getAsString(), k -> new Agent(a.getAsJsonObject())));
            }
            agents.put(skill.getKey(), list);
        }
        return server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Reads a data file; paths "/media/..." in it point at this server. */
    private JsonObject load(String name) throws IOException {
        try (InputStream in = ChatServer.class.getResourceAsStream(name)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("\"/media/", "\"" + base + "/media/")).getAsJsonObject();
        }
    }

    // ---- HTTP ----

    private MockResponse http(RecordedRequest request) {
        // Through a proxy the request line holds the absolute url: match on the path alone.
        String target = request.getRequestLine().split(" ")[1];
        if (!target.startsWith("/")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> p = q < 0 ? new HashMap<>() : form(target.substring(q + 1));
        if (path.equals("/ws")) {
            return new MockResponse().withWebSocketUpgrade(new Connection());
        }
        if (path.startsWith("/media/")) {
            byte[] bytes = media.get(path.substring(7));
            return bytes == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(bytes));
        }
        if (path.equals("/http/connectorcommon/media/upload")) {
            String name = ++uploads + ".jpg";
            media.put(name, filePart(request, "userfile"));
            return json(ok("downloadUrl", base + "/media/" + name));
        }
        params(request, p);
        JsonObject reply = ok(null, null);
        switch (path) {
            case "/gateway/connector/prepare.json":
                return json(ok("endpoint", "ws://127.0.0.1:" + server.getPort() + "/ws"));
            case "/app/shopv3/config":
                reply.add("data", object("serviceTime", config.get("serviceTime")));
                return json(reply);
            case "/api/closeLoop/getChatList":
                JsonArray list = new JsonArray();
                for (Row row : rows.values()) {
                    if (row.uid.equals(p.get("uid")) && !row.deleted) list.add(row.data);
                }
                reply.add("data", list);
                return json(reply);
            case "/api/closeLoop/deleteChat":
            case "/api/closeLoop/readMsg":
                Set<String> ids = new HashSet<>(List.of(String.valueOf(p.getOrDefault("id", p.get("ids"))).split(",")));
                for (Row row : rows.values()) {
                    if (!row.uid.equals(p.get("uid")) || !ids.contains(String.valueOf(row.id))) continue;
                    if (path.endsWith("deleteChat")) row.deleted = true;
                    else row.data.addProperty("hasRead", "true");
                }
                return json(reply);
            case "/agent/sessions":
                JsonArray all = new JsonArray();
                for (Session s : sessions.values()) all.add(describe(s));
                reply.add("data", all);
                return json(reply);
            default:
        }
        Session s = sessions.get(p.get("sessionId"));
        if (!path.startsWith("/agent/")) {
            return new MockResponse().setResponseCode(404);
        } else if (path.equals("/agent/send") && (s == null || s.phase != Phase.HUMAN)) {
            return json(object("code", 409, "message", "session is not with an agent")).setResponseCode(409);
        } else if (s == null) {
            return new MockResponse().setResponseCode(404);
        }
        switch (path) {
            case "/agent/send":
                agentSend(s, p.get("content"), p.get("picUrl"));
                return json(reply);
            case "/agent/score":
                push(s, object("msgType", "session_score_config_event"));
                return json(reply);
            case "/agent/quit":
                push(s, object("msgType", p.getOrDefault("event", "partner_quit_event"), "sessionId", s.id));
                close(s);
                return json(reply);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private void agentSend(Session s, String content, String picUrl) {
        JsonObject body, detail;
        if (picUrl != null) {
            JsonObject image = object("picUrl", picUrl, "picName", picUrl.substring(picUrl.lastIndexOf('/') + 1));
            body = object("msgType", "image", "fromUserName", s.agent.nickname, "image", image);
            detail = object("msgType", "image", "picUrl", picUrl);
        } else {
            body = object("msgType", "text", "fromUserName", s.agent.nickname, "content", content);
            detail = object("msgType", "text", "content", content);
        }
        push(s, body);
        log(s, 2, s.agent.nickname, s.agent.icon, detail);
        // The chat-list row of (uid, group, skill); a new agent message shows a deleted row again.
        Row row = rows.computeIfAbsent(s.uid + "|" + s.groupId + "|" + s.skill, k -> new Row(s.uid, rows.size() + 1));
        row.deleted = false;
        JsonObject group = group(s.groupId);
        row.data = object("id", row.id, "type", 1, "hasRead", "false", "groupId", s.groupId, "skillId", s.skill,
                "avatar", s.agent.icon, "groupName", group == null ? null : group.get("name"),
                "desc", picUrl != null ? "[图片]" : content, "time", System.currentTimeMillis());
    }

    private JsonObject describe(Session s) {
        return object("sessionId", s.id, "uid", s.uid, "groupId", s.groupId, "phase", s.phase.name(), "skill", s.skill,
                "agent", s.agent == null ? null : s.agent.nickname, "scores", s.scores, "inbox", s.inbox);
    }

    /** Query string, form body or JSON body, all as strings. */
    private static void params(RecordedRequest request, Map<String, String> p) {
        String body = request.getBody().readUtf8().trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (!body.isEmpty()) {
            p.putAll(form(body));
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> p = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static byte[] filePart(RecordedRequest request, String field) {
        String type = request.getHeader("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String raw = request.getBody().readString(StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + field + "\"")) {
                return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return new byte[0];
    }

    private static JsonObject ok(String key, String value) {
        JsonObject reply = object("code", 0, "message", "ok");
        if (key != null) reply.add("data", object(key, value));
        return reply;
    }

    private static MockResponse json(JsonObject reply) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(reply.toString());
    }

    // ---- WebSocket ----

    private class Connection extends WebSocketListener {
        Session session;

        @Override
        public void onMessage(WebSocket socket, String text) {
            synchronized (ChatServer.this) {
                receive(this, socket, text);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
            detach(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            detach(socket);
        }

        private void detach(WebSocket socket) {
            synchronized (ChatServer.this) {
                if (session != null && session.socket == socket) session.socket = null;
            }
        }
    }

    private void receive(Connection conn, WebSocket socket, String text) {
        String uri = SEND, id = null;
        try {
            JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
            JsonObject header = frame.getAsJsonObject("header"), body = frame.getAsJsonObject("body");
            uri = string(header, "requestURI");
            id = string(header, "requestId");
            if (OPEN.equals(uri)) {
                open(conn, socket, id, body);
            } else if (QUIT.equals(uri)) {
                Session s = conn.session != null ? conn.session : sessions.get(string(body, "sessionId"));
                if (s != null) close(s);
                socket.send(frame(false, QUIT, id, object("msgType", "response_quit_session",
                        "sessionId", s != null ? s.id : string(body, "sessionId"), "createTime", System.currentTimeMillis())));
            } else if (conn.session == null) {
                socket.send(error(uri, id, 41002, "session not opened"));
            } else {
                send(conn.session, socket, id, JsonParser.parseString(body.get("content").getAsString()).getAsJsonObject());
            }
        } catch (RuntimeException e) {
            socket.send(error(uri, id, 40000, "bad request"));
        }
    }

    private void open(Connection conn, WebSocket socket, String id, JsonObject body) {
        String uid = string(body, "fromUserId"), groupId = string(body, "groupId");
        if (uid == null) {
            socket.send(error(OPEN, id, 40001, "fromUserId missing"));
            return;
        }
        Session s = current.get(uid + "|" + groupId);
        if (s == null) {
            s = sessions.get(string(body, "sessionId"));
            if (s != null && s.phase == Phase.CLOSED) s = null;
        }
        if (s == null) {
            s = new Session("S" + (sessions.size() + 1), uid, groupId);
            sessions.put(s.id, s);
        }
        current.put(uid + "|" + groupId, s);
        conn.session = s;
        s.socket = socket; // an older socket of the session gets nothing more
        JsonObject robot = qa.getAsJsonObject("robot");
        JsonObject user = s.phase == Phase.HUMAN ? user(2, s.agent.nickname, s.agent.icon)
                : user(3, robot.get("nickname").getAsString(), robot.get("icon").getAsString());
        user.addProperty("humanService", s.phase == Phase.HUMAN);
        socket.send(frame(false, OPEN, id, object("msgType", "response_open_session", "sessionId", s.id,
                "createTime", System.currentTimeMillis(), "user", user)));
        if (s.phase == Phase.QUEUED) {
            push(s, object("msgType", "queue_pos_update_event", "pos", s.pos));
        }
        if (body.has("mi") && body.get("mi").getAsBoolean()) {
            push(s, object("msgType", "skills_group_config_event", "groups", groups));
        }
    }

    private void send(Session s, WebSocket socket, String id, JsonObject content) {
        String type = string(content, "msgType");
        if ("ping".equals(type)) {
            socket.send(frame(false, SEND, id, object("msgType", "pong")));
            return;
        }
        if (s.replies.containsKey(id)) {
            socket.send(s.replies.get(id));
            return;
        }
        boolean anyPhase = Set.of("request_history_message", "submit_session_score", "submit_robot_evaluation").contains(type);
        boolean active = s.phase != Phase.CLOSED || anyPhase;
        String reply = !active ? error(SEND, id, 41001, "session closed")
                : "request_history_message".equals(type) ? history(s, id, content) : frame(false, SEND, id, object("code", 0));
        s.replies.put(id, reply);
        socket.send(reply);
        if (!active || type == null) return;
        boolean robotPhase = s.phase == Phase.ROBOT || s.phase == Phase.SKILLS_OFFERED;
        switch (type) {
            case "text":
                String text = string(content, "content");
                log(s, 1, s.uid, null, object("msgType", "text", "content", text));
                if (!robotPhase) {
                    s.inbox.add(content);
                } else if (s.phase == Phase.SKILLS_OFFERED && s.offered.contains(text)) {
                    queue(s, text);
                } else {
                    robot(s, text);
                }
                break;
            case "image":
                log(s, 1, s.uid, null, object("msgType", "image", "picUrl", string(content, "picUrl")));
                if (!robotPhase) s.inbox.add(content);
                break;
            case "request_access_human_service":
                if (robotPhase) offerSkills(s, string(content, "childGroupId"));
                break;
            case "request_queue":
                if (robotPhase) queue(s, string(content, "queueId"));
                break;
            case "submit_session_score":
            case "submit_robot_evaluation":
                s.scores.add(content);
                break;
            default:
        }
    }

    /** Newest page when start is absent, "" or "-1", else the page ending at messageId start; [] past the oldest. */
    private String history(Session s, String id, JsonObject content) {
        String uid = content.has("customerId") ? string(content, "customerId") : s.uid;
        String store = content.has("storeId") ? string(content, "storeId") : s.groupId;
        List<JsonObject> log = logs.getOrDefault(uid + "|" + store, List.of());
        String start = string(content, "start");
        int end = start == null || start.isEmpty() || start.equals("-1") ? log.size() : Math.min(Integer.parseInt(start), log.size());
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, end - config.get("pageSize").getAsInt()); i < end; i++) page.add(log.get(i));
        return frame(false, SEND, id, object("msgType", "request_history_message", "recordList", page));
    }

    private void robot(Session s, String text) {
        JsonObject body = null;
        for (JsonElement e : qa.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            for (JsonElement keyword : entry.getAsJsonArray("keywords")) {
                if (body == null && text != null && text.contains(keyword.getAsString())) {
                    body = entry.getAsJsonObject("answer").deepCopy();
                    body.addProperty("msgType", body.remove("type").getAsString());
                    body.addProperty("questionId", entry.get("id").getAsString());
                }
            }
        }
        if (body == null) {
            body = object("msgType", "robot_no_answer", "content", qa.get("noAnswer"));
        }
        body.addProperty("fromUserName", "System");
        push(s, body);
        JsonObject robot = qa.getAsJsonObject("robot");
        log(s, 3, robot.get("nickname").getAsString(), robot.get("icon").getAsString(),
                object("msgType", "text", "content", body.get("content")));
    }

    private void offerSkills(Session s, String childGroupId) {
        JsonObject group = group(childGroupId);
        if (group == null) group = group(s.groupId);
        for (int i = 0; group == null; i++) {
            if (!groups.get(i).getAsJsonObject().get("top").getAsBoolean()) group = groups.get(i).getAsJsonObject();
        }
        s.offered.clear();
        for (JsonElement c : group.getAsJsonArray("contents")) s.offered.add(c.getAsJsonObject().get("code").getAsString());
        s.phase = Phase.SKILLS_OFFERED;
        JsonArray offered = new JsonArray();
        offered.add(group);
        push(s, object("msgType", "human_skills_group_config_event", "groups", offered));
    }

    private void queue(Session s, String skill) {
        s.skill = skill;
        s.phase = Phase.QUEUED;
        s.pos = 0;
        push(s, object("msgType", "queue_start_event", "content", qa.get("queueHint")));
        waiting.add(s);
        serveQueue();
    }

    /** Joins waiting sessions to free agents in FIFO order, then tells the rest their changed positions. */
    private void serveQueue() {
        for (Session s : new ArrayList<>(waiting)) {
            List<Agent> candidates = new ArrayList<>();
            if (agents.containsKey(s.skill)) candidates.addAll(agents.get(s.skill));
            else agents.values().forEach(candidates::addAll);
            for (Agent agent : candidates) {
                if (s.agent == null && agent.sessions.size() < agent.capacity) {
                    waiting.remove(s);
                    agent.sessions.add(s);
                    s.agent = agent;
                    s.phase = Phase.HUMAN;
                    JsonObject user = object("nickname", agent.nickname, "icon", agent.icon, "role", "客服", "roleCode", 2);
                    push(s, object("msgType", "join_session_event", "humanService", true, "user", user));
                }
            }
        }
        Map<String, Integer> counts = new HashMap<>();
        for (Session s : waiting) {
            int pos = counts.merge(s.skill, 1, Integer::sum);
            if (pos != s.pos) {
                s.pos = pos;
                push(s, object("msgType", "queue_pos_update_event", "pos", pos));
            }
        }
    }

    private void close(Session s) {
        if (s.phase == Phase.CLOSED) return;
        s.phase = Phase.CLOSED;
        waiting.remove(s);
        current.values().removeIf(s::equals);
        if (s.agent != null) s.agent.sessions.remove(s);
        serveQueue();
    }

    /** Appends a record to the (uid, store) log. */
    private void log(Session s, int role, String nickname, String icon, JsonObject detail) {
        List<JsonObject> log = logs.computeIfAbsent(s.uid + "|" + s.groupId, k -> new ArrayList<>());
        detail.addProperty("createTime", System.currentTimeMillis());
        log.add(object("messageId", log.size() + 1, "user", user(role, nickname, icon), "detail", detail));
    }

    /** Sends an event to the session's current socket, if it has one. */
    private void push(Session s, JsonObject body) {
        body.addProperty("createTime", System.currentTimeMillis());
        if (s.socket != null) {
            s.socket.send(frame(true, "/stateful/push", "evt-" + server.getPort() + "-" + (++events), body));
        }
    }

    private JsonObject group(String id) {
        for (JsonElement g : groups) {
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject user(int role, String nickname, String icon) {
        return object("role", role, "nickname", nickname, "icon", icon);
    }

    private static String frame(boolean event, String uri, String id, JsonObject body) {
        JsonObject header = object("action", event ? "WEBSOCKET_EVENT" : "WEBSOCKET_RESPONSE", "requestURI", uri, "messageId", id);
        return object("header", header, "body", body).toString();
    }

    private static String error(String uri, String id, int code, String message) {
        return frame(false, uri, id, object("errcode", code, "errmsg", message));
    }

    /** An object from key, value pairs. */
    private static JsonObject object(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) o.add((String) pairs[i], (JsonElement) value);
            else if (value instanceof Number) o.addProperty((String) pairs[i], (Number) value);
            else if (value instanceof Boolean) o.addProperty((String) pairs[i], (Boolean) value);
            else o.addProperty((String) pairs[i], (String) value);
        }
        return o;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
