/*
 * Reacts when a scrip has been added to an existing watchlist. It looks up the scrip by the
 * clicked row's exchange and scrip code, records an analytics event, then passes the quantity and
 * price to the shared order callback in a new ticket.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import com.zenmera.genericmodule.CommonModels.IScrip;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.master2.ScripRepository;
import app.trading.OrderTicket;
import app.trading.WatchlistAdder;
import app.util.ExceptionLogger;

class AddToWatchlistCallback implements WatchlistAdder.AddCompleteListener {

    final WatchlistItemClickListener clickListener;

    AddToWatchlistCallback(WatchlistItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onScripAdded(int quantity, String orderPrice, String newWatchListName, int selectedPosition) {
        try {
            ScripRepository scripRepository = ScripRepository.getInstance();
            IScrip scrip = scripRepository.getScripInfo2(clickListener.marketWatchFragment.getActivity(), clickListener.exchange, clickListener.scripCode);
            // A null lookup throws here; the catch logs it and skips both analytics steps, while
            // the ticket below is still sent.
            String scripName = scrip.getSymbol();
            InhouseAnalytics.getInstance().trackIfEnabled(clickListener.marketWatchFragment.getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB", "Add Scrip|" + scripName, orderPrice, clickListener.marketWatchFragment.viewType.getValue()));
            // Clears the shared analytics instance's bufferEvents flag, only after the event above
            // was tracked without error.
            InhouseAnalytics.getInstance().bufferEvents = false;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        OrderTicket orderTicket = new OrderTicket();
        orderTicket.quantity = quantity;
        orderTicket.limitPrice = orderPrice;
        OrderTicket.callback.onOrderEvent((short) 3, orderTicket);
    }
}
