/*
 * Handles the Rename entry of a row's edit/delete menu: it closes the menu, shows a no-network
 * alert when offline, and otherwise opens the rename dialog for the watch at position with the
 * keyboard raised, and sets RenameDialogCallback to receive the new name.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

import app.dialog.TradeDialogs;
import app.util.NetworkUtils;
import app.util.ViewUtils2;
import quote2.ScripLimit;

class RenameMarketWatchListener implements View.OnClickListener {

	final ArrayList list;
	final Dialog dialog;
	final int position;
	final MarketWatchListFragment fragment;

	RenameMarketWatchListener(MarketWatchListFragment fragment, Dialog dialog, ArrayList list, int position) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.list = list;
		this.position = position;
	}

	public void onClick(View v) {
		dialog.dismiss();
		if (!NetworkUtils.isNetworkConnected(fragment.getActivity())) {
			TradeDialogs.showNoNetworkAlert(fragment.getActivity());
		} else {
			if (list.size() <= position)
				return;
			// Captured now, so the rename request and the later widget rename use the name the
			// watch had when the dialog opened.
			final String oldName = ((ScripLimit) list.get(position)).getSymbol();
			TradeDialogs tradeDialogs = new TradeDialogs(fragment.getActivity());
			tradeDialogs.showRenameMarketWatchDialog(fragment.getActivity(), oldName);
			ViewUtils2.showKeyboardDelayed(fragment.getActivity());
			tradeDialogs.setPortfolioListener(new RenameDialogCallback(this, oldName));
		}
	}
}
