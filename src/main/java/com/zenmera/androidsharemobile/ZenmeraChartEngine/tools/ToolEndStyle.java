/*
 * End-marker styles for tool endpoints; SlopeAngleLine draws markers only for CIRCLE.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

public enum ToolEndStyle {
    NONE, CIRCLE, SQUARE;
}
