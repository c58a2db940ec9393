/*
 * Holds an initial reply: an encryption indicator character, three key strings, a cache time
 * string, and an error count with a list of Error items, on top of the inherited result and error
 * code. The count and the list are independent: setErrorCount does not touch the list and
 * getErrors does not read the count. The list is built empty on the first getErrors call and
 * filled through the returned reference, since its setter is private.
 */
package com.obrelia.moneynetwork.vo.reply;

import com.obrelia.moneynetwork.vo.Error;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Error in this file is the imported com.obrelia.moneynetwork.vo.Error, which shadows
 * java.lang.Error.
 */
public class InitialReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 108554951532173691L;

	/**
	 * Encryption Indicator
	 */
	private char encryptionIndicator;

	/**
	 * Encryption Key
	 */
	private String encryptionKey;

	/**
	 * Startup Mac Key
	 */
	private String startupMacKey;

	/**
	 * Startup Encryption Key
	 */
	private String startupEncryptKey;

	/**
	 * Error Count
	 */
	private int errorCount;

	/**
	 * Cache Time
	 */
	private String cacheTime;

	/**
	 * Arraylist of Error objects.
	 */
	private List<Error> errors;

	public char getEncryptionIndicator() {
		return encryptionIndicator;
	}

	/**
	 * Until this is called the indicator holds the char default of zero, which matches no
	 * printable letter.
	 */
	public void setEncryptionIndicator(char encryptIndicator) {
		this.encryptionIndicator = encryptIndicator;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public String getStartupMacKey() {
		return startupMacKey;
	}

	public void setStartupMacKey(String startupMacKey) {
		this.startupMacKey = startupMacKey;
	}

	public String getStartupEncryptKey() {
		return startupEncryptKey;
	}

	public void setStartupEncryptKey(String startupEncryptKey) {
		this.startupEncryptKey = startupEncryptKey;
	}

	public List<Error> getErrors() {
		if (errors == null) {
			setErrors(new ArrayList<Error>());
		}

		return errors;
	}

	private void setErrors(List<Error> errors) {
		this.errors = errors;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public String getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(String cacheTime) {
		this.cacheTime = cacheTime;
	}

	/**
	 * Prints the encryption key and cache time but neither startup key.
	 */
	@Override
	public String toString() {
		return "InitialReplyVO [encryptionIndicator=" + encryptionIndicator + ", encryptionKey=" + encryptionKey + ", errorCount=" + errorCount + ", cacheTime="
				+ cacheTime + ", errors=" + errors + ", result=" + result + ", errorCode=" + errorCode + "]";
	}

}
