package com.cynolin.uao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates for display and reads dates typed in a known pattern.
 */
public final class UIConfig {
    private UIConfig() {
    }

    public static String formatDate(Date date, EDateFormat format) {
        return date == null ? "" : new SimpleDateFormat(format.getPattern(), Locale.ENGLISH).format(date);
    }

    /** The date as lists show it. */
    public static String formatDate(Date date) {
        return formatDate(date, EDateFormat.DATE_CALENDER);
    }

    /** Date and time, e.g. 31 Mar 2024, 04:05 PM. */
    public static String getFormattedDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(date);
    }

    /** The calendar day the text gives in that pattern, or null. */
    public static Calendar parseToCal(String date, EDateFormat format) {
        if (date == null) {
            return null;
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat(format.getPattern(), Locale.ENGLISH);
            parser.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parser.parse(date.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
