package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

/**
 * One security question: the id the server knows it by and the text shown to the user.
 */
public class SecurityQuestion implements Serializable {

	private static final long serialVersionUID = 5291427036213981664L;

	private String questionId;

	private String question;

	/**
	 * No checks here: an empty or null id or text is stored as given.
	 */
	public SecurityQuestion(String questionId, String question) {
		setQuestionId(questionId);
		setQuestion(question);
	}

	/**
	 * @return the questionId
	 */
	public String getQuestionId() {
		return questionId;
	}

	/**
	 * @param questionId the questionId to set
	 */
	private void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	/**
	 * @return the question
	 */
	public String getQuestion() {
		return question;
	}

	/**
	 * @param question the question to set
	 */
	private void setQuestion(String question) {
		this.question = question;
	}

	@Override
	public String toString() {
		return "SecurityQuestion [questionId=" + questionId + ", question=" + question + "]";
	}
}
