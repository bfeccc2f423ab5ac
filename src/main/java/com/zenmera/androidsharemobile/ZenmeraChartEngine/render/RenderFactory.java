/*
 * Builds the list of render objects that draw one indicator or price series on a chart, one render
 * per plotted output. Each render is created with the caller's context, the indicator type and the
 * chart id, plus a drawing style (line, candle, vertical bar, circle, pivot line, supertrend line
 * or none) and a tag string naming its series. The seven-argument overload differs from the
 * six-argument one only for VOLUME, where it passes the caller's volume-plus flag. For every other
 * type it lists, it returns whatever the six-argument overload builds.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.render;

import android.content.Context;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import indicators.MovingAverageType;
import indicators.IndicatorType;

import java.util.ArrayList;
import java.util.List;

public class RenderFactory {
    /**
     * Private, so the class is only reached through its static getRender methods.
     */
    private RenderFactory() {
    }

    /**
     * The switch decides how many renders come back and in what style, e.g. MACD yields three: two
     * LINE renders, then one VERTICAL_BAR tagged "Histogram". chartType is read only by the plain
     * price branch and the volume branch, priceChartType only by PRICE and movingAverageType only
     * by MOVING_AVG, so for other indicators those arguments are not looked at. A type with no
     * case falls to default and gets the empty list, never null.
     */
    public static List<BasicRender> getRender(Context context, ChartType chartType, IndicatorType indicatorType, ChartType2 priceChartType, MovingAverageType movingAverageType, String chartId) {
        List<BasicRender> renderList = new ArrayList<>();

        // Switching on an enum throws NullPointerException when indicatorType is null, before any
        // render is built.
        switch (indicatorType) {
            case ADV:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "ADV"));
                break;
            case CCI:
                // Renders appear in the list in the order they are added, so CCI always gives
                // "CCIR" at index 0 and "CCIAVG" at index 1; callers that index into the list
                // depend on this order.
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "CCIR"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "CCIAVG"));
                break;
            case ADX:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "PDI"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "MDI"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "ADXAVG"));
                break;
            case ICHIMOKU:
                // Ichimoku yields six renders: five LINE renders in the order below, then one with
                // ChartType.NONE.
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "tenk"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "kijun"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "spanB"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "spanA"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "chikou"));
                // Unlike the five series before it, "color0" gets ChartType.NONE instead of LINE;
                // the Donchian case ends with the same kind of NONE render.
                renderList.add(new BasicRender(context, ChartType.NONE, indicatorType, chartId, "color0"));
                break;
            case MOVING_AVG:
                // The tag comes from the moving-average type rather than a fixed string, so
                // movingAverageType must be non-null for MOVING_AVG or this line throws
                // NullPointerException. The same value is passed as both receiver and argument of
                // getShortName.
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, movingAverageType.getShortName(movingAverageType)));
                break;
            case ATR:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "ATRR"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "TR"));
                break;
            case MACD:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "Basic"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "Signal"));
                // The histogram is the only MACD output drawn as VERTICAL_BAR, and it always comes
                // after the two lines.
                renderList.add(new BasicRender(context, ChartType.VERTICAL_BAR, indicatorType, chartId, "Histogram"));
                break;
            case PRICE:
                // RENKO and HEIKIN_ASHI force the CANDLE style whatever chartType says, e.g.
                // priceChartType RENKO with chartType LINE still yields one CANDLE render tagged
                // "Renko".
                if (priceChartType == ChartType2.RENKO)
                    renderList.add(new BasicRender(context, ChartType.CANDLE, indicatorType, chartId, "Renko"));
                else if (priceChartType == ChartType2.HEIKIN_ASHI) {
                    renderList.add(new BasicRender(context, ChartType.CANDLE, indicatorType, chartId, "HeikinAshi"));
                } else{
                    // Any other priceChartType, null included, keeps the caller's chartType. This
                    // is the only price branch where the caller chooses the style.
                    renderList.add(new BasicRender(context, chartType, indicatorType, chartId, "Price"));
                }
                break;
            case VOLUME:
                // Volume is the only case here that builds a VolumeRender, and this overload
                // always passes false for its volume-plus flag. Only the seven-argument overload
                // can set it to true.
                BasicRender b = new VolumeRender(context, chartType, indicatorType, chartId, "Volume", false);
                // The "%.0f" pattern prints no decimals, so with String.format a value of 1234.6
                // comes out as "1235".
                b.setLabelFormat("%.0f");
                renderList.add(b);
                break;
            case BOLLINGER_BAND:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "UBB"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "LBB"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "BBAVG"));
                break;
            // Both moving-average-pair types share this fall-through body and get the same two
            // tags, so their renders differ only in indicatorType.
            case DOUBLE_MOVING_AVG:
            case HIGH_LOW_MOVING_AVG:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "MAVGF"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "MAVGS"));
                break;
            case RSI:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "RSIR"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "RSIAVG"));
                break;
            case STOCHASTIC:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "Slow"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "Fast"));
                break;
            case KST:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "KSTR"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "KSTAVG"));
                break;
            case SUPERTREND:
                // Supertrend is the only case drawn with SUPERTREND_LINE rather than plain LINE.
                renderList.add(new BasicRender(context, ChartType.SUPERTREND_LINE, indicatorType, chartId, "STR"));
                break;
            case GANNHILO:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "GannHL"));
                break;
            case PSAR:
                // PSAR is the only case drawn with the CIRCLE style.
                renderList.add(new BasicRender(context, ChartType.CIRCLE, indicatorType, chartId, "PSAR"));
                break;
            case CAMARILLA_POINT:
                // Pivot studies use PivotStudyRender, which takes a sixth argument, here always
                // "Daily". Camarilla adds thirteen renders: "CP", then R1 to R6 and S1 to S6
                // interleaved in pairs (R1, S1, R2, S2 and so on).
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "CP", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "R1", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "S1", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "R2", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "S2", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "R3", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "S3", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "R4", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "S4", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "R5", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "S5", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "R6", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "S6", "Daily"));
                break;
            case PIVOT_POINT:
                // Pivot points add seven renders, "PP" then R1 to S3 in alternating pairs. They
                // reuse the Camarilla R and S tags, so only indicatorType tells those renders
                // apart.
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "PP", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "R1", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "S1", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "R2", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "S2", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "R3", "Daily"));
                renderList.add(new PivotStudyRender(context, ChartType.PIVOT_LINE, indicatorType, chartId, "S3", "Daily"));
                break;
            case ROC:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "ROCR"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "ROCAVG"));
                break;
            case CMO:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "CMO"));
                break;
            case PVT:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "PVT"));
                break;
            // NONE shares the boring-candle branch, so asking for no indicator still yields one
            // CANDLE render tagged "BoringCandle" rather than an empty list.
            case NONE:
            case BORING_CANDLE:
                renderList.add(new BasicRender(context, ChartType.CANDLE, indicatorType, chartId, "BoringCandle"));
                break;

            case VWAP:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "VWAP"));
                break;

            case STOCH_RSI:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "StochRSI"));
                break;

            case WILLIAMS:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "WM"));
                break;

            case TRIX:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "Trix"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "TrixMvgAvg"));
                break;
            case DONCHAIN_CHANNEL:

                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "UDCR"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "MDCR"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "LDCR"));
                // The fourth Donchian render uses ChartType.NONE after three LINE renders, the
                // same pattern as Ichimoku's "color0".
                renderList.add(new BasicRender(context, ChartType.NONE, indicatorType, chartId, "DCLOUD"));
                break;
            case ULTIMATE_OSCILLATOR:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "ULT_OSC"));
                break;
            case VORTEX:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "+VIR"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "-VIR"));
                // "HRZ" is also added by the CMF case, so the same tag appears under two indicator
                // types, each as a LINE render.
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "HRZ"));
                break;
            case ELDER_RAY_BULL:
                // The bull and bear sides are separate indicator types, each giving one
                // VERTICAL_BAR render with its own tag.
                renderList.add(new BasicRender(context, ChartType.VERTICAL_BAR, indicatorType, chartId, "ERBullR"));
                break;
            case ELDER_RAY_BEAR:
                renderList.add(new BasicRender(context, ChartType.VERTICAL_BAR, indicatorType, chartId, "ERBearR"));
                break;
            // Both Keltner variants fall through to the same three LINE tags.
            case KELTNER_CHANNEL_TRAD:
            case KELTNER_CHANNEL_ATR:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "UKCR"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "MKCR"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "LKCR"));
                break;
            case CMF:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "CMF"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "HRZ"));
                break;
            case OBV:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "OBV"));
                break;
            case MFI:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "MFI"));
                break;
            case ULCER_INDEX:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "ULCER_INDEX"));
                break;
            case DISPARITY_INDEX:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "DI"));
                break;
            case BOP:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "BOP"));
                break;
            case NVI:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "NVI"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "NVIAVG"));
                break;
            case ALLIGATOR:
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "JAW"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "TEETH"));
                renderList.add(new BasicRender(context, ChartType.LINE, indicatorType, chartId, "LIPS"));
                break;
            default:
                break;
        }
        // A new ArrayList is built on each call, so the caller owns the result and may change it.
        return renderList;
    }


    /**
     * Any indicator type missing from this switch has no default branch and leaves the empty list
     * created above. A new indicator type therefore needs a case here as well as in the
     * six-argument switch, or it silently gets no renders.
     */
    public static List<BasicRender> getRender(Context context, ChartType chartType, IndicatorType indicatorType, ChartType2 priceChartType, MovingAverageType movingAverageType, boolean isVolumePlusEnabled, String chartId) {
        List<BasicRender> basicRenderList = new ArrayList<>();
        switch (indicatorType) {

            // This is the only path by which isVolumePlusEnabled reaches a VolumeRender; the label
            // format is the same as in the other overload's volume case.
            case VOLUME:
                BasicRender base = new VolumeRender(context, chartType, indicatorType, chartId, "Volume", isVolumePlusEnabled);
                base.setLabelFormat("%.0f");
                basicRenderList.add(base);
                break;

            case PRICE:
            case ADV:
            case BOLLINGER_BAND:
            case ADX:
            case ICHIMOKU:
            case MOVING_AVG:
            case ATR:
            case MACD:
            case RSI:
            case STOCHASTIC:
            case KST:
            case SUPERTREND:
            case GANNHILO:
            case PSAR:
            case PIVOT_POINT:
            case CAMARILLA_POINT:
            case ROC:
            case CCI:
            case PVT:
            case BORING_CANDLE:
            case NONE:
            case VWAP:
            case WILLIAMS:
            case TRIX:
            case STOCH_RSI:
            case DONCHAIN_CHANNEL:
            case ULTIMATE_OSCILLATOR:
            case VORTEX:
            case ELDER_RAY_BULL:
            case ELDER_RAY_BEAR:
            case KELTNER_CHANNEL_TRAD:
            case KELTNER_CHANNEL_ATR:
            case CMF:
            case MFI:
            case OBV:
            case ULCER_INDEX:
            case DISPARITY_INDEX:
            case HIGH_LOW_MOVING_AVG:
            case DOUBLE_MOVING_AVG:
            case CMO:
            case BOP:
            case NVI:
            case ALLIGATOR:
                // Replaces basicRenderList with the list built by the six-argument overload.
                // VOLUME never reaches this call, so the false volume-plus flag in that overload
                // does not apply here.
                basicRenderList = getRender(context, chartType, indicatorType, priceChartType, movingAverageType, chartId);
                break;
        }
        return basicRenderList;
    }
}
