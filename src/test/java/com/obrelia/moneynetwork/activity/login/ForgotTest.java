/*
 * Tests the forgot-username and forgot-password flows reached from TroubleSignInActivity. trouble
 * opens that screen from sign-in. securityQuestion walks the password flow through username, date
 * of birth and SSN digits to the first question. answer types a reply and taps Continue. The two
 * question constants must match the stub server's questions, because the tests wait for the
 * question text to switch from the first to the second.
 */
package com.obrelia.moneynetwork.activity.login;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.R;

import org.junit.Test;

/**
 * Forgot username and forgot password, with the security question's wrong answers, attempt
 * limit and Try again.
 */
public class ForgotTest extends AppTestSupport {

	/**
	 * Text of the first and second security questions as the stub server sends them.
	 */
	private static final String FIRST_QUESTION = "What was the name of your first pet?";
	private static final String SECOND_QUESTION = "In what city were you born?";

	private static TroubleSignInActivity trouble() throws Exception {
		startToSignIn().findViewById(R.id.trouble_sign_in).performClick();
		return next(TroubleSignInActivity.class);
	}

	@Test
	public void forgotUsernameMailsItForTheRightCardAndPassword() throws Exception {
		trouble().findViewById(R.id.forgotusername).performClick();
		ForgotUserNameActivity screen = next(ForgotUserNameActivity.class);
		// A wrong password is refused with error_code_3104 first, then the right PASSWORD is
		// accepted for the same card.
		type(screen, R.id.CardNumber, "5100000000001001");
		type(screen, R.id.enterPassword, "Winter2013");
		screen.findViewById(R.id.validateNext).performClick();
		idleUntil("the refusal", () -> text(screen, R.id.confirmMessageText).equals(screen.getString(R.string.error_code_3104)));

		type(screen, R.id.enterPassword, PASSWORD);
		screen.findViewById(R.id.validateNext).performClick();
		idleUntil("the confirmation", () -> text(screen, R.id.confirmMessageText)
				.equals(screen.getString(R.string.forgot_username_success)));
		// The stub server records sent mail; its first entry must be addressed to the user and
		// carry the username USER.
		JsonObject mail = server.data().getAsJsonArray("mail").get(0).getAsJsonObject();
		assertEquals("john.smith@example.com", mail.get("to").getAsString());
		assertEquals("Your username is " + USER, mail.get("text").getAsString());
	}

	/** Forgot password for USER up to the security question: username, then the card's DOB and SSN. */
	private static ForgotPasswordQuestionActivity securityQuestion() throws Exception {
		trouble().findViewById(R.id.forgotpassword).performClick();
		ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
		type(forgot, R.id.enterUsername, USER);
		forgot.findViewById(R.id.forgotPasswordContinue).performClick();
		ForgotPasswordParameterActivity card = next(ForgotPasswordParameterActivity.class);
		// Date of birth and SSN digits must match the stub user's card for the question screen to
		// open.
		pickDate(card.findViewById(R.id.enterDOBDate), 1975, 6, 4);
		type(card, R.id.ssnDigits, "4321");
		card.findViewById(R.id.cardNextButton).performClick();
		ForgotPasswordQuestionActivity question = next(ForgotPasswordQuestionActivity.class);
		assertEquals(FIRST_QUESTION, text(question, R.id.forgotPasswordQuestion));
		return question;
	}

	private static void answer(ForgotPasswordQuestionActivity question, String answer) {
		type(question, R.id.securityAnswerText, answer);
		question.findViewById(R.id.forgotPasswordContinue).performClick();
	}

	@Test
	public void forgotPasswordSetsANewPasswordThatSignsIn() throws Exception {
		ForgotPasswordQuestionActivity question = securityQuestion();
		answer(question, "Fluffy");
		idleUntil("the next question", () -> text(question, R.id.forgotPasswordQuestion).equals(SECOND_QUESTION));
		// The leading space and lower case in " dallas" are still accepted, so the answer check is
		// expected to ignore surrounding space and case.
		answer(question, " dallas");

		ForgotPasswordChangeActivity change = next(ForgotPasswordChangeActivity.class);
		type(change, R.id.newPassword, "Winter2025");
		type(change, R.id.ConfirmNewPassword, "Winter2025");
		change.findViewById(R.id.changePasswordSave).performClick();
		SignInActivity signIn = next(SignInActivity.class);
		// After the change the old PASSWORD is refused with the server's message, and "Winter2025"
		// signs in to FirstTimeSignInActivity.
		submit(signIn, USER, PASSWORD);
		idleUntil("the old password refused", () -> text(signIn, R.id.invalid_username_text)
				.equals("The username or password you entered is incorrect."));
		submit(signIn, USER, "Winter2025");
		nextIntent(FirstTimeSignInActivity.class);
	}

	@Test
	public void threeWrongAnswersUseUpTheAttemptsAndTryAgainResends() throws Exception {
		ForgotPasswordQuestionActivity question = securityQuestion();
		// Removing securityAnswers from the user makes the answer request fail, so the error page
		// shows. The answers are put back before Try again, and the resent "Fluffy" then advances
		// to the second question.
		JsonElement answers = server.user(USER).remove("securityAnswers");
		answer(question, "Fluffy");
		idleUntil("the error page", () -> question.findViewById(R.id.errorPage).getVisibility() == View.VISIBLE);
		server.user(USER).add("securityAnswers", answers);
		question.findViewById(R.id.tryAgainButton).performClick();
		idleUntil("the next question", () -> text(question, R.id.forgotPasswordQuestion).equals(SECOND_QUESTION));

		// A wrong answer clears the field; the next wrong answer disables Continue and shows the
		// max-attempts error.
		answer(question, "Paris");
		idleUntil("the answer cleared", () -> text(question, R.id.securityAnswerText).isEmpty());
		answer(question, "Rome");
		idleUntil("the attempt limit", () -> !question.findViewById(R.id.forgotPasswordContinue).isEnabled());
		assertEquals(question.getString(R.string.forgot_password_max_attempts_error), text(question, R.id.securityDetailsErrorText));
	}
}
