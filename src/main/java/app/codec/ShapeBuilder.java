/*
 * Collects fill, stroke, shape, corner and size settings through chained setters and turns them
 * into a GradientDrawable. apply builds a new drawable from the current settings on every call,
 * and sets it as the view's background when a view is given. applyDashed builds a dashed line from
 * the stroke settings alone.
 */
package app.codec;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ShapeBuilder {
    private Context context;
    private int fillColor = 0;
    private int strokeColor = 0;
    private int strokeWidth = 1;
    /**
     * The default 0 is GradientDrawable.RECTANGLE. Fill and stroke colors default to 0, which is
     * fully transparent ARGB.
     */
    private int shape = 0;
    private float[] cornerRadii;
    private int size = 0;

    public ShapeBuilder(Context context) {
        this.context = context;
    }


    public GradientDrawable apply(View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(shape);
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        if(shape == GradientDrawable.RECTANGLE) {
            // Needs at least four radii, in top-left, top-right, bottom-right, bottom-left order.
            // Each becomes an equal x and y pair, so {8,8,0,0} rounds only the top corners.
            if (cornerRadii != null) {
                float r01 = cornerRadii[0];
                float r23 = cornerRadii[1];
                float r45 = cornerRadii[2];
                float r67 = cornerRadii[3];

                gradientDrawable.setCornerRadii(new float[]{r01, r01, r23, r23, r45, r45, r67, r67});
            }
        }

        if(shape == GradientDrawable.OVAL) {
            // Size applies only to ovals and gives equal width and height.
            gradientDrawable.setSize(size, size);
        }

        if (view != null) {
            view.setBackground(gradientDrawable);
        }

        return gradientDrawable;
    }

    public void applyDashed(View view, float dashWidth, float dashGap) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.LINE);
        // The view must not be null here. The fill is transparent, and the stroke is drawn as
        // dashes of dashWidth separated by dashGap.
        gradientDrawable.setColor(ContextCompat.getColor(context, android.R.color.transparent));
        gradientDrawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        view.setBackground(gradientDrawable);
    }

    public ShapeBuilder setSize(int size) {
        this.size = size;
        return this;
    }

    public ShapeBuilder setCornerRadii(float[] cornerRadii) {
        this.cornerRadii = cornerRadii;
        return this;
    }

    public ShapeBuilder setFillColorRes(int fillColor) {
        // The resource id is resolved to a color through the context at set time.
        this.fillColor = ContextCompat.getColor(context, fillColor);
        return this;
    }

    public ShapeBuilder setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public ShapeBuilder setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public ShapeBuilder setStrokeColorRes(int strokeColor) {
        this.strokeColor = ContextCompat.getColor(context, strokeColor);
        return this;
    }
    public ShapeBuilder setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public ShapeBuilder setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
