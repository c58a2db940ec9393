package com.obrelia.moneynetwork.util.time;

import java.util.Date;

/**
 * Date formatting, handed on to commons-lang3.
 */
public final class DateFormatUtils {

	/**
	 * Hours and minutes on the 24-hour clock, without the ISO 'T' and without seconds: "14:05".
	 */
	public static final FastDateFormat ISO_TIME_NO_T_S_24HOURS_FORMAT = FastDateFormat.getInstance("HH:mm");

	/**
	 * Hours and minutes on the 12-hour clock with the AM/PM marker, without seconds: "02:05 PM".
	 */
	public static final FastDateFormat ISO_TIME_NO_T_S_12HOURS_FORMAT = FastDateFormat.getInstance("hh:mm a");

	private DateFormatUtils() {
		new AssertionError("never initialise!");
	}

	/**
	 * Formats the date with the pattern in the default time zone and locale.
	 */
	public static String format(Date date, String pattern) {
		return org.apache.commons.lang3.time.DateFormatUtils.format(date, pattern);
	}
}
