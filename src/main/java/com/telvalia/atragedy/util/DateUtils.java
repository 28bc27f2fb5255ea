package com.telvalia.atragedy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers on millisecond stamps and Date objects (TimeUtils handles the server's second stamps).
 */
public class DateUtils {

    /** Formats an epoch-milliseconds string, e.g. ("1525190400000", "yyyy-MM-dd"). */
    public static String stampToDate(String millis, String pattern) {
        // Uses the device's default time zone and locale; a non-number throws
        // NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }

    /** Parses the text, or returns null when it does not fit the pattern. */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        // A new format on every call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String dateToString(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    /** Parses the text to Unix seconds. */
    public static long date2TimeStamp(String date, String pattern) throws ParseException {
        // Dividing by 1000 drops the milliseconds; text that does not fit the pattern throws.
        return new SimpleDateFormat(pattern).parse(date).getTime() / 1000;
    }

    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /** Month 1-12. */
    public static int getMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months run 0-11, hence the +1.
        return c.get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }
}
