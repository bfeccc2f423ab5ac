/*
 * Takes the name typed in the rename dialog and, if it passes the checks, shows a progress dialog
 * and posts a type 28 request with the old and new names and 2 as the last argument, leaving the
 * reply to RenameResponseCallback. onDelete and onCreate do nothing.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.text.TextUtils;

import com.zenmera.androidsharemobile.R;

import app.dialog.TradeDialogs;
import app.util.ViewUtils2;

class RenameDialogCallback implements TradeDialogs.PortfolioListener {
	final RenameMarketWatchListener listener;
	final String oldName;

	RenameDialogCallback(RenameMarketWatchListener listener, String oldName) {
		this.listener = listener;
		this.oldName = oldName;
	}

	public void onRename(String newName) {
		// The position is checked against the fragment's combined watchList, not the list it came
		// from.
		if (listener.fragment.watchList.size() <= listener.position)
			return;
		final TradeDialogs tradeDialogs = new TradeDialogs(listener.fragment.getActivity());
		// The duplicate check runs first and ignores case against the stored list, so renaming
		// Tech to TECH is rejected as a duplicate of itself.
		if (listener.fragment.isWatchExists(newName)) {
			tradeDialogs.showDuplicateNameError(listener.fragment.getActivity(), newName, true);
			ViewUtils2.hideKeyboard(listener.fragment.activity);
		} else if (TextUtils.isEmpty(newName)) {
			tradeDialogs.showInvalidNameAlert(listener.fragment.getActivity(), (byte) 0);
		} else {
			listener.fragment.showProgressDialog(listener.fragment.getActivity().getResources().getString(R.string.renaming_progress_dialog));
			MarketWatchPostTask postTask = new MarketWatchPostTask(listener.fragment.activity,
					28);
			postTask.buildRenameParams(oldName, newName, (short) 2);
			postTask.runRequest(MarketWatchListFragment.REMOVE_MARKETWATCH_URL);
			postTask.setListener(new RenameResponseCallback(this));
		}
	}

	public void onDelete() {

	}

	public void onCreate(int success, String watchName) {

	}
}
