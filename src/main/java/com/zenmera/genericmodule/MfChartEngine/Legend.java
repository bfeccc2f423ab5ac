package com.zenmera.genericmodule.MfChartEngine;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * The key of a chart: a coloured form and the label of each data set or slice, in rows above or
 * below the plot, or over it when drawn inside.
 */
public class Legend extends ChartComponent {
    public enum LegendForm {SQUARE, CIRCLE}

    public enum LegendVerticalAlignment {TOP, BOTTOM}

    public enum LegendHorizontalAlignment {LEFT, CENTER, RIGHT}

    public enum LegendOrientation {HORIZONTAL, VERTICAL}

    private LegendForm form = LegendForm.SQUARE;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private float formSize = ChartUtils.convertDpToPixel(8f);

    public void setForm(LegendForm form) {
        this.form = form;
    }

    /** Size of the form in dp. */
    public void setFormSize(float size) {
        formSize = ChartUtils.convertDpToPixel(size);
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    /** Inside, the legend is drawn over the plot and takes no room from it. */
    public void setDrawInside(boolean inside) {
        drawInside = inside;
    }

    public boolean isDrawInside() {
        return drawInside;
    }

    /**
     * Lays the items out in the given width from top, and draws them when canvas is not null.
     * Horizontal items wrap onto further rows; vertical ones take a row each.
     *
     * @return the height the legend takes
     */
    float layout(Canvas canvas, Paint paint, List<String> labels, List<Integer> colors,
                 float left, float width, float top) {
        applyText(paint);
        float gap = formSize / 2f;
        float rowHeight = Math.max(formSize, paint.getFontSpacing()) + gap;
        float[] itemWidths = new float[labels.size()];
        for (int i = 0; i < itemWidths.length; i++) {
            itemWidths[i] = formSize + gap + paint.measureText(String.valueOf(labels.get(i))) + 2 * gap;
        }
        int i = 0;
        float y = top;
        while (i < itemWidths.length) {
            int end = i;
            float rowWidth = 0f;
            do {
                rowWidth += itemWidths[end++];
            } while (orientation == LegendOrientation.HORIZONTAL && end < itemWidths.length
                    && rowWidth + itemWidths[end] <= width);
            float x = left;
            if (horizontalAlignment == LegendHorizontalAlignment.CENTER) x += (width - rowWidth) / 2f;
            else if (horizontalAlignment == LegendHorizontalAlignment.RIGHT) x += width - rowWidth;
            for (; i < end; i++) {
                if (canvas != null) drawItem(canvas, paint, labels.get(i), colors.get(i), x, y + rowHeight / 2f);
                x += itemWidths[i];
            }
            y += rowHeight;
        }
        return y - top;
    }

    private void drawItem(Canvas canvas, Paint paint, String label, int color, float x, float centerY) {
        int textColor = paint.getColor();
        paint.setColor(color);
        if (form == LegendForm.CIRCLE) {
            canvas.drawCircle(x + formSize / 2f, centerY, formSize / 2f, paint);
        } else {
            canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, paint);
        }
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(String.valueOf(label), x + formSize * 1.5f, centerY - (fm.ascent + fm.descent) / 2f, paint);
    }
}
