/*
 * Callback that receives a list of watch models plus a fromCache flag.
 */
package app.watchlist;

import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;

import java.util.ArrayList;

public interface MfWatchDataListener {
    void onDataLoaded(ArrayList<MfWatchModel> models, boolean fromCache);
}
