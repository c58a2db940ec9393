package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.InitialReplyVO;

import java.text.ParseException;

/**
 * An assembler class for assembling Initial reply if we have any application error
 *
 * 
 */
public final class InitialReplyAssembler {

	/**
	 * Default private constructor
	 */
	private InitialReplyAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * Generic error handling just assign error in initialReply.
	 * 
	 * @param anInitialReplyVO
	 * @param errorCode
	 */
	public static void assembleInitialReply(
			final InitialReplyVO anInitialReplyVO, final String errorCode) {

		anInitialReplyVO.setErrorCode(errorCode);
	}
	
	/**
	 * Assigns the encryption indicator and key in initialReply.
	 * 
	 * @param anInitialReplyVO
	 * @param cryptIndicator
	 * @param cryptKey
	 */
	public static void assembleInitialReply(
			final InitialReplyVO anInitialReplyVO, final char cryptIndicator, final String cryptKey) {

		// The indicator and key are set together as given. Neither is checked, and the error
		// fields are left untouched.
		anInitialReplyVO.setEncryptionIndicator(cryptIndicator);
		anInitialReplyVO.setEncryptionKey(cryptKey);
	}

	/**
	 * This will set the value for error in initialReply
	 * 
	 * @param anInitialReplyVO
	 * @param anError
	 * @param cacheTime
	 * @throws ParseException
	 */
	public static void assembleInitialReply(
			final InitialReplyVO anInitialReplyVO, final com.obrelia.moneynetwork.vo.Error[] anError,
			final String cacheTime)
			throws ParseException {

		// A null or empty array leaves the error count and list untouched. Otherwise the count
		// becomes this array's length, and the entries are added in array order to the existing
		// list.
		if( !(anError == null || anError.length == 0)){
			anInitialReplyVO.setErrorCount(anError.length);
			for (int i = 0; i < anError.length; i++) {
				anInitialReplyVO.getErrors().add(anError[i]);
			}
		}
		// The cache time is set whether or not any errors were supplied.
		anInitialReplyVO.setCacheTime(cacheTime);
	}
}
