/*
 * Maps an IndicatorType, and for PRICE a ChartType2, to a newly constructed Study that receives
 * the given values and parameters. createIndicatorWithContext first stores an exchange, a
 * timeframe and a progress callback in the factory, then delegates to createIndicator. These
 * stored values persist and are reused by later plain createIndicator calls. Only the Renko and
 * pivot studies receive them. Types with no case, such as BORING_CANDLE, and PRICE with any other
 * chart type, yield null.
 */
package indicators;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.genericmodule.Utils.Exchanges;
import app.callback.ProgressCallback;
import app.chart.series.ValueSource;

import java.util.List;

public class IndicatorFactory {

    /**
     * Context fields set only by createIndicatorWithContext; on a fresh factory they are null and
     * 0.
     */
    private  Exchanges exchange;
    private int timeframe;
    private ProgressCallback dataSource;


    public Study createIndicator(IndicatorType indicatorType,ChartType2 chartType,List<ValueSource> values, Parameters params){

        Study study = null;

        switch (indicatorType) {

            // The PRICE study is chosen by chart type; Renko also gets the stored context.
            case PRICE:
                if(chartType ==ChartType2.RENKO){
                    study = new RenkoStudy(values, params,exchange,timeframe,dataSource);
                }else if(chartType == ChartType2.HEIKIN_ASHI){
                    study = new HeikinAshiStudy(values, params);
                }
                break;
            // Both types build the same class with the same arguments; the type itself is not
            // passed on.
            case DOUBLE_MOVING_AVG:
            case HIGH_LOW_MOVING_AVG:
                study = new DualAverage(values, params);
                break;
            case MOVING_AVG:
                study = new MovingAverageStudy(values, params);
                break;
            case BOLLINGER_BAND:
                study = new BollingerBandIndicator(values, params);
                break;
            case ICHIMOKU:
                study = new IchimokuStudy(values, params);
                break;
            case MACD:
                study = new MacdIndicator(values, params);
                break;
            case KST:
                study = new KstIndicator(values, params);
                break;
            case RSI:
                study = new RsiStudy(values, params);
                break;
            case SUPERTREND:
                study = new SuperTrendStudy(values, params);
                break;
            case ADX:
                study = new AdxIndicator(values, params);
                break;
            case GANNHILO:
                study = new GannHiLoStudy(values, params);
                break;
            case PSAR:
                study = new ParabolicSar(values, params);
                break;
            case STOCHASTIC:
                study = new StochasticIndicator(values, params);
                break;
            case ATR:
                study = new AtrIndicator(values, params);
                break;
            case ROC:
                study = new RocIndicator(values, params);
                break;
            case ADV:
                study = new AdvanceDeclineStudy(values, params);
                break;
            case CCI:
                study = new CciIndicator(values, params);
                break;
            case PIVOT_POINT:
            // Pivot and Camarilla share one class and also receive the stored exchange and
            // timeframe.
            case CAMARILLA_POINT:
                study = new PivotStudy(values, params,exchange,timeframe);
                break;
            case PVT:
                study = new PriceVolumeTrendStudy(values, params);
                break;
            case CMO:
                study = new ChandeMomentumStudy(values, params);
                break;
            case VWAP:
                study = new VwapIndicator(values, params);
                break;
            case WILLIAMS:
                study = new WilliamsRStudy(values, params);
                break;
            case STOCH_RSI:
                study = new StochRsiIndicator(values, params);
                break;
            case DONCHAIN_CHANNEL:
                study = new DonchianChannel(values,params);
                break;
            case TRIX:
                study = new TrixIndicator(values,params);
                break;
            case VORTEX:
                study = new VortexStudy(values,params);
                break;
            case ULTIMATE_OSCILLATOR:
                study = new UltimateOscillator(values,params);
                break;
            case ELDER_RAY_BULL:
            // Both Elder Ray variants build the same class with the same arguments.
            case ELDER_RAY_BEAR:
                study = new ElderRayStudy(values,params);
                break;
            case KELTNER_CHANNEL_TRAD:
            // Both Keltner variants build the same class with the same arguments.
            case KELTNER_CHANNEL_ATR:
                study = new KeltnerChannelStudy(values,params);
                break;
            case CMF:
                study = new ChaikinMoneyFlowStudy(values,params);
                break;
            case MFI:
                study = new MoneyFlowIndex(values,params);
                break;
            case OBV:
                study = new OnBalanceVolume(values,params);
                break;
            case ULCER_INDEX:
                study = new UlcerIndexStudy(values,params);
                break;
            case BOP:
                study = new BopIndicator(values,params);
                break;
            case NVI:
                study = new NegativeVolumeIndex(values,params);
                break;
            case ALLIGATOR:
                study = new AlligatorIndicator(values,params);
                break;
            case DISPARITY_INDEX:
                study = new DisparityIndex(values,params);
                break;

        }
        // Null when no case matched; callers must check before use.
        return study;
    }

    /**
     * Stores the context first so the Renko and pivot constructors see it; it stays set for later
     * calls on this factory.
     */
    public Study createIndicatorWithContext(IndicatorType indicatorType, ChartType2 chartType, List<ValueSource> values, Parameters params, Exchanges exchange, int timeframe, ProgressCallback dataSource){
        this.exchange = exchange;
        this.timeframe = timeframe;
        this.dataSource = dataSource;
        return createIndicator(indicatorType,chartType,values,params);
    }

}
