/*
 * Creates paging data sources for account applications, filtered by a status ID and search text.
 * Each new source is also published through a LiveData, so observers can reach that source's
 * load-state streams.
 */
package com.cynolin.uao;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

public class UAOApplicationDataFactory extends DataSource.Factory {

    private MutableLiveData<UAOApplicationDataSource> mutableLiveData;
    private int statusId;
    private String searchText;

    public UAOApplicationDataFactory() {
        mutableLiveData = new MutableLiveData<>();
    }

    @Override
    public DataSource create() {
        //getting our data source object
        UAOApplicationDataSource itemDataSource = new UAOApplicationDataSource(statusId, searchText);
        //posting the dataSource to get the values
        mutableLiveData.postValue(itemDataSource);
        //returning the dataSource
        return itemDataSource;
    }

    public MutableLiveData<UAOApplicationDataSource> getMutableLiveData() {
        return mutableLiveData;
    }

    /**
     * These values only reach sources built by later create() calls. A source that already exists
     * keeps the status and text it was constructed with, so it has to be invalidated for a new
     * filter to apply.
     */
    public void setParam(int statusId, String searchText) {
        this.statusId = statusId;
        this.searchText = searchText;
    }
}
