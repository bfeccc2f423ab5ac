/*
 * Enumerates chart display styles, with NONE as an explicit no-style value.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

public enum ChartType2 {
	LINE, BAR, CANDLE, AREA, RENKO, HEIKIN_ASHI, NONE
}
