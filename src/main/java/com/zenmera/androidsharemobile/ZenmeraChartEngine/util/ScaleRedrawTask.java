package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

/**
 * Lets ScaleSwipeTask redraw the chart from the UI thread.
 */
class ScaleRedrawTask implements Runnable {
    private final ScaleSwipeTask swipeTask;

    ScaleRedrawTask(ScaleSwipeTask swipeTask) {
        this.swipeTask = swipeTask;
    }

    /**
     * Redraws the chart; posted to the UI thread.
     */
    @Override
    public void run() {
        swipeTask.listener.handler.chartView.invalidate();
    }
}
