/*
 * Carries a security question reply: a question count that is set on its own, and a list of
 * SecurityQuestion entries. Because the list setter is private, callers add entries to the list
 * returned by getSecurityQuestions.
 */
package com.obrelia.moneynetwork.vo.reply;

import com.obrelia.moneynetwork.vo.SecurityQuestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the view object for a Security Question HTTP reply message
 *
 */
public class SecurityQuestionReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 913518950942928229L;

	/**
	 * Set separately from the list and never derived from its size, so the two can disagree if
	 * callers do not keep them in step.
	 */
	private int securityQuestionCount;
	private List<SecurityQuestion> securityQuestions;

	public SecurityQuestionReplyVO() {
	}

	public int getSecurityQuestionCount() {
		return this.securityQuestionCount;
	}

	public void setSecurityQuestionCount(int securityQuestionCount) {
		this.securityQuestionCount = securityQuestionCount;
	}

	public List<SecurityQuestion> getSecurityQuestions() {

		if (null == securityQuestions) {

			// The list is created empty on first access. Unlike LocateATMReplyVO, its starting
			// capacity does not depend on the count, so any count, even a negative one, is
			// accepted here.
			setSecurityQuestions(new ArrayList<SecurityQuestion>());
		}
		return this.securityQuestions;
	}

	private void setSecurityQuestions(List<SecurityQuestion> securityQuestionsParam) {
		this.securityQuestions = securityQuestionsParam;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Reads the raw field, so securityQuestions prints as null until getSecurityQuestions has
		// been called once.
		return "SecurityQuestionReplyVO [securityQuestionCount=" + securityQuestionCount
				+ ", securityQuestions=" + securityQuestions + ", result=" + result + ", errorCode="
				+ errorCode + "]";
	}
}
