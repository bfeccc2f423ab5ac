/*
 * Builds a Donchian channel from rolling windows of the last period highs and lows. Once a window
 * is full, it records the highest high (UDCR), the lowest low (LDCR) and their midpoint (MDCR) as
 * three parallel series. calculateTick appends to the windows and series, and updateLast
 * overwrites the newest entries for a bar that is still changing. reset clears the windows, the
 * series and the counter together so they stay aligned.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class DonchianChannel extends Study {
	public DonchianChannel(List<ValueSource> values, Parameters parameters) {
		super(parameters, values, "dc", IndicatorType.DONCHAIN_CHANNEL);
		try
		{
			Parameters sparams = new Parameters();
			sparams.Add("period", this.params.params.get("period"));
			results = new Hashtable<>();
			// All three series share one length setting, which resizeSeries later sets to period.
			results.put("UDCR", new IndicatorSeries(new ArrayList<>(), period));
			results.put("MDCR", new IndicatorSeries(new ArrayList<>(), period));
			results.put("LDCR", new IndicatorSeries(new ArrayList<>(), period));
		}
		catch(Exception ex)
		{
			ExceptionLogger.logException(ex);
			LogHelper.logError(this.tag, "DonchainChannel->" + ex.getMessage());
		}
	}

	private final String tag = this.getClass().getSimpleName();
	/**
	 * Raw lists of the boxed values returned by readValue. highs and lows are added to, trimmed,
	 * set and cleared together, so index i in each refers to the same bar.
	 */
	private ArrayList highs = new ArrayList();
	private ArrayList lows = new ArrayList();
	private int period;
	private float upperValue;
	private float lowerValue;
	private float middleValue;
	
	@Override
	void calculateTick(ValueSource value) {
		try
		{
			highs.add(value.readValue("High"));
			lows.add(value.readValue("Low"));
			int exchange = 0;
			if (value instanceof PriceBar)
				exchange = ((PriceBar) value).exchange;
			else
				exchange = ((PriceValue) value).exchangeCode;

			// Points are emitted only once period bars are held, and a bar that pushes the window
			// past period drops the oldest one. With period 3, highs 10, 12, 11 and lows 8, 9, 7
			// give upper 12, lower 7 and middle 9.5.
			if (highs.size() >= period) {
				if (highs.size() > period) {
					highs.remove(0);
					lows.remove(0);
				}
				// max and min return Objects from the raw lists, so each result is turned back
				// into a float through its string form.
				upperValue = Float.parseFloat(Collections.max(highs).toString());
				lowerValue = Float.parseFloat(Collections.min(lows).toString());
				middleValue = ((upperValue + lowerValue) / 2f);

				synchronized (results) {
					results.get("UDCR").ticks.add(new PriceValue(counter.intValue(), upperValue, exchange));
					results.get("MDCR").ticks.add(new PriceValue(counter.intValue(), middleValue, exchange));
					results.get("LDCR").ticks.add(new PriceValue(counter.intValue(), lowerValue, exchange));
				}

			}

		}
		catch (Exception ex)
		{
			ExceptionLogger.logException(ex);
		}
	}

	@Override
	void reset() {
		try
		{
			if (results != null)
			{
				counter.set(1);
				Collection<? extends SeriesBase> set = results.values();
				for (SeriesBase serie : set)
				{
					serie.ticks.clear();
				}
			}
			highs.clear();
			lows.clear();
		}
		catch (Exception ex)
		{
			ExceptionLogger.logException(ex);
			LogHelper.logError(tag, "ClearResultData.." + ex.getMessage());
		}
	}
	
	@Override
	public void setParameters(Parameters params) {
		// Order matters: the new period is loaded before resizeSeries applies it, and recalculate
		// runs last so it works with both.
		this.params = params;
		loadParameters();
		resizeSeries();
		recalculate();
	}
	
	/**
	 * Resize the complex series to the current period
	 */
	@Override
	public void resizeSeries() {
		results.get("UDCR").period = period;
        results.get("MDCR").period = period;
        results.get("LDCR").period = period;
	}
	
	@Override
	void updateLast(ValueSource value) {

		try {
			if (highs.size() > 0)
			{
				// Overwrites the newest high and low instead of appending, because calculateTick
				// has already counted this bar.
				highs.set(highs.size() - 1, value.readValue("High"));
				lows.set(lows.size() - 1, value.readValue("Low"));

				// Before the window fills, only the stored highs and lows change, since no channel
				// point exists yet to overwrite.
				if (highs.size() == period)
				{
					upperValue = Float.parseFloat(Collections.max(highs).toString());
					lowerValue = Float.parseFloat(Collections.min(lows).toString());
					middleValue = ((upperValue + lowerValue) / 2f);

					// Each series is locked on its own here, while calculateTick locks the results
					// table as a whole.
					synchronized (results.get("UDCR"))
					{
						PriceValue lastTick = (PriceValue) results.get("UDCR").ticks.get(results.get("UDCR").ticks.size() - 1);
						if (lastTick != null)
							lastTick.value = upperValue;
					}
					synchronized (results.get("MDCR"))
					{
						PriceValue lastTick = (PriceValue) results.get("MDCR").ticks.get(results.get("MDCR").ticks.size() - 1);
						if (lastTick != null)
							lastTick.value = middleValue;
					}
					synchronized (results.get("LDCR"))
					{
						PriceValue lastTick = (PriceValue) results.get("LDCR").ticks.get(results.get("LDCR").ticks.size() - 1);
						if (lastTick != null)
							lastTick.value = lowerValue;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionLogger.logException(ex);
		}
	}

	@Override
	void loadParameters() {
		period = Integer.parseInt(params.GetValue("period").toString());
		type = IndicatorType.DONCHAIN_CHANNEL;
	}

}
