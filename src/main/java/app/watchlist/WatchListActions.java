/*
 * Static helpers that build a WatchListTask for create, delete or fetch, attach a listener that
 * forwards only the callbacks each operation needs, and start it on AsyncTask's thread-pool
 * executor so several requests can run at once. Create and delete report back through
 * ResultCallback, while fetch reports nothing and stores the fetched list in SharedPrefs. The
 * limit helper reads the session's login type.
 */
package app.watchlist;

import android.content.Context;
import android.os.AsyncTask;

import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.util.UserSession;

import model2.SchemeRecord;

import java.util.ArrayList;

public class WatchListActions {

    /**
     * Exactly one of these is called per create or delete, from the task's onPostExecute on the
     * main thread.
     */
    public interface ResultCallback {
        void onSuccess();
        void onFailure(String error);
    }

    public static void createWatchList(Context context, String watchName, String scrip, ResultCallback callback, boolean silent) {
        WatchListTask task = new WatchListTask(context, 101, silent, true);
        // The scrip is sent with "55" prefixed, a scrip count of 1, action flag 4 and a scrip
        // limit of 50. The name is kept on the task for its success and error texts.
        task.buildCreateParams(watchName, "55" + scrip, (short) 1, (short) 4, (short) 50);
        task.setListener(new MfWatchListCallbacks() {
            @Override public void onWatchListFetch(ArrayList<SchemeRecord> list) {}

            @Override
            public void onWatchListCreate(String w) {
                // The count is bumped only after the server confirms, keyed by the name as the
                // caller passed it rather than the uppercased one that was sent.
                SharedPrefs.getInstance(context).incrementMarketWatchCount( watchName);
                callback.onSuccess();
            }

            @Override public void onMfWatchModelsLoaded(ArrayList<MfWatchModel> list) {}
            @Override public void onWatchListRenameOrDelete(String name, int position, short flag) {}

            @Override
            public void onRequestError(int code, boolean sessionExpired, String message) {
                callback.onFailure(message);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Delete goes through the same create/update request type with an empty scrip list, zero
     * counts and action flag 0, so its success arrives through onWatchListCreate.
     */
    public static void deleteWatchList(Context context, String name, ResultCallback callback) {
        WatchListTask task = new WatchListTask(context, 101, false, true);
        task.buildCreateParams(name, "", (short) 0, (short) 0, (short) 50);
        task.setListener(new MfWatchListCallbacks() {
            @Override public void onWatchListFetch(ArrayList<SchemeRecord> list) {}

            @Override
            public void  onWatchListCreate(String watchList) {
                callback.onSuccess();
            }

            @Override public void onMfWatchModelsLoaded(ArrayList<MfWatchModel> list) {}
            @Override public void onWatchListRenameOrDelete(String listName, int position, short flag) {}

            @Override
            public void onRequestError(int code, boolean sessionExpired, String message) {
                callback.onFailure(message);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches all watch-list names, with silent set so no progress dialog is shown. Request errors
     * are ignored, so SharedPrefs keeps whatever list it held before.
     */
    public static void loadWatchLists(Context context) {
        WatchListTask task = new WatchListTask(context, 102, true, true);
        task.buildGetParams("");
        task.setListener(new MfWatchListCallbacks() {
            @Override
            public void onWatchListFetch(ArrayList<SchemeRecord> list) {
                SharedPrefs.getInstance(context).saveMarketWatchList(list);
            }
            @Override public void onWatchListCreate(String name) {}
            @Override public void onMfWatchModelsLoaded(ArrayList<MfWatchModel> list) {}
            @Override public void onWatchListRenameOrDelete(String name, int position, short flag) {}
            @Override public void onRequestError(int code, boolean sessionExpired, String message) {}
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * REGUSER sessions get 3 watch lists, and every other login type gets 5.
     */
    public static int getWatchListLimit() {
        return UserSession.getInstance().loginType == UserSession.LoginType.REGUSER ? 3 : 5;
    }
}
