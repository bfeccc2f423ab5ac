/*
 * Routes a choice from the action menu of one entry in the owning fragment's positions list, given
 * by a row index and an exchange code, to an action picked by its label. Detail Quote looks the
 * scrip up again through ScripRepository, using the entry's tradeType string as a number. Chart
 * and watchlist actions read the entry directly, while square-off and add-to-position wait for a
 * session and two-factor check. The entry is fetched through the index each time an action runs,
 * so whatever sits at that index then is the one acted on.
 */
package app.reports;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.trading.WatchlistAdder;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.master2.ScripRepository;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import settings.StreamSettings;

import java.util.ArrayList;

/**
 * Listener for the position action menu of a position in the fragment's list.
 */
class PositionMenuListener implements TradeDialogs.ItemSelectListener {

    final CommodityTurnOverReportFragment owner;
    /**
     * Index into owner.positions; the list must still have an entry there when an action runs,
     * including AddToPositionAction's later read.
     */
    final int position;
    /**
     * Given to both watchlist paths; Detail Quote computes its own exchange number from the entry
     * instead.
     */
    final int exchangeCode;

    PositionMenuListener(CommodityTurnOverReportFragment owner, int position, int exchangeCode) {
        this.owner = owner;
        this.position = position;
        this.exchangeCode = exchangeCode;
    }

    @Override
    public void onItemSelected(ArrayList<StreamSettings> items, int index) {
        // The whole handler is wrapped, so a bad index or an unparsable tradeType
        // is logged and the selection is dropped.
        try {
            if (index < 0) return;

            // Here Detail Quote matches a string resource, while SquareOff and Add to Position
            // match fixed text; every comparison ignores case.
            if (items.get(index).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_detail_quote))) {
                // The inner try logs failures of the lookup or the transaction on its own, so they
                // never reach the outer catch.
                try {
                    DetailQuoteFragment detailQuoteFragment = new DetailQuoteFragment();
                    Bundle bundle = new Bundle();
                    short exchangeCodeVal = Exchanges.getExchangeNumber(owner.positions.get(position).scrip.getExchange().toString());
                    // tradeType is a String parsed to an int for the lookup; a non-numeric value
                    // throws NumberFormatException here.
                    IScrip iScrip = ScripRepository.getInstance().getScripInfo5(owner.getActivity(),
                            exchangeCodeVal, Integer.parseInt(owner.positions.get(position).tradeType));
                    bundle.putParcelable("ISCRIP_OBJECT", iScrip);
                    detailQuoteFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction =
                            owner.getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.frame_container, detailQuoteFragment,
                            DetailQuoteFragment.class.getName());
                    fragmentTransaction.addToBackStack(DetailQuoteFragment.class.getName());
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

            } else if (items.get(index).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_chart))) {
                // tradeType goes unparsed as the second argument and getScripCode as the last.
                AppHelper2.getInstance().openChartFullScreen(owner.getActivity(),
                        owner.positions.get(position).scrip.getExchange().toString(),
                        owner.positions.get(position).tradeType,
                        owner.positions.get(position).scrip.getScripCode());

            } else if (items.get(index).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_market_watch))) {
                WatchlistAdder adder = new WatchlistAdder(owner.getActivity());
                // The same parse happens before the picker opens, so a bad tradeType stops the
                // action and lands in the outer catch.
                adder.showWatchlistPicker(Integer.parseInt(owner.positions.get(position).tradeType), exchangeCode);
                adder.setAddCompleteListener(new WatchAddCallback(this));

            } else if (items.get(index).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_new_market_watch))) {
                WatchlistAdder adder = new WatchlistAdder(owner.getActivity());
                adder.addScripToNewWatchlist(Integer.parseInt(owner.positions.get(position).tradeType), exchangeCode);
                adder.setAddCompleteListener(new NewWatchAddCallback(this));

            } else if (items.get(index).getLabel().equalsIgnoreCase("SquareOff")) {
                AppHelper2.getInstance().validateSessionWithTwoFa(
                        LoadingMode.NONE, 2, 0, true, new SquareOffAction(this));

            } else if (items.get(index).getLabel().equalsIgnoreCase("Add to Position")) {
                AppHelper2.getInstance().validateSessionWithTwoFa(
                        LoadingMode.NONE, 2, 0, true, new AddToPositionAction(this));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Publishes a finished add as an OrderTicket event with code 3 on the static
     * OrderTicket.callback, with watchlistIndex in quantity and watchlistName in limitPrice.
     */
    static class WatchAddCallback implements WatchlistAdder.AddCompleteListener {
        final PositionMenuListener listener;
        WatchAddCallback(PositionMenuListener listener) { this.listener = listener; }
        @Override
        public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
            OrderTicket ot = new OrderTicket();
            ot.quantity = watchlistIndex;
            ot.limitPrice = watchlistName;
            OrderTicket.callback.onOrderEvent((short) 3, ot);
        }
    }

    /**
     * Same as WatchAddCallback, for the new-watchlist path.
     */
    static class NewWatchAddCallback implements WatchlistAdder.AddCompleteListener {
        final PositionMenuListener listener;
        NewWatchAddCallback(PositionMenuListener listener) { this.listener = listener; }
        @Override
        public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
            OrderTicket ot = new OrderTicket();
            ot.quantity = watchlistIndex;
            ot.limitPrice = watchlistName;
            OrderTicket.callback.onOrderEvent((short) 3, ot);
        }
    }

    /**
     * Passes only the row index, so squareOffPosition resolves the entry itself after validation
     * and only while the fragment is attached.
     */
    static class SquareOffAction implements AppHelper2.SessionCallback {
        final PositionMenuListener listener;
        SquareOffAction(PositionMenuListener listener) { this.listener = listener; }
        @Override
        public void onSuccess2() {
            if (!listener.owner.isAdded()) return;
            listener.owner.squareOffPosition(listener.position);
        }

        @Override
        public void onFailure() {

        }
    }

    /**
     * After validation, hands the entry at the stored index to openNewOrder.
     */
    static class AddToPositionAction implements AppHelper2.SessionCallback {
        final PositionMenuListener listener;
        AddToPositionAction(PositionMenuListener listener) { this.listener = listener; }
        @Override
        public void onSuccess2() {
            // The entry is read when validation succeeds, not when the menu was opened.
            if (!listener.owner.isAdded()) return;
            listener.owner.openNewOrder(listener.owner.positions.get(listener.position));
        }

        @Override
        public void onFailure() {

        }
    }
}
