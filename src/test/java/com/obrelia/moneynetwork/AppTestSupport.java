package com.obrelia.moneynetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.login.FirstTimeSignInActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.other.WelcomeScreenActivity;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.stub.MediationServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests. Each test gets the mediation service's replacement (stubs/,
 * MediationServer) on port 8765 with fresh data from its data file, and a fresh app: the app's
 * static flags and caches are reset as in a new process. The helpers run the app as a user
 * would: launch it from the manifest, follow the screens it starts, sign in on SignInActivity.
 * <p>
 * AsyncTask work runs on real background threads and comes back through Robolectric's paused
 * main looper: idleUntil() runs the looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/** User of the data file, no second sign-in step, all features. */
	protected static final String USER = "jsmith01";
	protected static final String PASSWORD = "Summer2013";

	/** User of the data file asked for the date of birth (1980-04-12) on sign-in; no NOTIFICATION or ATMS feature. */
	protected static final String DOB_USER = "mgarcia7";
	protected static final String DOB_PASSWORD = "Autumn2014";

	protected MediationServer server;

	@Before
	public void startServer() throws Exception {
		Constants.SingInChecking.CHECK_SIGN_IN = false;
		Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
		Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
		Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
		Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
		Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;
		Constants.Common.CHECK_RECEIVER = false;
		Constants.Common.CHECK_TOKEN = false;
		Constants.Common.APP_EXISTS = Constants.Common.AOK;
		ObjectCache.destroy();
		ErrorCache.destroy();
		server = new MediationServer(MediationServer.DEFAULT_PORT);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper until the condition holds; fails after 20 seconds.
	 */
	protected static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits for the next activity the app starts and checks it is that screen.
	 */
	protected static Intent nextIntent(Class<? extends Activity> screen) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] started = new Intent[1];
		idleUntil(screen.getSimpleName(), () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/**
	 * Waits for the next activity the app starts, checks it is that screen and creates it (up to
	 * resumed) with the app's intent.
	 */
	protected static <T extends Activity> T next(Class<T> screen) {
		return Robolectric.buildActivity(screen, nextIntent(screen)).setup().get();
	}

	/**
	 * Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity.
	 */
	protected static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/**
	 * First run: launches the app and taps Sign In on the welcome screen.
	 */
	protected static SignInActivity startToSignIn() throws ClassNotFoundException {
		launch();
		next(WelcomeScreenActivity.class).findViewById(R.id.singinButton).performClick();
		return next(SignInActivity.class);
	}

	/**
	 * Types the credentials into the sign-in screen and taps Sign In.
	 */
	protected static void submit(SignInActivity signIn, String username, String password) {
		EditText usernameText = signIn.findViewById(R.id.username_text);
		shadowOf(signIn).setCurrentFocus(usernameText);
		usernameText.setText(username);
		((EditText) signIn.findViewById(R.id.password_text)).setText(password);
		signIn.findViewById(R.id.sign_in_button).performClick();
	}

	/** The text of a TextView (or EditText) of the screen. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types the value into an EditText of the screen. */
	protected static void type(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	/** The app's string resource. */
	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Taps the date field and sets the date (month from 0) in the picker it opens. */
	protected static void pickDate(View field, int year, int month, int day) {
		field.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clears the new-user flag, as WelcomePageActivity does at the end of the first-time set-up. */
	protected static void finishFirstRun() {
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Preferences.NEW_USER_PREF, Context.MODE_PRIVATE)
				.edit().putBoolean(Constants.Preferences.NEW_USER_PREF, false).commit();
	}

	/**
	 * A device where USER has signed in once and finished the first-time set-up: first sign-in
	 * (FirstTimeSignInActivity), then finishFirstRun(). Returns a new SignInActivity (signed out).
	 */
	protected static SignInActivity returningUserSignIn() throws ClassNotFoundException {
		submit(startToSignIn(), USER, PASSWORD);
		nextIntent(FirstTimeSignInActivity.class);
		finishFirstRun();
		return Robolectric.setupActivity(SignInActivity.class);
	}

	/**
	 * USER signed in on a returning device (see returningUserSignIn): returns the signed-in
	 * QuickViewActivity.
	 */
	protected static QuickViewActivity signInReturning() throws ClassNotFoundException {
		submit(returningUserSignIn(), USER, PASSWORD);
		return next(QuickViewActivity.class);
	}
}
