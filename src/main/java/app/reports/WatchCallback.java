/*
 * Forwards the result of adding a scrip to an existing watchlist as a type-3 order event on the
 * static OrderTicket.callback.
 */
package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

class WatchCallback implements WatchlistAdder.AddCompleteListener {

    final OrderMenuListener listener;

    WatchCallback(OrderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
        // Same handling as NewWatchCallback. The message and status arguments are ignored.
        OrderTicket ticket = new OrderTicket();
        ticket.quantity = watchlistIndex;
        ticket.limitPrice = watchlistName;
        // The static callback must already be registered when this runs, or the call throws a
        // NullPointerException.
        OrderTicket.callback.onOrderEvent((short) 3, ticket);
    }

}
