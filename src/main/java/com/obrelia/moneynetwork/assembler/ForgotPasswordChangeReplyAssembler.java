package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

import java.text.ParseException;

/**
 * The ForgotPasswordChangeReplyAssembler provides static helper methods for moving the contents of the parsed XML elements
 * into the SignInReplyVO.
 */
public class ForgotPasswordChangeReplyAssembler {

	/**
	 * solely a static helper class so never initialise.
	 */
	private ForgotPasswordChangeReplyAssembler() {
		// The constructor is private, so no instance can be made from outside this class.
		new AssertionError("never initialise!");
	}
	/**
	 * Assemble's an SignInReplyVO for a error condition response
	 * 
	 * @param aSignInReplyVO {@link SignInReplyVO}.
	 * @param errorCode error code of the reply.
	 */
	public static void assembleChangePasswordReply(SignInReplyVO aSignInReplyVO,
			final String errorCode) {
		// Only the error code is set. The session token keeps its current value.
		aSignInReplyVO.setErrorCode(errorCode);
	}
	
	/**
	 * Inserts the session token into the sign in reply; the second value is not used.
	 * 
	 * @param aSignInReplyVO {@link SignInReplyVO}.
	 * @param sessionToken {@link String}.
	 * @param dateOfMigration {@link String}.
	 */
	public static void assembleChangePasswordReply(SignInReplyVO aSignInReplyVO,
			final String sessionToken, final String dateOfMigration)
			throws ParseException {
		// Only the session token is stored. dateOfMigration is accepted but never read, and
		// nothing here throws ParseException.
		aSignInReplyVO.setSessionToken(sessionToken);
	}	

}
