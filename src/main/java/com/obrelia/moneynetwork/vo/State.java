/*
 * Holds a keyed text entry whose content arrives as raw bytes and is decoded once at construction;
 * instances sort by that decoded content.
 */
package com.obrelia.moneynetwork.vo;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;

import java.io.Serializable;

public final class State implements Serializable, Comparable<Object> {

	private static final long serialVersionUID = 1651010404232577363L;
	public static final String TAG = State.class.getCanonicalName();	
	private String key;
	private String content;
	
	public State(String key, byte[] rawContent) {
		setKey(key);
		setContent(rawContent);
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	private void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param rawContent the UTF-8 bytes to decode into the content
	 */
	private void setContent(byte[] rawContent) {
		try {
			// If decoding throws, the message is logged under TAG and content is left null.
			this.content = new String(rawContent,Constants.Common.ENCODE_IN_UTF8);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public String toString() {
		return "State [key=" + key + ", content=" + content + "]";
	}
	
	/**
	 * Orders by content alone, ignoring key; obj must be a State or the cast throws
	 * ClassCastException.
	 */
	public int compareTo(Object obj) {
		return this.content.compareTo(((com.obrelia.moneynetwork.vo.State)obj).getContent());		
	}
}
