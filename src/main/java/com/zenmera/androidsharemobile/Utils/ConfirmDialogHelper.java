package com.zenmera.androidsharemobile.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static dialog and formatting helpers shared by the scrip models and screens.
 */
public class ConfirmDialogHelper {

    /** Expiry dates are shown as dd-MMM-yyyy across the app, e.g. 28-Mar-2024. */
    private static final String EXPIRY_PATTERN = "dd-MMM-yyyy";

    /** Its callers pass the scrip master's expiry, in epoch seconds. */
    public static String formatDate(long seconds) {
        return formatDate(seconds * 1000L, EXPIRY_PATTERN);
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }
}
