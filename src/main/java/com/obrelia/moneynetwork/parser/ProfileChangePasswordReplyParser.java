/*
 * Converts a profile change-password reply string into a ProfileChangePasswordReplyVO. The
 * constructor stores the string; build parses it into a JSONObject and passes it, with a new VO,
 * to ProfileChangePasswordReplyHandler, which writes into that VO.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.ProfileChangePasswordReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.ProfileChangePasswordReplyVO;

public class ProfileChangePasswordReplyParser implements
		Builder<ProfileChangePasswordReplyVO> {

	/**
	 * Final and transient: fixed at construction and left out of Java serialization of this
	 * object.
	 */
	private final transient String aProfileChangePasswordReplyResponse;
	/**
	 * TAG resolves to "com.obrelia.moneynetwork.parser.ProfileChangePasswordReplyParser".
	 */
	public static final String TAG = ProfileChangePasswordReplyParser.class
			.getCanonicalName();

	public ProfileChangePasswordReplyParser(
			String aProfileChangePasswordReplyResponse) {
		this.aProfileChangePasswordReplyResponse = aProfileChangePasswordReplyResponse;
	}

	@Override
	public ProfileChangePasswordReplyVO build() {
		final ProfileChangePasswordReplyVO aProfileChangePasswordReplyVO = new ProfileChangePasswordReplyVO();
		if (StringUtils.isNotEmpty(aProfileChangePasswordReplyResponse)) {
			try {
				final JSONObject aProfileChangePasswordReplyJSON = new JSONObject(
						aProfileChangePasswordReplyResponse);

				if (aProfileChangePasswordReplyJSON != null)
					ProfileChangePasswordReplyHandler
							.handleProfileChangePasswordReply(
									aProfileChangePasswordReplyJSON,
									aProfileChangePasswordReplyVO);

			} catch (JSONException je) {
				// Malformed text or a JSONException thrown inside the handler ends the try block
				// here; build does not rethrow, so callers see no exception and still get the VO.
				Log.e(TAG, je.getMessage());
			}
		}
		return aProfileChangePasswordReplyVO;
	}

}
