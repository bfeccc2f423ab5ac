package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

class CreateMarketWatchHandler implements WatchlistAdder.AddCompleteListener {
    final NetPositionMenuListener menu;

    CreateMarketWatchHandler(NetPositionMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void onScripAdded(int segment, String instrument, String symbol, int padding) {
        // Builds the same ticket as the existing-watchlist path: segment becomes quantity,
        // instrument becomes limitPrice, and event 3 is sent.
        OrderTicket ticket = new OrderTicket();
        ticket.quantity = segment;
        ticket.limitPrice = instrument;
        OrderTicket.callback.onOrderEvent((short) 3, ticket);
    }
}
