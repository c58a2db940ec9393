/*
 * Copies an error code onto a security-question-answer reply object; the class offers only a
 * static method and cannot be instantiated from outside.
 */
package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.SecurityQuestionAnswerReplyVO;

public class SecurityQuestionAnswerReplyAssembler {

	private SecurityQuestionAnswerReplyAssembler() {
		new AssertionError("never initialise!");
	}

	public static void assembleSecurityQuestionAnswerReply(
			final SecurityQuestionAnswerReplyVO aSecurityQuestionAnswerReplyVO,
			final String errorCode) {

		aSecurityQuestionAnswerReplyVO.setErrorCode(errorCode);
	}
}
