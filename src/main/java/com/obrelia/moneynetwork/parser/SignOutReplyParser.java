/*
 * Produces a SignOutReplyVO from a sign-out reply string by parsing it as JSON and passing the
 * result to SignOutReplyHandler, which fills the VO in place.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.SignOutReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SignOutReplyVO;

public class SignOutReplyParser implements Builder<SignOutReplyVO> {

	private final transient String signOutResponse;
	public static final String TAG = SignOutReplyParser.class
			.getCanonicalName();

	public SignOutReplyParser(String aSignOutResponse) {
		this.signOutResponse = aSignOutResponse;
	}

	@Override
	public SignOutReplyVO build() {

		// Returned whether the input is skipped, handled or rejected with a JSONException, so
		// build does not hand back null on those paths.
		final SignOutReplyVO aSignOutReplyVO = new SignOutReplyVO();
		if (StringUtils.isNotEmpty(signOutResponse)) {

			try {
				final JSONObject signOutReplyJSON = new JSONObject(
						signOutResponse);

				if (signOutReplyJSON != null)
					SignOutReplyHandler.handleSignOutReply(signOutReplyJSON,
							aSignOutReplyVO);

			} catch (JSONException je) {
				// Failure is reported only through the log; any fields set before the exception
				// remain in the returned VO.
				Log.e(TAG, je.getMessage());
			}
		}
		return aSignOutReplyVO;
	}
}
