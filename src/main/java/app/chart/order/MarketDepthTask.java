/*
 * Sends one scrip's depth request to the depth URL with request code 3013 and relays the answer.
 * The task is its own TaskCallback, and its overrides pass the bid and offer lists, total
 * quantities and last close on to the MarketDepthCallback. Errors are reported as empty, and
 * order, string and contract answers are dropped.
 */
package app.chart.order;

import android.content.Context;

import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;
import quote2.MarketData;
import records.TradeRecord;
import app.network.AsyncRequestTask;
import app.trading.ServiceUrls;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Fetches the market depth (best bids and offers) of one scrip for the chart's order panel: the
 * depth request of the quote screen, answered through a MarketDepthCallback.
 */
public class MarketDepthTask extends AsyncRequestTask implements AsyncRequestTask.TaskCallback {

    public interface MarketDepthCallback {
        void onResult(Context context, ArrayList<HoldingValue> buy, ArrayList<HoldingValueAlt> sell, long bidQty, long askQty, long lastClosePrice);

        void onEmpty();
    }

    private MarketDepthCallback depthCallback;

    public MarketDepthTask(int requestType, Context context, LinkedHashMap<String, Object> params) {
        super(requestType, context, ServiceUrls.getDepthUrl(), 3013, params);
        // Registering here makes every answer land in this class's overrides.
        // setCallback(MarketDepthCallback) must still be called, or the results go nowhere.
        setCallback((AsyncRequestTask.TaskCallback) this);
    }

    public void setCallback(MarketDepthCallback callback) {
        depthCallback = callback;
    }

    @Override
    public void onQuoteDataReceived(Context context, ArrayList<HoldingValue> buy, ArrayList<HoldingValueAlt> sell, long bidQty, long askQty, long lastClosePrice) {
        // With no depth callback set, the answer is dropped.
        if (depthCallback != null)
            depthCallback.onResult(context, buy, sell, bidQty, askQty, lastClosePrice);
    }

    /** A failed or empty answer. */
    @Override
    public void onError2(String messageFromErrorCode) {
        // The error message is not passed on; the callback only learns that no depth came.
        if (depthCallback != null)
            depthCallback.onEmpty();
    }

    @Override
    public void onOrdersReceived(ArrayList<MarketData> orderBookList) {
    }

    @Override
    public void onStringResponse(String result) {
    }

    @Override
    public void onContractInfoReceived(TradeRecord contractInfo) {
    }
}
