/*
 * Lets the user reorder the scrips of one market watch by dragging rows. The list and market name
 * come from the intent. ScripColumnAdapter, wrapped by ItemTouchCallback in an ItemTouchHelper,
 * shows the rows; this activity is passed to it as both the update callback and the drag listener.
 * The adapter hands the reordered list back through onScripsUpdated, which stores it in result,
 * and asks for drags through startDrag. The lifecycle methods close the shared FeedbackUiState
 * dialog, pause and resume the inherited market status dialog, and detach or attach the
 * SensorHelper listener.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;
import com.zenmera.androidsharemobile.R;
import app.util.ExceptionLogger;
import app.codec.AppConfig;
import com.zenmera.instamflibrary.CardSettingHelper.DragStartListener;
import app.tableheader.ItemTouchCallback;

import feedback.FeedbackUiState;
import feedback.SensorHelper;

import java.util.ArrayList;

public class EditScripActivityNew extends BaseActivity implements ScripsUpdateCallback, DragStartListener {

    String marketName;

    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private TextView marketNameView;

    private ArrayList<ScripInfoModified> scrips = new ArrayList<>();
    /**
     * Starts empty and is replaced by reference, not copied, whenever onScripsUpdated is called.
     */
    ArrayList<ScripInfoModified> result = new ArrayList<>(0);

    public interface ScripEditListener {
        void onScripsEdited(ArrayList<ScripInfoModified> scripList, String marketName);
    }

    static ScripEditListener listener;

    /**
     * Must run after setContentView, because it looks up views in the inflated layout and wires
     * the Done and Cancel buttons.
     */
    private void bindViews() {
        marketNameView = (TextView) findViewById(R.id.marketName);
        recyclerView = findViewById(R.id.rv_column_settings);

        Button btnDone = findViewById(R.id.btnDone);
        Button btnCancel = findViewById(R.id.btnCancel);
        btnDone.setOnClickListener(new DoneClickListener(this));
        btnCancel.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    public void onScripsUpdated(ArrayList<ScripInfoModified> scrips) {
        this.result = scrips;
    }

    /**
     * FeedbackUiState holds a single shared dialog. It is closed here so it does not stay on screen
     * after this screen goes away.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closing dialog
        if (FeedbackUiState.getInstance().getDialog() != null && FeedbackUiState.getInstance().getDialog().isShowing())
            FeedbackUiState.getInstance().getDialog().dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    /**
     * Comma-separated keys built in onCreate from result. Each key is the exchange value followed
     * directly by the scrip code, so value 2 with code 100 gives "2100", and two entries give
     * "2100,3300".
     */
    StringBuilder selectedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_edit_scheme);
        bindViews();
        setTitle("Edit Scrips");
        Intent intent = getIntent();
        scrips = intent.getParcelableArrayListExtra("scripInfos");
        marketName = intent.getStringExtra("mwName");
        marketNameView.setText(marketName);
        ScripColumnAdapter mMenuRecyckerViewAdapter = new ScripColumnAdapter(this, scrips, this, this);
        // Drag gestures go through this callback to the adapter; startDrag below lets the adapter
        // begin a drag through the same helper.
        ItemTouchCallback itemTouchCallbackWrapper = new ItemTouchCallback(mMenuRecyckerViewAdapter);
        touchHelper = new ItemTouchHelper(itemTouchCallbackWrapper);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(mMenuRecyckerViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        selectedIds = new StringBuilder();
        // Unless onScripsUpdated has already run, for example from the adapter built above, result
        // is still the empty initial list, so selectedIds stays empty.
        if(result != null) {
            for (int j = 0; j < result.size(); j++) {
                if (j > 0) {
                    selectedIds.append(",");
                }
                selectedIds.append(result.get(j).scrip.getExchange().getValue()).append("").append(result.get(j).scrip.getScripCode());
            }
        }
        // Replaces the plain name set earlier with an underlined copy, but only when the name is
        // not empty.
        if(!TextUtils.isEmpty(marketName)) {
            SpannableString content = new SpannableString(marketName);
            content.setSpan(new UnderlineSpan(), 0, marketName.length(), 0);
            marketNameView.setText(content);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared dialog here as well, because the screen can close without going
        // through onBackPressed.
        if (FeedbackUiState.getInstance().getDialog() != null && FeedbackUiState.getInstance().getDialog().isShowing())
            FeedbackUiState.getInstance().getDialog().dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The market status refresh is stopped only while its dialog is showing. The sensor
        // listener is unregistered through SensorHelper's static fields. Any exception is logged
        // and not rethrown, so pausing always completes.
        try {
            if(marketStatusDialog != null && marketStatusDialog.dialog != null && marketStatusDialog.dialog.isShowing()) {
                marketStatusDialog.stopRefresh();
            }
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: the refresh restarts only if the dialog is showing, and the sensor
        // listener is registered again. Failures are logged, and the configuration is reapplied
        // either way.
        try {
            if(marketStatusDialog != null && marketStatusDialog.dialog != null && marketStatusDialog.dialog.isShowing()) {
                marketStatusDialog.refresh();
            }
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // Called from the adapter, usually when a drag handle is touched, so a drag can start
        // without waiting for a long press.
        touchHelper.startDrag(viewHolder);
    }

}
