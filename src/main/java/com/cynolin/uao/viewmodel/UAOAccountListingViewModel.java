/*
 * Builds a paged list of account applications from UAOApplicationDataFactory and exposes its load
 * state. The constructor makes networkState follow whichever data source the factory currently
 * publishes and then calls fetchData. When online, fetchData builds the list in pages of 20 on a
 * cached thread pool. When offline, it posts a snackbar message and leaves applicationLiveData
 * null. updateStatus passes an id and status to the factory, then either builds the list for the
 * first time or invalidates the current source so that paging reloads from a new one.
 */
package com.cynolin.uao.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.cynolin.uao.R;
import com.cynolin.uao.UAOApplicationDataFactory;
import com.cynolin.uao.UAOApplicationDataSource;
import com.cynolin.uao.UAONetworkState;
import com.cynolin.uao.model.AccountApplication;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressWarnings("ALL")
public class UAOAccountListingViewModel extends CommonViewModel {
    private Executor executor;
    private UAOApplicationDataFactory appDataFactory;
    public LiveData<PagedList<AccountApplication>> applicationLiveData;
    /** The load state of the current source's pages. */
    public LiveData<UAONetworkState> networkState;
    public MutableLiveData<Boolean> showHint = new MutableLiveData<>();
    public MutableLiveData<String> hint = new MutableLiveData<>();
    private static final int LOAD_SIZE_PAGE_LIMIT = 20;

    public UAOAccountListingViewModel() {
        appDataFactory = new UAOApplicationDataFactory();
        // switchMap moves to each new source the factory publishes after an invalidation, so
        // networkState follows the newest source.
        networkState = Transformations.switchMap(appDataFactory.getMutableLiveData(), UAOApplicationDataSource::getNetworkState);
        fetchData();
    }

    private void fetchData() {

        if (InternetUtils.getInstance(getContext()).available()) {
            showProgress.setValue(true);
            // Each successful call creates a new pool, used as the fetch executor for page loads.
            executor = Executors.newCachedThreadPool();
            // With placeholders off, the list holds only loaded items. The initial load is one
            // page of 20 rather than the larger default first load.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false)
                    .setPageSize(LOAD_SIZE_PAGE_LIMIT)
                    .setInitialLoadSizeHint(LOAD_SIZE_PAGE_LIMIT)
                    .build();

            applicationLiveData = new LivePagedListBuilder(appDataFactory, config).setFetchExecutor(executor).build();
        }else {
            snackBarMessage.setValue(getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Returns null if the device was offline during construction and no later updateStatus call
     * has built the list.
     */
    public LiveData<PagedList<AccountApplication>> getApplicationLiveData() {
        return applicationLiveData;
    }

    public void updateStatus(int id, String status) {
        appDataFactory.setParam(id, status);
        // When the list was never built (offline earlier), build it now instead of invalidating;
        // it stays null if the device is still offline.
        if (applicationLiveData == null) {
            fetchData();
            return;
        }
        // Invalidating makes the builder ask the factory for a new source and reload from the
        // first page; the parameters just set are already on the factory.
        applicationLiveData.getValue().getDataSource().invalidate();
    }

}
