/*
 * Handles the reply to a forgotten-password change and writes its outcome into a SignInReplyVO.
 * The result char from Result is stored first. An 'N' result passes the ErrorCode to
 * ForgotPasswordChangeReplyAssembler, and any other char passes the session token to
 * ForgotPasswordChangeProcessor.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.ForgotPasswordChangeReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.ForgotPasswordChangeProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

public class ForgotPasswordChangeReplyHandler {
	
	/**
	 * Constructor
	 */
	private ForgotPasswordChangeReplyHandler() {
		new AssertionError("never initialise!");
	}
	
	
	/**
	 * Handle Forgot Password Change Reply
	 * @param changePasswordReplyJSON
	 * @param aSignInReplyVO
	 * @throws JSONException
	 */
	public static void handleChangePasswordReply(
			final JSONObject changePasswordReplyJSON,
			final SignInReplyVO aSignInReplyVO) throws JSONException {
		// Result and ErrorCode are read with the SignInReply key constants, and an absent Result
		// uses the NOK default.
		char validateCardReplyResult = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON( //
				changePasswordReplyJSON, Constants.SignInReply.KEY_RESULT, Constants.Common.NOK) //
		));

		aSignInReplyVO.setResult(validateCardReplyResult);
		// Only 'N' is an error. On success the token is read with the PrincipalRequest
		// session-token key and is an empty string when absent.
		if ('N' == validateCardReplyResult) {
			// {"result":"NOK","errorCode":"ERR004"}
			ForgotPasswordChangeReplyAssembler
					.assembleChangePasswordReply(aSignInReplyVO, //
							JSONUtils.getFromJSON(changePasswordReplyJSON, //
									Constants.SignInReply.KEY_ERROR_CODE, ""));
		} else {
			// {"result":"OK","SessionToken":"<SessionToken>"}
			ForgotPasswordChangeProcessor.processChangePassword(aSignInReplyVO, //
					JSONUtils.getFromJSON(changePasswordReplyJSON, //
							Constants.PrincipalRequest.KEY_SESSION_TOKEN, ""));
		}
	}
}
