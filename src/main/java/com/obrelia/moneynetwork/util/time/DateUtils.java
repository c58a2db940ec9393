package com.obrelia.moneynetwork.util.time;

import java.text.ParseException;
import java.util.Date;

/**
 * Date parsing, handed on to commons-lang3.
 */
public final class DateUtils {

	private DateUtils() {
		new AssertionError("never initialise!");
	}

	/**
	 * Parses str with the first pattern that matches the whole text, leniency off (so "02/30" is
	 * rejected).
	 *
	 * @throws ParseException if no pattern matches
	 * @throws IllegalArgumentException if str or parsePatterns is null
	 */
	public static Date parseDateStrictly(String str, String... parsePatterns) throws ParseException {
		return org.apache.commons.lang3.time.DateUtils.parseDateStrictly(str, parsePatterns);
	}
}
