/*
 * Callbacks for a row's checked state by position, and for the full reordered list with a flag
 * saying whether to save it.
 */
package app.feed;

import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;

import java.util.ArrayList;

public interface MarketWatchListener {
    void onItemChecked(int position, boolean value);

    void notifyListReordered(ArrayList<MarketWatchHeaderModel> items,
                                    boolean saveRequired);
}
