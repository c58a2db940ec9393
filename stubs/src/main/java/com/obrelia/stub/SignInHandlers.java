/*
 * Replacement for the app's server, for this machine: sign-in (with the date-of-birth second step
 * for users flagged secondaryAuthentication) and sign-out, against the users of the data file.
 */
package com.obrelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.Constants;

import java.util.Map;
import java.util.UUID;

import static com.obrelia.stub.MediationServer.field;

final class SignInHandlers {

	/** Unknown username or wrong password. */
	static final String WRONG_CREDENTIALS = "2001";

	/** Date of birth not the user's. */
	static final String WRONG_DATE_OF_BIRTH = "2002";

	/** Token kind of the date-of-birth step. */
	private static final String SECONDARY = "secondary:";

	private SignInHandlers() {
	}

	static void register(MediationServer server) {
		server.handle(Constants.SignInRequest.KEY_SIGN_IN, request -> signIn(server, request));
		server.handle(Constants.SignInSecondaryAuthenticationRequest.KEY_SIGN_IN_SECONDARY_AUTHENTICATION,
				request -> secondStep(server, request));
		server.handle(Constants.SignOutRequest.KEY_SIGN_OUT, request -> signOut(server, request));
	}

	private static JsonObject signIn(MediationServer server, JsonObject request) {
		String username = field(request, Constants.SignInRequest.KEY_USERNAME);
		JsonObject user = server.user(username);
		if (user == null || !field(user, "password").equals(field(request, Constants.SignInRequest.KEY_PASSWORD))) {
			throw new MediationServer.Refusal(WRONG_CREDENTIALS);
		}
		if (!user.has("secondaryAuthentication") || !user.get("secondaryAuthentication").getAsBoolean()) {
			return signedIn(server, username);
		}
		JsonObject reply = MediationServer.ok();
		reply.addProperty(Constants.SignInReply.KEY_SECONDARY_AUTHENTICATION_TOKEN, server.openSession(SECONDARY, username));
		reply.addProperty(Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, field(user, "accountToken"));
		reply.addProperty(Constants.PrincipalRequest.KEY_PROGRAM_ID, field(user, "programId"));
		JsonArray questions = new JsonArray();
		questions.add(Constants.SignInSecondaryAuthenticationRequest.KEY_QUESTION_TYPE_DOB);
		reply.add(Constants.SignInReply.KEY_SECURITY_QUESTION_LIST, questions);
		return reply;
	}

	/**
	 * The date of birth (yyyy-MM-dd) for the token of the first step; the token is used up.
	 */
	private static JsonObject secondStep(MediationServer server, JsonObject request) {
		String username = server.sessionUsername(SECONDARY, request,
				Constants.SignInSecondaryAuthenticationRequest.KEY_SECONDARY_AUTHENTICATION_TOKEN);
		server.closeSession(SECONDARY, field(request, Constants.SignInSecondaryAuthenticationRequest.KEY_SECONDARY_AUTHENTICATION_TOKEN));
		JsonObject parameter = request.getAsJsonObject(
				Constants.SignInSecondaryAuthenticationRequest.KEY_SECONDARY_AUTHENTICATION_PARAMETER);
		if (parameter == null || !field(server.user(username), "dateOfBirth")
				.equals(field(parameter, Constants.SignInSecondaryAuthenticationRequest.KEY_QUESTION_TYPE_DOB))) {
			throw new MediationServer.Refusal(WRONG_DATE_OF_BIRTH);
		}
		return signedIn(server, username);
	}

	/**
	 * A new session: tokens, names, feature list and the brand's content URLs, plus the user's
	 * pay stub state (ps* fields) and communication preferences (commPrefList) as they stand.
	 */
	private static JsonObject signedIn(MediationServer server, String username) {
		JsonObject user = server.user(username);
		JsonObject reply = MediationServer.ok();
		reply.addProperty(Constants.PrincipalRequest.KEY_SESSION_TOKEN, server.openSession(MediationServer.SESSION, username));
		reply.addProperty(Constants.SignInReply.KEY_SIGNIN_MACKEY, UUID.randomUUID().toString());
		for (String key : new String[] { Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, Constants.PrincipalRequest.KEY_PROGRAM_ID,
				Constants.SignInSecondaryAuthenticationReply.KEY_FIRST_NAME, Constants.SignInSecondaryAuthenticationReply.KEY_LAST_NAME,
				Constants.SignInSecondaryAuthenticationReply.KEY_BRAND_NAME, Constants.SignInReply.KEY_ACCOUNT_CREATE_DATE }) {
			reply.addProperty(key, field(user, key));
		}
		reply.add(Constants.SignInReply.KEY_FEATURE_LIST, user.get("featureList"));
		JsonArray contents = new JsonArray();
		JsonElement brandContent = server.data().getAsJsonObject("brandContent").get(field(user, "brandName"));
		if (brandContent != null) {
			for (JsonElement element : brandContent.getAsJsonArray()) {
				JsonObject content = element.getAsJsonObject().deepCopy();
				content.addProperty("url", server.url(field(content, "url")));
				contents.add(content);
			}
		}
		reply.add(Constants.SignInReply.KEY_BRAND_CONTENT_URL_LIST, contents);
		for (Map.Entry<String, JsonElement> entry : user.entrySet()) {
			if (entry.getKey().startsWith("ps") || entry.getKey().equals(Constants.UserProfileReply.KEY_COMMUNICATION_PREF_LIST)) {
				reply.add(entry.getKey(), entry.getValue());
			}
		}
		return reply;
	}

	/** Ends the session: its token stops working. */
	private static JsonObject signOut(MediationServer server, JsonObject request) {
		server.signedInUser(request);
		server.closeSession(MediationServer.SESSION, field(request, Constants.PrincipalRequest.KEY_SESSION_TOKEN));
		return MediationServer.ok();
	}
}
