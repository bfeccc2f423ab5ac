package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

/**
 * Commodity counterpart of MarketWatchCallback. It forwards watchlistIndex and watchlistName as an
 * order ticket with code 3 and ignores message and status.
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
