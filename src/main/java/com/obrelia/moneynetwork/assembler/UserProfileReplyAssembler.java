package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.UserCommunicationPreference;
import com.obrelia.moneynetwork.vo.reply.UserProfileReplyVO;

import java.text.ParseException;

/**
 * An assembler class for assembling getUserProfile reply if we
 * have any Error
 * 
 * 
 */

public class UserProfileReplyAssembler {

	/**
	 * never initialize UserProfileReplyAssembler
	 */
	private UserProfileReplyAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * Assembles error reply to UserProfileReplyVO
	 * 
	 * @param aUserProfileReplyVO
	 * @param errorCode
	 */
	public static void assembleUserProfileReply(
			final UserProfileReplyVO aUserProfileReplyVO,
			final String errorCode) {
		
		// Only the error code is set. The email and preferences stay as they were.
		aUserProfileReplyVO.setErrorCode(errorCode);
	}

	/**
	 * Assembles user profile reply to UserProfileReplyVO
	 * 
	 * @param aUserProfileReplyVO
	 * @param emailId
	 * @param aUserCommunicationPreferences
	 * 
	 * @throws ParseException
	 */

	public static void assembleUserProfileReply(
			final UserProfileReplyVO aUserProfileReplyVO, 
			final String emailId,
			final UserCommunicationPreference[] aUserCommunicationPreferences) throws ParseException {
		
		// The email is set even when no preferences are supplied.
		aUserProfileReplyVO.setEmailId(emailId);
		// A null or empty array leaves the preference count unset and adds nothing. Otherwise the
		// count equals the array length, and the entries are added in order.
		if (aUserCommunicationPreferences != null && aUserCommunicationPreferences.length != 0) {
			int index = 0;
			aUserProfileReplyVO.setPrefCount(aUserCommunicationPreferences.length);
			for (index = 0; index < aUserCommunicationPreferences.length; index++) {
				aUserProfileReplyVO.getUserCommunicationPreferences().add(
						aUserCommunicationPreferences[index]);
			}
		}
	}

}
