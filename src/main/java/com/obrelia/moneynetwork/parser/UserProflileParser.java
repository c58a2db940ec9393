/*
 * Builds a UserProfile object, not a reply VO, from a profile string: build parses the text into a
 * JSONObject and UserProfileHandler writes the profile fields into a new UserProfile, which is
 * returned even when parsing is skipped or fails.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.UserProfileHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.UserProfile;

/**
 * A parser for user profile
 * 
 * 
 */
public class UserProflileParser implements Builder<UserProfile> {

	/**
	 * Shadowed by the constructor parameter of the same name, hence this. in the assignment.
	 */
	private String aUserProfileResponse;

	public static final String TAG = UserProflileParser.class
			.getCanonicalName();

	public UserProflileParser(String aUserProfileResponse) {
		this.aUserProfileResponse = aUserProfileResponse;
	}

	@Override
	public UserProfile build() {

		final UserProfile aUserProfile = new UserProfile();
		if (StringUtils.isNotEmpty(aUserProfileResponse)) {
			try {
				final JSONObject userProfileJSON = new JSONObject(
						aUserProfileResponse);

				if (userProfileJSON != null)
					UserProfileHandler.handleUserProfile(userProfileJSON,
							aUserProfile);
			} catch (JSONException je) {
				// Errors end up only in the log.
				Log.e(TAG, je.getMessage());
			}
		}
		return aUserProfile;
	}

}
