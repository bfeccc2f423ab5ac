/*
 * Computes Bollinger bands one tick at a time. Each tick goes to an inner moving-average study,
 * and its input value goes into a rolling window of at most period values. The latest average,
 * plus and minus deviation times the window's standard deviation, is appended to the "UBB", "LBB"
 * and "BBAVG" series. updateLast recomputes the newest tick and overwrites the last entries
 * instead of adding new ones. setParameters reloads the parameters, resizes the series, passes the
 * parameters to the inner average and recalculates. loadParameters must have created the lists
 * before the first tick arrives.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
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

public class BollingerBandIndicator extends Study {

	/**
	 * Rolling window of the most recent input values, oldest first, capped at period by dropping
	 * from the front.
	 */
	private  List<Float> inputValues;
	/**
	 * Moving-average outputs, one per tick that yielded an average; only the last element is read
	 * back.
	 */
	private List<Float> averageValues;
	private int period;
	public MovingAverageType averageType;
	private float deviation;
	/**
	 * Inner study given the same values and parameters object; its last value is the band's middle
	 * line.
	 */
	private Study movingAverage;
	private final String tag = getClass().getSimpleName();

	public BollingerBandIndicator(List<ValueSource> values, Parameters params) {
		super(params, values, "bol", IndicatorType.BOLLINGER_BAND);

		try {
			results = new Hashtable<String, SeriesBase<ValueSource>>();
			this.movingAverage = new MovingAverageStudy(values, this.params);
			int bbPeriod = 0;
			// The series period depends on the average type: Variable adds one, and Triangular
			// raises an even period to the next odd one (20 becomes 21, 21 stays 21). resizeSeries
			// repeats this switch, so both must change together.
			switch (averageType) {
					case Simple:
					case Exponential:
					case Weighted:
						bbPeriod = period;
						break;
					case Variable:
						bbPeriod = period + 1;
						break;
					case Triangular:
						bbPeriod = (period % 2 == 0)? (period + 1): period;
						break;
			}
			this.results.put("UBB", new IndicatorSeries(new ArrayList(), bbPeriod));
			this.results.put("LBB", new IndicatorSeries(new ArrayList(), bbPeriod));
			this.results.put("BBAVG", new IndicatorSeries(new ArrayList(), bbPeriod));
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(tag, "BollingerBand->" + ex.getMessage());
		}
	}

	/**
	 * Sums squared distances from mean over values, divides by period rather than values.size(),
	 * and takes the square root. For example, mean 10, values 8, 10, 12 and period 3 give 8/3 ≈
	 * 2.667 and a result of ≈ 1.633. Any exception is logged and 0 is returned.
	 */
	private float standardDeviation(float mean, List<Float> values) {
		float result = 0;
		try {
			double sumOfSquares = 0;
			for (int i = 0; i < values.size(); i++)
				sumOfSquares += ((values.get(i) - mean) * (values.get(i) - mean));
			result = (float) Math.sqrt(sumOfSquares / (period));
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(tag, "BB-StD: " + ex.getMessage());

			return 0;
		}
		return result;
	}

	@Override
	protected void calculateTick(ValueSource newTick) {
		try {
			float upperBollingerBandTick;
			float averageTick;
			float lowerBollingerBandTick;

			// The average is advanced before it is read, so its last value already includes this
			// tick.
			movingAverage.addTick(newTick);
			inputValues.add(newTick.readValue(input));

			// Keeps the window at period values by dropping the oldest after each add.
			if (this.inputValues.size() > this.period)
				this.inputValues.remove(0);

			// Obtain last MA Value
			int exchange = newTick instanceof PriceBar ? ((PriceBar)newTick).exchange : ((PriceValue)newTick).exchangeCode;
			// Nothing is appended until the inner average has output, so the first ticks leave all
			// three series empty.
			if (movingAverage.results.get(movingAverage.key).ticks.size() > 0) {
				averageTick = movingAverage.getLastValue(movingAverage.key);
				averageValues.add(averageTick);

				int range = period;
				float std = standardDeviation(averageValues.get(averageValues.size()-1),inputValues.subList(inputValues.size()-range, range));
				// For example, average 100, deviation 2 and std 1.5 give lower 97 and upper 103.
				lowerBollingerBandTick = averageTick - (deviation*std);
				upperBollingerBandTick = averageTick + (deviation*std);

					// All three series get an entry with the same counter index under one lock on
					// the results map, so readers holding that lock see them grow together.
					synchronized (results) {
						results.get("UBB").ticks.add(new PriceValue(counter.intValue(), upperBollingerBandTick,exchange));
						results.get("LBB").ticks.add(new PriceValue(counter.intValue(), lowerBollingerBandTick,exchange));
						results.get("BBAVG").ticks.add(new PriceValue(counter.intValue(), averageTick,exchange));
					}
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(tag, "BB-CalculateSingleData: " + ex.getMessage());
		}
	}

	@Override
	protected void reset() {
		try {
			if (results != null) {
				for (SeriesBase<ValueSource> series : results.values()) {
					series.ticks.clear();
				}

				// Counter restarts at 1, so recalculated entries reuse the same indices.
				counter.set(1);
				inputValues.clear();
				this.averageValues.clear();
				
				if (movingAverage != null)
					movingAverage.reset();

				// A zero period becomes 1, since period is the divisor in standardDeviation.
				period = period == 0 ? 1: period;
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(tag, "ClearResultData.." + ex.getMessage());				
		}
	}

	@Override
	public void setParameters(Parameters params) {
		// Order matters: the fields must be reloaded before resizeSeries reads period and
		// averageType, and the inner average must be updated before recalculate runs.
		this.params = params;
		loadParameters();
		this.resizeSeries();
		
		if (movingAverage != null) {
			movingAverage.setParameters(this.params);
		}

		recalculate();
	}

	/**
	 * Method to resize the BB Series
	 */
	@Override
	public void resizeSeries(){
		int bbPeriod = 0;
		// Same period rule as the constructor, applied to the existing series after parameters
		// change.
		switch (averageType) {
			case Simple:
			case Exponential:
			case Weighted:
				bbPeriod = period;
				break;
			case Variable:
				bbPeriod = period + 1;
				break;
			case Triangular:
				bbPeriod = (period % 2 == 0)? (period + 1): period;
				break;
		}
		this.results.get("UBB").period = bbPeriod;
		this.results.get("LBB").period = bbPeriod;
		this.results.get("BBAVG").period = bbPeriod;
	}

	@Override
	protected void updateLast(ValueSource latestTick) {
		try	{
			float upperBollingerBandTick;
			float bollingerAverageTick;
			float lowerBollingerBandTick;

			// Precondition: calculateTick has already added at least one input; otherwise set(-1)
			// throws and the update is only logged. The window size does not change here.
			movingAverage.updateTick(latestTick);
			// Replace last added input
			inputValues.set(inputValues.size() - 1, latestTick.readValue(input));

			
			// Obtain last MA Value
			if (movingAverage.results.get(movingAverage.key).ticks.size() > 0) {
				bollingerAverageTick = movingAverage.getLastValue(movingAverage.key);				
				// Replaces the average recorded by calculateTick for this tick rather than adding
				// a second one.
				this.averageValues.set(averageValues.size()-1, bollingerAverageTick);
				
				int range = period;
				float std = standardDeviation(averageValues.get(averageValues.size()-1),inputValues.subList(inputValues.size()-range, range));
				lowerBollingerBandTick = bollingerAverageTick - (deviation*std);				
				upperBollingerBandTick = bollingerAverageTick + (deviation*std);				
			
				// Unlike calculateTick, each series is locked on itself in turn, so the three
				// overwrites are not seen together.
				synchronized (results.get("UBB")) {
					PriceValue entry = (PriceValue) results.get("UBB").ticks.get(results.get("UBB").ticks.size() - 1);
					if (entry != null) {
						entry.value = upperBollingerBandTick;
					}
				}
	
				synchronized (results.get("LBB")) {
					PriceValue entry = (PriceValue) results.get("LBB").ticks.get(results.get("LBB").ticks.size() - 1);
					if (entry != null) {
						entry.value = lowerBollingerBandTick;
					}
				}
				
				synchronized (results.get("BBAVG")) {
					PriceValue entry = (PriceValue) results.get("BBAVG").ticks.get(results.get("BBAVG").ticks.size() - 1);
					if (entry != null) {
						entry.value = bollingerAverageTick;
					}
				}

			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(tag, "UpdateSingleData: " + ex.getMessage());	
		}
	}

	@Override
	void loadParameters() {
		try

		{
			// Each value is read through toString and parsed; a bad value is logged, and the
			// fields after it keep their previous values.
			period = Integer.parseInt(params.GetValue("period").toString());
			averageType = MovingAverageType.valueOf(params.GetValue("averageType").toString());
			input = (String) params.GetValue("input");
			deviation = Float.parseFloat(params.GetValue("deviation").toString());
			// Fresh lists discard the current window, so the data must be fed again through
			// recalculate.
			inputValues = new ArrayList<Float>(period);
			this.averageValues = new ArrayList<Float>(period);

		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			LogHelper.logError(tag, "BB-VP: " + ex.getMessage());	
		}
	}
}
