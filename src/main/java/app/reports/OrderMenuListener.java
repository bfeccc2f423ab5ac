/*
 * Handles a choice from the action dialog shown for one order in EquityOrderBookFragment. The
 * chosen item's label is compared, ignoring case, against fixed strings and string resources, and
 * the matching branch opens a quote, chart, watchlist flow or order action. The exchange, token,
 * name and order captured at construction are the data every branch acts on. The watchlist and
 * square-off callbacks reach the fragment and order through this object's fields.
 */
package app.reports;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.model.EquityOrder;
import app.service.AppHelper2;
import app.trading.WatchlistAdder;
import app.util.LoadingMode;
import app.master2.ScripRepository;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import settings.StreamSettings;

import java.util.ArrayList;

class OrderMenuListener implements TradeDialogs.ItemSelectListener {

    /**
     * These fields are read by SquareOffCallback and SquareOffDialogListener, so they must stay
     * accessible within the package.
     */
    final EquityOrderBookFragment fragment;
    final int exchange;
    final int token;
    final String scripName;
    final EquityOrder order;

    OrderMenuListener(EquityOrderBookFragment fragment, int exchange, int token,
                      String scripName, EquityOrder order) {
        this.fragment = fragment;
        this.exchange = exchange;
        this.token = token;
        this.scripName = scripName;
        this.order = order;
    }

    @Override
    public void onItemSelected(ArrayList<StreamSettings> items, int position) {
        // Stops early when the fragment is detached or nothing valid was chosen. The later
        // branches call getActivity() again for resource strings, so they rely on this guard.
        if (fragment.getActivity() == null || position < 0) return;
        if (items.get(position).getLabel().equalsIgnoreCase("Detail Quote")) {

            if (fragment.getActivity() != null) {
                // Looks up the scrip by exchange and token so the detail screen gets a full scrip
                // object as a parcelable argument.
                IScrip iScrip = ScripRepository.getInstance().getScripInfo2(fragment.getActivity(), exchange, token);

                Fragment detailQuoteFragment = new DetailQuoteFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("ISCRIP_OBJECT", iScrip);
                detailQuoteFragment.setArguments(bundle);
                FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager()
                        .beginTransaction();
                // Adding rather than replacing keeps the order book underneath. The back-stack
                // entry lets Back return to it.
                transaction.add(R.id.frame_container, detailQuoteFragment, DetailQuoteFragment.class.getName());
                transaction.addToBackStack(DetailQuoteFragment.class.getName());
                // Allowing state loss keeps the commit from throwing when the activity has already
                // saved its state, at the cost of the transaction possibly being lost.
                transaction.commitAllowingStateLoss();
            }

        } else if (items.get(position).getLabel().equalsIgnoreCase(fragment.getActivity().getResources().getString(R.string.dialog_list_chart))) {
            AppHelper2.getInstance().openChartFullScreen(fragment.getActivity(), Exchanges.fromInteger(exchange).toString(), String.valueOf(token), scripName);

        } else if (items.get(position).getLabel().equalsIgnoreCase(fragment.getActivity().getResources().getString(R.string.dialog_list_new_market_watch))) {
            final WatchlistAdder toWatch = new WatchlistAdder(fragment.getActivity());
            toWatch.addScripToNewWatchlist(token, exchange);
            // Results of adding the scrip to a new watchlist go to NewWatchCallback.
            toWatch.setAddCompleteListener(new NewWatchCallback(this));

        } else if (items.get(position).getLabel().equalsIgnoreCase(
                fragment.getActivity().getResources().getString(R.string.dialog_list_market_watch))) {
            final WatchlistAdder toWatch = new WatchlistAdder(fragment.getActivity());
            // This asks the user to pick an existing watchlist, and WatchCallback receives the
            // outcome.
            toWatch.showWatchlistPicker(token, exchange);
            toWatch.setAddCompleteListener(new WatchCallback(this));

        } else if (items.get(position).getLabel().equalsIgnoreCase("Modify")) {
            fragment.openModifyOrder(order);

        } else if (items.get(position).getLabel().equalsIgnoreCase("Cancel")) {
            fragment.openCancelOrder(order);

        } else if (items.get(position).getLabel().equalsIgnoreCase("Order Details")) {
            fragment.openOrderDetail(order);

        } else if (AppConfig.repeatOrderEnabled && items.get(position).getLabel().equalsIgnoreCase("Repeat Order")) {
            fragment.repeatOrder(order);

        } else if (items.get(position).getLabel().equalsIgnoreCase("Square off at MKT")) {
            // Square-off first revalidates the session. SquareOffCallback then asks for
            // confirmation before anything opens.
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE,2, 0, true,new SquareOffCallback(this));
        }
    }


}
