/*
 * Replacement for the app's server, for this machine: registering a card (card number and expiry
 * date, the CVV/DOB/SSN the card asks for, two security questions, then username and password; the
 * new user is made from the card's data) and the communication preferences of a signed-in user.
 */
package com.obrelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.obrelia.stub.MediationServer.field;

final class RegistrationHandlers {

	/** No card of that number and expiry date. */
	static final String CARD_NOT_FOUND = "3001";

	/** A user already has the card. */
	static final String CARD_REGISTERED = "3002";

	/** CVV, DOB or SSN not the card's. */
	static final String PARAMETERS_DO_NOT_MATCH = "3003";

	/** Another user has the username. */
	static final String USERNAME_TAKEN = "3004";

	/** Not two different known questions, each with an answer. */
	static final String QUESTIONS_INCOMPLETE = "3005";

	/** Token kind of a registration in progress; the token's "username" is the card number. */
	private static final String REGISTRATION = "registration:";

	/** The card's account fields the new user takes over (its feature list is copied too). */
	private static final String[] ACCOUNT_FIELDS = { Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN,
			Constants.PrincipalRequest.KEY_PROGRAM_ID, Constants.SignInSecondaryAuthenticationReply.KEY_BRAND_NAME };

	/** The card's contact fields the new user takes over; the reply of the new user's sign-in. */
	private static final String[] CONTACT_FIELDS = { Constants.UserCredentialsReply.KEY_FIRST_NAME,
			Constants.UserCredentialsReply.KEY_LAST_NAME, Constants.UserCredentialsReply.KEY_EDIT_NAME,
			Constants.UserCredentialsReply.KEY_ADDRESS1, Constants.UserCredentialsReply.KEY_ADDRESS2,
			Constants.UserCredentialsReply.KEY_CITY, Constants.UserCredentialsReply.KEY_STATE,
			Constants.UserCredentialsReply.KEY_ZIPCODE, Constants.UserCredentialsReply.KEY_HOME_PHONE,
			Constants.UserCredentialsReply.KEY_WORK_PHONE, Constants.UserCredentialsReply.KEY_EMAIL_ID };

	private RegistrationHandlers() {
	}

	static void register(MediationServer server) {
		server.load("reg-data.json");
		server.handle(Constants.ValidateCardRequest.KEY_VALIDATE_REQUEST, request -> validateCard(server, request));
		server.handle(Constants.ValidationParameterRequest.KEY_VALIDATE_PARAMETER_REQUEST, request -> validateParameters(server, request));
		server.handle(Constants.SecurityQuestionRequest.KEY_SET_SECURITY_QUESTION_REQUEST, request -> setSecurityQuestions(server, request));
		server.handle(Constants.UserCredentialsRequest.KEY_USER_CREDENTIALS_REQUEST, request -> setUserCredentials(server, request));
		server.handle(Constants.CommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE,
				request -> communicationPreferences(server, request));
		server.handle(Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST,
				request -> setCommunicationPreferences(server, request));
	}

	/**
	 * The flow in progress of the request's live token of that kind (registration or forgot
	 * password): the data's "pending" entry of the token, e.g. {cardNumber, verified,
	 * securityAnswers}.
	 */
	static JsonObject pending(MediationServer server, String kind, JsonObject request) {
		server.sessionUsername(kind, request, Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN);
		return server.data().getAsJsonObject("pending").getAsJsonObject(field(request, Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN));
	}

	/** A new token of that kind with its "pending" entry {key: value}. */
	static String openPending(MediationServer server, String kind, String key, String value) {
		String token = server.openSession(kind, value);
		JsonObject entry = new JsonObject();
		entry.addProperty(key, value);
		entry.addProperty("verified", false);
		server.data().getAsJsonObject("pending").add(token, entry);
		return token;
	}

	/** Ends the token of the request and its "pending" entry. */
	static void closePending(MediationServer server, String kind, JsonObject request) {
		String token = field(request, Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN);
		server.data().getAsJsonObject("pending").remove(token);
		server.closeSession(kind, token);
	}

	/** The request's flow of that kind, once its card's questions were answered. */
	static JsonObject verified(MediationServer server, String kind, JsonObject request) {
		JsonObject pending = pending(server, kind, request);
		if (!pending.get("verified").getAsBoolean()) {
			throw new MediationServer.Refusal(PARAMETERS_DO_NOT_MATCH);
		}
		return pending;
	}

	/** The card of that number in the data, or null. */
	static JsonObject card(MediationServer server, String number) {
		JsonElement card = server.data().getAsJsonObject("cards").get(number);
		return card == null ? null : card.getAsJsonObject();
	}

	/**
	 * The card (number and expiry date MMyy) not yet registered: a registration token, the card's
	 * account and the list of the questions it asks (CVV, DOB, SSN).
	 */
	private static JsonObject validateCard(MediationServer server, JsonObject request) {
		String number = field(request, Constants.ValidateCardRequest.KEY_CARD_NO);
		JsonObject card = card(server, number);
		if (card == null || !field(card, "expiryDate").equals(field(request, Constants.ValidateCardRequest.KEY_EXPIRY_DATE))) {
			throw new MediationServer.Refusal(CARD_NOT_FOUND);
		}
		for (Map.Entry<String, JsonElement> user : server.data().getAsJsonObject("users").entrySet()) {
			if (number.equals(field(user.getValue().getAsJsonObject(), "cardNumber"))) {
				throw new MediationServer.Refusal(CARD_REGISTERED);
			}
		}
		return cardReply(card, openPending(server, REGISTRATION, "cardNumber", number));
	}

	/** Tokens and question list of a card, for the registration or forgot-password token. */
	static JsonObject cardReply(JsonObject card, String token) {
		JsonObject reply = MediationServer.ok();
		reply.addProperty(Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN, token);
		reply.addProperty(Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, field(card, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN));
		reply.addProperty(Constants.PrincipalRequest.KEY_PROGRAM_ID, field(card, Constants.PrincipalRequest.KEY_PROGRAM_ID));
		reply.add(Constants.ValidateCardReply.KEY_QUESTION_LIST, card.get("questionList"));
		return reply;
	}

	/**
	 * The answers (validParams) to the card's questions; the date of birth (MMddyyyy) by month
	 * and day, as the app's date picker hides the year.
	 */
	static void checkParameters(JsonObject card, JsonObject request) {
		JsonObject given = request.getAsJsonObject(Constants.ValidationParameterRequest.KEY_VALID_PARAMS);
		for (JsonElement question : card.getAsJsonArray("questionList")) {
			String name = question.getAsString();
			String expected = field(card, name);
			String answer = given == null ? "" : field(given, name);
			if (Constants.ValidationParameterRequest.KEY_DOB.equals(name)) {
				expected = expected.substring(0, 4);
				answer = answer.length() < 4 ? "" : answer.substring(0, 4);
			}
			if (!expected.equals(answer)) {
				throw new MediationServer.Refusal(PARAMETERS_DO_NOT_MATCH);
			}
		}
	}

	/**
	 * Registration (navFlow register): the card's parameters, then the security questions to
	 * choose from. The forgot-password flow answers with the user's own questions.
	 */
	private static JsonObject validateParameters(MediationServer server, JsonObject request) {
		if (Constants.PrincipalNAVRequest.KEY_NAV_FLOW_FORGOT_PASSWORD.equals(field(request, Constants.PrincipalNAVRequest.KEY_NAV_FLOW))) {
			return ForgotHandlers.validateParameters(server, request);
		}
		JsonObject pending = pending(server, REGISTRATION, request);
		checkParameters(card(server, field(pending, "cardNumber")), request);
		pending.addProperty("verified", true);
		JsonObject reply = MediationServer.ok();
		reply.add(Constants.ValidationParameterReply.KEY_SECURITY_QUESTION_LIST, server.data().getAsJsonArray("securityQuestions"));
		return reply;
	}

	/**
	 * Two different questions of the data's list, each with an answer: kept for the registration
	 * of the registrationToken, or stored on the user of the sessionToken (profile's edit).
	 */
	private static JsonObject setSecurityQuestions(MediationServer server, JsonObject request) {
		JsonObject holder = field(request, Constants.PrincipalRequest.KEY_SESSION_TOKEN).isEmpty()
				? verified(server, REGISTRATION, request) : server.signedInUser(request);
		Set<String> known = new HashSet<String>();
		for (JsonElement question : server.data().getAsJsonArray("securityQuestions")) {
			known.add(field(question.getAsJsonObject(), Constants.ValidationParameterReply.KEY_QUESTION_ID));
		}
		JsonArray answers = new JsonArray();
		Set<String> chosen = new HashSet<String>();
		JsonArray given = request.getAsJsonArray(Constants.SecurityQuestionRequest.KEY_SECURITY_QUESTION_REQUEST_LIST);
		for (JsonElement element : given == null ? new JsonArray() : given) {
			String id = field(element.getAsJsonObject(), Constants.SecurityQuestionRequest.KEY_SECURITY_QUESTION_ID);
			String answer = field(element.getAsJsonObject(), Constants.SecurityQuestionRequest.KEY_SECURITY_ANSWER).trim();
			if (!known.contains(id) || !chosen.add(id) || answer.isEmpty()) {
				throw new MediationServer.Refusal(QUESTIONS_INCOMPLETE);
			}
			JsonObject stored = new JsonObject();
			stored.addProperty("questionId", id);
			stored.addProperty("answer", answer);
			answers.add(stored);
		}
		if (answers.size() != 2) {
			throw new MediationServer.Refusal(QUESTIONS_INCOMPLETE);
		}
		holder.add("securityAnswers", answers);
		return MediationServer.ok();
	}

	/**
	 * Creates the user of the registered card (its data, the security answers, the username and
	 * password, default communication preferences), ends the registration and signs the user in:
	 * a session token and the card's contact data.
	 */
	private static JsonObject setUserCredentials(MediationServer server, JsonObject request) {
		JsonObject pending = verified(server, REGISTRATION, request);
		if (!pending.has("securityAnswers")) {
			throw new MediationServer.Refusal(QUESTIONS_INCOMPLETE);
		}
		String username = field(request, Constants.UserCredentialsRequest.KEY_USERNAME);
		if (server.user(username) != null) {
			throw new MediationServer.Refusal(USERNAME_TAKEN);
		}
		String number = field(pending, "cardNumber");
		JsonObject card = card(server, number);
		JsonObject user = new JsonObject();
		user.addProperty("password", field(request, Constants.UserCredentialsRequest.KEY_PASSWORD));
		user.addProperty("cardNumber", number);
		user.add(Constants.SignInReply.KEY_FEATURE_LIST, card.get(Constants.SignInReply.KEY_FEATURE_LIST).deepCopy());
		for (String key : ACCOUNT_FIELDS) {
			user.addProperty(key, field(card, key));
		}
		for (String key : CONTACT_FIELDS) {
			user.addProperty(key, field(card, key));
		}
		user.addProperty(Constants.SignInReply.KEY_ACCOUNT_CREATE_DATE,
				new SimpleDateFormat(Constants.Common.DATE_PATTERN).format(new Date()));
		user.add("securityAnswers", pending.get("securityAnswers"));
		user.add(Constants.UserProfileReply.KEY_COMMUNICATION_PREF_LIST, server.data().getAsJsonArray("newUserCommPrefList").deepCopy());
		server.data().getAsJsonObject("users").add(username, user);
		closePending(server, REGISTRATION, request);

		JsonObject reply = MediationServer.ok();
		reply.addProperty(Constants.PrincipalRequest.KEY_SESSION_TOKEN, server.openSession(MediationServer.SESSION, username));
		for (String key : CONTACT_FIELDS) {
			reply.addProperty(key, field(user, key));
		}
		return reply;
	}

	/** The signed-in user's email address and communication preferences. */
	private static JsonObject communicationPreferences(MediationServer server, JsonObject request) {
		JsonObject user = server.signedInUser(request);
		JsonObject reply = MediationServer.ok();
		reply.addProperty(Constants.UserProfileReply.KEY_EMAIL_ID, field(user, Constants.UserProfileReply.KEY_EMAIL_ID));
		reply.add(Constants.UserProfileReply.KEY_COMMUNICATION_PREF_LIST, user.get(Constants.UserProfileReply.KEY_COMMUNICATION_PREF_LIST));
		return reply;
	}

	/** Sets the value of each of the signed-in user's preferences the request names by prefId. */
	private static JsonObject setCommunicationPreferences(MediationServer server, JsonObject request) {
		JsonObject user = server.signedInUser(request);
		for (JsonElement change : request.getAsJsonArray(Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_LIST)) {
			String id = field(change.getAsJsonObject(), Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_ID);
			for (JsonElement pref : user.getAsJsonArray(Constants.UserProfileReply.KEY_COMMUNICATION_PREF_LIST)) {
				if (id.equals(field(pref.getAsJsonObject(), Constants.UserProfileReply.KEY_PREF_ID))) {
					pref.getAsJsonObject().addProperty(Constants.UserProfileReply.KEY_PREF_VALUE,
							field(change.getAsJsonObject(), Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_VALUE));
				}
			}
		}
		return MediationServer.ok();
	}
}
