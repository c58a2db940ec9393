package com.tordaria.ingosdk.android.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.InstanceManager;

/**
 * Application values kept in the SDK's shared preferences (file
 * com.tordaria.ingosdk.android.prefs), each with a default for when it was never stored.
 */
public final class AppPrefs {

	private static final String PREFS_NAME = "com.tordaria.ingosdk.android.prefs";

	private static final String KEY_MIN_CHECK_AMOUNT_IN_MINUTES = "minCheckAmountInMinutes";
	private static final String KEY_MIN_CHECK_AMOUNT_IN_DAYS = "minCheckAmountInDays";
	private static final String KEY_MIN_CHECK_AMOUNT_MESSAGE = "minCheckAmountMessage";
	private static final String KEY_SCREEN_TITLE = "screenTitle";

	/**
	 * Smallest check amount, in pennies, when none is stored
	 */
	private static final long DEFAULT_MIN_CHECK_AMOUNT = 500L;

	private final SharedPreferences preferences;

	public AppPrefs(Context context) {
		this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return The instance IngoSdkManager.initIngoSdk set up
	 */
	public static AppPrefs getInstance() {
		return (AppPrefs) InstanceManager.getInstance().retrieveInstance(AppPrefs.class);
	}

	/**
	 * @return Smallest amount, in pennies, of a check funded in minutes
	 */
	public long getMinCHeckAmountInMinutes() {
		return preferences.getLong(KEY_MIN_CHECK_AMOUNT_IN_MINUTES, DEFAULT_MIN_CHECK_AMOUNT);
	}

	/**
	 * @return Smallest amount, in pennies, of a check funded in days
	 */
	public long getMinCheckAmountInDays() {
		return preferences.getLong(KEY_MIN_CHECK_AMOUNT_IN_DAYS, DEFAULT_MIN_CHECK_AMOUNT);
	}

	/**
	 * @return Message with one %s slot for the smallest amount
	 */
	public String getMinCheckAmountMessage(Context context) {
		return preferences.getString(KEY_MIN_CHECK_AMOUNT_MESSAGE, context.getString(R.string.ingo_config_min_check_amount_message));
	}

	/**
	 * @return The stored screen title, or null when none is stored
	 */
	public String getScreenTitle(Context context) {
		return preferences.getString(KEY_SCREEN_TITLE, null);
	}

}
