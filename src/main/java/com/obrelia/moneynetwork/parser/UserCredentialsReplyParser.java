/*
 * Turns a user credentials reply string into a UserCredentialsReplyVO. Build parses the stored
 * text as JSON and UserCredentialsReplyHandler writes the values into a VO created per call.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.UserCredentialsReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.UserCredentialsReplyVO;

public class UserCredentialsReplyParser implements
		Builder<UserCredentialsReplyVO> {

	/**
	 * Assigned only by the constructor; build reads it but never modifies it, so one parser can
	 * build repeatedly.
	 */
	private String userCredentialsResponse;

	public static final String TAG = UserCredentialsReplyParser.class
			.getCanonicalName();

	public UserCredentialsReplyParser(String aUserCredentialsResponse) {
		userCredentialsResponse = aUserCredentialsResponse;
	}

	@Override
	public UserCredentialsReplyVO build() {

		final UserCredentialsReplyVO aUserCredentialsReplyVO = new UserCredentialsReplyVO();
		if (StringUtils.isNotEmpty(userCredentialsResponse)) {
			try {
				final JSONObject userCredentialsReplyJSON = new JSONObject(
						userCredentialsResponse);

				if (userCredentialsReplyJSON != null)
					UserCredentialsReplyHandler.handleUserCredentialsReply(
							userCredentialsReplyJSON, aUserCredentialsReplyVO);
			} catch (JSONException je) {
				// Swallowing the exception lets build return a VO even when the text is not valid
				// JSON.
				Log.e(TAG, je.getMessage());
			}
		}
		return aUserCredentialsReplyVO;
	}
}
