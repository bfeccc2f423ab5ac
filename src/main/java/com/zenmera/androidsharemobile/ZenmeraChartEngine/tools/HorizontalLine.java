/*
 * Support or resistance tool drawn as a horizontal line at the start point's price across the plot
 * area, labelled with its key and formatted price. A drag moves both end points to one bar and to
 * the touched height, clamped to the plot's vertical pixel range. Hit testing compares the touch
 * with a horizontal pixel segment at that price.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.series.ValueSource;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.chart2.AbstractChart;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.List;

/**
 * horizontal line for support and resistance
 */
public class HorizontalLine extends AbstractTool {

	private final String LOG_TAG = this.getClass().getSimpleName();
	public HorizontalLine(AbstractChart chart, BasicToolRender render, String label,
                          ToolEndPoint startpoint, ToolEndPoint endpoint) {
		super(chart, render, label, label, ToolType2.HORIZONTAL_LINE, startpoint, endpoint, true);
	}

	
	/**
	 * Only startPoint's price sets the line's height; the end point is not read here. The canvas
	 * is clipped to the plot area's vertical span, and the line runs from originX across
	 * plotArea.left pixels.
	 */
	@Override
	public void draw(Canvas canvas, int startx, int starty, float containerHeight,
                     boolean isRealTime, float height_y, float width_x, float heightRatio, float widthRatio, int index
                     , Context context, List<ValueSource> data, Rect drawRect) {

		float y = chart.valueToPixel(startPoint.actualYVal);

		Paint paint = render.getPenForToolDrawing(context, isRealTime);
		canvas.clipRect(chart.plotArea.originX,
				chart.plotArea.originY,
				chart.plotArea.left,
				chart.plotArea.originY + chart.plotArea.height);

		canvas.drawLine(chart.plotArea.originX, y, chart.plotArea.originX
				+ chart.plotArea.left, y, paint);

        Rect drawRect1 = new Rect();
        paint = render.getPenForLabel(context);
        // Text height is measured on an 11-character sample string, so the label offset does not
        // depend on the label's own text.
        paint.getTextBounds("DD/MMM/YYYY", 0, 11, drawRect1);

        int imgHeight = drawRect1.height();


        // Raises the text baseline by the text height minus 10 px. For text 30 px tall, the
        // baseline sits 20 px above the line.
        y -= imgHeight - 10f;//to draw on the Horizontal Line.

        canvas.drawText(getKey()
                        + "("
                        + String.format(render.labelFormat,
                        startPoint.actualYVal) + ")",
                chart.plotArea.originX + 10f, (int)y, paint);
        
        
	}
 
	
	/**
	 * The segment runs from originX to an X taken from the heightRatio argument, at the price's
	 * pixel height. ChartUtils.isPointOnLine tests the touch with entryWidth as the tolerance.
	 */
	@Override
	public boolean isClickedOnMe(
			int firstVisibleItemIndex, int totalItemsToDrawOnXAxis, float entryWidth,
			float clickedPointX, float clickedPointY, float chartStartPointX, float minValueY,
			float heightRatio, float widthRatio) {
		Point slopePointInPixel1 = new Point();
		slopePointInPixel1.x = (int) chart.plotArea.originX;
		slopePointInPixel1.y = (int) (chart.valueToPixel(startPoint.actualYVal));
		Point slopePointInPixel2 = new Point();
		slopePointInPixel2.x = (int) (heightRatio);
		slopePointInPixel2.y = slopePointInPixel1.y;

		Point selectedPointInPixels = new Point();
		selectedPointInPixels.x = (int) clickedPointX;
		selectedPointInPixels.y = (int) clickedPointY;

		return ChartUtils.isPointOnLine(slopePointInPixel1, slopePointInPixel2,
				selectedPointInPixels, entryWidth);
		
	}

	@Override
	public void move(ToolEndPoint changedEndPoint, int selecepstionIndex,
			float selectedYValue, int lastSeriesIndex, float lastSelectedYPixel) {
		
		try {
			// The drag is clamped to the plot's pixel rows. With originY 50 and height 400, a
			// touch at 470 is treated as 450 and one at 30 as 50.
			float maxPixel = chart.plotArea.originY + chart.plotArea.height;
			float minPixel = chart.plotArea.originY;
			
			float yCord = selectedYValue;
			
			if (yCord > maxPixel) {
				yCord = maxPixel;
			}
			if (yCord < minPixel) {
				yCord = minPixel;
			}
			
			// Both points take the same bar and value, so the line stays flat.
			startPoint.xAXISindex = selecepstionIndex;
			startPoint.actualYVal = chart.getEndPointValue(yCord, selecepstionIndex, startPoint.endPointType);
			
			endPoint.xAXISindex = selecepstionIndex;
			endPoint.actualYVal = chart.getEndPointValue(yCord, selecepstionIndex, startPoint.endPointType);

		} 
		catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(LOG_TAG, " " + e.getMessage());
		}
		
	}

	/**
	 * Keeps both points on the same snapping type.
	 */
	@Override
	public void setEndPointType(EndPointType_OHLC eType) {
		startPoint.endPointType = eType;
		endPoint.endPointType = eType;
	}

	@Override
	public void setToolColor(int colorSetting) {

		// The label follows the line color.
		render.toolColor = colorSetting;
		render.labelColor = colorSetting;
	}
	
}
