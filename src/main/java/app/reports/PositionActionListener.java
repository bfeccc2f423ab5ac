/*
 * Routes a choice from the action menu of one trade to an action picked by the item's label. The
 * actions are a detail quote screen, a full-screen chart, a watchlist add, a square-off or an
 * add-to-position, and the last two run only after a session and two-factor check. Square-off is
 * refused up front for some series. Otherwise it builds an OrderDetail whose side and quantity
 * come from the sign and size of netQty, then opens the order screen. The trade, scrip and netQty
 * are fixed at construction, so the deferred callbacks act on those captured values rather than on
 * any list lookup.
 */
package app.reports;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.model.DerivativeTrade;
import app.order2.OrderAction;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.Validity;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.trading.WatchlistAdder;
import app.util.LoadingMode;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import settings.StreamSettings;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Listener for the single-position action menu.
 */
class PositionActionListener implements TradeDialogs.ItemSelectListener {

    /**
     * Used for its activity, resources and order methods; unlike the other menus, no list on it is
     * read.
     */
    final DerivativeTurnOverReportFragment owner;
    final IScrip scrip;
    final DerivativeTrade trade;
    /**
     * Signed net quantity: the sign picks the square-off side and the absolute value the order
     * quantity.
     */
    final int netQty;

    PositionActionListener(DerivativeTurnOverReportFragment owner, IScrip scrip, DerivativeTrade trade, int netQty) {
        this.owner = owner;
        this.scrip = scrip;
        this.trade = trade;
        this.netQty = netQty;
    }

    @Override
    public void onItemSelected(ArrayList<StreamSettings> items, int position) {
        // getResources throws IllegalStateException on a detached fragment, so a selection
        // arriving after detachment is dropped, as is a negative index that items.get would
        // reject.
        if (!owner.isAdded()) return;
        if (position < 0) return;

        if (items.get(position).getLabel().equalsIgnoreCase("Detail Quote")) {
            DetailQuoteFragment detailQuoteFragment = new DetailQuoteFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("ISCRIP_OBJECT", scrip);
            detailQuoteFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction =
                    owner.getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frame_container,
                    detailQuoteFragment, DetailQuoteFragment.class.getName());
            fragmentTransaction.addToBackStack(DetailQuoteFragment.class.getName());
            // commitAllowingStateLoss goes ahead even after the activity has saved its state, at
            // the cost of the quote screen not being part of that saved state.
            fragmentTransaction.commitAllowingStateLoss();

        } else if (items.get(position).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_chart))) {
            // Here the chart's last argument is trade.exchange.
            AppHelper2.getInstance().openChartFullScreen(owner.getActivity(),
                    trade.scrip.getExchange().toString(),
                    String.valueOf(trade.scrip.getQuantity()),
                    trade.exchange);

        } else if (items.get(position).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_market_watch))) {
            WatchlistAdder adder = new WatchlistAdder(owner.getActivity());
            // The exchange number is derived from the scrip's exchange name through
            // Exchanges.getExchangeNumber rather than taken from the fragment.
            adder.showWatchlistPicker(trade.scrip.getQuantity(),
                    Exchanges.getExchangeNumber(trade.scrip.getExchange().toString()));
            adder.setAddCompleteListener(new WatchAddCallback(this));

        } else if (items.get(position).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.dialog_list_new_market_watch))) {
            WatchlistAdder adder = new WatchlistAdder(owner.getActivity());
            adder.addScripToNewWatchlist(trade.scrip.getQuantity(),
                    Exchanges.getExchangeNumber(trade.scrip.getExchange().toString()));
            adder.setAddCompleteListener(new NewWatchAddCallback(this));

        } else if (items.get(position).getLabel().equalsIgnoreCase(owner.getResources().getString(R.string.squareoff))) {
            // Upper-casing with Locale.US keeps the match stable under locales such as Turkish; a
            // series containing BIG or MAR gets the derTurnOverMsg error and skips validation
            // entirely.
            if (trade.series.toUpperCase(Locale.US).contains("BIG") ||
                    trade.series.toUpperCase(Locale.US).contains("MAR")) {
                AppHelper2.getInstance().showErrorDialog(owner.getActivity(),
                        owner.getString(R.string.derTurnOverMsg), 1);
            } else {
                // SquareOffAction acts only on success; a failed validation ends in its empty
                // onFailure.
                AppHelper2.getInstance().validateSessionWithTwoFa(
                        LoadingMode.NONE, 2, 0, true, new SquareOffAction(this));
            }

        } else if (items.get(position).getLabel().equalsIgnoreCase("Add to Position")) {
            AppHelper2.getInstance().validateSessionWithTwoFa(
                    LoadingMode.NONE, 2, 0, true, new AddToPositionAction(this));
        }
    }

    /**
     * Both watchlist callbacks publish the same ticket with code 3: the watchlistIndex argument goes into
     * quantity and the watchlistName argument into limitPrice.
     */
    static class WatchAddCallback implements WatchlistAdder.AddCompleteListener {
        final PositionActionListener listener;
        WatchAddCallback(PositionActionListener listener) { this.listener = listener; }
        @Override
        public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
            OrderTicket ot = new OrderTicket();
            ot.quantity = watchlistIndex;
            ot.limitPrice = watchlistName;
            OrderTicket.callback.onOrderEvent((short) 3, ot);
        }
    }

    /**
     * Same as WatchAddCallback, attached on the new-watchlist path.
     */
    static class NewWatchAddCallback implements WatchlistAdder.AddCompleteListener {
        final PositionActionListener listener;
        NewWatchAddCallback(PositionActionListener listener) { this.listener = listener; }
        @Override
        public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
            OrderTicket ot = new OrderTicket();
            ot.quantity = watchlistIndex;
            ot.limitPrice = watchlistName;
            OrderTicket.callback.onOrderEvent((short) 3, ot);
        }
    }

    /**
     * Builds a closing order from the captured trade and netQty once validation succeeds.
     */
    static class SquareOffAction implements AppHelper2.SessionCallback {
        final PositionActionListener listener;
        SquareOffAction(PositionActionListener listener) { this.listener = listener; }
        @Override
        public void onSuccess2() {
            // Starts as a SELL of NORMAL product with GFD validity; the next lines overwrite
            // orderType and validity.
            OrderDetail orderDetail = new OrderDetail(listener.trade.scrip, OrderType.Normal, OrderAction.NEW,
                    OrderSide.SELL, ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);
            // Example: netQty -25 gives filledQuantity 25 and orderType BUY; netQty 25 gives 25
            // and SELL; netQty 0 gives 0 and SELL.
            orderDetail.filledQuantity = Math.abs(listener.netQty);
            if (listener.netQty < 0)
                orderDetail.orderType = OrderSide.BUY;
            else
                orderDetail.orderType = OrderSide.SELL;
            // A series starting with IN in any case sets validity to ProductType.NORMAL; every
            // other series gets ProductType.BIGTRADEPLUS.
            if (listener.trade.series.toUpperCase(Locale.US).startsWith("IN"))
                orderDetail.validity = ProductType.NORMAL;
            else
                orderDetail.validity = ProductType.BIGTRADEPLUS;
            // An inactive account sees the dormant dialog instead of the order screen. Either one
            // is shown only while the fragment still has an activity.
            if (AppConfig.getInstance().isAccountActive()) {
                // The OrderDetail is already built by this point; without an activity it is
                // dropped and no screen opens.
                if (listener.owner.getActivity() == null) return;
                Intent it = new Intent(listener.owner.getActivity(), OrderMainActivity.class);
                it.putExtra("OrderDetail", orderDetail);
                listener.owner.startActivity(it);
            } else {
                if (listener.owner.getActivity() != null)
                    new DialogBoxes(listener.owner.getActivity()).showDormantKyc(listener.owner.getActivity());
            }
        }

        @Override
        public void onFailure() {

        }
    }

    /**
     * Checks getActivity instead of isAdded, then hands the captured trade to
     * placeAddToPositionOrder.
     */
    static class AddToPositionAction implements AppHelper2.SessionCallback {
        final PositionActionListener listener;
        AddToPositionAction(PositionActionListener listener) { this.listener = listener; }
        @Override
        public void onSuccess2() {
            if (listener.owner.getActivity() == null) return;
            listener.owner.placeAddToPositionOrder(listener.trade);
        }

        @Override
        public void onFailure() {

        }
    }
}
