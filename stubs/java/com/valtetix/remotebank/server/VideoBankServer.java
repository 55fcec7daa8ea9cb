/*
 * Requests run on pooled threads, and the shared maps are guarded by the server's monitor.
 * setState, new sessions and customer messages call notifyAll, which wakes the await methods
 * waiting on that monitor. A session moves from waiting to talking, rejected, requeued (when its
 * user asks again), finished or hung up, and sessions keep their queue order. handle sends JSON
 * answers with HTTP 200, putting a Refusal's code, or 400 for bad input, in the code field; only
 * /files/ lookups use 404.
 */
package com.valtetix.remotebank.server;

import com.alipay.mobile.artvc.engine.AlipayRtcEngine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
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

/**
 * Stand-in for the video-banking back end, which can't be had: an HTTP server on 127.0.0.1 that
 * answers the SDK's paths (serverUrl + "/app/sig", "/app/get/teller", ...) with JSON
 * {"code", "message", "data"} (code 0 is success) and keeps its own state. Sign-in gives each
 * account an XMPP user on the ejabberd of .ci/xmpp-start (through its admin API) with a fresh
 * password (the "sig") and an app token; a teller request queues a session; the teller console
 * (TellerConsole, a bot on the same XMPP server) answers it with a 1007 message that names the
 * session's chat room and RTC channel (the teller joins that channel in the RTC engine stand-in as
 * it answers and leaves it when the call ends), hangs up with 1008 and sends any other command. Uploaded
 * files are kept and served back under /files/. Tests and the start runner drive the teller with
 * answer, reject, hangUp and send, and may make sign-in fail with failSignIn.
 */
public class VideoBankServer {
    static final int NOT_SIGNED_IN = 401;
    static final int BAD_REQUEST = 400;
    static final int NO_SESSION = 404;

    private final HttpServer http;
    private final String xmppDomain;
    private final String adminUrl;
    private final TellerConsole teller;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> logs = new ArrayList<>();
    private int signInFailure;
    private String signInFailureMessage;
    private long autoAnswerMillis = -1;
    private int sequence;

    static class User {
        String account;
        String userId;
        String bankPassword;
    }

    static class Session {
        String id;
        String userId;
        String roomJid;
        String channelId;
        String state = "waiting";
        int praise;
        String sign;
        JSONObject evaluation;
        final List<String> texts = new ArrayList<>();
        final List<String> received = new ArrayList<>();
    }

    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private VideoBankServer(String xmppHost, int xmppPort, int adminPort) throws Exception {
        xmppDomain = xmppHost;
        adminUrl = "http://" + xmppHost + ":" + adminPort + "/api/";
        String password = UUID.randomUUID().toString();
        setXmppPassword("teller01", password);
        teller = new TellerConsole(xmppHost, xmppPort, "teller01", password, this::onCustomerMessage);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the back end against the XMPP server at host (also its domain), c2s port and admin API port. */
    public static VideoBankServer start(String xmppHost, int xmppPort, int adminPort) throws Exception {
        return new VideoBankServer(xmppHost, xmppPort, adminPort);
    }

    /** The SDK's serverUrl. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        timer.shutdownNow();
        teller.disconnect();
    }

    /** Makes every sign-in answer this code and message; 0 signs in again. */
    public synchronized void failSignIn(int code, String message) {
        signInFailure = code;
        signInFailureMessage = message;
    }

    /** Has the teller answer each waiting call by itself this long after it is free; -1 leaves it to answer(). */
    public synchronized void setAutoAnswer(long millis) {
        autoAnswerMillis = millis;
        scheduleNext();
    }

    /** Waits for a call in the queue and gives the session id of the one queued last. */
    public synchronized String awaitWaiting(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            String last = null;
            for (Session session : sessions.values()) {
                if ("waiting".equals(session.state)) {
                    last = session.id;
                }
            }
            if (last != null) {
                return last;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    /** The teller picks the call up: opens its chat room and sends 1007 with state 0. */
    public void answer(String sessionId) throws Exception {
        Session session = session(sessionId, "waiting");
        teller.openRoom(session.roomJid);
        JSONObject answer = command(session, "1007").put("state", "0").put("tellerAccount", teller.tellerId)
                .put("roomId", session.roomJid).put("channelId", session.channelId)
                .put("mtoken", UUID.randomUUID().toString().replace("-", ""));
        setState(session, "talking");
        // the teller's console joins the call's RTC channel as it answers
        AlipayRtcEngine.remoteJoin(session.channelId, teller.tellerId);
        teller.send(userJid(session), null, answer.toString());
    }

    /** The teller turns the call down: 1007 with state 1. */
    public void reject(String sessionId) throws Exception {
        Session session = session(sessionId, "waiting");
        setState(session, "rejected");
        teller.send(userJid(session), null, command(session, "1007").put("state", "1").toString());
    }

    /** The teller hangs up: 1008 for the session, and leaves its room. */
    public void hangUp(String sessionId) throws Exception {
        Session session = session(sessionId, "talking");
        teller.send(userJid(session), null, command(session, "1008").toString());
        end(session, "hung up");
    }

    /** Sends a command of any type (2000 sign, 2003 PPT, 1011 pause, 1012 audio, 3012...) with these fields. */
    public void send(String sessionId, String typeId, JSONObject fields) throws Exception {
        Session session = session(sessionId, null);
        JSONObject message = command(session, typeId);
        for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            message.put(key, fields.get(key));
        }
        teller.send(userJid(session), session.roomJid, message.toString());
    }

    /** Waits for a message of this typeId from the customer of the session (null typeId: any) and gives its body. */
    public synchronized String awaitMessage(String sessionId, String typeId, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        int seen = 0;
        while (true) {
            Session session = sessions.get(sessionId);
            if (session != null) {
                for (; seen < session.received.size(); seen++) {
                    String body = session.received.get(seen);
                    if (typeId == null || typeId.equals(typeOf(body))) {
                        return body;
                    }
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    /** What the back end holds of a session: userId, state, roomId, channelId, praise, sign, evaluation, texts, received. */
    public synchronized JSONObject session(String sessionId) throws JSONException {
        Session session = sessions.get(sessionId);
        if (session == null) {
            return null;
        }
        return new JSONObject().put("userId", session.userId).put("state", session.state)
                .put("roomId", session.roomJid).put("channelId", session.channelId).put("praise", session.praise)
                .put("sign", session.sign).put("evaluation", session.evaluation)
                .put("texts", new JSONArray(session.texts)).put("received", new JSONArray(session.received));
    }

    /** Waits until the session is in this state (e.g. "finished" after the SDK's /app/finish). */
    public synchronized boolean awaitState(String sessionId, String state, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            Session session = sessions.get(sessionId);
            if (session != null && state.equals(session.state)) {
                return true;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
    }

    /** The names of the log files the SDK uploaded. */
    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    private static String typeOf(String body) {
        try {
            return new JSONObject(body).optString("typeId", null);
        } catch (JSONException e) {
            return null;
        }
    }

    private synchronized Session session(String sessionId, String state) throws Refusal {
        Session session = sessions.get(sessionId);
        if (session == null || (state != null && !state.equals(session.state))) {
            throw new Refusal(NO_SESSION, "no " + (state == null ? "" : state + " ") + "session " + sessionId);
        }
        return session;
    }

    private JSONObject command(Session session, String typeId) throws JSONException {
        return new JSONObject().put("typeId", typeId).put("sessionId", session.id).put("tellerId", teller.tellerId)
                .put("userId", teller.tellerId);
    }

    private String userJid(Session session) {
        return session.userId + "@" + xmppDomain;
    }

    private synchronized void setState(Session session, String state) {
        session.state = state;
        notifyAll();
    }

    private synchronized void end(Session session, String state) {
        boolean inCall = "talking".equals(session.state);
        setState(session, state);
        if (inCall) {
            teller.leaveRoom(session.roomJid);
            AlipayRtcEngine.remoteLeave(session.channelId, teller.tellerId, 0);
        }
        scheduleNext();
    }

    private synchronized void onCustomerMessage(String from, String body) {
        String bare = from.contains("/") ? from.substring(0, from.indexOf('/')) : from;
        for (Session session : sessions.values()) {
            if (bare.equals(session.roomJid) || (bare.equals(userJid(session)) && "talking".equals(session.state))) {
                session.received.add(body);
                notifyAll();
                return;
            }
        }
    }

    /** With auto-answer on and the teller free, answers the first waiting call after the delay. */
    private synchronized void scheduleNext() {
        if (autoAnswerMillis < 0) {
            return;
        }
        for (Session session : sessions.values()) {
            if ("talking".equals(session.state)) {
                return;
            }
        }
        for (Session session : sessions.values()) {
            if ("waiting".equals(session.state)) {
                String id = session.id;
                timer.schedule(() -> {
                    try {
                        answer(id);
                    } catch (Exception e) {
                        // the call left the queue meanwhile
                    }
                }, autoAnswerMillis, TimeUnit.MILLISECONDS);
                return;
            }
        }
    }

    private void setXmppPassword(String user, String password) throws IOException, JSONException {
        JSONObject register = new JSONObject().put("user", user).put("host", xmppDomain).put("password", password);
        if (admin("register", register) != 200) {
            JSONObject change = new JSONObject().put("user", user).put("host", xmppDomain).put("newpass", password);
            if (admin("change_password", change) != 200) {
                throw new IOException("XMPP server refused the account " + user);
            }
        }
    }

    private int admin(String command, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(adminUrl + command).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith("/files/")) {
            byte[] file;
            synchronized (this) {
                file = files.get(path);
            }
            reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            try {
                answer.put("data", respond(exchange, path, body));
                answer.put("code", 0);
                answer.put("message", "success");
            } catch (Refusal refusal) {
                answer.put("code", refusal.code);
                answer.put("message", refusal.getMessage());
            } catch (JSONException | RuntimeException e) {
                answer.put("code", BAD_REQUEST);
                answer.put("message", "bad request: " + e.getMessage());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private User signedIn(HttpExchange exchange) throws Refusal {
        String token = exchange.getRequestHeaders().getFirst("app_token");
        synchronized (this) {
            String userId = token == null ? null : tokens.get(token);
            if (userId == null) {
                throw new Refusal(NOT_SIGNED_IN, "not signed in");
            }
            return users.get(userId);
        }
    }

    private Object respond(HttpExchange exchange, String path, byte[] body) throws Refusal, JSONException, IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            return upload(exchange, path, parts(type, body));
        }
        String text = new String(body, StandardCharsets.UTF_8);
        JSONObject in = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
        switch (path) {
            case "/app/sig":
                return signIn(in);
            case "/lang/select/3":
                return languages();
            case "/app/reply":
                return quickReplies();
            case "/app/getSkillAll":
                return skills();
            case "/app/confirm/receiving":
                return null;
            default:
                return serve(signedIn(exchange), path, in);
        }
    }

    private JSONObject signIn(JSONObject in) throws Refusal, JSONException, IOException {
        synchronized (this) {
            if (signInFailure != 0) {
                throw new Refusal(signInFailure, signInFailureMessage);
            }
        }
        String account = in.optString("account");
        if (account.isEmpty()) {
            throw new Refusal(BAD_REQUEST, "account missing");
        }
        String userId = account.toLowerCase().replaceAll("[^a-z0-9._-]", "");
        if (userId.isEmpty() || userId.equals(teller.tellerId)) {
            userId = "u" + Integer.toHexString(account.hashCode());
        }
        String sig = UUID.randomUUID().toString().replace("-", "");
        setXmppPassword(userId, sig);
        String token = UUID.randomUUID().toString();
        synchronized (this) {
            User user = users.get(userId);
            if (user == null) {
                user = new User();
                user.account = account;
                user.userId = userId;
                users.put(userId, user);
            }
            tokens.put(token, userId);
        }
        return new JSONObject().put("userId", userId).put("sig", sig).put("app_token", token)
                .put("alimpassSig", UUID.randomUUID().toString().replace("-", ""));
    }

    private synchronized Object serve(User user, String path, JSONObject in) throws Refusal, JSONException {
        switch (path) {
            case "/app/get/teller": {
                for (Session old : sessions.values()) {
                    if (old.userId.equals(user.userId) && "waiting".equals(old.state)) {
                        old.state = "requeued";
                    }
                }
                Session session = new Session();
                session.id = "S" + (++sequence) + Long.toString(System.nanoTime() % 1000000, 36);
                session.userId = user.userId;
                session.roomJid = teller.roomJid(session.id);
                session.channelId = "rtc-" + session.id.toLowerCase();
                int ahead = waiting();
                sessions.put(session.id, session);
                notifyAll();
                scheduleNext();
                return new JSONObject().put("sessionId", session.id).put("tellerId", teller.tellerId)
                        .put("name", "Teller " + teller.tellerId).put("roomId", session.roomJid).put("size", ahead);
            }
            case "/app/getlineupnum":
                return waiting();
            case "/app/finish": {
                Session session = sessions.get(in.optString("sessionId"));
                if (session != null && user.userId.equals(session.userId)) {
                    end(session, "finished");
                } else {
                    for (Session waiting : sessions.values()) {
                        if (waiting.userId.equals(user.userId) && "waiting".equals(waiting.state)) {
                            end(waiting, "finished");
                        }
                    }
                }
                return null;
            }
            case "/app/send/msg":
                own(user, in).texts.add(in.optString("text"));
                return null;
            case "/app/praise":
                return new JSONObject().put("num", ++own(user, in).praise);
            case "/app/get/praise/num":
                return new JSONObject().put("num", own(user, in).praise);
            case "/eval/addSessionEval":
                own(user, in).evaluation = new JSONObject().put("eval", in.opt("eval")).put("evalmsg", in.opt("evalmsg"));
                return null;
            case "/bank/save/sign":
            case "/xw/car/save/sign": {
                String url = in.optString(path.startsWith("/bank") ? "autograph" : "signUrl");
                if (!files.containsKey(url.replaceFirst("^https?://[^/]*", ""))) {
                    throw new Refusal(BAD_REQUEST, "no such upload");
                }
                own(user, in).sign = url;
                return url;
            }
            case "/app/bank/updatePassword":
                if (in.optString("password").isEmpty()) {
                    throw new Refusal(BAD_REQUEST, "password missing");
                }
                user.bankPassword = in.getString("password");
                return new JSONObject().put("userId", user.userId);
            default:
                throw new Refusal(NO_SESSION, "unknown path " + path);
        }
    }

    private Session own(User user, JSONObject in) throws Refusal {
        Session session = sessions.get(in.optString("sessionId"));
        if (session == null || !session.userId.equals(user.userId)) {
            throw new Refusal(NO_SESSION, "no session " + in.optString("sessionId"));
        }
        return session;
    }

    private int waiting() {
        int count = 0;
        for (Session session : sessions.values()) {
            if ("waiting".equals(session.state)) {
                count++;
            }
        }
        return count;
    }

    private synchronized Object upload(HttpExchange exchange, String path, List<Part> parts) throws Refusal {
        if (path.equals("/file/app/log/upload")) {
            for (Part part : parts) {
                if (part.fileName != null) {
                    files.put("/files/logs/" + part.fileName, part.content);
                    logs.add(part.fileName);
                }
            }
            return null;
        }
        if (!path.equals("/file/uploadFile") && !path.equals("/file/signImage/upload")) {
            throw new Refusal(NO_SESSION, "unknown path " + path);
        }
        signedIn(exchange);
        JSONArray urls = new JSONArray();
        for (Part part : parts) {
            if (part.fileName != null) {
                String key = "/files/" + UUID.randomUUID().toString().replace("-", "") + "/" + part.fileName;
                files.put(key, part.content);
                urls.put(url() + key);
            }
        }
        if (urls.length() == 0) {
            throw new Refusal(BAD_REQUEST, "no file");
        }
        return urls;
    }

    static class Part {
        String name;
        String fileName;
        byte[] content;
    }

    /** Splits a multipart/form-data body into its parts. */
    static List<Part> parts(String contentType, byte[] body) throws Refusal {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Refusal(BAD_REQUEST, "no boundary");
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            Part part = new Part();
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            part.name = headerParameter(headers, "name");
            part.fileName = headerParameter(headers, "filename");
            part.content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static String headerParameter(String headers, String name) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The bank's own texts for the call screens (GlobalizationBean: cn, en, fn), over the SDK's defaults. */
    static JSONObject languages() throws JSONException {
        return new JSONObject()
                .put("cn", new JSONObject().put("keyHangUp", "\u6302\u65ad").put("keyMute", "\u9759\u97f3")
                        .put("keySend", "\u53d1\u9001").put("keyWelcomeToVideoBanking", "\u6b22\u8fce\u4f7f\u7528\u89c6\u9891\u94f6\u884c"))
                .put("en", new JSONObject().put("keyHangUp", "Hang up").put("keyMute", "Mute")
                        .put("keySend", "Send").put("keyWelcomeToVideoBanking", "Welcome to video banking"))
                .put("fn", new JSONObject().put("keyHangUp", "\u639b\u65b7").put("keyMute", "\u975c\u97f3")
                        .put("keySend", "\u767c\u9001").put("keyWelcomeToVideoBanking", "\u6b61\u8fce\u4f7f\u7528\u8996\u983b\u9280\u884c"));
    }

    /** The quick replies the chat offers (FastReplayBean: key, cn, en, fn). */
    static JSONArray quickReplies() throws JSONException {
        return new JSONArray()
                .put(new JSONObject().put("key", "1").put("cn", "\u597d\u7684").put("en", "OK").put("fn", "\u597d\u7684"))
                .put(new JSONObject().put("key", "2").put("cn", "\u8bf7\u7a0d\u7b49").put("en", "One moment, please").put("fn", "\u8acb\u7a0d\u7b49"));
    }

    /** The skill groups a call can be put to (SkillInfo). */
    static JSONArray skills() throws JSONException {
        return new JSONArray()
                .put(new JSONObject().put("id", "1").put("skillCode", "000").put("nameZh", "\u7efc\u5408\u4e1a\u52a1").put("orgName", "Video banking").put("createdTime", "2024-01-01 00:00:00"))
                .put(new JSONObject().put("id", "2").put("skillCode", "001").put("nameZh", "\u8d37\u6b3e").put("orgName", "Video banking").put("createdTime", "2024-01-01 00:00:00"));
    }
}
