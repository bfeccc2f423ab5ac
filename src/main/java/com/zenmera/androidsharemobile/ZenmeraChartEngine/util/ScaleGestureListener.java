/*
 * Turns ScaleGestureDetector callbacks into ChartGestureHandler.handlePinch calls, passing how far
 * each edge of the two-finger span moved since the previous event. On release it keeps pinching
 * through a ScaleSwipeTask timer whose steps shrink. The previous-span and focus fields carry
 * state between onScale calls and are zeroed in onScaleEnd, so the first event of a new pinch only
 * records a baseline.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

import android.view.ScaleGestureDetector;

import app.util.LogHelper;

import java.util.Timer;
import java.util.TimerTask;

class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    final ChartGestureHandler handler;
    /**
     * The latest factor from onScale, used in onScaleEnd to choose how many coasting steps to run.
     */
    float scaleFactor = 0;
    private float previousSpanY, previousSpanX, previousFocusX;
    /**
     * The last edge deltas passed to handlePinch; a running ScaleSwipeTask reduces them by its
     * step each tick.
     */
    float totalDeltaLeft = 0, totalDeltaRight = 0;
    int scaleDirection;
    int remainingSteps = 0;

    ScaleGestureListener(ChartGestureHandler handler) {
        this.handler = handler;
    }

    /**
     * Pinches the chart by the movement of both finger edges since the last event.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scaleFactor = detector.getScaleFactor();
        LogHelper.logInfo("SWIPE ONSCALE", "SWIPE ONSCALE Factor" + scaleFactor);
        float currentSpanX = detector.getCurrentSpanX();
        float currentSpanY = detector.getCurrentSpanY();
        float currentFocusX = detector.getFocusX();

        // A pinch step is applied only when both span and focus changed and a previous event was
        // recorded (non-zero focus or span).
        if (currentSpanX != previousSpanX
                && currentFocusX != previousFocusX
                && (previousFocusX != 0 || previousSpanX != 0)) {
            // The edges are focus ± span/2. A previous focus of 500 with span 200 gives edges 400
            // and 600; now focus 510 with span 260 gives 380 and 640, so the deltas are -20 and
            // +40.
            float startSeries = (currentFocusX - currentSpanX / 2) - (previousFocusX - previousSpanX / 2);
            float endSeries = (currentFocusX + currentSpanX / 2) - (previousFocusX + previousSpanX / 2);
            totalDeltaLeft = startSeries;
            totalDeltaRight = endSeries;

            handler.handlePinch(startSeries, endSeries);
            previousSpanX = detector.getCurrentSpanX();
            previousSpanY = detector.getCurrentSpanY();
            previousFocusX = detector.getFocusX();
            handler.chartView.invalidate();
            // Returning false makes the detector keep building its scale factor from the last
            // handled event; the true return below lets it restart from this one.
            return false;
        }
        previousSpanX = currentSpanX;
        previousSpanY = currentSpanY;
        previousFocusX = currentFocusX;
        return true;

    }

    /**
     * Resets the scale state and records on which side of the chart the pinch started.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaleFactor = 0;
        remainingSteps = 0;

        // widthPct is the share of the width to the right of the focus. With width 1000 and focus
        // 300 it is 70, which gives direction 1; focus in the middle 20% gives 0.
        float widthPct = ((handler.chartView.getWidth() - detector.getFocusX()) / handler.chartView.getWidth()) * 100;

        if (widthPct > 60f) {
            scaleDirection = 1; //"RIGHT";
        } else if (widthPct < 40f) {
            scaleDirection = -1; //"LEFT";
        } else {
            scaleDirection = 0; //"CENTER";
        }

        LogHelper.logInfo("SWIPE ONSCALE", "SWIPE ONSCALE BEGIN" + scaleFactor);
        return true;
    }

    /**
     * Continues the last pinch movement in decreasing steps after the fingers are lifted.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        if (scaleFactor > 1) {
            // Factor 1.3 gives ceil(1.3) * 5 = 10 steps, and factor 0.5 gives ceil(2) * 5 = 10.
            // Factors from 0.95 to 1 keep the 0 set in onScaleBegin.
            remainingSteps = ((int) Math.ceil(scaleFactor)) * 5; // Set how many steps to apply continuously
        } else if (scaleFactor > 0 && scaleFactor < 0.95) {
            remainingSteps = ((int) Math.ceil(1f / scaleFactor)) * 5;
        }

        // Each tick takes away an equal share of the last deltas, so the coasting slows evenly.
        float stepLeft = totalDeltaLeft / remainingSteps;
        float stepRight = totalDeltaRight / remainingSteps;

        Timer timer = new Timer();
        TimerTask scaleTask = new ScaleSwipeTask(this, stepLeft, stepRight);

        long delay = 25L; // initial delay
        long interval = 25L;  // constant interval
        timer.scheduleAtFixedRate(scaleTask, delay, interval);

        // Zeroing the baseline makes the first onScale of the next pinch only record values.
        scaleFactor = 0;
        previousSpanX = 0;
        previousSpanY = 0;
        previousFocusX = 0;

        LogHelper.logInfo("SWIPE ONSCALE", "SWIPE ONSCALE END" + scaleFactor);
    }
}
