package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

class NewWatchCallback implements WatchlistAdder.AddCompleteListener {

    final OrderMenuListener listener;

    NewWatchCallback(OrderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
        // Passes the add result on as a ticket, with the watchlistIndex in quantity and the watch name
        // in limitPrice.
        OrderTicket ticket = new OrderTicket();
        ticket.quantity = watchlistIndex;
        ticket.limitPrice = watchlistName;
        OrderTicket.callback.onOrderEvent((short) 3, ticket);
    }

}
