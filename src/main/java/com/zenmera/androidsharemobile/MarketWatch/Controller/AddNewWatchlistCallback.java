/*
 * Reacts when a scrip has been added to a newly created watchlist. It resolves the scrip through
 * the repository, records an analytics event naming it, then sends an order ticket holding the
 * quantity and price to the shared order callback. Lookup and analytics failures are caught and
 * logged, so the order event is sent in every case.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import com.zenmera.genericmodule.CommonModels.IScrip;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.master2.ScripRepository;
import app.trading.OrderTicket;
import app.trading.WatchlistAdder;
import app.util.ExceptionLogger;

class AddNewWatchlistCallback implements WatchlistAdder.AddCompleteListener {

    final WatchlistItemClickListener clickListener;

    AddNewWatchlistCallback(WatchlistItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onScripAdded(int quantity, String orderPrice, String orderType, int selectedPosition) {
        try {
            ScripRepository scripRepository = ScripRepository.getInstance();
            IScrip scrip = scripRepository.resolveScrip(clickListener.marketWatchFragment.getActivity(), selectedPosition, orderType);
            // A null lookup skips only the analytics event; the ticket below is still sent.
            if (scrip != null) {
                String scripName = scrip.getSymbol();
                InhouseAnalytics.getInstance().trackIfEnabled(clickListener.marketWatchFragment.getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB", "Add Scrip|" + scripName, clickListener.marketWatchFragment.exchangeScrips.get(clickListener.marketWatchFragment.selectedIndex2).getSymbol(), clickListener.marketWatchFragment.viewType.getValue()));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // Kept outside the try block, so a failed lookup or analytics call never stops the event.
        OrderTicket orderTicket = new OrderTicket();
        orderTicket.quantity = quantity;
        orderTicket.limitPrice = orderPrice;
        OrderTicket.callback.onOrderEvent((short) 3, orderTicket);
    }
}
