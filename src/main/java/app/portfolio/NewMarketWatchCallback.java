/*
 * Reacts to a holding being added to a newly created watchlist exactly as the existing-watchlist
 * listener does. It builds an order ticket with the reported quantity and price and raises order
 * event 3 on the shared OrderTicket callback.
 */
package app.portfolio;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

class NewMarketWatchCallback implements WatchlistAdder.AddCompleteListener {

        final ScripOptionsCallback outer;

        NewMarketWatchCallback(ScripOptionsCallback outer) {

            this.outer = outer;
        }

        @Override
        public void onScripAdded(final int quantity, final String price, final String triggerPrice, final int instrumentType) {
            final OrderTicket ticket = new OrderTicket();
            ticket.quantity = quantity;
            ticket.limitPrice = price;
            OrderTicket.callback.onOrderEvent((short) 3, ticket);
        }

    }
