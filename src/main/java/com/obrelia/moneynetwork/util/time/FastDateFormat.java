package com.obrelia.moneynetwork.util.time;

import java.util.Locale;
import java.util.TimeZone;

/**
 * A thread-safe, cached date format (SimpleDateFormat patterns), handed on to commons-lang3.
 */
public class FastDateFormat {

	private final org.apache.commons.lang3.time.FastDateFormat format;

	private FastDateFormat(org.apache.commons.lang3.time.FastDateFormat format) {
		this.format = format;
	}

	/**
	 * A format for the pattern in the default time zone and locale.
	 *
	 * @throws IllegalArgumentException if the pattern is invalid
	 */
	public static FastDateFormat getInstance(String pattern) {
		return new FastDateFormat(org.apache.commons.lang3.time.FastDateFormat.getInstance(pattern));
	}

	/**
	 * @throws IllegalArgumentException if the pattern is invalid
	 */
	public static FastDateFormat getInstance(String pattern, TimeZone timeZone, Locale locale) {
		return new FastDateFormat(org.apache.commons.lang3.time.FastDateFormat.getInstance(pattern,
				timeZone, locale));
	}

	public String getPattern() {
		return format.getPattern();
	}
}
