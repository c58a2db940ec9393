package com.obrelia.moneynetwork.json;

import java.io.Writer;

/**
 * The base of JSONStringer: the writer that receives the JSON text and the writing mode.
 * Nothing in the app writes JSON this way, so only the state JSONStringer reads is here.
 */
public class JSONWriter {

	/**
	 * The current mode: 'i' (initial); JSONStringer gives its text only in mode 'd' (done).
	 */
	protected char mode;

	/**
	 * The writer that will receive the output.
	 */
	protected Writer writer;

	/**
	 * Make a fresh JSONWriter on the writer that would receive the output.
	 */
	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
	}
}
