/*
 * Turns raw touch events on a chart view into panning, pinch zooming, flinging and drawing-tool
 * actions. The touchListener built in initListeners is the entry point. It hands two-finger input
 * on a scrolling chart to a ScaleGestureDetector, whose ScaleGestureListener calls back into
 * handlePinch. It passes other events to gestureDetector for double taps, then dispatches down,
 * move, up, pointer-up and cancel by the chart's current tool type. Panning turns finger travel
 * into a bar count (pixels divided by the per-bar width) and shifts the chart's start and end
 * indices through panForward and panBackward; on lift, a Timer keeps panning by a shrinking count
 * to make a fling. Per-gesture state (down and last coordinates, swipeStartX, hasMoved, atEdge,
 * the VelocityTracker) lives in fields, so move and up handling assumes an earlier ACTION_DOWN in
 * the same gesture.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

import android.content.Context;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

import app.callback.BooleanCallback;
import app.chart2.AbstractChart;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import com.zenmera.androidsharemobile.Charts.Controller.ChartFullScreen;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.OnToolSelectedListener;

import indicators.IndicatorType;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The OnGestureListener and OnDoubleTapListener overrides in this class are not the listener given
 * to gestureDetector, which is built with DoubleTapGestureListener; the OnToolSelectedListener
 * side is reached by passing this object to selectToolAt on a tap.
 */
public class ChartGestureHandler implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, OnToolSelectedListener {
    /**
     * Both listeners are assigned once in initListeners, which the constructor calls.
     */
    public View.OnClickListener clickListener;
    public View.OnTouchListener touchListener;
    /**
     * Created last in initListeners; it routes pinches to a ScaleGestureListener that calls
     * handlePinch on this handler.
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * Wall-clock milliseconds taken from Calendar at ACTION_DOWN and ACTION_UP; a crosshair tap
     * whose up minus down is under doubleTapWindow (250 ms) moves the crosshair instead of
     * selecting a tool.
     */
    long downTime = 0;
    long upTime = 0;
    long doubleTapWindow = 250;
    /**
     * Bar count of the latest swipe step and also the countdown of the fling timer, so it is
     * written on the touch thread and on the Timer thread.
     */
    int tickCount;
    /**
     * Holds the running fling Timer; the next ACTION_DOWN or a new fling cancels it, which stops
     * the chart from drifting.
     */
    private Timer flingTimer;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Reference x for measuring pan distance; it is moved to the current x only after the finger
     * has travelled more than one bar width, so travel below one bar builds up across events.
     */
    private float swipeStartX;
    private float lastY;
    ChartView chartView;
    private String logTag = this.getClass().getSimpleName();
    private int minSpeed = 10;
    /**
     * Key found by the hit-test chain on ACTION_DOWN; ACTION_MOVE passes it to panYAxis,
     * scaleYAxis or resizePane, and ACTION_UP clears it.
     */
    private String selectedTool;
    /**
     * Becomes true once the finger leaves a 5 px box around the down point; still false at
     * ACTION_UP means the gesture is handled as a tap.
     */
    private boolean hasMoved = false;
    /**
     * While true, the touch listener returns before any pan or tool handling, the same as while a
     * scale gesture is in progress.
     */
    private boolean scalingLocked = false;
    /**
     * Set by panBackward when asked to pan further back with the start index already 0; at
     * ACTION_UP it triggers loadMoreData, and up, pointer-up and cancel reset it.
     */
    private boolean atEdge = false;
    /**
     * Pointer id whose coordinates feed lastX and lastY; ACTION_POINTER_UP moves it to a remaining
     * finger, and up or cancel resets it to INVALID_POINTER_ID.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Latched when a second finger touches while scrolling is on. Single-finger handling stays off
     * until ACTION_UP or ACTION_CANCEL.
     */
    private boolean multiTouchActive = false;

    /**
     * The callback is invoked from DoubleTapGestureListener.onDoubleTap; while it is null, double
     * taps do nothing.
     */
    public void setDoubleTapCallback(DoubleTapCallback doubleTapCallback) {
        this.doubleTapCallback = doubleTapCallback;
    }

    public interface DoubleTapCallback {
        public void onDoubleTap2();
    }
    private DoubleTapCallback doubleTapCallback;

    public void setInteractionCallback(InteractionCallback interactionCallback) {
        this.interactionCallback = interactionCallback;
    }

    public interface InteractionCallback {
    }
    private InteractionCallback interactionCallback;


    /**
     * Called with mode null on every move only to feed the tracker, and with the tool type on pan
     * moves and on lift. computeCurrentVelocity(1) gives pixels per millisecond. The float is cast
     * to int before doubling, so 3.7 px/ms becomes 3 and then 6. A negative value means the finger
     * moved left. The index argument is the pointer index the caller passes.
     */
    private void handleFling(MotionEvent event, int action, ToolType mode, int activePointerIndex) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1);
                if (mode != null) {
                    switch (mode) {
                        case PAN:
                            flingVelocity = (int) velocityTracker.getXVelocity(activePointerIndex) * 2;
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // After a lift the tracker is recycled and nulled, so an up with no tracker (for
                // example a second up, or one after a cancel) skips the fling.
                if (velocityTracker != null) {
                    if (mode == ToolType.PAN) {

                        // kVelocity is the velocity divided by 5, at least 1 in magnitude:
                        // flingVelocity -40 gives 8, and 3 gives 0, which becomes 1.
                        int kVelocity = (flingVelocity / 5) == 0 ? 1 : (flingVelocity / 5);
                        kVelocity = Math.abs(kVelocity);
                        // The countdown starts at the larger of the last swipe's bar count, half
                        // the bars that fit the width (axisRight 1000 over 10 px per bar gives
                        // 50), and 10.
                        tickCount = (int) Math.max(tickCount, chartView.multiChart.axisRight / 2.0F / chartView.multiChart.getTouchScale());
                        tickCount = Math.max(tickCount, 10);
                        // A faster fling gives a smaller decrement and so more timer steps. With
                        // tickCount 50 and kVelocity 8, slowFactor is 6: the task pans by 44, 38,
                        // 32, 26, 20, 14, 8 and 2 bars, then stops at -4. Each step pans by the
                        // remaining count, not by slowFactor.
                        int slowFactor = (tickCount / kVelocity > 0) ? tickCount / kVelocity : 1; // Slow it down

                        // Only one fling timer may run, so two timers never shift the indices at
                        // once.
                        if (flingTimer != null) {
                            flingTimer.cancel();
                        }
                        Timer timer = new Timer();
                        flingTimer = timer;
                        TimerTask scrollTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer thread, where panForward and panBackward post
                                // their redraws to the UI thread. A leftward fling (negative
                                // velocity) keeps moving toward newer bars, a rightward one toward
                                // older bars, and zero stops the timer.
                                LogHelper.logInfo("SPEED", "" + tickCount + " SPEED: " + flingVelocity);
                                tickCount -= slowFactor;
                                if (tickCount > 0) {
                                    if (flingVelocity < 0)
                                        continueForward(tickCount);
                                    else if (flingVelocity > 0)
                                        continueBackward(tickCount);
                                    else
                                        timer.cancel();
                                } else {
                                    flingVelocity = 0;
                                    timer.cancel();
                                }
                            }
                        };

                        // The first step comes 75 ms after the lift, then every 75 ms at a fixed
                        // rate until the countdown runs out.
                        long delay = 75L; // initial delay
                        long interval = 75L;  // constant interval
                        timer.scheduleAtFixedRate(scrollTask, delay, interval);
                    } else {
                        // Lifting under any other tool clears the stored velocity.
                        flingVelocity = 0;
                    }

                    // recycle hands the tracker back to the platform pool; nulling it makes the
                    // next ACTION_DOWN obtain a new one.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
    }


    /**
     * Returns the key from createTool, or null after a toast when the tool is not allowed. The
     * area-chart check reads the chart's current tool type, not the mode argument, and lets only
     * VERTICAL_LINE and PRICE_LABEL through. Because && binds tighter than ||, the second check is
     * (measure tool on a non-PRICE plot) or (Renko style on an ADV plot).
     */
    private String hitTestTool(Context context, AbstractChart activeChart, ToolType mode, int x, int y) {
        if (activeChart.render.chartType == ChartType.AREA && chartView.multiChart.getToolType() != ToolType.VERTICAL_LINE && chartView.multiChart.getToolType() != ToolType.PRICE_LABEL) {
            AppHelper2.getInstance().showToast(context, "Option not available for area Chart.", Toast.LENGTH_SHORT);
            return null;
        } else if (mode == ToolType.MEASURE_TOOL && activeChart.plotArea.settings != IndicatorType.PRICE || chartView.multiChart.chartStyle.equalsIgnoreCase("Renko") && activeChart.plotArea.settings == IndicatorType.ADV) {
            AppHelper2.getInstance().showToast(context, "This Tool is only available for Price chart.", Toast.LENGTH_SHORT);
            return null;
        }
        return chartView.multiChart.createTool(x, y, chartView.getContext());
    }

    /**
     * handlePinch uses the chart's free slot count as the anchor, which takes up right-edge
     * movement before the end index changes; a negative count is later treated as 0.
     */
    private int getAnchorIndex() {
        return chartView.multiChart.getFreeSlotCount();
    }

    /**
     * chartView and chartListener must be set first because the touch listener reads both;
     * gestureDetector is created last and is used on every single-finger event, so the listeners
     * work only once this returns.
     */
    public ChartGestureHandler(ChartView chartView, BooleanCallback chartListener) {

        this.chartView = chartView;
        this.chartListener = chartListener;
        initListeners(chartView.getContext());
        gestureDetector = new GestureDetectorCompat(chartView.getContext(), new DoubleTapGestureListener());
    }


    /**
     * The downloading flag is set before the reload, so handlePinch and ACTION_UP skip further
     * loads while isDownloading reports true.
     */
    private void loadMoreData() {
        chartView.setDownloading(true);
        chartView.reloadStudies();
    }

    /**
     * Shifts the window toward lower indices (older bars) by up to noOfTicks, clamped to the
     * current start. When the end sits on the last index, free slots absorb the shift first. For
     * example, start 100, end 199, visibleCount 200, 3 free slots and 5 ticks give newStart 95 and
     * newEnd 197. Otherwise the end moves by the same count as the start.
     */
    private void panBackward(int noOfTicks) {
        int startSeries = this.chartView.multiChart.getTouchX();
        int endSeries = this.chartView.multiChart.getEndIndex();
        int visibleCount = this.chartView.multiChart.getVisibleCount();
        // A start of 0 means nothing older is loaded; atEdge records this so the lift loads more
        // data.
        if (startSeries == 0) {
            this.atEdge = true;
            return;
        }
        noOfTicks = Math.min(startSeries, noOfTicks);
        if (noOfTicks == 0) return;
        int newStart = startSeries - noOfTicks;
        int freeAndOffset = 0;
        int newEnd = endSeries;
        boolean trailingSlotsNeeded = endSeries == visibleCount - 1;
        if (!trailingSlotsNeeded) {
            newEnd -= noOfTicks;
        } else {
            freeAndOffset = this.chartView.multiChart.getFreeSlotCount();
            int idealFree = noOfTicks - freeAndOffset;
            idealFree = idealFree > 0 ? idealFree : 0;
            newEnd = newEnd - idealFree;
        }
        // Clipping is turned off when free slots were in use or the window still ends on the last
        // index; otherwise it is turned on.
        this.chartView.multiChart.clipEnabled = freeAndOffset > 0 || newEnd == visibleCount - 1 ? false : true;
        this.chartView.multiChart.setStartIndex(newStart);
        this.chartView.multiChart.setEndIndex(newEnd);
        // Min and max are recomputed after both indices change, so the vertical scale matches the
        // new window.
        this.chartView.multiChart.calculateMinMax();
        ((ChartFullScreen) this.chartView.multiChart.context2).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This method also runs on the fling Timer thread, so the redraw is posted to the
                // UI thread; context2 must be a ChartFullScreen or the cast throws.
                chartView.invalidateView();
            }
        });
    }

    /**
     * Shifts the window toward higher indices (newer bars). When the end is already on the last
     * index, the shift is limited to the scroll offset, so an offset of 0 does nothing. The new
     * end is capped at the last index, and the start stays at least 75% of the visible capacity
     * behind it. With axisRight 1000 and 10 px per bar, minVisible is 75. Start 150, end 190,
     * visibleCount 200 and 20 ticks give end 199 and start 124.
     */
    private void panForward(int noOfTicks) {
        int startSeries = this.chartView.multiChart.getTouchX();
        int endSeries = this.chartView.multiChart.getEndIndex();
        int visibleCount = this.chartView.multiChart.getVisibleCount();
        noOfTicks = Math.min(noOfTicks, endSeries == visibleCount - 1 ? this.chartView.multiChart.getScrollOffset() : noOfTicks);
        if (noOfTicks == 0) return;
        int newStart = startSeries + noOfTicks;
        int newEnd = endSeries + noOfTicks;
        newEnd = newEnd > visibleCount - 1 ? visibleCount - 1 : newEnd;
        int minVisible = (int) (this.chartView.multiChart.axisRight / this.chartView.multiChart.getTouchScale() * 75.0F / 100.0F);
        if (newStart + minVisible > newEnd)
            newStart = newEnd - minVisible;
        newStart = newStart >= 0 ? newStart : 0;
        // Clipping is off only when the window reaches the last index.
        this.chartView.multiChart.clipEnabled = newEnd == (visibleCount - 1) ? false : true;
        this.chartView.multiChart.setStartIndex(newStart);
        this.chartView.multiChart.setEndIndex(newEnd);
        this.chartView.multiChart.calculateMinMax();
        ((ChartFullScreen) this.chartView.multiChart.context2).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chartView.invalidateView();
            }
        });
    }

    /**
     * Updates the viewport based on the X-axis direction of the pinch gesture.
     */
    final void handlePinch(float deltaLeft, float deltaRight) {
        // Called from onScale on the UI thread and from ScaleSwipeTask on a Timer thread. It
        // changes indices but does not redraw; each caller does. A positive deltaLeft means the
        // left edge of the finger span moved right, and a positive deltaRight means the right edge
        // moved right.
        try {
            LogHelper.logInfo("SWIPE PINCH", "SWIPE PINCH");
            int start = chartView.multiChart.getTouchX(); // current index at zero index
            int end = chartView.multiChart.getEndIndex(); // index at end of the series;
            float perTick = chartView.multiChart.getTouchScale(); // This is actually the widthPerItem in the series
            float rightEdge = chartView.multiChart.clipRight;


            // If fewer than 5 bars show while more than one exists, the start is pulled back 5
            // bars (not below 0) and the tick size is reset with anchor 0 before any delta math.
            if ((end - start) < 5 && (chartView.multiChart.getVisibleCount()) > 1) {
                start = start - 5;
                start = start >= 0 ? start : 0;
                chartView.multiChart.updateTickSize(0);
            }

            // The whole step is skipped when bars are already at least a fifth of the clip width
            // wide and the fingers are spreading apart. With clipRight 1000, a bar width of 200 or
            // more stops further zooming in.
            if (!((perTick >= (rightEdge / 5f)) && (deltaLeft < 0) && (deltaRight > 0))) {
                // If the right edge moves left while there is no scroll offset, only the tick size
                // changes, by 25% of the visible bar count (1000 / 10 px gives 100 bars, so 25),
                // and the indices stay as they are.
                if ((deltaRight < 0) && (chartView.multiChart.getScrollOffset() <= 0)) {
                    int noOfTicks = (int) (((rightEdge / chartView.multiChart.getTouchScale()) * 25) / 100); // 25% of visible series
                    chartView.multiChart.updateTickSize(noOfTicks);
                    return;
                }

                // Convert deltas to number of bars to shift
                int noOfTicksLeft = (int) Math.ceil(deltaLeft / perTick);
                // Left uses ceil and right uses floor. With 10 px per bar, deltaLeft -23 gives -2,
                // deltaRight 23 gives 2, and deltaRight -23 gives -3.
                int noOfTicksRight = (int) Math.floor(deltaRight / perTick);

                // A move of more than half a bar counts as one bar
                if (noOfTicksLeft == 0 && Math.abs(deltaLeft) > perTick / 2) {
                    // Example with 10 px per bar: deltaLeft -6 gives ceil(-0.6) = 0, and since 6
                    // exceeds 5 it becomes -1.
                    noOfTicksLeft = (deltaLeft > 0) ? 1 : -1;
                }
                if (noOfTicksRight == 0 && Math.abs(deltaRight) > perTick / 2) {
                    noOfTicksRight = (deltaRight > 0) ? 1 : -1;
                }

                // If nothing to move, return early

                if (noOfTicksLeft == 0 && noOfTicksRight == 0) {
                    return;
                }

                // Track anchor changes

                int anchor = getAnchorIndex();
                anchor = (anchor >= 0) ? anchor : 0;

                // A positive left count raises the start (fewer older bars); a negative one lowers
                // it, possibly below 0, which is handled after the end is chosen.
                start -= noOfTicksLeft;
                int newEnd;
                if (noOfTicksRight > 0) {
                    // When the right edge moves right, anchor slots are used up first. With end
                    // 199, anchor 3 and 5 ticks, newEnd is 199 - (5 - 3) = 197 and anchor drops to
                    // 0.
                    newEnd = end - (noOfTicksRight - Math.min(noOfTicksRight, anchor));
                    anchor -= Math.min(noOfTicksRight, anchor);
                } else {
                    // When the right edge moves left, the end grows by at most visibleCount - end,
                    // and movement past that is added to the anchor. With visibleCount 200, end
                    // 190 and -5 ticks, newEnd is 195 and leftAnchor is 5 - min(5, 5) = 0. newEnd
                    // can reach visibleCount; it is capped further down.
                    int clamp = Math.min(chartView.multiChart.getVisibleCount() - end, Math.abs(noOfTicksRight));
                    newEnd = end + clamp;
                    // recalc anchor after increment
                    int leftAnchor = Math.abs(noOfTicksRight) - Math.min(chartView.multiChart.getVisibleCount() - newEnd, Math.abs(noOfTicksRight));
                    anchor += leftAnchor;
                    // bars beyond 75% of the visible width
                    int surplus = (newEnd - start) - (int) (((chartView.multiChart.axisRight / chartView.multiChart.getTouchScale()) * 75) / 100);
                    if (surplus <= 0) return;

                    // The end also stays unchanged while the x position of the new end bar is
                    // within the left 75% of axisRight.
                    if (chartView.multiChart.barToX(newEnd) <= chartView.multiChart.axisRight * 0.75)
                        return;
                }

                end = newEnd;

                // A start at or beyond the end is only logged, and processing goes on to the
                // clamps below.
                if (start >= end) {
                    LogHelper.logError(logTag, "Exception Start Series > end Series....!");
                }
                // A start below 0 means the pinch passed the oldest loaded bar: more data is
                // requested, unless a download is running, and the start is clamped to 0.
                if (start < 0) {
                    if (!chartView.isDownloading()) {
                        loadMoreData();
                    }
                    start = 0;
                }

                if (end >= chartView.multiChart.getVisibleCount()) {
                    end = chartView.multiChart.getVisibleCount() - 1;
                }

                // Windows of 5 bars or fewer are never applied, which sets the deepest zoom.
                if ((end - start) <= 5) {
                    return;
                }
                // Apply to chart layer
                chartView.multiChart.setStartIndex(start);
                chartView.multiChart.setEndIndex(end);
                chartView.multiChart.updateTickSize(anchor);
                chartView.multiChart.calculateMinMax();
            }
        } catch (Exception ex) {
            // Exceptions are logged, not thrown, so the scale detector or timer that called in
            // keeps running.
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Bars to pan equal the whole number of bar widths between x and swipeStartX: 37 px at 10 px
     * per bar gives 3. The result is stored in tickCount, which a fling on lift starts from.
     */
    private void scrollBackward(float location) {
        tickCount = (int) Math.floor(Math.abs(location - swipeStartX) / chartView.multiChart.getTouchScale());
        panBackward(tickCount);
    }

    /**
     * Used by the fling timer; the parameter shadows the field, so the remaining countdown is
     * panned directly.
     */
    private void continueBackward(int tickCount) {
        panBackward(tickCount);
    }

    /**
     * Same bar count as scrollBackward, but it pans toward newer bars; a fling toward newer bars
     * goes through continueForward.
     */
    private void scrollForward(float location) {
        tickCount = (int) Math.floor(Math.abs(swipeStartX - location) / chartView.multiChart.getTouchScale());
        LogHelper.logInfo("noOfTicks Left", "noOfTicks Left: " + tickCount);
        panForward(tickCount);
    }

    private void continueForward(int tickCount) {
        panForward(tickCount);
    }

    /**
     * Gets every single-finger event that is not swallowed by scaling, before the scrolling check,
     * so double taps work even on non-scrolling charts; its return value is not used.
     */
    private GestureDetectorCompat gestureDetector;

    /**
     * Forwards double taps to the registered {@link DoubleTapCallback}.
     */
    private class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapCallback != null) {
                doubleTapCallback.onDoubleTap2();
            }
            // The touch listener ignores gestureDetector's result, so this return value changes
            // nothing there.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return super.onSingleTapUp(e);
        }
    }

    /**
     * Shows a toast naming the callback and returns false; gestureDetector is built with
     * DoubleTapGestureListener, not with this object.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        AppHelper2.getInstance().showToast(chartView.getContext(), "onDown", Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * Shows a toast and returns false; flings are handled through handleFling in the touch
     * listener.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        AppHelper2.getInstance().showToast(chartView.getContext(), "Fling...", Toast.LENGTH_SHORT);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        AppHelper2.getInstance().showToast(chartView.getContext(), "onLongPress", Toast.LENGTH_SHORT);
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }


    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        AppHelper2.getInstance().showToast(chartView.getContext(), "onSingleTapUp", Toast.LENGTH_SHORT);
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }


    /**
     * Obtained or cleared on ACTION_DOWN, fed by handleFling, and recycled and nulled on lift or
     * cancel, so it is null between gestures.
     */
    private VelocityTracker velocityTracker = null;

    /**
     * Doubled x velocity in whole pixels per millisecond, negative for leftward motion; set on pan
     * moves and read by the fling task on the Timer thread.
     */
    private int flingVelocity = 0;

    /**
     * Gets onResult(false) when two fingers touch a scrolling chart, on mostly horizontal pans and
     * on case-24 moves, and onResult(true) when case 24 lifts. Other events, unless the crosshair
     * is selected, report the chart's dirty flag.
     */
    private BooleanCallback chartListener;

    private void initListeners(Context context) {

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogHelper.logInfo("", "OnClick");

            }
        };

        // The checks run in this order: two-finger scaling, dirty reporting, the scaling lock,
        // double-tap detection, the scrolling check, the multi-touch latch, then the action
        // switch. Nearly every path returns true; a false return, from a failed moveTool or an
        // unchanged position, lets the view's own onTouchEvent see the event.
        touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                LogHelper.logInfo("Pointer", "Pointer: " + event.getPointerCount());
                // A second finger on a scrolling chart sends the whole event to the scale detector
                // and turns on the multi-touch latch.
                if ((event.getPointerCount() > 1) && chartView.multiChart.isScrolling) {
                    if (chartListener != null)
                        chartListener.onResult(false);
                    // A cancel in this branch clears the latch at once, because no ACTION_UP
                    // follows a cancel.
                    multiTouchActive = event.getActionMasked() != MotionEvent.ACTION_CANCEL;
                    scaleDetector.onTouchEvent(event);
                    return true;
                }

                if (chartListener != null && (chartView.multiChart.selectedToolType != ToolType2.CROSS_HAIR)) {
                    chartListener.onResult(chartView.multiChart.dirty);
                }

                if (scaleDetector.isInProgress() || scalingLocked) {
                    // Do not pan while scaling
                    return true;
                }

                // This runs before the scrolling check, so double taps are detected even when
                // panning is off.
                gestureDetector.onTouchEvent(event);

                // Non-scrolling charts get only dirty reporting and double-tap detection.
                if (!chartView.multiChart.isScrolling) return true;
                int action = MotionEventCompat.getActionMasked(event);
                LogHelper.logInfo("Pointer", "Action: " + action);
                LogHelper.logInfo("Pointer", "Progress: " + scaleDetector.isInProgress());
                // After a multi-touch gesture, ignore events until the last finger is lifted
                if (multiTouchActive) {
                    if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
                        multiTouchActive = false;
                    }
                    return true;
                }
                switch (action) {
                    case android.view.MotionEvent.ACTION_DOWN:
                    case android.view.MotionEvent.ACTION_POINTER_DOWN: {
                        try {
                            // Touching the chart stops a fling in progress.
                            if (flingTimer != null) {
                                flingTimer.cancel();
                                flingTimer = null;
                            }
                            // Start velocity tracking on touch down
                            if (velocityTracker == null) {
                                velocityTracker = VelocityTracker.obtain();
                            } else {
                                velocityTracker.clear();
                            }
                            velocityTracker.addMovement(event);

                            // Start time for the crosshair quick-tap test at ACTION_UP.
                            downTime = Calendar.getInstance().getTimeInMillis();

                            int pointerIndex = MotionEventCompat.getActionIndex(event);
                            float x = MotionEventCompat.getX(event, pointerIndex);
                            float y = MotionEventCompat.getY(event, pointerIndex);

                            // All per-gesture coordinates start at the touch point, so the first
                            // move measures from here.
                            hasMoved = false;
                            lastX = x;
                            swipeStartX = x;
                            downX = x;
                            downY = y;
                            LogHelper.logInfo("SwipeLeft", "Value Assigned: " + x);
                            lastY = y;
                            // The id of pointer index 0 is recorded, whatever the index of the
                            // finger that went down.
                            activePointerId = MotionEventCompat.getPointerId(event, 0);

                            ToolType toolClick = chartView.multiChart.getToolType();

                            // The menu handler is told the current tool on every down, move and
                            // up.
                            chartView.chartMenuHandler.onToolAdded(toolClick);

                            switch (toolClick) {
                                // The crosshair is created at the touch point straight away.
                                case CROSS_HAIR:
                                    chartView.multiChart.createTool((int) x, (int) y, chartView.getContext());
                                    break;
                                // These tool types continue a multi-point tool: moveTool drags the
                                // pending point, and a false result makes the listener return
                                // false.
                                case PITCHFORK_CLICK_1:
                                case PITCHFORK_CLICK_2:
                                case PARALLEL_CHANNEL_CLICK_1:
                                case PARALLEL_CHANNEL_CLICK_2:
                                case FIBONACCI_EXTENSION_CLICK_1:
                                case FIBONACCI_EXTENSION_CLICK_2:
                                    if (!chartView.multiChart.moveTool(x, y, lastX, lastY))
                                        return false;
                                    if (chartView.multiChart.getToolType() == ToolType.PAN_TOOL) {
                                        chartView.chartMenuHandler.onToolRemoved(ToolType.EDIT_TOOL);
                                    }
                                    chartView.invalidateView();
                                    break;

                                // These tool types start a new drawing. A pane whose first series
                                // has min and max both 0 counts as empty and switches to PAN.
                                // Otherwise hitTestTool decides whether the tool is placed.
                                case RETRACEMENT_LINE:
                                case TREND_LINE:
                                case DISJOINT_ANGLE:
                                case TREND_ANGLE:
                                case VERTICAL_LINE:
                                case FREE_HAND:
                                case PITCHFORK:
                                case HORIZONTAL_LINE:
                                case MEASURE_TOOL:
                                case FLAT_TOP_BOTTOM:
                                case FIBONACCI_ARC:
                                case FIBONACCI_EXTENSION:
                                case FIB_TIME_ZONE:
                                case PARALLEL_CHANNEL:
                                case PRICE_LABEL:
                                    int pixelX = (int) x;
                                    int pixelY = (int) y;
                                    AbstractChart activeChart = chartView.multiChart.getRendererAt(pixelX, pixelY);
                                    // getRendererAt must return a chart whose renderId maps to a
                                    // non-empty list; otherwise the exception is caught and logged
                                    // at the end of this case.
                                    float min = chartView.multiChart.chartsByName.get(activeChart.renderId).get(0).series.minY;
                                    if ((min == chartView.multiChart.chartsByName.get(activeChart.renderId).get(0).series.maxY) && min == 0) {
                                        chartView.multiChart.currentAction = ToolType.PAN;
                                        chartView.chartMenuHandler.onToolRemoved(ToolType.PAN);
                                        break;
                                    }
                                    String assignTool = hitTestTool(context, activeChart, toolClick, pixelX, pixelY);
                                    if (assignTool != null) {
                                        // A placed pitchfork, Fibonacci extension or parallel
                                        // channel reports its CLICK_1 type, and any other tool
                                        // reports EDIT_TOOL. A refused tool falls back to PAN.
                                        if (chartView.multiChart.selectedToolType == ToolType2.PITCHFORK) {
                                            chartView.chartMenuHandler.onToolRemoved(ToolType.PITCHFORK_CLICK_1);
                                        } else if (chartView.multiChart.selectedToolType == ToolType2.FIBONACCI_EXTENSION) {
                                            chartView.chartMenuHandler.onToolRemoved(ToolType.FIBONACCI_EXTENSION_CLICK_1);
                                        } else if (chartView.multiChart.selectedToolType == ToolType2.PARALLEL_CHANNEL) {
                                            chartView.chartMenuHandler.onToolRemoved(ToolType.PARALLEL_CHANNEL_CLICK_1);
                                        } else {
                                            chartView.chartMenuHandler.onToolRemoved(ToolType.EDIT_TOOL);
                                        }

                                    } else {
                                        chartView.multiChart.currentAction = ToolType.PAN;
                                        chartView.chartMenuHandler.onToolRemoved(ToolType.PAN);
                                    }
                                    break;

                                // Hit tests run in priority order and the first match wins: grab
                                // an existing tool; a touch inside the clip scrolls to the latest
                                // bars; then a Y-axis key, a chart, an anchor (togglePopChart),
                                // bounds (movePanel true), a frame (movePanel false), and last the
                                // pan key. selectedTool keeps the match for ACTION_MOVE.
                                case EDIT_INDICATOR:
                                case PAN:
                                case EDIT_TOOL:
                                    int opX = (int) x;
                                    int opY = (int) y;

                                    if (chartView.multiChart.tryGrabTool(opX, opY)) {
                                        break;
                                    }

                                    if (chartView.multiChart.isInsideClip(opX, opY)) {
                                        chartView.multiChart.scrollToLatest2();
                                        chartView.multiChart.clipEnabled = false;
                                        break;
                                    }
                                    selectedTool = chartView.multiChart.findChartKeyAtYAxis(opX, opY);
                                    if (selectedTool != null) {
                                        break;
                                    }
                                    selectedTool = chartView.multiChart.findChartAt(opX, opY);
                                    if (selectedTool != null) {
                                        break;
                                    }
                                    selectedTool = chartView.multiChart.findChartKeyAtAnchor(opX, opY);
                                    if (selectedTool != null) {
                                        // The popup or panel move happens only when no tool or
                                        // chart is selected. The selection is then cleared and the
                                        // mode goes back to PAN, removing the crosshair when the
                                        // tool key is "C" ignoring case.
                                        if (chartView.multiChart.selectedToolType == null && chartView.multiChart.selectedChartKey == null) {
                                            chartView.chartMenuHandler.onUpdate();
                                            chartView.multiChart.togglePopChart(selectedTool);
                                        }
                                        if (chartView.multiChart.selectedToolKey != null && chartView.multiChart.selectedToolKey.equalsIgnoreCase("C")) {
                                            chartView.multiChart.removeCrossHair();
                                        }
                                        chartView.multiChart.selectedChartKey = null;
                                        chartView.multiChart.selectedEndPoint = null;
                                        chartView.multiChart.selectedToolKey = null;
                                        chartView.multiChart.selectedToolType = null;
                                        chartView.multiChart.currentAction = ToolType.PAN;
                                        chartView.chartMenuHandler.onToolRemoved(chartView.multiChart.currentAction);
                                        break;
                                    }
                                    selectedTool = chartView.multiChart.findChartKeyAtBounds(opX, opY);
                                    if (selectedTool != null) {
                                        if (chartView.multiChart.selectedToolType == null && chartView.multiChart.selectedChartKey == null) {
                                            chartView.chartMenuHandler.onUpdate();
                                            chartView.multiChart.movePanel(selectedTool, true);
                                        }
                                        if (chartView.multiChart.selectedToolKey != null && chartView.multiChart.selectedToolKey.equalsIgnoreCase("C")) {
                                            chartView.multiChart.removeCrossHair();
                                        }
                                        chartView.multiChart.selectedChartKey = null;
                                        chartView.multiChart.selectedEndPoint = null;
                                        chartView.multiChart.selectedToolKey = null;
                                        chartView.multiChart.selectedToolType = null;
                                        chartView.multiChart.currentAction = ToolType.PAN;
                                        chartView.chartMenuHandler.onToolRemoved(chartView.multiChart.currentAction);
                                        break;
                                    }

                                    selectedTool = chartView.multiChart.findChartKeyAtFrame(opX, opY);
                                    if (selectedTool != null) {
                                        if (chartView.multiChart.selectedToolType == null && chartView.multiChart.selectedChartKey == null) {
                                            chartView.chartMenuHandler.onUpdate();
                                            chartView.multiChart.movePanel(selectedTool, false);
                                        }
                                        if (chartView.multiChart.selectedToolKey != null && chartView.multiChart.selectedToolKey.equalsIgnoreCase("C")) {
                                            chartView.multiChart.removeCrossHair();
                                        }
                                        chartView.multiChart.selectedChartKey = null;
                                        chartView.multiChart.selectedEndPoint = null;
                                        chartView.multiChart.selectedToolKey = null;
                                        chartView.multiChart.selectedToolType = null;
                                        chartView.multiChart.currentAction = ToolType.PAN;
                                        chartView.chartMenuHandler.onToolRemoved(chartView.multiChart.currentAction);
                                        break;
                                    }
                                    // Last resort; the key may be null, and then moves skip the
                                    // Y-axis pan.
                                    selectedTool = chartView.multiChart.getPanKeyAt(opX, opY);

                                    break;

                                default:
                                    break;
                            }

                            // Redraws after every down, whichever branch ran.
                            chartView.invalidateView();
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                    } // End Case MOTION EVENT DOWN

                    break;

                    case android.view.MotionEvent.ACTION_MOVE: {
                        try {
                            ToolType modeMove = chartView.multiChart.getToolType();
                            // ACTION_MOVE carries no pointer index, so this is 0 and the first
                            // pointer's position is tracked.
                            int pointerIndex = MotionEventCompat.getActionIndex(event);
                            if (pointerIndex < 0) break;

                            float x = MotionEventCompat.getX(event, pointerIndex);
                            float y = MotionEventCompat.getY(event, pointerIndex);

                            // The tracker is fed on every move, whatever the tool, so a later pan
                            // has current velocity.
                            handleFling(event, action, null, pointerIndex);
                            // An event at the same position as the last does nothing and returns
                            // false, leaving lastX and lastY as they are.
                            if (lastX == x && lastY == y)
                                return false;
                            // hasMoved needs more than 5 px on either axis from the down point.
                            if (Math.abs(downX - x) > 5f || Math.abs(downY - y) > 5f)
                                hasMoved = true;

                            chartView.chartMenuHandler.onToolAdded(modeMove);
                            // cases are ToolType ordinals
                            switch (modeMove.ordinal()) {
                                case 11:
                                case 22:
                                    if (!chartView.multiChart.moveTool(x, y, lastX, lastY))
                                        return false;
                                    chartView.invalidateView();
                                    break;
                                case 19:
                                case 20:
                                    // dx is measured from swipeStartX, which can hold several
                                    // events of travel, while dy is measured from the previous
                                    // event only.
                                    float dx = x - swipeStartX;
                                    float dy = y - lastY;

                                    // Mostly horizontal movement reports false to chartListener.
                                    if (Math.abs(dy) < Math.abs(dx)) {
                                        if (chartListener != null)
                                            chartListener.onResult(false);
                                    }
                                    // The event is given to the tracker again with the mode, and
                                    // in PAN mode this stores flingVelocity for the lift.
                                    handleFling(event, action, modeMove, pointerIndex);

                                    // A finger moving left pans toward newer bars. With
                                    // swipeStartX 300, x 265 and 10 px per bar, dx is -35 and the
                                    // chart moves forward 3 bars.
                                    if (dx < 0) {
                                        scrollForward(x);
                                    } else if (dx > 0) {
                                        scrollBackward(x);
                                    }
                                    // While ChartUtils.isSaving is set and a key was hit on down,
                                    // each nonzero vertical step pans that key's Y axis by dy.
                                    if (ChartUtils.isSaving && (selectedTool != null)) {
                                        if (dy < 0) {
                                            chartView.multiChart.panYAxis(selectedTool, dy);
                                        } else if (dy > 0) {
                                            chartView.multiChart.panYAxis(selectedTool, dy);
                                        }

                                    }
                                    break;
                                case 25:
                                    LogHelper.logInfo("TOOL MOVE", "TOOL MOVE: LastX " + lastX + "," + x + " LastY " + lastY + "," + y);
                                    if (!chartView.multiChart.moveTool(x, y, lastX, lastY))
                                        return false;
                                    chartView.invalidateView();
                                    break;
                                case 24:
                                    if (chartListener != null)
                                        chartListener.onResult(false);
                                    // The Y-axis scale and the pane resize below use the vertical
                                    // step since the previous event.
                                    chartView.multiChart.scaleYAxis(selectedTool, y - lastY);
                                    chartView.invalidateView();

                                    break;
                                case 26:

                                    chartView.multiChart.resizePane(selectedTool, y - lastY);
                                    chartView.invalidateView();

                                    break;
                                default:
                                    break;
                            }

                            // The last position is updated after handling so the next event's
                            // deltas cover one event only.
                            lastX = x;
                            // With 10 px per bar, 8 px of travel keeps swipeStartX so it can add
                            // up, while 12 px pans 1 bar and moves the reference to x.
                            if (Math.abs(lastX - swipeStartX) > chartView.multiChart.getTouchScale()) {
                                swipeStartX = x;
                            }
                            lastY = y;

                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }

                    } // end case: ACTION_MOVE
                    break;

                    case android.view.MotionEvent.ACTION_UP: {
                        try {
                            ToolType modeUp = chartView.multiChart.getToolType();
                            // On lift the fling starts if the mode is PAN, and the tracker is
                            // released.
                            handleFling(event, action, modeUp, MotionEventCompat.getActionIndex(event));
                            upTime = Calendar.getInstance().getTimeInMillis();

                            chartView.chartMenuHandler.onToolAdded(modeUp);
                            // cases are ToolType ordinals
                            switch (modeUp.ordinal()) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 8:
                                case 10:
                                case 22:
                                case 23:
                                case 27:
                                    // For these tool types, a non-blank selected tool key switches
                                    // to EDIT_TOOL, telling the menu unless the crosshair is
                                    // selected. With no key, the mode returns to PAN when there is
                                    // no active tool or it differs from the current action.
                                    if (chartView.multiChart.selectedToolKey != null && !(chartView.multiChart.selectedToolKey.trim().equals(""))) {
                                        chartView.multiChart.currentAction = ToolType.EDIT_TOOL;
                                        if (chartView.multiChart.selectedToolType != ToolType2.CROSS_HAIR) {
                                            chartView.chartMenuHandler.onToolRemoved(chartView.multiChart.currentAction);
                                        }
                                    } else if ((chartView.multiChart.activeTool == null) || (chartView.multiChart.activeTool != chartView.multiChart.currentAction)) {
                                        chartView.multiChart.currentAction = ToolType.PAN;
                                        chartView.chartMenuHandler.onToolRemoved(chartView.multiChart.currentAction);
                                    }
                                    break;

                                case 19:
                                case 20:
                                    // If this gesture hit the left edge, more data is loaded on
                                    // lift, unless a download is already running.
                                    if (!chartView.isDownloading() && atEdge) {
                                        loadMoreData();
                                    }
                                    // A gesture that never moved more than 5 px from the down point
                                    // is handled as a tap.
                                    if (!hasMoved) {
                                        try {
                                            int pointerIndex = MotionEventCompat.getActionIndex(event);
                                            if (pointerIndex < 0) break;
                                            float x = MotionEventCompat.getX(event, pointerIndex);
                                            float y = MotionEventCompat.getY(event, pointerIndex);
                                            // A crosshair tap shorter than doubleTapWindow moves
                                            // the crosshair to the tap point instead of selecting.
                                            if (chartView.multiChart.selectedToolType == ToolType2.CROSS_HAIR && upTime - downTime < doubleTapWindow) {
                                                chartView.multiChart.moveTool(x, y, lastX, lastY);
                                                break;
                                            }
                                            // Taps right of clipRight or at or below the chart
                                            // bottom select nothing.
                                            if (x > chartView.multiChart.clipRight || y >= chartView.multiChart.bottom) {
                                                break;
                                            }
                                            // Passing this handler makes the chart answer the tap
                                            // through onToolSelected.
                                            chartView.multiChart.selectToolAt(x, y, ChartGestureHandler.this);
                                        } catch (Exception exception) {
                                            ExceptionLogger.logException(exception);
                                        }
                                    }
                                    break;

                                case 25:
                                    // The moved tool is saved under the scrip key, "~" and the
                                    // period (ChartLayer.buildToolKey).
                                    chartView.multiChart.saveToolParams(chartView.getContext(),
                                            chartView.multiChart.buildToolKey());
                                    // With a tool still selected the mode stays EDIT_TOOL and the
                                    // drag state (activeTool, selectedEndPoint) is cleared;
                                    // otherwise it returns to PAN.
                                    if (chartView.multiChart.selectedToolKey != null) {
                                        chartView.multiChart.currentAction = ToolType.EDIT_TOOL;
                                        chartView.multiChart.activeTool = null;
                                        chartView.multiChart.selectedEndPoint = null;
                                        break;
                                    }
                                    chartView.multiChart.currentAction = ToolType.PAN;
                                    break;

                                case 24:
                                    // Case 24 reports true and then falls through to case 26's
                                    // mode reset.
                                    if (chartListener != null)
                                        chartListener.onResult(true);
                                    // fall through
                                case 26:
                                    if (chartView.multiChart.selectedToolKey != null) {
                                        chartView.multiChart.currentAction = ToolType.EDIT_TOOL;
                                    } else {
                                        chartView.multiChart.currentAction = ToolType.PAN;
                                    }
                                    break;

                                default:
                                    break;
                            }
                            // Per-gesture state is reset on every lift, whatever the tool.
                            selectedTool = null;
                            hasMoved = false;
                            // The selected end point survives the lift only for PITCHFORK,
                            // FIBONACCI_EXTENSION and PARALLEL_CHANNEL selections.
                            if (chartView.multiChart.selectedToolType != ToolType2.PITCHFORK && chartView.multiChart.selectedToolType != ToolType2.FIBONACCI_EXTENSION && chartView.multiChart.selectedToolType != ToolType2.PARALLEL_CHANNEL) {
                                chartView.multiChart.selectedEndPoint = null;
                            }
                            atEdge = false;
                            activePointerId = MotionEvent.INVALID_POINTER_ID;
                            chartView.invalidateView();
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }

                    } // end case: ACTION_UP
                    break;

                    case android.view.MotionEvent.ACTION_POINTER_UP: {
                        try {
                            atEdge = false;
                            int pointerIndex = MotionEventCompat.getActionIndex(event);
                            int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                            // If the lifting finger was the tracked one, tracking moves to
                            // whichever of the first two indices remains. swipeStartX is reset
                            // too, so pan distance starts again from the new finger.
                            if (pointerId == activePointerId) {
                                // Switch lastX/lastY to another pointer remaining
                                int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                                swipeStartX = lastX = MotionEventCompat.getX(event, newPointerIndex);
                                lastY = MotionEventCompat.getY(event, newPointerIndex);
                                activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                            }
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                        break;
                    }
                    // A cancel releases the tracker and clears the edge and pointer state without
                    // starting a fling.
                    case android.view.MotionEvent.ACTION_CANCEL: {
                        try {
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                velocityTracker = null;
                            }
                            atEdge = false;
                            activePointerId = MotionEvent.INVALID_POINTER_ID;
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                        break;
                    }
                    default:
                        // Other actions are consumed without handling.
                        return true;

                } // End Switch(ACTION)

                return true;
            }

        };

        // The listener keeps this handler, so it can call handlePinch and reach chartView.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener(this));

    }

    /**
     * Handles a tap at the given screen point.
     *
     * @param x      tap x position
     * @param y      tap y position
     * @param region key and tool type of the tapped region, or null
     */
    @Override
    public void onToolSelected(float x, float y, Pair<String, ToolType2> region) {
        // While a tool key is selected, tapping a non-crosshair region only reports EDIT_TOOL to
        // the menu and returns without redrawing.
        if (region != null && chartView.multiChart.selectedToolKey != null && region.second != ToolType2.CROSS_HAIR) {
            chartView.chartMenuHandler.onToolRemoved(ToolType.EDIT_TOOL);
            return;
        }
        if (chartView.multiChart.selectedToolType != ToolType2.CROSS_HAIR) {
            int pixelX = (int) x;
            int pixelY = (int) y;
            // A tap on an indicator's edit handle reports EDIT_INDICATOR and opens its settings.
            // Any other tap still calls openSettingsAt and then onVolumeTap at the point.
            selectedTool = chartView.multiChart.findChartKeyAtEditHandle(pixelX, pixelY);
            if (selectedTool != null) {
                chartView.chartMenuHandler.onToolRemoved(ToolType.EDIT_INDICATOR);
                chartView.multiChart.openSettingsAt(pixelX, pixelY);
                return;
            }
            chartView.multiChart.openSettingsAt(pixelX, pixelY);
            chartView.multiChart.onVolumeTap(pixelX, pixelY);
            String theme = ChartUtils.theme;
        }
        // Crosshair taps skip the lookups and only redraw.
        chartView.invalidateView();

    }
}
