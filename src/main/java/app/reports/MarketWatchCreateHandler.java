package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

class MarketWatchCreateHandler implements WatchlistAdder.AddCompleteListener {
    final NetPositionMenuListener menu;

    MarketWatchCreateHandler(NetPositionMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void onScripAdded(int segment, String instrument, String symbol, int padding) {
        // Copies the picked segment into quantity and the instrument string into limitPrice, then
        // sends event 3; symbol and padding are not used.
        OrderTicket ticket = new OrderTicket();
        ticket.quantity = segment;
        ticket.limitPrice = instrument;
        OrderTicket.callback.onOrderEvent((short) 3, ticket);
    }
}
