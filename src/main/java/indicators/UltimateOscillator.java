/*
 * Computes an oscillator from buying pressure and true range over three window lengths. Each new
 * bar yields one pressure value and one range value, appended to three pairs of sliding lists
 * trimmed to the fast, mid and slow periods. Once all three windows are full, each window's summed
 * pressure over summed range is blended 4:2:1 and scaled by 100. loadParameters orders the periods
 * and allocates the lists, reset clears them and the output, and updateLast rewrites the newest
 * entries in place.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class UltimateOscillator extends Study
{
	/**
	 * Window lengths after loadParameters sorts the three period parameters; maxPeriod equals the
	 * slow one and sizes the output series.
	 */
	private int fastPeriod,midPeriod,slowPeriod;
	/**
	 * Last published oscillator value, reused as the output point whenever a window's range sum is
	 * zero.
	 */
	private float value;
	private int maxPeriod;
	// working series
	private List<Float> bpFast,trFast;
	private List<Float> bpMid,trMid;
	private List<Float> bpSlow,trSlow;

	public UltimateOscillator(List<ValueSource> source,Parameters params)
	{
		super(params, source, "ULT_OSC",IndicatorType.ULTIMATE_OSCILLATOR);
		results = new Hashtable<>();
		results.put("ULT_OSC", new IndicatorSeries(new ArrayList<ValueSource>(), maxPeriod + 1));

	}

	@Override
	void calculateTick(ValueSource tick)
	{
		try
		{
			int ex = 0;
			if(tick instanceof PriceBar)
				ex = ((PriceBar)tick).exchange;
			else
				ex =((PriceValue)tick).exchangeCode;

			// The first bar has no previous close to compare with, so it produces nothing.
			if(counter.intValue() == 1)
				return;

			// Pressure is close minus the lower of previous close and low. Range is the higher of
			// high and previous close, minus the lower of low and previous close. With previous
			// close 10 and a bar of high 12, low 9 and close 11, pressure is 2 and range is 3.
			float bp = inputs.get(counter.intValue() - 1).readValue("close") - Math.min(inputs.get(counter.intValue() - 2).readValue("close"), inputs.get(counter.intValue() - 1).readValue("low"));
			float tr = Math.max(inputs.get(counter.intValue() - 1).readValue("high"), inputs.get(counter.intValue() - 2).readValue("close")) - Math.min(inputs.get(counter.intValue() - 1).readValue("low"), inputs.get(counter.intValue() - 2).readValue("close"));

			bpFast.add(bp);
			trFast.add(tr);

			bpMid.add(bp);
			trMid.add(tr);

			bpSlow.add(bp);
			trSlow.add(tr);

			// The mid and slow windows are trimmed at once, while the fast one is trimmed only
			// inside the check below; a window longer than its period drops its oldest entry.
			if(bpMid.size() > midPeriod)
			{
				bpMid.remove(0);
				trMid.remove(0);
			}
			if(bpSlow.size() > slowPeriod)
			{
				bpSlow.remove(0);
				trSlow.remove(0);
			}

			if(bpFast.size() >= fastPeriod)
			{
				if(bpFast.size() > fastPeriod)
				{
					bpFast.remove(0);
					trFast.remove(0);
				}
				// A zero range sum would divide by zero, so the previous value is repeated
				// instead. This happens only once the slow window is full, so this output starts
				// at the same bar as normal results.
				if(FloatListMath.sum(trFast) == 0)
				{
					if(bpSlow.size() >= slowPeriod)
					synchronized(results.get("ULT_OSC"))
					{
						results.get("ULT_OSC").ticks.add(new PriceValue(counter.intValue(), value,ex));
					}
					return;
				}
				float avgFast = FloatListMath.sum(bpFast) / FloatListMath.sum(trFast);

				if(bpMid.size() >= midPeriod)
				{
					if(bpMid.size() > midPeriod)
					{
						bpMid.remove(0);
						trMid.remove(0);
					}
					if(FloatListMath.sum(trMid) == 0)
					{
						if(bpSlow.size() >= slowPeriod)
						synchronized(results.get("ULT_OSC"))
						{
							results.get("ULT_OSC").ticks.add(new PriceValue(counter.intValue(), value,ex));
						}
						return;

					}
					float avgMid = FloatListMath.sum(bpMid) / FloatListMath.sum(trMid);

					if(bpSlow.size() >= slowPeriod)
					{
						if(bpSlow.size() > slowPeriod)
						{
							bpSlow.remove(0);
							trSlow.remove(0);
						}
						if(FloatListMath.sum(trSlow) == 0)
						{
							synchronized(results.get("ULT_OSC"))
							{
								results.get("ULT_OSC").ticks.add(new PriceValue(counter.intValue(), value,ex));
							}
							return;
						}
						float avgSlow = FloatListMath.sum(bpSlow) / FloatListMath.sum(trSlow);

						// Weights 4, 2 and 1 over 7: with fast 0.6, mid 0.5 and slow 0.4 the sum
						// is 3.8, giving 0.542857. That scales to 54.29 after formatting to two
						// decimals with US symbols, so the parse does not depend on the device
						// locale.
						float oscillator = (4f * avgFast + 2f * avgMid + avgSlow) / 7f;
						DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
						value = Float.parseFloat(df.format(oscillator * 100));

						synchronized(results.get("ULT_OSC"))
						{
							results.get("ULT_OSC").ticks.add(new PriceValue(counter.intValue(), value,ex));
						}

					}
				}
			}
		}
		catch(Exception ex)
		{
			ExceptionLogger.logException(ex);
		}
	}

	// reset the input buffers
	@Override
	void reset()
	{
		try
		{
			if(results != null)
			{
				// Lists are created here when still null, so calculateTick can run after a reset
				// even if loadParameters has not allocated them.
				counter.set(1);
				for (SeriesBase series : results.values())
				{
					series.ticks.clear();
				}

				if(bpFast != null)
				{
					bpFast.clear();
				}
				else
					bpFast = new ArrayList<Float>();

				if(trFast != null)
				{
					trFast.clear();
				}
				else
					trFast = new ArrayList<Float>();

				if(bpMid != null)
				{
					bpMid.clear();
				}
				else
					bpMid = new ArrayList<Float>();

				if(trMid != null)
				{
					trMid.clear();
				}
				else
					trMid = new ArrayList<Float>();

				if(bpSlow != null)
				{
					bpSlow.clear();
				}
				else
					bpSlow = new ArrayList<Float>();

				if(trSlow != null)
				{
					trSlow.clear();
				}
				else
					trSlow = new ArrayList<Float>();

			}
		}
		catch (Exception ex)
		{
			ExceptionLogger.logException(ex);
		}
	}

	// loads indicator parameters into class variables
	@Override
	public void setParameters(Parameters param)
	{
		this.params = param;
		loadParameters();
		resizeSeries();
		recalculate();
	}

	// adjust the result series
	@Override
	void resizeSeries()
	{
		// The output period is the slow period plus one, because the first bar only supplies a
		// previous close.
		results.get("ULT_OSC").period = maxPeriod + 1;
	}

	// recalculates the last processed result
	@Override
	void updateLast(ValueSource tick)
	{
		try
		{
			if (counter.intValue() == 1)
				return;

			// Reads one position earlier than calculateTick does, treating counter - 2 as the bar
			// being updated and counter - 3 as its predecessor.
			ValueSource lastBar = inputs.get(counter.intValue() - 2);
			ValueSource previousBar = inputs.get(counter.intValue() - 3);

			float bp = lastBar.readValue("close") - Math.min(previousBar.readValue("close"), lastBar.readValue("low"));
			float tr = Math.max(lastBar.readValue("high") , previousBar.readValue("close")) - Math.min(lastBar.readValue("low"), previousBar.readValue("close"));

			// The newest entry of each list is replaced rather than appended, so window sizes stay
			// as calculateTick left them.
			bpFast.set(bpFast.size() - 1, bp);
			trFast.set(trFast.size() - 1, tr);

			bpMid.set(bpMid.size() - 1, bp);
			trMid.set(trMid.size() - 1, tr);

			bpSlow.set(bpSlow.size() - 1, bp);
			trSlow.set(trSlow.size() - 1, tr);

			// Exact size matches are required here; a zero range sum simply leaves the last output
			// unchanged.
			if (bpFast.size() == fastPeriod)
			{
				if(FloatListMath.sum(trFast) == 0)
					return;

				float avgFast = FloatListMath.sum(bpFast) / FloatListMath.sum(trFast);
				if (bpMid.size() == midPeriod)
				{
					if(FloatListMath.sum(trMid) == 0)
						return;

					float avgMid = FloatListMath.sum(bpMid) / FloatListMath.sum(trMid);
					if (bpSlow.size() == slowPeriod)
					{
						if(FloatListMath.sum(trSlow) == 0)
							return;

						float avgSlow = FloatListMath.sum(bpSlow) / FloatListMath.sum(trSlow);
						float oscillator = (4f * avgFast + 2f * avgMid + avgSlow) / 7f;
						DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
						value = Float.parseFloat(df.format(oscillator * 100));

						synchronized (results.get("ULT_OSC"))
						{
							PriceValue pt = (PriceValue) results.get("ULT_OSC").ticks.get(results.get("ULT_OSC").ticks.size() - 1);
							if (pt != null)
								pt.value = value;
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ExceptionLogger.logException(ex);
		}
	}

	// loads indicator parameters
	@Override
	void loadParameters()
	{
		// Of period and period1, the smaller becomes fast and the larger slow. If period2 is below
		// that slow value, it and the fast value are ordered into fast and mid; otherwise it
		// becomes slow and the old slow becomes mid.
		// For example, 7, 14, 28 gives fast 7, mid 14, slow 28.
		int firstPeriod =  Integer.parseInt(params.GetValue("period").toString()), secondPeriod =  Integer.parseInt(params.GetValue("period1").toString()), thirdPeriod =  Integer.parseInt(params.GetValue("period2").toString());
		// With 28, 14 and 7 the else branch runs: slow becomes 28 and fast 14, then 7 is below 28,
		// so mid becomes 14 and fast 7.
		if(firstPeriod < secondPeriod)
		{
			fastPeriod = firstPeriod;
			slowPeriod = secondPeriod;
			if(thirdPeriod < secondPeriod)
			{
				midPeriod = Math.max(thirdPeriod, fastPeriod);
				fastPeriod = Math.min(thirdPeriod, fastPeriod);
			}
			else {
                slowPeriod = thirdPeriod;
                midPeriod = secondPeriod;
            }
		}
		else
		{
			slowPeriod = firstPeriod;
			fastPeriod = secondPeriod;
			if(thirdPeriod < firstPeriod)
			{
				midPeriod = Math.max(thirdPeriod, fastPeriod);
				fastPeriod = Math.min(thirdPeriod, fastPeriod);
			}
			else {
                slowPeriod = thirdPeriod;
                midPeriod = firstPeriod;
            }
		}
		maxPeriod=slowPeriod;
		// Fresh lists discard any window contents from the previous parameter set.
		bpFast=new ArrayList<Float>();
		bpMid=new ArrayList<Float>();
		bpSlow=new ArrayList<Float>();
		trFast=new ArrayList<Float>();
		trMid=new ArrayList<Float>();
		trSlow=new ArrayList<Float>();

	}

}
