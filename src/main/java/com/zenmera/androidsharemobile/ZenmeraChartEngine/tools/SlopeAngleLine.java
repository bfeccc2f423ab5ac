/*
 * Draws and edits a straight chart tool between two ToolEndPoint objects, each holding a tick
 * index and a value, and can stretch the line to the plot's left x or to the current scroll end.
 * Pixel positions are never stored: x is the centre of the endpoint's bar relative to
 * firstVisibleTickIndex, and y comes from chart.valueToPixel. draw, isClickedOnMe and
 * CheckforEndPointClicked therefore all recompute from the same endpoints that move rewrites.
 * getXYCordinatefromEndPoint supplies the possibly extended ends used for the stroke and for line
 * hit tests. getActualEndPoint gives the unextended positions used for markers and label
 * crossings.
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

public class SlopeAngleLine extends Line{
	private final String LOG_TAG = this.getClass().getSimpleName();
	/**
	 * CheckforEndPointClicked sets isEndPoint and isStartPoint together so that only the end just
	 * hit is marked; a miss leaves both flags as they were.
	 */
	public boolean isEndPoint;
	public boolean isStartPoint;

	SlopeAngleLine(AbstractChart chart, BasicToolRender render, String name,
				  String displayname, ToolType2 toolType, boolean isLeftExtended,ToolEndPoint startPoint, ToolEndPoint endPoint, boolean isRightExtended) {
		super(chart, render, name, displayname, toolType, isLeftExtended,startPoint, endPoint, isRightExtended);
	}

	/**
	 * formula to get point of intersection of the two lines
	 */
	private Point getIntersectionPoint(Point A , Point B , Point C , Point D ) {
		// Treats A–B and C–D as infinite lines in slope-intercept form and solves m1·x + c1 = m2·x
		// + c2. draw passes a horizontal C–D (m2 = 0), so x is just where A–B reaches C.y.
		// Example: A(0,100) and B(100,200) give m1 = 1 and c1 = 100; with C.y = 300, x = (300 −
		// 100) / 1 = 200 and y = 100 + 1·200 = 300.
		try {
			float m1 = (float)(B.y-A.y) / (B.x-A.x);
			float m2 = (float)(D.y-C.y) / (D.x-C.x);
			// The divisions above are in float, so a vertical A–B gives an infinite m1 rather than
			// throwing; this branch then fixes x at A.x and reads y off C–D at that x.
			if (B.x == A.x) return new Point(A.x, (int) (C.y + m2 * (A.x - C.x)));
			float c1 = A.y - m1 * A.x;

			Point point = new Point();
			// (C.y − m2·C.x) is the intercept of C–D, and y is then recomputed on A–B as c1 +
			// m1·x.
			point.x = (int) (((C.y - m2 * C.x ) - c1) / (m1-m2));
			point.y = (int) (c1 + (m1 * ((C.y - m2 * C.x ) - c1) / (m1-m2)));
			return point;
		}catch (Exception e){
			ExceptionLogger.logException(e);
		}
		return null;
	}

	/**
	 * get the x and y coordinates whose xAxisindex is same
	 * for example, when you have to draw vertical line
     */
	private Point getXYWhenBothPointXIndexEqual(boolean isSlopeAnglicedLeftGreaterThanZero, ToolEndPoint point1, ToolEndPoint point2, Point point, int firstVisibleTickIndex, float barWidth ){
		// x is the bar centre of the shared tick, and y runs to the plot's top edge (originY) or
		// bottom edge (originY + height). As getXYCordinatefromEndPoint calls it, point2 is the
		// end with the lower or equal value. With different values the left end goes to the bottom
		// and the right end to the top. With equal values the left end goes to the top and the
		// right end to the bottom. Either way the vertical line spans the full plot height.
		point.x = (int) ( ((point2.xAXISindex - firstVisibleTickIndex + 1) * barWidth) - barWidth / 2);
		if(isSlopeAnglicedLeftGreaterThanZero) {
			if(point2.actualYVal >= point1.actualYVal) {
				point.y = (int) chart.plotArea.originY;

			}else {
				point.y = (int) (chart.plotArea.originY + chart.plotArea.height);
			}
		}else {
			if(point1.actualYVal > point2.actualYVal) {
				point.y = (int) chart.plotArea.originY;
			}else {
				point.y = (int) (chart.plotArea.originY + chart.plotArea.height);
			}
		}
		return point;
	}

	/**
	 * Here check is for endpoints of the object
	 */
	@Override
	public ToolEndPoint CheckforEndPointClicked(int firstVisibleTickIndex, int lastVisibleTickIndex, float barWidth, float X, float Y, float plotAreaHeight) {
		//startpoint
		if(startPoint.xAXISindex >= firstVisibleTickIndex) {
			// Endpoints left of the first visible tick are never tested. The start point is
			// checked first, so when both ends lie within range of the touch, the start point
			// wins.
			float pointY = chart.valueToPixel(startPoint.actualYVal);
			// The hit x is the bar's centre, where the marker is drawn. The tolerance is 40 px
			// on each axis.
			float pointX = (startPoint.xAXISindex - firstVisibleTickIndex + 1) * barWidth - barWidth / 2;
			if(Math.abs(pointX - X) <= 40.0f) {
				if(Math.abs(pointY - Y) <= 40.0f) {
					isEndPoint = false;
					isStartPoint = true;
					return startPoint;
				}
			}
		}

		//endpoint
		if(endPoint.xAXISindex >= firstVisibleTickIndex) {
			float pointY = chart.valueToPixel(endPoint.actualYVal);
			float pointX = (endPoint.xAXISindex - firstVisibleTickIndex + 1) * barWidth - barWidth / 2;
			if(Math.abs(pointX - X) <= 40.0f) {
				if(Math.abs(pointY - Y) <= 40.0f) {
					isEndPoint = true;
					isStartPoint = false;
					return endPoint;
				}
			}
		}

		// No hit returns null and leaves isStartPoint and isEndPoint unchanged.
		return null;
	}

	@Override
	public void draw(Canvas canvas,int firstVisibleTickIndex, int lastVisibleTickIndex, float barWidth, boolean rendertoolEndPoint, float graphEndingYForCurrentScrollPosition, float graphStartingXForCurrentScrollPosition, float graphEndingXForCurrentScrollPosition, float toolheight, int toolColor, Context ctx, List<ValueSource> valueSources, Rect rect) {
		try {
			// These locals shadow the fields and hold the left and right drawn ends, already
			// stretched to originX or graphEndingXForCurrentScrollPosition when a side is
			// extended; the stored endpoints are reached through this.startPoint and
			// this.endPoint.
			Point startPoint = getXYCordinatefromEndPoint(true, firstVisibleTickIndex, lastVisibleTickIndex, barWidth, graphEndingXForCurrentScrollPosition);
			Point endPoint = getXYCordinatefromEndPoint(false, firstVisibleTickIndex, lastVisibleTickIndex, barWidth, graphEndingXForCurrentScrollPosition);
			//set clip rectangle
			canvas.clipRect(chart.plotArea.originX,chart.plotArea.innerTop,chart.plotArea.left,(chart.plotArea.originY + chart.plotArea.height));
			Paint paint = render.getPenForToolDrawing(ctx, rendertoolEndPoint);
			canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);

			if(rendertoolEndPoint){
				// Markers use the unextended positions from getActualEndPoint, so they stay on the
				// stored points even when the line is extended; only CIRCLE draws anything, with a
				// radius of 4 px.
				if(this.startPoint.toolEndStyle == ToolEndStyle.CIRCLE){
					Point point = getActualEndPoint(this.startPoint, firstVisibleTickIndex, barWidth);
					canvas.drawCircle(point.x, point.y, 4, paint);
				}
				if(this.endPoint.toolEndStyle == ToolEndStyle.CIRCLE){
					Point point = getActualEndPoint(this.endPoint, firstVisibleTickIndex, barWidth);
					canvas.drawCircle(point.x, point.y, 4, paint);
				}
				//label
				Paint penForLabel = render.getPenForLabel(ctx);
				float x;
				float y;
				// The label is placed by one of three cases. If either drawn end reaches or passes
				// the bottom edge, it sits where the line through the stored points crosses that
				// edge. If both ends are strictly below the top edge, it sits 30 px left of and 30
				// px below the left end, moved right when x < 0 and up when it would pass the
				// bottom. Otherwise it sits at the top-edge crossing, 25 px lower so the text
				// stays inside.
				if( startPoint.y >= chart.plotArea.originY + chart.plotArea.height || endPoint.y >= chart.plotArea.originY + chart.plotArea.height) {
					Point startPointAC = getActualEndPoint(this.startPoint, firstVisibleTickIndex, barWidth);
					Point endPointAC = getActualEndPoint(this.endPoint, firstVisibleTickIndex, barWidth);
					// A and B only need to lie on a horizontal line at the edge's y, because
					// getIntersectionPoint treats them as an infinite line.
					Point A = new Point();
					A.x = 0;
					A.y = (int) (chart.plotArea.originY + chart.plotArea.height);
					Point B = new Point();
					B.x = (int) (chart.plotArea.originX + chart.plotArea.left);
					B.y = (int) (chart.plotArea.originY + chart.plotArea.height);
					Point slopeIntersectionPoint = getIntersectionPoint(startPointAC, endPointAC, A, B );
					// Only x is clamped: a crossing left of the screen starts the text at x = 0.
					x = (slopeIntersectionPoint.x >= 0) ? slopeIntersectionPoint.x: 0;
					y = (slopeIntersectionPoint.y) ;
				}else if(startPoint.y > chart.plotArea.originY && endPoint.y > chart.plotArea.originY){
					x = (startPoint.x-30);
					y = (startPoint.y+30);
					if(x < 0) {
						x = startPoint.x+30;
					}
					if(y > chart.plotArea.originY + chart.plotArea.height) {
						y = startPoint.y-30;
					}
				}else {
					Point startPointAC = getActualEndPoint(this.startPoint, firstVisibleTickIndex, barWidth);
					Point endPointAC = getActualEndPoint(this.endPoint, firstVisibleTickIndex, barWidth);
					Point A = new Point();
					A.x = 0;
					A.y = (int) (chart.plotArea.originY);
					Point B = new Point();
					B.x = (int) (chart.plotArea.originX + chart.plotArea.left);
					B.y = (int) (chart.plotArea.originY);
					Point slopeIntersectionPoint = getIntersectionPoint(startPointAC, endPointAC, A, B );
					x = (slopeIntersectionPoint.x >= 0) ? slopeIntersectionPoint.x: 0;
					y = (slopeIntersectionPoint.y + 25) ;
				}
				canvas.drawText(this.displayname, x, y, penForLabel);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(LOG_TAG," "+e.getMessage());
		}
	}

	@Override
	public Point getActualEndPoint(ToolEndPoint point, int firstVisibleTickIndex, float barWidth){
		Point p = new Point();
		// Example: xAXISindex 12, firstVisibleTickIndex 10 and barWidth 20 give x = 3·20 − 10 =
		// 50, the centre of the third visible bar; no extension is applied.
		p.x = (int) ((point.xAXISindex - firstVisibleTickIndex + 1) * barWidth - barWidth / 2);
		p.y = (int) chart.valueToPixel(point.actualYVal);
		return p;
	}

	@Override
	public Point getXYCordinatefromEndPoint(boolean isStartMax, int firstVisibleTickIndex, int lastVisibleTickIndex, float barWidth, float graphEndingXForCurrentScrollPosition){
		Point point = new Point();
		try {
			ToolEndPoint startPoint = this.startPoint;
			ToolEndPoint endPoint = this.endPoint;

			ToolEndPoint maxPoint;
			ToolEndPoint minPoint;
			// maxPoint ends up as the endpoint with the smaller tick index (the left end) and
			// minPoint as the right end. On equal indices, maxPoint is the one with the lower or
			// equal value.
			if (startPoint.xAXISindex > endPoint.xAXISindex) {
				maxPoint = endPoint;
				minPoint = startPoint;
			} else {
				maxPoint = startPoint;
				minPoint = endPoint;

				if (startPoint.xAXISindex == endPoint.xAXISindex) {
					if (startPoint.actualYVal <= endPoint.actualYVal) {
						maxPoint = startPoint;
						minPoint = endPoint;
					} else {
						maxPoint = endPoint;
						minPoint = startPoint;
					}
				}
			}

			// isStartMax selects the left end. isLeftExtended and isRightExtended decide whether
			// each end stays on its bar or is projected to originX or to
			// graphEndingXForCurrentScrollPosition.
			if(isStartMax){
				if(!isLeftExtended){
					point.x = (int) ((maxPoint.xAXISindex - firstVisibleTickIndex + 1) * barWidth - barWidth / 2);
					point.y = (int) chart.valueToPixel(maxPoint.actualYVal);
				}else{
					// Equal indices would make the slope below divide by zero, so vertical lines
					// go to getXYWhenBothPointXIndexEqual instead.
					if(maxPoint.xAXISindex == minPoint.xAXISindex){
						return getXYWhenBothPointXIndexEqual(isStartMax, minPoint, maxPoint , point, firstVisibleTickIndex, barWidth);
					}
					point.x = (int) chart.plotArea.originX;
					float maxX = (maxPoint.xAXISindex  - firstVisibleTickIndex + 1) * barWidth - barWidth/2 ;
					float maxY = chart.valueToPixel(maxPoint.actualYVal);
					float minX = (minPoint.xAXISindex  - firstVisibleTickIndex + 1) * barWidth - barWidth/2;

					float minY = chart.valueToPixel(minPoint.actualYVal);
					// Example: a left end at (50, 200) and a right end at (150, 100) give slope
					// −1; with originX 0, y = 200 + (−1)(0 − 50) = 250.
					float slope = (minY - maxY) / (minX - maxX);
					// y is the line's y at point.x.
					point.y = (int) (maxY + slope * (point.x - maxX));
				}

			}else {
				if(!isRightExtended){
					point.x = (int) ((minPoint.xAXISindex - firstVisibleTickIndex + 1) * barWidth - barWidth / 2);
					point.y = (int) chart.valueToPixel(minPoint.actualYVal);
				}else{
					if(maxPoint.xAXISindex == minPoint.xAXISindex){
						return getXYWhenBothPointXIndexEqual(isStartMax, minPoint, maxPoint , point, firstVisibleTickIndex, barWidth);
					}
					point.x = (int) graphEndingXForCurrentScrollPosition;
					float maxX = (maxPoint.xAXISindex  - firstVisibleTickIndex + 1) * barWidth - barWidth/2 ;
					float maxY = chart.valueToPixel(maxPoint.actualYVal);
					float minX = (minPoint.xAXISindex  - firstVisibleTickIndex + 1) * barWidth - barWidth/2;
					float minY = chart.valueToPixel(minPoint.actualYVal);
					float slope = (minY - maxY) / (minX - maxX);//y=mx+c; c = y - mx ;
					// This is the same line as the left branch, written as y = slope·x + c. With
					// slope −1 and c = 250, an end x of 300 gives y = −50, which may fall outside
					// the plot and is cut by the clip in draw.
					float constant = maxY - (slope * maxX);
					point.y = (int) (slope * point.x + constant);
				}
			}
		}catch (Exception e){
			ExceptionLogger.logException(e);
			LogHelper.logError(LOG_TAG," "+e.getMessage());
			// On failure it returns null rather than the partly filled point.
			return null;
		}
		return point;
	}

	/**
	 * For tool selection
	 */
	@Override
	public boolean isClickedOnMe(int firstVisibleTickIndex, int lastVisibleTickIndex, float barWidth, float X, float Y, float graphEndingYForCurrentScrollPosition, float graphStartingXForCurrentScrollPosition, float graphEndingXForCurrentScrollPosition, float toolheight) {
		Point startPoint = getXYCordinatefromEndPoint(true, firstVisibleTickIndex, lastVisibleTickIndex, barWidth, graphEndingXForCurrentScrollPosition);
		Point endPoint = getXYCordinatefromEndPoint(false, firstVisibleTickIndex, lastVisibleTickIndex, barWidth, graphEndingXForCurrentScrollPosition);
		LogHelper.logError(LOG_TAG, "Name of the Tool:"+key);
		boolean isClicked = false;
		try {
			// The hit test uses the same possibly extended ends as draw and passes barWidth to
			// ChartUtils.isPointOnLine; any exception counts as a miss.
			isClicked = ChartUtils.isPointOnLine(startPoint, endPoint, new Point((int) X , (int) Y ), barWidth);
			LogHelper.logError(LOG_TAG, "IsClicked..:"+isClicked);

			return isClicked;

		}catch (Exception e){
			ExceptionLogger.logException(e);
			LogHelper.logError(LOG_TAG," "+e.getMessage());
			return false;
		}
	}

	/**
	 * For moving whole tool on the chart and also for moving endPoints
	 */
	@Override
	public void move(ToolEndPoint toolEndPoint, int indexDiff, float currentGraphYValue, int oldToolStartPointIndex, float oldToolStartPointGraphYValue) {
		try {
			// For a dragged endpoint, indexDiff is taken as its new absolute tick index, and the
			// raw currentGraphYValue is always passed through chart.getEndPointValue.
			if (toolEndPoint != null) {//to set new indexvalue and actual value for any end point that is dragged.
				toolEndPoint.xAXISindex = indexDiff;
				toolEndPoint.actualYVal = chart.getEndPointValue(currentGraphYValue, toolEndPoint.xAXISindex, toolEndPoint.endPointType);//actual value for openhighlowclose
			} else {//to move whole tool

				// Whole-tool moves shift both ends by the same tick count and value delta.
				// Example: indexDiff 15 and oldToolStartPointIndex 12 move each index by 3. The
				// value delta is the difference of the two y positions after pixelToValue.
				float yAxisMoveDifference = chart.pixelToValue(currentGraphYValue) - chart.pixelToValue(oldToolStartPointGraphYValue) ;
				LogHelper.logInfo("TOOL MOVE","TOOL MOVE: startPoint.xAXISindex: "+startPoint.xAXISindex);
				startPoint.xAXISindex += (indexDiff - oldToolStartPointIndex);
				LogHelper.logInfo("TOOL MOVE","TOOL MOVE: startPoint.xAXISindex: "+startPoint.xAXISindex);
				startPoint.actualYVal += yAxisMoveDifference;
				// Snapping to open/high/low/close happens here only when the endpoint's type is
				// not NONE.
				if (startPoint.endPointType != EndPointType_OHLC.NONE) {//actual value for openhighlowclose
					startPoint.actualYVal = chart.getEndPointValue(startPoint.actualYVal, startPoint.xAXISindex, startPoint.endPointType);
				}


				endPoint.xAXISindex += (indexDiff - oldToolStartPointIndex);
				//to restrict moving object outside the chart area.
				if (!(toolType == ToolType2.FREE_HAND || toolType == ToolType2.HORIZONTAL_LINE)) {
					// Only the end point's index is capped, at ticks.size() + period − 2. Example:
					// 100 ticks and period 1 cap it at 99, so any index of 100 or more becomes 99.
					if (endPoint.xAXISindex >= chart.series.ticks.size() + chart.series.period - 1) {
						endPoint.xAXISindex = chart.series.ticks.size() - 1 + chart.series.period - 1;
					}
				}
				endPoint.actualYVal += yAxisMoveDifference;
				if (endPoint.endPointType != EndPointType_OHLC.NONE) {//actual value is taken for OHLC
					endPoint.actualYVal = chart.getEndPointValue(endPoint.actualYVal, endPoint.xAXISindex, endPoint.endPointType);
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(LOG_TAG," "+e.getMessage());
		}
	}

	@Override
	public void setToolColor(int toolColor) {
		// The colour is held by the render object rather than by the tool, so every tool built on
		// the same render object gets it.
		render.toolColor = toolColor;
	}

	@Override
	public void setEndPointType(EndPointType_OHLC endPointType) {
	}
}
