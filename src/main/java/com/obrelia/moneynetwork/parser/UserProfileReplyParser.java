/*
 * Builds a UserProfileReplyVO from a user profile reply string: the text is parsed into a
 * JSONObject and UserProfileReplyHandler copies its contents into a VO that build creates and
 * returns. Parsing happens on each build call, not in the constructor, so a malformed string
 * surfaces only as a log line at build time.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.UserProfileReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.UserProfileReplyVO;

/**
 * A parser for user profile reply
 * 
 */
public class UserProfileReplyParser implements Builder<UserProfileReplyVO> {

	/**
	 * Shares its name with the constructor parameter, so the constructor needs this. to assign the
	 * field.
	 */
	private String aUserProfileResponse;

	/**
	 * Resolves to "com.obrelia.moneynetwork.parser.UserProfileReplyParser" and is used for every
	 * log line of this class.
	 */
	public static final String TAG = UserProfileReplyParser.class
			.getCanonicalName();

	public UserProfileReplyParser(String aUserProfileResponse) {
		this.aUserProfileResponse = aUserProfileResponse;
	}

	@Override
	public UserProfileReplyVO build() {

		final UserProfileReplyVO aUserProfileReplyVO = new UserProfileReplyVO();
		if (StringUtils.isNotEmpty(aUserProfileResponse)) {
			try {
				final JSONObject userProfileReplyJSON = new JSONObject(
						aUserProfileResponse);

				if (userProfileReplyJSON != null)
					UserProfileReplyHandler.handleUserProfileReply(
							userProfileReplyJSON, aUserProfileReplyVO);

			} catch (JSONException je) {
				Log.e(TAG, je.getMessage());
			}
		}

		return aUserProfileReplyVO;
	}
}
