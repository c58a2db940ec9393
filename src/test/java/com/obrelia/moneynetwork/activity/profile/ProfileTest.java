/*
 * Walks the account profile screens as a signed-in user and checks both the screen text and the
 * stub server's record of USER after each save. open() takes every test to its screen and waits
 * for the form, and tapFor() taps and waits for one exact message. user() reads the server record,
 * which the Try again tests also edit to force a failure. Validation tests check the local message
 * right after the tap, with no wait, and then that the server record kept its old value.
 */
package com.obrelia.moneynetwork.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.content.ContentPagesTest;
import com.obrelia.moneynetwork.activity.content.EConsentActivity;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.cache.StateCache;
import com.obrelia.moneynetwork.vo.State;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The account profile screens, opened signed in from the side menu's Account entry,
 * against the server's data; and the checks each screen makes before it sends.
 */
public class ProfileTest extends AppTestSupport {

	/** Signs in, opens Account from the menu and there the row of that screen. */
	private static <T extends Activity> T open(int row, Class<T> screen) throws Exception {
		QuickViewActivity quickView = signInReturning();
		quickView.findViewById(R.id.menuAccountProfile).performClick();
		next(AccountProfileActivity.class).findViewById(row).performClick();
		T activity = next(screen);
		// The form's main page turns visible once its data has loaded; tests read fields only
		// after that.
		idleUntil("the form", () -> activity.findViewById(R.id.mainPage).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** Taps the button and waits for that message. */
	private static void tapFor(Activity activity, int button, int messageView, String message) {
		activity.findViewById(button).performClick();
		// Waits until the view shows exactly that message, not merely any message.
		idleUntil(message, () -> message.equals(text(activity, messageView)));
	}

	/**
	 * The server's record of USER. Tests read it to check what was saved, and the Try again tests
	 * edit it in place to make one request fail.
	 */
	private JsonObject user() {
		return server.user(USER);
	}

	@Test
	public void contactInformationShowsAndSavesTheStoredData() throws Exception {
		ContactInformationActivity contact = open(R.id.contactInformation, ContactInformationActivity.class);
		// The screen shows the state's name, while the server stores its code, as the later checks
		// show.
		assertEquals("100 Congress Ave", text(contact, R.id.address1));
		assertEquals("Texas", text(contact, R.id.state));
		assertEquals("john.smith@example.com", text(contact, R.id.userEmailAddress));

		contact.findViewById(R.id.state).performClick();
		// The row to tap is the index of FL in the cached state list, found by a linear scan.
		List<State> states = StateCache.getInstance().getStateList(contact);
		int florida = 0;
		while (!states.get(florida).getKey().equals("FL")) {
			florida++;
		}
		((ListView) contact.findViewById(R.id.stateList)).performItemClick(null, florida, florida);
		assertEquals("Florida", text(contact, R.id.state));
		type(contact, R.id.address1, "5 Ocean Dr");
		type(contact, R.id.city, "Miami");
		type(contact, R.id.zipCode, "33139");
		type(contact, R.id.workPhone, "");
		// The email is changed in its own dialog, which must be confirmed before the form is sent.
		contact.findViewById(R.id.userEmailAddress).performClick();
		type(contact, R.id.newEmailText, "js@example.org");
		type(contact, R.id.confirmEmailText, "js@example.org");
		contact.findViewById(R.id.confirmPasswordContinue).performClick();
		// One Next sends address, state, phones and email together; the success message marks the
		// server's acceptance.
		tapFor(contact, R.id.contactInfoNext, R.id.contactConfirmMessageText, contact.getString(R.string.contact_info_success));

		assertEquals("5 Ocean Dr", user().get("address1").getAsString());
		assertEquals("FL", user().get("state").getAsString());
		assertEquals("33139", user().get("zipCode").getAsString());
		// An emptied work phone is stored as an empty string, not dropped.
		assertEquals("", user().get("workPhone").getAsString());
		assertEquals("js@example.org", user().get("emailId").getAsString());
	}

	@Test
	public void tryAgainResendsTheContactUpdateWithTheStateCode() throws Exception {
		ContactInformationActivity contact = open(R.id.contactInformation, ContactInformationActivity.class);
		type(contact, R.id.city, "Dallas");
		// The test expects an array in place of the editName string to make the update fail and
		// show the error page; a string is put back before Try again.
		user().add("editName", new JsonArray());
		contact.findViewById(R.id.contactInfoNext).performClick();
		idleUntil("the error page", () -> contact.findViewById(R.id.errorPage).getVisibility() == View.VISIBLE);
		user().addProperty("editName", "false");
		// Try again must resend the city typed before the failure, with the state code TX rather
		// than the name Texas shown on screen.
		tapFor(contact, R.id.tryAgainButton, R.id.contactConfirmMessageText, contact.getString(R.string.contact_info_success));
		assertEquals("Dallas", user().get("city").getAsString());
		assertEquals("TX", user().get("state").getAsString());
	}

	@Test
	public void contactInformationRefusesABadZipPhoneOrEmail() throws Exception {
		ContactInformationActivity contact = open(R.id.contactInformation, ContactInformationActivity.class);
		// A four-digit zip is refused on the device before anything is sent.
		type(contact, R.id.zipCode, "7870");
		contact.findViewById(R.id.contactInfoNext).performClick();
		assertEquals(contact.getString(R.string.register_zipcode_format_error), text(contact, R.id.contactConfirmMessageText));
		type(contact, R.id.zipCode, "78701");
		// With the zip corrected, an empty home phone is the next rule the form checks.
		type(contact, R.id.homePhone, "");
		contact.findViewById(R.id.contactInfoNext).performClick();
		assertEquals(contact.getString(R.string.register_home_phone_error), text(contact, R.id.contactConfirmMessageText));

		contact.findViewById(R.id.userEmailAddress).performClick();
		// The two emails differ, so the match check fires first even though the first address is
		// also badly formed. Once they match, the format check refuses js@example.
		type(contact, R.id.newEmailText, "js@example");
		type(contact, R.id.confirmEmailText, "js@example.org");
		contact.findViewById(R.id.confirmPasswordContinue).performClick();
		assertEquals(contact.getString(R.string.email_match_error), text(contact, R.id.confirmMessageText));
		type(contact, R.id.confirmEmailText, "js@example");
		contact.findViewById(R.id.confirmPasswordContinue).performClick();
		assertEquals(contact.getString(R.string.email_format_error), text(contact, R.id.confirmMessageText));
		// Neither refused email reaches the field, and the server zip keeps its stored value.
		assertEquals("john.smith@example.com", text(contact, R.id.userEmailAddress));
		assertEquals("78701", user().get("zipCode").getAsString());
	}

	@Test
	public void communicationPreferencesShowSaveAndLinkToEConsent() throws Exception {
		CommunicationPrefActivity prefs = open(R.id.commPref, CommunicationPrefActivity.class);
		JsonArray stored = user().getAsJsonArray("commPrefList");
		CheckBox offers = prefs.findViewById(R.id.offersCheckBox);
		// Entry 1 of commPrefList backs the offers box; the box must match it whatever the seed
		// data holds.
		assertEquals("Y".equals(stored.get(1).getAsJsonObject().get("prefValue").getAsString()), offers.isChecked());

		offers.setChecked(true);
		// The yes radio button is saved as entry 3.
		prefs.findViewById(R.id.yesradiobutton).performClick();
		tapFor(prefs, R.id.saveButton, R.id.prefMessageText, prefs.getString(R.string.comm_pref_success));
		assertEquals("Y", user().getAsJsonArray("commPrefList").get(1).getAsJsonObject().get("prefValue").getAsString());
		assertEquals("Y", user().getAsJsonArray("commPrefList").get(3).getAsJsonObject().get("prefValue").getAsString());
		offers.setChecked(false); // a second save in the same visit
		// The success text is already on screen from the first save, so the wait is on the server
		// value instead.
		prefs.findViewById(R.id.saveButton).performClick();
		idleUntil("offers saved off", () -> "N".equals(user().getAsJsonArray("commPrefList").get(1).getAsJsonObject().get("prefValue").getAsString()));

		prefs.findViewById(R.id.readCommunicationAgreement).performClick();
		// The agreement link must open the e-consent screen and load its content path.
		ContentPagesTest.assertLoads(next(EConsentActivity.class), "/content/econsent");
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		ChangePasswordActivity change = open(R.id.changePassword, ChangePasswordActivity.class);
		type(change, R.id.currentPassword, "Winter2012");
		type(change, R.id.newPassword, "Spring2020");
		type(change, R.id.ConfirmNewPassword, "Spring2020");
		String serverMessage = null;
		// The expected refusal text comes from the server's errorMessages entry with key 3201, so
		// the test follows the stub data rather than copying it.
		for (com.google.gson.JsonElement message : server.data().getAsJsonArray("errorMessages")) {
			if (message.getAsJsonObject().get("key").getAsString().equals("3201")) {
				serverMessage = message.getAsJsonObject().get("text").getAsString();
			}
		}
		tapFor(change, R.id.changePasswordSave, R.id.confirmMessageText, serverMessage);

		// Only the right current password lets the change through.
		type(change, R.id.currentPassword, PASSWORD);
		tapFor(change, R.id.changePasswordSave, R.id.confirmMessageText, change.getString(R.string.change_password_success));

		// A fresh sign-in with the old password must be refused, and one with the new password
		// must reach the quick view.
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		submit(signIn, USER, PASSWORD);
		idleUntil("the refusal", () -> signIn.findViewById(R.id.invalid_username_password).getVisibility() == View.VISIBLE);
		submit(Robolectric.setupActivity(SignInActivity.class), USER, "Spring2020");
		next(QuickViewActivity.class);
	}

	@Test
	public void changePasswordChecksTheNewPassword() throws Exception {
		ChangePasswordActivity change = open(R.id.changePassword, ChangePasswordActivity.class);
		type(change, R.id.currentPassword, PASSWORD);
		type(change, R.id.newPassword, "spring");
		change.findViewById(R.id.changePasswordSave).performClick();
		// A new password that breaks the rules draws the password hint before the still-empty
		// confirmation is compared.
		assertEquals(change.getString(R.string.hint_password_Login), text(change, R.id.confirmMessageText));
		type(change, R.id.newPassword, "Spring2020");
		type(change, R.id.ConfirmNewPassword, "Spring2021");
		change.findViewById(R.id.changePasswordSave).performClick();
		assertEquals(change.getString(R.string.password_match_error), text(change, R.id.confirmMessageText));
		// Neither refusal reaches the server.
		assertEquals(PASSWORD, user().get("password").getAsString());
	}

	@Test
	public void tryAgainResendsThePasswordChange() throws Exception {
		ChangePasswordActivity change = open(R.id.changePassword, ChangePasswordActivity.class);
		type(change, R.id.currentPassword, PASSWORD);
		type(change, R.id.newPassword, "Spring2020");
		type(change, R.id.ConfirmNewPassword, "Spring2020");
		// As with the contact update, an array in place of the stored password is expected to fail
		// the request. Restoring it lets Try again save the new one.
		user().add("password", new JsonArray());
		change.findViewById(R.id.changePasswordSave).performClick();
		idleUntil("the error page", () -> change.findViewById(R.id.errorPage).getVisibility() == View.VISIBLE);
		user().addProperty("password", PASSWORD);
		tapFor(change, R.id.tryAgainButton, R.id.confirmMessageText, change.getString(R.string.change_password_success));
		assertEquals("Spring2020", user().get("password").getAsString());
	}

	/** Picks the list's first question for that field and answers it. */
	private static EditSecurityQuestionActivity choose(EditSecurityQuestionActivity edit, int field, String answer) {
		edit.findViewById(field).performClick();
		ProfileQuestionsListActivity list = next(ProfileQuestionsListActivity.class);
		ListView questions = list.findViewById(R.id.listView1);
		// Row 0 is clicked with a row view built by the adapter, rather than null.
		questions.performItemClick(questions.getAdapter().getView(0, null, questions), 0, 0);
		ProfileSecurityAnswerActivity answerScreen = next(ProfileSecurityAnswerActivity.class);
		type(answerScreen, R.id.editAnswerText, answer);
		answerScreen.findViewById(R.id.saDone).performClick();
		// Finishing the answer brings up a new edit screen, so callers must use the returned one,
		// not the screen they passed in.
		EditSecurityQuestionActivity again = next(EditSecurityQuestionActivity.class);
		// Waits for the form again, as on first opening.
		idleUntil("the questions", () -> again.findViewById(R.id.mainPage).getVisibility() == View.VISIBLE);
		return again;
	}

	@Test
	public void securityQuestionsAreChosenAnsweredAndSaved() throws Exception {
		EditSecurityQuestionActivity edit = open(R.id.editSecQuestion, EditSecurityQuestionActivity.class);
		edit = choose(choose(edit, R.id.question1, "Rex"), R.id.question2, "Paris");
		String first = text(edit, R.id.question1);
		String second = text(edit, R.id.question2);
		// Both slots took row 0 of their lists, yet the texts must differ, so the second slot's
		// list is expected not to start with the first slot's question.
		assertTrue(!first.isEmpty() && !first.equals(second));
		tapFor(edit, R.id.securityNextButton, R.id.questionErrorText, edit.getString(R.string.change_security_question_success));

		JsonArray answers = user().getAsJsonArray("securityAnswers");
		// Answers are stored in slot order.
		assertEquals("Rex", answers.get(0).getAsJsonObject().get("answer").getAsString());
		assertEquals("Paris", answers.get(1).getAsJsonObject().get("answer").getAsString());
	}

	@Test
	public void securityQuestionsNeedQuestionsAndAnswers() throws Exception {
		EditSecurityQuestionActivity edit = open(R.id.editSecQuestion, EditSecurityQuestionActivity.class);
		edit.findViewById(R.id.securityNextButton).performClick();
		// Next with no question chosen fails on the questions before any answer is looked at.
		assertEquals(edit.getString(R.string.question_empty_error), text(edit, R.id.questionErrorText));
		// A single space counts as an empty answer.
		edit = choose(choose(edit, R.id.question1, "Rex"), R.id.question2, " ");
		edit.findViewById(R.id.securityNextButton).performClick();
		assertEquals(edit.getString(R.string.answer_empty_error), text(edit, R.id.questionErrorText));
	}
}
