package app.chart.series;

import android.graphics.Rect;

/**
 * One date label of the chart's x axis: where it is drawn, its text, the text shown instead when
 * there is one, and the measured bounds of a label.
 */
public class AxisLabel {

    public float x;
    public float y;
    public String text;
    public String altText;
    public Rect rect;

    public AxisLabel(float x, float y, String text, String altText, Rect rect) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.altText = altText;
        this.rect = rect;
    }
}
