package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * This class holds the attributes and its business behavior, which represents
 * single signOutReplyVO operation for data set, which has to be initialized for
 * sign out response.
 */
public class SignOutReplyVO extends AbstractReplyVO implements Serializable {

	/**
	 * SignOutReplyVO serial version UID.
	 */
	private static final long serialVersionUID = -3407819429124956485L;

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		// Only the inherited result and error code are printed, since this reply adds no fields of
		// its own.
		return "SignOutReplyVO [result=" + result + ", errorCode=" + errorCode
				+ "]";
	}

}
