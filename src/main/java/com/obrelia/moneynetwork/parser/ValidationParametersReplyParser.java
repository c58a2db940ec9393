/*
 * Turns a validation parameters reply string into a ValidationParametersReplyVO. The constructor
 * stores the reply and a from value; build parses the reply into a JSONObject and calls
 * ValidationParameterReplyHandler with the JSON, a new VO and from, and the handler fills that VO.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.ValidationParameterReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.ValidationParametersReplyVO;

public class ValidationParametersReplyParser implements
		Builder<ValidationParametersReplyVO> {

	private String validationParametersResponse;
	/**
	 * Passed through unchanged to the handler; this class does not otherwise read or alter it.
	 */
	private String from;

	public static final String TAG = ValidationParametersReplyParser.class.getCanonicalName();

	public ValidationParametersReplyParser(String aValidationParametersResponse, String from) {
		validationParametersResponse = aValidationParametersResponse;
		this.from = from;
	}

	@Override
	public ValidationParametersReplyVO build() {
		// Returned whether the reply is skipped, handled or rejected with a JSONException.
		final ValidationParametersReplyVO aValidationParametersReplyVO = new ValidationParametersReplyVO();
		if (StringUtils.isNotEmpty(validationParametersResponse)) {
			try {
				final JSONObject validationParametersReplyJSONObject = new JSONObject(
						validationParametersResponse);

				if (validationParametersReplyJSONObject != null)
					ValidationParameterReplyHandler
							.handleValidationParameterReply(
									validationParametersReplyJSONObject,
									aValidationParametersReplyVO, from);
			} catch (JSONException je) {
				// Logged and swallowed, as in the other reply parsers.
				Log.e(TAG, je.getMessage());
			}

		}

		return aValidationParametersReplyVO;
	}

}
