/*
 * Stores the outcome of a forgot-username reply on a ForgotUsernameReplyVO. The uppercased Result
 * char is set first, and only an 'N' result goes further, sending the ErrorCode to
 * ForgotUsernameAssembler.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.ForgotUsernameAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.ForgotUsernameReplyVO;

public class ForgotUsernameHandler {
	
	/**
	 * Constructor
	 */
	private ForgotUsernameHandler() {
		new AssertionError("never initialise!");
	}

	/**
	 * Handle forgot Username Reply
	 * @param forgotUsernameReplyJSON
	 * @param aForgotUsernameReplyVO
	 * @throws JSONException
	 */
	public static void handleForgotUsernameReply(JSONObject forgotUsernameReplyJSON, final ForgotUsernameReplyVO aForgotUsernameReplyVO) throws JSONException {
		// Result and ErrorCode are read with the SignOutReply key constants, and a missing Result
		// uses the NOK default.
		char forgotUsernameRplyRslt = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(
				forgotUsernameReplyJSON, Constants.SignOutReply.KEY_RESULT, Constants.Common.NOK)));

		aForgotUsernameReplyVO.setResult(forgotUsernameRplyRslt);
		// Any char other than 'N' leaves the VO holding just the result.
		if ('N' == forgotUsernameRplyRslt) {
			// {"Result":"NOK","ErrorCode":"ERR104"}
			ForgotUsernameAssembler.assembleForgotUsernameReply(aForgotUsernameReplyVO,
					JSONUtils.getFromJSON(forgotUsernameReplyJSON, Constants.SignOutReply.KEY_ERROR_CODE, ""));
		}
	}
}
