/*
 * Only onListLoaded acts; the other callbacks of the post task do nothing. It puts the last viewed
 * market watch at the front of the received list, clears the stored watch list and saves the new
 * one. It also bumps the shared global refresh counter.
 */
package com.zenmera.androidsharemobile.Activities;

import android.content.Context;

import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchPostTask;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import quote2.MarketData;
import quote2.ScripLimit;

/**
 * Takes the global market watch list fetched after a guest registers: the default watchlist goes
 * first and the list replaces the stored global watchlist.
 */
class GlobalWatchlistCallback implements MarketWatchPostTask.PostListener {
    private final Context context;

    GlobalWatchlistCallback(Context context) {
        // The application context is kept, so the callback holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onListLoaded(ArrayList<ScripLimit> list, String post) {
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        // Changes the caller's list in place, shifting the fetched entries one place back.
        list.add(0, prefs.getLastViewedMw());
        prefs.clearWatchList();
        prefs.saveMarketWatchList(list);
        SharedPrefs.globalRefreshCount++;
        prefs.saveMarketWatchList(list);
    }

    @Override
    public void onFeedLoaded(ArrayList<ScripLimit> list, List<MarketData> feedList, String post) {
    }

    @Override
    public void onCreated(String mwName, short mwCode, String post, int tag) {
    }

    @Override
    public void onRenamed(int actionFlag, short mwCode, String renamedTo) {
    }

    @Override
    public void onError(String message) {
    }
}
