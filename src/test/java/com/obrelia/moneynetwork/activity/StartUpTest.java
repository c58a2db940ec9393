/*
 * Covers the app's start-up against the stub server and without a network. A first run must end on
 * the welcome screen, and a later run after finishFirstRun() must end on sign-in. When the network
 * is up, start-up stores the server's error messages and their cache time, and caches an
 * encryption key and a user agent. A newer cache time on the server makes the next start replace
 * the stored texts. Stored messages are read back straight from the app's database through
 * storedMessage().
 */
package com.obrelia.moneynetwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.other.WelcomeScreenActivity;
import com.obrelia.moneynetwork.activity.register.ValidateCardHolderActivity;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.util.DBAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Start-up (with the server, and without a network) and welcome.
 */
public class StartUpTest extends AppTestSupport {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void startUpStoresErrorMessagesAndKeysThenWelcomesFirstRunAndSignsInAfter() throws Exception {
		launch();
		next(WelcomeScreenActivity.class);
		// The error-cache time from the server's data is saved in preferences; a later start
		// compares against it.
		assertEquals("06/01/2013", app.getSharedPreferences(Constants.Preferences.ERROR_PREF, 0)
				.getString(Constants.Preferences.ERROR_CACHE_TIME, null));
		assertEquals("The username or password you entered is incorrect.", storedMessage("2001"));
		assertEquals("1$Qm7Zp2Lx$Rk4Tn8Vw2Yb6Hd9Jf3Ls5Pq1",
				ObjectCache.getInstance().fetch(Constants.InitialReply.KEY_STARTUP_ENCRYPTION));
		// Only its presence is checked, since the user agent depends on the runtime.
		assertNotNull(ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT));

		// Clearing the new-user flag makes the next launch skip the welcome screen and go to
		// sign-in.
		finishFirstRun();
		// A newer error list replaces the stored text.
		server.data().addProperty("errorCacheTime", "07/01/2013");
		// The check below relies on entry 1 of the server's list being message 2001.
		server.data().getAsJsonArray("errorMessages").get(1).getAsJsonObject().addProperty("text", "Wrong sign-in.");
		launch();
		next(SignInActivity.class);
		assertEquals("Wrong sign-in.", storedMessage("2001"));
	}

	/**
	 * Reads the text column of message id for locale en_US; it assumes a row exists, since
	 * moveToFirst on an empty cursor leaves getString without a row. The cursor is closed before
	 * the database.
	 */
	private String storedMessage(String id) {
		DBAdapter db = new DBAdapter(app);
		db.openDataBase();
		Cursor message = db.getErrorMessageWithIdAndLocale(id, "en_US");
		message.moveToFirst();
		String text = message.getString(0);
		message.close();
		db.closeDataBase();
		return text;
	}

	@Test
	public void startUpWithoutNetworkWelcomesFirstRunAndSignsInAfter() throws Exception {
		// With no active network, start-up cannot reach the server, so no error-cache time gets
		// stored, yet the screens must still follow.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch();
		next(WelcomeScreenActivity.class);
		assertNull(app.getSharedPreferences(Constants.Preferences.ERROR_PREF, 0)
				.getString(Constants.Preferences.ERROR_CACHE_TIME, null));

		finishFirstRun();
		launch();
		next(SignInActivity.class);
	}

	@Test
	public void aSecondStartWithAnUnavailableBrandImageStillLeavesTheSplash() throws Exception {
		// Points the stored logo URL at a path the stub does not serve, so loading the brand image
		// fails; both launches must still move past the splash.
		app.getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, Context.MODE_PRIVATE).edit()
				.putString(Constants.Common.KEY_LOGO_IMAGE, server.url("/content/no-such-logo")).commit();
		launch();
		next(WelcomeScreenActivity.class);
		finishFirstRun();
		launch();
		next(SignInActivity.class);
	}

	@Test
	public void welcomeOpensRegisterAndSignIn() throws Exception {
		launch();
		WelcomeScreenActivity welcome = next(WelcomeScreenActivity.class);
		// nextIntent only checks the started screen, so the same welcome instance stays usable for
		// the second tap.
		welcome.findViewById(R.id.registerButton).performClick();
		nextIntent(ValidateCardHolderActivity.class);
		welcome.findViewById(R.id.singinButton).performClick();
		nextIntent(SignInActivity.class);
	}
}
