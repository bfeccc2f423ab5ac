/*
 * Enumerates six value types: integer, double, float, boolean, string, long.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

public enum DataType {
	INTEGER, DOUBLE, FLOAT, BOOLEAN, STRING, LONG
}
