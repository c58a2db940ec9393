package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.activity.register.GetValidationParametersActivity;
import com.obrelia.moneynetwork.assembler.ValidationParameterReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.ValidationParameterProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.ValidationParametersReplyVO;

/**
 * Parse the JSON string and build the ValidationParametersReplyVO.
 * 
 */
public class ValidationParameterReplyHandler {

	/**
	 * Private so the class is used only through its static method.
	 */
	private ValidationParameterReplyHandler() {
		new AssertionError("never initialise!");
	}

	/**
	 * Parse the JSON string and build ValidationParametersReplyVO.
	 * 
	 * @param aValidationParametersReplyJSON the JSON object to construct from.
	 * @param aValidationParametersReplyVO the value object to build.
	 * @param from the tag of the caller, selects which question list is read.
	 * @throws JSONException if JSON string cannot be parsed.
	 */
	public static void handleValidationParameterReply(
			final JSONObject aValidationParametersReplyJSON,
			final ValidationParametersReplyVO aValidationParametersReplyVO, final String from) throws JSONException {

		// The result is upper-cased so a lower-case reply still matches the 'N' check below. A
		// missing result key falls back to Constants.Common.NOK.
		final char validationParameterReplyResult = CharUtils.toChar(StringUtils
				.upperCase(JSONUtils.getFromJSON(
						aValidationParametersReplyJSON,
						Constants.SignInReply.KEY_RESULT, Constants.Common.NOK)));

		aValidationParametersReplyVO.setResult(validationParameterReplyResult);

		// Only 'N' takes the error path. Any other result character, including an unexpected one,
		// is treated as success and a question list is read. A missing error code is passed on as
		// an empty string.
		if ('N' == validationParameterReplyResult) {
			ValidationParameterReplyAssembler.assembleValidationParameterReply(
					aValidationParametersReplyVO, JSONUtils.getFromJSON(
							aValidationParametersReplyJSON, Constants.SignInReply.KEY_ERROR_CODE,
							""));
		} else {
			// Called from the validation parameters screen: read the security question list
			if(GetValidationParametersActivity.TAG.equals(from)){		
				// The caller tag alone decides which list is read. Calling equals on the constant
				// keeps a null tag safe, and a null or any other tag reads the user list.
				ValidationParameterProcessor.processValidationParameterReply(
						aValidationParametersReplyVO, JSONUtils.getArrayFromJSON(
								aValidationParametersReplyJSON, Constants.ValidationParameterReply.KEY_SECURITY_QUESTION_LIST));
			}
			else
			{
				// Otherwise read the user's security question list
				ValidationParameterProcessor.processValidationParameterReply(
						aValidationParametersReplyVO, JSONUtils.getArrayFromJSON(
								aValidationParametersReplyJSON, Constants.ValidationParameterReply.KEY_USER_SECURITY_QUESTION_LIST));
			}
		}
	}
}
