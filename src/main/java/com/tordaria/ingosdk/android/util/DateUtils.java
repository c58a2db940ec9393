package com.tordaria.ingosdk.android.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility functions for dates
 */
public final class DateUtils {

    private DateUtils() {}

    /**
     * ISO 8601 forms read; a date without a zone is taken as UTC.
     */
    private static final String[] ISO8601_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mmXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd"
    };

    private static final Pattern FRACTION = Pattern.compile("T\\d{2}:\\d{2}:\\d{2}\\.(\\d+)");

    /**
     * Reads an ISO 8601 date such as "2024-03-05T14:07:45Z", "2024-03-05T14:07:45.1234567-05:00"
     * or "2024-03-05". A fraction of a second is read to the millisecond.
     *
     * @return The date, or null for a null or unreadable string
     */
    public static Date dateFromISO8601DateString(String dateString) {
        if (dateString == null) {
            return null;
        }
        String value = dateString.trim();
        // SimpleDateFormat reads the fraction as a count of milliseconds, so it must have exactly
        // three digits: ".5" becomes ".500" and ".1234567" becomes ".123".
        Matcher matcher = FRACTION.matcher(value);
        if (matcher.find()) {
            String millis = (matcher.group(1) + "00").substring(0, 3);
            value = value.substring(0, matcher.start(1)) + millis + value.substring(matcher.end(1));
        }
        for (String pattern : ISO8601_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * Formats a date for display in the device's time zone, such as "Mar 5, 2024 2:07 PM".
     */
    public static String getMonthTimeDisplayFromDate(Date date) {
        return new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US).format(date);
    }
}
