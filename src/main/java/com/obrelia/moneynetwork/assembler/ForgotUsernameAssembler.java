package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.ForgotUsernameReplyVO;

/**
 * The ForgotUsernameAssembler provides static helper methods for moving the contents of the parsed XML
 * elements into the ForgotUsernameReplyVO.
 */
public class ForgotUsernameAssembler {

	/**
	 * solely a static helper class so never initialise.
	 */
	private ForgotUsernameAssembler() {
		// The constructor is private, so no instance can be made from outside this class.
		new AssertionError("never initialise!");
	}

	/**
	 * Populates the error field of a ForgotUsernameReplyVO
	 * 
	 * @param aForgotUsernameReplyVO variable used to populate ForgotUsernameReplyVO.
	 * @param errorCode variable used to populate the ForgotUsernameReplyVO error field.
	 */
	public static void assembleForgotUsernameReply(ForgotUsernameReplyVO aForgotUsernameReplyVO,
			final String errorCode) {
		// Only the error code is set on the reply. No other field is touched.
		aForgotUsernameReplyVO.setErrorCode(errorCode);
	}
}
