/*
 * Replacement for the app's server, for this machine: push registration on the location
 * endpoint. The device's registration id (from the GCM stand-in) is kept for the user of the
 * account token in push-data.json's "pushDevices", where a push sender would look it up.
 */
package com.obrelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.Constants.PushNotification;

import static com.obrelia.stub.MediationServer.field;

final class PushHandlers {

	/** No user holds the account token, or no device token was sent. */
	static final String UNKNOWN_DEVICE = "3701";

	private PushHandlers() {
	}

	static void register(MediationServer server) {
		server.handle(PushNotification.KEY_PUSH_NOTIFICATION_REGISTER_REQUEST, request -> registerDevice(server, request));
		server.load("push-data.json");
	}

	/**
	 * {registerInfo: {accountToken, deviceTokens: [{deviceOS, token}]}}: adds each token not yet
	 * known to the account holder's devices.
	 */
	private static JsonObject registerDevice(MediationServer server, JsonObject request) {
		JsonObject info = request.getAsJsonObject(PushNotification.KEY_PUSH_NOTIFICATION_REGISTER_INFO);
		JsonElement tokens = info == null ? null : info.get(PushNotification.KEY_PUSH_NOTIFICATION_DEVICE_TOKEN);
		String username = info == null ? null
				: server.accountHolder(field(info, PushNotification.KEY_PUSH_NOTIFICATION_ACCOUNT_TOKEN));
		if (username == null || tokens == null || !tokens.isJsonArray() || tokens.getAsJsonArray().size() == 0) {
			throw new MediationServer.Refusal(UNKNOWN_DEVICE);
		}
		for (JsonElement token : tokens.getAsJsonArray()) {
			if (!token.isJsonObject() || field(token.getAsJsonObject(), PushNotification.KEY_PUSH_NOTFICATION_TOKEN).isEmpty()) {
				throw new MediationServer.Refusal(UNKNOWN_DEVICE);
			}
		}
		JsonObject all = server.data().getAsJsonObject("pushDevices");
		if (!all.has(username)) {
			all.add(username, new JsonArray());
		}
		for (JsonElement token : tokens.getAsJsonArray()) {
			if (!all.getAsJsonArray(username).contains(token)) {
				all.getAsJsonArray(username).add(token);
			}
		}
		return MediationServer.ok();
	}
}
