package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * This class represents the view object for a Profile Change Password HTTP reply message
 *
 */
public class ProfileChangePasswordReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = -8471275529283737883L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// There are no fields of its own; the outcome rests only on the inherited result and
		// errorCode.
		return "ProfileChangePasswordReplyVO [result=" + result + ", errorCode=" + errorCode + "]";
	}
}
