package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

/**
 * Enumeration of possible tool types for a chart application.
 */
public enum ToolType {
    /**
     * ordinal() follows declaration order, so inserting or reordering entries changes the ordinal
     * of every later entry. Drawing tools are mixed with interaction modes such as PAN, EDIT_TOOL
     * and CROSS_HAIR.
     */
    HORIZONTAL_LINE,         // Represents a horizontal line tool.
    VERTICAL_LINE,           // Represents a vertical line tool.
    TREND_LINE,              // Represents a trend line tool.
    DISJOINT_ANGLE,          // Represents a disjoint angle tool.
    FLAT_TOP_BOTTOM,         // Represents a flat top bottom tool.
    TREND_ANGLE,             // Represents a trend angle tool.
    FREE_HAND,               // Represents a free hand drawing tool.
    PARALLEL_CHANNEL,        // Represents a parallel channel tool.
    RETRACEMENT_LINE,        // Represents a retracement line tool.
    FIB_TIME_ZONE,           // Represents a Fibonacci time zone tool.
    FIBONACCI_ARC,           // Represents a Fibonacci arc tool.
    PITCHFORK,               // Represents a pitchfork tool.
    /**
     * CLICK_1/CLICK_2 entries mark intermediate steps of multi-click tools (pitchfork, Fibonacci
     * extension, parallel channel), not separate tools.
     */
    PITCHFORK_CLICK_1,       // Represents the first click for a pitchfork tool.
    PITCHFORK_CLICK_2,       // Represents the second click for a pitchfork tool.
    FIBONACCI_EXTENSION,     // Represents a Fibonacci extension tool.
    FIBONACCI_EXTENSION_CLICK_1, // Represents the first click for a Fibonacci extension tool.
    FIBONACCI_EXTENSION_CLICK_2, // Represents the second click for a Fibonacci extension tool.
    PARALLEL_CHANNEL_CLICK_1,    // Represents the first click for a parallel channel tool.
    PARALLEL_CHANNEL_CLICK_2,    // Represents the second click for a parallel channel tool.
    PAN,                     // Represents a pan tool.
    EDIT_TOOL,               // Represents an edit tool.
    CROSS_HAIR,              // Represents a cross hair tool.
    MEASURE_TOOL,            // Represents a measure tool.
    PRICE_LABEL,             // Represents a price label tool.
    PAN_YAXIS,               // Represents a pan tool for the Y-axis.
    PAN_TOOL,                // Represents a pan tool for tools.
    ADJUST_MARGIN,           // Represents a tool for adjusting margins.
    POPCHART_INOUT,          // Represents a tool for chart in/out pop-up.
    EDIT_INDICATOR,          // Represents a tool for editing indicators.
    RETRACE_SETTING          // Represents a tool for retrace settings.
}
