/*
 * Lets the user reorder a watch list's schemes by dragging and saves the new order. The list and
 * the watch name arrive in the intent. Done joins the current row order into one id string, and
 * submitSchemes sends it through a WatchListTask. The task's success callback, onWatchListCreate,
 * returns the reordered list to the caller with result code 201.
 */
package com.zenmera.instamflibrary.MfMarketWatch.Controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;

import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import feedback.SensorHelper;
import app.tableheader.ItemTouchCallback;
import app.tableheader.ViewHolderCallback;
import model2.SchemeRecord;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.watchlist.MfWatchDataListener;
import app.watchlist.MfWatchListCallbacks;
import app.watchlist.WatchListTask;

import java.util.ArrayList;

public class EditSchemeActivity extends BaseActivity implements MfWatchDataListener, ViewHolderCallback, MfWatchListCallbacks {

    private RecyclerView columnList;
    /**
     * Replaced in onCreate by the list from the intent; the adapter and the drag helper reorder
     * this same list in place.
     */
    private ArrayList<MfWatchModel> schemeList = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    private TextView marketNameView;
    private String marketName;
    /**
     * Reused for each save and cleared before it is built again.
     */
    private StringBuilder schemeIdsBuilder = new StringBuilder();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Configuration config = new Configuration(getResources().getConfiguration());
        AppConfig.getInstance().applyConfiguration(this, config);

        setContentView(LayoutRes.activity_edit_scheme);
        initViews();
        setupToolbar2(ResourceIds.app_bar);
        setTitle("Edit Scheme");


        Intent intent = getIntent();
        // The "Data" extra must hold the schemes to show; the adapter is built on this list below.
        schemeList = intent.getParcelableArrayListExtra("Data");
        marketName = intent.getStringExtra("mktWatchName");

        marketNameView.setText(marketName);
        EditSchemeAdapter watchColumnSettingsAdapter = new EditSchemeAdapter(schemeList, this, this);
        // Wraps the adapter so that dragging a row reorders schemeList, whose order is what Done
        // sends.
        ItemTouchCallback callback = new ItemTouchCallback(watchColumnSettingsAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(columnList);
        columnList.setAdapter(watchColumnSettingsAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        columnList.setLayoutManager(layoutManager);
    }

    private void initViews() {

        marketNameView = (TextView) findViewById(ResourceIds.marketName);
        columnList = (RecyclerView) findViewById(ResourceIds.rv_column_settings);
        Button btnSubmit = (Button) findViewById(ResourceIds.btnDone);
        Button btnCancel = (Button) findViewById(ResourceIds.btnCancel);


        //Save the latest order to hit webservice.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Walks the rows from last to first, prefixing each code with "55". For example,
                // rows 101, 202, 303 give "55303,55202,55101" with a count of 3.
                schemeIdsBuilder.setLength(0);
                for (int i = schemeList.size() - 1; i >= 0; i--) {
                    schemeIdsBuilder.append("55").append(schemeList.get(i).searchResult.getSchemeCode());
                    if (i > 0) {
                        schemeIdsBuilder.append(",");
                    }
                }

                LogHelper.logInfo("schemeIds", schemeIdsBuilder.toString());
                // No progress indicator is shown here, unlike the delete screen; the only feedback
                // is the activity closing on success.
                submitSchemes(marketName, schemeIdsBuilder.toString(), (short) schemeList.size());
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDataLoaded(ArrayList<MfWatchModel> list, boolean newTask) {
        schemeList = list;
    }

    @Override
    public void onWatchListCreate(String watchName) {
        // Returns the reordered list under "dataSchemeList" with result code 201.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("dataSchemeList", schemeList);
        setResult(201, data);
        finish();
    }

    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder viewHolder) {
        // Starts dragging the row the adapter reported, through the ItemTouchHelper attached in
        // onCreate.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onRequestError(int taskId, boolean newTask, String errorMsg) {
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = new Configuration(newConfig);
        AppConfig.getInstance().applyConfiguration(this, config);
    }



    /**
     * Submits under task id 101 on the parallel pool executor when a network is available;
     * otherwise only the no-network alert appears.
     */
    private void submitSchemes(String watchName, String schemeIds, short schemeCount) {
        if (NetworkUtils.isNetworkConnected(this)) {
            WatchListTask watchListFetchTask = new WatchListTask(
                    this,
                    101,
                    false,
                    true);
            watchListFetchTask.buildCreateParams(watchName, schemeIds, schemeCount, (short) 5, (short) 50);
            watchListFetchTask.setListener(this);
            watchListFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            DialogBoxes.showNoNetworkAlert(this);
        }
    }

    @Override
    public void onWatchListFetch(ArrayList<SchemeRecord> data) {

    }

    @Override
    public void onWatchListRenameOrDelete(String status, int taskId, short errMsg) {

    }

    @Override
    public void onMfWatchModelsLoaded(ArrayList<MfWatchModel> mfWatchModels) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses the market status refresh while its dialog is open and unregisters the sensor
            // listener. Exceptions are logged so onPause still finishes.
            if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing()) {
                marketStatusHelper.stopRefresh();
            }
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        }
        catch (Exception ex){
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Restarts the dialog refresh, registers the sensor helper again, and reapplies the
            // configuration, as in the delete screen.
            if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing()) {
                marketStatusHelper.refresh();
            }
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
        }
        catch (Exception ex){
            ExceptionLogger.logException(ex);
        }
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }
}
