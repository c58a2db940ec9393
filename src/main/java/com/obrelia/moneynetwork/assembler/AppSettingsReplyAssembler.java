package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.AppSettingsReplyVO;

import java.text.ParseException;

/**
 * The AppSettingsReplyAssembler provides static helper methods for moving the contents of the parsed
 * XML elements into the AppSettingsReplyVO.
 */
public class AppSettingsReplyAssembler {

	/**
	 * solely a static helper class so never initialise.
	 */
	private AppSettingsReplyAssembler() {
		// The constructor is private, so no instance can be made from outside this class.
		new AssertionError("never initialise!");
	}

	/**
	 * Populates the error field of a AppSettingsReplyVO
	 * 
	 * @param anAppSettingsReplyVO variable used to populate AppSettingsReplyVO.
	 * @param errorCode variable used to populate the AppSettingsReplyVO error field.
	 */
	public static void assembleAppSettingsReply(AppSettingsReplyVO anAppSettingsReplyVO,
			final String errorCode) {
		// Only the error code is set. The view settings keep their current values.
		anAppSettingsReplyVO.setErrorCode(errorCode);
	}


	/**
	 * Inserts the view settings into the app settings reply.
	 * 
	 * @param anAppSettingsReplyVO {@link AppSettingsReplyVO}.
	 * @param viewAll A String representing the viewAll value.
	 * @param viewBalance A String representing the viewBalance value.
	 */
	public static void assembleAppSettingsReply(AppSettingsReplyVO anAppSettingsReplyVO,
			final String viewAll, final String viewBalance)
            throws ParseException {
		    // Both values are stored as the strings received, without parsing. Nothing in this
		    // body throws the declared ParseException.
		    anAppSettingsReplyVO.setViewAll(viewAll);
		    anAppSettingsReplyVO.setViewBalance(viewBalance);
	}
}
