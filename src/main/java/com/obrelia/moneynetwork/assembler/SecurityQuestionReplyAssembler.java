package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.SecurityQuestion;
import com.obrelia.moneynetwork.vo.reply.SecurityQuestionReplyVO;

import java.text.ParseException;

/**
 * 
 * An assembler class for assembling SecurityQuestion reply if we have any Error
 */

public class SecurityQuestionReplyAssembler {

	/**
	 * never initialize SecurityQuestionReplyAssembler
	 */
	private SecurityQuestionReplyAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * Assembles security question reply to SecurityQuestionReplyVO with System
	 * Error
	 * 
	 * @param aSecurityQuestionReplyVO
	 * @param errorCode
	 */
	public static void assembleSecurityQuestionReply(
			final SecurityQuestionReplyVO aSecurityQuestionReplyVO,
			final String errorCode) {

		// Only the error code is set. The question count and list are left untouched.
		aSecurityQuestionReplyVO.setErrorCode(errorCode);
	}

	/**
	 * Assembles security questions reply to SecurityQuestionReplyVO
	 * 
	 * @param aSecurityQuestionReplyVO
	 * @param securityQuestions
	 * @throws ParseException
	 */
	public static void assembleSecurityQuestionReply(
			final SecurityQuestionReplyVO aSecurityQuestionReplyVO,
			final SecurityQuestion[] securityQuestions) throws ParseException {

		// A null or empty array leaves the count unset and adds nothing. Otherwise the count
		// equals the array length, and the questions are added in array order.
		if (securityQuestions != null && securityQuestions.length != 0) {
			int index = 0;
			aSecurityQuestionReplyVO.setSecurityQuestionCount(
					securityQuestions.length);
			for (index = 0; index < securityQuestions.length; index++) {
				aSecurityQuestionReplyVO.getSecurityQuestions().add(
						securityQuestions[index]);
			}
		}
	}
}
