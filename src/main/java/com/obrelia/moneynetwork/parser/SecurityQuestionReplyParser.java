/*
 * Maps a security question reply string onto a SecurityQuestionReplyVO, parsing it as JSON and
 * letting SecurityQuestionReplyHandler fill a VO that build creates and returns.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.SecurityQuestionReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SecurityQuestionReplyVO;

public class SecurityQuestionReplyParser implements
Builder<SecurityQuestionReplyVO> {
public static final String TAG = SecurityQuestionReplyParser.class
	.getCanonicalName();

private String securityQuestionResponse;

public SecurityQuestionReplyParser(
			String aSecurityQuestionResponse) {
	securityQuestionResponse = aSecurityQuestionResponse;
}

@Override
public SecurityQuestionReplyVO build() {
	// Created before any checks so that empty or unparsable input still yields a non-null result.
	final SecurityQuestionReplyVO aSecurityQuestionReplyVO = new SecurityQuestionReplyVO();
if (StringUtils.isNotEmpty(securityQuestionResponse)) {
	try {
		final JSONObject securityQuestionReplyJSONObject = new JSONObject(
				securityQuestionResponse);

		if (securityQuestionReplyJSONObject != null)
			SecurityQuestionReplyHandler
					.handleSecurityQuestionReply(
							securityQuestionReplyJSONObject,
							aSecurityQuestionReplyVO);
	} catch (JSONException je) {
		// Logging takes the place of rethrowing, so a parse failure returns the VO untouched or
		// partly filled.
		Log.e(TAG, je.getMessage());
	}
}

return aSecurityQuestionReplyVO;
}

}
