package com.obrelia.moneynetwork.json;

import java.io.IOException;
import java.io.Writer;

/**
 * JSONWriter provides a quick and convenient way of producing JSON text. The texts produced
 * strictly conform to JSON syntax rules. No whitespace is added.
 * <p>
 * A JSONWriter instance can only make one JSON text. Calls are made in the order of the text:
 * <code>array</code> or <code>object</code> opens a level, <code>key</code> names the next value
 * inside an object, <code>value</code> appends a value, and <code>endArray</code> or
 * <code>endObject</code> closes the level. Commas and colons are added as needed; a call out of
 * sequence throws a JSONException.
 */
public class JSONWriter {

	private static final int MAXDEPTH = 20;

	/**
	 * The comma flag determines if a comma should be output before the next value.
	 */
	private boolean comma;

	/**
	 * The current mode. Values: 'a' (array), 'd' (done), 'i' (initial), 'k' (key), 'o' (object
	 * value expected).
	 */
	protected char mode;

	/**
	 * The open levels, 'a' for an array and 'k' for an object.
	 */
	private final char[] stack;

	/**
	 * The stack top index. A value of 0 indicates that the stack is empty.
	 */
	private int top;

	/**
	 * The writer that will receive the output.
	 */
	protected Writer writer;

	/**
	 * Make a fresh JSONWriter. It can be used to build one JSON text.
	 */
	public JSONWriter(Writer w) {
		this.comma = false;
		this.mode = 'i';
		this.stack = new char[MAXDEPTH];
		this.top = 0;
		this.writer = w;
	}

	private JSONWriter append(String s) throws JSONException {
		if (this.mode == 'o' || this.mode == 'a') {
			try {
				if (this.comma && this.mode == 'a') {
					this.writer.write(',');
				}
				this.writer.write(s);
			} catch (IOException e) {
				throw new JSONException(String.valueOf(e.getMessage()));
			}
			if (this.mode == 'o') {
				this.mode = 'k';
			}
			this.comma = true;
			return this;
		}
		throw new JSONException("Value out of sequence.");
	}

	/**
	 * Begin appending a new array.
	 *
	 * @throws JSONException If the nesting is too deep, or if the array is misplaced.
	 */
	public JSONWriter array() throws JSONException {
		if (this.mode == 'i' || this.mode == 'o' || this.mode == 'a') {
			this.push('a');
			this.append("[");
			this.comma = false;
			return this;
		}
		throw new JSONException("Misplaced array.");
	}

	/**
	 * End an array.
	 *
	 * @throws JSONException If incorrectly nested.
	 */
	public JSONWriter endArray() throws JSONException {
		return this.end('a', ']');
	}

	/**
	 * Begin appending a new object.
	 *
	 * @throws JSONException If the nesting is too deep, or if the object is misplaced.
	 */
	public JSONWriter object() throws JSONException {
		if (this.mode == 'i') {
			this.mode = 'o';
		}
		if (this.mode == 'o' || this.mode == 'a') {
			this.append("{");
			this.push('k');
			this.comma = false;
			return this;
		}
		throw new JSONException("Misplaced object.");
	}

	/**
	 * End an object.
	 *
	 * @throws JSONException If incorrectly nested.
	 */
	public JSONWriter endObject() throws JSONException {
		return this.end('k', '}');
	}

	/**
	 * Append a key. The key will be associated with the next value.
	 *
	 * @throws JSONException If the key is out of place, for example keys do not belong in arrays,
	 *             or if the key is null.
	 */
	public JSONWriter key(String s) throws JSONException {
		if (s == null) {
			throw new JSONException("Null key.");
		}
		if (this.mode == 'k') {
			try {
				if (this.comma) {
					this.writer.write(',');
				}
				this.writer.write(JSONObject.quote(s));
				this.writer.write(':');
			} catch (IOException e) {
				throw new JSONException(String.valueOf(e.getMessage()));
			}
			this.comma = false;
			this.mode = 'o';
			return this;
		}
		throw new JSONException("Misplaced key.");
	}

	/**
	 * Append a value: a Boolean, Number, String, JSONArray, JSONObject or JSONString (its
	 * toJSONString text is used), or null.
	 *
	 * @throws JSONException If the value is out of sequence.
	 */
	public JSONWriter value(Object o) throws JSONException {
		JSONObject.testValidity(o);
		return this.append(JSONObject.valueToString(o));
	}

	private JSONWriter end(char m, char c) throws JSONException {
		if (this.mode != m) {
			throw new JSONException(m == 'a' ? "Misplaced endArray." : "Misplaced endObject.");
		}
		this.pop(m);
		try {
			this.writer.write(c);
		} catch (IOException e) {
			throw new JSONException(String.valueOf(e.getMessage()));
		}
		this.comma = true;
		return this;
	}

	private void pop(char c) throws JSONException {
		if (this.top <= 0 || this.stack[this.top - 1] != c) {
			throw new JSONException("Nesting error.");
		}
		this.top -= 1;
		this.mode = this.top == 0 ? 'd' : this.stack[this.top - 1];
	}

	private void push(char c) throws JSONException {
		if (this.top >= MAXDEPTH) {
			throw new JSONException("Nesting too deep.");
		}
		this.stack[this.top] = c;
		this.mode = c;
		this.top += 1;
	}
}
