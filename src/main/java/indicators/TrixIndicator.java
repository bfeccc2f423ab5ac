/*
 * Computes TRIX by passing the input through three exponential moving averages of length
 * trixperiod, chained so each is fed the newest output tick of the one before. The relative change
 * between the last two values of the third average becomes the trix series. Each trix value also
 * feeds a fourth signal average that uses the user's period and averageType, and its output forms
 * the trixavg series. calculateTick appends and updateLast replaces the newest value at every
 * stage, so reset and loadParameters handle all four inner studies together.
 */
package indicators;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

public class TrixIndicator extends Study {
	
	private int trixPeriod;
	private float latestAverage;
	private float previousAverage;
	private float trixValue;
	
	private Study firstAverage;
	private Study secondAverage;
	private Study thirdAverage;
	private Study signalAverage;
	private int period;
	/**
	 * Moving-average type for the signal line only; the constructor and loadParameters both set
	 * the three chained averages to exponential.
	 */
	public MovingAverageType averageType;
	
	public TrixIndicator(List<ValueSource> values, Parameters parameters){
		
		super(parameters, values, "Trix", IndicatorType.TRIX);
		
		Parameters sparams = new Parameters();
		sparams.Add("period", parameters.params.get("period"));
		sparams.Add("averageType", parameters.params.get("averageType"));
		sparams.Add("input", parameters.params.get("input"));
		
		Parameters tempparams = new Parameters();
		// The chained averages take their length from trixperiod and a fixed exponential type,
		// while sparams, built from period and averageType, configures only the signal average.
		tempparams.Add("period", parameters.params.get("trixperiod"));
		tempparams.Add("averageType", new Param(MovingAverageType.Exponential));
		tempparams.Add("input", parameters.params.get("input"));
		
		IndicatorFactory factory = new IndicatorFactory();
		Study firstAverage = factory.createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, values, tempparams);
		Study secondAverage = new IndicatorFactory().createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, values, tempparams);
		Study thirdAverage = new IndicatorFactory().createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, values, tempparams);
		
		Study signalAverage = new IndicatorFactory().createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, values, sparams);;
		
		this.firstAverage = firstAverage;
		this.secondAverage = secondAverage;
		this.thirdAverage = thirdAverage;
		this.signalAverage = signalAverage;
		
		
		this.results = new Hashtable<>();
		// Series lengths derive from both periods: trixPeriod 5 gives 5 * 3 - 1 = 14 for trix, and
		// with period 9 the signal series gets 15 + 9 - 2 = 22.
		this.results.put("trix", new IndicatorSeries(new ArrayList<>(), (trixPeriod * 3) - 1));
		this.results.put("trixavg", new IndicatorSeries(new ArrayList<>(), (trixPeriod * 3) + (period) - 2));
	}

	@Override
	void calculateTick(ValueSource value) {
		
		try {
			int exchange = 0;
			if(value instanceof PriceBar) {
				exchange = ((PriceBar) value).exchange;
			}
			else {
				exchange = ((PriceValue) value).exchangeCode;
			}
			
			firstAverage.addTick(value);
			if(firstAverage.results.get("mavg").ticks.size() >= 0) {
				// The newest mavg tick itself becomes the next stage's input, which is how the
				// second and third averages smooth the previous average rather than the raw
				// prices.
				ValueSource firstAverageTick = firstAverage.results.get("mavg").ticks.get(firstAverage.results.get("mavg").ticks.size()-1);
				secondAverage.addTick(firstAverageTick);
				
				if(secondAverage.results.get("mavg").ticks.size() >= 0) {
					ValueSource secondAverageTick = secondAverage.results.get("mavg").ticks.get(secondAverage.results.get("mavg").ticks.size()-1);
					thirdAverage.addTick(secondAverageTick);
					
					// Two values from the third average are needed, because trix is the change
					// between consecutive values.
					if(thirdAverage.results.get("mavg").ticks.size() >= 2) {
					
						latestAverage = thirdAverage.results.get("mavg").ticks.get(thirdAverage.results.get("mavg").ticks.size()-1).readValue("result");
						previousAverage = thirdAverage.results.get("mavg").ticks.get(thirdAverage.results.get("mavg").ticks.size()-2).readValue("result");
						// Relative change scaled by 10000: a latest value of 101 and a previous
						// value of 100 give (101 - 100) / 100 * 100 * 100 = 100.
						trixValue = (latestAverage - previousAverage) / previousAverage * 100.0F * 100.0F;
										
						synchronized(results.get("trix")) {
							results.get("trix").ticks.add(new PriceValue(counter.intValue(), trixValue, exchange));
						}
						
						// A fresh PriceValue, built without an index, wraps the trix value as
						// input for the signal average; it is separate from the indexed point
						// stored in the trix series.
						ValueSource trixTick = new PriceValue(trixValue, exchange);
						
						signalAverage.addTick(trixTick);
						if(signalAverage.results.get("mavg").ticks.size() > 0) {
							synchronized(results.get("trixavg")) {
								results.get("trixavg").ticks.add(new PriceValue(counter.intValue(), signalAverage.getLastValue("mavg"), exchange));
							}
						}
					}
				}
			}
		}
		catch(Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	@Override
	void reset() {
		try {
			if(results != null) {
				counter.set(1);
				Collection<? extends SeriesBase> set = results.values();
				for(SeriesBase serie : set) {
					serie.ticks.clear();
				}
				firstAverage.reset();
				secondAverage.reset();
				thirdAverage.reset();
				signalAverage.reset();
			}
		}
		catch(Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	@Override
	void resizeSeries() {
		this.results.get("trix").period = (trixPeriod * 3) - 1;
		this.results.get("trixavg").period = (trixPeriod * 3) + (period) - 2;
	}

	@Override
	void updateLast(ValueSource value) {
		try {
			int exchange = 0;
			if(value instanceof PriceBar) {
				exchange = ((PriceBar) value).exchange;
			}
			else {
				exchange = ((PriceValue) value).exchangeCode;
			}
			
			// Mirrors calculateTick but calls updateTick at every stage, so each average replaces
			// its newest value for the still-forming bar instead of adding one.
			firstAverage.updateTick(value);
			if(firstAverage.results.get("mavg").ticks.size() >= 0) {
				ValueSource firstAverageTick = firstAverage.results.get("mavg").ticks.get(firstAverage.results.get("mavg").ticks.size()-1);
				secondAverage.updateTick(firstAverageTick);
				
				if(secondAverage.results.get("mavg").ticks.size() >= 0) {
					ValueSource secondAverageTick = secondAverage.results.get("mavg").ticks.get(secondAverage.results.get("mavg").ticks.size()-1);
					thirdAverage.updateTick(secondAverageTick);
					
					if(thirdAverage.results.get("mavg").ticks.size() >= 2) {
					
						latestAverage = thirdAverage.results.get("mavg").ticks.get(thirdAverage.results.get("mavg").ticks.size()-1).readValue("result");
						previousAverage = thirdAverage.results.get("mavg").ticks.get(thirdAverage.results.get("mavg").ticks.size()-2).readValue("result");
						trixValue = (latestAverage - previousAverage) / previousAverage * 100.0F * 100.0F;
						
						synchronized( results.get("trix")) {
							// Rewrites the newest trix point in place; an empty series makes
							// get(-1) throw, and the catch below logs it.
							PriceValue removePrice = (PriceValue) this.results.get("trix").ticks.get(this.results.get("trix").ticks.size()-1);
							if(removePrice != null){
								removePrice.value = trixValue;
							}
						}

						ValueSource trixTick = new PriceValue(trixValue, exchange);
						
						signalAverage.updateTick(trixTick);
						if(signalAverage.results.get("mavg").ticks.size() > 0) {
							synchronized(results.get("trixavg")) {
								
								PriceValue trixavg = (PriceValue) this.results.get("trixavg").ticks.get(this.results.get("trixavg").ticks.size()-1);
								if(trixavg != null){
									trixavg.value = signalAverage.getLastValue("mavg");
								}
							}
						}
					}
				}
			}
		}
		catch(Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	@Override
	void loadParameters() {
		// There is no try block here, so a non-numeric period or an unknown averageType name
		// throws straight to the caller.
		this.input = (String) params.GetValue("input");
		this.trixPeriod = Integer.parseInt(params.GetValue("trixperiod").toString());
		this.period = Integer.parseInt(params.GetValue("period").toString());
		this.averageType = MovingAverageType.valueOf(params.GetValue("averageType").toString());
		
		// Each inner average is reconfigured and reloaded only if it already exists. The three
		// chained averages get trixPeriod, the exponential type and the input, and the signal
		// average gets period and averageType.
		if(firstAverage != null) {
			firstAverage.params.SetValue("period", trixPeriod);
			firstAverage.params.SetValue("averageType", new Param(MovingAverageType.Exponential));
			firstAverage.params.SetValue("input", input);
			firstAverage.loadParameters();
		}
		if(secondAverage != null) {
			secondAverage.params.SetValue("period", trixPeriod);
			secondAverage.params.SetValue("averageType", new Param(MovingAverageType.Exponential));
			secondAverage.params.SetValue("input", input);
			secondAverage.loadParameters();
		}
		if(thirdAverage != null) {
			thirdAverage.params.SetValue("period", trixPeriod);
			thirdAverage.params.SetValue("averageType", new Param(MovingAverageType.Exponential));
			thirdAverage.params.SetValue("input", input);
			thirdAverage.loadParameters();
		}
		if(signalAverage != null) {
			signalAverage.params.SetValue("period", period);
			signalAverage.params.SetValue("averageType", averageType);
			signalAverage.params.SetValue("input", input);
			signalAverage.loadParameters();
		}
	}
}
