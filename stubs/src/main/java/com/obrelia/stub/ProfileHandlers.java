/*
 * Replacement for the app's server, for this machine: the signed-in user's account profile:
 * contact information (kept on the user record under the wire names), the password change and
 * the list of security questions to choose from.
 */
package com.obrelia.stub;

import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.Constants;

import static com.obrelia.stub.MediationServer.field;

final class ProfileHandlers {

	/** The current password sent with a password change is not the user's. */
	static final String WRONG_CURRENT_PASSWORD = "3201";

	/** The contact fields of the user record, named as on the wire. */
	private static final String[] CONTACT_FIELDS = { Constants.UserCredentialsReply.KEY_ADDRESS1,
			Constants.UserCredentialsReply.KEY_ADDRESS2, Constants.UserCredentialsReply.KEY_CITY,
			Constants.UserCredentialsReply.KEY_STATE, Constants.UserCredentialsReply.KEY_ZIPCODE,
			Constants.UserCredentialsReply.KEY_HOME_PHONE, Constants.UserCredentialsReply.KEY_WORK_PHONE,
			Constants.UserCredentialsReply.KEY_EMAIL_ID };

	private ProfileHandlers() {
	}

	static void register(MediationServer server) {
		server.handle(Constants.UserProfileRequest.KEY_GET_USER_PROFILE_REQUEST, request -> profile(server.signedInUser(request)));
		server.handle(Constants.UserProfileRequest.KEY_SET_USER_PROFILE_REQUEST, request -> setProfile(server, request));
		server.handle(Constants.ChangeProfilePasswordRequest.KEY_PROFILE_PASSWORD_REQUEST,
				request -> changePassword(server, request));
		server.handle(Constants.SecurityQuestionRequest.KEY_GET_SECURITY_QUESTION_REQUEST, request -> questions(server, request));
		server.load("profile-data.json");
	}

	/**
	 * The user's names, contact fields and editName, plus the communication preferences (the
	 * registration screen reads those from the set reply).
	 */
	private static JsonObject profile(JsonObject user) {
		JsonObject reply = MediationServer.ok();
		reply.addProperty(Constants.UserCredentialsReply.KEY_FIRST_NAME, field(user, Constants.UserCredentialsReply.KEY_FIRST_NAME));
		reply.addProperty(Constants.UserCredentialsReply.KEY_LAST_NAME, field(user, Constants.UserCredentialsReply.KEY_LAST_NAME));
		reply.addProperty(Constants.UserCredentialsReply.KEY_EDIT_NAME, field(user, Constants.UserCredentialsReply.KEY_EDIT_NAME));
		for (String key : CONTACT_FIELDS) {
			reply.addProperty(key, field(user, key));
		}
		if (user.has(Constants.UserProfileReply.KEY_COMMUNICATION_PREF_LIST)) {
			reply.add(Constants.UserProfileReply.KEY_COMMUNICATION_PREF_LIST, user.get(Constants.UserProfileReply.KEY_COMMUNICATION_PREF_LIST));
		}
		return reply;
	}

	/**
	 * Stores the contact fields sent; the names only where the user may edit them (editName
	 * "true", or no last name yet, as the screen allows).
	 */
	private static JsonObject setProfile(MediationServer server, JsonObject request) {
		JsonObject user = server.signedInUser(request);
		if ("true".equals(field(user, Constants.UserCredentialsReply.KEY_EDIT_NAME))
				|| field(user, Constants.UserCredentialsReply.KEY_LAST_NAME).isEmpty()) {
			user.addProperty(Constants.UserCredentialsReply.KEY_FIRST_NAME, field(request, Constants.UserProfileRequest.KEY_FIRST_NAME));
			user.addProperty(Constants.UserCredentialsReply.KEY_LAST_NAME, field(request, Constants.UserProfileRequest.KEY_LAST_NAME));
		}
		for (String key : CONTACT_FIELDS) {
			user.addProperty(key, field(request, key));
		}
		return profile(user);
	}

	/**
	 * Replaces the password when the current one is right.
	 */
	private static JsonObject changePassword(MediationServer server, JsonObject request) {
		JsonObject user = server.signedInUser(request);
		if (!field(user, "password").equals(field(request, Constants.ChangeProfilePasswordRequest.KEY_CURRENT_PASSWORD))) {
			throw new MediationServer.Refusal(WRONG_CURRENT_PASSWORD);
		}
		user.addProperty("password", field(request, Constants.ChangeProfilePasswordRequest.KEY_NEW_PASSWORD));
		return MediationServer.ok();
	}

	/**
	 * The security questions a user may choose from (the data's securityQuestions).
	 */
	private static JsonObject questions(MediationServer server, JsonObject request) {
		server.signedInUser(request);
		JsonObject reply = MediationServer.ok();
		reply.add(Constants.ValidationParameterReply.KEY_SECURITY_QUESTION_LIST, server.data().get("securityQuestions"));
		return reply;
	}
}
