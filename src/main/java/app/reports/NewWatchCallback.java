package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

class NewWatchCallback implements WatchlistAdder.AddCompleteListener {

    final OrderMenuListener listener;

    NewWatchCallback(OrderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScripAdded(int exchange, String watchName, String message, int result) {
        // Passes the add result on as a ticket, with the exchange in quantity and the watch name
        // in limitPrice.
        OrderTicket ticket = new OrderTicket();
        ticket.quantity = exchange;
        ticket.limitPrice = watchName;
        OrderTicket.callback.onOrderEvent((short) 3, ticket);
    }

}
