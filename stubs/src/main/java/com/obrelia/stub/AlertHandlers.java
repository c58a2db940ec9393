/*
 * Replacement for the app's server, for this machine: the alert center (the user's alert
 * messages) and the alert preferences (email, push and amount per alert type), kept per user in
 * alerts-data.json's "alerts" and "alertPreferences".
 */
package com.obrelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.Constants.AlertPreferenceCode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import static com.obrelia.stub.MediationServer.field;

final class AlertHandlers {

	/** An alert preference the server can't take: unknown alert type, switch value or amount. */
	static final String INVALID_PREFERENCE = "3401";

	/** The alert types the preference screens read and save, with their names. */
	private static final int[] CODES = { AlertPreferenceCode.DAILY_BALANCE_CODE, AlertPreferenceCode.DEPOSIT_CODE,
			AlertPreferenceCode.PENDING_DEPOSIT_CODE, AlertPreferenceCode.ATM_WITHDRAW_CODE,
			AlertPreferenceCode.PURCHASE_OVER_CODE, AlertPreferenceCode.BALANCE_UNDER_CODE };
	private static final String[] NAMES = { AlertPreferenceCode.DAILY_BALANCE_NAME, AlertPreferenceCode.DEPOSIT_NAME,
			AlertPreferenceCode.PENDING_DEPOSIT_NAME, AlertPreferenceCode.ATM_WITHDRAW_NAME,
			AlertPreferenceCode.PURCHASE_OVER_NAME, AlertPreferenceCode.BALANCE_UNDER_NAME };

	/** The amount limit of the amount alerts (inclusive), as the app's amount field allows. */
	private static final BigDecimal MAX_AMOUNT = new BigDecimal("10000");

	private AlertHandlers() {
	}

	static void register(MediationServer server) {
		server.handle(Constants.AlertCenterRequest.KEY_ALERTS_GET_REQUEST, request -> alerts(server, request));
		server.handle(Constants.AlertRequest.KEY_GET_ALERT_PREF, request -> preferences(server, request));
		server.handle(Constants.AlertRequest.KEY_SET_ALERT_PREF, request -> savePreferences(server, request));
		server.load("alerts-data.json");
	}

	/**
	 * The signed-in user's name, when the request's account token is that user's.
	 */
	private static String owner(MediationServer server, JsonObject request) {
		String username = server.sessionUsername(MediationServer.SESSION, request,
				Constants.PrincipalRequest.KEY_SESSION_TOKEN);
		if (!field(server.user(username), "accountToken")
				.equals(field(request, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN))) {
			throw new MediationServer.Refusal(Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN);
		}
		return username;
	}

	/** The user's alert messages, newest first (alertTime is yyyy-MM-dd HH:mm:ss, GMT). */
	private static JsonObject alerts(MediationServer server, JsonObject request) {
		JsonElement stored = server.data().getAsJsonObject("alerts").get(owner(server, request));
		List<JsonElement> alerts = new ArrayList<JsonElement>();
		if (stored != null) {
			stored.getAsJsonArray().forEach(alerts::add);
		}
		alerts.sort((a, b) -> field(b.getAsJsonObject(), Constants.AlertCenterReply.KEY_ALERT_TIME)
				.compareTo(field(a.getAsJsonObject(), Constants.AlertCenterReply.KEY_ALERT_TIME)));
		JsonArray list = new JsonArray();
		alerts.forEach(list::add);
		JsonObject reply = MediationServer.ok();
		reply.add(Constants.AlertCenterReply.KEY_ALERTS_LIST, list);
		return reply;
	}

	/**
	 * The user's preferences, one entry per alert type; a user who never saved any gets every
	 * alert off.
	 */
	private static JsonArray stored(MediationServer server, String username) {
		JsonObject all = server.data().getAsJsonObject("alertPreferences");
		if (!all.has(username)) {
			JsonArray preferences = new JsonArray();
			for (int i = 0; i < CODES.length; i++) {
				JsonObject preference = new JsonObject();
				preference.addProperty(Constants.AlertReply.KEY_ALERT_ID, CODES[i]);
				preference.addProperty(Constants.AlertReply.KEY_ALERT_TYPE, NAMES[i]);
				preference.addProperty(Constants.AlertReply.KEY_EMAIL_ALERT, Constants.Common.NOK);
				preference.addProperty(Constants.AlertReply.KEY_PUSH_ALERT, Constants.Common.NOK);
				if (hasAmount(CODES[i])) {
					preference.addProperty(Constants.AlertReply.KEY_AMOUNT, "");
				}
				preferences.add(preference);
			}
			all.add(username, preferences);
		}
		return all.getAsJsonArray(username);
	}

	private static boolean hasAmount(int code) {
		return code == AlertPreferenceCode.PURCHASE_OVER_CODE || code == AlertPreferenceCode.BALANCE_UNDER_CODE;
	}

	/** The user's preferences; amounts are shown as dollars ("$25.00"). */
	private static JsonObject preferences(MediationServer server, JsonObject request) {
		JsonArray list = new JsonArray();
		for (JsonElement element : stored(server, owner(server, request))) {
			JsonObject preference = element.getAsJsonObject().deepCopy();
			String amount = field(preference, Constants.AlertReply.KEY_AMOUNT);
			if (!amount.isEmpty()) {
				preference.addProperty(Constants.AlertReply.KEY_AMOUNT, "$" + amount);
			}
			list.add(preference);
		}
		JsonObject reply = MediationServer.ok();
		reply.add(Constants.AlertReply.KEY_ALERT_LIST, list);
		return reply;
	}

	/**
	 * Saves the sent preferences over the user's: each entry names its alert type by alertId; the
	 * switches are Y or N; the amount alerts take 0 to 10000 dollars ("$" and "," allowed). Nothing
	 * is saved when one entry is refused.
	 */
	private static JsonObject savePreferences(MediationServer server, JsonObject request) {
		JsonArray preferences = stored(server, owner(server, request));
		JsonElement sent = request.get(Constants.AlertRequest.KEY_ALERT_LIST_REQUEST);
		if (sent == null || !sent.isJsonArray()) {
			throw new MediationServer.Refusal(INVALID_PREFERENCE);
		}
		List<Runnable> changes = new ArrayList<Runnable>();
		for (JsonElement element : sent.getAsJsonArray()) {
			JsonObject entry = element.getAsJsonObject();
			JsonObject preference = null;
			for (JsonElement candidate : preferences) {
				if (field(candidate.getAsJsonObject(), Constants.AlertReply.KEY_ALERT_ID)
						.equals(field(entry, Constants.AlertRequest.KEY_ALERT_ID_REQUEST))) {
					preference = candidate.getAsJsonObject();
				}
			}
			String email = field(entry, Constants.AlertRequest.KEY_EMAIL_ALERT_REQUEST);
			String push = field(entry, Constants.AlertRequest.KEY_PUSH_ALERT_REQUEST);
			if (preference == null || !MediationServer.isFlag(email) || !MediationServer.isFlag(push)) {
				throw new MediationServer.Refusal(INVALID_PREFERENCE);
			}
			String amount = hasAmount(preference.get(Constants.AlertReply.KEY_ALERT_ID).getAsInt())
					? amount(field(entry, Constants.AlertRequest.KEY_ALERT_AMOUNT_REQUEST)) : null;
			JsonObject target = preference;
			changes.add(() -> {
				target.addProperty(Constants.AlertReply.KEY_EMAIL_ALERT, email);
				target.addProperty(Constants.AlertReply.KEY_PUSH_ALERT, push);
				if (amount != null) {
					target.addProperty(Constants.AlertReply.KEY_AMOUNT, amount);
				}
			});
		}
		changes.forEach(Runnable::run);
		return MediationServer.ok();
	}

	/** The amount as dollars and cents ("1,250" -> "1250.00"), refused outside 0 to 10000. */
	private static String amount(String sent) {
		BigDecimal amount;
		try {
			amount = new BigDecimal(sent.replace("$", "").replace(",", "")).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			throw new MediationServer.Refusal(INVALID_PREFERENCE);
		}
		if (amount.signum() < 0 || amount.compareTo(MAX_AMOUNT) > 0) {
			throw new MediationServer.Refusal(INVALID_PREFERENCE);
		}
		return amount.toPlainString();
	}
}
