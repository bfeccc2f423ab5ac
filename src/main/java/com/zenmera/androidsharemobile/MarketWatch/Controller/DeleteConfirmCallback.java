/*
 * Answers the delete confirmation: Cancel only closes the dialog, while Ok shows a progress dialog
 * and posts a type 28 request for the watch, with 3 as the last buildRenameParams argument, and
 * lets DeleteResponseCallback handle the reply.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.app.Dialog;

import com.zenmera.androidsharemobile.R;

import app.dialogs.DialogBoxes;
import quote2.ScripLimit;

class DeleteConfirmCallback implements DialogBoxes.ButtonListener {
	final DeleteMarketWatchListener listener;
	final String name;

	DeleteConfirmCallback(DeleteMarketWatchListener listener, String name) {
		this.listener = listener;
		this.name = name;
	}

	public void onPositive(Dialog dialog) {
		dialog.dismiss();
		// A position at or past the end, such as position 2 in a list of 2, stops here before any
		// request is sent.
		if (listener.list.size() <= listener.position)
			return;
		listener.fragment.showProgressDialog(listener.fragment.getActivity().
				getString(R.string.deleing_progress_dialog));
		MarketWatchPostTask postTask = new MarketWatchPostTask(listener.fragment.activity,
				28);
		String oldName = listener.list.size() > 0 && listener.list.get(listener.position) != null ?
				((ScripLimit) listener.list.get(listener.position)).getSymbol() : "";
		postTask.buildRenameParams(oldName, name, (short) 3);
		postTask.runRequest(MarketWatchListFragment.REMOVE_MARKETWATCH_URL);
		postTask.setListener(new DeleteResponseCallback(this));
	}

	public void onNegative(Dialog dialog) {
		dialog.dismiss();
	}
}
