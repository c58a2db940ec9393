package com.obrelia.moneynetwork.json;

/**
 * The JSONException is thrown by the JSON classes when things are amiss: text that is not valid
 * JSON, a key that is not found, or a value of the wrong type.
 */
public class JSONException extends Exception {

	private static final long serialVersionUID = 0L;

	/**
	 * Constructs a JSONException with an explanatory message.
	 *
	 * @param message Detail about the reason for the exception.
	 */
	public JSONException(String message) {
		super(message);
	}
}
