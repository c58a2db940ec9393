/*
 * Holds one error message by key, with its content decoded from raw bytes and the locale it
 * belongs to. The constructor sets all three through private setters, so instances are fixed after
 * creation. Decoding uses the charset name in Constants.Common.ENCODE_IN_UTF8, and within this
 * package the simple name Error means this class rather than java.lang.Error.
 */
package com.obrelia.moneynetwork.vo;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;

import java.io.Serializable;

/**
 * Holds error as a key, content based on given locale.
 */
public final class Error implements Serializable {

	private static final long serialVersionUID = -3095577013290661720L;

	public static final String TAG = Error.class.getCanonicalName();

	// --------------------------------------------------
	// PRIVATE MEMBERS
	// --------------------------------------------------
	
	private String key;

	private String content;

	private String locale;

	// --------------------------------------------------
	// GETTERS/SETTERS
	// --------------------------------------------------
	public String getKey() {
		return key;
	}

	private void setKey(String key) {
		this.key = key;
	}

	public String getContent() {
		return content;
	}

	public String getLocale()
	{
		return locale;
	}

	private void setLocale(String errorLocale)
	{
		this.locale = errorLocale;
	}

	private void setContent(byte[] rawContent) {
		try {
			// If decoding throws, for example on a null rawContent or an unsupported charset name,
			// the exception is logged under TAG and content stays null instead of failing the
			// constructor.
			this.content = new String(rawContent,
					Constants.Common.ENCODE_IN_UTF8);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	// --------------------------------------------------
	// PUBLIC CONSTRUCTORS
	// --------------------------------------------------
	public Error(String key, byte[] rawContent, String locale) {
		setKey(key);
		setContent(rawContent);
		setLocale(locale);

	}

	// --------------------------------------------------
	// IMPLEMENT: ABSTRACT METHODS
	// --------------------------------------------------
	@Override
	public String toString() {
		return "Error [key=" + key + ", content=" + content + ", locale="
				+ locale + ", getKey()=" + getKey() + ", getContent()="
				+ getContent() + ", getLocale()=" + getLocale() + "]";
	}

}
