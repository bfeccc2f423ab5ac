package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

import android.content.Context;

import app.chart.series.ChartConfig;

import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;

/**
 * The ChartViewFactory class provides a factory method for creating instances of the ChartView class.
 */
public class ChartViewFactory {

    /**
     * Creates a ChartView instance with the specified configuration and settings.
     *
     * @param context            The context of the application or activity.
     * @param config             The ChartConfig object containing configuration settings for the chart.
     * @param isDoubletapallowed Boolean flag indicating whether double-tap is allowed on the chart.
     * @param isEnabled          Boolean flag indicating whether the chart is enabled or not.
     * @param canTouch           Boolean flag indicating whether the chart can be touched.
     * @param isClickableNet     Boolean flag indicating whether the chart is clickable in net mode.
     * @param isClickableSelect  Boolean flag indicating whether the chart is clickable in select mode.
     * @param exchangeCallback   ExchangeCallback passed to the chart view.
     * @param booleanCallback    BooleanCallback passed to the chart view.
     * @return A new ChartView instance with the specified configuration and settings.
     */
    public static ChartView createChartView(Context context, ChartConfig config, boolean isDoubletapallowed,
                                            boolean isEnabled, boolean canTouch, boolean isClickableNet,
                                            boolean isClickableSelect, ExchangeCallback exchangeCallback, BooleanCallback booleanCallback) {
        // Create and configure the chart view based on the provided settings.
        return new ChartView(context, config, isDoubletapallowed, isEnabled, canTouch, isClickableNet, isClickableSelect, exchangeCallback, booleanCallback);
    }
}
