package com.cynolin.uao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Checks and compares the dates typed on the forms (dd/MM/yyyy).
 */
public class DateValidator {
    private static final String FORM_PATTERN = "dd/MM/yyyy";
    /** The pattern of Date.toString(), which the document dates arrive in. */
    private static final String DATE_STRING_PATTERN = "EEE MMM dd HH:mm:ss zzz yyyy";

    private static Date parse(String date, String pattern) throws ParseException {
        SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.ENGLISH);
        parser.setLenient(false);
        return parser.parse(date.trim());
    }

    private static Date today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** True for a real calendar date written dd/MM/yyyy. */
    public boolean validate(String date) {
        if (date == null || !date.trim().matches("\\d{2}/\\d{2}/\\d{4}")) {
            return false;
        }
        try {
            parse(date, FORM_PATTERN);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** The date rewritten from one pattern to another; IllegalArgumentException when it can't be read. */
    public static String parseDate(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(parse(date, fromPattern));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date in " + fromPattern + ": " + date, e);
        }
    }

    /** True when the date is today or earlier, false for a future or unreadable date. */
    public static boolean dateAfterday(String date, String pattern) {
        try {
            return !parse(date, pattern).after(today());
        } catch (ParseException e) {
            return false;
        }
    }

    /** Whole days from the date to today. */
    public long getDifferenceBetweenDays(String date, String pattern) {
        try {
            return TimeUnit.MILLISECONDS.toDays(today().getTime() - parse(date, pattern).getTime());
        } catch (ParseException e) {
            return 0;
        }
    }

    /** True when the first date (as Date.toString() writes it) is later than the second. */
    public boolean isDateGreater(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        try {
            return parse(first, DATE_STRING_PATTERN).after(parse(second, DATE_STRING_PATTERN));
        } catch (ParseException e) {
            return false;
        }
    }

    /** True when the issue date (dd/MM/yyyy) is not before the expiry date, which makes the pair invalid. */
    public boolean isExpiryDateGreater(String issueDate, String expiryDate) {
        try {
            return !parse(issueDate, FORM_PATTERN).before(parse(expiryDate, FORM_PATTERN));
        } catch (ParseException e) {
            return true;
        }
    }
}
