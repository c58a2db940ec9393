/*
 * Runs card registration end to end through the UI and the stub server, then the first-time set-up
 * screen that follows sign-in. The helpers each fill one step and tap its button, and tests wait
 * on a step's message or the next screen before moving on. The security question step runs through
 * an ActivityController so the same screen instance can be brought back to the front after each
 * answer. Server failures are staged either by removing data from the stub or by replacing a
 * request handler.
 */
package com.obrelia.moneynetwork.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.login.FirstTimeSignInActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.login.WelcomePageActivity;
import com.obrelia.moneynetwork.activity.other.WelcomeScreenActivity;
import com.obrelia.stub.MediationServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registering a card (with its wrong card, wrong CVV, empty field, mismatched and taken
 * credentials) and the first-time set-up's choices.
 */
public class RegisterTest extends AppTestSupport {

	/** Types the card number, picks May 2027 as the expiry month and taps Next. */
	private static void enterCard(ValidateCardHolderActivity screen, String number) {
		type(screen, R.id.enterCardNumber, number);
		// The picker's months are zero-based, so 4 is May; on screen it shows as 05/27.
		pickDate(screen.findViewById(R.id.enterExpirationDate), 2027, 4, 1);
		screen.findViewById(R.id.validateNext).performClick();
	}

	/** The CVV, the date of birth (November 22) and the SSN's last four digits, then Next. */
	private static void enterParameters(GetValidationParametersActivity screen, String cvv) {
		type(screen, R.id.enterCVVNumber, cvv);
		// Month 10 is November in the zero-based picker.
		pickDate(screen.findViewById(R.id.enterDOBDate), 2012, 10, 22);
		type(screen, R.id.ssnDigits, "6789");
		screen.findViewById(R.id.cardNextButton).performClick();
	}

	/** Opens the question list of a slot, picks a row and answers it; back on the questions screen. */
	private static void chooseQuestion(ActivityController<SecurityQuestionActivity> questions, int slot, String answer) {
		questions.get().findViewById(slot).performClick();
		ListView rows = next(QuestionsListActivity.class).findViewById(R.id.listView1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		SecurityAnswerActivity answerScreen = next(SecurityAnswerActivity.class);
		type(answerScreen, R.id.editAnswerText, answer);
		answerScreen.findViewById(R.id.saDone).performClick();
		// The original questions screen is cycled through pause, stop, restart and resume, as when
		// the answer screen closes over it. The later steps keep using that same instance.
		questions.pause().stop().restart().resume();
	}

	private static void enterCredentials(UserCredentialsActivity screen, String username, String password, String confirm) {
		type(screen, R.id.userNameText, username);
		type(screen, R.id.passwordText, password);
		type(screen, R.id.confirmPasswordText, confirm);
		screen.findViewById(R.id.userDetailsNextButton).performClick();
	}

	@Test
	public void registeringACardMakesAUserWhoSignsIn() throws Exception {
		launch();
		next(WelcomeScreenActivity.class).findViewById(R.id.registerButton).performClick();
		ValidateCardHolderActivity card = next(ValidateCardHolderActivity.class);
		// Next with no card number is refused on the device.
		card.findViewById(R.id.validateNext).performClick();
		assertEquals(card.getString(R.string.card_mandatory_error), text(card, R.id.cardErrorText));
		// This number draws the 3001 message from the server.
		enterCard(card, "5100000000009999");
		idleUntil("the wrong card's message", () -> text(card, R.id.cardErrorText).equals(card.getString(R.string.error_code_3001)));
		JsonObject cards = server.data().getAsJsonObject("cards");
		server.data().remove("cards"); // the service fails once: Try again resends the card
		enterCard(card, "5100000000003003");
		idleUntil("the error page", () -> card.findViewById(R.id.errorPage).getVisibility() == View.VISIBLE);
		// The card data is restored before Try again, so the resent card validates.
		server.data().add("cards", cards);
		card.findViewById(R.id.tryAgainButton).performClick();

		GetValidationParametersActivity parameters = next(GetValidationParametersActivity.class);
		// A CVV of 999 draws the 3003 message; 456 then passes.
		enterParameters(parameters, "999");
		idleUntil("the wrong CVV's message", () -> text(parameters, R.id.cardDetailsErrorText)
				.equals(parameters.getString(R.string.error_code_3003)));
		enterParameters(parameters, "456");

		// Built from the started intent through a controller so chooseQuestion can drive its
		// lifecycle.
		ActivityController<SecurityQuestionActivity> questions = Robolectric.buildActivity(SecurityQuestionActivity.class,
				nextIntent(SecurityQuestionActivity.class)).setup();
		chooseQuestion(questions, R.id.question1, "Rex");
		chooseQuestion(questions, R.id.question2, "Austin");
		questions.get().findViewById(R.id.securityNextButton).performClick();

		UserCredentialsActivity credentials = next(UserCredentialsActivity.class);
		((CompoundButton) credentials.findViewById(R.id.termsAndConditionsCheck)).setChecked(true);
		// Passwords that differ are refused without a server call, so the message is checked at
		// once.
		enterCredentials(credentials, "lchen90", "Spring2024", "Spring2025");
		assertEquals(credentials.getString(R.string.register_password_match_error), text(credentials, R.id.confirmMessageText));
		// USER is already registered, so the server answers with the 3004 message.
		enterCredentials(credentials, USER, "Spring2024", "Spring2024");
		idleUntil("the taken username's message", () -> text(credentials, R.id.confirmMessageText)
				.equals(credentials.getString(R.string.error_code_3004)));
		enterCredentials(credentials, "lchen90", "Spring2024", "Spring2024");

		UserProfileActivity profile = next(UserProfileActivity.class);
		assertEquals("Texas", text(profile, R.id.stateText));
		// An empty work phone is allowed here, and the last check shows it stored as an empty
		// string.
		type(profile, R.id.workPhoneText, "");
		profile.findViewById(R.id.profileNextButton).performClick();
		FirstTimeSignInActivity setUp = next(FirstTimeSignInActivity.class);
		// The terms ticked and No chosen let Finish go on to the welcome page.
		setUp.findViewById(R.id.termsConditionsCheckBox).performClick();
		setUp.findViewById(R.id.noradiobutton).performClick();
		setUp.findViewById(R.id.finishButton).performClick();
		next(WelcomePageActivity.class).findViewById(R.id.startedButton).performClick();

		// Signing in with the new credentials shows the account was created.
		submit(next(SignInActivity.class), "lchen90", "Spring2024");
		nextIntent(QuickViewActivity.class);
		// The second slot's answer is stored at index 1.
		assertEquals("Austin", server.user("lchen90").getAsJsonArray("securityAnswers").get(1).getAsJsonObject().get("answer").getAsString());
		assertEquals("", server.user("lchen90").get("workPhone").getAsString());
	}

	@Test
	public void closingTheTimeoutDialogOfAnExpiredRegistrationDismissesIt() throws Exception {
		launch();
		next(WelcomeScreenActivity.class).findViewById(R.id.registerButton).performClick();
		enterCard(next(ValidateCardHolderActivity.class), "5100000000003003");
		GetValidationParametersActivity parameters = next(GetValidationParametersActivity.class);
		// Sessions expire between the two steps, so the parameters request is the one that times
		// out.
		server.expireSessions();
		enterParameters(parameters, "456");
		idleUntil("the timeout dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.sessionTimeoutClosebutton).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theExpiryPickerRecreatedWhileOpenStillSetsTheDate() throws Exception {
		launch();
		next(WelcomeScreenActivity.class).findViewById(R.id.registerButton).performClick();
		ActivityController<ValidateCardHolderActivity> card = Robolectric.buildActivity(ValidateCardHolderActivity.class,
				nextIntent(ValidateCardHolderActivity.class)).setup();
		// The looper is idled so the picker shows before the activity is recreated, and again so
		// it is restored afterwards.
		card.get().findViewById(R.id.enterExpirationDate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		card.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is the picker as restored with the new activity instance.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2027, 4, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// card.get() now returns the recreated instance, and the chosen date shows as a two-digit
		// month and year.
		assertEquals("05/27", text(card.get(), R.id.enterExpirationDate));
	}

	/**
	 * Reads the five choices in a fixed order as Y or N: help tips, offers, survey, then the yes
	 * and no radio buttons. For example, [Y, N, N, Y, N] means only help tips and yes are set.
	 */
	private static List<String> preferences(FirstTimeSignInActivity setUp) {
		List<String> checked = new ArrayList<String>();
		for (int id : new int[] { R.id.helpTipsCheckBox, R.id.offersCheckBox, R.id.surveyCheckBox, R.id.yesradiobutton, R.id.noradiobutton }) {
			checked.add(((CompoundButton) setUp.findViewById(id)).isChecked() ? "Y" : "N");
		}
		return checked;
	}

	@Test
	public void firstTimeSetUpChoicesAreSavedAndReadBack() throws Exception {
		submit(startToSignIn(), USER, PASSWORD);
		FirstTimeSignInActivity setUp = next(FirstTimeSignInActivity.class);
		// The screen fills in the stored choices after it opens, so the test waits for them.
		idleUntil("the stored choices", () -> preferences(setUp).toString().equals("[Y, N, N, Y, N]"));
		setUp.findViewById(R.id.finishButton).performClick();
		// Finish without the terms box is refused.
		assertEquals(setUp.getString(R.string.register_agree_error), text(setUp, R.id.contactConfirmMessageText));

		// These taps set help tips to N and offers to Y, and No replaces Yes.
		setUp.findViewById(R.id.helpTipsCheckBox).performClick();
		setUp.findViewById(R.id.offersCheckBox).performClick();
		setUp.findViewById(R.id.noradiobutton).performClick();
		setUp.findViewById(R.id.termsConditionsCheckBox).performClick();
		setUp.findViewById(R.id.finishButton).performClick();
		nextIntent(WelcomePageActivity.class);
		List<String> stored = new ArrayList<String>();
		// The server keeps four entries, the three boxes and then the yes-or-no choice, so [N, Y,
		// N, N] matches the choices above with No set.
		for (JsonElement pref : server.user(USER).getAsJsonArray("commPrefList")) {
			stored.add(pref.getAsJsonObject().get("prefValue").getAsString());
		}
		assertEquals("[N, Y, N, N]", stored.toString());

		// A new screen reads the saved choices back, now with No selected.
		FirstTimeSignInActivity again = Robolectric.setupActivity(FirstTimeSignInActivity.class);
		idleUntil("the saved choices", () -> preferences(again).toString().equals("[N, Y, N, N, Y]"));
	}

	@Test
	public void aChoiceUntickedAfterAFailedSaveIsSavedUnticked() throws Exception {
		submit(startToSignIn(), USER, PASSWORD);
		FirstTimeSignInActivity setUp = next(FirstTimeSignInActivity.class);
		idleUntil("the stored choices", () -> preferences(setUp).toString().equals("[Y, N, N, Y, N]"));
		List<JsonObject> saves = new ArrayList<JsonObject>();
		// Records each save request and refuses only the first, so the second request shows what
		// the screen sends after a failed save.
		server.handle(Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST, request -> {
			saves.add(request);
			if (saves.size() == 1) {
				throw new MediationServer.Refusal("9999");
			}
			return MediationServer.ok();
		});
		setUp.findViewById(R.id.termsConditionsCheckBox).performClick();
		setUp.findViewById(R.id.finishButton).performClick();
		// The refusal shows the message layout and leaves the screen in place.
		idleUntil("the refusal", () -> setUp.findViewById(R.id.contactConfirmMessageLayout).getVisibility() == View.VISIBLE);
		setUp.findViewById(R.id.helpTipsCheckBox).performClick();
		setUp.findViewById(R.id.finishButton).performClick();
		nextIntent(WelcomePageActivity.class);
		// Help tips was unticked after the refusal, so the resent request must carry N for it, not
		// the Y of the failed attempt.
		assertEquals("N", saves.get(1).getAsJsonArray("commPrefList").get(0).getAsJsonObject().get("prefValue").getAsString());
	}
}
