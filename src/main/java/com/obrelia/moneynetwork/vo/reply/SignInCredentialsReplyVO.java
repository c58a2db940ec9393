package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * This class represents the view object for a successful login With Credential request
 *
 */
public class SignInCredentialsReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 951976971080966279L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// There are no fields of its own; only the inherited result and errorCode are reported.
		return "SignInCredentialsReplyVO [result=" + result + ", errorCode=" + errorCode + "]";
	}
}
