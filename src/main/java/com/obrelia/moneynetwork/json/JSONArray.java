package com.obrelia.moneynetwork.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSONArray is an ordered sequence of values. Its external text form is a string wrapped in
 * square brackets with commas separating the values. The values can be Boolean, JSONArray,
 * JSONObject, Number, String, or JSON null.
 * <p>
 * The get methods throw a JSONException when the index is out of range or the value cannot be
 * coerced to the asked type.
 */
public class JSONArray {

	private final List<Object> list = new ArrayList<Object>();

	/**
	 * Construct an empty JSONArray.
	 */
	public JSONArray() {
	}

	/**
	 * Construct a JSONArray from a source JSON text.
	 *
	 * @param source A string that begins with '[' and ends with ']'.
	 * @throws JSONException If there is a syntax error.
	 */
	public JSONArray(String source) throws JSONException {
		this(new JSONObject.Tokener(source));
	}

	JSONArray(JSONObject.Tokener x) throws JSONException {
		if (x.nextClean() != '[') {
			throw x.syntaxError("A JSONArray text must start with '['");
		}
		if (x.nextClean() == ']') {
			return;
		}
		x.back();
		for (;;) {
			this.list.add(x.nextValue());
			switch (x.nextClean()) {
			case ',':
				break;
			case ']':
				return;
			default:
				throw x.syntaxError("Expected a ',' or ']'");
			}
		}
	}

	/**
	 * Get the object value associated with an index.
	 *
	 * @throws JSONException If there is no value for the index.
	 */
	public Object get(int index) throws JSONException {
		Object o = opt(index);
		if (o == null) {
			throw new JSONException("JSONArray[" + index + "] not found.");
		}
		return o;
	}

	/**
	 * Get the string associated with an index. A value that is not a string is converted: 5 gives
	 * "5", JSON null gives "null".
	 *
	 * @throws JSONException If there is no value for the index.
	 */
	public String getString(int index) throws JSONException {
		return get(index).toString();
	}

	/**
	 * @throws JSONException If there is no value for the index or it is not a JSONObject.
	 */
	public JSONObject getJSONObject(int index) throws JSONException {
		Object o = get(index);
		if (o instanceof JSONObject) {
			return (JSONObject) o;
		}
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}

	/**
	 * Get the number of elements in the JSONArray, nulls included.
	 */
	public int length() {
		return this.list.size();
	}

	/**
	 * Get the optional object value associated with an index, or null if the index is out of range.
	 */
	public Object opt(int index) {
		return (index < 0 || index >= this.list.size()) ? null : this.list.get(index);
	}

	/**
	 * Append a value; null is stored as JSON null.
	 *
	 * @return this.
	 */
	public JSONArray put(Object value) {
		this.list.add(value == null ? JSONObject.NULL : value);
		return this;
	}

	/**
	 * Make a JSON text of this JSONArray, with no whitespace.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < this.list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(JSONObject.valueToString(this.list.get(i)));
		}
		return sb.append(']').toString();
	}
}
