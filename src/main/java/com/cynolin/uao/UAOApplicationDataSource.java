/*
 * Loads account applications page by page from an OData endpoint. Every load builds a filter from
 * the current agency user, an optional status, a not-deleted condition and optional search text,
 * then fetches with top and skip and passes the list to the paging callback. Page keys are page
 * numbers counted from 1: the initial load acts as page 1 and hands out key 2. Progress and
 * failures go to two LiveData: initialLoading tracks only the first load, and networkState tracks
 * every load.
 */
package com.cynolin.uao;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.cynolin.uao.model.AccountApplication;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.mobiliteam.oqbuilder.ExpandOption;
import com.mobiliteam.oqbuilder.FilterCondition;
import com.mobiliteam.oqbuilder.FilterInfo;
import com.mobiliteam.oqbuilder.FilterOperator;
import com.mobiliteam.oqbuilder.LogicalOperator;
import com.mobiliteam.oqbuilder.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UAOApplicationDataSource extends PageKeyedDataSource<Long, AccountApplication> {

    /**
     * Next key returned by loadInitial. loadAfter treats key N as page N, so the initial load
     * counts as page 1.
     */
    private static final long INITIAL_NEXT_PAGE = 2;

    /**
     * Holds either the shared LOADING/LOADED constants or a FAILED state that carries the server's
     * error message.
     */
    private MutableLiveData networkState;
    private MutableLiveData initialLoading;
    private int statusId;
    private String searchText;

    public UAOApplicationDataSource(int statusId, String searchText) {
        this.statusId = statusId;
        this.searchText = searchText;

        networkState = new MutableLiveData();
        initialLoading = new MutableLiveData();
    }

    /**
     * Conditions are AgencyUserID equal to the signed-in user's ID, AND StatusID equal to
     * statusId, AND IsDeleted false. A statusId of 0 drops the status condition, so with status 0
     * and no search text only two conditions remain.
     */
    private ArrayList<FilterInfo> getInfoArray() {
        ArrayList<FilterInfo> infoArray = new ArrayList<>();
        infoArray.add(new FilterInfo(new FilterCondition("AgencyUserID", FilterOperator.eq, DIYGlobals.dsaUser.getID())));
        if (statusId != 0)
            infoArray.add(new FilterInfo(LogicalOperator.And, new FilterCondition("StatusID", FilterOperator.eq, statusId)));
        infoArray.add(new FilterInfo(LogicalOperator.And, new FilterCondition("IsDeleted", FilterOperator.eq, false)));

        // Null or empty search text adds no search group, so every application matching the other
        // conditions is returned.
        if (searchText != null && !searchText.equals("")) {
            FilterInfo search = new FilterInfo(new FilterCondition("ReferenceNo", FilterOperator.contains, searchText));
            FilterInfo search1 = new FilterInfo(LogicalOperator.Or, new FilterCondition("UIN", FilterOperator.contains, searchText));
            FilterInfo search2 = new FilterInfo(LogicalOperator.Or, new FilterCondition("Customer/PartyPerson/Name", FilterOperator.contains, searchText));
            // The three contains-conditions are joined by Or and nested under one And entry, so a
            // match on reference number, UIN or customer name is combined with the conditions
            // above.
            FilterInfo searchFilter = new FilterInfo(LogicalOperator.And, search, search1, search2);
            infoArray.add(searchFilter);
        }
        return infoArray;
    }

    public MutableLiveData getInitialLoading() {
        return initialLoading;
    }

    public MutableLiveData getNetworkState() {
        return networkState;
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Long> params, @NonNull LoadCallback<Long, AccountApplication> callback) {
        // ignored, since we only ever append to our initial load
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Long> params, @NonNull final LoadCallback<Long, AccountApplication> callback) {
        networkState.postValue(UAONetworkState.LOADING);
        // Skip equals (page - 1) times the requested size. For example, key 2 with a size of 20
        // skips 20 records, and key 3 skips 40.
        int skip = ((int) ((long) params.key - 1)) * params.requestedLoadSize;

        ArrayList<FilterInfo> infoArray = getInfoArray();
        FilterInfo[] infoArrayValue = new FilterInfo[infoArray.size()];
        // Customer and its nested PartyPerson are expanded, so the customer-name filter path
        // resolves and customer data arrives in the same response.
        String finalUrl = new QueryBuilder(DIYConfig.ODATA_END_POINT).entity(DIYGlobals.getEntityName()).filter(infoArray.toArray(infoArrayValue)).top(params.requestedLoadSize).skip(skip).expand(new ExpandOption("Customer", new ExpandOption("PartyPerson"))).build();

        NetworkRepository.getInstance(DIY.getInstance().getContext()).getAll(AccountApplication.class, finalUrl, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                // On failure the callback is not invoked, so no items are delivered for this page;
                // only networkState reports the error.
                networkState.postValue(new UAONetworkState(UAONetworkState.Status.FAILED, response.getErrorMsg()));
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                if (response.isSuccess()) {
                    List<AccountApplication> resp = (List<AccountApplication>) response.getResponse();
                    // A page shorter than requested marks the end, and a null key stops further
                    // loadAfter calls. With 20 requested, 12 returned gives null, while 20
                    // returned gives key + 1.
                    Long key = (resp.size() < params.requestedLoadSize) ? null : (params.key + 1);
                    callback.onResult(resp, key);
                    networkState.postValue(UAONetworkState.LOADED);
                } else {
                    networkState.postValue(new UAONetworkState(UAONetworkState.Status.FAILED, response.getErrorMsg()));
                }
            }
        });

    }

    /**
     * Fetches the first records with no skip. It reports no previous key, so loadBefore is never
     * needed.
     */
    @Override
    public void loadInitial(@NonNull LoadInitialParams<Long> params, @NonNull final LoadInitialCallback<Long, AccountApplication> callback) {
        //update network states.
        //we also provide an initial load state to the listeners so that the UI can know when the very first list is loaded.
        initialLoading.postValue(UAONetworkState.LOADING);
        networkState.postValue(UAONetworkState.LOADING);

        ArrayList<FilterInfo> infoArray = getInfoArray();
        FilterInfo[] infoArrayValue = new FilterInfo[infoArray.size()];
        String finalUrl = new QueryBuilder(DIYConfig.ODATA_END_POINT).entity(DIYGlobals.getEntityName()).filter(infoArray.toArray(infoArrayValue)).top(params.requestedLoadSize).expand(new ExpandOption("Customer", new ExpandOption("PartyPerson"))).build();

        NetworkRepository.getInstance(DIY.getInstance().getContext()).getAll(AccountApplication.class, finalUrl, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                // Both streams get the failure, so UI waiting for the first list and UI tracking
                // general load state each see it.
                initialLoading.postValue(new UAONetworkState(UAONetworkState.Status.FAILED, response.getErrorMsg()));
                networkState.postValue(new UAONetworkState(UAONetworkState.Status.FAILED, response.getErrorMsg()));
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                if (response.isSuccess()) {
                    List<AccountApplication> resp = (List<AccountApplication>) response.getResponse();
                    // The next key is always INITIAL_NEXT_PAGE whatever the result size, so even a
                    // short first page is followed by one loadAfter call.
                    callback.onResult(resp, null, INITIAL_NEXT_PAGE);
                    initialLoading.postValue(UAONetworkState.LOADED);
                    networkState.postValue(UAONetworkState.LOADED);
                } else {
                    initialLoading.postValue(new UAONetworkState(UAONetworkState.Status.FAILED, response.getErrorMsg()));
                    networkState.postValue(new UAONetworkState(UAONetworkState.Status.FAILED, response.getErrorMsg()));
                }
            }
        });
    }

}
