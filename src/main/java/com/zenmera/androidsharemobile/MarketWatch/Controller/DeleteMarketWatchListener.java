/*
 * Handles the Delete entry of a row's edit/delete menu: it closes the menu, shows a no-network
 * alert when offline, and otherwise asks the user to confirm deleting the watch at position,
 * handing that watch's name to DeleteConfirmCallback.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

import app.dialogs.DialogBoxes;
import app.dialog.TradeDialogs;
import app.util.NetworkUtils;
import quote2.ScripLimit;

class DeleteMarketWatchListener implements View.OnClickListener {

	final ArrayList list;
	final Dialog dialog;
	final int position;
	final MarketWatchListFragment fragment;

	DeleteMarketWatchListener(MarketWatchListFragment fragment, Dialog dialog, ArrayList list, int position) {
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
			DialogBoxes delDialog = new DialogBoxes(fragment.getActivity());
			// Read once here; DeleteConfirmCallback sends it as the second name of the request,
			// while it reads the first name from the list again.
			final String name = ((ScripLimit) list.get(position)).getSymbol();
			delDialog.showTwoButtonAlert(fragment.getActivity(), "Delete",
					"Are you sure you want to delete Market Watch " + name + " and everything in it?",
					"Cancel", "Ok", true);
			delDialog.setButtonListener(new DeleteConfirmCallback(this, name));
		}
	}
}
