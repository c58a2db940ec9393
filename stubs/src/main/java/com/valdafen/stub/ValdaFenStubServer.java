/*
 * Stand-in for the ValdaFen bot-defence service, which can't be had here: a small server on this
 * machine (the JDK's HttpServer) playing both hosts the SDK talks to. POST /mobiledata is the
 * collector: it keeps each JSON payload by its "et" and answers with the visitor fields
 * __uzmaj..__uzmdj, as JSON and as cookies. Every other path is the client's app host: it answers
 * with the verdict headers (uzmcrn, trkevent, posturl) and the cookies __uzma..__uzmd, and a
 * captcha verdict stands until a solved-captcha beacon (et 60, call type 5) has come in and the
 * request is re-sent with zpsrt: true.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ValdaFenStubServer {

    private final HttpServer server;
    private final Map<Integer, List<JsonObject>> received = new HashMap<>();
    private int verdict;
    private boolean captchaSolved;

    /**
     * Listens on 127.0.0.1; port 0 takes a free one.
     */
    public ValdaFenStubServer(int port) throws IOException {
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
     * The verdict the app host gives from now on: 0 pass, 2 captcha, 3 block.
     */
    public synchronized void setVerdict(int verdict) {
        this.verdict = verdict;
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
            if (et == 60 && body.get("_zpsbd8").getAsInt() == 5) {
                captchaSolved = true;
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
        int given;
        synchronized (this) {
            given = captchaSolved && "true".equals(request.getFirst("zpsrt")) ? 0 : verdict;
            if (given == 2) {
                captchaSolved = false;
            }
        }
        Headers response = exchange.getResponseHeaders();
        response.add("uzmcrn", String.valueOf(given));
        response.add("trkevent", "true");
        response.add("posturl", url());
        String[] names = {"__uzma", "__uzmb", "__uzmc", "__uzmd"};
        String[] values = visitor(cookies.get("__uzma"), cookies.get("__uzmb"), cookies.get("__uzmc"));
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
