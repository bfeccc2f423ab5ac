/*
 * Handles a pick from the action menu of a currency order-book row. It holds the owning fragment,
 * the row's order, and that order's exchange and token. onItemSelected dispatches on the picked
 * item's label: it opens a detail quote fragment, a full-screen chart or a watchlist picker, or it
 * hands the order back to the owner for details or a repeat. Modify and Cancel first pass a
 * two-factor session check. They reach the owner only through ModifyOrderCallback or
 * CancelOrderCallback, which read the owner and order fields kept here.
 */
package app.reports;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.model.OrderBook;
import app.service.AppHelper2;
import app.trading.WatchlistAdder;
import app.util.ExceptionLogger;
import app.util.LoadingMode;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

import settings.StreamSettings;

import java.util.ArrayList;

class ScripMenuCallback implements TradeDialogs.ItemSelectListener {

    final CurrencyOrderBookFragment owner;
    final OrderBook order;
    final int exchangeId;
    final int token;

    ScripMenuCallback(CurrencyOrderBookFragment ownerFragment, OrderBook orderBook, int exchange, int scripToken) {
        owner = ownerFragment;
        order = orderBook;
        exchangeId = exchange;
        token = scripToken;
    }

    @Override
    public void onItemSelected(ArrayList<StreamSettings> streamSettings, int position) {
        // A negative position means nothing was picked and is ignored. Labels are compared
        // ignoring case, and the first matching branch wins. Some labels are fixed English text
        // and others come from string resources.
        if (position >= 0) {
            String label = streamSettings.get(position).getLabel();
            if (label.equalsIgnoreCase("Detail Quote")) {
                try {
                    Fragment fragment = new DetailQuoteFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ISCRIP_OBJECT", order.scrip4);
                    fragment.setArguments(bundle);
                    // commitAllowingStateLoss lets the quote open even after the activity has
                    // saved its state; the added screen may then not survive a restore.
                    FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.frame_container, fragment, DetailQuoteFragment.class.getName());
                    transaction.addToBackStack(DetailQuoteFragment.class.getName());
                    transaction.commitAllowingStateLoss();
                } catch (Exception err) {
                    ExceptionLogger.logException(err);
                }
            } else if (label.equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_chart))) {
                // The chart opens only when the exchange id maps to a known Exchanges value.
                // Otherwise the pick does nothing.
                if (Exchanges.fromInteger(exchangeId) != null) {
                    AppHelper2.getInstance().openChartFullScreen(owner.getActivity(),
                            Exchanges.fromInteger(exchangeId).toString(),
                            String.valueOf(token),
                            order.scrip4.getSymbol());
                }
            } else if (label.equalsIgnoreCase(owner.getActivity().getResources().getString(R.string.dialog_list_market_watch))) {
                WatchlistAdder wlAdder = new WatchlistAdder(owner.getActivity());
                wlAdder.showWatchlistPicker(token, exchangeId);
                wlAdder.setAddCompleteListener(new MarketWatchCallback(this));
            } else if (label.equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_new_market_watch))) {
                WatchlistAdder wlAdder = new WatchlistAdder(owner.getActivity());
                wlAdder.addScripToNewWatchlist(token, exchangeId);
                wlAdder.setAddCompleteListener(new NewMarketWatchCallback(this));
            } else if (label.equalsIgnoreCase("Modify")) {
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new ModifyOrderCallback(this));
            } else if (label.equalsIgnoreCase("Cancel")) {
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new CancelOrderCallback(this));
            } else if (label.equalsIgnoreCase("Order Details")) {
                owner.openOrderDetails(order);
            } else if (AppConfig.repeatOrderEnabled && label.equalsIgnoreCase("Repeat Order")) {
                owner.repeatOrder(order);
            }
        }
    }
}
