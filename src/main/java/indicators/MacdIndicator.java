/*
 * Computes the gap between a short and a long moving average of one input, a signal average of
 * that gap, and the difference between the two. calculateTick feeds each tick to both child
 * averages and, once both have output, appends the gap to the main series and pushes it into the
 * signal average. When the signal average has output, matching "macdavg" and "macddiff" points are
 * added at the same index. updateLast follows the same path but overwrites the last points for a
 * revised tick. setParameters reloads the parameters, copies them into the three children, resizes
 * the series offsets and recalculates.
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

public class MacdIndicator extends Study {
	private final String logTag = this.getClass().getSimpleName();
	public MovingAverageType averageType;
	private MovingAverageType shortType;
	private MovingAverageType longType;
	/**
	 * Child averages of the raw input over the short and long periods; their latest values are
	 * subtracted to give each main point.
	 */
	private Study shortMa;
	private Study longMa;
	private int period;
	/**
	 * Child average over the gap values rather than over candles; its output feeds both the
	 * "macdavg" and the "macddiff" series.
	 */
	private Study signalMa;
	private int shortPeriod;
	private int longPeriod;

	public MacdIndicator(List<ValueSource> candles, Parameters params) {
		super(params, candles, "macd", IndicatorType.MACD);
		results = new Hashtable<String, SeriesBase<ValueSource>>();

		// Read before the children are built, because all three are given this input name.
		input = (String) params.GetValue("input");

		Parameters shortParams = new Parameters();
		// Each child receives the caller's Param objects for period and type directly; only the
		// input is wrapped in a new Param.
		shortParams.Add("period", params.params.get("shortperiod"));
		shortParams.Add("averageType", params.params.get("shorttype"));
		shortParams.Add("input", new Param(input));
		shortMa = new IndicatorFactory().createIndicator(
				IndicatorType.MOVING_AVG, ChartType2.NONE, candles,
				shortParams);

		Parameters longParams = new Parameters();
		longParams.Add("period", params.params.get("longperiod"));
		longParams.Add("averageType", params.params.get("longtype"));
		longParams.Add("input", new Param(input));
		longMa = new IndicatorFactory().createIndicator(
				IndicatorType.MOVING_AVG, ChartType2.NONE, candles, longParams);

		Parameters signalParams = new Parameters();
		signalParams.Add("period", params.params.get("period"));
		signalParams.Add("averageType", params.params.get("averageType"));
		signalParams.Add("input", new Param(input));
		signalMa = new IndicatorFactory().createIndicator(
				IndicatorType.MOVING_AVG, ChartType2.NONE, candles,
				signalParams);

		int longWarmupLength = 0;
		int shortWarmupLength = 0;
		int signalWarmupLength = 0;
		// triangular averages use an odd period, variable ones one extra bar
		switch (longType) {
		case Simple:
		case Exponential:
		case Weighted:
			longWarmupLength = longPeriod;
			break;
		case Triangular:
			longWarmupLength = (longPeriod % 2 == 0) ? longPeriod + 1 : longPeriod;
			break;
		case Variable:
			longWarmupLength = longPeriod + 1;
			break;
		}

		switch (shortType) {
		case Simple:
		case Exponential:
		case Weighted:
			shortWarmupLength = shortPeriod;
			break;
		case Triangular:
			shortWarmupLength = (shortPeriod % 2 == 0) ? shortPeriod + 1
					: shortPeriod;
			break;
		case Variable:
			shortWarmupLength = shortPeriod + 1;
			break;
		}

		switch (averageType) {
		case Simple:
		case Exponential:
		case Weighted:
			signalWarmupLength = period;
			break;
		case Triangular:
			signalWarmupLength = (period % 2 == 0) ? period + 1 : period;
			break;
		case Variable:
			signalWarmupLength = period + 1;
			break;
		}

		// The gap needs both averages, so its warmup is the longer of the two. With Simple
		// averages of 12 and 26 and a signal of 9, the main series starts at 26, and the other two
		// start at 9 + 26 - 1 = 34.
		int warmupLength = Math.max(longWarmupLength, shortWarmupLength);
		results.put(key, new IndicatorSeries(new ArrayList<ValueSource>(),
				warmupLength));
		results.put("macdavg", new IndicatorSeries(new ArrayList<ValueSource>(),
				signalWarmupLength + warmupLength - 1));
		results.put(
				"macddiff",
				new IndicatorSeries(new ArrayList<ValueSource>(),
						signalWarmupLength + warmupLength - 1));
	}

	@Override
	protected void calculateTick(ValueSource tick) {
		try {

			shortMa.addTick(tick);
			longMa.addTick(tick);

			int exchangeCode = -1;
			if (tick instanceof PriceBar)
				exchangeCode = ((PriceBar) tick).exchange;
			else
				exchangeCode = ((PriceValue) tick).exchangeCode;

			// Returns until both averages have produced at least one value, so no gap is computed
			// from a missing side.
			if (shortMa.results.get(shortMa.key).ticks.size() <= 0)
				return;
			if (longMa.results.get(longMa.key).ticks.size() <= 0)
				return;

			float macd = shortMa.getLastValue(shortMa.key)
					- longMa.getLastValue(longMa.key);
			synchronized (results.get(key)) {
				// Uses the counter without advancing it, so the main, signal and difference points
				// for one tick share an index.
				PriceValue mc = new PriceValue(counter.intValue(), macd,
						exchangeCode);
				results.get(key).ticks.add(mc);
			}

			// The gap is wrapped as a plain value so that the signal average can consume it like
			// any tick.
			PriceValue add = new PriceValue(macd, exchangeCode);
			signalMa.addTick(add);

			if (signalMa.results.get(signalMa.key).ticks.size() > 0) {
				synchronized (results.get("macdavg")) {
					PriceValue signalPoint = null;
					signalPoint = new PriceValue(counter.intValue(),
							signalMa.getLastValue(signalMa.key), exchangeCode);
					results.get("macdavg").ticks.add(signalPoint);
				}
				synchronized (results.get("macddiff")) {
					PriceValue differencePoint = null;
					// Example: a gap of 1.5 with a signal of 1.2 gives a difference of 0.3.
					differencePoint = new PriceValue(
							counter.intValue(),
							(macd - signalMa.getLastValue(signalMa.key)),
							exchangeCode);
					results.get("macddiff").ticks.add(differencePoint);
				}
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "MACD-CSD: " + ex.getMessage());
		}
	}

	@Override
	protected void reset() {
		try {
			if (results != null) {
				for (SeriesBase<ValueSource> series : results.values())
					series.ticks.clear();

				counter.set(1);

				// A zero period becomes 1, so that later warmup values cannot come out as zero.
				longPeriod = (longPeriod != 0) ? longPeriod : 1;
				shortPeriod = (shortPeriod != 0) ? shortPeriod : 1;
				period = (period != 0) ? period : 1;

				// Each child may be null if reset runs before the constructor has built it.
				if (shortMa != null)
					shortMa.reset();
				if (longMa != null)
					longMa.reset();
				if (signalMa != null)
					signalMa.reset();
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "MACD-CRD: " + ex.getMessage());
		}
	}

	@Override
	public void setParameters(Parameters newParams) {
		// The order matters: parameters are parsed and copied into the children first, the offsets
		// are then recomputed from them, each child then reloads from its own params, and only
		// after that does everything recalculate.
		params = newParams;
		loadParameters();
		resizeSeries();
		if (signalMa != null)
			signalMa.setParameters(signalMa.params);
		if (shortMa != null)
			shortMa.setParameters(shortMa.params);
		if (longMa != null)
			longMa.setParameters(longMa.params);

		recalculate();
	}

	@Override
	public void resizeSeries() {
		// Repeats the warmup rules from the constructor using the periods and types that
		// loadParameters last parsed.
		int longWarmupLength = 0;
		int shortWarmupLength = 0;
		int signalWarmupLength = 0;

		switch (longType) {
		case Simple:
		case Exponential:
		case Weighted:
			longWarmupLength = longPeriod;
			break;
		case Triangular:
			longWarmupLength = (longPeriod % 2 == 0) ? longPeriod + 1 : longPeriod;
			break;
		case Variable:
			longWarmupLength = longPeriod + 1;
			break;
		}

		switch (shortType) {
		case Simple:
		case Exponential:
		case Weighted:
			shortWarmupLength = shortPeriod;
			break;
		case Triangular:
			shortWarmupLength = (shortPeriod % 2 == 0) ? shortPeriod + 1
					: shortPeriod;
			break;
		case Variable:
			shortWarmupLength = shortPeriod + 1;
			break;
		}

		switch (averageType) {
		case Simple:
		case Exponential:
		case Weighted:
			signalWarmupLength = period;
			break;
		case Triangular:
			signalWarmupLength = (period % 2 == 0) ? period + 1 : period;
			break;
		case Variable:
			signalWarmupLength = period + 1;
			break;
		}

		int warmupLength = Math.max(longWarmupLength, shortWarmupLength);

		results.get("macdavg").period = signalWarmupLength + warmupLength - 1;
		results.get("macddiff").period = signalWarmupLength + warmupLength - 1;
		results.get(key).period = warmupLength;
	}

	@Override
	protected void updateLast(ValueSource tick) {
		try {
			// The children revise their own last values first, so the gap below is computed from
			// the updated averages.
			shortMa.updateTick(tick);
			longMa.updateTick(tick);

			int exchangeCode = -1;
			if (tick instanceof PriceBar)
				exchangeCode = ((PriceBar) tick).exchange;
			else
				exchangeCode = ((PriceValue) tick).exchangeCode;

			if (shortMa.results.get(shortMa.key).ticks.size() <= 0)
				return;

			if (longMa.results.get(longMa.key).ticks.size() <= 0)
				return;

			float macd = shortMa.getLastValue(shortMa.key)
					- longMa.getLastValue(longMa.key);
			synchronized (results.get(key)) {
				// Assumes the main series already holds a point for this tick; if it is empty,
				// get(-1) throws, and the catch logs it.
				int last = results.get(key).ticks.size() - 1;
				PriceValue oldt = (PriceValue) results.get(key).ticks.get(last);

				if (oldt != null)
					oldt.value = macd;
			}

			PriceValue add = new PriceValue(macd, exchangeCode);
			// The signal average replaces its last input instead of adding one, which keeps the
			// signal and difference series the same length.
			signalMa.updateTick(add);

			if (signalMa.results.get(signalMa.key).ticks.size() > 0) {
				synchronized (results.get("macdavg")) {
					int last = results.get("macdavg").ticks.size() - 1;
					PriceValue oldt = (PriceValue) results.get("macdavg").ticks
							.get(last);

					if (oldt != null)
						oldt.value = signalMa.getLastValue(signalMa.key);
				}
				synchronized (results.get("macddiff")) {
					int last = results.get("macddiff").ticks.size() - 1;
					PriceValue oldt = (PriceValue) results.get("macddiff").ticks
							.get(last);

					if (oldt != null)
						oldt.value = (macd - signalMa.getLastValue(signalMa.key));
				}
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "MACD-USD: " + ex.getMessage());
		}
	}

	@Override
	void loadParameters() {
		try {
			input = (String) params.GetValue("input");
			// Every value is parsed before any child is touched, so a parse failure stops before
			// the children get a partial update.
			period = Integer.parseInt(params.GetValue("period").toString());
			averageType = MovingAverageType.valueOf(params
					.GetValue("averageType").toString());

			shortType = MovingAverageType.valueOf(params
					.GetValue("shorttype").toString());
			shortPeriod = Integer.parseInt(params.GetValue("shortperiod")
					.toString());

			longType = MovingAverageType.valueOf(params.GetValue("longtype")
					.toString());
			longPeriod = Integer.parseInt(params.GetValue("longperiod")
					.toString());

			// Each child's params are updated here but not reloaded; setParameters triggers that
			// reload afterwards.
			if (signalMa != null) {
				signalMa.params.SetValue("period", period);
				signalMa.params.SetValue("averageType", averageType);
				signalMa.params.SetValue("input", input);
			}
			if (shortMa != null) {
				shortMa.params.SetValue("period", shortPeriod);
				shortMa.params.SetValue("averageType", shortType);
				shortMa.params.SetValue("input", input);
			}
			if (longMa != null) {
				longMa.params.SetValue("period", longPeriod);
				longMa.params.SetValue("averageType", longType);
				longMa.params.SetValue("input", input);
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "MACD-VP: " + ex.getMessage());
		}
	}
}
