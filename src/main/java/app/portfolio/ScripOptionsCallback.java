/*
 * Dispatches the choice made in a holding's options list for one scrip of a virtual equity
 * portfolio. Negative indexes raise order events directly. Non-negative indexes are matched by
 * label against string resources to open the transactions screen, a detail quote, a full-screen
 * chart, a delete confirmation, or a watchlist picker. The delete and watchlist paths hand this
 * object to small listener classes, which read its fragment, symbol and scrip when the dialog
 * finishes. The fragment, scrip, symbol and list position are fixed at construction and must
 * describe the same holding.
 */
package app.portfolio;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.trading.WatchlistAdder;
import app.util.ExceptionLogger;
import app.util.ViewUtils2;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.Portfolio.Model.CustomFolioScripDetailModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;

import settings.StreamSettings;

class ScripOptionsCallback implements TradeDialogs.ItemSelectListener {

        final String scripSymbol;
        /**
         * Position of this holding in the fragment's scrips list; the transactions bundle reads
         * name, quantity and market price from that entry.
         */
        final int scripIndex;
        final VirtualEquityFolioFragment fragment;
        final IScrip scrip;

        ScripOptionsCallback(VirtualEquityFolioFragment fragment, IScrip scrip, String scripSymbol, int scripIndex) {
            this.fragment = fragment;
            this.scrip = scrip;
            this.scripSymbol = scripSymbol;
            this.scripIndex = scripIndex;
        }
        @Override
        public void onItemSelected(final ArrayList<StreamSettings> legs, int index) {
            try
            {
                // A detached fragment has no resources or activity to open screens from, so the
                // selection is dropped.
                if (fragment.getActivity() == null || !fragment.isAdded()) return;
                // An empty option list ignores every index, including the negative order actions.
                if (legs.size() > 0) {
                    // Negative indexes are order actions, not list entries
                    switch (index) {
                        // Index -2 raises order event 2 and -1 raises event 1, each on a ticket
                        // holding only this scrip; -1 is the last case, so no break is needed.
                        case -2:
                            final OrderTicket sellTicket = new OrderTicket();
                            sellTicket.scrip = scrip;
                            OrderTicket.callback.onOrderEvent((short) 2, sellTicket);
                            break;
                        case -1:
                            final OrderTicket ticket = new OrderTicket();
                            ticket.scrip = scrip;
                            OrderTicket.callback.onOrderEvent((short) 1, ticket);
                    }

                    // Labels are compared case-insensitively against localized resources, so the
                    // first matching branch wins and an unmatched label does nothing; an index
                    // past the list end throws and is logged by the catch below.
                    if (index >= 0) {
                        if (legs.get(index).getLabel().equalsIgnoreCase(fragment.getResources().getString(R.string.dialog_list_transactions))) {
                            TransactionsFragment transactionsFragment = new TransactionsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("PORTFOLIO_ID", fragment.portfolio.getPortfolioId());
                            bundle.putString("SCRIP_SYMBOL", scripSymbol);
                            bundle.putString("SCRIP_NAME", fragment.scrips.get(scripIndex).scripLongName);
                            bundle.putInt("SCRIP_QTY", fragment.scrips.get(scripIndex).quantity);
                            // The market price is turned into a string, parsed as a float and
                            // formatted to two decimals; a non-numeric price throws here and
                            // nothing is shown.
                            bundle.putString("SCRIP_CMP", ViewUtils2.formatFloat(Float.parseFloat(fragment.scrips.get(scripIndex).currentMarketPrice.toString()), 2));
                            fragment.showFragment(transactionsFragment, TransactionsFragment.class.getName(), bundle);

                        } else if (legs.get(index).getLabel().equalsIgnoreCase(fragment.getResources().getString(R.string.dialog_list_detail_quote))) {
                            Fragment detailQuoteFragment = new DetailQuoteFragment();
                            Bundle args = new Bundle();
                            // The detail quote screen receives the scrip as a parcelable and is
                            // added over the activity's main frame container, so back returns to
                            // this list.
                            args.putParcelable("ISCRIP_OBJECT", scrip);
                            detailQuoteFragment.setArguments(args);
                            FragmentTransaction folioTransaction = fragment.activity.getSupportFragmentManager().beginTransaction();
                            folioTransaction.add(R.id.frame_container, detailQuoteFragment,
                                    DetailQuoteFragment.class.getName());
                            folioTransaction.addToBackStack(DetailQuoteFragment.class.getName());
                            folioTransaction.commit();

                        } else if (legs.get(index).getLabel().equalsIgnoreCase(fragment.getResources().getString(R.string.dialog_list_chart))) {
                            // When the scrip's exchange value has no Exchanges match, a toast is
                            // shown instead of opening the chart.
                            if (Exchanges.fromInteger(scrip.getExchange().getValue()) != null) {
                                // The exchange enum's string form, the scrip quantity as text and
                                // the symbol are passed, in that order.
                                AppHelper2.getInstance().openChartFullScreen(fragment.activity, String.valueOf(Exchanges.fromInteger(scrip.getExchange().getValue())), String.valueOf(scrip.getQuantity()), scripSymbol);
                            } else {
                                Toast.makeText(fragment.activity, fragment.getString(R.string.problem_loading_chart), Toast.LENGTH_SHORT).show();
                            }
                        } else if (legs.get(index).getLabel()
                                .equalsIgnoreCase(fragment.getResources().getString(R.string.dialog_list_delete_folio_stock))) {
                            TradeDialogs orderDialogFragment = new TradeDialogs(fragment.activity);
                            // DeleteScripCallback receives this object so its onDelete can call
                            // the fragment's deleteScrip with this symbol.
                            orderDialogFragment.setPortfolioListener(new DeleteScripCallback(this));
                            orderDialogFragment.showDeleteConfirmDialog(fragment.activity, scripSymbol);
                        } else if (legs.get(index).getLabel().equalsIgnoreCase(fragment.activity.getResources().getString(R.string.dialog_list_market_watch))) {
                            // The existing-watchlist picker is given the scrip quantity and
                            // exchange value; its completion goes to MarketWatchCallback.
                            final WatchlistAdder helper = new WatchlistAdder(fragment.activity);
                            helper.showWatchlistPicker(scrip.getQuantity(), scrip.getExchange().getValue());
                            helper.setAddCompleteListener(new MarketWatchCallback(this));


                        } else if (legs.get(index).getLabel().equalsIgnoreCase(fragment.getResources().getString(R.string.dialog_list_new_market_watch))) {
                            // The new-watchlist path passes the same quantity and exchange value
                            // and reports through NewMarketWatchCallback.
                            final WatchlistAdder helper = new WatchlistAdder(fragment.activity);
                            helper.addScripToNewWatchlist(scrip.getQuantity(), scrip.getExchange().getValue());
                            helper.setAddCompleteListener(new NewMarketWatchCallback(this));
                        }
                    }

                }
            }catch (Exception ex)
            {
                    // Any failure in dispatch, such as a bad index or a price that cannot be
                    // parsed, is logged and the selection is abandoned without feedback.
                    ExceptionLogger.logException(ex);

            }
        }
    }
