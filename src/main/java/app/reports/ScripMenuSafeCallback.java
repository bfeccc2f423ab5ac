/*
 * Commodity order-book counterpart of ScripMenuCallback, with the same label dispatch. It acts on
 * an OrderDetail2 row and a CommodityOrderBookFragment. After the session check, Modify and Cancel
 * are routed through SafeModifyOrderCallback and SafeCancelOrderCallback. Unlike the currency
 * version, the whole dispatch sits in one try block, so an exception in any branch is logged and
 * the pick is dropped. The detail quote and the market watch picker open only while the owner is
 * attached to an activity.
 */
package app.reports;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.model.OrderDetail2;
import app.service.AppHelper2;
import app.trading.WatchlistAdder;
import app.util.ExceptionLogger;
import app.util.LoadingMode;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

import settings.StreamSettings;

import java.util.ArrayList;

class ScripMenuSafeCallback implements TradeDialogs.ItemSelectListener {

    final CommodityOrderBookFragment owner;
    final OrderDetail2 order;
    final int exchangeId;
    final int token;

    ScripMenuSafeCallback(CommodityOrderBookFragment ownerFragment, OrderDetail2 orderDetail, int exchange, int scripToken) {
        this.owner = ownerFragment;
        this.order = orderDetail;
        this.exchangeId = exchange;
        this.token = scripToken;
    }

    @Override
    public void onItemSelected(ArrayList<StreamSettings> streamSettings, int position) {
        // Negative positions are ignored. Labels match ignoring case, and the first branch to
        // match is taken.
        if (position >= 0) {
            try {
                String label = streamSettings.get(position).getLabel();
                if (label.equalsIgnoreCase("Detail Quote")) {
                    Fragment fragment = new DetailQuoteFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ISCRIP_OBJECT", order.scrip3);
                    fragment.setArguments(bundle);
                    // The quote fragment is built first but committed only if the owner still has
                    // an activity and is added. Otherwise it is discarded.
                    if (owner.getActivity() != null && owner.isAdded()) {
                        FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.frame_container, fragment, DetailQuoteFragment.class.getName());
                        transaction.addToBackStack(DetailQuoteFragment.class.getName());
                        transaction.commitAllowingStateLoss();
                    }
                } else if (label.equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_chart))) {
                    if (Exchanges.fromInteger(exchangeId).toString() != null) {
                        AppHelper2.getInstance().openChartFullScreen(owner.getActivity(),
                                Exchanges.fromInteger(exchangeId).toString(),
                                String.valueOf(token),
                                order.scrip3.getSymbol());
                    }
                } else if (label.equalsIgnoreCase(owner.getActivity().getResources().getString(R.string.dialog_list_market_watch))) {
                    if (owner.getActivity() != null && owner.isAdded()) {
                        WatchlistAdder wl = new WatchlistAdder(owner.getActivity());
                        wl.showWatchlistPicker(token, exchangeId);
                        wl.setAddCompleteListener(new SafeMarketWatchCallback(this));
                    }
                } else if (label.equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_new_market_watch))) {
                    WatchlistAdder wl = new WatchlistAdder(owner.getActivity());
                    wl.addScripToNewWatchlist(token, exchangeId);
                    wl.setAddCompleteListener(new SafeNewMarketWatchCallback(this));
                } else if (label.equalsIgnoreCase("Modify")) {
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new SafeModifyOrderCallback(this));
                } else if (label.equalsIgnoreCase("Cancel")) {
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new SafeCancelOrderCallback(this));
                } else if (label.equalsIgnoreCase("Order Details")) {
                    // Details and repeat go straight to the owner with no session check. Repeat
                    // also requires AppConfig.repeatOrderEnabled.
                    owner.openOrderDetail(order);
                } else if (AppConfig.repeatOrderEnabled && label.equalsIgnoreCase("Repeat Order")) {
                    owner.repeatOrder(order);
                }
            } catch (Exception err) {
                // This catch also covers resource lookups made through a detached owner, so a
                // failed pick is only logged and the menu does nothing.
                ExceptionLogger.logException(err);
            }
        }
    }
}
