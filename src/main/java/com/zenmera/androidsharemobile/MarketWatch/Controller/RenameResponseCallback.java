/*
 * Applies the server's reply to a rename request. On success it renames the stored widget, queues
 * a widget update, renames the in-memory entry, rebuilds and stores the combined watch list,
 * reloads the adapter and copies the new name into AppState selection slots that point at this
 * list. Codes 108, 105 and 107 refresh the watches from the server and show an alert, and onError
 * shows the session-expired dialog for the two expiry strings. Both onRenamed and onError close
 * the progress dialog.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.Intent;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.AppState;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.widget.WidgetUpdater;
import quote2.MarketData;
import quote2.ScripLimit;

class RenameResponseCallback implements MarketWatchPostTask.PostListener {
	final RenameDialogCallback dialogCallback;

	RenameResponseCallback(RenameDialogCallback dialogCallback) {
		this.dialogCallback = dialogCallback;
	}

	public void onCreated(String oldName, short msgCode, String newName, int responseCode) {

	}

	public void onError(String loginId) {
		if (dialogCallback.listener.fragment.getActivity() != null
				&& dialogCallback.listener.fragment.isAdded()) {
			if (loginId.equals("session_expired")) {
				new TradeDialogs(dialogCallback.listener.fragment.getActivity()).showSessionExpired(dialogCallback.listener.fragment.getActivity());
			} else if (loginId.equals("aes_expired")) {
				new TradeDialogs(dialogCallback.listener.fragment.getActivity()).showSessionExpired(dialogCallback.listener.fragment.getActivity());
			}
		}
		dialogCallback.listener.fragment.dismissProgressDialog();
	}

	public void onRenamed(int code, short msgCode, String modifiedWatch) {
		// Closed before the result is examined, so it closes for every code, including codes no
		// branch handles.
		dialogCallback.listener.fragment.dismissProgressDialog();
		// Success means code == msgCode. The stored rename takes the old name from the dialog
		// callback. Storage gets the new name in upper
		// case (Locale.US), while the in-memory entry keeps the name as typed.
		if (code == msgCode) {
			SharedPrefs.getInstance(dialogCallback.listener.fragment.getContext()).renameWidget(dialogCallback.oldName, modifiedWatch.toUpperCase(Locale.US));
			// The queued Intent is empty and has none of the widget id or action extras that
			// deleteAppWidget sets.
			WidgetUpdater.getInstance().enqueueWidgetJob(dialogCallback.listener.fragment.getContext(), new Intent());
			// If the position is out of range, the entry is not renamed, but the list is still
			// rebuilt and stored below.
			if (dialogCallback.listener.list.size() > dialogCallback.listener.position) {
				((ScripLimit) dialogCallback.listener.list.get(dialogCallback.listener.position)).setSymbol(modifiedWatch);
			}
			// Rebuilt as EQ_DER, then the watch list with the renamed entry, then COMM. A leading
			// LAST VIEWED entry is replaced by the current last-viewed item.
			dialogCallback.listener.fragment.watchList.clear();
			dialogCallback.listener.fragment.watchList = AppHelper2.getInstance().getScripsByType("EQ_DER", dialogCallback.listener.fragment.getActivity());
			ArrayList<ScripLimit> arrayList = new ArrayList<>();
			arrayList = AppHelper2.getInstance().getScripsByType("COMM", dialogCallback.listener.fragment.getActivity());
			dialogCallback.listener.fragment.watchList.addAll(dialogCallback.listener.list);
			dialogCallback.listener.fragment.watchList.addAll(arrayList);
			if (dialogCallback.listener.fragment.watchList.get(0).getSymbol().equalsIgnoreCase("LAST VIEWED")) {
				dialogCallback.listener.fragment.watchList.remove(0);
			}
			dialogCallback.listener.fragment.watchList.add(0, dialogCallback.listener.fragment.getLastViewedItem());
			SharedPrefs.getInstance(dialogCallback.listener.fragment.getActivity()).clearWatchList();
			SharedPrefs.getInstance(dialogCallback.listener.fragment.getActivity()).saveMarketWatchList(dialogCallback.listener.fragment.watchList);
			dialogCallback.listener.fragment.adapter.reloadItems();
			dialogCallback.listener.fragment.adapter.notifyDataSetChanged();
			// Selection names follow the rename, but indexes stay as they are. If slot 1 has index
			// 0, it is renamed only when clickedPosition is this position, while slot 2 with index
			// 0 is renamed in either case; the branch led by slot 2 mirrors this. Example: slot 1
			// index 0, slot 2 index 3, clickedPosition 1 and renamed position 2 change nothing.
			if (AppState.getInstance().selectedIndex1 == 0) {
				if (AppState.getInstance().clickedPosition == dialogCallback.listener.position) {
					AppState.getInstance().selectedName1 = modifiedWatch;
					if (AppState.getInstance().selectedIndex2 == 0) {
						AppState.getInstance().selectedName2 = modifiedWatch;
					}
				} else if (AppState.getInstance().selectedIndex2 == 0) {
					AppState.getInstance().selectedName2 = modifiedWatch;
				}
			} else if (AppState.getInstance().selectedIndex2 == 0) {
				if (AppState.getInstance().clickedPosition == dialogCallback.listener.position) {
					AppState.getInstance().selectedName2 = modifiedWatch;
					if (AppState.getInstance().selectedIndex1 == 0) {
						AppState.getInstance().selectedName1 = modifiedWatch;
					}
				} else if (AppState.getInstance().selectedIndex1 == 0) {
					AppState.getInstance().selectedName1 = modifiedWatch;
				}
			}
			SharedPrefs.getInstance(dialogCallback.listener.fragment.getActivity()).saveSelectedWatchKey(AppState.getInstance().getSelectedWatchKey());
		} else if (msgCode == 108 || msgCode == 105) {
			dialogCallback.listener.fragment.refreshWatches();
			// The refresh starts even when the fragment is detached; only the alert needs isAdded.
			if (dialogCallback.listener.fragment.isAdded()) {
				new TradeDialogs(dialogCallback.listener.fragment.getActivity()).showDuplicateNameError(dialogCallback.listener.fragment.getActivity(), modifiedWatch, true);
			}
		} else if (msgCode == 107) {
			dialogCallback.listener.fragment.refreshWatches();
			if (dialogCallback.listener.fragment.isAdded()) {
				new TradeDialogs(dialogCallback.listener.fragment.getActivity()).showAlertDialog(dialogCallback.listener.fragment.getActivity(),
						"Error", dialogCallback.oldName + " marketwatch does not exists", "OK", true);
			}
		}
	}

	public void onListLoaded(ArrayList<ScripLimit> scripArrayList, String message) {
	}

	@Override
	public void onFeedLoaded(ArrayList<ScripLimit> stockList, List<MarketData> oldFeed, String loginId) {

	}
}
