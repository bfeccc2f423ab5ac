/*
 * Draws a donut chart from parallel lists of slice colours and values, which must be supplied
 * through setData before the first draw because onDraw reads both lists directly. setData drops
 * zero-valued slices, or swaps in a single grey full-circle slice when the values sum to zero, and
 * then requests a redraw. onDraw scales the values so they span 360 degrees and draws them as
 * consecutive wedges in a square of side diameter at the view's top-left corner. It then paints a
 * theme-coloured circle over the middle to form the hole.
 */
package com.zenmera.androidsharemobile.Portfolio.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.service.AppHelper2;
import app.util.ThemeManager;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;

import java.util.ArrayList;

public class PieChartView extends View {
    private final Context context;
    private final Paint paint;
    private ArrayList<Double> sliceValues;
    private ArrayList<Integer> sliceColors;
    private int startX, startY;
    private Bitmap chartBitmap;
    private int diameter;

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        startX = 0;
        startY = 0;
        // Default size is a third of the screen width; setDiameter can replace it later.
        diameter = AppHelper2.getInstance().getScreenWidth(context) / 3;

    }

    /**
     * Sums every value and is true only when the sum is exactly 0.0, so an empty list also counts
     * as all zero.
     */
    private boolean isAllZero(ArrayList<Double> sliceValues) {
        double totalValue = 0.0;
        for (Double value : sliceValues) {
            totalValue += value;
        }
        return totalValue == 0.0;
    }

    /**
     * With startX 0 and diameter 300 this gives (0 + 300) / 2 = 150, the square's midpoint;
     * integer division truncates odd sums.
     */
    private int getCentreX() {

        return (getStartX() + getRectDiagonal()) / 2;
    }

    private int getCentreY() {
        return (getStartY() + getRectDiagonal()) / 2;
    }

    /**
     * With the same numbers this gives (150 + 300) / 2 = 225, the hole's far edge.
     */
    private int getEndInnerX() {
        return (getCentreX() + getRectDiagonal()) / 2;
    }

    private int getEndInnerY() {
        return (getCentreY() + getRectDiagonal()) / 2;
    }

    private int getRectDiagonal() {
        return diameter;
    }

    /**
     * Gives (0 + 150) / 2 = 75, so the hole spans 75 to 225, half the pie's diameter.
     */
    private int getStartInnerX() {

        return (getStartX() + getCentreX()) / 2;
    }

    private int getStartInnerY() {
        return (getStartY() + getCentreY()) / 2;
    }

    private int getStartX() {
        return startX;
    }

    private int getStartY() {
        return startY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chartBitmap = Bitmap.createBitmap(canvas.getWidth() / 4, canvas.getHeight() / 4, Bitmap.Config.ARGB_8888);

        float currentDegree = 0;
        float fTotal = (float) 0.0;
        float fArc = 0;
        for (int j = 0; j < sliceValues.size(); j++) {
            fTotal += (sliceValues.get(j));
        }

        // Degrees per unit of value: values 2 and 6 total 8, giving 45, so the slices sweep 90 and
        // 270 degrees.
        fArc = (360 / (fTotal));

        //create a oval for main pie
        RectF oval = new RectF();
        oval.set(getStartX(), getStartY(), getStartX() + getRectDiagonal(), getStartY() + getRectDiagonal());

        // create oval for donut hole
        RectF innerOval = new RectF();
        innerOval.set(getStartInnerX(), getStartInnerY(), getEndInnerX(), getEndInnerY());


        for (int j = 0; j < sliceValues.size(); j++) {
            paint.setColor(sliceColors.get(j));

            // Canvas angles start at three o'clock and run clockwise; the first slice starts at 0,
            // which is also currentDegree at that point, so each wedge begins where the previous
            // one ended.
            if (j == 0) {
                float firstVal = Float.parseFloat(Double.toString(sliceValues.get(j) * fArc));
                canvas.drawArc(oval, 0, firstVal, true, paint);
            } else {
                float val = Float.parseFloat(Double.toString(sliceValues.get(j) * fArc));
                canvas.drawArc(oval, currentDegree, val, true, paint);
            }

            // The running start angle is accumulated from the unrounded double product, not from
            // the float that was drawn.
            currentDegree += sliceValues.get(j) * fArc;

        }

        //draw the oval into pie . donut .
        if (ThemeManager.currentTheme == 0) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.BLACK);
        }
        canvas.drawArc(innerOval, 0, 360, true, paint);
        canvas.save();
    }

    /**
     * The given lists are kept by reference, not copied, so removing zero slices also changes the
     * caller's lists.
     */
    public void setData(ArrayList<Integer> sliceColor, ArrayList<Double> sliceBalues) {
        sliceColors = new ArrayList<>();
        ArrayList<Integer> sliceColorsTemp = new ArrayList<>();
        sliceColors = sliceColor;
        sliceValues = sliceBalues;

        // an all-zero data set is drawn as an empty chart
        if (isAllZero(sliceValues)) {
            // setEmpty installs its own lists and calls invalidate itself.
            setEmpty();
        } else {
            // Each pass removes the first zero value it finds, together with the colour at the
            // same index, which keeps the two lists aligned; the list size shrinks as entries go.
            for (int i = 0; i < sliceBalues.size(); i++) {
                for (int j = 0; j < sliceValues.size(); j++) {
                    if (sliceValues.get(j) == 0.0) {
                        sliceValues.remove(j);
                        sliceColors.remove(j);
                        break;
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * Does not trigger a redraw; the new size is used the next time onDraw runs.
     */
    public void setDiameter(int diameter) {
        this.diameter = diameter;
    }

    public void setEmpty() {
        // Clear previous data
        sliceColors = new ArrayList<>();
        sliceValues = new ArrayList<>();

// Add a single slice with a fixed value representing an "empty" chart
        sliceColors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.silver)); // Set a default color
        sliceValues.add(1.0); // Single slice covering the whole circle


// Refresh the chart to reflect the changes
        invalidate();
    }
}
