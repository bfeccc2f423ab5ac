/*
 * Handles a choice from the net-position action menu for one position. The constructor captures
 * the owner fragment, the position model, its scrip and code, the quantities and the order tag.
 * Each choice is dispatched by its label text. Charts, Detail Quote and the watchlist choices act
 * at once. Add to Position, Square Off, Trailing SquareOff and the two negative codes first run a
 * session check, then pass this object to a handler class that reads these fields back on success.
 */
package app.reports;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.TradeDialogs;
import app.model.EquityNetPositionReportModel;
import app.order2.OrderSide;
import app.service.AppHelper2;
import app.trading.WatchlistAdder;
import app.util.LoadingMode;
import app.util.UserSession;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;

import java.util.ArrayList;

import settings.StreamSettings;

class NetPositionMenuListener implements TradeDialogs.ItemSelectListener {
    /**
     * The fragment hosting the menu. Its isAdded state gates work here and in several handlers,
     * and its activity backs every dialog and transaction.
     */
    final EquityNetPositionReportFragment owner;
    final EquityNetPositionReportModel position;
    final IScrip scrip;
    final String scripCode;
    final long quantity;
    final long totalQty;
    final String orderTag;

    NetPositionMenuListener(EquityNetPositionReportFragment owner, EquityNetPositionReportModel position,
                      IScrip scrip, String scripCode, long quantity, long totalQty, String orderTag) {
        this.owner = owner;
        this.position = position;
        this.scrip = scrip;
        this.scripCode = scripCode;
        this.quantity = quantity;
        this.totalQty = totalQty;
        this.orderTag = orderTag;
    }

    @Override
    public void onItemSelected(ArrayList<StreamSettings> items, int position) {
        // A detached owner turns every choice into a no-op, since almost every branch needs its
        // activity.
        if (!owner.isAdded()) return;

        // A non-negative value indexes items, and the item's label picks the branch by exact,
        // case-sensitive match. Any other label falls to the default and does nothing.
        if (position >= 0) {
            String selectedItem = items.get(position).getLabel();
            switch (selectedItem) {
                case "Charts":
                    AppHelper2.getInstance().openChartFullScreen(owner.getActivity(), scrip.getExchange().toString(),
                            String.valueOf(scrip.getQuantity()), scripCode);
                    break;

                // The choice is ignored when the position has no instrument. Otherwise the quote
                // fragment is added over frame_container and put on the back stack, so back
                // returns to the report. commitAllowingStateLoss avoids an exception if the
                // activity has already saved its state.
                case "Detail Quote":
                    if (this.position.instrument != null) {
                        DetailQuoteFragment detailQuoteFragment = new DetailQuoteFragment();
                        Bundle args = new Bundle();
                        args.putParcelable("ISCRIP_OBJECT", this.position.instrument);
                        detailQuoteFragment.setArguments(args);

                        FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.frame_container, detailQuoteFragment, DetailQuoteFragment.class.getName());
                        transaction.addToBackStack(DetailQuoteFragment.class.getName());
                        transaction.commitAllowingStateLoss();
                    }
                    break;

                // The picker is shown first and the listener attached after.
                // MarketWatchCreateHandler turns the picked watchlist into event 3 on
                // OrderTicket's callback.
                case "Market Watch":
                    WatchlistAdder watchlistAdder = new WatchlistAdder(owner.getActivity());
                    watchlistAdder.showWatchlistPicker(scrip.getQuantity(), scrip.getExchange().getValue());
                    watchlistAdder.setAddCompleteListener(new MarketWatchCreateHandler(this));
                    break;

                case "Create New Market Watch":
                    WatchlistAdder adder = new WatchlistAdder(owner.getActivity());
                    adder.addScripToNewWatchlist(scrip.getQuantity(), scrip.getExchange().getValue());
                    adder.setAddCompleteListener(new CreateMarketWatchHandler(this));
                    break;

                case "Add to Position":
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true,
                            new AddToPositionHandler(this));
                    break;

                case "BigTrade to Invest":
                    // A position with day quantity above zero only gets an alert. A short position
                    // (netQty below 0) is stopped by an alert when edisEnabled is set; otherwise
                    // its quantity comes from calcSquareOffQty. A long or flat position uses
                    // netQty as it is.
                    if (this.position.dayQty > 0) {
                        new TradeDialogs(owner.getActivity()).showAlertDialog(owner.getActivity(),
                                "BigTrade to Invest",
                                owner.getString(R.string.bigtrade_to_invest_for_bracket_bigtrade),
                                "OK", false);
                    } else {
                        long investQty;
                        if (this.position.netQty < 0) {
                            if (UserSession.getInstance().edisEnabled) {
                                new TradeDialogs(owner.getActivity()).showAlertDialog(owner.getActivity(),
                                        "BigTrade to Invest",
                                        owner.getString(R.string.bigtrade_to_invest_for_poa_customer),
                                        "OK", false);
                                return;
                            } else {
                                investQty = owner.calcSquareOffQty(this.position.instrument,
                                        this.position.expiryCount, this.position.netQty);
                            }
                        } else {
                            investQty = this.position.netQty;
                        }
                        // Example: netQty -50 with edisEnabled false takes investQty from
                        // calcSquareOffQty(instrument, expiryCount, -50) with side SELL. netQty 30
                        // gives 30 and BUY, and netQty 0 gives 0 and SELL. Nothing opens when the
                        // instrument is null.
                        if (this.position.instrument != null) {
                            TradeDialogs.showBigTradeToInvest(owner.getActivity(),
                                    investQty, this.position.instrument.getSymbol(),
                                    (short) this.position.instrument.getExchange().getValue(),
                                    this.position.netQty > 0 ? OrderSide.BUY : OrderSide.SELL,
                                    owner);
                        }
                    }
                    break;

                case "Square Off":
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true,
                            new SquareOffHandler(this));
                    break;

                case "Trailing SquareOff":
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true,
                            new TrailingSquareOffHandler(this));
                    break;

                default:
                    break;
            }
        } else if (position == -102) {
            // Negative positions request the scrip on the NC (-102) or BC (-101) exchange
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true,
                    new NseOrderHandler(this));
        } else if (position == -101) {
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true,
                    new BseOrderHandler(this));
        }
    }
}
