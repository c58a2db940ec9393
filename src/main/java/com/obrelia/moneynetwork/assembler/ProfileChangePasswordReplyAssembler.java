package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.ProfileChangePasswordReplyVO;

/**
 * An assembler class for assembling ErrorResponse if we have any error while
 * service call is initiated.
 * 
 * 
 */
public class ProfileChangePasswordReplyAssembler {

	/**
	 * never initialize ProfileChangePasswordReplyAssembler
	 */
	private ProfileChangePasswordReplyAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * @param aProfileChangePasswordReplyVO
	 * @param errorCode
	 */
	public static void assembleAppSettingsSetReply(
			final ProfileChangePasswordReplyVO aProfileChangePasswordReplyVO,
			final String errorCode) {
		// Only the error code is set on the change-password reply. No other field is touched.
		aProfileChangePasswordReplyVO.setErrorCode(errorCode);
	}

}
