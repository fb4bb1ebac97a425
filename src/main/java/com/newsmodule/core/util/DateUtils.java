/*
 * Converts a date string between two SimpleDateFormat patterns, parsing with one and formatting
 * with the other. English month and day names are used whatever the device locale.
 */
package com.newsmodule.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * Reads date in the pattern from and writes it in the pattern to.
     */
    public static String convertDate(String date, String from, String to) throws ParseException {
        return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(date));
    }
}
