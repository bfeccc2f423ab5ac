/*
 * Lists chart range choices, each holding an int read through getValue; DAILY through YEARLY all
 * hold 0, so the value cannot tell them apart.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

public enum ChartRange {
    ALLTICKS(2),
    DAILY(0),
    WEEKLY(0),
    MONTHLY(0),
    QUATERLY(0),
    HALFYEARLY(0),
    YEARLY(0),
    INTRADAY(1),
    FIVEDAYS(5),
    THIRYDAYS(30),
    NINTYDAYS(90),


    ;


    ChartRange(int value) {
        this.value = value;

    }

    public int getValue() {
        return value;
    }

    private int value;


}
