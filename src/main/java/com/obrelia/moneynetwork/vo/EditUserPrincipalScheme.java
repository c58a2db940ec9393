/*
 * Write-side view of a principal that sets its profile, preference, device id, time zone and
 * locale; IPrincipal hands out an instance through getEditPrincipalScheme.
 */
package com.obrelia.moneynetwork.vo;

import java.util.Locale;
import java.util.TimeZone;

public interface EditUserPrincipalScheme
{

    void setUserProfile( UserProfile profile );

    void setUserPreference( UserPreference preference );

    void setDeviceId( String deviceId );

    void setTimeZone( TimeZone timeZone );

    void setLocale( Locale locale );

}
