package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.UserCredentialsReplyVO;

import java.text.ParseException;

/**
 * An assembler class for assembling UserCredentialsReplyAssembler reply if we
 * have any Error
 * 
 * 
 */

public class UserCredentialsReplyAssembler {

	/**
	 * never initialize UserCredentialsReplyAssembler
	 */
	private UserCredentialsReplyAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * @param aUserCredentialsReplyVO
	 * @param errorCode
	 */
	public static void assembleUserCredentialsReply(
			final UserCredentialsReplyVO aUserCredentialsReplyVO,
			final String errorCode) {
		// Only the error code is set. Every credential field stays as it was.
		aUserCredentialsReplyVO.setErrorCode(errorCode);
	}

	/**
	 * @param aUserCredentialsReplyVO
	 * @param sessionToken
	 * @param firstName
	 * @param lastName
	 * @param address1
	 * @param address2
	 * @param city
	 * @param state
	 * @param zipcode
	 * @param homePhone
	 * @param workPhone
	 * @param emailId
	 * @param editName
	 * 
	 * @throws ParseException
	 */

	public static void assembleUserCredentialsReply(
			final UserCredentialsReplyVO aUserCredentialsReplyVO,
			final String sessionToken, final String firstName,
			final String lastName, final String address1, final String address2,
			final String city, final String state, final String zipcode,
			final String homePhone, final String workPhone,
			final String emailId, final String editName) throws ParseException {
		// All twelve values are copied as given, with no parsing, trimming or null checks, despite
		// the declared ParseException.
		aUserCredentialsReplyVO.setSessionToken(sessionToken);
		aUserCredentialsReplyVO.setFirstName(firstName);
		aUserCredentialsReplyVO.setLastName(lastName);
		aUserCredentialsReplyVO.setAddress1(address1);
		aUserCredentialsReplyVO.setAddress2(address2);
		aUserCredentialsReplyVO.setCity(city);
		aUserCredentialsReplyVO.setState(state);
		aUserCredentialsReplyVO.setZipcode(zipcode);
		aUserCredentialsReplyVO.setHomePhone(homePhone);
		aUserCredentialsReplyVO.setWorkPhone(workPhone);
		aUserCredentialsReplyVO.setEmailId(emailId);
		aUserCredentialsReplyVO.setEditName(editName);
	}
}
