/*
 * Static helpers convert between GregorianCalendar values and text. Each call builds a fresh
 * SimpleDateFormat from the given pattern, using the default time zone and locale.
 */
package com.tallario.sharktipssignals.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Converts times to and from text in the format the caller gives, and from epoch milliseconds.
 */
public class TimeConverter {

    public static GregorianCalendar stringToTime(String timestampAsString, String timestampFormat) {
        GregorianCalendar time = new GregorianCalendar();
        try {
            time.setTime(new SimpleDateFormat(timestampFormat).parse(timestampAsString));
        } catch (ParseException e) {
            // Text that does not match the pattern surfaces as an unchecked
            // IllegalArgumentException, so callers need no checked exception handling.
            throw new IllegalArgumentException(e);
        }
        return time;
    }

    public static String timeToString(GregorianCalendar time, String timestampFormat) {
        return new SimpleDateFormat(timestampFormat).format(time.getTime());
    }

    public static GregorianCalendar numberToTime(long timeAsNumber) {
        GregorianCalendar time = new GregorianCalendar();
        time.setTimeInMillis(timeAsNumber);
        return time;
    }
}
