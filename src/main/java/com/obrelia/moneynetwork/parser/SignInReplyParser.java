/*
 * Builds a SignInReplyVO from a sign-in reply string: build parses the stored text into a
 * JSONObject and SignInReplyHandler copies its values into a new VO, which build returns.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.SignInReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

public class SignInReplyParser implements Builder<SignInReplyVO> {

	/**
	 * Fixed at construction; each build call parses it afresh.
	 */
	private final transient String signInResponse;

	public static final String TAG = SignInReplyParser.class
			.getCanonicalName();

	public SignInReplyParser(String aResponse) {
		signInResponse = aResponse;
	}

	@Override
	public SignInReplyVO build() {

		final SignInReplyVO aSignInReplyVO = new SignInReplyVO();
		if (StringUtils.isNotEmpty(signInResponse)) {
			try {
				final JSONObject signInReplyJSON = new JSONObject(signInResponse);

				if (signInReplyJSON != null)
					SignInReplyHandler.handleSignInReply(signInReplyJSON,
							aSignInReplyVO);
			} catch (JSONException je) {
				// A JSONException here is logged, not thrown; the caller still receives the VO.
				Log.e(TAG, je.getMessage());
			}
		}

		return aSignInReplyVO;

	}
}
