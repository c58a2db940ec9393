package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.CommunicationPreferenceReplyVO;

/**
 * The CommunicationPreferenceReplyAssembler provides static helper methods for moving the contents of the parsed XML
 * elements into the CommunicationPreferenceReplyVO.
 */
public class CommunicationPreferenceReplyAssembler {
	
	/**
	 * solely a static helper class so never initialise.
	 */
	private CommunicationPreferenceReplyAssembler() {
		// The constructor is private, so no instance can be made from outside this class.
		new AssertionError("never initialise!");
	}

	/**
	 * Populates the error field of a CommunicationPreferenceReplyVO
	 * 
	 * @param aCommunicationPreferenceReplyVO variable used to populate CommunicationPreferenceReplyVO.
	 * @param errorCode variable used to populate the CommunicationPreferenceReplyVO error field.
	 */
	public static void assembleCommunicationPreferenceReply(CommunicationPreferenceReplyVO aCommunicationPreferenceReplyVO,
			final String errorCode) {
		// Only the error code is set on the reply. No other field is touched.
		aCommunicationPreferenceReplyVO.setErrorCode(errorCode);
	}
}
