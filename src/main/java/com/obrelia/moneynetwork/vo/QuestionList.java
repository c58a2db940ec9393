package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

/**
 * One entry of a validate card reply's question list: the code of a value the user must give to
 * register (such as the CVV, date of birth or SSN).
 */
public class QuestionList implements Serializable {

	private static final long serialVersionUID = -2316004897137845310L;

	private String questions;

	/**
	 * The code is stored as given.
	 */
	public QuestionList(String questions) {
		setQuestions(questions);
	}

	/**
	 * @return the question code
	 */
	public String getQuestions() {
		return questions;
	}

	/**
	 * @param questions the question code to set
	 */
	private void setQuestions(String questions) {
		this.questions = questions;
	}

	@Override
	public String toString() {
		return "QuestionList [questions=" + questions + "]";
	}
}
