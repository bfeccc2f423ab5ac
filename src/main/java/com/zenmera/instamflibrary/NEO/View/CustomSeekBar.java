/*
 * Paints the current progress number in bold black text over the seek bar, following the thumb
 * along the track; the drawing runs in onDraw after the standard bar is painted.
 */
package com.zenmera.instamflibrary.NEO.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zenmera.genericmodule.Global.widget.FontLoader;

public class CustomSeekBar extends AppCompatSeekBar {

    private TextPaint paint = new TextPaint();

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setColor(Color.BLACK);
        paint.setTextSize(20f);
        paint.setTypeface(FontLoader.load("fonts/Roboto-Bold.ttf", context));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String progressInString;
        // Progress 0 is labelled "1", yet the label stays at the track's left end, since its
        // position uses the real progress.
        if (getProgress() == 0) {
            progressInString = "1";
        } else {
            progressInString = String.valueOf(getProgress());
        }
        Rect bounds = new Rect();
        paint.getTextBounds(progressInString, 0, progressInString.length(), bounds);
        int textX = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = getWidth();
        int seekBarWidth = width - textX - paddingRight;
        // Width 500, padding 20 each side, progress 50 of 100: track 460, fraction 0.5, and the
        // label, centred by Paint.Align.CENTER, lands at x = 20 + 230 = 250.
        float fraction = (float) getProgress() / (float) getMax();
        float positionX = fraction * (float) seekBarWidth;
        // Half the view height plus half the text height puts the baseline where the digits sit
        // vertically centred.
        canvas.drawText(progressInString, textX + 0.0f + positionX, getHeight() / 2f + bounds.height() / 2f, paint);
    }
}
