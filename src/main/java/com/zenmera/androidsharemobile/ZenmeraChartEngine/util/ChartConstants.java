package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

/**
 * This interface contains constants used in the chart application.
 */
public interface ChartConstants {
    // A constant representing a six-bit mask (0x3F in hexadecimal).
    Long SIX_BIT_MASK = 0x3FL;
}
