/*
 * Handles the choice made in the trade dialog for one watchlist row. Buy and sell buttons send an
 * order event carrying the row's scrip. List rows are matched by label against string resources to
 * open the watchlist picker, detail quote, new-watchlist flow, chart or smart execution. The row's
 * fragment, scrip code, exchange and symbol are kept for the add callbacks, which read them.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;

import app.dialog.TradeDialogs;
import quote2.QuoteHolder;
import app.service.AppHelper2;
import settings.StreamSettings;
import app.vallatia.SmartExecHelper;
import app.vallatia.SmartExecMarketWatchDialogFragment;
import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

class WatchlistItemClickListener implements TradeDialogs.ItemSelectListener {

    final MarketWatchFragment marketWatchFragment;
    final int scripCode;
    final short exchange;
    final int index;
    final String symbol;

    WatchlistItemClickListener(MarketWatchFragment fragment, int index, int scripCode, short exchange, String symbol) {
        this.marketWatchFragment = fragment;
        this.index = index;
        this.scripCode = scripCode;
        this.exchange = exchange;
        this.symbol = symbol;
    }

    @Override
    public void onItemSelected(ArrayList<StreamSettings> adapter, int position) {
        // Stops once the fragment is detached, since every branch needs its activity or resources.
        if (!marketWatchFragment.isAdded())
            return;

        IScrip scrip = null;
        // An index past the current list leaves scrip null, and null is then what the ticket or
        // detail bundle carries.
        if (index < marketWatchFragment.scrips.size())
            scrip = marketWatchFragment.scrips.get(index).scrip;

        // Dialog button codes are negative (-1 and -2), so they never reach the list branch below,
        // which handles row indexes from 0.
        if (position == DialogInterface.BUTTON_POSITIVE) {
            OrderTicket orderTicket = new OrderTicket();
            orderTicket.scrip = scrip;
            OrderTicket.callback.onOrderEvent((short) 1, orderTicket);
        } else if (position == DialogInterface.BUTTON_NEGATIVE) {
            OrderTicket orderTicket = new OrderTicket();
            orderTicket.scrip = scrip;
            OrderTicket.callback.onOrderEvent((short) 2, orderTicket);
        }

        if (position >= 0) {
            // Labels compare case-insensitively; the first match wins and an unmatched label does
            // nothing.
            if (adapter.get(position).getLabel().equalsIgnoreCase(marketWatchFragment.activity.getResources().getString(R.string.dialog_list_market_watch))) {
                WatchlistAdder adder = new WatchlistAdder(marketWatchFragment.getActivity());
                adder.showWatchlistPicker(scripCode, exchange);
                // The callback keeps this listener to read the fragment, exchange and scrip code
                // when the add completes.
                adder.setAddCompleteListener(new AddToWatchlistCallback(this));
            } else if (adapter.get(position).getLabel().equalsIgnoreCase(marketWatchFragment.activity.getResources().getString(R.string.dialog_list_detail_quote))) {
                Fragment fragment = new DetailQuoteFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("ISCRIP_OBJECT", scrip);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = marketWatchFragment.getActivity().getSupportFragmentManager().beginTransaction();
                // Added on top of frame_container rather than replacing it, with a back stack
                // entry so Back closes the quote.
                transaction.add(R.id.frame_container, fragment, DetailQuoteFragment.class.getName());
                transaction.addToBackStack(DetailQuoteFragment.class.getName());
                transaction.commitAllowingStateLoss();
            } else if (adapter.get(position).getLabel().equalsIgnoreCase(marketWatchFragment.getResources().getString(R.string.dialog_list_new_market_watch))) {
                WatchlistAdder adder = new WatchlistAdder(marketWatchFragment.getActivity());
                adder.addScripToNewWatchlist(scripCode, exchange);
                // Same as above, but for a watchlist created in this flow.
                adder.setAddCompleteListener(new AddNewWatchlistCallback(this));
            } else if (adapter.get(position).getLabel().equalsIgnoreCase(marketWatchFragment.getResources().getString(R.string.dialog_list_chart))) {
                // The numeric exchange is turned into its Exchanges name for the chart.
                AppHelper2.getInstance().openChartFullScreen(marketWatchFragment.getActivity(), Exchanges.fromInteger(exchange).toString(), String.valueOf(scripCode), symbol);
            } else if (adapter.get(position).getLabel().equalsIgnoreCase(marketWatchFragment.getResources().getString(R.string.dialog_list_add_to_smart_execution))) {
                ArrayList<IScrip> scripArrayList = new ArrayList<IScrip>();
                // Passes every scrip of the current list together with the tapped row's code.
                for (QuoteHolder holder : marketWatchFragment.scrips) {
                    scripArrayList.add(holder.scrip);
                }
                SmartExecMarketWatchDialogFragment.showDialog(marketWatchFragment.getActivity(), scripArrayList, scripCode);
                SmartExecHelper.trackEvent(marketWatchFragment.getActivity(), "SE_watchlist");

            }
        }
    }
}
