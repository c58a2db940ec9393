/*
 * Reply with no fields of its own; its outcome is carried only by the inherited result and error
 * code, which toString prints.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * Holds the ForgotUsername Reply response.
 * 
 */
public class ForgotUsernameReplyVO extends AbstractReplyVO implements
		Serializable {

	private static final long serialVersionUID = -753087577275182000L;

	@Override
	public String toString() {
		return "ForgotUsernameReplyVO [result=" + result + ", errorCode="
				+ errorCode + "]";
	}

}
