/*
 * Shows a welcome screen and, when the start button is tapped, marks the user as no longer new,
 * clears stored view settings and forwards them to another screen. The header text gets an extra
 * suffix except under the two Spanish locale constants. The destination depends first on the
 * REDIRECT extra read in onCreate: true goes to SignInActivity. Otherwise static flags in
 * Constants.MenuClickChecking are tested in a fixed order; the first true flag picks the screen
 * and is reset, CHECK_SIGN_IN is set true, and with no flag set QuickViewActivity opens. Every
 * branch finishes this activity after starting the next one.
 */
package com.obrelia.moneynetwork.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.AbstractApplicationActivity;
import com.obrelia.moneynetwork.activity.alerts.AlertCenterActivity;
import com.obrelia.moneynetwork.activity.appsettings.AppSettingsActivity;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.home.TransactionActivity;
import com.obrelia.moneynetwork.activity.pref.AlertPreferenceActivity;
import com.obrelia.moneynetwork.activity.profile.AccountProfileActivity;
import com.obrelia.moneynetwork.util.StringUtils;

import java.util.Locale;

/**
 * This activity represents the welcome screen of the application. Once the
 * user continues, the new user flag is cleared and the user is sent on to
 * the sign in page or the requested screen.
 * 
 */
public class WelcomePageActivity extends AbstractApplicationActivity implements
		View.OnClickListener {

	public static final String TAG = WelcomePageActivity.class
			.getCanonicalName();

	private TextView headerText;
	private Button submitButton = null;
	private SharedPreferences newUserSettings = null;
	private SharedPreferences appSettings = null;
	/**
	 * Stays false unless the launching intent carries extras with REDIRECT set to true.
	 */
	private Boolean redirectIntent = false;

	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.introduction);

		headerText = (TextView) findViewById(R.id.welcomeScreenTitle);

		// Locale.toString gives forms such as "en_US". When it matches either Spanish constant, or
		// is blank, the header keeps the layout's own text.
		String language = Locale.getDefault().toString();

		if ((StringUtils.isNotBlank(language))
				&& (!language.equals(Constants.Common.KEY_US_SPANISH_LOCALE))
				&& (!language.equals(Constants.Common.KEY_SPANISH_LOCALE))) {
			// fromHtml lets any markup or entities in the joined strings render instead of showing
			// as raw text.
			headerText.setText(Html.fromHtml(getResources().getString(
					R.string.welcometomoneynetworkapp)
					+ getResources().getString(
							R.string.registered_unicode_characters)));
		}

		submitButton = (Button) findViewById(R.id.startedButton);
		submitButton.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();

		// When extras are null, the field keeps its false default and the user is never redirected
		// to sign in.
		if (extras != null)
			redirectIntent = getIntent().getBooleanExtra("REDIRECT", false);

	}

	public String getActivityName() {
		return null;
	}

	public void onClick(View activeButton) {

		if (activeButton == submitButton) {
			newUserSettings = getSharedPreferences(
					Constants.Preferences.NEW_USER_PREF, 0);

			SharedPreferences.Editor newUserPrefs = newUserSettings.edit();

			// The file and the key share the name NEW_USER_PREF. commit writes synchronously, so
			// the flag is stored before the next screen starts.
			newUserPrefs.putBoolean(Constants.Preferences.NEW_USER_PREF, false);
			newUserPrefs.commit();

			appSettings = getSharedPreferences(
					Constants.Preferences.APP_SETTINGS_PREF, 0);

			SharedPreferences.Editor appSettingPrefs = appSettings.edit();
			// Removes three keys from the APP_SETTINGS_PREF file, one of them named the same as
			// the file.
			appSettingPrefs.remove(Constants.Preferences.APP_SETTINGS_PREF);
			appSettingPrefs.remove(Constants.Preferences.SETTINGS_VIEW_ALL);
			appSettingPrefs.remove(Constants.Preferences.SETTINGS_VIEW_BALANCE);
			appSettingPrefs.commit();

			if (redirectIntent) {
				Intent loginActivityIntent = new Intent(WelcomePageActivity.this,
						SignInActivity.class);
				// CLEAR_TOP with SINGLE_TOP removes activities above an existing SignInActivity in
				// the task and hands this intent to that instance instead of creating a new one.
				loginActivityIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(loginActivityIntent);
				finish();
			} else {
				// Only the first true flag is cleared. For example, if both
				// CHECK_NOTIFICATION_CLICK and CHECK_ALERTS_CLICK are true,
				// AlertPreferenceActivity opens and CHECK_ALERTS_CLICK stays true for a later
				// pass.
				if (Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK) {
					Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
					Constants.SingInChecking.CHECK_SIGN_IN = true;
					Intent transactionActivityIntent = new Intent(
							WelcomePageActivity.this, TransactionActivity.class);
					transactionActivityIntent.putExtra(
							Constants.Common.KEY_CALLING_INTENT, 10);
					transactionActivityIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(transactionActivityIntent);
					finish();
				} else if (Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK) {
					Constants.SingInChecking.CHECK_SIGN_IN = true;
					Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
					Intent alertPreferenceIntent = new Intent(WelcomePageActivity.this,
							AlertPreferenceActivity.class);
					// These branches add only CLEAR_TOP, without SINGLE_TOP or NEW_TASK, unlike
					// the transaction and quick view branches.
					alertPreferenceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(alertPreferenceIntent);
					finish();
				} else if (Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK) {
					Constants.SingInChecking.CHECK_SIGN_IN = true;
					Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
					Intent accountProfileIntent = new Intent(WelcomePageActivity.this,
							AccountProfileActivity.class);
					accountProfileIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(accountProfileIntent);
					finish();
				} else if (Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK) {
					Constants.SingInChecking.CHECK_SIGN_IN = true;
					Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
					Intent appSettingIntent = new Intent(WelcomePageActivity.this,
							AppSettingsActivity.class);
					appSettingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(appSettingIntent);
					finish();
				} else if (Constants.MenuClickChecking.CHECK_ALERTS_CLICK) {
					Constants.SingInChecking.CHECK_SIGN_IN = true;
					Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;
					Intent alertCenterIntent = new Intent(WelcomePageActivity.this,
							AlertCenterActivity.class);
					alertCenterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(alertCenterIntent);
					finish();
				} else {
					// Default path when no menu flag is set. KEY_FIRSTTIME true is passed along
					// with the same calling-intent value as the transaction branch.
					Constants.SingInChecking.CHECK_SIGN_IN = true;
					Intent intentQuickViewActivity = new Intent(
							WelcomePageActivity.this, QuickViewActivity.class);
					intentQuickViewActivity.putExtra(
							Constants.Common.KEY_CALLING_INTENT, 10);
					intentQuickViewActivity.putExtra(
							Constants.Common.KEY_FIRSTTIME, true);

					intentQuickViewActivity.addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentQuickViewActivity);
					finish();
				}
			}
		}

	}
}
