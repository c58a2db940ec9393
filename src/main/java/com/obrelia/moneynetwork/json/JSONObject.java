package com.obrelia.moneynetwork.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSONObject is a collection of name/value pairs. Its external form is a string
 * wrapped in curly braces with colons between the names and values, and commas between the values
 * and names. The values can be Boolean, JSONArray, JSONObject, Number, String, or the NULL object.
 * <p>
 * The get methods throw a JSONException when the key is missing or the value cannot be coerced to
 * the asked type; the opt methods return a default instead. Names keep the order in which they
 * were put, so toString writes them in that order.
 */
public class JSONObject {

	/**
	 * Stands for JSON's null. It equals null and prints as "null".
	 */
	static final Object NULL = new Object() {

		@Override
		public boolean equals(Object object) {
			return object == null || object == this;
		}

		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public String toString() {
			return "null";
		}
	};

	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	/**
	 * Construct an empty JSONObject.
	 */
	public JSONObject() {
	}

	/**
	 * Construct a JSONObject from a source JSON text string.
	 *
	 * @param source A string beginning with '{' and ending with '}'.
	 * @throws JSONException If there is a syntax error in the source string.
	 */
	public JSONObject(String source) throws JSONException {
		this(new Tokener(source));
	}

	JSONObject(Tokener x) throws JSONException {
		if (x.nextClean() != '{') {
			throw x.syntaxError("A JSONObject text must begin with '{'");
		}
		char c = x.nextClean();
		if (c == '}') {
			return;
		}
		x.back();
		for (;;) {
			c = x.nextClean();
			if (c != '"' && c != '\'') {
				throw x.syntaxError("Expected a quoted key");
			}
			String key = x.nextString(c);
			if (x.nextClean() != ':') {
				throw x.syntaxError("Expected a ':' after a key");
			}
			this.map.put(key, x.nextValue());
			switch (x.nextClean()) {
			case ',':
				break;
			case '}':
				return;
			default:
				throw x.syntaxError("Expected a ',' or '}'");
			}
		}
	}

	/**
	 * Get the value object associated with a key.
	 *
	 * @throws JSONException if the key is not found.
	 */
	public Object get(String key) throws JSONException {
		Object o = opt(key);
		if (o == null) {
			throw new JSONException("JSONObject[" + quote(key) + "] not found.");
		}
		return o;
	}

	/**
	 * Get the string associated with a key. A value that is not a string is converted: 5 gives "5",
	 * JSON null gives "null".
	 *
	 * @throws JSONException if the key is not found.
	 */
	public String getString(String key) throws JSONException {
		return get(key).toString();
	}

	/**
	 * Get the int value associated with a key; a string holding a number is converted.
	 *
	 * @throws JSONException if the key is not found or the value is not a number.
	 */
	public int getInt(String key) throws JSONException {
		Object o = get(key);
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return (int) Double.parseDouble(o.toString());
		} catch (NumberFormatException e) {
			throw new JSONException("JSONObject[" + quote(key) + "] is not a number.");
		}
	}

	/**
	 * Get the boolean value associated with a key; the strings "true" and "false" (any case) are
	 * converted.
	 *
	 * @throws JSONException if the key is not found or the value is not a Boolean.
	 */
	public boolean getBoolean(String key) throws JSONException {
		Object o = get(key);
		if (Boolean.FALSE.equals(o) || (o instanceof String && "false".equalsIgnoreCase((String) o))) {
			return false;
		}
		if (Boolean.TRUE.equals(o) || (o instanceof String && "true".equalsIgnoreCase((String) o))) {
			return true;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a Boolean.");
	}

	/**
	 * @throws JSONException if the key is not found or the value is not a JSONArray.
	 */
	public JSONArray getJSONArray(String key) throws JSONException {
		Object o = get(key);
		if (o instanceof JSONArray) {
			return (JSONArray) o;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
	}

	/**
	 * @throws JSONException if the key is not found or the value is not a JSONObject.
	 */
	public JSONObject getJSONObject(String key) throws JSONException {
		Object o = get(key);
		if (o instanceof JSONObject) {
			return (JSONObject) o;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
	}

	/**
	 * Determine if the JSONObject contains a specific key; a key holding JSON null is present.
	 */
	public boolean has(String key) {
		return this.map.containsKey(key);
	}

	/**
	 * Get an optional value associated with a key, or null if there is none.
	 */
	public Object opt(String key) {
		return key == null ? null : this.map.get(key);
	}

	/**
	 * Get the JSONArray associated with a key, or null if there is none or it is not a JSONArray.
	 */
	public JSONArray optJSONArray(String key) {
		Object o = opt(key);
		return o instanceof JSONArray ? (JSONArray) o : null;
	}

	/**
	 * Put a key/value pair in the JSONObject. A null value removes the key.
	 *
	 * @param value A Boolean, Number, String, JSONArray, JSONObject, JSONString or NULL.
	 * @return this.
	 * @throws JSONException If the key is null or the value is a non-finite number.
	 */
	public JSONObject put(String key, Object value) throws JSONException {
		if (key == null) {
			throw new JSONException("Null key.");
		}
		if (value != null) {
			testValidity(value);
			this.map.put(key, value);
		} else {
			this.map.remove(key);
		}
		return this;
	}

	/**
	 * Make a JSON text of this JSONObject, with no whitespace.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : this.map.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(quote(entry.getKey())).append(':').append(valueToString(entry.getValue()));
		}
		return sb.append('}').toString();
	}

	/**
	 * Produce a string in double quotes with backslash sequences in all the right places. "&lt;/"
	 * is written as "&lt;\/" so the text can sit inside an HTML script tag.
	 */
	static String quote(String string) {
		if (string == null || string.length() == 0) {
			return "\"\"";
		}
		StringBuilder sb = new StringBuilder(string.length() + 4);
		char b;
		char c = 0;
		sb.append('"');
		for (int i = 0; i < string.length(); i++) {
			b = c;
			c = string.charAt(i);
			switch (c) {
			case '\\':
			case '"':
				sb.append('\\').append(c);
				break;
			case '/':
				if (b == '<') {
					sb.append('\\');
				}
				sb.append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
					String hex = Integer.toHexString(c);
					sb.append("\\u").append("0000", 0, 4 - hex.length()).append(hex);
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}

	/**
	 * The JSON text of a value: JSONString's own text, numbers without trailing zeros, quoted
	 * strings, "null" for null.
	 */
	static String valueToString(Object value) {
		if (value == null || NULL.equals(value)) {
			return "null";
		}
		if (value instanceof JSONString) {
			return ((JSONString) value).toJSONString();
		}
		if (value instanceof Number) {
			String s = value.toString();
			if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
				while (s.endsWith("0")) {
					s = s.substring(0, s.length() - 1);
				}
				if (s.endsWith(".")) {
					s = s.substring(0, s.length() - 1);
				}
			}
			return s;
		}
		if (value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
			return value.toString();
		}
		return quote(value.toString());
	}

	/**
	 * JSON has no NaN or infinity.
	 */
	static void testValidity(Object o) throws JSONException {
		if ((o instanceof Double && (((Double) o).isInfinite() || ((Double) o).isNaN()))
				|| (o instanceof Float && (((Float) o).isInfinite() || ((Float) o).isNaN()))) {
			throw new JSONException("JSON does not allow non-finite numbers.");
		}
	}

	/**
	 * Reads JSON text one value at a time. Strings may use double or single quotes; a bare word is
	 * read as true, false, null, a number, or else as a string.
	 */
	static final class Tokener {

		private final String source;

		private int index;

		Tokener(String source) {
			this.source = source == null ? "" : source;
		}

		void back() {
			if (this.index > 0) {
				this.index--;
			}
		}

		/**
		 * The next character that is not whitespace, or 0 at the end of the text.
		 */
		char nextClean() {
			while (this.index < this.source.length()) {
				char c = this.source.charAt(this.index++);
				if (c > ' ') {
					return c;
				}
			}
			return 0;
		}

		/**
		 * The characters up to the closing quote, with backslash escapes resolved; the opening
		 * quote has been read already.
		 */
		String nextString(char quote) throws JSONException {
			StringBuilder sb = new StringBuilder();
			for (;;) {
				if (this.index >= this.source.length()) {
					throw syntaxError("Unterminated string");
				}
				char c = this.source.charAt(this.index++);
				if (c == quote) {
					return sb.toString();
				}
				if (c == '\n' || c == '\r') {
					throw syntaxError("Unterminated string");
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (this.index >= this.source.length()) {
					throw syntaxError("Unterminated string");
				}
				c = this.source.charAt(this.index++);
				switch (c) {
				case 'b':
					sb.append('\b');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 'u':
					try {
						sb.append((char) Integer.parseInt(this.source.substring(this.index, this.index + 4), 16));
					} catch (RuntimeException e) {
						throw syntaxError("Illegal escape.");
					}
					this.index += 4;
					break;
				case '"':
				case '\'':
				case '\\':
				case '/':
					sb.append(c);
					break;
				default:
					throw syntaxError("Illegal escape.");
				}
			}
		}

		Object nextValue() throws JSONException {
			char c = nextClean();
			switch (c) {
			case '"':
			case '\'':
				return nextString(c);
			case '{':
				back();
				return new JSONObject(this);
			case '[':
				back();
				return new JSONArray(this);
			case 0:
				throw syntaxError("Missing value");
			default:
				break;
			}
			int start = this.index - 1;
			while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
				c = this.index < this.source.length() ? this.source.charAt(this.index++) : 0;
			}
			if (c != 0) {
				back();
			}
			String word = this.source.substring(start, this.index).trim();
			if (word.length() == 0) {
				throw syntaxError("Missing value");
			}
			return stringToValue(word);
		}

		private static Object stringToValue(String word) {
			if (word.equalsIgnoreCase("true")) {
				return Boolean.TRUE;
			}
			if (word.equalsIgnoreCase("false")) {
				return Boolean.FALSE;
			}
			if (word.equalsIgnoreCase("null")) {
				return NULL;
			}
			char b = word.charAt(0);
			if ((b >= '0' && b <= '9') || b == '-' || b == '.') {
				try {
					if (word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0) {
						Double d = Double.valueOf(word);
						if (!d.isInfinite() && !d.isNaN()) {
							return d;
						}
					} else {
						Long l = Long.valueOf(word);
						if (l.longValue() == l.intValue()) {
							return Integer.valueOf(l.intValue());
						}
						return l;
					}
				} catch (NumberFormatException ignore) {
					// Not a number: the word is kept as a string.
				}
			}
			return word;
		}

		JSONException syntaxError(String message) {
			return new JSONException(message + " at character " + this.index);
		}
	}
}
