package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

class WatchCallback implements WatchlistAdder.AddCompleteListener {

    final OrderMenuListener listener;

    WatchCallback(OrderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScripAdded(int exchange, String watchName, String message, int result) {
        // Same handling as NewWatchCallback. The message and result arguments are ignored.
        OrderTicket ticket = new OrderTicket();
        ticket.quantity = exchange;
        ticket.limitPrice = watchName;
        OrderTicket.callback.onOrderEvent((short) 3, ticket);
    }

}
