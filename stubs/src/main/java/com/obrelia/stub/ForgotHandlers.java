/*
 * Replacement for the app's server, for this machine: forgot username (card number and password:
 * the username is mailed to the user's address, kept in the data's "mail") and forgot password
 * (username, the card's CVV/DOB/SSN, one of the user's security questions, then the new password).
 */
package com.obrelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.Constants;

import java.util.Map;

import static com.obrelia.stub.MediationServer.field;

final class ForgotHandlers {

	/** No user of that name. */
	static final String USERNAME_NOT_FOUND = "3101";

	/** Not the stored answer of the question. */
	static final String WRONG_ANSWER = "3102";

	/** New password asked before a right answer. */
	static final String NOT_ANSWERED = "3103";

	/** No user with that card and password. */
	static final String CARD_PASSWORD_MISMATCH = "3104";

	/** Token kind of a forgot-password flow; the token's "username" is the user's. */
	private static final String FORGOT = "forgotPassword:";

	private ForgotHandlers() {
	}

	static void register(MediationServer server) {
		server.handle(Constants.ForgotUsernameRequest.KEY_FORGOT_USERNAME_REQUEST, request -> forgotUsername(server, request));
		server.handle(Constants.ForgotPasswordValidationParameterRequest.KEY_PASSWORD_VALIDATION_REQUEST,
				request -> forgotPassword(server, request));
		server.handle(Constants.ForgotPasswordQuestionAnswerRequest.KEY_QUESION_ANSWER_REQUEST, request -> answer(server, request));
		server.handle(Constants.ForgotPasswordChangeRequest.KEY_CHANGE_PASSWORD_REQUEST, request -> changePassword(server, request));
	}

	/** The user whose card and password these are: the username goes to the user's email address. */
	private static JsonObject forgotUsername(MediationServer server, JsonObject request) {
		String number = field(request, Constants.ForgotUsernameRequest.KEY_CARD_NUMBER);
		for (Map.Entry<String, JsonElement> entry : server.data().getAsJsonObject("users").entrySet()) {
			JsonObject user = entry.getValue().getAsJsonObject();
			if (number.equals(field(user, "cardNumber"))
					&& field(user, "password").equals(field(request, Constants.ForgotUsernameRequest.KEY_PASSWORD))) {
				JsonObject mail = new JsonObject();
				mail.addProperty("to", field(user, Constants.UserProfileReply.KEY_EMAIL_ID));
				mail.addProperty("text", "Your username is " + entry.getKey());
				server.data().getAsJsonArray("mail").add(mail);
				return MediationServer.ok();
			}
		}
		throw new MediationServer.Refusal(CARD_PASSWORD_MISMATCH);
	}

	/** The username: a forgot-password token, the account and the questions the user's card asks. */
	private static JsonObject forgotPassword(MediationServer server, JsonObject request) {
		String username = field(request, Constants.ForgotPasswordValidationParameterRequest.KEY_USERNAME);
		JsonObject user = server.user(username);
		if (user == null) {
			throw new MediationServer.Refusal(USERNAME_NOT_FOUND);
		}
		return RegistrationHandlers.cardReply(RegistrationHandlers.card(server, field(user, "cardNumber")),
				RegistrationHandlers.openPending(server, FORGOT, "username", username));
	}

	/**
	 * validateParameters of the forgot-password flow: the answers to the card's questions, then
	 * the user's own security questions.
	 */
	static JsonObject validateParameters(MediationServer server, JsonObject request) {
		JsonObject pending = RegistrationHandlers.pending(server, FORGOT, request);
		JsonObject user = server.user(field(pending, "username"));
		RegistrationHandlers.checkParameters(RegistrationHandlers.card(server, field(user, "cardNumber")), request);
		pending.addProperty("verified", true);
		JsonArray questions = new JsonArray();
		for (JsonElement answer : user.getAsJsonArray("securityAnswers")) {
			String id = field(answer.getAsJsonObject(), "questionId");
			for (JsonElement question : server.data().getAsJsonArray("securityQuestions")) {
				if (id.equals(field(question.getAsJsonObject(), Constants.ValidationParameterReply.KEY_QUESTION_ID))) {
					questions.add(question);
				}
			}
		}
		JsonObject reply = MediationServer.ok();
		reply.add(Constants.ValidationParameterReply.KEY_USER_SECURITY_QUESTION_LIST, questions);
		return reply;
	}

	/** The user's stored answer to the question (trimmed, any case); a right one allows the new password. */
	private static JsonObject answer(MediationServer server, JsonObject request) {
		JsonObject pending = RegistrationHandlers.verified(server, FORGOT, request);
		String id = field(request, Constants.ForgotPasswordQuestionAnswerRequest.KEY_QUESTION);
		String given = field(request, Constants.ForgotPasswordQuestionAnswerRequest.KEY_ANSWER).trim();
		for (JsonElement answer : server.user(field(pending, "username")).getAsJsonArray("securityAnswers")) {
			if (id.equals(field(answer.getAsJsonObject(), "questionId"))
					&& given.equalsIgnoreCase(field(answer.getAsJsonObject(), "answer"))) {
				pending.addProperty("answered", true);
				return MediationServer.ok();
			}
		}
		throw new MediationServer.Refusal(WRONG_ANSWER);
	}

	/** Sets the user's new password once a security question was answered; ends the flow's token. */
	private static JsonObject changePassword(MediationServer server, JsonObject request) {
		JsonObject pending = RegistrationHandlers.pending(server, FORGOT, request);
		if (!pending.has("answered")) {
			throw new MediationServer.Refusal(NOT_ANSWERED);
		}
		server.user(field(pending, "username")).addProperty("password",
				field(request, Constants.ForgotPasswordChangeRequest.KEY_NEW_PASSWORD));
		RegistrationHandlers.closePending(server, FORGOT, request);
		return MediationServer.ok();
	}
}
