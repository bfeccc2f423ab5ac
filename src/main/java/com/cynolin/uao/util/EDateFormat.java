package com.cynolin.uao.util;

/**
 * The date patterns the screens show and send.
 */
public enum EDateFormat {
    /** What the server stores: 2024-03-31. */
    YEAR_TO_DAY("yyyy-MM-dd"),
    /** What lists show: 31 Mar 2024. */
    DATE_CALENDER("dd MMM yyyy"),
    /** What identity documents carry: 31/03/2024. */
    DAY_TO_YEAR("dd/MM/yyyy");

    private final String pattern;

    EDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    /** The pattern of dates read from identity documents. */
    public static EDateFormat getIdentificationFormat() {
        return DAY_TO_YEAR;
    }
}
