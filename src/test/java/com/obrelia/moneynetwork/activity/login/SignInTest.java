/*
 * Tests SignInActivity: a first sign-in through FirstTimeSignInActivity, the remembered username,
 * field checks, and the date-of-birth step for DOB_USER. They also cover a session token that
 * expires before that step is confirmed, a stopped server, and the trouble-signing-in links.
 * askedForDateOfBirth leaves its dialog unconfirmed so each caller can change the server first.
 * Transport and timeout failures are checked against the error_code resources on the error page or
 * the session dialog.
 */
package com.obrelia.moneynetwork.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.register.ValidateCardHolderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign in, its error paths (transport failure, session timeout code) and trouble signing in.
 */
public class SignInTest extends AppTestSupport {

	@Test
	public void signInReachesFirstTimeSetUpThenQuickViewAndRemembersTheUsername() throws Exception {
		SignInActivity signIn = startToSignIn();
		((CompoundButton) signIn.findViewById(R.id.remember_me_checkbox)).setChecked(true);
		submit(signIn, USER, PASSWORD);
		nextIntent(FirstTimeSignInActivity.class);
		// finishFirstRun completes first-time setup, so the second sign-in goes straight to
		// QuickViewActivity and leaves the static CHECK_SIGN_IN flag true.
		finishFirstRun();

		signIn = Robolectric.setupActivity(SignInActivity.class);
		assertEquals(USER, text(signIn, R.id.username_text));
		submit(signIn, USER, PASSWORD);
		nextIntent(QuickViewActivity.class);
		assertTrue(Constants.SingInChecking.CHECK_SIGN_IN);
	}

	@Test
	public void signInGoesOnWhenTheBrandImagesCannotBeFetched() throws Exception {
		// Adds a nav image entry to the GPR brand content, then cuts the network after submitting;
		// sign-in must still reach FirstTimeSignInActivity.
		JsonObject nav = new JsonObject();
		nav.addProperty("type", "NAVIMAGE-VERTLINE");
		nav.addProperty("lastActivated", "1370044800000");
		nav.addProperty("url", "/content/nav.png");
		server.data().getAsJsonObject("brandContent").getAsJsonArray("GPR").add(nav);
		submit(startToSignIn(), USER, PASSWORD);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		nextIntent(FirstTimeSignInActivity.class);
	}

	@Test
	public void fieldChecksAndWrongPasswordShowTheirMessages() throws Exception {
		SignInActivity signIn = startToSignIn();
		// An empty username and a password of "Abc1" are refused on the form with hint messages in
		// the same field; the hidden progress bar shows that no request was made for them.
		submit(signIn, "", PASSWORD);
		assertEquals(string(R.string.hint_username_text), text(signIn, R.id.invalid_username_text));
		submit(signIn, USER, "Abc1");
		assertEquals(string(R.string.hint_password_Login), text(signIn, R.id.invalid_username_text));
		assertTrue(signIn.findViewById(R.id.progressBarSignIn).getVisibility() != View.VISIBLE);

		// A well-formed but wrong password reaches the server and shows the server's own message.
		submit(signIn, USER, "Winter2013");
		idleUntil("the server's message", () -> text(signIn, R.id.invalid_username_text)
				.equals("The username or password you entered is incorrect."));
	}

	private static DatePickerDialog askedForDateOfBirth() throws Exception {
		submit(startToSignIn(), DOB_USER, DOB_PASSWORD);
		idleUntil("the date of birth dialog", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Sets a date on the dialog without confirming it, so callers can expire sessions before
		// the positive button is clicked.
		dialog.updateDate(1980, 3, 12);
		return dialog;
	}

	@Test
	public void flaggedUserGetsInWithTheRightDateOfBirth() throws Exception {
		askedForDateOfBirth().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		nextIntent(FirstTimeSignInActivity.class);
	}

	@Test
	public void expiredTokenShowsTheSessionTimeoutDialog() throws Exception {
		DatePickerDialog dateOfBirth = askedForDateOfBirth();
		// Sessions expire while the dialog is open, so its confirmation is refused with
		// error_code_1001 in a new dialog; the wait ends once the latest dialog is no longer the
		// date picker.
		server.expireSessions();
		dateOfBirth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil("the session timeout dialog", () -> ShadowDialog.getLatestDialog() != dateOfBirth);
		assertEquals(string(R.string.error_code_1001), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.sessionTimeoutMessage)).getText().toString());
	}

	@Test
	public void transportFailureShowsTheConnectionError() throws Exception {
		SignInActivity signIn = startToSignIn();
		// With the server stopped, the submit fails at transport level and the error page shows
		// error_code_9001.
		server.stop();
		submit(signIn, USER, PASSWORD);
		idleUntil("the error page", () -> signIn.findViewById(R.id.errorPage).getVisibility() == View.VISIBLE);
		assertEquals(string(R.string.error_code_9001), text(signIn, R.id.error_message));
	}

	@Test
	public void troubleSigningInLinksOpenTheirScreens() throws Exception {
		startToSignIn().findViewById(R.id.trouble_sign_in).performClick();
		TroubleSignInActivity trouble = next(TroubleSignInActivity.class);
		// Each link is checked only through the next started intent; the trouble screen stays in
		// place for the following click.
		trouble.findViewById(R.id.createusernamepassword).performClick();
		nextIntent(ValidateCardHolderActivity.class);
		trouble.findViewById(R.id.forgotusername).performClick();
		nextIntent(ForgotUserNameActivity.class);
		trouble.findViewById(R.id.forgotpassword).performClick();
		nextIntent(ForgotPasswordActivity.class);
	}
}
