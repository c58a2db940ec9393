package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * This class represents the view object for a successful HTTP response message to Security Question/Answer HTTP Request
 *
 */
public class SecurityQuestionAnswerReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 4789642372146728772L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// There are no fields of its own; only the inherited result and errorCode carry the reply.
		return "SecurityQuestionAnswerReplyVO [result=" + result + ", errorCode=" + errorCode + "]";
	}

}
