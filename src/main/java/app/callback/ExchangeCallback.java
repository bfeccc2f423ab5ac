package app.callback;

import app.chart.series.PriceBar;

import com.zenmera.genericmodule.Utils.Exchanges;

/**
 * Receives either one price bar with its instrument details, or an error message.
 */
public interface ExchangeCallback {
    void onExchangeData(PriceBar bar, String symbol, String securityId, String expiry, Exchanges exchange, int instrumentType);

    void onError(String message);

    /** A chart panel was moved up or down (ChartLayer); key names the moved panel. */
    void onPanelMoved(String key);
}
