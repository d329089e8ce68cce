/*
 * Formats and parses dates with a given pattern in the Chinese locale. A null date gives an empty
 * string, and a null or unparseable string gives null.
 */
package com.share.mvpsdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String date2str(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A fresh formatter on each call shares no state between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static Date str2date(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }
}
