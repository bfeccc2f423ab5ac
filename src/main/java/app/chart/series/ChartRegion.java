/*
 * Describes one chart panel: its title, indicator settings, visibility and group, plus the pixel
 * rectangles where the plot and its small controls sit. The constructor creates every Rect and one
 * legend whose text is the subtitle. layout then fills those rects from the panel's origin, left
 * edge, height and right edge using dimension resources, and hitTest uses the plot rect to decide
 * whether a touch lands in this panel.
 */
package app.chart.series;

import android.content.Context;
import android.graphics.Rect;

import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;

import indicators.IndicatorType;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChartRegion implements Serializable {

    public String title;
    public List<String> labels = new ArrayList<>();
    public List<Legend> legends;

    public boolean visible;
    public boolean locked;
    public String group;
    public ChartType2 chartType;
    public IndicatorType settings;
    public Legend legend;

    public String subtitle;
    public int lastIndex = 0;

    public float left;

    public float height;
    public float originX, originY;
    public float innerTop, innerBottom;

    public Rect plotRect;

    public Rect markerRect, leftButton, labelRect, rightButton, centerButton;

    public ChartRegion(String title, ChartType2 chartType, IndicatorType settings, boolean visible, boolean locked, String group, String subtitle) {
        this.title = title;
        this.settings = settings;
        this.chartType = chartType;
        this.visible = visible;
        this.locked = locked;
        this.group = group;
        this.subtitle = subtitle;

        labels = new ArrayList<>();
        legend = new Legend();
        legends = new ArrayList<>();
        legend.text = subtitle;
        plotRect = new Rect();
        markerRect = new Rect();
        leftButton = new Rect();
        rightButton = new Rect();
        labelRect = new Rect();
        centerButton = new Rect();
    }

    /**
     * originY is the panel top and height its size, so plotRect spans left to right and originY to
     * originY + height. Float inputs are truncated to int pixels. A failing resource lookup is
     * logged, with the rects left partly updated.
     */
    public void layout(Context context, float originX, float originY, float left, float height, int right, int lastSeriesIndex) {

        try {

            // innerTop and innerBottom inset the drawable area by the thirty_four_dp dimension,
            // from originY and from height respectively.
            this.innerTop = originY + context.getResources().getDimensionPixelSize(R.dimen.thirty_four_dp);
            this.innerBottom = height - context.getResources().getDimensionPixelSize(R.dimen.thirty_four_dp);

            this.originX = originX;
            this.originY = originY; // top
            this.left = left;
            this.height = height;

            plotRect.left = (int) left;
            plotRect.top = (int) originY;
            plotRect.bottom = (int) (originY + height);
            plotRect.right = right;

            // The marker starts midway between originX and left, is twenty_dp wide, and straddles
            // the plot's bottom edge by five_dp above and below.
            markerRect.left = (int) ((originX + left) / 2);
            markerRect.top = plotRect.bottom - context.getResources().getDimensionPixelSize(R.dimen.five_dp);
            markerRect.bottom = plotRect.bottom + context.getResources().getDimensionPixelSize(R.dimen.five_dp);
            markerRect.right = markerRect.left + context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);

            // The buttons are placed from plotRect.left: rightButton sits five_dp inside the plot,
            // leftButton ends five_dp outside it, and centerButton ends five_dp left of
            // leftButton. Each is a twenty_dp square whose top is two_dp below the plot top.
            leftButton.right = plotRect.left - context.getResources().getDimensionPixelSize(R.dimen.five_dp);
            leftButton.left = leftButton.right - context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);
            leftButton.top = plotRect.top + context.getResources().getDimensionPixelSize(R.dimen.two_dp);
            leftButton.bottom = leftButton.top + context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);

            rightButton.left = plotRect.left + context.getResources().getDimensionPixelSize(R.dimen.five_dp);
            rightButton.right = rightButton.left + context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);
            rightButton.top = plotRect.top + context.getResources().getDimensionPixelSize(R.dimen.two_dp);
            rightButton.bottom = rightButton.top + context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);

            centerButton.right = leftButton.left - context.getResources().getDimensionPixelSize(R.dimen.five_dp);
            centerButton.left = centerButton.right - context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);
            centerButton.top = plotRect.top + context.getResources().getDimensionPixelSize(R.dimen.two_dp);
            centerButton.bottom = centerButton.top + context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);

            // When lastIndex differs from lastSeriesIndex, the label gets its own twenty_dp slot
            // five_dp left of centerButton. Otherwise its edges work out exactly to
            // centerButton's, since leftButton.left minus five_dp is centerButton.right, so the
            // two overlap.
            if (lastIndex != lastSeriesIndex) {
                labelRect.right = centerButton.left - context.getResources().getDimensionPixelSize(R.dimen.five_dp);
                labelRect.left = labelRect.right - context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);
                labelRect.top = plotRect.top + context.getResources().getDimensionPixelSize(R.dimen.two_dp);
                labelRect.bottom = labelRect.top + context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);
            } else {
                labelRect.right = leftButton.left - context.getResources().getDimensionPixelSize(R.dimen.five_dp);
                labelRect.left = centerButton.right - context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);
                labelRect.top = plotRect.top + context.getResources().getDimensionPixelSize(R.dimen.two_dp);
                labelRect.bottom = centerButton.top + context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Android's Rect.contains counts the left and top edges as inside and the right and bottom
     * edges as outside.
     */
    public boolean hitTest(int x, int y) {
        return plotRect.contains(x, y);
    }

    public class Legend {
        public String text;
        public Rect textRect = new Rect(), iconRect = new Rect(), closeRect = new Rect();
    }
}
