/*
 * Names the bar price a tool end point snaps to, or NONE.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

public enum EndPointType_OHLC {

    OPEN, HIGH,LOW,CLOSE, NONE
}
