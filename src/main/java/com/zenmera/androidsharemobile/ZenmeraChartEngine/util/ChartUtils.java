/*
 * Holds one shared ChartUtils object whose left-extension, right-extension and background flags
 * are stored by the setters and then copied onto a retracement-line or Fib time-zone tool. Static
 * helpers sit alongside: they format floats and dates into labels, build default level lists per
 * tool type, read a stream into text, and hit-test a touch point against a segment. Others pick
 * the theme name from saved preferences and scale values by screen density. Each setter stores its
 * flag before applying it, because the apply step reads the flag back through getInstance().
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.FibTimeZoneTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.Line;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.RetracementLine;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.service.AppHelper2;
import app.drawing.FloatBoolPair;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ChartUtils {

	public boolean isRightExtended() {
		return rightExtended;
	}

	/**
	 * Defaults give right extension on and left extension off until a setter changes them.
	 */
	private boolean rightExtended = true;

	public boolean isLeftExtended() {
		return leftExtended;
	}

	private boolean leftExtended = false;
	private boolean background = false;

	/**
	 * Set by loadTheme to "white" when the saved app theme is 0, otherwise "black".
	 */
	public static String theme = "white";
	public static boolean isLoading,isSaving;
	public String label;
	public int left,right,top;

	/**
	 * Private, so the eagerly built instance is the one reached through getInstance().
	 */
	private ChartUtils() {
	}

	/**
	 * Replaces every literal "key" substring, even inside words: "monkey" becomes "monidentifier".
	 */
	public static String replaceKeyWord(String sourceString) {
		return sourceString.replace("key", "identifier");
	}

	/**
	 * Rounds by formatting to text and parsing back, e.g. 1.23456f with 2 gives "1.23" and then
	 * 1.23f; a count other than 2 or 4 yields an empty string, which Float.valueOf rejects with
	 * NumberFormatException.
	 */
	public static float roundFloat(float value, int decimalPoints) {
		return Float.valueOf(formatFloat(value, decimalPoints));
	}

	public static String formatFloat(float value, int decimalPoints) {

		String pattern = "";
		if(decimalPoints == 2)
			pattern = "%.2f";
		else if(decimalPoints == 4)
			pattern = "%.4f";
		// Locale.US keeps '.' as the decimal separator on any device locale, which the parse in
		// roundFloat depends on.
		return String.format(Locale.US, pattern, value);
	}

	/**
	 * Produces "<short exchange>:<symbol> <period> <price> <d/MMM/yy-HH:mm:ss>"; the price uses
	 * the float's default string form, not formatFloat, so it is not rounded.
	 */
	public static String buildToolLabel(Exchanges exchanges, String symbol,
			TimePeriod timePeriod, float price, long time) {
		return Exchanges.getExchangeShort(exchanges.getValue())
				+ ":"
				+ symbol
				+ " "
				+ timePeriod.toString()
				+ " "
				+ price
				+ " "
				+ formatDateTime(time);
	}

	/**
	 * A new SimpleDateFormat per call means no formatter instance is shared between calls.
	 */
	public static String formatDate(long time) {

		Date date = AppHelper2.getInstance().toDate(time);
		SimpleDateFormat sdf = new SimpleDateFormat("d/MMM/yy", Locale.US);

		return sdf.format(date);

	}

	public static String formatDateTime(long time) {

		Date date = AppHelper2.getInstance().toDate(time);
		SimpleDateFormat sdf = new SimpleDateFormat("d/MMM/yy-HH:mm:ss",
				Locale.US);

		return sdf.format(date);

	}

	/**
	 * Returns a fresh mutable list on each call with every level enabled; tool types without a
	 * case get an empty list, and each list keeps the order written here.
	 */
	public static List<FloatBoolPair> getDefaultLevels(ToolType2 toolType) {

		List<FloatBoolPair> items = new ArrayList<FloatBoolPair>();
		switch (toolType) {
		case FIB_TIME_ZONE:
			items.clear();
			items.add(new FloatBoolPair(0f, true));
			items.add(new FloatBoolPair(1f, true));
			items.add(new FloatBoolPair(2f, true));
			items.add(new FloatBoolPair(3f, true));
			items.add(new FloatBoolPair(5f, true));
			items.add(new FloatBoolPair(8f, true));

			break;
		case FIBONACCI_ARC:
			items.clear();
			items.add(new FloatBoolPair(161.8f, true));
			items.add(new FloatBoolPair(100f, true));
			items.add(new FloatBoolPair(61.8f, true));

			break;
		case FIBONACCI_EXTENSION:

			items.clear();
			items.add(new FloatBoolPair(61.8f, true));
			items.add(new FloatBoolPair(100f, true));
			items.add(new FloatBoolPair(138.2f, true));
			items.add(new FloatBoolPair(161.8f, true));

			break;
		case RETRACEMENT_LINE:

			items.clear();
			items.add(new FloatBoolPair(0f, true));
			items.add(new FloatBoolPair(23.6f, true));
			items.add(new FloatBoolPair(38.2f, true));
			items.add(new FloatBoolPair(50f, true));
			items.add(new FloatBoolPair(61.8f, true));
			items.add(new FloatBoolPair(100f, true));
			items.add(new FloatBoolPair(161.8f, true));
			items.add(new FloatBoolPair(261.8f, true));

			break;
		default:
			break;
		}

		return items;
	}

	/**
	 * Created eagerly when the class loads.
	 */
	private static ChartUtils instance = new ChartUtils();

	public static ChartUtils getInstance() {
		return instance;
	}

	/**
	 * Lines are appended with no separator, so "a\nb" becomes "ab"; on an IOException the failure
	 * is logged and the text read so far is returned, and the reader, along with the stream it
	 * wraps, is closed either way.
	 */
	public static String readStream(InputStream is) {

		StringBuilder sb = new StringBuilder();
		BufferedReader bReader = null;

		try {

			String line;

			bReader = new BufferedReader(new InputStreamReader(is));

			while ((line = bReader.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			ExceptionLogger.logException(e);
		} finally {
			if (bReader != null) {
				try {
					bReader.close();
				} catch (IOException e) {
					ExceptionLogger.logException(e);
				}
			}
		}

		return sb.toString();

	}

	/**
	 * First a bounding-box check widened by max(lineWidth/2, 20). Then vertical and horizontal
	 * segments are matched within 40 px before the slope is computed. Last comes the vertical
	 * offset from y = mx + C, not the perpendicular distance. Example: (0,0)-(100,100) with touch
	 * (50,80) passes the box, m = 1, C = 0, |80 - 50| = 30 < 40, so true.
	 */
	public static boolean isPointOnLine(Point pt1, Point pt2, Point pt,
			float lineWidth) {

		if (pt.x >= Math.min(pt1.x, pt2.x)
				- Math.max(lineWidth / 2.0f, 20.0f)
				&& pt.x <= Math.max(pt1.x, pt2.x)
						+ Math.max(lineWidth / 2.0f, 20.0f)
				&& pt.y >= Math.min(pt1.y, pt2.y)
						- Math.max(lineWidth / 2.0f, 20.0f)
				&& pt.y <= Math.max(pt1.y, pt2.y)
						+ Math.max(lineWidth / 2.0f, 20.0f)) {

			if (pt1.x == pt2.x && (Math.abs(pt1.x - pt.x) < 40))
				return true;
			if (pt1.y == pt2.y && (Math.abs(pt1.y - pt.y) < 40))
				return true;
			float m = (float) (pt2.y - pt1.y) / (float) (pt2.x - pt1.x);
			float C = pt1.y - pt1.x * m;
			
			// Diagnostic output only; it does not change the result.
			LogHelper.logError("isPointOnLine", "m:" + m + "; C:" + C + ";x:"
					+ pt.x + "; y = "
					+ (pt.y - (m * pt.x + C)));
			
			LogHelper.logError("isPointOnLine","y=mx+c"+ Math.abs(pt.y-(m*pt.x+C)));
			LogHelper.logError("isPointOnLine","y=mx+c Vs Clicktolereace:"+(Math.abs(pt.y-(m*pt.x+C)) < 40));
			if(Math.abs(pt.y-(m*pt.x+C)) < 40) { // 40 is Tolerance Distance for Click Listener
				return true;
			}
		        
		}
	
		return false;
	}

	/**
	 * Copies the stored background flag onto a Fib time-zone tool; other tool types are left as
	 * they are, and any exception from the cast is logged rather than thrown.
	 */
	private void applyBackground(AbstractTool tool) {

		try {

			if (tool.toolType == ToolType2.FIB_TIME_ZONE) {
				((FibTimeZoneTool) tool).isBackground = background;
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

	}

	/**
	 * Looks up each level's child line in tools by the level value and copies both stored
	 * extension flags onto it; any exception from a lookup or cast is logged and ends the loop,
	 * leaving later lines unchanged.
	 */
	private void applyExtensions(AbstractTool tool) {

		try {

			if (tool.toolType == ToolType2.RETRACEMENT_LINE) {

				RetracementLine retracementLine = (RetracementLine) tool;

				Line line;
				for (int i = 0; i < retracementLine.fibonaciseries.size(); i++) {

					line = (Line) retracementLine.tools
							.get(retracementLine.fibonaciseries.get(i).value);
					line.isLeftExtended = getInstance().isLeftExtended();
					line.isRightExtended = getInstance().isRightExtended();

				}

			}

		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

	}

	/**
	 * Any saved theme value other than 0 selects "black".
	 */
	public static void loadTheme(Context context) {
		if (SharedPrefsGeneric.getInstance(context).getAppTheme() == (0))
			theme = "white";
		else
			theme = "black";

	}

	/**
	 * Scales by physical horizontal dpi over 160 and rounds, e.g. 10 px at xdpi 320 gives 20.
	 */
	public int scaleByXdpi(int pixels, Context context) {
		return Math
				.round(pixels * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Multiplies by the density factor without rounding, e.g. 8 dp at density 2.0 gives 16.0.
	 */
	public float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The flag stays on the shared object, so it also applies to tools passed in later.
	 */
	public void setLeftExtended(AbstractTool tool, boolean leftExtended) {
		this.leftExtended = leftExtended;
		applyExtensions(tool);
	}

	public void setRightExtended(AbstractTool tool, boolean rightExtended) {
		this.rightExtended = rightExtended;
		applyExtensions(tool);
	}

	public void setBackground(AbstractTool tool, boolean background) {
		this.background = background;
		applyBackground(tool);
	}

}
