/*
 * Shows a watch list's schemes with check boxes and deletes the ticked ones by re-saving the list
 * without them. On Done, ticked rows are taken out of schemeList, the remaining scheme codes are
 * joined into one id string, and submitSchemes sends it through a WatchListTask. When the task
 * reports back through onWatchListCreate, the stored scheme count for the watch is lowered by
 * deletedCount, and the trimmed list is returned to the caller with result code 202. The "all"
 * check box and the per-row checks are kept in sync in both directions. Rows can be dragged
 * through the ItemTouchHelper, so the order sent is the order on screen.
 */
package com.zenmera.instamflibrary.MfMarketWatch.Controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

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
import java.util.Iterator;

public class DeleteSchemeActivity extends BaseActivity implements MfWatchDataListener, ViewHolderCallback, DeleteSchemeAdapter.DeleteSchemeCheckListener, MfWatchListCallbacks {

    private RecyclerView columnList;
    private DeleteSchemeAdapter schemeAdapter;
    private ArrayList<MfWatchModel> schemeList = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    private TextView marketNameView;
    private String marketName;
    /**
     * Number of rows removed by Done; onWatchListCreate uses it to lower the stored scheme count
     * for the watch.
     */
    private int deletedCount;
    /**
     * Mirrors allCheckBox. It is set on a click of the box and recomputed whenever a single row
     * changes.
     */
    Boolean allChecked = false;
    private CheckBox allCheckBox;
    /**
     * Reused for each submit and cleared with setLength(0) before it is built again.
     */
    private StringBuilder schemeIdsBuilder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Works on a copy, so the Configuration object held by Resources is not changed in place.
        Configuration config = new Configuration(getResources().getConfiguration());
        AppConfig.getInstance().applyConfiguration(this, config);


        setContentView(LayoutRes.activity_delete_scheme);
        // Must run before the intent data is applied, because marketNameView is looked up here and
        // then written a few lines below.
        initViews();
        setupToolbar2(ResourceIds.app_bar);
        setTitle("Delete Scheme");

        Intent intent = getIntent();
        schemeList = intent.getParcelableArrayListExtra("Data");
        marketName = intent.getStringExtra("mktWatchName");

        //underlined symbol name
        if(!TextUtils.isEmpty(marketName)){
            SpannableString symbolString = new SpannableString(marketName);
            symbolString.setSpan(new UnderlineSpan(), 0, marketName.length(), 0);
            marketNameView.setText(symbolString);
        }



        schemeAdapter = new DeleteSchemeAdapter(getApplicationContext(), schemeList, this, this, this);
        // Lets rows be reordered by drag. onViewHolderAction starts a drag when the adapter
        // reports one for a row.
        ItemTouchCallback callback = new ItemTouchCallback(schemeAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(columnList);
        columnList.setAdapter(schemeAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        columnList.setLayoutManager(layoutManager);
    }

    private void initViews() {
        columnList = (RecyclerView) findViewById(ResourceIds.rv_column_settings);
        marketNameView = (TextView)findViewById(ResourceIds.marketName);

        Button btnSubmit = (Button) findViewById(ResourceIds.btnDone);
        Button btnCancel = (Button) findViewById(ResourceIds.btnCancel);

        allCheckBox = (CheckBox) findViewById(ResourceIds.allCheck);
        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every row's selection to the box's new state, then redraws the whole list
                // so each row's check box matches.
                allChecked=allCheckBox.isChecked();
                if (allChecked)
                    for (MfWatchModel data: schemeList){
                        if(!data.isSelected())
                            data.setSelected(true);
                    }
                else
                    for (MfWatchModel data: schemeList){
                        if(data.isSelected())
                            data.setSelected(false);
                    }
                schemeAdapter.notifyDataSetChanged();
            }
        });

        //Delete selected schemes
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing through the iterator is needed; calling schemeList.remove inside a
                // for-each loop would throw ConcurrentModificationException.
                Iterator<MfWatchModel> iterator = schemeList.iterator();

                while (iterator.hasNext()) {
                    if (iterator.next().isSelected()) {
                        iterator.remove();         // remove the current element via the iterator
                        ++deletedCount;
                    }
                }
                schemeAdapter.notifyDataSetChanged();
                // No rows ticked means nothing was removed, so only an alert is shown and no
                // request is sent.
                if (deletedCount==0){
                    new DialogBoxes(DeleteSchemeActivity.this).showSingleButtonAlert("Delete Scheme", "Select atleast one scheme to delete.", "Ok", false);
                }

                else {

                    schemeIdsBuilder.setLength(0);
                    // Joins the remaining schemes from last to first, each prefixed with "55". For
                    // example, codes 101 then 202 on screen give "55202,55101", and the count sent
                    // is 2.
                    for (int i = schemeList.size() - 1; i >= 0; i--) {
                        schemeIdsBuilder.append("55").append(schemeList.get(i).searchResult.getSchemeCode());
                        if (i > 0) {
                            schemeIdsBuilder.append(",");
                        }
                    }

                    LogHelper.logInfo("schemeIds", schemeIdsBuilder.toString());
                    // The count is cast to short, so it is exact only while the list holds at most
                    // 32767 schemes.
                    submitSchemes(marketName, schemeIdsBuilder.toString(), (short) schemeList.size());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setResult, so the caller gets RESULT_CANCELED and the schemes are
                // unchanged.
                finish();
                allChecked = false;
            }
        });
    }

    @Override
    public void onWatchListCreate(String watchName) {
        // Hides the progress shown by submitSchemes, lowers the stored scheme count for the watch,
        // and hands back the trimmed list under "dataSchemeList".
        AppConfig.getInstance().hideProgress();

        SharedPrefs.getInstance(this).decrementMarketWatchCount(watchName, deletedCount);

            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("dataSchemeList", schemeList);
            setResult(202, intent);
            finish();
    }

    @Override
    public void onDataLoaded(ArrayList<MfWatchModel> list, boolean newTask) {
        schemeList = list;
    }

    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder viewHolder) {
        // Begins a drag for the row the adapter reported, through the ItemTouchHelper attached in
        // onCreate.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onCheckChanged(boolean checked, int pos) {
        // pos is an adapter position, which indexes schemeList directly because the adapter was
        // built on this same list.
        schemeList.get(pos).setSelected(checked);
        updateAllCheckState();
    }

    private void updateAllCheckState() {
        int count = 0;
        for (MfWatchModel model : schemeList) {
            if (model.isSelected()) count++;
        }
        // The box is ticked only when every row is selected. An empty list gives count 0 equal to
        // size 0, so it shows as ticked.
        if (count == schemeList.size()) {
            allChecked = true;
            allCheckBox.setChecked(true);
        } else {
            allChecked = false;
            allCheckBox.setChecked(false);
        }
    }

    @Override
    public void onRequestError(int taskId, boolean newTask, String errorMsg) {
        // Only hides the progress indicator; no message is shown and the activity stays open.
        AppConfig.getInstance().hideProgress();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = new Configuration(newConfig);
        AppConfig.getInstance().applyConfiguration(this, config);
    }



    /**
     * Sends the id string under task id 101 when a network is available. THREAD_POOL_EXECUTOR lets
     * the task run in parallel with other AsyncTasks instead of on the serial default executor.
     */
    private void submitSchemes(String watchName, String schemeIds, short schemeCount) {
        if (NetworkUtils.isNetworkConnected(this)) {
            AppConfig.getInstance().showProgress(this, true);
            WatchListTask watchListDeleteTask = new WatchListTask(
                    this,
                    101,
                    false,
                    true);
            watchListDeleteTask.buildCreateParams(watchName, schemeIds, schemeCount, (short) 5, (short) 50);
            watchListDeleteTask.setListener(this);
            watchListDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            // Without a network, only the no-network alert is shown; no task starts and no
            // progress is displayed.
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
            // Stops the market status refresh only while its dialog is showing, and unregisters
            // the sensor listener. Any exception is logged so onPause still completes.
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
            // Counterpart of onPause: resumes the dialog refresh, registers the sensor helper
            // again, and reapplies the configuration after any change made while paused.
            if (marketStatusHelper!= null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing()) {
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
