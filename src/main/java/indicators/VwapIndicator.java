/*
 * Computes a volume-weighted average price by accumulating price times volume and volume over
 * bars, and publishes their ratio as one point per bar that has volume. recalculate replays all
 * inputs after reset. For "Moving VWAP" it keeps one running total; for any other type it restarts
 * the sums when a bar falls on a different calendar day from the last one seen. The newDay flag
 * carries that decision into calculateTick. updateLast swaps the newest bar's contribution for its
 * revised values.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceBar;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LogHelper;

public class VwapIndicator extends Study
{
	private final String logTag = this.getClass().getSimpleName();
	//~ working variables
	private float  typicalPrice, priceTimesVolume, cumPriceVolume, lastPrice,cumVolume, vwap;
	private long lastVolume;
	/**
	 * Set by recalculate on a day change and cleared by calculateTick when it resets the sums.
	 */
	private boolean newDay = false;
	private long lastBarTime = 0; 
	private void resetSums()
	{
		typicalPrice = 0;
		priceTimesVolume = 0;
		cumPriceVolume = 0;
		lastPrice = 0;
		cumVolume = 0; 
		lastVolume = 0;
		vwap = 0;
	}
	
	public VwapIndicator(List<ValueSource> source,Parameters param)
	{
		super(param, source, "VWAP", IndicatorType.VWAP);

		results = new Hashtable<>();
		results.put("vwapr", new IndicatorSeries(new ArrayList<ValueSource>(), 1));
	}
	@Override
	public void recalculate()
	{
		// continuous Moving VWAP
		if(this.params.GetValue("type").toString().equalsIgnoreCase("Moving VWAP")){
			try
			{
				reset();
				synchronized(inputs)
				{
					if(inputs.size() > 0)
					{
						for(ValueSource t : inputs)
						{
							calculateTick(t);
							counter.incrementAndGet();
						}
					}
				}
			}
			catch(Exception ex)
			{
				ExceptionLogger.logException(ex);
				LogHelper.logError(logTag, "ST-CAL : " + ex.getMessage());
			}
		}
		// end of day VWAP: sums restart on each new day
		else{
			try
			{
				reset();
				synchronized(inputs)
				{
					if(inputs.size() > 0)
					{
						for(ValueSource t : inputs)
						{	
							// Days are compared as ddMMyyyy strings of the bar time and of
							// lastBarTime, which reset sets to 0; each bar on a new day moves
							// lastBarTime forward.
							DateFormat dayFormat = new SimpleDateFormat("ddMMyyyy", Locale.US);
							long timestamp = ((PriceBar)t).timestamp;
							
							Date currBarDate = AppHelper2.getInstance().toDate(timestamp);
							Date chartDate = AppHelper2.getInstance().toDate(lastBarTime);
							
							if(!dayFormat.format(currBarDate).equalsIgnoreCase(dayFormat.format(chartDate))){
								newDay = true;
								lastBarTime = timestamp;
							}
							calculateTick(t);
							counter.incrementAndGet();
						}
					}
				}
			}
			catch(Exception ex)
			{
				ExceptionLogger.logException(ex);
				LogHelper.logError(logTag, "ST-CAL : " + ex.getMessage());
			}
		}
	}
	@Override
	void calculateTick(ValueSource tick)
	{
		try
		{
			long volume = 0;
			float close = 0,high = 0,low = 0;


			volume = ((PriceBar)tick).getVolume();
			close = ((PriceBar)tick).getClose();
			high = ((PriceBar)tick).getHigh();
			low = ((PriceBar)tick).getLow();
			
			// bars without volume are skipped
			if (volume > 0)
			{
				// A pending day change is applied only on a bar with volume, so a zero-volume bar
				// leaves it for the next one.
				if(newDay){
					resetSums();
					newDay = false;
				}
				
				// Typical price is (high + low + close) / 3. Bars with typical 10 at volume 100
				// and typical 13 at volume 200 give (1000 + 2600) / 300 = 12.
				if(this.input.trim().equalsIgnoreCase("Typical"))
					typicalPrice = (high + low + close)/3;
				else
					typicalPrice = tick.readValue(this.input);
				
				priceTimesVolume = typicalPrice * volume;
				cumPriceVolume += priceTimesVolume;
				cumVolume += volume;
				lastVolume = volume;
				vwap = cumPriceVolume/cumVolume;
				
				// add the result
				synchronized(results.get("vwapr"))
				{
					int ex = 0;
					if(tick instanceof PriceBar)
						ex =  ((PriceBar)tick).exchange;
					else
						ex =  ((PriceValue)tick).exchangeCode;
					// The point's x value is the counter, so skipped bars leave gaps in the
					// series.
					results.get("vwapr").ticks.add(new PriceValue(counter.intValue(), vwap, ex));
				}
			}
		}
		catch(Exception ex)
		{
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "VWAP-CSD: " + ex.getMessage());
		}
	}

	@Override
	void reset()
	{
		try
		{
			if(results != null)
			{
				// Reset also zeroes the sums and lastBarTime, so a replay starts day detection
				// over.
				counter.set(1);
				for (SeriesBase series : results.values())
				{
					series.ticks.clear();
					lastBarTime = 0; 
					resetSums();
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "ClearResultData.." + ex.getMessage());
		}
	}

	// adjust the result series
	@Override
	void resizeSeries()
	{
		results.get("vwapr").period = 1;
	}

	// recalculates the last processed result
	@Override
	void updateLast(ValueSource tick)
	{
		long volume = 0;
		float open = 0,close = 0,high = 0,low = 0;


		volume = ((PriceBar)tick).getVolume();
		open = ((PriceBar)tick).getOpen();
		close = ((PriceBar)tick).getClose();
		high = ((PriceBar)tick).getHigh();
		low = ((PriceBar)tick).getLow();

		try
		{
			if(this.input.trim().equalsIgnoreCase("Typical"))
				typicalPrice = (high + low + close)/3;
			else
				typicalPrice = tick.readValue(this.input);
			
			float priceVolume = typicalPrice * volume;
			// The last bar's old share is subtracted and its new share added. Changing it from 13
			// at 200 to 14 at 250 moves the sums from 3600 and 300 to 4500 and 350, a VWAP of
			// about 12.86.
			cumPriceVolume += priceVolume - priceTimesVolume;
			cumVolume += volume - lastVolume;
			priceTimesVolume = priceVolume;
			lastVolume = volume;
			vwap = cumPriceVolume/cumVolume;
			
			PriceValue lastValue = (PriceValue)results.get("vwapr").ticks.get(results.get("vwapr").ticks.size() - 1);
			lastValue.value = vwap;
		}
		catch(Exception ex)
		{
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "VWAP-USD: " + ex.getMessage());
		}
	}

	@Override
	void loadParameters()
	{
		// The input is cast to String; calculateTick compares it with Typical and otherwise reads
		// that named value from the bar.
		this.input =  (String)params.GetValue("input");
	}
}
