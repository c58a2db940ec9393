/*
 * Replacement for the check-deposit SDK's service on this machine (the real service can't be had):
 * a small server (the JDK's HttpServer on 127.0.0.1, port 8766 by default, the SDK's settings
 * ingo_config_service_url / ingo_config_rest_url) that does the service's work on its own data,
 * ingo-data.json beside this class: customers with their cards, limits and rewards, sign-in
 * sessions, deposits with their attempts and check images, fees, the review of a submitted deposit
 * and the deposit history. A method is POSTed to /ingo/<method name> with the request as JSON and
 * the session id in the SessionId header; REST calls go to /ingo/rest/... . Replies carry the
 * camelCase fields of the SDK's response classes, errors errorCode/errorMessage.
 *
 * The review of a submitted deposit advances one chunk of its review steps (data: reviewChunks)
 * per GetReviewStatus poll; once all are done, the customer's "review" in the data decides the end:
 * approved (funded at once for type 100, in daysToFund days for type 200), declined (the
 * customer's decline reason; the card's limit is given back) or franking (status 1014 until a
 * voided check image comes in, then approved on the next poll; an image that is not a check gives
 * 1016).
 */
package com.tordaria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class IngoStubServer {

	public static final int DEFAULT_PORT = 8766;

	private static final String PREFIX = "/ingo/";

	/**
	 * A reply with an error code and message instead of the call's result.
	 */
	private static final class Fault extends Exception {

		final int code;

		Fault(int code, String message) {
			super(message);
			this.code = code;
		}

	}

	/**
	 * A deposit: its TransactionData as the SDK reads it, check images and progress.
	 */
	private static final class Deposit {

		final JsonObject owner;

		final JsonObject t = new JsonObject();

		/**
		 * 0 front, 1 back, 2 voided check
		 */
		final byte[][] images = new byte[3][];

		boolean validated;

		boolean persisted;

		int discountPercent;

		int polls;

		/**
		 * The card whose limit the submitted amount holds, until it is declined or cancelled
		 */
		JsonObject card;

		Deposit(JsonObject owner) {
			this.owner = owner;
		}

	}

	private final HttpServer server;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	private final JsonObject data;

	private final Map<String, JsonObject> sessions = new HashMap<>();

	private final Map<String, Deposit> deposits = new LinkedHashMap<>();

	private final Map<String, Deposit> attempts = new HashMap<>();

	private int lastId;

	/**
	 * Starts the service on the given port (default 8766).
	 */
	public static void main(String[] args) throws IOException {
		IngoStubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Check-deposit service replacement on " + server.url());
	}

	/**
	 * Starts a service with fresh data on 127.0.0.1.
	 */
	public static IngoStubServer start(int port) throws IOException {
		return new IngoStubServer(port);
	}

	private IngoStubServer(int port) throws IOException {
		try (Reader in = new InputStreamReader(IngoStubServer.class.getResourceAsStream("ingo-data.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PREFIX, this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JsonObject reply;
		String text;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			synchronized (this) {
				reply = answer(exchange.getRequestURI().getPath().substring(PREFIX.length()), request,
						sessions.get(exchange.getRequestHeaders().getFirst("SessionId")));
				reply.addProperty("errorCode", 0);
				text = reply.toString();
			}
		} catch (Fault fault) {
			status = fault.code == 404 ? 404 : 200;
			text = error(fault.code, fault.getMessage());
		} catch (RuntimeException e) {
			status = 400;
			text = error(400, "The request could not be read.");
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JsonObject answer(String method, JsonObject req, JsonObject customer) throws Fault {
		JsonObject reply = new JsonObject();
		switch (method) {
		case "AuthenticateCustomer":
			return signIn(customer(c -> text(c, "email").equalsIgnoreCase(String.valueOf(text(req, "email")))
					&& text(c, "password").equals(text(req, "password")), 10001, "The email or password is incorrect."));
		case "AuthenticatePartnerSso":
			return signIn(customer(c -> text(req, "ssoToken") != null && Objects.equals(text(c, "ssoToken"), text(req, "ssoToken"))
					&& Objects.equals(text(c, "partner"), text(req, "partner"))
					&& Objects.equals(text(c, "partnerConnectId"), text(req, "partnerConnectId")), 10003, "The partner sign-in could not be verified."));
		case "IsSessionValid":
			reply.addProperty("value", customer != null);
			return reply;
		default:
			break;
		}
		if (customer == null) {
			throw new Fault(10002, "Your session has ended. Please sign in again.");
		}

		String[] rest = method.split("/");
		if (rest.length == 3 && rest[0].equals("rest") && rest[1].equals("CardArt")) {
			reply.addProperty("image", Base64.getEncoder().encodeToString(cardArt(rest[2])));
			return reply;
		}
		if (rest.length == 5 && rest[0].equals("rest") && rest[1].equals("Transactions") && rest[3].equals("CampaignRewards") && rest[4].equals("Apply")) {
			return applyRewards(deposit(customer, rest[2]), req);
		}

		switch (method) {
		case "GetRegisteredCards":
			reply.add("cards", customer.get("cards"));
			return reply;
		case "GetCustomerProfile":
			reply.add("customer", customer.get("customer"));
			return reply;
		case "CreateTransaction":
			Deposit created = new Deposit(customer);
			created.t.addProperty("transactionId", String.format("TX%010d", ++lastId));
			created.t.addProperty("state", 1);
			created.t.addProperty("statusMessage", "Started");
			deposits.put(text(created.t, "transactionId"), created);
			reply.add("transactionData", created.t);
			return reply;
		case "CreateTransactionAttempt":
			reply.addProperty("value", newAttempt(deposit(customer, text(req, "transactionId"))));
			return reply;
		case "StoreImageBytes":
			storeImage(deposit(customer, text(req, "transactionId")), req);
			return reply;
		case "ValidateImages":
			Deposit attempted = attempts.get(text(req, "transactionAttemptId"));
			if (attempted == null || attempted.owner != customer) {
				throw new Fault(10005, "The deposit attempt could not be found.");
			}
			attempted.validated = isCheck(attempted.images[0]) && isCheck(attempted.images[1]) && req.get("amount").getAsLong() > 0;
			reply.addProperty("isImageValid", attempted.validated);
			reply.addProperty("transactionAttemptId", attempted.validated ? text(req, "transactionAttemptId") : newAttempt(attempted));
			return reply;
		case "PersistTransactionAndGetFee":
			return persist(deposit(customer, text(req, "transactionId")), req.get("amount").getAsLong());
		case "SubmitTransaction":
			submit(customer, deposit(customer, text(req, "transactionId")), req);
			return reply;
		case "CancelTransaction":
			Deposit cancelled = deposit(customer, text(req, "transactionId"));
			if (cancelled.t.get("state").getAsInt() == 4) {
				throw new Fault(10014, "The deposit is already complete.");
			}
			release(cancelled);
			setStatus(cancelled, 4, 1010, 0, "Cancelled");
			return reply;
		case "GetReviewStatus":
			return review(deposit(customer, text(req, "transactionId")));
		case "GetTransactionHistory":
			List<Deposit> own = new ArrayList<>();
			for (Deposit d : deposits.values()) {
				if (d.owner == customer && d.t.has("mobileTransactionTypeId")) {
					own.add(d);
				}
			}
			Collections.reverse(own);
			int pageSize = req.has("pageSize") ? req.get("pageSize").getAsInt() : 0;
			JsonArray transactions = new JsonArray();
			for (Deposit d : own.subList(0, pageSize > 0 ? Math.min(pageSize, own.size()) : own.size())) {
				transactions.add(d.t);
			}
			reply.add("transactions", transactions);
			return reply;
		case "GetImages":
			int side = req.get("imageSide").getAsInt();
			byte[] image = side == 0 || side == 1 ? deposit(customer, text(req, "transactionId")).images[side] : null;
			if (image == null) {
				throw new Fault(10012, "The deposit has no image of that side.");
			}
			reply.addProperty("image", Base64.getEncoder().encodeToString(image));
			return reply;
		default:
			throw new Fault(404, "Unknown method " + method);
		}
	}

	private JsonObject signIn(JsonObject customer) {
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, customer);
		boolean franking = false;
		for (Deposit d : deposits.values()) {
			franking |= d.owner == customer && d.t.has("processingStatus") && d.t.get("processingStatus").getAsInt() == 1014;
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("sessionId", sessionId);
		reply.add("customer", customer.get("customer"));
		reply.addProperty("hasTransactionsInFrankingPendingState", franking);
		reply.add("campaignRewards", customer.get("campaignRewards"));
		return reply;
	}

	private JsonObject customer(Predicate<JsonObject> match, int code, String message) throws Fault {
		for (JsonElement c : data.getAsJsonArray("customers")) {
			if (match.test(c.getAsJsonObject())) {
				return c.getAsJsonObject();
			}
		}
		throw new Fault(code, message);
	}

	private Deposit deposit(JsonObject customer, String transactionId) throws Fault {
		Deposit d = deposits.get(transactionId);
		if (d == null || d.owner != customer) {
			throw new Fault(10004, "The deposit could not be found.");
		}
		return d;
	}

	private String newAttempt(Deposit d) {
		String attemptId = text(d.t, "transactionId") + "-" + (++lastId);
		attempts.put(attemptId, d);
		return attemptId;
	}

	/**
	 * Keeps a check image; a new front or back needs validating again, a voided check resumes a
	 * review waiting for it.
	 */
	private void storeImage(Deposit d, JsonObject req) throws Fault {
		byte[] image;
		try {
			image = Base64.getDecoder().decode(text(req, "imageData"));
		} catch (RuntimeException e) {
			throw new Fault(10015, "The image could not be read.");
		}
		if (req.get("isVoid").getAsBoolean()) {
			d.images[2] = image;
			int status = d.t.has("processingStatus") ? d.t.get("processingStatus").getAsInt() : 0;
			if (status == 1014 || status == 1016) {
				boolean check = isCheck(image);
				setStatus(d, 3, check ? 1005 : 1016, 0, check ? "In review" : "Voided check not accepted");
			}
			return;
		}
		if (d.t.has("mobileTransactionTypeId")) {
			throw new Fault(10014, "The deposit was already submitted.");
		}
		d.images[req.get("imageSide").getAsInt() == 1 ? 1 : 0] = image;
		d.validated = false;
	}

	private JsonObject persist(Deposit d, long amount) throws Fault {
		if (!d.validated) {
			throw new Fault(10006, "Please take the pictures of the check again.");
		}
		if (amount <= 0) {
			throw new Fault(10007, "Enter the amount of the check.");
		}
		d.t.addProperty("amount", amount);
		d.t.addProperty("userEnteredAmount", amount);
		d.persisted = true;
		return fees(d);
	}

	private JsonObject applyRewards(Deposit d, JsonObject req) throws Fault {
		if (!d.persisted) {
			throw new Fault(10006, "The deposit has no amount yet.");
		}
		card(d.owner, text(req, "cardId"));
		JsonArray rewards = d.owner.getAsJsonArray("campaignRewards");
		for (JsonElement id : req.getAsJsonArray("campaignRewardIds")) {
			JsonObject reward = null;
			for (JsonElement r : rewards) {
				if (text(r.getAsJsonObject(), "campaignRewardId").equals(id.getAsString())) {
					reward = r.getAsJsonObject();
				}
			}
			if (reward == null) {
				throw new Fault(10008, "The reward is not available.");
			}
			d.discountPercent = Math.min(100, d.discountPercent + reward.get("feeDiscountPercent").getAsInt());
			rewards.remove(reward);
		}
		return fees(d);
	}

	private JsonObject fees(Deposit d) {
		JsonObject reply = new JsonObject();
		reply.addProperty("feeInMinutes", fee(d, 100));
		reply.addProperty("feeInDays", fee(d, 200));
		return reply;
	}

	/**
	 * @param type 100 funds in minutes, 200 in days
	 * @return The fee of the amount for that timing, less the rewards' discount, in pennies
	 */
	private long fee(Deposit d, int type) {
		JsonObject rule = data.getAsJsonObject("fees").getAsJsonObject(type == 100 ? "minutes" : "days");
		long fee = Math.max(rule.get("minimum").getAsLong(), Math.round(d.t.get("amount").getAsLong() * rule.get("percent").getAsDouble() / 100));
		return fee * (100 - d.discountPercent) / 100;
	}

	private JsonObject card(JsonObject customer, String cardId) throws Fault {
		for (JsonElement card : customer.getAsJsonArray("cards")) {
			if (text(card.getAsJsonObject(), "cardId").equals(cardId)) {
				return card.getAsJsonObject();
			}
		}
		throw new Fault(10010, "The card could not be found.");
	}

	/**
	 * Submits the persisted deposit to the card: its amount is held from the card's limit.
	 */
	private void submit(JsonObject customer, Deposit d, JsonObject req) throws Fault {
		if (!d.persisted || d.t.has("mobileTransactionTypeId")) {
			throw new Fault(10006, "The deposit can't be submitted.");
		}
		int type = req.get("mobileTransactionTypeId").getAsInt();
		if (type != 100 && type != 200) {
			throw new Fault(10009, "Choose when you want the money.");
		}
		JsonObject card = card(customer, text(req, "cardId"));
		long amount = d.t.get("amount").getAsLong();
		if (amount > card.get("currentCardMax").getAsLong()) {
			throw new Fault(10011, "The amount is over the card's limit.");
		}
		card.addProperty("currentCardMax", card.get("currentCardMax").getAsLong() - amount);
		d.card = card;
		long fee = fee(d, type);
		Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
		d.t.addProperty("mobileTransactionTypeId", type);
		d.t.addProperty("fee", fee);
		d.t.addProperty("loadAmount", amount - fee);
		d.t.addProperty("cardNickname", text(card, "cardNickname"));
		d.t.addProperty("lastFourDigitsOfCard", text(card, "lastFourDigits"));
		d.t.addProperty("createdOn", now.toString());
		d.t.addProperty("expectedLoadDate", (type == 100 ? now : now.plus(data.get("daysToFund").getAsLong(), ChronoUnit.DAYS)).toString());
		setStatus(d, 3, 1000, 0, "In review");
	}

	/**
	 * One poll of the review: a deposit in review completes one more chunk, and ends once all are
	 * done; a deposit whose voided check came in is approved.
	 */
	private JsonObject review(Deposit d) throws Fault {
		if (!d.t.has("mobileTransactionTypeId")) {
			throw new Fault(10006, "The deposit was not submitted.");
		}
		int status = d.t.get("processingStatus").getAsInt();
		JsonArray chunks = data.getAsJsonArray("reviewChunks");
		int total = 0;
		for (JsonElement chunk : chunks) {
			total += chunk.getAsInt();
		}
		if (status == 1000 && ++d.polls >= total) {
			String outcome = text(d.owner, "review");
			if ("declined".equals(outcome)) {
				release(d);
				setStatus(d, 4, 1007, 0, "Declined");
				d.t.add("declineReasonCode", d.owner.get("declineReasonCode"));
				d.t.add("declineReasonMessage", d.owner.get("declineReasonMessage"));
				if (d.owner.get("declineReasonCode").getAsInt() == 99920) {
					d.owner.getAsJsonObject("customer").addProperty("businessCipStatus", 2);
				}
			} else if ("franking".equals(outcome)) {
				setStatus(d, 3, 1014, 0, "Void your check");
			} else {
				approve(d);
			}
		} else if (status == 1005) {
			approve(d);
		}

		int done = d.t.get("processingStatus").getAsInt() == 1000 ? d.polls : total;
		JsonArray steps = new JsonArray();
		for (int i = 0; i < chunks.size(); i++) {
			JsonObject step = new JsonObject();
			int count = chunks.get(i).getAsInt();
			step.addProperty("id", String.valueOf(i + 1));
			step.addProperty("chunkCount", count);
			step.addProperty("chunksCompleted", Math.min(count, done));
			done -= Math.min(count, done);
			steps.add(step);
		}
		JsonObject reply = new JsonObject();
		reply.add("transactionData", d.t);
		reply.add("reviewSteps", steps);
		return reply;
	}

	/**
	 * Funds in minutes are loaded now; funds in days are approved and load on the expected date.
	 */
	private void approve(Deposit d) {
		if (d.t.get("mobileTransactionTypeId").getAsInt() == 100) {
			setStatus(d, 4, 1101, 1011, "Funded");
			d.t.addProperty("actualLoadDate", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
		} else {
			setStatus(d, 3, 1101, 0, "Approved");
		}
	}

	/**
	 * Gives the held amount back to the card's limit.
	 */
	private void release(Deposit d) {
		if (d.card != null) {
			d.card.addProperty("currentCardMax", d.card.get("currentCardMax").getAsLong() + d.t.get("amount").getAsLong());
			d.card = null;
		}
	}

	private static void setStatus(Deposit d, int state, int processingStatus, int loadStatus, String message) {
		d.t.addProperty("state", state);
		d.t.addProperty("processingStatus", processingStatus);
		d.t.addProperty("loadStatus", loadStatus);
		d.t.addProperty("statusMessage", message);
	}

	/**
	 * @return True for a picture that reads as an image wider than tall, as a check is
	 */
	private static boolean isCheck(byte[] image) {
		try {
			BufferedImage read = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
			return read != null && read.getWidth() > read.getHeight();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * @return The card art of the hash id: a PNG card in its colour
	 */
	private byte[] cardArt(String hashId) throws Fault {
		JsonElement colour = data.getAsJsonObject("cardArt").get(hashId);
		if (colour == null) {
			throw new Fault(10013, "There is no card art for this card.");
		}
		BufferedImage art = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = art.createGraphics();
		graphics.setColor(Color.decode(colour.getAsString()));
		graphics.fillRect(0, 0, art.getWidth(), art.getHeight());
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(art, "png", out);
		} catch (IOException e) {
			throw new Fault(10013, "There is no card art for this card.");
		}
		return out.toByteArray();
	}

	private static String text(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static String error(int code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("errorCode", code);
		reply.addProperty("errorMessage", message);
		return reply.toString();
	}
}
