package com.tallario.sharktipssignals.helper;

import java.util.GregorianCalendar;

/**
 * Every conversion here returns null, so every time built or stored through it is null.
 */
public class TimeConverter {

    public static GregorianCalendar stringToTime(String timestampAsString, String timestampFormat) {
        return null;
    }

    public static String timeToString(GregorianCalendar time, String timestampFormat) {
        return null;
    }

    public static GregorianCalendar numberToTime(long timeAsNumber) {
        return null;
    }
}
