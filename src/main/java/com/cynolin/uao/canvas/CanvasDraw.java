/*
 * Collects finger strokes into one Path and draws it over the view's background. The same path,
 * paint and remembered background colour feed getBitmap, so the saved image matches what is on
 * screen. Touch events extend the path and invalidate redraws it, while clear resets both the path
 * and the empty flag that isViewEmpty reports.
 */
package com.cynolin.uao.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad the customer signs on with a finger; the strokes can be cleared and read as a bitmap.
 */
public class CanvasDraw extends View {
    /**
     * Holds every stroke since the last clear; each finger-down starts a new sub-path inside it.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copy of the colour given to setBackgroundColor, which getBitmap fills the image with; white
     * until set.
     */
    private int backgroundColor = Color.WHITE;
    private boolean empty = true;

    public CanvasDraw(Context context) {
        this(context, null);
    }

    public CanvasDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6f);
    }

    /**
     * One paint draws the whole path, so a new colour also recolours strokes already drawn.
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public boolean isViewEmpty() {
        return empty;
    }

    public void clear() {
        path.reset();
        empty = true;
        invalidate();
    }

    /** The signature drawn on the pad's background colour, at the pad's size. */
    public Bitmap getBitmap() {
        // A view not yet laid out still gets a 1×1 bitmap, because createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                // Returning true on down keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                empty = false;
                invalidate();
                return true;
            default:
                return false;
        }
    }
}
