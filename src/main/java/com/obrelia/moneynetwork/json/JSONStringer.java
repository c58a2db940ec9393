package com.obrelia.moneynetwork.json;

import java.io.StringWriter;

/**
 * A JSONStringer instance provides a <code>toString</code> method for "pure and simple" 
 * JSON text serialization.
 */
public class JSONStringer extends JSONWriter {

	/**
	 * Make a fresh JSONStringer. It can be used to build one JSON text.
	 */
	public JSONStringer() {
		// The StringWriter keeps the whole text in memory so toString can return it.
		super(new StringWriter());
	}

	/**
	 * Return the JSON text. This method is used to obtain the product of the 
	 * JSONStringer instance. It will return <code>null</code> if there was a 
	 * problem in the construction of the JSON text (such as the calls to 
	 * <code>array</code> were not properly balanced with calls to <code>endArray</code>).
	 *  
	 * @return The JSON text.
	 */
	@Override
	public String toString() {
		// Only mode 'd' returns the buffered text. Any other mode returns null rather than partial
		// text.
		return this.mode == 'd' ? this.writer.toString() : null;
	}
}
