/*
 * Routes a choice from the action menu of one row in the owning fragment's scrips list to an
 * action picked by the item's label. The actions are a detail quote screen, a full-screen chart, a
 * watchlist add, and, once a session and two-factor check succeeds, a square-off or
 * add-to-position on the fragment. The first matching label wins, and an unmatched label does
 * nothing. Watchlist and session steps finish later in the nested callbacks, which reach the
 * fragment and row index through the listener they hold.
 */
package app.reports;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.trading.WatchlistAdder;
import app.util.LoadingMode;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;

import settings.StreamSettings;

import java.util.ArrayList;

/**
 * Listener for the position action menu of a position in the fragment's list.
 */
class BulkPositionActionListener implements TradeDialogs.ItemSelectListener {

    /**
     * Supplies the scrips list, exchangeNumber and the order methods; the menu handler and the
     * session callbacks check isAdded before touching it.
     */
    final CurrencyTurnOverReportFragment owner;
    /**
     * Read only by Detail Quote; chart and watchlist read owner.scrips at position instead, so the
     * two can refer to different entries if the list changed after the menu opened.
     */
    final IScrip scrip;
    /**
     * position indexes owner.scrips and is read when an action runs, not when the menu opens. The list
     * must still hold the same entry at that index by then.
     */
    final int position;
    final String symbol;

    BulkPositionActionListener(CurrencyTurnOverReportFragment owner, IScrip scrip, int position, String symbol) {
        this.owner = owner;
        this.scrip = scrip;
        this.position = position;
        this.symbol = symbol;
    }

    @Override
    public void onItemSelected(ArrayList<StreamSettings> items, int pos) {
        // getResources throws IllegalStateException on a detached fragment, so a selection that
        // arrives after detachment is dropped here.
        if (!owner.isAdded()) return;
        // A negative index would make items.get throw, so it is dropped first.
        if (pos < 0) return;

        // Matching ignores case; Detail Quote and Add to Position are fixed text, while the other
        // labels come from string resources and follow the app's locale.
        if (items.get(pos).getLabel().equalsIgnoreCase("Detail Quote")) {
            DetailQuoteFragment detailQuoteFragment = new DetailQuoteFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("ISCRIP_OBJECT", scrip);
            detailQuoteFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction =
                    owner.getActivity().getSupportFragmentManager().beginTransaction();
            // add keeps the report view beneath the quote, and the back stack entry lets Back pop
            // the quote and return to the report.
            fragmentTransaction.add(R.id.frame_container, detailQuoteFragment,
                    DetailQuoteFragment.class.getName());
            fragmentTransaction.addToBackStack(DetailQuoteFragment.class.getName());
            fragmentTransaction.commit();

        } else if (items.get(pos).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_chart))) {
            AppHelper2.getInstance().openChartFullScreen(owner.getActivity(),
                    owner.scrips.get(position).scrip.getExchange().toString(),
                    String.valueOf(owner.scrips.get(position).scrip.getQuantity()),
                    symbol);

        } else if (items.get(pos).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_market_watch))) {
            WatchlistAdder adder = new WatchlistAdder(owner.getActivity());
            adder.showWatchlistPicker(owner.scrips.get(position).scrip.getQuantity(), owner.exchangeNumber);
            adder.setAddCompleteListener(new WatchAddCallback(this));

        } else if (items.get(pos).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_new_market_watch))) {
            WatchlistAdder adder = new WatchlistAdder(owner.getActivity());
            adder.addScripToNewWatchlist(owner.scrips.get(position).scrip.getQuantity(), owner.exchangeNumber);
            adder.setAddCompleteListener(new NewWatchAddCallback(this));

        } else if (items.get(pos).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.squareoff))) {
            // squareOffScrip runs only from SquareOffAction.onSuccess2; its onFailure is empty, so
            // a failed check does nothing.
            AppHelper2.getInstance().validateSessionWithTwoFa(
                    LoadingMode.NONE, 2, 0, true, new SquareOffAction(this));

        } else if (items.get(pos).getLabel().equalsIgnoreCase("Add to Position")) {
            AppHelper2.getInstance().validateSessionWithTwoFa(
                    LoadingMode.NONE, 2, 0, true, new AddToPositionAction(this));
        }
    }

    /**
     * Publishes a finished add as an OrderTicket event with code 3 on the static
     * OrderTicket.callback, with watchlistIndex in quantity and watchlistName in limitPrice;
     * message and status are not read.
     */
    static class WatchAddCallback implements WatchlistAdder.AddCompleteListener {
        final BulkPositionActionListener listener;
        WatchAddCallback(BulkPositionActionListener listener) { this.listener = listener; }
        @Override
        public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
            OrderTicket ot = new OrderTicket();
            ot.quantity = watchlistIndex;
            ot.limitPrice = watchlistName;
            OrderTicket.callback.onOrderEvent((short) 3, ot);
        }
    }

    /**
     * Same publishing as WatchAddCallback, used after adding to a new watchlist.
     */
    static class NewWatchAddCallback implements WatchlistAdder.AddCompleteListener {
        final BulkPositionActionListener listener;
        NewWatchAddCallback(BulkPositionActionListener listener) { this.listener = listener; }
        @Override
        public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
            OrderTicket ot = new OrderTicket();
            ot.quantity = watchlistIndex;
            ot.limitPrice = watchlistName;
            OrderTicket.callback.onOrderEvent((short) 3, ot);
        }
    }

    /**
     * Rechecks isAdded because the fragment can detach while validation is pending, then squares
     * off the stored row index.
     */
    static class SquareOffAction implements AppHelper2.SessionCallback {
        final BulkPositionActionListener listener;
        SquareOffAction(BulkPositionActionListener listener) { this.listener = listener; }
        @Override
        public void onSuccess2() {
            if (!listener.owner.isAdded()) return;
            listener.owner.squareOffScrip(listener.position);
        }

        @Override
        public void onFailure() {

        }
    }

    /**
     * Opens a buy order for the stored row after validation, under the same attachment check.
     */
    static class AddToPositionAction implements AppHelper2.SessionCallback {
        final BulkPositionActionListener listener;
        AddToPositionAction(BulkPositionActionListener listener) { this.listener = listener; }
        @Override
        public void onSuccess2() {
            if (!listener.owner.isAdded()) return;
            listener.owner.openBuyOrder(listener.position);
        }

        @Override
        public void onFailure() {

        }
    }
}
