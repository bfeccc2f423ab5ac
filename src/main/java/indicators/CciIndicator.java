/*
 * Computes the Commodity Channel Index one tick at a time. Each tick's typical price (high + low +
 * close) / 3 goes into a rolling window of cciPeriod values. Once the window is full, cci =
 * (typical price − mean) / (0.015 × mean deviation) is appended to "cciperiod". The CCI values are
 * kept in a window of averagePeriod, and once that window is full their plain average is appended
 * to "avgperiod" and fed to an inner moving-average study built through IndicatorFactory.
 * updateLast recomputes the newest tick in place.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.FloatListMath;
import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CciIndicator extends Study {

	private int averagePeriod;
	private int cciPeriod;
	private Study averageIndicator;
	private List<Float> typicalPrices;
	private List<Float> cciValues;
	private final String tag = getClass().getSimpleName();

	public MovingAverageType averageType;

	public CciIndicator(List<ValueSource> data, Parameters params) {
		super(params, data, "cci",IndicatorType.CCI);

		// Fixed Simple averaging on Close, added to this study's parameters and shared as the same
		// Param objects with the inner average's parameters.
		Param avgType = new Param();
		avgType.Value = "Simple";

		Param input = new Param();
		input.Value = "Close";

		this.params.Add("averageType", avgType);
		this.params.Add("input", input);

		Parameters movAvgParams = new Parameters();
		// The inner average's period is the same Param object as this study's "avgperiod" entry;
		// loadParameters later sets "period" on it directly.
		movAvgParams.Add("period", this.params.params.get("avgperiod"));
		movAvgParams.Add("averageType", avgType);
		movAvgParams.Add("input", input);

		IndicatorFactory factory = new IndicatorFactory();
		this.averageIndicator = factory.createIndicator(IndicatorType.MOVING_AVG,ChartType2.NONE,data,movAvgParams);

		this.results = new Hashtable<String, SeriesBase<ValueSource>>();

		this.results.put("cciperiod", new IndicatorSeries(new ArrayList(), this.cciPeriod));
		// This series period is the tick at which the first average can exist: the CCI window
		// fills at cciPeriod, and averagePeriod CCIs need averagePeriod − 1 more ticks. With 20
		// and 5 that is tick 24.
		this.results.put("avgperiod", new IndicatorSeries(new ArrayList(), this.cciPeriod + this.averagePeriod - 1));

	}

	/**
	 * Mean of the absolute distances from average over the typical-price window; a null or empty
	 * window gives 0. For example, prices 9, 10, 11 with average 10 give (1 + 0 + 1) / 3 ≈ 0.667.
	 */
	private float meanDeviation(float average) {
		float deviation = 0;
		if (this.typicalPrices != null && this.typicalPrices.size() >= 1) {
			for (int i = 0; i < this.typicalPrices.size(); i++) {
				deviation += Math.abs(average - this.typicalPrices.get(i));
			}
			deviation = deviation / this.typicalPrices.size();

		}
		return deviation;
	}

	/**
	 * The high level framework of the calculation.
	 *
	 * @param data
	 */

	@Override
	protected void calculateTick(ValueSource data) {
		try {
			float top_average = (data.readValue("High") + data.readValue("Low") + data.readValue("Close"));
			// For example, high 12, low 8 and close 10 give a typical price of 30/3 = 10.
			float typicalPrice = top_average / 3.0F;
			this.typicalPrices.add(typicalPrice);
			if (this.typicalPrices.size() > this.cciPeriod)
				this.typicalPrices.remove(0);

			/**
			 * cc_average is the average of the typical prices, deviation is
			 * their mean deviation: cci = (typical price - average) / (0.015 * mean deviation)
			 *
			 */
			float cc_average;
			float cci = 0;
			int exchange = data instanceof PriceBar ? ((PriceBar)data).exchange : ((PriceValue)data).exchangeCode;
			// CCI is produced only when the window holds exactly cciPeriod prices, so the earlier
			// ticks add nothing.
			if ((this.typicalPrices.size()) == this.cciPeriod) {
				cc_average = FloatListMath.average(this.typicalPrices);
				float deviation = this.meanDeviation(cc_average);
				// If every price in the window is equal the mean deviation is 0, and cci stays 0
				// instead of dividing by zero. Otherwise, for example, typical price 11, mean 10
				// and deviation 0.667 give 1/(0.667 × 0.015) ≈ 100.
				if (deviation != 0) {
					cci = (float) ((typicalPrice - cc_average) / ((deviation) * 0.0150));
				}
				synchronized (this.results.get("cciperiod")) {
					this.results.get("cciperiod").ticks.add(new PriceValue(this.counter.intValue(), cci,exchange));
				}

				this.cciValues.add(cci);
				// Keeps only the latest averagePeriod CCI values for the average.
				if (this.cciValues.size() > this.averagePeriod)
					this.cciValues.remove(0);

				if (this.cciValues.size() == this.averagePeriod) {
					float average = FloatListMath.average(cciValues);
					// The same average goes both to the inner study and to the "avgperiod" series,
					// with the current counter index.
					this.averageIndicator.addTick(new PriceValue(this.counter.intValue(), average,exchange));
					this.results.get("avgperiod").ticks.add(new PriceValue(this.counter.intValue(), average,exchange));
				}
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	/**
	 * Method to update last added data
	 */
	@Override
	protected void updateLast(ValueSource latestTick) {
		try {

			float top_average = (latestTick.readValue("High") + latestTick.readValue("Low")
					+ latestTick.readValue("Close"));

			float typicalPrice = top_average / 3.0F;
			// Overwrites the typical price that calculateTick added for this tick; the window must
			// not be empty, or the exception is only logged.
			this.typicalPrices.set(this.typicalPrices.size() - 1, typicalPrice);

			if (this.typicalPrices.size() > this.cciPeriod) {
				this.typicalPrices.remove(0);
			}

			float cc_average = 0;
			float cci = 0;
			if ((this.typicalPrices.size()) == this.cciPeriod) {
				cc_average = FloatListMath.average(this.typicalPrices);
				float deviation = this.meanDeviation(cc_average);
				if (deviation != 0) {
					cci = (float) ((typicalPrice - cc_average) / ((deviation) * 0.0150));
				}
				// Replaces the value of the last CCI entry in place rather than appending.
				PriceValue entry = (PriceValue) this.results.get("cciperiod").ticks.get(this.results.get("cciperiod").ticks.size() - 1);
				if (entry != null) {
					entry.value = cci;
				}

				// Replaces the newest CCI so the average below reflects the corrected value.
				this.cciValues.set(this.cciValues.size() - 1, cci);

				if (this.cciValues.size() == this.averagePeriod) {
					float average = FloatListMath.average(cciValues);
					PriceValue avgEntry = (PriceValue)this.results.get("avgperiod").ticks.get(this.results.get("avgperiod").ticks.size() - 1);
					if (avgEntry != null) {
						avgEntry.value = average;
					}
				}
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(tag, "CCI-USD: " + ex.getMessage());

		}
	}

	@Override
	protected void reset() {
		try {
			if (this.results != null) {
				// Counter restarts at 1 before the series and both windows are emptied, so a
				// recalculation reuses the same indices.
				this.counter.set(1);

				for (SeriesBase<ValueSource> series : this.results.values()) {
					series.ticks.clear();
				}
				this.averageIndicator.reset();
				this.typicalPrices.clear();
				this.cciValues.clear();
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(tag, "ClearResultData.." + ex.getMessage());

		}
	}

	@Override
	public void setParameters(Parameters params) {
		this.params = params;
		this.loadParameters();
		this.resizeSeries();

		if (this.averageIndicator != null) {
			// Passes the inner study its own parameters, which loadParameters has just updated
			// with the new average period.
			this.averageIndicator.setParameters(this.averageIndicator.params);
		}

		recalculate();
	}

	@Override
	public void resizeSeries() {
		// Recomputes both series periods from the reloaded values, using the same rule as the
		// constructor.
		this.results.get("avgperiod").period = this.cciPeriod + this.averagePeriod - 1;
		this.results.get("cciperiod").period = this.cciPeriod;
	}

	@Override
	void loadParameters() {
		// No try/catch here: a missing or unparsable value throws straight to setParameters.
		this.averagePeriod = Integer.parseInt(this.params.GetValue("avgperiod").toString());
		this.cciPeriod = Integer.parseInt(this.params.GetValue("cciperiod").toString());
		this.typicalPrices = new ArrayList<Float>(this.cciPeriod);
		this.cciValues = new ArrayList<Float>(this.averagePeriod);

		if (this.averageIndicator != null) {
			// Keeps the inner average's period in step with avgperiod once that study exists.
			this.averageIndicator.params.SetValue("period", this.averagePeriod);
		}
	}

}
