package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

/**
 * Same as MarketWatchCallback, but for a scrip added to a new watchlist. It sends watchlistIndex and
 * watchlistName as the ticket's quantity and limitPrice, with code 3.
 */
class NewMarketWatchCallback implements WatchlistAdder.AddCompleteListener {

    final ScripMenuCallback parent;

    NewMarketWatchCallback(ScripMenuCallback menuCallback) {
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
