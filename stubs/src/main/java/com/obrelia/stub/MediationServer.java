/*
 * Replacement for the app's server (the mobile mediation service, its location endpoint and the
 * content pages), for this machine: the real one can't be had. An HTTP server on 127.0.0.1 that
 * reads its own data file (mediation-data.json) and answers each request type from it: POST
 * /mediation (form pairs request_type, request_data), POST /location (request_data only; its one
 * top-level key is the request type) and GET /content/<name>. Feature handlers register their
 * request types in Features.
 */
package com.obrelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrelia.moneynetwork.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediationServer {

	/** The port the app's endpoint strings name. */
	public static final int DEFAULT_PORT = 8765;

	/** Token kind of the sign-in session. */
	public static final String SESSION = "session:";

	/**
	 * Answers one request type: the request's JSON (request_data) in, the reply's JSON out.
	 */
	public interface Handler {
		JsonObject handle(JsonObject request);
	}

	/**
	 * Thrown by a handler to refuse a request: the reply is {result: N, errorCode: code}.
	 */
	public static class Refusal extends RuntimeException {
		private final String code;

		public Refusal(String code) {
			super(code);
			this.code = code;
		}
	}

	private final int port;
	private final JsonObject data;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private HttpServer server;
	private ExecutorService executor;

	/**
	 * A server with a fresh copy of the data file; start() opens it.
	 */
	public MediationServer(int port) {
		this.port = port;
		data = read("mediation-data.json");
		handle(Constants.ErrorRequest.KEY_ERROR_REQUEST_TYPE, this::errorMessages);
		Features.registerAll(this);
	}

	/**
	 * Starts the server on 127.0.0.1 (the README's start command).
	 */
	public static void main(String[] args) throws Exception {
		MediationServer server = new MediationServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		server.start();
		System.out.println("Mediation service replacement on http://127.0.0.1:" + server.port + "/mediation");
	}

	/**
	 * Opens the port. While another run holds it, waits for it up to a minute.
	 */
	public void start() throws IOException, InterruptedException {
		for (int attempt = 0; server == null; attempt++) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			} catch (BindException e) {
				if (attempt == 600) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		server.createContext("/mediation", exchange -> answer(exchange, false));
		server.createContext("/location", exchange -> answer(exchange, true));
		server.createContext("/content/", this::content);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Registers the handler of a request type (Features does this for each feature). */
	public void handle(String requestType, Handler handler) {
		handlers.put(requestType, handler);
	}

	/**
	 * Merges a feature's own data file (beside mediation-data.json) into data(): objects merge key
	 * by key (e.g. fields added to a user), arrays are appended to (e.g. errorMessages), other
	 * values replace.
	 */
	public void load(String file) {
		merge(data, read(file));
	}

	private static void merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
			JsonElement old = into.get(entry.getKey());
			if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
				merge(old.getAsJsonObject(), entry.getValue().getAsJsonObject());
			} else if (old != null && old.isJsonArray() && entry.getValue().isJsonArray()) {
				old.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
			} else {
				into.add(entry.getKey(), entry.getValue());
			}
		}
	}

	private static JsonObject read(String file) {
		return JsonParser.parseReader(new InputStreamReader(MediationServer.class.getResourceAsStream(file),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** The data files' content; handlers read and change it (it lives as long as this server). */
	public JsonObject data() {
		return data;
	}

	/** This server's address for a path such as /content/faq. */
	public String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	/** The user of that name in the data file, or null. */
	public JsonObject user(String username) {
		JsonElement user = data.getAsJsonObject("users").get(username);
		return user == null ? null : user.getAsJsonObject();
	}

	/** The name of the user holding that account token, or null. */
	public String accountHolder(String accountToken) {
		String holder = null;
		for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("users").entrySet()) {
			if (field(user.getValue().getAsJsonObject(), Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN).equals(accountToken)) {
				holder = user.getKey();
			}
		}
		return holder;
	}

	/** {result: Y}. */
	public static JsonObject ok() {
		JsonObject reply = new JsonObject();
		reply.addProperty(Constants.SignOutReply.KEY_RESULT, Constants.Common.AOK);
		return reply;
	}

	/** {result: N, errorCode: code}. */
	public static JsonObject error(String code) {
		JsonObject reply = new JsonObject();
		reply.addProperty(Constants.SignOutReply.KEY_RESULT, Constants.Common.NOK);
		reply.addProperty(Constants.SignOutReply.KEY_ERROR_CODE, code);
		return reply;
	}

	/** The string field of a request, or "" when absent. */
	public static String field(JsonObject request, String key) {
		JsonElement value = request.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** A switch value: Y or N. */
	public static boolean isFlag(String value) {
		return Constants.Common.AOK.equals(value) || Constants.Common.NOK.equals(value);
	}

	/** E.g. $1,250.40 or -$64.18. */
	public static String money(BigDecimal amount) {
		return (amount.signum() < 0 ? "-" : "") + "$" + String.format(Locale.US, "%,.2f", amount.abs());
	}

	private static class Session {
		final String username;
		long expiry;

		Session(String username) {
			this.username = username;
		}
	}

	/**
	 * A new token for the user, good for the data file's sessionMinutes from its last use. kind
	 * keeps tokens of different uses apart (e.g. the session token and the secondary
	 * authentication token).
	 */
	public synchronized String openSession(String kind, String username) {
		String token = UUID.randomUUID().toString();
		Session session = new Session(username);
		session.expiry = System.currentTimeMillis() + sessionMillis();
		sessions.put(kind + token, session);
		return token;
	}

	/**
	 * The name of the user whose live token of that kind the request carries under key; the use
	 * extends it. An unknown or expired token is refused with the session-timeout code.
	 */
	public synchronized String sessionUsername(String kind, JsonObject request, String key) {
		Session session = sessions.get(kind + field(request, key));
		long now = System.currentTimeMillis();
		if (session == null || session.expiry < now) {
			throw new Refusal(Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT);
		}
		session.expiry = now + sessionMillis();
		return session.username;
	}

	/** The signed-in user of the request's sessionToken (see sessionUsername). */
	public JsonObject signedInUser(JsonObject request) {
		return user(sessionUsername(SESSION, request, Constants.PrincipalRequest.KEY_SESSION_TOKEN));
	}

	public synchronized void closeSession(String kind, String token) {
		sessions.remove(kind + token);
	}

	/** Lets every open token run out, as if its time had passed. */
	public synchronized void expireSessions() {
		for (Session session : sessions.values()) {
			session.expiry = 0;
		}
	}

	private long sessionMillis() {
		return data.get("sessionMinutes").getAsLong() * 60000L;
	}

	/**
	 * The error messages of the request's locale, when the app's cache time differs from the
	 * data's; the startup keys in any case.
	 */
	private JsonObject errorMessages(JsonObject request) {
		JsonObject reply = ok();
		reply.addProperty(Constants.InitialReply.KEY_STARTUP_ENCRYPTION, data.get("startupEncryption").getAsString());
		reply.addProperty(Constants.InitialReply.KEY_STARTUP_MACKEY, data.get("startupMacKey").getAsString());
		String cacheTime = data.get("errorCacheTime").getAsString();
		reply.addProperty(Constants.ErrorReply.KEY_ERROR_CACHE_TIME, cacheTime);
		JsonArray messages = new JsonArray();
		if (!cacheTime.equals(field(request, Constants.ErrorRequest.KEY_CACHE_TIME))) {
			for (JsonElement message : data.getAsJsonArray("errorMessages")) {
				if (field(message.getAsJsonObject(), Constants.ErrorReply.KEY_ERROR_MESSAGE_LOCALE)
						.equals(field(request, Constants.ErrorRequest.KEY_LOCALE))) {
					messages.add(message);
				}
			}
		}
		reply.add(Constants.ErrorReply.KEY_ERROR_MESSAGE, messages);
		return reply;
	}

	/**
	 * Routes a form POST to its request type's handler; unknown types get 404.
	 */
	private void answer(HttpExchange exchange, boolean location) throws IOException {
		try {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
							URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
			String requestData = form.get(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA);
			JsonObject request = requestData == null ? new JsonObject()
					: JsonParser.parseString(requestData).getAsJsonObject();
			String type = location ? (request.size() == 1 ? request.keySet().iterator().next() : "")
					: form.get(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE);
			Handler handler = handlers.get(type);
			if (handler == null) {
				send(exchange, 404, "text/plain", "unknown request type " + type);
				return;
			}
			JsonObject reply;
			try {
				// One request at a time: handlers share data().
				synchronized (this) {
					reply = handler.handle(location ? request.getAsJsonObject(type) : request);
				}
			} catch (Refusal refusal) {
				reply = error(refusal.code);
			}
			send(exchange, 200, "application/json", reply.toString());
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	/**
	 * GET /content/<name>: the data's content entry, HTML for a string, else JSON.
	 */
	private void content(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/content/".length());
		JsonElement page = data.getAsJsonObject("content").get(name);
		if (page == null) {
			send(exchange, 404, "text/plain", "no content " + name);
		} else if (page.isJsonPrimitive()) {
			send(exchange, 200, "text/html; charset=utf-8", page.getAsString());
		} else {
			send(exchange, 200, "application/json", page.toString());
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
