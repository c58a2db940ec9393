package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.PasswordQuestionReplyVO;

import java.text.ParseException;

/**
 * An assembler class for assembling getPasswordQuestion reply if we have any
 * Error
 * 
 * 
 */
public class PasswordQuestionAssembler {

	/**
	 * never initialize PasswordQuestionAssembler
	 */
	private PasswordQuestionAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * @param aPasswordQuestionReplyVO
	 * @param errorCode
	 */
	public static void assemblePasswordQuestionReply(
			final PasswordQuestionReplyVO aPasswordQuestionReplyVO,
			final String errorCode) {
		// Only the error code is set. The question id and text are left as they were.
		aPasswordQuestionReplyVO.setErrorCode(errorCode);
	}

	/**
	 * @param aPasswordQuestionReplyVO
	 * @param questionId
	 * @param question
	 * @throws ParseException
	 */
	public static void assemblePasswordQuestionReply(
			final PasswordQuestionReplyVO aPasswordQuestionReplyVO,
			final String questionId, final String question)
			throws ParseException {
		// Both values are set as given. Nothing here parses them.
		aPasswordQuestionReplyVO.setQuestionId(questionId);
		aPasswordQuestionReplyVO.setQuestion(question);
	}
}
