/*
 * Adds no fields of its own to the sign-in reply; its only member is a toString that reports the
 * inherited tokens, profile, counts and lists, the result and error code, and the parent's own
 * toString output, all in one string.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * This class holds the attributes and its business behavior, which represents
 * single signInSecondaryAuthenticationReplyVO operation for data set, which has
 * to be initialized for signinSecondaryAuthenticationReplyVO response.
 */
public class SignInSecondaryAuthenticationReplyVO extends SignInReplyVO
		implements Serializable {

	/**
	 * SignInSecondaryAuthenticationReplyVO serial version UID.
	 */
	private static final long serialVersionUID = 2630089743003617532L;

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.obrelia.moneynetwork.vo.reply.SignInReplyVO#toString()
	 */
	@Override
	public String toString() {

		// The getFeatureLists, getSecurityQuestions and getQuestionList calls create empty lists
		// when those fields are still null, so logging this object leaves them set afterwards.
		// Because these calls run before super.toString(), the nested parent output shows those
		// lists as empty brackets rather than null.
		return "SignInSecondaryAuthenticationReplyVO [result=" + result
				+ ", errorCode=" + errorCode + ", getSessionToken()="
				+ getSessionToken() + ", getAccountToken()="
				+ getAccountToken() + ", getBrandName()=" + getBrandName()
				+ ", getRegistrationToken()=" + getRegistrationToken()
				+ ", getSecondaryAuthenticationToken()="
				+ getSecondaryAuthenticationToken() + ", getProgramId()="
				+ getProgramId() + ", getAccountCreateDate()="
				+ getAccountCreateDate()
				+ ", isSecondaryAuthenticationRequired()="
				+ isSecondaryAuthenticationRequired()
				+ ", getFetureListCount()=" + getFetureListCount()
				+ ", getSecurityQuestionCount()=" + getSecurityQuestionCount()
				+ ", getQuestionListCount()=" + getQuestionListCount()
				+ ", getFeatureLists()=" + getFeatureLists()
				+ ", getSecurityQuestions()=" + getSecurityQuestions()
				+ ", getQuestionList()=" + getQuestionList() + ",getMackey()="
				+ getMacKey() + ", getFirstName()=" + getFirstName()
				+ ", getLastName()=" + getLastName() + ", toString()="
				+ super.toString() + ", getResult()=" + getResult()
				+ ", getErrorCode()=" + getErrorCode() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + "]";
	}

}
