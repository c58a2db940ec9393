package com.obrelia.moneynetwork.util.time;

/**
 * Duration formatting, handed on to commons-lang3.
 */
public final class DurationFormatUtils {

	private DurationFormatUtils() {
		new AssertionError("never initialise!");
	}

	/**
	 * Formats a duration in milliseconds with a pattern of d, H, m, s and S fields; each field
	 * takes what the larger ones leave, and repeated letters pad with zeros.
	 */
	public static String formatDuration(long durationMillis, String format) {
		return org.apache.commons.lang3.time.DurationFormatUtils.formatDuration(durationMillis, format);
	}
}
