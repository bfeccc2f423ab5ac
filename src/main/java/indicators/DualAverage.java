/*
 * Builds two inner MOVING_AVG studies over the same source and publishes their "mavg" series as
 * "shortperiod" and "longperiod". In DOUBLE_MOVING_AVG mode each average takes its own type and
 * the shared input parameter. In the other mode the short average reads HIGH, the long reads LOW,
 * and both use one shared type. Parameter changes flow from loadParameters into the inner
 * parameter sets, then resizeSeries, then each inner setParameters, and finally recalculate. Each
 * tick goes first to both inner studies, and the outputs follow them.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Param;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import app.chart.series.IndicatorSeries;
import app.chart.series.PriceValue;
import app.chart.series.SeriesBase;
import app.chart.series.ValueSource;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DualAverage extends Study
{
	private final String logTag = this.getClass().getSimpleName();

	/**
	 * Parsed as integers from "shortperiod" and "longperiod" by the apply methods; also compared
	 * with the inner series sizes before an output is published.
	 */
	private int shortPeriod, longPeriod;
	/**
	 * Types of the two averages; in high-low mode both come from the single "averageType"
	 * parameter, and they pick each output series period in the switches below.
	 */
	public MovingAverageType shortAverageType, longAverageType;
	/**
	 * Inner studies fed the same ticks as this study; their "mavg" series supply both outputs.
	 */
	private Study shortAverage;
	private Study longAverage;

	public DualAverage(List<ValueSource> source, Parameters param)
	{
		super(param, source, param.GetValue("identifier").toString(), IndicatorType.valueOf(param.GetValue("studytype").toString()));

		// create the short moving average
		Parameters shortParam = new Parameters();
		// The inner parameter sets take the period Param objects as stored in this study's
		// parameter table; the mode branches below add input and type.
		shortParam.Add("period", this.params.params.get("shortperiod"));
		// create the long moving average
		Parameters longParam = new Parameters();
		longParam.Add("period", this.params.params.get("longperiod"));

		// adjust parameters based on dual average type!
		if (this.type == IndicatorType.DOUBLE_MOVING_AVG)
		{
			// Double mode: each average keeps its own type, but both read the user's chosen input.
			shortParam.Add("averageType", this.params.params.get("shorttype"));
			shortParam.Add("input", this.params.params.get("input"));
			longParam.Add("input", params.params.get("input"));
			longParam.Add("averageType", this.params.params.get("longtype"));
		}
		else if (this.type == IndicatorType.HIGH_LOW_MOVING_AVG)
		{
			// High-low mode: the short average is fixed to the HIGH input and the long to LOW,
			// sharing one average type.
			shortParam.Add("input", new Param("HIGH"));
			shortParam.Add("averageType", this.params.params.get("averageType"));
			longParam.Add("input", new Param("LOW"));
			longParam.Add("averageType", this.params.params.get("averageType"));
		}

		// Both inner studies are built with ChartType2.NONE from the same source list as this
		// study.
		this.shortAverage = new IndicatorFactory().createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, source, shortParam);
		this.longAverage = new IndicatorFactory().createIndicator(IndicatorType.MOVING_AVG, ChartType2.NONE, source, longParam);

		// Series period by type: Exponential, Simple and Weighted use the period as is, Variable
		// adds one, and Triangular rounds an even period up to odd, so 10 gives 11 and 9 stays 9;
		// resizeSeries repeats this mapping.
		int shortSeriesPeriod = 0;
		switch (shortAverageType)
		{
		case Exponential:
		case Simple:
		case Weighted:
			shortSeriesPeriod = shortPeriod;
			break;
		case Variable:
			shortSeriesPeriod = shortPeriod + 1;
			break;
		case Triangular:
			shortSeriesPeriod = shortPeriod;
			if (shortSeriesPeriod % 2 == 0)
				shortSeriesPeriod += 1;
			break;
		}

		int longSeriesPeriod = 0;
		switch (longAverageType)
		{
		case Exponential:
		case Simple:
		case Weighted:
			longSeriesPeriod = longPeriod;
			break;
		case Variable:
			longSeriesPeriod = longPeriod + 1;
			break;
		case Triangular:
			longSeriesPeriod = longPeriod;
			if (longSeriesPeriod % 2 == 0)
				longSeriesPeriod += 1;
			break;
		}

		// Two output series keyed "shortperiod" and "longperiod", both starting empty.
		results = new Hashtable<>();
		results.put("shortperiod", new IndicatorSeries(new ArrayList<ValueSource>(), shortSeriesPeriod));
		results.put("longperiod", new IndicatorSeries(new ArrayList<ValueSource>(), longSeriesPeriod));
	}

	/**
	 * Applies double average parameters
	 */
	private void applyDoubleAverageParams()
	{
		try
		{
			// The input value is cast straight to String; a failure here or in the parses below is
			// logged and leaves the remaining fields at their previous values.
			this.input = (String) this.params.GetValue("input");
			this.shortPeriod = Integer.parseInt(this.params.GetValue("shortperiod").toString());
			this.longPeriod = Integer.parseInt(this.params.GetValue("longperiod").toString());
			this.shortAverageType = MovingAverageType.valueOf(this.params.GetValue("shorttype").toString());
			this.longAverageType = MovingAverageType.valueOf(this.params.GetValue("longtype").toString());

			// The inner studies may not exist yet when this runs, so new values are pushed only to
			// those already created.
			if (shortAverage != null)
			{
				this.shortAverage.params.SetValue("period", this.shortPeriod);
				this.shortAverage.params.SetValue("averageType", this.shortAverageType);
				this.shortAverage.params.SetValue("input", this.input);
			}

			if (longAverage != null)
			{
				this.longAverage.params.SetValue("period", this.longPeriod);
				this.longAverage.params.SetValue("averageType", this.longAverageType);
				this.longAverage.params.SetValue("input", this.input);
			}
		}
		catch (Exception ex)
		{
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "DMA-VP: " + ex.getMessage());
		}
	}

	/**
	 * Applies High low average parameters
	 */
	private void applyHighLowAverageParams()
	{
		try
		{
			this.shortPeriod = Integer.parseInt(this.params.GetValue("shortperiod").toString());
			this.longPeriod = Integer.parseInt(this.params.GetValue("longperiod").toString());
			// Both averages read the one "averageType" parameter, so in this mode they share a
			// type.
			this.shortAverageType = MovingAverageType.valueOf(this.params.GetValue("averageType").toString());
			this.longAverageType = MovingAverageType.valueOf(this.params.GetValue("averageType").toString());

			if (shortAverage != null)
			{
				this.shortAverage.params.SetValue("period", this.shortPeriod);
				this.shortAverage.params.SetValue("averageType", this.shortAverageType);
				// Inputs here are the plain strings HIGH and LOW, matching the Param values the
				// constructor gives in this mode.
				this.shortAverage.params.SetValue("input", "HIGH");
			}

			if (longAverage != null)
			{
				this.longAverage.params.SetValue("period", this.longPeriod);
				this.longAverage.params.SetValue("averageType", this.longAverageType);
				this.longAverage.params.SetValue("input", "LOW");
			}
		}
		catch (Exception ex)
		{
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "HLMA-VP: " + ex.getMessage());
		}
	}

	// feeds the tick to both averages and publishes their series once filled
	@Override
	protected void calculateTick(ValueSource tick)
	{
		try
		{
			// Both inner averages receive every tick. An output switches to an inner list only
			// once that list holds at least the period's count of points. The assignment shares
			// the list object itself, so later additions by the inner study also appear in this
			// study's series.
			this.shortAverage.addTick(tick);
			this.longAverage.addTick(tick);
			if (this.shortAverage.results.get("mavg").ticks.size() >= this.shortPeriod)
				this.results.get("shortperiod").ticks = this.shortAverage.results.get("mavg").ticks;
			if (this.longAverage.results.get("mavg").ticks.size() >= this.longPeriod)
				this.results.get("longperiod").ticks = this.longAverage.results.get("mavg").ticks;
		}
		catch (Exception ex)
		{
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "DMA-CSD : " + ex.getMessage());
		}
	}

	// reset the input buffers
	@Override
	protected void reset()
	{
		try
		{
			if (results != null)
			{
				// The counter restarts at 1, and the inner averages are reset after the outputs
				// are cleared, so both levels start again from empty.
				counter.set(1);
				for (SeriesBase series : results.values())
				{
					series.ticks.clear();
				}
				this.shortAverage.reset();
				this.longAverage.reset();
			}
		}
		catch (Exception ex)
		{
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "ClearResultData.." + ex.getMessage());
		}
	}

	// loads indicator parameters into class variables
	@Override
	public void setParameters(Parameters param)
	{
		// The order matters. Parameters are loaded and pushed into the inner sets first, then the
		// series periods are recomputed from the new types. Each inner study then reapplies its
		// updated set, and only then is everything recalculated.
		this.params = param;
		loadParameters();
		resizeSeries();
		if (this.shortAverage != null)
			this.shortAverage.setParameters(this.shortAverage.params);
		if (this.longAverage != null)
			this.longAverage.setParameters(this.longAverage.params);
		this.recalculate();
	}

	// adjust the result series
	@Override
	public void resizeSeries()
	{
		int shortSeriesPeriod = 0;
		switch (this.shortAverageType)
		{
		case Exponential:
		case Simple:
		case Weighted:
			shortSeriesPeriod = this.shortPeriod;
			break;
		case Variable:
			shortSeriesPeriod = this.shortPeriod + 1;
			break;
		case Triangular:
			shortSeriesPeriod = this.shortPeriod;
			if (shortSeriesPeriod % 2 == 0)
				shortSeriesPeriod += 1;
			break;
		}

		int longSeriesPeriod = 0;
		switch (this.longAverageType)
		{
		case Exponential:
		case Simple:
		case Weighted:
			longSeriesPeriod = this.longPeriod;
			break;
		case Variable:
			longSeriesPeriod = this.longPeriod + 1;
			break;
		case Triangular:
			longSeriesPeriod = this.longPeriod;
			if (longSeriesPeriod % 2 == 0)
				longSeriesPeriod += 1;
			break;
		}
		// Only each output's period changes here; its points are left for recalculate to rebuild.
		this.results.get("shortperiod").period = shortSeriesPeriod;
		this.results.get("longperiod").period = longSeriesPeriod;
	}

	// recalculates the last processed result
	@Override
	protected void updateLast(ValueSource tick)
	{
		try
		{
			// The inner averages recompute their last point first. Then, while holding the results
			// table lock, the final point of each output series is overwritten with the new last
			// "mavg" value.
			this.shortAverage.updateTick(tick);
			this.longAverage.updateTick(tick);
			synchronized (this.results)
			{
				PriceValue pt = ((PriceValue)this.results.get("shortperiod").ticks.get(this.results.get("shortperiod").ticks.size() - 1));
				pt.value = this.shortAverage.getLastValue("mavg");

				pt = (PriceValue)results.get("longperiod").ticks.get(results.get("longperiod").ticks.size() - 1);
				pt.value = this.longAverage.getLastValue("mavg");
			}
		}
		catch (Exception ex)
		{
			ExceptionLogger.logException(ex);
			LogHelper.logError(logTag, "DMA-USD: " + ex.getMessage());
		}
	}

	@Override
	void loadParameters()
	{
		// Any type other than DOUBLE_MOVING_AVG is handled as the high-low variant.
		if (this.type == IndicatorType.DOUBLE_MOVING_AVG)
			applyDoubleAverageParams();
		else
			applyHighLowAverageParams();
	}
}
