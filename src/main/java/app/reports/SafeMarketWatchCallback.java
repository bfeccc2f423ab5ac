package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

/**
 * Commodity counterpart of MarketWatchCallback. It forwards quantity and price as an order ticket
 * with code 3 and ignores src and exchId.
 */
class SafeMarketWatchCallback implements WatchlistAdder.AddCompleteListener {

    final ScripMenuSafeCallback parent;

    SafeMarketWatchCallback(ScripMenuSafeCallback cb) {
        this.parent = cb;
    }

    @Override
    public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
        OrderTicket ticket = new OrderTicket();
        ticket.quantity = watchlistIndex;
        ticket.limitPrice = watchlistName;
        OrderTicket.callback.onOrderEvent((short) 3, ticket);
    }
}
