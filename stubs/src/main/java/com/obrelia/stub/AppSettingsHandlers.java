/*
 * Replacement for the app's server, for this machine: the signed-in user's quick view settings
 * (view all / view balance before sign-in), kept on the user record as viewAll / viewBalance.
 */
package com.obrelia.stub;

import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.Constants;

import static com.obrelia.stub.MediationServer.field;

final class AppSettingsHandlers {

	private AppSettingsHandlers() {
	}

	static void register(MediationServer server) {
		server.handle(Constants.AppSettingsRequest.KEY_APP_SETTINGS_GET_REQUEST, request -> get(server, request));
		server.handle(Constants.AppSettingsReply.KEY_APP_SETTINGS_SET_REQUEST, request -> set(server, request));
		server.load("appsettings-data.json");
	}

	/**
	 * The user's two settings; a user who never saved them gets ERROR_CODE_APP_SETTINGS.
	 */
	private static JsonObject get(MediationServer server, JsonObject request) {
		JsonObject user = server.signedInUser(request);
		if (!user.has(Constants.AppSettingsReply.KEY_VIEW_ALL) || !user.has(Constants.AppSettingsReply.KEY_VIEW_BALANCE)) {
			throw new MediationServer.Refusal(Constants.ErrorCode.ERROR_CODE_APP_SETTINGS);
		}
		JsonObject reply = MediationServer.ok();
		reply.addProperty(Constants.AppSettingsReply.KEY_VIEW_ALL, field(user, Constants.AppSettingsReply.KEY_VIEW_ALL));
		reply.addProperty(Constants.AppSettingsReply.KEY_VIEW_BALANCE, field(user, Constants.AppSettingsReply.KEY_VIEW_BALANCE));
		return reply;
	}

	/**
	 * Stores both settings, each Y or N.
	 */
	private static JsonObject set(MediationServer server, JsonObject request) {
		JsonObject user = server.signedInUser(request);
		String viewAll = field(request, Constants.AppSettingsReply.KEY_VIEW_ALL);
		String viewBalance = field(request, Constants.AppSettingsReply.KEY_VIEW_BALANCE);
		if (!MediationServer.isFlag(viewAll) || !MediationServer.isFlag(viewBalance)) {
			throw new MediationServer.Refusal(Constants.ErrorCode.ERROR_CODE_APP_SETTINGS);
		}
		user.addProperty(Constants.AppSettingsReply.KEY_VIEW_ALL, viewAll);
		user.addProperty(Constants.AppSettingsReply.KEY_VIEW_BALANCE, viewBalance);
		return MediationServer.ok();
	}
}
