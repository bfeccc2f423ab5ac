/*
 * Seek bar that counts from minProgress instead of 0: each raw progress is shifted by minProgress
 * before it reaches the IntegerSeekBarListener and before it is painted over the thumb.
 * setIntMaxValue and setMinPrgress each reset the underlying max to intMaxValue - minProgress; the
 * constructor calls neither, so the track keeps SeekBar's default max until one of them runs. The
 * bar registers itself as its own change listener, so replacing that listener through
 * setOnSeekBarChangeListener would stop the forwarding.
 */
package com.zenmera.instamflibrary.NEO.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.zenmera.genericmodule.Global.widget.FontLoader;

public class MinMaxSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * Last shifted value (minProgress + progress); it is updated only while a listener is set, and
     * otherwise stays 0.
     */
    private int currentValue;
    private IntegerSeekBarListener listener;
    private int minProgress;
    private int intMaxValue;
    private int textSize;
    private TextPaint textPaint;

    public MinMaxSeekBar(Context context) {
        this(context, null);
    }

    public MinMaxSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.listener = null;
        this.intMaxValue = 5;
        this.currentValue = 0;
        this.minProgress = 1;
        this.textSize = 20;
        textPaint = new TextPaint();

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(20f);
        textPaint.setTypeface(FontLoader.load("fonts/Roboto-Bold.ttf", context));
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.setOnSeekBarChangeListener(this);
    }

    private int rangeOf(final int max, final int minProgress) {
        return max - minProgress;
    }

    public int getIntMaxValue() {
        return this.intMaxValue;
    }

    public int getMinProgress() {
        return this.minProgress;
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The label shows currentValue but never less than minProgress, so before any change it
        // reads the minimum.
        int value = getMinProgress();
        if (currentValue > getMinProgress()){
         value = currentValue;
        }
        final String progressInString = String.valueOf(value);
        final Rect bounds = new Rect();
        textPaint.getTextBounds(progressInString, 0, progressInString.length(), bounds);
        final int textX = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int width = getWidth();
        final int seekBarWidth = width - textX - paddingRight;
        // Placement uses the raw progress, not the shifted value: with min 1, raw progress 2 of
        // max 4 puts the label at the track's midpoint while it reads 3.
        final float fraction = (float) getProgress() / (float) getMax();
        final float positionX = fraction * seekBarWidth;
        canvas.drawText(progressInString, textX + 0.0f + positionX, getHeight() / 2f + bounds.height() / 2f, this.textPaint);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (this.listener != null) {
            // With minProgress 1, raw progress 2 becomes 3 both in the label and in the value
            // handed to the listener.
            this.currentValue = this.minProgress + progress;
            this.listener.onProgressChanged2(seekBar, this.minProgress + progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Called without a null check, so a listener must be set before the user touches the bar.
        this.listener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        this.listener.onStopTrackingTouch(seekBar);
    }

    public void setIntMaxValue(final int maxValue) {
        this.intMaxValue = maxValue;
        // Each setter recomputes max from both fields, so the final max is the same whichever is
        // called first.
        super.setMax(this.rangeOf(this.intMaxValue, this.minProgress));
    }

    public void setMinPrgress(final int minProgress) {
        this.minProgress = minProgress;
        super.setMax(this.rangeOf(this.intMaxValue, this.minProgress));
    }

    public void setOnIntegerSeekBarChangeListener(final IntegerSeekBarListener listener) {
        this.listener = listener;
    }

    public interface IntegerSeekBarListener {
        void onProgressChanged2(final SeekBar seekBar, final int progress, final boolean fromUser);

        void onStartTrackingTouch(final SeekBar seekBar);

        void onStopTrackingTouch(final SeekBar seekBar);
    }
}
