/*
 * Computes a disparity index: for each bar it reads the configured input value, feeds the same bar
 * to an inner moving-average study, and records how far the input sits from that average as a
 * percentage in the diAverage series. calculateTick appends one point per bar once the average has
 * output, and updateLast rewrites the newest point in place. reset and loadParameters keep the
 * inner average in step with this study's own state and settings.
 */
package indicators;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DisparityIndex extends Study {
	private int period;
	private String inputName;
	private List<Float> values;
	private final String tag = this.getClass().getSimpleName();
	
	/**
	 * Inner moving average whose mavg series supplies the baseline; it is built with the same
	 * period, averageType and input as this study.
	 */
	private Study averageIndicator;

	public DisparityIndex(List<ValueSource> values, Parameters params) {
		super(params, values, "DI", IndicatorType.DISPARITY_INDEX);
		
		Parameters avgParams = new Parameters();
		avgParams.Add("period", this.params.params.get("period"));
		avgParams.Add("averageType", this.params.params.get("averageType"));
		avgParams.Add("input", this.params.params.get("input"));
		
		Study averageIndicator  = new IndicatorFactory().createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, values, avgParams);
		
		this.averageIndicator = averageIndicator;
		results = new Hashtable<>();
		results.put("diAverage", new IndicatorSeries(new ArrayList<>(), period));
	}

	@Override
	protected void calculateTick(ValueSource value) {
		try {
			float closeValue = value.readValue(inputName);
			// The average is fed before its output is checked, so the baseline already includes
			// the current bar.
			averageIndicator.addTick(value);
			if(averageIndicator.results.get("mavg").ticks.size() >= 1) {
				float indicatorValue = averageIndicator.getLastValue("mavg");
					
				// Percent distance from the average: a close of 105 against an average of 100
				// gives (105 - 100) / 100 * 100 = 5. A zero average gives an infinite or NaN float
				// rather than an exception.
				float disparityValue = ((closeValue - indicatorValue)/indicatorValue)*100;
				synchronized (this.results) {
					if(results.get("diAverage") != null) {
						int exchange = 0;
						// Only PriceBar and PriceValue inputs are handled; any other ValueSource
						// fails the cast, and the catch below logs the exception.
						if(value instanceof PriceBar)
							exchange = ((PriceBar) value).exchange;
						else
							exchange = ((PriceValue) value).exchangeCode;

						this.results.get("diAverage").ticks.add(new PriceValue(counter.intValue(), disparityValue, exchange));
					}
				}
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(tag, "DI-CSD: "+ ex.getMessage());
		}
	}

	@Override
	protected void reset() {
		try {
			if(results != null) {
				counter.set(1);
				for(SeriesBase series : results.values()) {
					series.ticks.clear();
				}
			}
			// The inner average is reset as well, so its history does not carry into the next
			// rebuild.
			if(averageIndicator != null)
				averageIndicator.reset();
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(tag, "ClearResultData.." + ex.getMessage());
		}
	}
	
	@Override
	public void resizeSeries() {
		results.get("diAverage").period = period;
	}
	
	@Override
	protected void updateLast(ValueSource value) {
		try {
			float closeValue = value.readValue(inputName);
			// updateTick replaces the inner average's newest value instead of adding one, so the
			// point and its baseline both describe the same still-forming bar.
			averageIndicator.updateTick(value);
			float indicatorValue = averageIndicator.getLastValue("mavg");
				
			synchronized (this.results) {
				if(results.get("diAverage") != null) {
					// Assumes calculateTick already added a point for this bar; on an empty series
					// get(-1) throws, and the exception is only logged.
					PriceValue old = (PriceValue) this.results.get("diAverage").ticks.get(this.results.get("diAverage").ticks.size()-1);
					if (old != null)
						old.value = ((closeValue - indicatorValue)/indicatorValue)*100;
				}
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	@Override
	void loadParameters() {
		this.period = Integer.parseInt(this.params.GetValue("period").toString());
		this.inputName = params.GetValue("input").toString();
		
		// The null check covers a call made before the inner average exists; otherwise the new
		// period, averageType and input are pushed down to it and reloaded there.
		if(averageIndicator != null) {
			averageIndicator.params.SetValue("period", period);
			averageIndicator.params.SetValue("averageType", params.params.get("averageType"));
			averageIndicator.params.SetValue("input", params.params.get("input"));
			averageIndicator.loadParameters();
		}
		
		values = new ArrayList<>();
	}

}
