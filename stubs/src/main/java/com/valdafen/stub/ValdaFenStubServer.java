/*
 * Stand-in for the ValdaFen bot-defence service, which can't be had here: a small server on this
 * machine (the JDK's HttpServer) playing both hosts the SDK talks to. POST /mobiledata is the
 * collector: it keeps each JSON payload by its "et" and answers with the visitor fields
 * __uzmaj..__uzmdj, as JSON and as cookies. Every other path is the client's app host: it answers
 * with the verdict headers (uzmcrn, trkevent, posturl) and the cookies __uzma..__uzmd. The verdict
 * is worked out from the request: without the SDK's headers (zpst, zpset61) it is block (3); a
 * visitor (its __uzma cookie) sending more than a set number of requests within a set time gets a
 * captcha (2), which stands until a solved-captcha beacon (et 60, call type 5) has come in and the
 * request is re-sent with zpsrt: true; a visitor whose failed captchas (et 60, call type 8) pass a
 * set number is blocked; else pass (0).
 */
package com.valdafen.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ValdaFenStubServer {

    /**
     * The port of the README's collector URL, http://127.0.0.1:8080/.
     */
    public static final int DEFAULT_PORT = 8080;

    private final HttpServer server;
    private final int maxRequests;
    private final long windowMillis;
    private final int maxFailures;
    private final Map<Integer, List<JsonObject>> received = new HashMap<>();
    private final Map<String, Visitor> visitors = new HashMap<>();

    /**
     * What the app host knows of one visitor.
     */
    private static class Visitor {
        final Deque<Long> requestTimes = new ArrayDeque<>();
        boolean captcha;
        boolean solved;
        int failures;
    }

    /**
     * Listens on 127.0.0.1; port 0 takes a free one. A visitor may send maxRequests requests within
     * windowSeconds and fail maxFailures captchas.
     */
    public ValdaFenStubServer(int port, int maxRequests, int windowSeconds, int maxFailures) throws IOException {
        this.maxRequests = maxRequests;
        this.windowMillis = windowSeconds * 1000L;
        this.maxFailures = maxFailures;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mobiledata", this::collect);
        server.createContext("/", this::answer);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Base URL of both hosts, for the SDK's service URL and the app's requests.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Runs the service; optional arguments: port (8080), requests allowed (20) within seconds (60),
     * captcha failures allowed (3).
     */
    public static void main(String[] args) throws IOException {
        int[] settings = {DEFAULT_PORT, 20, 60, 3};
        for (int i = 0; i < args.length && i < settings.length; i++) {
            settings[i] = Integer.parseInt(args[i]);
        }
        ValdaFenStubServer server = new ValdaFenStubServer(settings[0], settings[1], settings[2], settings[3]);
        System.out.println("Bot-defence service replacement on " + server.url());
    }

    /**
     * Payloads the collector has received with this "et", oldest first.
     */
    public synchronized List<JsonObject> received(int et) {
        return new ArrayList<>(received.getOrDefault(et, new ArrayList<>()));
    }

    private void collect(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "");
            return;
        }
        JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        int et = body.get("et").getAsInt();
        synchronized (this) {
            received.computeIfAbsent(et, k -> new ArrayList<>()).add(body);
            String id = string(body.get("__uzma"));
            if (et == 60 && !isEmpty(id)) {
                Visitor visitor = visitors.computeIfAbsent(id, k -> new Visitor());
                int callType = body.get("_zpsbd8").getAsInt();
                visitor.solved |= callType == 5;
                visitor.failures += callType == 8 ? 1 : 0;
            }
        }
        // Visitor id and first-seen time are kept once issued; then the post count and last time.
        JsonObject reply = new JsonObject();
        reply.addProperty("jsrecvd", "true");
        String[] names = {"__uzmaj", "__uzmbj", "__uzmcj", "__uzmdj"};
        String[] values = visitor(string(body.get("__uzmaj")), string(body.get("__uzmbj")), string(body.get("__uzmcj")));
        for (int i = 0; i < names.length; i++) {
            reply.addProperty(names[i], values[i]);
            setCookie(exchange.getResponseHeaders(), names[i], values[i]);
        }
        send(exchange, 200, reply.toString());
    }

    private void answer(HttpExchange exchange) throws IOException {
        Headers request = exchange.getRequestHeaders();
        Map<String, String> cookies = new HashMap<>();
        for (String header : request.getOrDefault("Cookie", new ArrayList<>())) {
            for (String pair : header.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                cookies.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
        }
        String[] names = {"__uzma", "__uzmb", "__uzmc", "__uzmd"};
        String[] values = visitor(cookies.get("__uzma"), cookies.get("__uzmb"), cookies.get("__uzmc"));
        int given = request.getFirst("zpst") == null || request.getFirst("zpset61") == null ? 3
                : verdict(values[0], "true".equals(request.getFirst("zpsrt")));
        Headers response = exchange.getResponseHeaders();
        response.add("uzmcrn", String.valueOf(given));
        response.add("trkevent", "true");
        response.add("posturl", url());
        for (int i = 0; i < names.length; i++) {
            setCookie(response, names[i], values[i]);
        }
        if (given == 0) {
            send(exchange, 200, exchange.getRequestMethod() + " " + exchange.getRequestURI());
        } else {
            send(exchange, 403, given == 2 ? "captcha" : "blocked");
        }
    }

    /**
     * Block past the failures allowed; a captcha, once given, until it is solved and the request
     * re-sent; else a captcha when this request is one more than the window allows.
     */
    private synchronized int verdict(String id, boolean resent) {
        Visitor visitor = visitors.computeIfAbsent(id, k -> new Visitor());
        if (visitor.failures > maxFailures) {
            return 3;
        }
        if (visitor.captcha) {
            if (!visitor.solved || !resent) {
                return 2;
            }
            visitor.captcha = false;
            visitor.requestTimes.clear();
            return 0;
        }
        long now = System.currentTimeMillis();
        visitor.requestTimes.addLast(now);
        while (visitor.requestTimes.peekFirst() < now - windowMillis) {
            visitor.requestTimes.removeFirst();
        }
        visitor.captcha = visitor.requestTimes.size() > maxRequests;
        visitor.solved = false;
        return visitor.captcha ? 2 : 0;
    }

    /**
     * Id, first seen (s), count and last seen (s): the id and first time are issued when absent.
     */
    private static String[] visitor(String id, String firstSeen, String count) {
        String now = String.valueOf(System.currentTimeMillis() / 1000L);
        return new String[]{
                isEmpty(id) ? UUID.randomUUID().toString() : id,
                isEmpty(firstSeen) ? now : firstSeen,
                String.valueOf(isEmpty(count) ? 1 : Integer.parseInt(count) + 1),
                now};
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static void setCookie(Headers headers, String name, String value) {
        headers.add("Set-Cookie", name + "=" + value + "; Path=/; Max-Age=31536000");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
