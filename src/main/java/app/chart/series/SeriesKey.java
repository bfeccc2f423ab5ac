/*
 * Identifies a chart data request by scrip, interval and bar count, carrying its listener and
 * flags.
 */
package app.chart.series;

import app.chart.ChartDataManager;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

public class SeriesKey {
    public ChartDataManager.ChartDataListener listener;
    public IScrip scrip;
    public int interval;
    public int count;
    public boolean enabled;
    public boolean reversed;
    public boolean detached;

    public SeriesKey(int interval, int count, boolean enabled, boolean reversed, IScrip scrip, ChartDataManager.ChartDataListener listener) {
        this.listener = listener;
        this.scrip = scrip;
        this.interval = interval;
        this.count = count;
        this.enabled = enabled;
        this.reversed = reversed;
    }

    /**
     * Joins exchange short name, quantity, interval and count with "~", so interval 5 and count
     * 100 end in "~5~100". Flags and listener don't affect the key.
     */
    public String toKey() {
        return Exchanges.getExchangeShort(scrip.getExchange().getValue()) + "~" +
                scrip.getQuantity() + "~" +
                interval + "~" +
                count;
    }

    /**
     * Leaves interval and count at 0, so toKey ends in "~0~0".
     */
    public SeriesKey(IScrip scrip, boolean detached) {
        this.scrip = scrip;
        this.detached = detached;
    }
}
