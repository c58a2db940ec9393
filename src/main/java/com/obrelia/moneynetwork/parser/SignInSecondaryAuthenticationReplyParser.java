/*
 * Converts a secondary-authentication sign-in reply string into a
 * SignInSecondaryAuthenticationReplyVO. The constructor keeps the string, and build parses it into
 * a JSONObject that SignInSecondaryAuthenticationReplyHandler reads while writing into the VO that
 * build creates and returns.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.SignInSecondaryAuthenticationReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;

public class SignInSecondaryAuthenticationReplyParser implements
		Builder<SignInSecondaryAuthenticationReplyVO> {

	private final transient String signInSecAuthRes;

	public static final String TAG = SignInSecondaryAuthenticationReplyParser.class
			.getCanonicalName();

	public SignInSecondaryAuthenticationReplyParser(String aResponse) {
		signInSecAuthRes = aResponse;
	}

	@Override
	public SignInSecondaryAuthenticationReplyVO build() {

		final SignInSecondaryAuthenticationReplyVO signInScAthRplyVO = new SignInSecondaryAuthenticationReplyVO();
		// For text StringUtils.isNotEmpty rejects, parsing is skipped and the default VO comes
		// back without any log entry.
		if (StringUtils.isNotEmpty(signInSecAuthRes)) {
			try {
				final JSONObject signInSecAuthJSON = new JSONObject(
						signInSecAuthRes);

				if (signInSecAuthJSON != null)
					SignInSecondaryAuthenticationReplyHandler
							.handleSignInSecondaryAuthenticationReply(
									signInSecAuthJSON, signInScAthRplyVO);
			} catch (JSONException je) {
				// Both malformed JSON and a JSONException from the handler end here and are only
				// logged.
				Log.e(TAG, je.getMessage());
			}
		}

		return signInScAthRplyVO;

	}
}
