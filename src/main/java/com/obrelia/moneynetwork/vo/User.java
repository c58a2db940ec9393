package com.obrelia.moneynetwork.vo;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.util.StringUtils;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A user principal that also serves as its own view and edit scheme.
 */
public class User extends AbstractPrincipal implements Serializable,UserPrincipalScheme {

	private static final long serialVersionUID = -4178998150224127301L;
	public static final String TAG = User.class.getCanonicalName();
	private String uuid;	
	private String deviceId;
	private TimeZone timeZone;
	private Locale locale;
	private UserProfile userProfile;
	private UserPreference userPreference;
		
	/**
	 * The code goes to the inherited principalType field; a new random id is then made on every
	 * construction.
	 */
	public User(String principalTypeCode) {		
		this.principalType = principalTypeCode;
		init();
	}
	
	private void init() {
		// Random UUID text with every Constants.Common.SEARCH_STRING occurrence removed; getId()
		// returns this value.
		setUuid(StringUtils.replace(UUID.randomUUID().toString(),Constants.Common.SEARCH_STRING,""));
	}

	/**
	 * Returns this same object, so changes made through the edit scheme show up here too.
	 */
	@Override
	public ViewUserPrincipalScheme getViewPrincipalScheme() {		
		return this;
	}

	@Override
	public EditUserPrincipalScheme getEditPrincipalScheme() {		
		return this;
	}

	/**
	 * The id is the uuid made at construction and has no public setter.
	 */
	@Override
	public String getId() {
		return getUuid();
	}

	private String getUuid() {
		return uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	private void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the deviceId
	 */
	@Override
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	@Override
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the timeZone
	 */
	@Override
	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * @param timeZone the timeZone to set
	 */
	@Override
	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * @return the locale
	 */
	@Override
	public Locale getLocale() {
		return locale;
	}

	/**
	 * @param locale the locale to set
	 */
	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	/**
	 * @return the userPreference
	 */
	@Override
	public UserPreference getUserPreference() {
		return userPreference;
	}

	/**
	 * @param userPreference the userPreference to set
	 */
	@Override
	public void setUserPreference(UserPreference userPreference) {
		this.userPreference = userPreference;
	}

	/**
	 * @return the userProfile
	 */
	@Override
	public UserProfile getUserProfile() {
		return userProfile;
	}

	/**
	 * @param userProfile the userProfile to set
	 */
	@Override
	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	@Override
	public String toString() {
		return "User [deviceId=" + deviceId + ", id=" + uuid + ", timeZone=" + timeZone + ", locale=" + locale
				+ ", userPreference=" + userPreference + ", userProfile=" + userProfile + "]";
	}
}
