package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.SignOutReplyVO;

/**
 * An assembler class for assembling signout reply if we have any error.
 * 
 * 
 */
public final class SignOutReplyAssembler {

	/**
	 * never initialize SignOutReplyAssembler
	 */
	private SignOutReplyAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * Generic error handling just assign error to SignOutReplyVO
	 * 
	 * @param aSignOutReplyVO
	 * @param errorCode
	 */
	public static void assembleSignOutReply(
			final SignOutReplyVO aSignOutReplyVO, final String errorCode) {
		// Only the error code is set on the sign-out reply.
		aSignOutReplyVO.setErrorCode(errorCode);
	}

}
