package app.watchlist;

import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;

import java.util.ArrayList;

import model2.SchemeRecord;

/**
 * Results of WatchListTask requests, delivered to the listener set with setListener.
 */
public interface MfWatchListCallbacks {

    /**
     * Notifies that a watch list was renamed or deleted
     * @param name the new name of the watch list
     * @param position the position of the watch list
     * @param action the request action (2 for rename, otherwise delete)
     */
    void onWatchListRenameOrDelete(String name, int position, short action);

    /**
     * Notifies the watch list create status
     * @param watchName the name of watch list
     */
    void onWatchListCreate(String watchName);

    /**
     * Notifies the request error
     * @param action the request action
     * @param sessionExpired whether the session has expired
     * @param error the error string
     */
    void onRequestError(int action, boolean sessionExpired, String error);

    /**
     * To notify watch list fetch
     * @param watchList the list data
     */
    void onWatchListFetch(ArrayList<SchemeRecord> watchList);

    /**
     * Receives loaded scheme models; MfWatchListFragment leaves this empty.
     */
    void onMfWatchModelsLoaded(ArrayList<MfWatchModel> list);
}
