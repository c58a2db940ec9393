/*
 * Replacement for the app's server, for this machine: quick view (home), quick balance and the
 * account statement (filterStatement), computed from the account's transactions in the data
 * (accounts.<accountToken>). Signed in, the session token names the user; signed out, the
 * remembered account token does, as far as the user's quick view settings (viewAll / viewBalance
 * on the user record) allow. The data's transaction dates are as of its transactionsAsOf day:
 * they are answered moved by the days from that day to today, so the app's recent windows find
 * them (the local dates to the request's time zone's today, the UTC date to UTC's today).
 */
package com.obrelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.obrelia.moneynetwork.Constants;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static com.obrelia.stub.MediationServer.field;
import static com.obrelia.stub.MediationServer.money;

final class HomeHandlers {

	/** No transactions in the period (or the set asked for is past the last). */
	static final String NO_TRANSACTIONS = "3301";

	/** Transactions in one statement set. */
	static final int SET_SIZE = 10;

	/** Latest transactions in the quick view. */
	static final int LATEST = 5;

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern(Constants.Common.DATE_PATTERN);

	private static final DateTimeFormatter FEED_DATE = DateTimeFormatter.ofPattern(Constants.Common.FEED_DATE_PATTERN);

	private HomeHandlers() {
	}

	static void register(MediationServer server) {
		server.handle(Constants.HomeRequest.KEY_HOME, request -> home(server, request));
		server.handle(Constants.BalanceRequest.KEY_QUICK_BALANCE, request -> quickBalance(server, request));
		server.handle(Constants.FilterActivityRequest.KEY_FILTER_STATEMENT, request -> statement(server, request));
		server.load("home-data.json");
	}

	/**
	 * Balance and latest transactions, each as asked (fetchQuickBalance / fetchLatestTransaction Y).
	 */
	private static JsonObject home(MediationServer server, JsonObject request) {
		JsonObject user = user(server, request);
		boolean signedIn = request.has(Constants.PrincipalRequest.KEY_SESSION_TOKEN);
		JsonObject reply = MediationServer.ok();
		if (Constants.Common.AOK.equals(field(request, Constants.HomeRequest.KEY_FETCH_QUICK_BALANCE))) {
			String refusal = signedIn ? null : balanceRefusal(user);
			JsonObject balance = refusal != null ? MediationServer.error(refusal) : MediationServer.ok();
			if (refusal == null) {
				balance.addProperty(Constants.HomeReply.KEY_DATA, money(balance(server, user)));
			}
			reply.add(Constants.HomeReply.KEY_QUICK_BALANCE, balance);
		}
		if (Constants.Common.AOK.equals(field(request, Constants.TransactionRequest.KEY_FETCH_LATEST_TRANSACTION))) {
			String refusal = signedIn ? null : allRefusal(user);
			List<JsonObject> latest = refusal != null ? null : transactions(server, user, request, null, null, null);
			if (refusal == null && latest.isEmpty()) {
				refusal = NO_TRANSACTIONS;
			}
			JsonObject transactions = refusal != null ? MediationServer.error(refusal) : MediationServer.ok();
			if (refusal == null) {
				latest = latest.subList(0, Math.min(LATEST, latest.size()));
				transactions.addProperty(Constants.TransactionReply.KEY_RECORD_COUNT, latest.size());
				transactions.add(Constants.HomeReply.KEY_DATA, array(latest));
			}
			reply.add(Constants.HomeReply.KEY_LATEST_TRANSACTION, transactions);
		}
		return reply;
	}

	/** The account's balance. */
	private static JsonObject quickBalance(MediationServer server, JsonObject request) {
		JsonObject user = user(server, request);
		String refusal = request.has(Constants.PrincipalRequest.KEY_SESSION_TOKEN) ? null : balanceRefusal(user);
		if (refusal != null) {
			return MediationServer.error(refusal);
		}
		JsonObject reply = MediationServer.ok();
		reply.addProperty(Constants.BalanceReply.KEY_QUICK_BALANCE, money(balance(server, user)));
		return reply;
	}

	/**
	 * The signed-in account's transactions from startDate to endDate (yyyy-MM-dd, either may be
	 * empty: open), of the categories in transactionType (none: all), newest first, in sets of
	 * SET_SIZE: set setNumber (from 1) with its recordCount and the availableCount of them all.
	 */
	private static JsonObject statement(MediationServer server, JsonObject request) {
		JsonObject user = server.signedInUser(request);
		owned(user, request);
		String start = field(request, Constants.FilterActivityRequest.KEY_START_DATE);
		String end = field(request, Constants.FilterActivityRequest.KEY_END_DATE);
		JsonObject types = request.getAsJsonObject(Constants.FilterActivityRequest.KEY_TRANSACTION_TYPE);
		List<JsonObject> all = transactions(server, user, request, start.isEmpty() ? null : LocalDate.parse(start, FEED_DATE),
				end.isEmpty() ? null : LocalDate.parse(end, FEED_DATE), types == null ? null : categories(types));
		int first = (Math.max(1, Integer.parseInt(field(request, Constants.FilterActivityRequest.KEY_SET_NUMBER))) - 1) * SET_SIZE;
		if (first >= all.size()) {
			return MediationServer.error(NO_TRANSACTIONS);
		}
		List<JsonObject> set = all.subList(first, Math.min(first + SET_SIZE, all.size()));
		JsonObject reply = MediationServer.ok();
		reply.addProperty(Constants.TransactionReply.KEY_RECORD_COUNT, set.size());
		reply.addProperty(Constants.TransactionReply.KEY_AVAILABLE_COUNT, all.size());
		reply.add(Constants.FilterActivityReply.KEY_DATA, array(set));
		return reply;
	}

	private static Collection<String> categories(JsonObject types) {
		List<String> categories = new ArrayList<String>();
		for (JsonElement category : types.asMap().values()) {
			categories.add(category.getAsString());
		}
		return categories;
	}

	/**
	 * The user of the request: of its session token when it has one (signed in), else of its
	 * account token; an account token and program id not the user's are refused as an invalid
	 * session.
	 */
	private static JsonObject user(MediationServer server, JsonObject request) {
		JsonObject user;
		if (request.has(Constants.PrincipalRequest.KEY_SESSION_TOKEN)) {
			user = server.signedInUser(request);
		} else {
			String holder = server.accountHolder(field(request, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN));
			user = holder == null ? null : server.user(holder);
		}
		owned(user, request);
		return user;
	}

	private static void owned(JsonObject user, JsonObject request) {
		if (user == null || (request.has(Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN) && !field(user,
				Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN).equals(field(request, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN)))
				|| !field(user, Constants.PrincipalRequest.KEY_PROGRAM_ID).equals(field(request, Constants.PrincipalRequest.KEY_PROGRAM_ID))) {
			throw new MediationServer.Refusal(Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN);
		}
	}

	/** Why the signed-out balance is not shown, or null: quick view off, or neither setting on. */
	private static String balanceRefusal(JsonObject user) {
		if (!user.getAsJsonArray("featureList").contains(new JsonPrimitive(Constants.FeatureListKeys.KEY_QUICK_VIEW))) {
			return Constants.ErrorCode.ERROR_CODE_SIGNED_OUT_QUICK_VIEW_NOT_ENABLED_AT_PROGRAM;
		}
		return on(user, Constants.AppSettingsReply.KEY_VIEW_BALANCE) || on(user, Constants.AppSettingsReply.KEY_VIEW_ALL) ? null
				: Constants.ErrorCode.ERROR_CODE_SIGNED_OUT_QUICK_VIEW_BALANCE_NOT_ENABLED;
	}

	/** Why the signed-out transactions are not shown, or null. */
	private static String allRefusal(JsonObject user) {
		String refusal = balanceRefusal(user);
		if (Constants.ErrorCode.ERROR_CODE_SIGNED_OUT_QUICK_VIEW_NOT_ENABLED_AT_PROGRAM.equals(refusal)) {
			return refusal;
		}
		return on(user, Constants.AppSettingsReply.KEY_VIEW_ALL) ? null
				: Constants.ErrorCode.ERROR_CODE_SIGNED_OUT_QUICK_VIEW_ALL_NOT_ENABLED;
	}

	private static boolean on(JsonObject user, String setting) {
		return Constants.Common.AOK.equals(field(user, setting));
	}

	/** The user's account; a card with no account in the data has a zero balance and no transactions. */
	private static JsonObject account(MediationServer server, JsonObject user) {
		JsonObject account = server.data().getAsJsonObject("accounts").getAsJsonObject(field(user, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN));
		if (account == null) {
			account = new JsonObject();
			account.addProperty("balance", "0.00");
			account.add("transactions", new JsonArray());
		}
		return account;
	}

	private static BigDecimal balance(MediationServer server, JsonObject user) {
		return new BigDecimal(field(account(server, user), "balance"));
	}

	/**
	 * The account's transactions in the period and categories (null: any), newest first, in wire
	 * form; the running balance after each counts back from the balance.
	 */
	private static List<JsonObject> transactions(MediationServer server, JsonObject user, JsonObject request, LocalDate start,
			LocalDate end, Collection<String> categories) {
		JsonObject account = account(server, user);
		List<JsonObject> raw = new ArrayList<JsonObject>();
		for (JsonElement transaction : account.getAsJsonArray("transactions")) {
			raw.add(transaction.getAsJsonObject());
		}
		raw.sort((a, b) -> LocalDate.parse(field(a, "date"), DATE).compareTo(LocalDate.parse(field(b, "date"), DATE)));
		LocalDate asOf = LocalDate.parse(field(server.data(), "transactionsAsOf"), DATE);
		long shift = ChronoUnit.DAYS.between(asOf, today(request));
		long utcShift = ChronoUnit.DAYS.between(asOf, LocalDate.now(ZoneOffset.UTC));
		BigDecimal running = balance(server, user);
		List<JsonObject> answer = new ArrayList<JsonObject>();
		for (int i = raw.size() - 1; i >= 0; i--) {
			JsonObject transaction = raw.get(i);
			LocalDate stored = LocalDate.parse(field(transaction, "date"), DATE);
			LocalDate date = stored.plusDays(shift);
			if ((start == null || !date.isBefore(start)) && (end == null || !date.isAfter(end))
					&& (categories == null || categories.contains(field(transaction, "category")))) {
				answer.add(wire(transaction, DATE.format(date), DATE.format(stored.plusDays(utcShift)), running));
			}
			running = running.subtract(new BigDecimal(field(transaction, "amount")));
		}
		return answer;
	}

	private static LocalDate today(JsonObject request) {
		String zone = field(request, Constants.HomeRequest.KEY_TIME_ZONE);
		return LocalDate.now(ZoneId.getAvailableZoneIds().contains(zone) ? ZoneId.of(zone) : ZoneId.systemDefault());
	}

	private static JsonObject wire(JsonObject transaction, String date, String utcDate, BigDecimal runningBalance) {
		JsonObject wire = new JsonObject();
		wire.addProperty(Constants.TransactionReply.KEY_TRANSACTION_ID, field(transaction, "transactionId"));
		wire.addProperty(Constants.TransactionReply.KEY_DESCRIPTION, field(transaction, "description"));
		wire.addProperty(Constants.TransactionReply.KEY_AMOUNT, money(new BigDecimal(field(transaction, "amount"))));
		wire.addProperty(Constants.TransactionReply.KEY_TRANSACTION_CATEGORY, field(transaction, "category"));
		wire.addProperty(Constants.TransactionReply.KEY_CITY, field(transaction, "city"));
		wire.addProperty(Constants.TransactionReply.KEY_STATE, field(transaction, "state"));
		wire.addProperty(Constants.TransactionReply.LatestTransactionReply.KEY_LATEST_TRANSACTION_DATE_X, date);
		wire.addProperty(Constants.TransactionReply.KEY_TRANSACTION_DATE_X, date);
		wire.addProperty(Constants.TransactionReply.KEY_LATEST_TRANSACTION_DATE_LOCAL, date);
		wire.addProperty(Constants.TransactionReply.KEY_LATEST_TRANSACTION_DATE_UTC, utcDate);
		wire.addProperty(Constants.TransactionReply.KEY_RUNNING_BALANCE, money(runningBalance));
		return wire;
	}

	private static JsonArray array(List<JsonObject> transactions) {
		JsonArray array = new JsonArray();
		for (JsonObject transaction : transactions) {
			array.add(transaction);
		}
		return array;
	}
}
