/*
 * Computes an ulcer index over a rolling window of the last period closes. For each bar it
 * measures the percent drop of the current close from the window's highest close, squares it, and
 * keeps the last period squared drops; the square root of their mean becomes the UlcerIndex
 * series. calculateTick appends, and updateLast overwrites the newest close, drop and output for a
 * changing bar. loadParameters must run first because it creates both lists.
 */
package indicators;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.FloatListMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class UlcerIndexStudy extends Study {

	private int period;
	private float ulcerValue;
	private ArrayList<Float> closes;
	private ArrayList<Float> squaredDrawdowns;
	
	public UlcerIndexStudy(List<ValueSource> values, Parameters parameters) {
		super(parameters, values, "UlcerIndex", IndicatorType.ULCER_INDEX);

		results = new Hashtable<>();
		// The length 2 * period - 1 matches when the first output appears: closes fill at bar
		// period and squaredDrawdowns fills period - 1 bars later, so with period 14 the first
		// point comes at bar 27.
		results.put("UlcerIndex", new IndicatorSeries(new ArrayList<>(), (period * 2) - 1));
	}

	@Override
	void calculateTick(ValueSource value) {
		try {
			float close = value.readValue("CLOSE");
			
			int exchange = 0;
			if(value instanceof PriceBar)
				exchange = ((PriceBar) value).exchange;
			else
				exchange = ((PriceValue) value).exchangeCode;
			
			closes.add(close);
			if(closes.size() > period)
				closes.remove(0);
			{
				if(closes.size() == period) {
				float maximumClose = Collections.max(closes);
				
				// Never positive, because the window maximum includes the current close. With
				// closes 10, 12, 9 the drop is (9 - 12) / 12 * 100 = -25, which squares to 625.
				float percentageDrop = ((close - maximumClose)/maximumClose) * 100;
				// Removing the oldest entry once a list exceeds period keeps both lists at
				// period entries between ticks, so updateLast can replace the newest entry.
				squaredDrawdowns.add(percentageDrop * percentageDrop);
				if(squaredDrawdowns.size() > period)
					squaredDrawdowns.remove(0);
				if(squaredDrawdowns.size() == period) {		
					// Square root of the mean squared drop; the float average passes through its
					// string form to become a double.
					ulcerValue = (float) Math.sqrt(Double.parseDouble(String.valueOf(FloatListMath.average(squaredDrawdowns))));
					
					synchronized (results) {
						if(results.get("UlcerIndex") != null) {
							results.get("UlcerIndex").ticks.add(new PriceValue(counter.intValue(), ulcerValue, exchange));
						}
					}
					
					}
				}
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}
	
	@Override
	void reset() {
		try {
			if (results != null) {
				for (SeriesBase series : results.values()) {
					series.ticks.clear();
				}
				// The null checks allow reset to run before loadParameters has created the lists.
				if(closes != null) {
					closes.clear();
				}
				if(squaredDrawdowns != null) {
					squaredDrawdowns.clear();
				}
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}
	
	@Override
	public void resizeSeries() {
		try {
			results.get("UlcerIndex").period = (period * 2) - 1;
		}
		catch(Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}
	
	@Override
	void updateLast(ValueSource value) {
		try {
			float close = value.readValue("CLOSE");

			// Replaces the newest close; on an empty list set(-1) throws, and the exception is
			// only logged.
			closes.set(closes.size() - 1, close);
			{
				if(closes.size() == period) {
					float maximumClose = Collections.max(closes);
					
					float percentageDrop = ((close - maximumClose)/maximumClose) * 100;
					squaredDrawdowns.set(squaredDrawdowns.size() - 1, percentageDrop * percentageDrop);
					
					// calculateTick caps squaredDrawdowns at period entries, so this check passes
					// only when the list is full, just like the == test there.
					if(squaredDrawdowns.size() >= period) {		
						ulcerValue = (float) Math.sqrt(Double.parseDouble(String.valueOf(FloatListMath.average(squaredDrawdowns))));
						
						synchronized (results) {
							if(results.get("UlcerIndex") != null) {
								PriceValue old = (PriceValue) results.get("UlcerIndex").ticks.get(results.get("UlcerIndex").ticks.size()-1);
								old.value = ulcerValue;
								}
						}
					}
				}
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}
	
	@Override
	void loadParameters() {
		try {
			period = Integer.parseInt(params.GetValue("period").toString());
			closes = new ArrayList<>();
			squaredDrawdowns = new ArrayList<>();

		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}
}
