package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

/**
 * Enumeration representing different chart types.
 */
public enum ChartType {
    /**
     * Series kinds (PRICE, VOLUME) are mixed with drawing styles (CANDLE, BAR, AREA), and NONE
     * means nothing is drawn. Inserting an entry shifts the ordinal() of the entries after it.
     */
    PRICE,              // Represents a price chart.
    LINE,               // Represents a line chart.
    SUPERTREND_LINE,    // Represents a SuperTrend line chart.
    VOLUME,             // Represents a volume chart.
    VERTICAL_BAR,       // Represents a vertical bar chart.
    BAR,                // Represents a bar chart.
    CANDLE,             // Represents a candlestick chart.
    AREA,               // Represents an area chart.
    CIRCLE,             // Represents a circle chart.
    RECTANGLE,          // Represents a rectangle chart.
    PIVOT_LINE,         // Represents a pivot line chart.
    NONE                // Represents no chart display.
}
