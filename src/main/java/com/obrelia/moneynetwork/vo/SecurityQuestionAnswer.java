/*
 * Pairs one security question with the answer given for it, as an immutable serializable value:
 * both fields are set once in the constructor through private setters and only read afterwards.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public class SecurityQuestionAnswer implements Serializable {
	private static final long serialVersionUID = -6004502682205949243L;
	
	private SecurityQuestion securityQuestion;
	private String answer;
	
	/**
	 * Takes the question and answer as given; neither is checked, so nulls are stored as is.
	 */
	public SecurityQuestionAnswer(SecurityQuestion securityQuestion, String answer) {
		setSecurityQuestion(securityQuestion);
		setAnswer(answer);
	}

	/**
	 * @return the securityQuestion
	 */
	public SecurityQuestion getSecurityQuestion() {
		return securityQuestion;
	}

	/**
	 * @param securityQuestion the securityQuestion to set
	 */
	private void setSecurityQuestion(SecurityQuestion securityQuestion) {
		this.securityQuestion = securityQuestion;
	}

	/**
	 * @return the answer
	 */
	public String getAnswer() {
		return answer;
	}

	/**
	 * @param answer the answer to set
	 */
	private void setAnswer(String answer) {
		this.answer = answer;
	}

	@Override
	public String toString() {
		return "SecurityQuestionAnswer [securityQuestion=" + securityQuestion + ", answer=" + answer + "]";
	}

}
