package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

/**
 * Commodity counterpart of NewMarketWatchCallback. It forwards watchlistIndex and watchlistName as an order
 * ticket with code 3.
 */
class SafeNewMarketWatchCallback implements WatchlistAdder.AddCompleteListener {

    final ScripMenuSafeCallback parent;

    SafeNewMarketWatchCallback(ScripMenuSafeCallback cb) {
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
