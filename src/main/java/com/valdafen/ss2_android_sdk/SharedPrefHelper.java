package com.valdafen.ss2_android_sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdafen.ss2_android_sdk.core.ValdaFen;

/**
 * Keeps the SDK's service URLs in shared preferences, so they outlive the process.
 */
public class SharedPrefHelper {

    private static final String PREFS_NAME = "ValdaFenPrefs";

    private final SharedPreferences sharedPreferences;

    /**
     * ValdaFen must already be built, because getInstance() throws otherwise.
     */
    public SharedPrefHelper() {
        sharedPreferences = ValdaFen.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void write(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * The scheme and host of the last request sent to the client's server, or "" if none was sent.
     */
    public String getClientServiceUrl() {
        return sharedPreferences.getString(Constants.CLIENT_SERVICE_URL, "");
    }

    /**
     * The collector URL from the last posturl response header, or "" if none was received.
     */
    public String getShieldServiceUrl() {
        return sharedPreferences.getString(Constants.SHIELD_SQUARE_SERVICE_URL_KEY, "");
    }
}
