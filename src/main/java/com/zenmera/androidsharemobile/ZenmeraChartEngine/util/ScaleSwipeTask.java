/*
 * Replays the last pinch after release. Each Timer tick calls handlePinch with the listener's
 * current totals, posts a redraw to the UI thread and subtracts a fixed step from each total. It
 * cancels itself when the countdown reaches 1 or either total is zero.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

import com.zenmera.androidsharemobile.Charts.Controller.ChartFullScreen;

import app.util.LogHelper;

import java.util.TimerTask;

class ScaleSwipeTask extends TimerTask {
    final ScaleGestureListener listener;
    final float stepLeft;
    final float stepRight;

    public ScaleSwipeTask(ScaleGestureListener listener, float stepLeft, float stepRight) {
        this.listener = listener;
        this.stepLeft = stepLeft;
        this.stepRight = stepRight;
    }

    /**
     * The action to be performed by this timer task.
     */
    @Override
    public void run() {
        // With 10 steps and a total of 40 (step 4), handlePinch gets 40, 36, 32 and so on down to
        // 8, nine calls, before the countdown reaches 1.
        if (listener.remainingSteps > 1 && listener.totalDeltaLeft != 0 && listener.totalDeltaRight != 0) {
            LogHelper.logInfo("SWIPE ONSCALE", "SWIPE ONSCALE ITERATE " + listener.remainingSteps + " Left: " + listener.totalDeltaLeft + " Right: " + listener.totalDeltaRight + " Factor: " + listener.scaleFactor);

            listener.handler.handlePinch(listener.totalDeltaLeft, listener.totalDeltaRight);
            ((ChartFullScreen) listener.handler.chartView.multiChart.context2).runOnUiThread(new ScaleRedrawTask(this));
            listener.remainingSteps--;
            listener.totalDeltaLeft -= stepLeft;
            listener.totalDeltaRight -= stepRight;
        } else {
            listener.remainingSteps = 0;
            cancel();
        }
    }


}
