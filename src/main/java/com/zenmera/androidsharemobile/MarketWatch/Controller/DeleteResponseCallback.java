/*
 * Applies the server's reply to a delete request. On code 3, the value DeleteConfirmCallback gave
 * as the last buildRenameParams argument, it removes the widget and the list entry, lowers the
 * shared counters, rebuilds and stores the combined watch list, reloads the fragment's adapter and
 * clears saved selections that pointed at the deleted row. Only onRenamed and onError do anything,
 * and both end by closing the progress dialog that DeleteConfirmCallback opened.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AppState;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import quote2.MarketData;
import quote2.ScripLimit;

class DeleteResponseCallback implements MarketWatchPostTask.PostListener {
	final DeleteConfirmCallback deleteCallback;

	DeleteResponseCallback(DeleteConfirmCallback deleteCallback) {
		this.deleteCallback = deleteCallback;
	}

	public void onCreated(String oldName, short msgCode, String watchName, int responseCode) {

	}

	public void onError(String loginId) {
		if (deleteCallback.listener.fragment.getActivity() != null
				&& deleteCallback.listener.fragment.isAdded()) {
			// Both expiry strings show the same session-expired dialog; any other error string
			// only closes the progress dialog.
			if (loginId.equals("session_expired")) {
				new TradeDialogs(deleteCallback.listener.fragment.getActivity()).showSessionExpired(deleteCallback.listener.fragment.getActivity());
			} else if (loginId.equals("aes_expired")) {
				new TradeDialogs(deleteCallback.listener.fragment.getActivity()).showSessionExpired(deleteCallback.listener.fragment.getActivity());
			}
		}
		// This sits outside the isAdded check because dismissProgressDialog makes its own check.
		deleteCallback.listener.fragment.dismissProgressDialog();
	}

	public void onRenamed(int code, short msgCode, String removedWatch) {
		if (code == 3) {
			// The position is checked again because the reply comes after the first check. If it
			// is out of range, every update is skipped but the progress dialog still closes.
			if (deleteCallback.listener.list.size() > deleteCallback.listener.position) {
				deleteCallback.listener.fragment.deleteAppWidget(removedWatch);
				deleteCallback.listener.list.remove(deleteCallback.listener.position);
				SharedPrefs.totalCount--;
				SharedPrefs.blankCount--;
				// The list is rebuilt as the EQ_DER entries, then the remaining custom entries,
				// then COMM. A leading LAST VIEWED entry is removed and the current last-viewed
				// item is put at index 0.
				deleteCallback.listener.fragment.watchList.clear();
				deleteCallback.listener.fragment.watchList = AppHelper2.getInstance().getScripsByType("EQ_DER", deleteCallback.listener.fragment.getActivity());
				ArrayList<ScripLimit> arrayList = new ArrayList<>();
				arrayList = AppHelper2.getInstance().getScripsByType("COMM", deleteCallback.listener.fragment.getActivity());

				deleteCallback.listener.fragment.watchList.addAll(deleteCallback.listener.list);
				deleteCallback.listener.fragment.watchList.addAll(arrayList);
				if (deleteCallback.listener.fragment.watchList.get(0).getSymbol().equalsIgnoreCase("LAST VIEWED")) {
					deleteCallback.listener.fragment.watchList.remove(0);
				}
				deleteCallback.listener.fragment.watchList.add(0, deleteCallback.listener.fragment.getLastViewedItem());
				// The stored list is cleared before the new one is saved, and the saved last watch
				// is reset to an empty name with -1.
				SharedPrefs.getInstance(deleteCallback.listener.fragment.getActivity()).clearWatchList();
				SharedPrefs.getInstance(deleteCallback.listener.fragment.getActivity()).saveMarketWatchList(deleteCallback.listener.fragment.watchList);
				SharedPrefs.getInstance(deleteCallback.listener.fragment.getActivity()).saveLastMarketWatch("", -1);
				deleteCallback.listener.fragment.adapter.reloadItems();
				deleteCallback.listener.fragment.adapter.notifyDataSetChanged();
				// AppState keeps two selection slots, each with an index and a name, plus
				// clickedPosition. A slot with index 0 is reset to an empty name and -1 when
				// clickedPosition is the deleted position. Otherwise both slots are reset only if
				// both have index 0. Example: slot 1 index 0, slot 2 index 0, clickedPosition 2,
				// deleted position 4 clears both slots; if slot 2 had index 5, nothing would
				// change.
				if (AppState.getInstance().selectedIndex1 == 0) {
					if (AppState.getInstance().clickedPosition == deleteCallback.listener.position) {
						AppState.getInstance().clickedPosition = -1;
						AppState.getInstance().selectedName1 = "";
						AppState.getInstance().selectedIndex1 = -1;
						if (AppState.getInstance().selectedIndex2 == 0) {
							AppState.getInstance().selectedName2 = "";
							AppState.getInstance().selectedIndex2 = -1;
						}
					} else if (AppState.getInstance().selectedIndex2 == 0) {
						AppState.getInstance().clickedPosition = -1;
						AppState.getInstance().selectedName2 = "";
						AppState.getInstance().selectedIndex2 = -1;
						AppState.getInstance().selectedName1 = "";
						AppState.getInstance().selectedIndex1 = -1;
					}
				} else if (AppState.getInstance().selectedIndex2 == 0) {
					if (AppState.getInstance().clickedPosition == deleteCallback.listener.position) {
						AppState.getInstance().clickedPosition = -1;
						AppState.getInstance().selectedName2 = "";
						AppState.getInstance().selectedIndex2 = -1;
						if (AppState.getInstance().selectedIndex1 == 0) {
							AppState.getInstance().selectedName1 = "";
							AppState.getInstance().selectedIndex1 = -1;
						}
					} else if (AppState.getInstance().selectedIndex1 == 0) {
						AppState.getInstance().clickedPosition = -1;
						AppState.getInstance().selectedName1 = "";
						AppState.getInstance().selectedIndex1 = -1;
						AppState.getInstance().selectedName2 = "";
						AppState.getInstance().selectedIndex2 = -1;
					}
					// Only the branch led by slot 2 saves the last watch again, with slot 1's name
					// and 0.
					SharedPrefs.getInstance(deleteCallback.listener.fragment.getActivity()).saveLastMarketWatch(AppState.getInstance().selectedName1,
							0);
				}
				// Runs for every in-range delete, after the slot updates, so the stored key
				// reflects them.
				SharedPrefs.getInstance(deleteCallback.listener.fragment.getActivity()).saveSelectedWatchKey(AppState.getInstance().getSelectedWatchKey());
			}
		}
		deleteCallback.listener.fragment.dismissProgressDialog();
	}

	public void onListLoaded(ArrayList<ScripLimit> scripArrayList, String message) {
	}

	@Override
	public void onFeedLoaded(ArrayList<ScripLimit> stockList, List<MarketData> oldFeed, String loginId) {

	}
}
