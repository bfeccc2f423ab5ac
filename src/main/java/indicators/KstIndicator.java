/*
 * Turns a stream of input values into a weighted blend of four percent rates of change, plus a
 * signal line that is a moving average of that blend. calculateTick pushes each new value into
 * four sliding windows and measures the change across each one. Once the counter reaches the
 * longest window, it appends a point to the main series and feeds the same value into a child
 * moving average, whose latest output becomes the matching "kstavg" point. updateLast redoes this
 * in place when the final tick is revised. loadParameters has to run before any tick arrives,
 * because it creates the windows and sets the periods that the other methods read.
 */
package indicators;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class KstIndicator extends Study {
	private final String logTag = this.getClass().getSimpleName();
	/**
	 * Child moving average fed with each blended value; its newest output supplies the "kstavg"
	 * series, so it must be reset and reconfigured together with this study.
	 */
	private Study signalIndicator;
	public MovingAverageType averageType;

	public KstIndicator(List<ValueSource> candles, Parameters params) {
		super(params, candles, "kst", IndicatorType.KST);
		Parameters signalParam = new Parameters();
		signalParam.Add("period", new Param(rocPeriod));
		// The averaging type is passed through as the caller's Param object itself, while the
		// period comes from rocPeriod.
		signalParam.Add("averageType", params.params.get("averageType"));
		signalParam.Add("input", new Param("result"));
		signalIndicator = new IndicatorFactory().createIndicator(
				IndicatorType.MOVING_AVG, ChartType2.NONE, candles,
				signalParam);

		results = new Hashtable<String, SeriesBase<ValueSource>>();
		results.put(key, new IndicatorSeries(new ArrayList<ValueSource>(),
				warmupLength));
		// The signal series starts rocPeriod - 1 points later than the main series, because the
		// child average needs rocPeriod blended values before it has output; for example, warmup
		// 30 and rocPeriod 9 give 38.
		results.put("kstavg", new IndicatorSeries(new ArrayList<ValueSource>(),
				warmupLength + rocPeriod - 1));
	}

	/**
	 * Sliding windows of raw input values, one per rate-of-change period. rateOfChange trims each
	 * window to at most its period, and loadParameters replaces them.
	 */
	private List<Float> rocWindow1;
	private List<Float> rocWindow2;
	private List<Float> rocWindow3;
	private List<Float> rocWindow4;

	/**
	 * Drops at most one head element per call, which keeps the window at period entries only
	 * because calculateTick adds exactly one value before each call. It returns 0 until the window
	 * is full, and also when the oldest value is 0, which avoids a division by zero. Example with
	 * period 3 and window [10, 11, 12]: (12 - 10) / 10 * 100 = 20. Any exception is logged and
	 * also yields 0.
	 */
	private float rateOfChange(List<Float> values, int period) {
		float roc = 0;
		try {
			if (values.size() > period)
				values.remove(0);

			if (values.size() == period) {
				if (values.get(0) != 0)
					roc = (values.get(period - 1) - values.get(0))
							/ values.get(0);
				roc = roc * 100;
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "KST-GROC: " + ex.getMessage());
		}
		return roc;
	}

	@Override
	protected void calculateTick(ValueSource tick) {
		try {
			float value = tick.readValue(input);
			rocWindow1.add(value);
			rocWindow2.add(value);
			rocWindow3.add(value);
			rocWindow4.add(value);

			float avg1 = rateOfChange(rocWindow1, rocPeriod1);
			float avg2 = rateOfChange(rocWindow2, rocPeriod2);
			float avg3 = rateOfChange(rocWindow3, rocPeriod3);
			float avg4 = rateOfChange(rocWindow4, rocPeriod4);

			// A tick that is neither a PriceBar nor a PriceValue fails this cast; the catch below
			// logs it, and no point is added.
			int exchangeCode = -1;
			if (tick instanceof PriceBar)
				exchangeCode = ((PriceBar) tick).exchange;
			else
				exchangeCode = ((PriceValue) tick).exchangeCode;

			if (counter.intValue() >= warmupLength) {
				// weighted sum of the four rates of change (weights 4, 3, 2, 1)
				float kst = (avg1 * 4 + avg2 * 3 + avg3 * 2 + avg4 * 1) / 10f;
				PriceValue add = new PriceValue(kst, exchangeCode);
				signalIndicator.addTick(add);
				synchronized (results.get(key)) {
					// The post-increment gives this point the current index and advances the
					// counter for the next tick.
					PriceValue kstPoint = new PriceValue(counter.getAndIncrement(),
							kst, exchangeCode);
					results.get(key).ticks.add(kstPoint);
				}

				if (signalIndicator.results.get(signalIndicator.key).ticks
						.size() > 0)
					synchronized (results.get("kstavg")) {
						// counter - 1 is the index just given to the main point, so the signal
						// point lines up with it.
						PriceValue signalPoint = new PriceValue(
								counter.intValue() - 1,
								signalIndicator
										.getLastValue(signalIndicator.key),
								exchangeCode);
						results.get("kstavg").ticks.add(signalPoint);
					}
			}
			
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "KST-CAL: " + ex.getMessage());
		}
	}

	@Override
	protected void reset() {
		try {
			// Does nothing until results exists, so calling reset before the constructor builds
			// the series is harmless.
			if (results != null) {
				for (SeriesBase<ValueSource> series : results.values())
					series.ticks.clear();

				// Setting the counter back to 1 restarts point indexing, so a recalculation
				// rebuilds the series from the start.
				counter.set(1);

				rocWindow1.clear();
				rocWindow2.clear();
				rocWindow3.clear();
				rocWindow4.clear();

				signalIndicator.reset();
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "KST-CRD: " + ex.getMessage());
		}
	}

	@Override
	public void setParameters(Parameters newParams) {
		params = newParams;

		loadParameters();
		resizeSeries();
		// loadParameters has already written the new period, type and input into the child's
		// params; calling setParameters with them makes the child reload and recalculate.
		if (signalIndicator != null) {
			signalIndicator.setParameters(signalIndicator.params);
		}
		recalculate();
	}

	@Override
	public void resizeSeries() {
		// Keeps the series start offsets in step with the periods that loadParameters last
		// computed.
		results.get(key).period = warmupLength;
		results.get("kstavg").period = warmupLength + rocPeriod - 1;
	}

	@Override
	protected void updateLast(ValueSource tick) {
		try {
			float value = tick.readValue(input);
			// Overwrites the newest entry instead of appending, so window sizes stay the same and
			// rateOfChange trims nothing. An empty window throws here, and the catch logs it.
			rocWindow1.set(rocWindow1.size() - 1, value);
			rocWindow2.set(rocWindow2.size() - 1, value);
			rocWindow3.set(rocWindow3.size() - 1, value);
			rocWindow4.set(rocWindow4.size() - 1, value);

			float avg1 = rateOfChange(rocWindow1, rocPeriod1);
			float avg2 = rateOfChange(rocWindow2, rocPeriod2);
			float avg3 = rateOfChange(rocWindow3, rocPeriod3);
			float avg4 = rateOfChange(rocWindow4, rocPeriod4);

			int exchangeCode = -1;
			if (tick instanceof PriceBar)
				exchangeCode = ((PriceBar) tick).exchange;
			else
				exchangeCode = ((PriceValue) tick).exchangeCode;

			if (counter.intValue() >= warmupLength) {
				// weighted sum of the four rates of change (weights 4, 3, 2, 1)
				float kst = (avg1 * 4 + avg2 * 3 + avg3 * 2 + avg4 * 1) / 10f;

				PriceValue add = new PriceValue(kst, exchangeCode);
				signalIndicator.updateTick(add);
				synchronized (results.get(key)) {
					// Edits the last stored point in place rather than adding one, so the point
					// count stays the same for a revised tick.
					int last = results.get(key).ticks.size() - 1;
					PriceValue oldt = (PriceValue) results.get(key).ticks
							.get(last);

					if (oldt != null)
						oldt.value = kst;
				}

				if (signalIndicator.results.get(signalIndicator.key).ticks
						.size() > 0)
					synchronized (results.get("kstavg")) {
						int last = results.get("kstavg").ticks.size() - 1;
						PriceValue oldt = (PriceValue) results.get("kstavg").ticks
								.get(last);

						if (oldt != null)
							oldt.value = signalIndicator
									.getLastValue(signalIndicator.key);
					}
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "KST-UD: " + ex.getMessage());
		}
	}

	@Override
	void loadParameters() {
		try {
			averageType = MovingAverageType.valueOf(params
					.GetValue("averageType").toString());
			input = (String) params.GetValue("input");
			rocPeriod = Integer.parseInt(params.GetValue("period").toString());
			// rocPeriod is the signal average's period, and the minimum of 2 keeps the "kstavg"
			// offset positive.
			if (rocPeriod < 2)
				rocPeriod = 2;
			rocPeriod1 = Integer
					.parseInt(params.GetValue("period1").toString());
			rocPeriod2 = Integer
					.parseInt(params.GetValue("period2").toString());
			rocPeriod3 = Integer
					.parseInt(params.GetValue("period3").toString());
			rocPeriod4 = Integer
					.parseInt(params.GetValue("period4").toString());
			warmupLength = rocPeriod1;
			warmupLength = Math.max(warmupLength, rocPeriod2);
			warmupLength = Math.max(warmupLength, rocPeriod3);
			warmupLength = Math.max(warmupLength, rocPeriod4);
			type = IndicatorType.KST;

			// Capacities use the periods before clamping; capacity only presizes the list and does
			// not limit its size.
			rocWindow1 = new ArrayList<Float>(rocPeriod1);
			rocWindow2 = new ArrayList<Float>(rocPeriod2);
			rocWindow3 = new ArrayList<Float>(rocPeriod3);
			rocWindow4 = new ArrayList<Float>(rocPeriod4);

			if (rocPeriod1 < 2)
				rocPeriod1 = 2;
			if (rocPeriod2 < 2)
				rocPeriod2 = 2;
			if (rocPeriod3 < 2)
				rocPeriod3 = 2;
			if (rocPeriod4 < 2)
				rocPeriod4 = 2;

			// Recomputed after clamping, so the warmup is the longest clamped window; for example,
			// periods 10, 15, 20 and 30 give 30, and a period of 1 counts as 2.
			warmupLength = rocPeriod1;
			warmupLength = Math.max(warmupLength, rocPeriod2);
			warmupLength = Math.max(warmupLength, rocPeriod3);
			warmupLength = Math.max(warmupLength, rocPeriod4);

			// Only the child's stored parameters change here; the child takes them up when
			// setParameters calls its own setParameters.
			if (signalIndicator != null) {
				signalIndicator.params.SetValue("period", rocPeriod);
				signalIndicator.params.SetValue("averageType", averageType);
				signalIndicator.params.SetValue("input", input);
			}
		} catch (Exception ex) {
			// If a value fails to parse, the fields after it keep their earlier values.
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "KST-VP: " + ex.getMessage());
		}
	}

	private int rocPeriod;
	private int rocPeriod1;
	private int rocPeriod2;
	private int rocPeriod3;
	private int rocPeriod4;
	/**
	 * Number of ticks before the first blended point; it equals the largest of the four clamped
	 * periods.
	 */
	private int warmupLength;
}
