/*
 * Read-only view of a user principal: device, locale, time zone, preference and profile.
 */
package com.obrelia.moneynetwork.vo;

import java.util.Locale;
import java.util.TimeZone;

public interface ViewUserPrincipalScheme {
	
	String getDeviceId();

	Locale getLocale();

	TimeZone getTimeZone();
	
	UserPreference getUserPreference();
	
	UserProfile getUserProfile();

}
