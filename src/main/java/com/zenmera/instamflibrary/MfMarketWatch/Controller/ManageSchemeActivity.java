/*
 * Screen for managing one market watch. It receives the scheme list and watch name through its
 * starting intent and shows them in a RecyclerView that can be reordered by drag or by top and
 * bottom buttons, with rows selected one by one or all at once. Done runs a WatchListTask with the
 * list in its current order; delete first removes the selected rows after a confirmation dialog,
 * then runs the same kind of task with what remains. The adapter writes back through onDataLoaded
 * and onCheckChanged, so adapter and screen share one list object, and onWatchListCreate returns
 * that list to the caller and finishes.
 */
package com.zenmera.instamflibrary.MfMarketWatch.Controller;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;

import app.codec.AppConfig;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import app.dialogs.DialogBoxes;

import app.tableheader.ItemTouchCallback;
import app.tableheader.ViewHolderCallback;

import feedback.FeedbackUiState;
import feedback.SensorHelper;

import app.watchlist.MfWatchDataListener;
import app.watchlist.MfWatchListCallbacks;
import app.watchlist.WatchListTask;

import model2.SchemeRecord;

import java.util.ArrayList;
import java.util.Iterator;

public class ManageSchemeActivity extends BaseActivity implements MfWatchDataListener, ViewHolderCallback,
        MfWatchListCallbacks, ManageSchemeAdapter.ManageSchemeCheckListener {

    /**
     * Reused for every request; setLength(0) clears it before each build.
     */
    private StringBuilder schemeIdsBuilder = new StringBuilder();
    private ArrayList<MfWatchModel> schemeList = new ArrayList();
    /**
     * Set when a delete is confirmed and never cleared, so any later successful request is
     * reported with result 202.
     */
    private boolean schemesDeleted = false;
    private RecyclerView recyclerView;
    private ManageSchemeAdapter schemeAdapter;
    private ItemTouchHelper itemTouchHelper;
    private CheckBox allCheckBox;
    /**
     * Mirrors the select-all checkbox; kept in step by updateAllCheckState and by the checkbox's
     * own click handler.
     */
    private boolean allChecked = false;
    private TextView marketNameView;
    private String marketName;
    /**
     * Number of rows removed from the list by confirmed deletes, including ones whose request
     * failed. onWatchListCreate reads it to decrement the stored market watch count.
     */
    private int selectedCount;

    @Override
    public void onDataLoaded(ArrayList<MfWatchModel> list, boolean moveTop) {
        schemeList = list;
        if (moveTop)
            recyclerView.scrollToPosition(0);
        else
            recyclerView.scrollToPosition(list.size() - 1);
    }

    @Override
    public void onMfWatchModelsLoaded(ArrayList<MfWatchModel> list) {

    }

    @Override
    public void onWatchListFetch(ArrayList<SchemeRecord> schemeRecords) {

    }

    /**
     * Success callback for the request sent from done or delete. Result 202 means rows were
     * removed and the stored count was lowered by selectedCount under the key watchListName. Result 201
     * means only the order may have changed.
     */
    @Override
    public void onWatchListCreate(String watchListName) {
        // The list goes back to the caller under "dataSchemeList" with both result codes.
        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra("dataSchemeList", schemeList);
        if (schemesDeleted) {
            SharedPrefs.getInstance(this).decrementMarketWatchCount(watchListName, selectedCount);
            setResult(202, resultIntent);
        } else {
            setResult(201, resultIntent);
        }
        finish();
    }

    @Override
    public void onWatchListRenameOrDelete(String name, int position, short action) {

    }

    @Override
    public void onRequestError(int action, boolean sessionExpired, String error) {

    }

    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder holder) {
        // The adapter only reports the handle press; the drag itself is started here through the
        // helper attached in onCreate.
        itemTouchHelper.startDrag(holder);
    }

    @Override
    public void onCheckChanged(boolean value, int position) {
        // A position of NO_POSITION (-1) or one past the end throws IndexOutOfBoundsException,
        // which is logged; the select-all state is still recomputed afterwards.
        try {
            if (schemeList != null) {
                schemeList.get(position).setSelected(value);
            }
        } catch (IndexOutOfBoundsException exception) {
            ExceptionLogger.logException(exception);
        }
        updateAllCheckState();
    }

    private void updateAllCheckState() {
        // Counts selected models; with an empty list 0 equals size 0, so the select-all box ends
        // up checked.
        int checkedCount = 0;
        for (MfWatchModel scheme : schemeList) {
            if (scheme.isSelected())
                checkedCount++;
        }

        if(checkedCount==schemeList.size()){
            allChecked =true;
            // setChecked does not run the box's click handler, so the models are not changed a
            // second time.
            allCheckBox.setChecked(true);
        }else{
            allChecked = false;
            allCheckBox.setChecked(false);
        }

    }

    private void initViews() {
        marketNameView = (TextView) findViewById(ResourceIds.marketName);
        recyclerView = (RecyclerView) findViewById(ResourceIds.rvScheme);
        Button btnDone = (Button) findViewById(ResourceIds.btnDone);
        Button btnCancel = (Button) findViewById(ResourceIds.btnCancel);
        ImageView ivDelete = (ImageView) findViewById(ResourceIds.ivDelete);
        allCheckBox = (CheckBox) findViewById(ResourceIds.allCheck);

        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the toggle this click caused; the new state is copied
                // to every model, and notifyDataSetChanged rebinds all rows, whose checkboxes are
                // set with their listeners detached.
                allChecked = allCheckBox.isChecked();
                if (allChecked) {
                    for (MfWatchModel mfWatchModel : schemeList) {
                        if (!mfWatchModel.isSelected())
                            mfWatchModel.setSelected(true);
                    }
                } else {
                    for (MfWatchModel mfWatchModel : schemeList) {
                        if (mfWatchModel.isSelected())
                            mfWatchModel.setSelected(false);
                    }
                }
                schemeAdapter.notifyDataSetChanged();
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int checkedCount = 0;
                for (MfWatchModel mfWatchModel : schemeList) {
                    if (mfWatchModel.isSelected())
                        checkedCount++;
                }
                // Nothing is removed and no confirmation opens unless at least one row is
                // selected.
                if (checkedCount == 0) {
                    new DialogBoxes(ManageSchemeActivity.this).showSingleButtonAlert("Delete Scheme", "Select atleast one scheme to delete.", "Ok", false);
                } else {

                    final Dialog dialog = new Dialog(ManageSchemeActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(LayoutRes.dialog_alert_with_two_buttons_old);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The width is applied through AppConfig on every global layout of the dialog
                    // window, not just once.
                    dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            AppConfig.getInstance().setDialogWidth(320, 480, window, ManageSchemeActivity.this);
                        }
                    });

                    dialog.setCancelable(false);
                    TextView title = (TextView) dialog.findViewById(ResourceIds.titleTextView);
                    TextView msgTextView = (TextView) dialog.findViewById(ResourceIds.msgTextView);
                    TextView okBtn = (TextView) dialog.findViewById(ResourceIds.okBtn);
                    TextView cancelButton = (TextView) dialog.findViewById(ResourceIds.cancelBtn);
                    title.setText("Delete");
                    msgTextView.setText("Are you sure you want to delete?");
                    okBtn.setText("OK");
                    cancelButton.setText("Cancel");
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            schemesDeleted = true;

                            // The iterator's remove avoids a ConcurrentModificationException while
                            // walking the list; selectedCount is not reset between deletes.
                            for (Iterator<MfWatchModel> iterator = schemeList.iterator(); iterator.hasNext(); ) {
                                MfWatchModel mfWatchModel = iterator.next();
                                if (mfWatchModel.isSelected()) {
                                    iterator.remove();
                                    selectedCount++;
                                }
                            }
                            // Rows are refreshed before the request is attempted, so the removal
                            // shows on screen even if the network check then fails and nothing is
                            // sent.
                            schemeAdapter.notifyDataSetChanged();

                            schemeIdsBuilder.setLength(0);
                            // Ids are built from the last row back to the first, each code
                            // prefixed with the literal "55" and separated by commas; for codes
                            // 10, 20, 30 in list order the string is "5530,5520,5510", and an
                            // empty list gives an empty string with count 0.
                            for (int i = schemeList.size() - 1; i >= 0; i--) {
                                schemeIdsBuilder.append("55").append(schemeList.get(i).searchResult.getSchemeCode());
                                if (i > 0) {
                                    schemeIdsBuilder.append(",");
                                }
                            }

                            LogHelper.logInfo("schemeIds", schemeIdsBuilder.toString());
                            // The count is cast to short, so sizes above 32767 would wrap.
                            deleteSchemesWithProgress(marketName, schemeIdsBuilder.toString(), (short) schemeList.size());

                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    // The dialog is registered with FeedbackUiState before showing and is not
                    // shown once the activity is finishing.
                    FeedbackUiState.getInstance().setDialog(dialog);
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                schemeIdsBuilder.setLength(0);
                // Same reversed, "55"-prefixed build as the delete path, on the list in its
                // current order with selections left as they are; schemesDeleted later decides
                // between result 201 and 202.
                for (int i = schemeList.size() - 1; i >= 0; i--) {
                    schemeIdsBuilder.append("55").append(schemeList.get(i).searchResult.getSchemeCode());
                    if (i > 0) {
                        schemeIdsBuilder.append(",");
                    }
                }

                LogHelper.logInfo("schemeIds", schemeIdsBuilder.toString());
                deleteSchemes(marketName, schemeIdsBuilder.toString(), (short) schemeList.size());
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED
                // and no list.
                finish();
            }
        });
    }

    private void deleteSchemesWithProgress(String marketWatchName, String schemeIds, short schemeCount) {
        // Identical to deleteSchemes except that AppConfig's progress indicator is shown before
        // the task starts. Without a network only the alert appears, no task starts, and the
        // already shortened list stays as it is.
        if (NetworkUtils.isNetworkConnected(ManageSchemeActivity.this)) {
            AppConfig.getInstance().showProgress(this, true);
            WatchListTask task = new WatchListTask(this, 101, false, true);
            task.buildCreateParams(marketWatchName, schemeIds, schemeCount, (short) 5, (short) 50);
            task.setListener(this);
            // THREAD_POOL_EXECUTOR lets the task run in parallel rather than queue on AsyncTask's
            // serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            DialogBoxes.showNoNetworkAlert(ManageSchemeActivity.this);
        }
    }

    private void deleteSchemes(String marketWatchName, String schemeIds, short schemeCount) {
        if (NetworkUtils.isNetworkConnected(ManageSchemeActivity.this)) {
            WatchListTask task = new WatchListTask(this, 101, false, true);
            task.buildCreateParams(marketWatchName, schemeIds, schemeCount, (short) 5, (short) 50);
            task.setListener(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            DialogBoxes.showNoNetworkAlert(ManageSchemeActivity.this);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // AppConfig receives a copy of the new configuration rather than the instance passed in.
        AppConfig.getInstance().applyConfiguration(this,new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration is applied before setContentView, and again on resume and on each
        // configuration change.
        AppConfig.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
        setContentView(LayoutRes.activity_manage_scheme);

        setupToolbar2(ResourceIds.app_bar);
        setTitle("Manage Scheme");
        // initViews runs before schemeList is read from the intent; its listeners read the field
        // only when clicked, so they see the intent's list.
        initViews();
        schemeList = getIntent().getParcelableArrayListExtra("Data");
        marketName = getIntent().getStringExtra("mktWatchName");
        marketNameView.setText(marketName);

        // The activity serves as drag starter, data listener and check listener. The
        // ItemTouchCallback is built on the adapter, which implements SwipeMoveListener.
        schemeAdapter = new ManageSchemeAdapter(schemeList, this, this, this);
        ItemTouchCallback callback = new ItemTouchCallback(schemeAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(schemeAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // marketStatusHelper is inherited; its refresh is stopped only while its dialog is
            // showing, then the sensor listener is unregistered, and any exception is logged
            // rather than thrown.
            if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing()) {
                marketStatusHelper.stopRefresh();
            }
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Mirrors onPause: the refresh restarts only if the dialog is showing, and the sensor
            // listener is registered again.
            if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing()) {
                marketStatusHelper.refresh();
            }
            SensorHelper.getInstance().register(ManageSchemeActivity.this, getSupportFragmentManager(), false, "");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        AppConfig.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
    }
}
