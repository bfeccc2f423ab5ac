package app.reports;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

class CreateMarketWatchHandler implements WatchlistAdder.AddCompleteListener {
    final NetPositionMenuListener menu;

    CreateMarketWatchHandler(NetPositionMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
        // Builds the same ticket as the existing-watchlist path: watchlistIndex becomes quantity,
        // watchlistName becomes limitPrice, and event 3 is sent.
        OrderTicket ticket = new OrderTicket();
        ticket.quantity = watchlistIndex;
        ticket.limitPrice = watchlistName;
        OrderTicket.callback.onOrderEvent((short) 3, ticket);
    }
}
