// Stand-in for the GCM client library (com.google.android.gcm), an outside library that is not
// served, and for the Google push service behind it, which is not rebuilt: register() issues a
// registration id on this device and hands it to the app's GCMIntentService with the intent the
// push service would send; the id is kept in SharedPreferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";
	static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/**
	 * Whether the device can use GCM: this stand-in serves every device.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Whether the manifest declares what GCM needs: this stand-in needs only the app's
	 * GCMIntentService, which the registration intent names.
	 */
	public static void checkManifest(Context context) {
	}

	/**
	 * Asks for a registration id. It arrives at the app's GCMIntentService
	 * (onRegistered), as with the push service.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.startService(intent);
	}

	/**
	 * @return the registration id stored, or "" when the app is not registered
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * @return whether the app marked its registration as sent to its own server
	 */
	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	/**
	 * Releases what the registrar holds for the given context: this stand-in holds nothing.
	 */
	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
