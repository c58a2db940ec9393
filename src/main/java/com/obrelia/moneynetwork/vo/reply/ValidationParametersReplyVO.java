package com.obrelia.moneynetwork.vo.reply;

import com.obrelia.moneynetwork.vo.SecurityQuestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the attributes and its business behavior, which represents a
 * single operation for data set, which has to be initialized for validation
 * parameters response.
 */
public class ValidationParametersReplyVO extends AbstractReplyVO implements
		Serializable {

	/**
	 * ValidationParametersReplyVO serial version UID.
	 */
	private static final long serialVersionUID = -3780814565277712097L;

	/**
	 * Used to store securityQuestionCount.
	 */
	private int securityQuestionCount;

	/**
	 * Used to store Security questions.
	 */
	private List<SecurityQuestion> securityQuestions;

	/**
	 * Used to get securityQuestionCount.
	 * 
	 * @return securityQuestionCount
	 */
	public int getSecurityQuestionCount() {

		return securityQuestionCount;
	}

	/**
	 * Used to set the value for Security Question Count
	 * 
	 * @param securityQuestionCount
	 */
	public void setSecurityQuestionCount(final int securityQuestionCount) {

		this.securityQuestionCount = securityQuestionCount;
	}

	/**
	 * Used to get the security question list, creating it on first use.
	 * 
	 * @return List of securityQuestions
	 */
	public List<SecurityQuestion> getSecurityQuestions() {

		// securityQuestionCount is read once, on the first call, as initial capacity only. It must
		// be set beforehand, and a negative value throws. Callers fill the returned list.
		if (securityQuestions == null) {
			setSecurityQuestions(new ArrayList<SecurityQuestion>(
					getSecurityQuestionCount()));
		}
		return securityQuestions;
	}

	/**
	 * This method used to set the securityQuestions list.
	 * 
	 * @param secQues
	 * 
	 */
	private void setSecurityQuestions(
			final List<SecurityQuestion> secQues) {

		this.securityQuestions = secQues;
	}

	@Override
	public String toString() {

		// Unlike the user profile and sign out replies, this leaves out the inherited result and
		// error code. The list field is read directly and prints null if never requested.
		return "ValidationParametersReplyVO [securityQuestionCount="
				+ securityQuestionCount + ", securityQuestions="
				+ securityQuestions + "]";
	}

}
