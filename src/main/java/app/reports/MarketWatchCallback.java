package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

/**
 * After a scrip is added to a chosen watchlist, sends watchlistIndex and watchlistName on as the
 * ticket's quantity and limitPrice, with code 3. The message and status arguments are ignored.
 */
class MarketWatchCallback implements WatchlistAdder.AddCompleteListener {

    final ScripMenuCallback parent;

    MarketWatchCallback(ScripMenuCallback menuCallback) {
        parent = menuCallback;
    }

    @Override
    public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
        OrderTicket ticket = new OrderTicket();
        ticket.quantity = watchlistIndex;
        ticket.limitPrice = watchlistName;
        OrderTicket.callback.onOrderEvent((short) 3, ticket);
    }
}
