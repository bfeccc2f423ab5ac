/*
 * Draws a risk-level label over the thumb of a seek bar. The constructors set up a centered text
 * paint using the theme text color, a dimension-based size and the Roboto font. setProgressValue
 * stores the value used for the label and moves the thumb. onDraw turns the progress ratio into an
 * x position and adds a correction for thumb size.
 */
package com.zenmera.instamflibrary.FundDetails.Controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zenmera.genericmodule.Global.widget.FontLoader;

import app.util.LogHelper;

import app.codec.AppConfig;

import app.resources2.AttrResources2;
import app.resources2.DimenRes;

import app.risk.RiskLevel;

public class TextThumbSeekBar extends AppCompatSeekBar {

    /**
     * Stays -1 until setProgressValue is called; onDraw passes it to RiskLevel either way.
     */
    private int progressValue = -1;
    private final TextPaint textPaint;
    private final int thumbSize;

    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.thumbSize = getResources().getDimensionPixelSize(DimenRes.thumb_size);
        this.textPaint = new TextPaint();
        this.textPaint.setColor(AppConfig.getInstance().getThemeColor(context, AttrResources2.appTextStyle));
        this.textPaint.setTextSize(getResources().getDimensionPixelSize(DimenRes.text_size));
        this.textPaint.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", context));
        // With center alignment, the x passed to drawText is the middle of the label, so thumbX
        // centers the text on the thumb.
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = String.valueOf(RiskLevel.getRiskTypeinString(progressValue));
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting the thumb offset from both paddings widens the usable track width by twice
        // that offset.
        int paddingLeft = getPaddingLeft() - getThumbOffset();
        int paddingRight = getPaddingRight() - getThumbOffset();
        int width = getWidth() - paddingLeft - paddingRight;
        LogHelper.logError("seekbar", "width = " + width + " leftpadding =" + paddingLeft + " rightPadding" + paddingRight);
        float progressRatio = (float) getProgress() / (float) getMax();
        // take into account the thumb size
        float offsetOnScreen = (float) thumbSize * (0.5f - progressRatio);
        // Example: width 500, left padding 10, ratio 0.4 and offset 4 give 200 + 10 + 4 = 214.
        float thumbX = (progressRatio * (float) width) + (float) paddingLeft + offsetOnScreen;

        //special case for last progress
        if (progressValue == 5) {
            // For value 5, padding and thumb offset are dropped; for example, ratio 1 and width
            // 500 give 450.
            thumbX = (progressRatio * (float) width) - 50f;
        }

        // Half the view height plus half the text height puts the baseline so the text sits
        // vertically centered; drawText below adds a further 30 pixels.
        float thumbY = ((float) getHeight() / 2f) + ((float) textBounds.height() / 2f);
        LogHelper.logError("seekbar", " progressRatio =" + progressRatio);
        LogHelper.logError("seekbar", text + " thumb " + thumbX + ":" + thumbY);
        canvas.drawText(text, thumbX, thumbY + 30, textPaint);
    }


    public void setProgressValue(int progressValue) {
        // The raw value drives both the label text and the special case in onDraw, while
        // setProgress positions the thumb.
        this.progressValue = progressValue;
        setProgress(progressValue);
    }
}
