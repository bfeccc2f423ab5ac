/*
 * Sweeps expired contracts out of the saved recent-search lists on a background thread. For each
 * of twelve category keys in turn it calls RecentSearchAdapter.loadRecentSearches with the clear
 * flag set. Each call reloads the stored map, drops entries whose contracts are no longer active
 * and saves the map back; the returned lists are ignored. Keys such as the NCDEX, BSE derivative
 * and MSEI ones are not swept here.
 */
package search.recent;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class ExpiredContractCleanupTask extends AsyncTask<Void, Void, Void> {
    /**
     * Held weakly so a running task does not keep the context from being collected.
     */
    private WeakReference<Context> contextRef ;
    public ExpiredContractCleanupTask(Context context) {
        contextRef = new WeakReference<>(context);
    }
    @Override
    protected Void doInBackground(Void... params) {
        if(contextRef.get() != null) {
            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "SEAERCH_ALL", true);

            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "DER_NSE_FUT", true);
            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "DER_NSE_CALL", true);
            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "DER_NSE_PUT", true);

            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "CURR_NSE_FUT", true);
            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "CURR_NSE_CALL", true);
            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "CURR_NSE_PUT", true);


            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "EQ_NSE", true);
            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "EQ_BSE", true);

            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "COM_MCX_FUT", true);
            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "COM_MCX_CALL", true);
            RecentSearchAdapter.loadRecentSearches(contextRef.get(), "COM_MCX_PUT", true);
        }
        
        return null;
    }

}
