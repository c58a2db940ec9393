/*
 * Base for the reply objects here, holding a one-character result and an error-code string as
 * protected fields so subclass toString methods can read them directly.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

public abstract class AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 1469070078439164515L;

	protected String errorCode; // Error code of the reply

	/**
	 * Until setResult is called this holds the char default of zero.
	 */
	protected char result; // Result of the reply

	public char getResult() {
		return this.result;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setResult(char result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "AbstractReplyVO [result=" + result + ", errorCode=" + errorCode
				+ "]";
	}

}
