/*
 * Computes a moving average of one named input field over a stream of price points, using one of
 * five types chosen by parameter: simple, exponential, weighted, a variable one scaled by a
 * range-to-path ratio, and triangular (an average of averages). New points enter through addTick,
 * addTicks or recalculate. These dispatch to a calc method that appends to a rolling window and,
 * once enough points are held, appends one output tick stamped with the shared counter. updateTick
 * instead revises the latest point in place, overwriting the last window slot and the last output
 * tick. The windows, running average, ratios and initializing flag are shared by the calc and
 * update paths, so an update applies to the point most recently added.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.FloatListMath;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class MovingAverageStudy extends Study {

	private final String logTag = this.getClass().getSimpleName();
	/**
	 * Set in loadParameters from the parameter's text via valueOf, so that text must match a
	 * constant name exactly.
	 */
	public MovingAverageType averageType;

	private int period;
	/**
	 * Weight of the newest value for the exponential and variable types, 2/(period+1);
	 * smoothingComplement is 1 minus it.
	 */
	private float smoothing;
	private float smoothingComplement;
	/**
	 * Most recent output of the exponential and variable types; the next output is built from it.
	 */
	private float lastAverage;
	private float seedBase; // exponential: sum of the seed values before the last one
	/**
	 * Range-to-path ratio behind the latest variable output; previousRatio holds the one before
	 * it, and each new ratio is divided by it.
	 */
	private float currentRatio;
	private float previousRatio = 0;

	private boolean initializing = true; // if we have period-1 values, the next
											// one we get will be the first
											// value
	private List<Float> window;
	private List<Float> secondWindow; // for triangle
	/**
	 * Length of each of the two stacked averages of the triangular type: the period rounded up to
	 * odd, halved, plus one, so 9 gives 5 and 10 gives 6.
	 */
	private int triangularPeriod;
	/**
	 * Scratch list of value times weight, filled and cleared within one weighted calculation.
	 */
	private List<Float> weightedProducts = new ArrayList<Float>(); // for weighted
	/**
	 * Weights 1..period, oldest value lightest; rebuilt only when fewer than period are held.
	 */
	private List<Float> weights = new ArrayList<Float>();

	/**
	 * The switch reads averageType, which must already be set here, since switching on a null enum
	 * throws NullPointerException. imax is the number of inputs consumed before the first output:
	 * period for simple, exponential and weighted; period+1 for variable, because seeding emits
	 * nothing; the odd-rounded period for triangular, so 10 gives 11, since two windows of 6
	 * overlap by one. resizeSeries applies the same rule.
	 */
	public MovingAverageStudy(List<ValueSource> data, Parameters param) {
		super(param, data, "mavg", IndicatorType.MOVING_AVG);
		int imax = 0;
		switch (averageType) {
		case Simple:
			imax = period;
			break;
		case Exponential:
			imax = period;
			break;
		case Variable:
			imax = period + 1;
			break;
		case Weighted:
			imax = period;
			break;
		case Triangular:
			imax = period;
			if (imax % 2 == 0)
				imax = imax + 1;
			break;
		}
		// One output series under key, starting empty.
		results = new Hashtable<>();
		results.put(key, new IndicatorSeries(new ArrayList<ValueSource>(), imax));

	}

	@Override
	protected void calculateTick(ValueSource price) {
	}

	@Override
	protected void updateLast(ValueSource price) {
	}

	/**
	 * Revises the variable average for a changed latest input by overwriting the last window slot.
	 * It then either seeds from a full window or recomputes the latest output through
	 * updateVariableLast. On an empty window the set throws, and the error is only logged.
	 */
	private void updateVariable(ValueSource price) {
		try {
			float sum = 0;
			float m, n, ratio;
			window.set(window.size() - 1, price.readValue(input));
			if (initializing) {
				if (window.size() == period) // initialization phase ends here.
				{
					initializing = false;
					lastAverage = FloatListMath.average(window);
					sum = findVariableDiffSum();
					if (sum == 0) {
						ratio = 0;
					} else {
						m = Collections.max(window);
						n = Collections.min(window);
						ratio = (m - n) / sum;
					}
					currentRatio = ratio;
					previousRatio = ratio;
				}
			} else {

				updateVariableLast(price);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "MA-UV: " + e.getMessage());
		}
	}

	/**
	 * Recomputes the latest weighted output after the newest value changes. Slot period-1 is
	 * overwritten, so the window must already be full, or set throws and the error is only logged.
	 * Example: period 3, weights 1,2,3 and window 10,11,12 give (10+22+36)/6 = 11.33, which
	 * replaces the last tick's value.
	 */
	private void updateWeighted(ValueSource price) {
		try {
			PriceValue pointValue = null;
			float weightSum = 0;
			float weightProductSum = 0;
			float avg = 0;

			window.set(period - 1, price.readValue(input));
			if (weights.size() < period) {
				weights.clear();
				for (int i = 0; i < period; i++) {
					weights.add(i, i + 1.0f);
				}
			}
			if (window.size() == period) {
				for (int i = 0; i < period; i++) {
					weightedProducts.add(window.get(i) * weights.get(i));
				}
				weightSum = FloatListMath.sum(weights);
				if (weightSum != 0) {
					weightProductSum = FloatListMath.sum(weightedProducts);
					avg = weightProductSum / weightSum;
					// Overwrites rather than appends, so an update never changes the series
					// length.
					pointValue = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1);
					if (pointValue != null) {
						pointValue.value = avg;
					}
					weightedProducts.clear();
				} else {
					avg = 0;
					pointValue = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1);
					if (pointValue != null) {
						pointValue.value = avg;
					}
					weightedProducts.clear();
				}

			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "MA-CW: " + e.getMessage());
		}
	}

	/**
	 * Applies one exponential step, avg = smoothing*current + (1-smoothing)*lastAverage. It stores
	 * the result as the new lastAverage and appends it at the current counter position. Example:
	 * period 3 (smoothing 0.5), lastAverage 2 and current 3 give 2.5. The exchange is read before
	 * the try, so a price that is neither PriceBar nor PriceValue throws ClassCastException to the
	 * caller.
	 */
	private void calcExponentialSingle(ValueSource price, float current) {
		float avg = 0;
		int exchange = 0;
		if (price instanceof PriceBar) {
			exchange = ((PriceBar) price).exchange;
		} else
			exchange = ((PriceValue) price).exchangeCode;
		try {
			avg = current * smoothing + smoothingComplement * lastAverage;
			lastAverage = avg;
			// Appends lock the output series object itself.
			synchronized (results.get(key)) {
				results.get(key).ticks.add(new PriceValue(counter.intValue(), avg, exchange));
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg:CalcExpSingle " + e.getMessage());
		}
	}

	/**
	 * Recomputes the latest exponential output from the output before it rather than from
	 * lastAverage. Example: seed inputs 1,2,3 leave seedBase 3; revising the 3 to 6 rebuilds the
	 * seed as (3+6)/3 = 3 and the output as 0.5*6 + 0.5*3 = 4.5.
	 */
	private void updateExponentialSingle(ValueSource price, float current) {
		PriceValue pointValue = null;
		PriceValue previousvalue = null;
		float previousAvg;
		float average = 0;

		try {
			// A revision must start from the output before the latest one, or from the seed
			// rebuilt with the revised value for the first output. lastAverage already
			// includes the value being replaced.
			if (results.get(key).ticks.size() == 1) {
				previousAvg = (seedBase + current) / period;
			} else {
				previousvalue = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 2);

				// If the tick before the latest is null, the latest output is left as it was.
				if (previousvalue == null) {
					return;
				} else
					previousAvg = previousvalue.value;
			}

			average = smoothing * current + smoothingComplement * previousAvg;
			lastAverage = average;
			pointValue = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1);
			if (pointValue != null) {
				pointValue.value = average;
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "MA-CESL: " + e.getMessage());
		}
	}

	/**
	 * Emits one variable output for an input that calcVariable has already added to the window.
	 * The ratio is (max-min)/path over the window, and the step is the exponential formula scaled
	 * by ratio/previousRatio. Example: window 1,3,2 has path 2+1 = 3 and range 2, so the ratio is
	 * 0.667; with a previous ratio of 0.5 the scale is 1.333.
	 */
	private void calcVariableSingle(ValueSource price) {
		float sum = 0;
		float avg = 0;
		float ratio = 0;
		float adjustedRatio = 0;
		float m, n;
		int exchange = 0;
		try {
			if (price instanceof PriceBar) {
				exchange = ((PriceBar) price).exchange;
			} else
				exchange = ((PriceValue) price).exchangeCode;
			// Keeps the window at period values. Right after seeding it holds period-1 values plus
			// the new one, so nothing is dropped on that first call.
			if (window.size() > period) {
				window.remove(0);
			}

			// The shift happens before the new ratio is computed, so updateVariableLast can reuse
			// previousRatio when revising the same point.
			previousRatio = currentRatio; // preserve last value for next use
			sum = findVariableDiffSum(); // sum absolute value of diffs of
											// neighbors in window
			if (sum == 0) {
				ratio = 0;
			} else {
				m = Collections.max(window);
				n = Collections.min(window);
				ratio = (m - n) / sum;
			}

			// A zero previous ratio, for example from a flat seed window, makes the output zero.
			if (previousRatio == 0)
				adjustedRatio = 0; // avoid div by zero
			else
				adjustedRatio = ratio / previousRatio;
			avg = smoothing * price.readValue(input) * adjustedRatio + smoothingComplement * adjustedRatio * lastAverage;
			lastAverage = avg;
			currentRatio = ratio;
			synchronized (results.get(key)) {
				results.get(key).ticks.add(new PriceValue(counter.intValue(), avg, exchange));
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg:CalcVarSingle " + e.getMessage());
		}
	}

	/**
	 * Redoes the variable step for a revised latest input. It uses the output before the latest as
	 * its base, and the previousRatio left by calcVariableSingle, so the result equals what
	 * calcVariableSingle would give for the revised value. It needs at least two output ticks;
	 * with fewer, get throws and the error is only logged.
	 */
	private void updateVariableLast(ValueSource price) {
		PriceValue pointValue = null;
		PriceValue previousvalue = null;
		float sum = 0;
		float avg = 0;
		float ratio = 0;
		float adjustedRatio = 0;
		float previousAvg = 0;
		float m, n;

		try {
			sum = findVariableDiffSum(); // sum absolute value of diffs of
											// neighbors in window
			if (sum == 0) {
				ratio = 0;
			} else {
				m = Collections.max(window);
				n = Collections.min(window);
				ratio = (m - n) / sum;
			}
			if (previousRatio == 0)
				adjustedRatio = 0; // avoid div by zero
			else
				adjustedRatio = ratio / previousRatio;
			previousvalue = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 2);
			previousAvg = previousvalue.readValue("result");
			avg = smoothing * price.readValue(input) * adjustedRatio + smoothingComplement * adjustedRatio * previousAvg;

			lastAverage = avg;
			currentRatio = ratio;

			pointValue = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1);
			if (pointValue != null) {
				pointValue.value = avg;
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "MA-CVSL: " + e.getMessage());
		}
	}

	/**
	 * Seeds with the plain mean of the first period inputs and emits nothing until then. The input
	 * that completes the seed also gets one exponential step, so the first output appears at input
	 * number period. seedBase keeps the sum of the earlier seed values so updateExponentialSingle
	 * can rebuild the seed if that input is revised.
	 */
	private void calcExponential(ValueSource price) {
		float current = 0;
		try {
			current = price.readValue(input);
			if (initializing) {
				window.add(current);
				if (window.size() == period) // initialization phase ends here.
				{
					initializing = false;
					lastAverage = FloatListMath.average(window);
					seedBase = FloatListMath.sum(window) - current;
					// After seeding, the exponential type no longer uses window.
					window.clear();
					calcExponentialSingle(price, current);
				}
			} else {
				calcExponentialSingle(price, current);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg:CalculateExponential " + e.getMessage());
		}
	}

	/**
	 * Keeps the last period inputs and appends their mean once the window is full. Example: period
	 * 3 and inputs 1,2,3,4 give outputs 2 then 3.
	 */
	private void calcSimple(ValueSource price) {
		float val = 0;
		int exchange = 0;
		try {
			val = price.readValue(input);
			window.add(val);
			if (window.size() > period) {
				window.remove(0);
			}
			if (window.size() == period) {
				synchronized (results.get(key)) {
					if (price instanceof PriceBar) {
						exchange = ((PriceBar) price).exchange;
					} else
						exchange = ((PriceValue) price).exchangeCode;
					results.get(key).ticks.add(new PriceValue(counter.intValue(), FloatListMath.average(window), exchange));
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg:CalcSimple " + e.getMessage());
		}
	}

	/**
	 * Stacks two simple averages of length triangularPeriod: the first over the inputs, the second
	 * over the first's results. Output starts after 2*triangularPeriod-1 inputs, for example 9
	 * inputs for period 9, where triangularPeriod is 5.
	 */
	private void calcTriangular(ValueSource price) {
		int exchange = 0;

		try {
			if (price instanceof PriceBar) {
				exchange = ((PriceBar) price).exchange;
			} else
				exchange = ((PriceValue) price).exchangeCode;
			window.add(price.readValue(input));
			if (window.size() > triangularPeriod) {
				window.remove(0);
			}
			if (window.size() == triangularPeriod) {
				secondWindow.add(FloatListMath.average(window));
				if (secondWindow.size() > triangularPeriod) {
					secondWindow.remove(0);
				}
				if (secondWindow.size() == triangularPeriod) {
					synchronized (results.get(key)) {
						results.get(key).ticks.add(new PriceValue(counter.intValue(), FloatListMath.average(secondWindow), exchange));
					}
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg:CalcTriangular " + e.getMessage());
		}
	}

	/**
	 * While seeding, collects period inputs, sets lastAverage to their mean and stores their ratio
	 * as currentRatio without emitting. It then drops the oldest value so the next input restores
	 * a full window. After that, each input is appended here and passed to calcVariableSingle.
	 */
	private void calcVariable(ValueSource price) {
		float m, n; // for window min and max
		float current = 0;
		float sum = 0;
		float ratio = 0; // our adjustment

		try {
			current = price.readValue(input);
			window.add(current);
			if (initializing) {
				if (window.size() == period) // initialization phase ends here.
				{
					initializing = false;
					lastAverage = FloatListMath.average(window);
					sum = findVariableDiffSum();
					if (sum == 0) {
						ratio = 0;
					} else {
						m = Collections.max(window);
						n = Collections.min(window);
						ratio = (m - n) / sum;
					}
					currentRatio = ratio; // save for next use
					window.remove(0);
				}
			} else
			{
				calcVariableSingle(price);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg:CalculateVariable " + e.getMessage());
		}
	}

	/**
	 * Uses the same windowing as calcSimple but weights the i-th oldest value by i+1, so the
	 * newest counts period times as much as the oldest.
	 */
	private void calcWeighted(ValueSource price) {
		float val = 0;
		float weightSum = 0;
		float weightProductSum = 0;
		float avg = 0;
		int exchange = 0;

		try {
			if (price instanceof PriceBar) {
				exchange = ((PriceBar) price).exchange;
			} else
				exchange = ((PriceValue) price).exchangeCode;
			val = price.readValue(input);
			window.add(val);
			if (window.size() > period) {
				window.remove(0);
			}
			if (weights.size() < period) {
				weights.clear();
				for (int i = 0; i < period; i++) {
					weights.add(i + 1.0f);
				}
			}
			if (window.size() == period) {
				for (int i = 0; i < period; i++) {
					weightedProducts.add(window.get(i) * weights.get(i));
				}
				weightSum = FloatListMath.sum(weights);
				if (weightSum == 0)
					avg = 0;
				else {
					weightProductSum = FloatListMath.sum(weightedProducts);
					avg = weightProductSum / weightSum;
				} // end else
				synchronized (results.get(key)) {
					results.get(key).ticks.add(new PriceValue(counter.intValue(), avg, exchange));
				}
				weightedProducts.clear();
			}

		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg:CalculateWeighted " + e.getMessage());
		}

	}

	/**
	 * Sums the absolute differences of neighbouring pairs, size-1 terms in all: the loop covers
	 * pairs that start up to index size-3, and the last statement adds the final pair. With fewer
	 * than two values the index goes negative, the error is logged and 0 is returned, which
	 * callers treat as a zero ratio.
	 */
	private float findVariableDiffSum() {
		try {
			List<Float> diff = new ArrayList<Float>();
			for (int i = 0; i < (window.size() - 2); i++) {
				diff.add(Math.abs(window.get(i) - window.get(i + 1)));
			}
			diff.add(Math.abs(window.get(window.size() - 2) - window.get(window.size() - 1)));
			return FloatListMath.sum(diff);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg:FindVarSumDiff " + e.getMessage());
		}
		return 0;
	}

	/**
	 * Revision counterpart of calcExponential. While seeding it only overwrites the last collected
	 * value; after seeding, updateExponentialSingle recomputes the latest output.
	 */
	private void updateExponential(ValueSource price)
	{
		float val = 0;
		try {
			val = price.readValue(input);
			if (initializing) {
				if (window.size() > 0)
					window.set(window.size() - 1, val);
				if (window.size() == period) // initialization phase ends
												// here.
				{
					initializing = false;
					lastAverage = FloatListMath.average(window);
					window.clear();
					calcExponentialSingle(price, val);
				}
			} else {
				updateExponentialSingle(price, val);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "MA-UE: " + e.getMessage());
		}
	}

	/**
	 * Overwrites the newest window value and, when the window is full, sets the last output tick
	 * to the new mean; an empty window is ignored.
	 */
	private void updateSimple(ValueSource price)
	{
		PriceValue pointValue = null;
		try {
			if (window.size() > 0) {
				window.set(window.size() - 1, price.readValue(input));
				if (window.size() > period) {
					window.remove(0);
				}
				if (window.size() == period) {
					pointValue = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1);
					if (pointValue != null) {
						pointValue.value = FloatListMath.average(window);
					}
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "MA-US: " + e.getMessage());
		}
	}

	/**
	 * Overwrites the newest input, then the newest first-stage average, then sets the last output
	 * to the mean of the second stage. Index triangularPeriod-1 requires a full window; otherwise
	 * the set throws and is only logged.
	 */
	private void updateTriangular(ValueSource price)
	{

		PriceValue pointValue;
		try {
			window.set(triangularPeriod - 1, price.readValue(input));
			int size = window.size();
			if (size == triangularPeriod) {
				secondWindow.set(triangularPeriod - 1, FloatListMath.average(window));
				if (window.size() > triangularPeriod) {
					window.remove(0);
				}

				if (secondWindow.size() == triangularPeriod) {
					pointValue = (PriceValue) results.get(key).ticks.get(results.get(key).ticks.size() - 1);
					if (pointValue != null) {
						pointValue.value = FloatListMath.average(secondWindow);
					}
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "MA-UT: " + e.getMessage());
		}
	}

	/**
	 * Null prices are ignored. The counter advances for every accepted input, whether or not an
	 * output was produced, so output positions stay aligned with input positions.
	 */
	@Override
	public void addTick(ValueSource price) {
		if (price == null) {
			return;
		}

		try {
			switch (averageType) {
			case Simple:
				calcSimple(price);
				counter.incrementAndGet();
				break;
			case Exponential:
				calcExponential(price);
				counter.incrementAndGet();
				break;
			case Weighted:
				calcWeighted(price);
				counter.incrementAndGet();
				break;
			case Variable:
				calcVariable(price);
				counter.incrementAndGet();
				break;
			case Triangular:
				calcTriangular(price);
				counter.incrementAndGet();
				break;
			}

		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg:AddData Single " + e.getMessage());
		}
	}



	/**
	 * Handles each element as addTick does, while holding the lock on the input list during
	 * iteration.
	 */
	@Override
	public void addTicks(List<ValueSource> data) {
		try {
			if (data.size() == 0)
				return;


			switch (averageType) {
			case Simple:
				synchronized (data) {
					for (ValueSource newPrice : data) {
						calcSimple(newPrice);
						counter.incrementAndGet();
					}
				}
				break;
			case Exponential:
				synchronized (data) {
					for (ValueSource newPrice : data) {
						calcExponential(newPrice);
						counter.incrementAndGet();
					}
				}
				break;
			case Weighted:
				synchronized (data) {
					for (ValueSource newPrice : data) {
						calcWeighted(newPrice);
						counter.incrementAndGet();
					}
				}
				break;
			case Variable:
				synchronized (data) {
					for (ValueSource newPrice : data) {
						calcVariable(newPrice);
						counter.incrementAndGet();
					}
				}
				break;
			case Triangular:
				synchronized (data) {
					for (ValueSource newPrice : data) {
						calcTriangular(newPrice);
						counter.incrementAndGet();
					}
				}
				break;
			}

		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg:AddData " + e.getMessage());
		}
	}



	/**
	 * Clears all state, then replays every stored input in order, giving the same outputs as
	 * feeding them one at a time after a reset.
	 */
	@Override
	public void recalculate() {
		try {
			reset();

			if (inputs.size() > 0) {
				switch (averageType) {
				case Simple:
					synchronized (inputs) {
						for (ValueSource newPrice : inputs) {
							calcSimple(newPrice);
							counter.incrementAndGet();
						}
					}
					break;
				case Exponential:
					synchronized (inputs) {
						for (ValueSource newPrice : inputs) {
							calcExponential(newPrice);
							counter.incrementAndGet();
						}
					}
					break;
				case Weighted:
					synchronized (inputs) {
						for (ValueSource newPrice : inputs) {
							calcWeighted(newPrice);
							counter.incrementAndGet();
						}
					}
					break;
				case Variable:
					synchronized (inputs) {
						for (ValueSource newPrice : inputs) {
							calcVariable(newPrice);
							counter.incrementAndGet();
						}
					}
					break;
				case Triangular:
					synchronized (inputs) {
						for (ValueSource newPrice : inputs) {
							calcTriangular(newPrice);
							counter.incrementAndGet();
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Calculate:" + e.getMessage());
		}
	}

	/**
	 * Acts only when results exists. It sets the counter back to 1, so the first replayed input
	 * gets position 1, empties the output, both windows and the running values, and returns to
	 * seeding.
	 */
	@Override
	protected void reset() {

		try {
			if (results != null) {
				counter.set(1);
				for (SeriesBase series : results.values()) {
					series.ticks.clear();
				}
				if (window != null) {
					window.clear();
				}
				if (secondWindow != null) {
					secondWindow.clear();
				}
				lastAverage = 0;
				currentRatio = 0; // variable averages
				previousRatio = 0;
				initializing = true;
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg: " + e.getMessage());
		}
	}

	/**
	 * Sets the output series period by the same rule as the constructor's imax.
	 */
	@Override

	public void resizeSeries() {
		SeriesBase outputSeries = results.get(key);
		switch (averageType) {
		case Simple:
			outputSeries.period = period;
			break;
		case Exponential:
			outputSeries.period = period;
			break;
		case Variable:
			outputSeries.period = period + 1;
			break;
		case Weighted:
			outputSeries.period = period;
			break;
		case Triangular:
			if (period % 2 == 0) {
				outputSeries.period = period + 1;
			} else
				outputSeries.period = period;

			break;
		default:
			outputSeries.period = period;
			break;
		}
	}

	/**
	 * Holds this object's monitor for the whole revision; the add paths lock only the data list or
	 * the output series.
	 */
	@Override
	public synchronized void updateTick(ValueSource price) {
		try {
			switch (averageType) {
			case Simple:
				updateSimple(price);
				break;
			case Exponential:
				updateExponential(price);
				break;
			case Weighted:
				updateWeighted(price);
				break;
			case Variable:
				updateVariable(price);
				break;
			case Triangular:
				updateTriangular(price);
				break;
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "Moving Avg:UpdateData " + e.getMessage());
		}
	}

	/**
	 * Reads the period, type and input field name. A period of 0 becomes 1, and the variable type
	 * raises it to at least 2, because its ratio needs two neighbouring values. A parse failure is
	 * only logged.
	 */
	@Override
	void loadParameters() {
		try {
			period = Integer.parseInt(params.GetValue("period").toString());
			averageType = MovingAverageType.valueOf(params.GetValue("averageType").toString()); // string like "Simple"
			input = (String) params.GetValue("input");
			period = (period == 0) ? 1 : period;
			// preload array list
			window = new ArrayList<Float>(period + 0);
			switch (averageType) {
			case Simple:
				secondWindow = new ArrayList<Float>(period + 0);
				break;
			case Exponential:
				// For example, period 9 gives smoothing 0.2 and complement 0.8.
				smoothing = 2.0f / (period + 1.0f);
				smoothingComplement = 1 - smoothing;
				lastAverage = 0;
				break;
			case Variable:
				period = (period < 2) ? 2 : period;
				smoothing = 2.0f / (period + 1.0f);
				smoothingComplement = 1 - smoothing;

				lastAverage = 0;
				initializing = true;
				break;
			case Weighted:
				secondWindow = new ArrayList<Float>(period + 0);
				break;
			case Triangular:
				// Both windows are reallocated here with the triangular length.
				triangularPeriod = (period % 2 == 0) ? period + 1 : period;
				triangularPeriod = (triangularPeriod / 2) + 1;
				window = new ArrayList<Float>(triangularPeriod);
				secondWindow = new ArrayList<Float>(triangularPeriod);
				break;
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			LogHelper.logError(logTag, "ValidateParameter:" + e.getMessage());
		}
	}

}
