package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

class MarketWatchCreateHandler implements WatchlistAdder.AddCompleteListener {
    final NetPositionMenuListener menu;

    MarketWatchCreateHandler(NetPositionMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
        // Copies the picked watchlistIndex into quantity and the watchlistName string into limitPrice, then
        // sends event 3; message and status are not used.
        OrderTicket ticket = new OrderTicket();
        ticket.quantity = watchlistIndex;
        ticket.limitPrice = watchlistName;
        OrderTicket.callback.onOrderEvent((short) 3, ticket);
    }
}
