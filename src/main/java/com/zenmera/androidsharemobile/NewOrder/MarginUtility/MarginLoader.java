/*
 * Chooses which margin requests to start for a scrip based on its price segment, and relays each
 * task's result to a MarginListener. Cash scrips get only the scrip margin request and currency
 * scrips only the span request. Every other segment gets max-trade info plus span. For non-future
 * FNO scrips, option padding is also delivered synchronously before those tasks start. fetchMargin
 * stores the listener in a field that the scrip-margin and max-trade callbacks read when they
 * complete, while the span callback uses the listener passed in directly. Results arrive in
 * whatever order the tasks finish.
 */
package com.zenmera.androidsharemobile.NewOrder.MarginUtility;

import android.content.Context;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.enums.ExchangeSegment;
import app.order2.OrderSide;

import java.util.ArrayList;

public class MarginLoader {
    /**
     * Only fetchMargin sets this field. fetchScripMargin and fetchMaxTradeInfo read it when their
     * task completes, so results from them are dropped if fetchMargin has not set it.
     */
    MarginListener listener;

    void fetchScripMargin(Context context, IScrip scrip) {
        new ScripMarginTask(context, scrip, new ScripMarginTask.ScripMarginListener() {
            @Override
            public void onError() {
                if (listener != null) listener.onError("SCRIP_MARGIN");
            }

            @Override
            public void onScripMarginLoaded(ScripMarginModel scripMarginModel) {
                if (listener != null) listener.onScripMargin(scripMarginModel);
            }
        }).execute();
    }

    void fetchMaxTradeInfo(Context context, IScrip scrip) {
        new MaxTradeInfoTask(context, scrip, new MaxTradeInfoTask.MaxTradeInfoListener() {
            @Override
            public void onMaxTradeInfoLoaded(MaxTradeInfoModel maxTradeInfoModel) {
                if (listener != null) listener.onMaxTradeInfo(maxTradeInfoModel);
            }

            @Override
            public void onError() {
                if (listener != null) listener.onError("MAX_TRADE_INFO");
            }
        }).execute();
    }

    public void fetchSpanCalculator(Context context, IScrip scrip, OrderSide orderSide, MarginListener listener) {
        new SpanCalculatorTask(context, scrip, orderSide, new SpanCalculatorTask.SpanCalculatorCallback() {
            @Override
            public void onSpanLoaded(SpanCalculator span) {
                if (listener != null) listener.onSpanCalculator(span);
            }

            @Override
            public void onSpanFailed() {
                if (listener != null) listener.onError("SPAN_CALCULATOR");
            }
        }).execute();
    }

    /**
     * Always returns an empty string; results come only through the listener. A later call before
     * earlier tasks finish replaces the stored listener, which those pending scrip-margin and
     * max-trade callbacks will then use.
     */
    public String fetchMargin(Context context, IScrip scrip, OrderSide orderSide, MarginListener listener) {
        this.listener = listener;
        if (scrip.getPriceData() == ExchangeSegment.CASH) {
            fetchScripMargin(context, scrip);
        } else if (scrip.getPriceData() == ExchangeSegment.CURRENCY) {
            fetchSpanCalculator(context, scrip, orderSide, listener);
        } else {
            // The cast is reached only for FNO scrips, so such scrips must be DerivativesScripInfo
            // instances or this throws ClassCastException.
            if (scrip.getPriceData() == ExchangeSegment.FNO && ((DerivativesScripInfo) scrip).getOptionType() != OptionType.FUT) {
                // Padding comes from the saved preference JSON rather than the network.
                // onOptionPadding therefore fires within this call, before the two tasks below are
                // started.
                String financialPref = SharedPrefs.getInstance(context).getOptionPadding();
                ArrayList<OptionMisPlusRiskPadding> optionPaddingList = OptionMisPlusRiskPadding.parseList(financialPref);
                if (listener != null) listener.onOptionPadding(optionPaddingList);
            }
            fetchMaxTradeInfo(context, scrip);
            fetchSpanCalculator(context, scrip, orderSide, listener);
        }

        return "";
    }




    /**
     * onError receives SCRIP_MARGIN, MAX_TRADE_INFO or SPAN_CALCULATOR to identify which request
     * failed.
     */
    public interface MarginListener {
        void onScripMargin(ScripMarginModel scripMarginModel);

        void onMaxTradeInfo(MaxTradeInfoModel maxTradeInfoModel);

        void onError(String apiName);

        void onSpanCalculator(SpanCalculator spanCalculator);

        void onOptionPadding(ArrayList<OptionMisPlusRiskPadding> optionPaddingList);
    }
}
