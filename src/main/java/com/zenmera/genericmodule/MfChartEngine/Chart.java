package com.zenmera.genericmodule.MfChartEngine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * What every chart view has: a legend, the selected entry and the listener told of selection,
 * touch on or off, and a drawing phase from 0 to 1 that an animation runs up.
 */
public abstract class Chart extends View {
    protected final Legend legend = new Legend();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Highlight highlighted;
    protected boolean touchEnabled = true;
    /** Part of the data drawn: 1 when whole, rising during an animation. */
    protected float phase = 1f;
    private OnChartValueSelectedListener selectionListener;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Selects the first of the given entries; null or none clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    /**
     * A touch picked h (null: nothing). Picking the selected entry again clears it. The listener
     * hears of the new selection or of its clearing.
     */
    protected void selectByTouch(Highlight h, Entry entry) {
        boolean clear = h == null || h.sameEntry(highlighted);
        if (clear && highlighted == null) return;
        highlighted = clear ? null : h;
        invalidate();
        if (selectionListener == null) return;
        if (clear) selectionListener.onNothingSelected();
        else selectionListener.onValueSelected(entry, h);
    }

    /** Draws the data growing from nothing over the given time. */
    public void animatePhase(long millis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(millis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Without a fixed height from the layout, a chart is 220 dp high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize((int) ChartUtils.convertDpToPixel(220f), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
