/*
 * Delivers an updated header-model list with two flags: whether a folder was deleted, and whether
 * to refresh the UI.
 */
package app.feed;

import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;

import java.util.ArrayList;

public interface MarketWatchUpdateListener {
    void onListUpdated(ArrayList<MarketWatchHeaderModel> marketWatchModelList,
                        boolean folderDeleted, boolean updateUI);
}
