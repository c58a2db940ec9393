/*
 * Records the outcome of a communication preference reply on its VO. Result is read with the
 * SignOutReply key constants, uppercased, reduced to a char and stored on the VO. Only an 'N'
 * result does further work, passing the ErrorCode value to CommunicationPreferenceReplyAssembler.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.CommunicationPreferenceReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.CommunicationPreferenceReplyVO;

public class CommunicationPreferenceReplyHandler {
	
	/**
	 * Constructor
	 */
	private CommunicationPreferenceReplyHandler() {
		new AssertionError("never initialise!");
	}
	
	// Communication Preference
	// Reply:{"Result":"OK","Messages":[{"Code":"Mobile","OptValue":"on",
	// "OptDesc":"Utility Card Ending in <Last four digit of Utility Card>"}]}

	/**
	 * Handle Communication Preference Reply
	 * 
	 * @param communicationPreferenceReplyJSON
	 * @param aCommunicationPreferenceReplyVO
	 * @throws JSONException
	 */
	public static void handleCommunicationPreferenceReply(final JSONObject communicationPreferenceReplyJSON,
			final CommunicationPreferenceReplyVO aCommunicationPreferenceReplyVO) throws JSONException {
		// An absent Result gives the NOK default, and uppercasing lets "nok" and "NOK" match
		// alike.
		char communicationPreferenceRplyRslt = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(
				communicationPreferenceReplyJSON, Constants.SignOutReply.KEY_RESULT, Constants.Common.NOK)));

		aCommunicationPreferenceReplyVO.setResult(communicationPreferenceRplyRslt);
		// Success does nothing more here. The Messages array in the sample reply above is not read
		// by this method, so on that path the VO carries only the result char.
		if ('N' == communicationPreferenceRplyRslt) {
			// {"Result":"NOK","ErrorCode":"ERR104"}
			CommunicationPreferenceReplyAssembler
					.assembleCommunicationPreferenceReply(
							aCommunicationPreferenceReplyVO,
							JSONUtils.getFromJSON(communicationPreferenceReplyJSON,
									Constants.SignOutReply.KEY_ERROR_CODE, ""));
		}
	}
}
