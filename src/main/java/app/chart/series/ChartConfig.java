/*
 * Holds one chart screen's settings: the scrip, time period, day count and price type, plus
 * string-keyed maps of charts, tools, overlays, renderers and regions that start empty. Period,
 * day count and price type come from shared preferences. They are read in the constructor and
 * again whenever setScrip swaps the scrip, using the Context kept from construction.
 */
package app.chart.series;

import android.content.Context;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.global.ChartsSharePref;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartRange;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.genericmodule.CommonModels.IScrip;

import app.chart2.AbstractChart;
import app.util.ExceptionLogger;
import indicators.Study;

import java.util.HashMap;
import java.util.List;

public class ChartConfig {

    public IScrip scrip;
    public TimePeriod period;
    public int noOfDays;

    public ChartType2 priceType;
    public HashMap<String, List<AbstractChart>> seriesMap;
    public HashMap<String, AbstractTool> tools;
    public HashMap<String, Study> overlays;
    public HashMap<String, List<BasicRender>> renderersByKey;
    public HashMap<String, ChartRegion> regions;

    public boolean cacheEnabled;
    public float scale;
    public long timestamp;
    /** The panel arrows are drawn while set (ChartLayer.drawLabels). */
    public boolean showArrows = true;
    private Context context;

    /**
     * Failures inside the try are logged rather than thrown, so a bad stored period or price type
     * leaves the matching field at its default, null for the enums.
     */
    public ChartConfig(Context context, boolean cacheEnable, float pScale, long pTimeStamp, IScrip scrip) {
        cacheEnabled = false;
        scale = 0f;
        this.seriesMap = new HashMap<>();
        this.tools = new HashMap<>();
        this.overlays = new HashMap<>();
        this.renderersByKey = new HashMap<>();
        this.regions = new HashMap<>();
        try {
            this.context = context;
            this.scrip = scrip;
            this.cacheEnabled = cacheEnable;
            this.scale = pScale;
            this.timestamp = pTimeStamp;

            loadPeriod(context);
            loadPriceType(context);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void loadPeriod(Context context) {

        try {
            ChartsSharePref chartsSharePref = new ChartsSharePref(context);
            String chartPeriod = chartsSharePref.periodPrefs.getString("chart_period", TimePeriod.ONEMINUTE.name());
            // A stored "DAILY" is read as DAILYALL. Any other name must match a TimePeriod
            // constant, or valueOf throws, the error is logged below, and noOfDays is then not
            // read.
            if (chartPeriod.equals("DAILY")) {
                period = TimePeriod.valueOf(TimePeriod.DAILYALL.name());
            } else {
                period = TimePeriod.valueOf(chartPeriod);
            }
            noOfDays = chartsSharePref.periodPrefs.getInt("chart_no_days", ChartRange.INTRADAY.getValue());

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Unlike loadPeriod this has no catch, so an unknown stored name throws out of setScrip to its
     * caller. In the constructor, the outer catch logs it instead.
     */
    private void loadPriceType(Context context) {
        ChartsSharePref chartsSharePref = new ChartsSharePref(context);
        String chartPriceType = chartsSharePref.priceTypePrefs.getString("price_type", ChartType2.CANDLE.name());
        priceType = ChartType2.valueOf(chartPriceType);
    }

    public void setScrip(IScrip scrip) {
        this.scrip = scrip;
        loadPeriod(context);
        loadPriceType(context);
    }
}
