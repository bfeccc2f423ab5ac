/*
 * Implements a Fibonacci extension drawing tool on a chart with three anchors: a first point, a
 * start point and an end point. The inherited line joins start and end, mTools holds the segment
 * from the first point to the start, and mFibRetracementtools holds one horizontal line per level.
 * Each level line sits at the end point's price plus that level's percentage of the first-to-start
 * price move. formFibSeriseLines builds or repositions these child lines after construction, after
 * a move and after an end-point type change; draw and hit testing handle the parent line first,
 * then the children. getParams writes the anchors, style and level series under the keys the
 * constructor reads back.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.chart.series.PriceBar;
import app.chart.series.ValueSource;
import app.chart2.AbstractChart;
import app.drawing.FloatBoolPair;
import app.drawing.ToolTypes;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import indicators.IndicatorType;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.RetracementToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fibonacci extension tool. Draws a trend line from the first point to the start point
 * and, for each level of the Fibonacci series, a horizontal line projected from the
 * end point by that percentage of the first-to-start price move.
 */
public class FibonacciExtention extends Line{
	private final String LOG_TAG = "FIBONACCI_EXTENSION";
    /**
     * Third anchor, the origin of the measured move; when null the tool builds no child lines and
     * hit tests like a plain Line.
     */
    public ToolEndPoint mFirstPoint;
    /**
     * Level lines keyed by level percentage, so repeated values in the series share one line;
     * entries are reused across rebuilds rather than recreated.
     */
    public HashMap<Float ,AbstractTool> mFibRetracementtools = new HashMap<Float ,AbstractTool>();
    /**
     * formFibSeriseLines clears this and refills it with at most one line, the first-to-start
     * segment.
     */
    public List<AbstractTool> mTools;  
    /**
     * Levels in percent, each with an enabled flag that sets its line's visibility.
     */
    public List<FloatBoolPair> fibonaciseries;
    /**
     * Kept so rebuilds after move can create a default level render without being passed a
     * context.
     */
    private Context mContext;
    
    

	/**
	 * The level series must be set before formFibSeriseLines runs, because that method loops over
	 * it; a parse failure is only logged and construction goes on.
	 */
	public FibonacciExtention(Context context,AbstractChart chart, BasicToolRender render, String name, Parameters parameters,
			ToolEndPoint start, ToolEndPoint end, ToolEndPoint mFirstPoint, int selectiontype,float timeintervalfrequency) {
		super(chart, render, name, "", ToolType2.FIBONACCI_EXTENSION, true, start, end, true);
		this.mContext = context;
        this.render = render;
        
        try {
        	if (parameters != null) {
        		ToolTypes toolTypes2 = new ToolTypes();
        	    if(parameters.Contains("fibseries")) {
        	    	fibonaciseries = toolTypes2.parsePairs(parameters.GetValue("fibseries").toString());
        	    }
        	    
        	} else {
        		// With no parameters the tool falls back to the default level set for this tool
        		// type.
        		fibonaciseries = ChartUtils.getDefaultLevels(ToolType2.FIBONACCI_EXTENSION);
        	}
        } catch (Exception e) {
        	ExceptionLogger.logException(e);
        	LogHelper.logError(LOG_TAG,"RetracementLine->"+ e.getMessage());
		}
        
        
        
        // Created before formFibSeriseLines, which clears it as its first step.
        this.mTools = new ArrayList<AbstractTool>();
        
        
        // The same parameters are passed on so the level render can take its colours from the
        // saved fiblinetoolcolor and fiblinelabelcolor values.
        if(mFirstPoint != null) {
        	this.mFirstPoint = mFirstPoint;
        	mFibRetracementtools = new HashMap<Float ,AbstractTool>();
        	formFibSeriseLines(context,parameters);
        }
	}

	/**
	 * Projects one level from the end point: with first 100, start 120, end 110 and level 61.8,
	 * diff is 20 and the result is 110 + 20 × 0.618 = 122.36; level 100 gives 130.
	 */
	private float calculateYvalue(Float mReLevel) {
		float value = 0.0f;
		
		// all three points on the same bar give no extension level
		int mFirstindex = this.mFirstPoint.xAXISindex;
    	int mStartindex = this.startPoint.xAXISindex;
    	int mEndindex = this.endPoint.xAXISindex;
    	if(!(mFirstindex == mStartindex && mStartindex == mEndindex)) {
    		float diff = (startPoint.actualYVal - mFirstPoint.actualYVal);
        	value = endPoint.actualYVal + ((diff*(mReLevel/100)));
    	}
       	
	    // Returns the projected price as is, so 150.9 stays 150.9, and the label shows it in the
	    // label format.
	    return value;
	}
	
	
	/**
	 * Joins each pair's toString with commas and no trailing separator, giving the string stored
	 * under fibseries; an empty list gives an empty string.
	 */
	private String convertToStringRetraceFibSeries(List<FloatBoolPair> fibonaciseries) {
		StringBuilder fibvalues = new StringBuilder();
		String fibsplitter = "";
		for(FloatBoolPair _fibvalues :fibonaciseries) {
			fibvalues.append(fibsplitter);
			fibvalues.append(_fibvalues.toString());
			fibsplitter = ",";
		}
		
		return fibvalues.toString();
	}
	
	@Override
	public  ToolEndPoint CheckforEndPointClicked (int startIndex, int endIndex, float pointSize, float evX, float evY, float dpiX) {
		
		// Without a first point only the start and end anchors can be picked.
		if(mFirstPoint == null)
			return super.CheckforEndPointClicked(startIndex, endIndex, pointSize, evX, evY, dpiX);
		int pIndex = mFirstPoint.xAXISindex;
        // Only the lower edge of the visible range is checked; a first point left of the screen
        // cannot be picked, so the parent's anchors are tried instead.
        if(pIndex >= startIndex) {
        	float yVal = chart.valueToPixel(mFirstPoint.actualYVal);
        	// x is the bar centre counted from the first visible index. For example, startIndex 10,
        	// index 12 and pointSize 8 give 20.
        	float x = pointSize*(pIndex-startIndex+1) - pointSize/2;
        	// The hit box is a fixed 40 pixels each way around the anchor, not scaled by dpiX.
        	if(Math.abs(x-evX)<=40 && Math.abs(yVal-evY)<=40) {
        		return mFirstPoint;
        	}
        	
            return super.CheckforEndPointClicked(startIndex, endIndex, pointSize, evX, evY, dpiX);
        }
        
        
        
        return super.CheckforEndPointClicked(startIndex, endIndex, pointSize, evX, evY, dpiX);
	}
	
	@Override
	public void draw(Canvas canvas, int startIndex, int endIndex, float pointSize,
			boolean inSelectionMode, float evX, float evY, float dpiX, float dpiY, int selectiontype, Context context,
			List<ValueSource> ticks, Rect rect) {
		
		// The parent draws the start-to-end line first, so the child lines are painted over it.
		super.draw(canvas, startIndex, endIndex, pointSize, inSelectionMode, evX, evY, dpiX, dpiY, selectiontype, context, ticks, rect);
		
        for( AbstractTool tool : this.mTools) {
        	if(tool.isVisible) {
        		tool.draw(canvas, startIndex, endIndex, pointSize, inSelectionMode, evX, evY, dpiX, dpiY, selectiontype, context, ticks, rect);
        	}
        }
        
        
        // Level lines come last, so they sit above the first-to-start segment; hidden levels are
        // skipped but stay in the map.
        for( AbstractTool tool : this.mFibRetracementtools.values()) {
        	if(tool.isVisible) {
        		tool.draw(canvas, startIndex, endIndex, pointSize, inSelectionMode, evX, evY, dpiX, dpiY, selectiontype, context, ticks, rect);
        	}
        }
	}
	
	
	@Override
	public boolean isClickedOnMe(int startIndex, int endIndex, float pointSize, float evX, float evY, float dpiX, float screenWidth, float screenHeight, float dpiY) {
		// The parent line wins ties; the child lines are only tested when it misses.
		boolean clicked = super.isClickedOnMe(startIndex, endIndex, pointSize, evX, evY, dpiX,screenWidth,screenHeight,dpiY);
        if (clicked)return clicked;
		try {
	        for( AbstractTool tool : this.mTools) {
	        	clicked = tool.isClickedOnMe(startIndex, endIndex, pointSize, evX, evY, dpiX,screenWidth,screenHeight,dpiY);
	            if (clicked)
	                return clicked;
	        }
			
	        for( AbstractTool tool :  this.mFibRetracementtools.values()) {
	        	clicked = tool.isClickedOnMe(startIndex, endIndex, pointSize, evX, evY, dpiX,screenWidth,screenHeight,dpiY);
	            if (clicked)
	                return clicked;
	        }
		} catch (Exception e) {
		  // If a child throws, clicked still holds false from the earlier misses, so an error
		  // counts as no hit.
		  ExceptionLogger.logException(e);
		  LogHelper.logError(LOG_TAG,"isClickedOnMe->" + e.getMessage());
		} 
        return clicked;
	}
	
	@Override
	 public void move(ToolEndPoint movePoint, int start, float startY, final int curindex, final float curY){
		// The parent moves the start and end points first, so the rebuild below sees their new
		// positions.
		super.move(movePoint, start, startY, curindex, curY);
		// Dragging the first point itself: its bar index becomes the pointer's bar and its price
		// is taken from the chart for that bar and the point's OHLC type.
		if(movePoint != null && movePoint ==this.mFirstPoint){
			movePoint.xAXISindex = start;
            // Upper clamp on the bar index: with 100 ticks and period 1, any index from 100 up
            // becomes 99; with period 14, 113 and above becomes 112.
            if(movePoint.xAXISindex>=chart.series.ticks.size()+chart.series.period-1)
            	movePoint.xAXISindex=chart.series.ticks.size()-1+chart.series.period-1;
            movePoint.actualYVal = chart.getEndPointValue(startY, start, movePoint.endPointType);
		}
        else if (movePoint == null) {
            // A null movePoint means the whole tool is dragged, so the first point moves by the
            // same price delta and bar offset as the other anchors.
            float yValdelta = chart.pixelToValue(startY)-chart.pixelToValue(curY);
			
				mFirstPoint.xAXISindex += start-curindex;
                if (mFirstPoint.xAXISindex >= chart.series.ticks.size()+chart.series.period-1)
                	mFirstPoint.xAXISindex = chart.series.ticks.size()-1+chart.series.period-1;

                mFirstPoint.actualYVal += yValdelta;
                // A point tied to an OHLC field is snapped back onto that field of its new bar
                // instead of keeping the shifted free price.
                if(mFirstPoint.endPointType != EndPointType_OHLC.NONE) {
                	mFirstPoint.actualYVal = chart.getEndPointValue(mFirstPoint.actualYVal, mFirstPoint.xAXISindex, mFirstPoint.endPointType);
                }
        } 
        
        try {
        	 // Null params means existing level lines and their render are reused; only their
        	 // positions, prices and labels are recomputed.
        	 formFibSeriseLines(this.mContext,null);
        } catch (Exception e) {
        	 ExceptionLogger.logException(e);
        }
	}
	
	  @Override
	  public void setEndPointType(EndPointType_OHLC type){
	        super.setEndPointType(type);
	        // On non-price plots the first point keeps its old type, though the parent has already
	        // changed the start and end points.
	        if(this.chart.plotArea.settings != IndicatorType.PRICE)return;
	        mFirstPoint.endPointType = type;
	        if(mFirstPoint.endPointType != EndPointType_OHLC.NONE) {
	        	// The pixel argument is 0 here, so the new price comes from the bar and the OHLC
	        	// type.
	        	mFirstPoint.actualYVal = chart.getEndPointValue(0,mFirstPoint.xAXISindex, type);
	        }
	        formFibSeriseLines(null,null);
	    }
	  
	  @Override
	  public void setToolColor(int color) {
	  try {
		 // Only this tool's render changes, which also colours the first-to-start segment; level
		 // lines keep their own RetracementToolRender.
		 this.render.toolColor = color;
	  } catch (Exception e) {
		 ExceptionLogger.logException(e);  
		 LogHelper.logError(LOG_TAG, "setToolColor..-> "+ e.getMessage());
	   }
	 }
	  
	
	 public final void formFibSeriseLines(Context context, com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters params) {
    	// Cleared so the first-to-start segment is rebuilt against the current anchors on every
    	// call.
    	this.mTools.clear();
    	try {
    		// No segment is made when the first and start points share a bar.
    		if(this.mFirstPoint.xAXISindex != this.startPoint.xAXISindex) {
    			AbstractTool tool = new Line(this.chart, this.render, this.getKey(), this.getKey(), ToolType2.LINE, true, mFirstPoint,  this.startPoint, true);
    	        tool.isVisible = true;
    	        tool.isLeftExtended = false;
    	        tool.isRightExtended = false;
    	        this.mTools.add(tool); 
    		}
    		
    	
    		RetracementToolRender render;
    		// All level lines share one render, so any existing entry supplies it and a rebuild
    		// keeps the current colours.
    		if(this.mFibRetracementtools.size() > 0) {
    			Iterator<Map.Entry<Float, AbstractTool>> itrfib = this.mFibRetracementtools.entrySet().iterator();
	            Map.Entry<Float, AbstractTool> entryfib = itrfib.next();
	            render = (RetracementToolRender)entryfib.getValue().render;
    		} else {
    			if (params != null) {
    			ToolTypes toolTypes2 = new ToolTypes();
       		    render = new RetracementToolRender(params);
       		    // Colours are parsed as float and then cast to int, because the saved value's
       		    // string form may carry a decimal part.
       		    render.toolColor = (int)Float.parseFloat(params.GetValue("fiblinetoolcolor").toString());
        	    render.labelColor =(int)Float.parseFloat(params.GetValue("fiblinelabelcolor").toString());
       		} else {
       			  // Default level render when there are neither saved parameters nor existing
       			  // lines.
       			  render = new RetracementToolRender(this.mContext, ToolType2.FIBONACCI_EXTENSION,null);
       		}
    			
    		}
    	     
    	     
    	    AbstractTool tool2;
    	     if (this.startPoint!= null && this.endPoint != null) {
    	    	// Levels are only laid out when the end point is on a different bar from both the
    	    	// start and the first point.
    	    	if (!(this.startPoint.xAXISindex == this.endPoint.xAXISindex) && !(this.mFirstPoint.xAXISindex == this.endPoint.xAXISindex)) {
    	    		for(int i = 0;i<fibonaciseries.size();i++){
            	          // A line is created only for a level value not yet in the map; later
            	          // calls just update it.
            	          if(!mFibRetracementtools.containsKey(fibonaciseries.get(i).value)) {
            	        	  ToolEndPoint start = new ToolEndPoint(this.endPoint.xAXISindex, 0, ToolEndStyle.NONE);
            	        	  ToolEndPoint end = new ToolEndPoint(this.endPoint.xAXISindex+1, 0, ToolEndStyle.NONE);
                              tool2 = new Line(this.chart, render, this.getKey(), this.getKey() + ":", ToolType2.LINE, false, start, end, fibonaciseries.get(i).enabled);
                              tool2.render.toolColor = render.mFibToolColor;
            	             
            	              mFibRetracementtools.put(fibonaciseries.get(i).value, tool2);
            	           }
            	    	    Line  line1 = (Line) mFibRetracementtools.get(fibonaciseries.get(i).value);
            	    	    
            	    	    // Visibility always follows the level's enabled flag.
            	    	    if(line1.isVisible !=fibonaciseries.get(i).enabled) {
            	    	    	line1.isVisible =fibonaciseries.get(i).enabled;
            	    		} else line1.isVisible =fibonaciseries.get(i).enabled;
            	    	    
            	    	    // Each level is a flat segment from the end point's bar to the next
            	    	    // bar, marked as extended to the right only.
            	    	    line1.startPoint.xAXISindex = this.endPoint.xAXISindex;
            	    	    line1.endPoint.xAXISindex = this.endPoint.xAXISindex+1;
            	    	    float yval = calculateYvalue(fibonaciseries.get(i).value);
            	    	    line1.startPoint.actualYVal = yval;
            	    	    line1.endPoint.actualYVal = yval;
            	    	    // For level 61.8 at price 122.36 the label is the price in this tool's
            	    	    // label format followed by "(61.8%)".
            	    	    line1.displayname = String.format(this.render.labelFormat, yval) +"("+fibonaciseries.get(i).value +"%)";
            	    	   
            	    	    line1.isLeftExtended = false;
            	    	    line1.isRightExtended = true;
            	          }
            	    	
            	}
    	     }
    	} catch (Exception ex) {
    		// A failure part way through leaves the lines built so far in place; it is only
    		// logged.
    		ExceptionLogger.logException(ex);
    	}
    }
	 
	 
	 
	 @Override
	 public Parameters getParams(List<ValueSource> ticks) {
			// Any failure in the first block returns null, while a failure in the colour block
			// still returns the parameters gathered so far.
			Parameters params = new Parameters();
			int totalfibnoncimallines;
			try {
				ToolTypes toolTypes2 = new ToolTypes();
				params.Add("pricetype", new Param(chart.plotArea.chartType));
				params.Add("tooltype", new Param(this.toolType));
				params.Add("toolkey", new Param(this.key));
				params.Add("chartkey", new Param(chart.renderId));
				params.Add("toolcolor", new Param(this.render.toolColor));
	        	params.Add("startpoint", new Param(this.startPoint));
	        	params.Add("endpoint", new Param(this.endPoint));
	        	params.Add("firstpoint", new Param(this.mFirstPoint));
	    			// Timestamps are added only when the start point's tick is a PriceBar; the end
	    			// and first ticks are then cast the same way.
	    			if(ticks.get(startPoint.xAXISindex) instanceof PriceBar) {
	    				params.Add("startpointdatetime", new Param(((PriceBar)ticks.get(startPoint.xAXISindex)).timestamp));
						params.Add("startpointdatetimeposition", new Param(getIndexPositionFromPointIndex(((PriceBar)ticks.get(startPoint.xAXISindex)).timestamp,startPoint.xAXISindex,ticks)));
						params.Add("endpointdatetime", new Param(((PriceBar)ticks.get(endPoint.xAXISindex)).timestamp));
						params.Add("endpointdatetimeposition",new Param(getIndexPositionFromPointIndex(((PriceBar)ticks.get(endPoint.xAXISindex)).timestamp,endPoint.xAXISindex,ticks)));
						params.Add("firstpointdatetime", new Param(((PriceBar)ticks.get(mFirstPoint.xAXISindex)).timestamp));
						params.Add("firstpointdatetimeposition",new Param(getIndexPositionFromPointIndex(((PriceBar)ticks.get(mFirstPoint.xAXISindex)).timestamp,mFirstPoint.xAXISindex,ticks)));
	    			}
	    	        params.Add("strokewidth", new Param(this.render.strokeWidth));
	    	        params.Add("strokewidthatselection", new Param(this.render.strokeWidthAtSelection));
	    	        params.Add("labelcolor", new Param(this.render.labelColor));
	    	        params.Add("labeltextsize", new Param(this.render.labelTextSize));
	    	        params.Add("labelformat", new Param(this.render.labelFormat));
	    	        params.Add("isLeftExtended", new Param(this.isLeftExtended));
	    	        params.Add("isRightExtended", new Param(this.isRightExtended));
	    	        // Saved as the comma-joined string that the constructor parses back with
	    	        // parsePairs.
	    	        params.Add("fibseries", new Param(convertToStringRetraceFibSeries(fibonaciseries)));
	    	        totalfibnoncimallines = mFibRetracementtools.size();
			}
			catch (Exception ex) {
				ExceptionLogger.logException(ex);
				LogHelper.logError("AbstractTool", ex.getMessage());
				return null;
			}
			try {
	    	        // Extension flags and colours come from whichever level line the map yields
	    	        // first, which is enough because all level lines share one render.
	    	        if(totalfibnoncimallines > 0) {
	    	        	params.Add("fiblineleftextension", new Param(mFibRetracementtools.entrySet().iterator().next().getValue().isLeftExtended));
	    	        	params.Add("fiblinerightextension", new Param(mFibRetracementtools.entrySet().iterator().next().getValue().isRightExtended));
	    	        	RetracementToolRender render = (RetracementToolRender)mFibRetracementtools.entrySet().iterator().next().getValue().render;
	    	        	params.Add("fiblinetoolcolor", new Param(render.mFibToolColor));
	    	        	params.Add("fiblinelabelcolor", new Param(render.labelColor));
	    	        } else {
	    	        	// With no level lines yet, a fresh retracement render supplies the default
	    	        	// level colours instead.
	    	        	RetracementToolRender render1 = new RetracementToolRender(mContext,ToolType2.RETRACEMENT_LINE,params);
	    	        	params.Add("fiblinetoolcolor", new Param(render1.mFibToolColor));
	    	        	params.Add("fiblinelabelcolor", new Param(render1.labelColor));
	    	        }
			}
			catch (Exception ex) {
				ExceptionLogger.logException(ex);
			}
			return params;
		}

}
