package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.AppSettingsSetReplyVO;

/**
 * The AppSettingsSetReplyAssembler provides static helper methods for moving the contents of the parsed XML
 * elements into the AppSettingsSetReplyVO.
 */
public class AppSettingsSetReplyAssembler {

	/**
	 * solely a static helper class so never initialise.
	 */
	private AppSettingsSetReplyAssembler() {
		// The constructor is private, so no instance can be made from outside this class.
		new AssertionError("never initialise!");
	}

	/**
	 * Populates the error field of a AppSettingsSetReplyVO
	 * 
	 * @param anAppSettingsSetReplyVO variable used to populate AppSettingsSetReplyVO.
	 * @param errorCode variable used to populate the AppSettingsSetReplyVO error field.
	 */
    public static void assembleAppSettingsSetReply(AppSettingsSetReplyVO anAppSettingsSetReplyVO,
			final String errorCode) {
		// Only the error code is set on the reply. No other field is touched.
		anAppSettingsSetReplyVO.setErrorCode(errorCode);
	}

}
