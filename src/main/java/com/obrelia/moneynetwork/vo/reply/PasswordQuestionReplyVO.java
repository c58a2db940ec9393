/*
 * Public setters fill the question id and text one at a time; the result and error code come from
 * AbstractReplyVO.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * Holds the forgot password question reply: the id and text of the question to answer.
 */
public class PasswordQuestionReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 6128519463000392184L;

	private String questionId;

	private String question;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	@Override
	public String toString() {
		// The inherited result and error code are printed too, so a logged reply shows its
		// outcome.
		return "PasswordQuestionReplyVO [questionId=" + questionId + ", question=" + question
				+ ", result=" + result + ", errorCode=" + errorCode + "]";
	}
}
