/*
 * Builds a PasswordQuestionReplyVO from a reply string by parsing it as JSON and letting
 * PasswordQuestionReplyHandler copy values into the VO that build creates and returns.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.PasswordQuestionReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.PasswordQuestionReplyVO;

public class PasswordQuestionReplyParser implements
		Builder<PasswordQuestionReplyVO> {

	public static final String TAG = PasswordQuestionReplyParser.class
			.getCanonicalName();
	private String questionResponse;

	public PasswordQuestionReplyParser(String aQuestionResponse) {
		questionResponse = aQuestionResponse;
	}

	@Override
	public PasswordQuestionReplyVO build() {

		final PasswordQuestionReplyVO aPasswordQuestionReplyVO = new PasswordQuestionReplyVO();
		// Text that StringUtils.isNotEmpty rejects is never parsed, so the caller gets the VO
		// exactly as its constructor left it.
		if (StringUtils.isNotEmpty(questionResponse)) {
			try {
				final JSONObject passwordQuestionReplyJSON = new JSONObject(
						questionResponse);

				if (passwordQuestionReplyJSON != null)
					PasswordQuestionReplyHandler.handlePasswordQuestionReply(
							passwordQuestionReplyJSON, aPasswordQuestionReplyVO);
			} catch (JSONException je) {
				// Only the message is logged; the VO is still returned, keeping any fields the
				// handler set before the exception.
				Log.e(TAG, je.getMessage());
			}
		}
		return aPasswordQuestionReplyVO;
	}

}
