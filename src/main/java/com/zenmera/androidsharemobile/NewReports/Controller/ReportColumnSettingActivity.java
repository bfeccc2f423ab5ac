/*
 * Shows a reorderable, checkable list of report columns passed in through the launching Intent,
 * and hands the edited list back to a listener. onCreate reads the title, the column list and the
 * isColumnHide flag, sorts selected columns first and binds them to an adapter whose drag handles
 * start an ItemTouchHelper drag. The adapter reports checks and reorders through the callbacks
 * here, which update the shared columns list that the all checkbox and Done button also read. Done
 * passes the list to the static listener only when a column past the first is selected; Cancel
 * closes without calling it.
 */
package com.zenmera.androidsharemobile.NewReports.Controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.codec.AppConfig;

import app.feed.MarketWatchListener;
import app.feed.MarketWatchUpdateListener;

import app.dialogs.DialogBoxes;

import app.report.adapter.MarketWatchAdapter;

import app.tableheader.ItemTouchCallback;
import app.tableheader.ViewHolderCallback;

public class ReportColumnSettingActivity extends BaseActivity implements ViewHolderCallback, MarketWatchListener {

    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private TextView titleView;
    private CheckBox allCheckBox;
    private ArrayList<MarketWatchHeaderModel> columns;
    private MarketWatchAdapter adapter;
    /**
     * Static, so one listener set through setListener is shared by every instance of this
     * activity. It must be set before Done is pressed for the result to be delivered.
     */
    private static MarketWatchUpdateListener listener;

    /**
     * Ticks the all checkbox only when every column, the first included, is selected; an empty
     * list counts as all selected, since 0 equals 0.
     */
    private void updateAllCheck() {
        int count = 0;
        for (MarketWatchHeaderModel watchHeaderModel : columns) {
            if (watchHeaderModel.isSelected())
                count++;
        }
        if (count == columns.size())
            allCheckBox.setChecked(true);
        else
            allCheckBox.setChecked(false);
    }

    /**
     * True when any column after index 0 is selected; with zero or one column it returns false, so
     * Done shows the alert.
     */
    private boolean hasCheckedColumn() {
        // the first column is not counted
        for (int i = 1; i < columns.size(); i++) {
            if (columns.get(i).isSelected())
                return true;
        }
        return false;
    }

    private void initViews() {
        titleView = findViewById(R.id.marketName);
        recyclerView = findViewById(R.id.rv_column_settings);
        Button btnDone = findViewById(R.id.btnDone);
        Button btnCancel = findViewById(R.id.btnCancel);

        allCheckBox = findViewById(R.id.allCheck);
        // Ticking or unticking applies to every column from index 1 on, and the adapter is then
        // refreshed to redraw the rows.
        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the first column is left unchanged
                if (allCheckBox.isChecked()) {
                    for (int i = 1; i < columns.size(); i++) {
                        columns.get(i).setSelected(true);
                    }
                } else {
                    for (int i = 1; i < columns.size(); i++) {
                        columns.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected column past the first, the screen stays open and an alert is
                // shown instead.
                if (hasCheckedColumn()) {
                    if (listener != null)
                        listener.onListUpdated(columns, false, true);
                    finish();
                } else {
                    new DialogBoxes(ReportColumnSettingActivity.this).showSimpleAlert(ReportColumnSettingActivity.this,
                            "Alert", "You require atleast 1 column", "OK", false, false);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Called by the adapter after a drag; replacing the list makes Done, the all checkbox and
     * onItemChecked work on the new order.
     */
    @Override
    public void notifyListReordered(ArrayList<MarketWatchHeaderModel> items, boolean reorder) {
        columns = items;
    }

    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    public void setListener(MarketWatchUpdateListener marketWatchListener) {
        listener = marketWatchListener;
    }

    /**
     * position is an index into columns, which the adapter keeps in step through
     * notifyListReordered; after the change the all checkbox is recomputed.
     */
    @Override
    public void onItemChecked(int position, boolean checked) {
        columns.get(position).setSelected(checked);
        updateAllCheck();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        try {

            setContentView(R.layout.activity_report_column_setting);

            // initViews runs before columns is filled, which works because its click handlers only
            // read columns when clicked.
            initViews();

            setTitle("Column Settings");

            columns = new ArrayList<>(0);

            Intent intentArgs = getIntent();
            String tabName = intentArgs.getStringExtra("title");
            columns = intentArgs.getParcelableArrayListExtra("columnList");
            boolean isColumnHide = intentArgs.getBooleanExtra("isColumnHide", true);

            // Without column hiding, the all checkbox is made invisible and the adapter is taken
            // out of selection mode below.
            if (!isColumnHide)
                allCheckBox.setVisibility(View.INVISIBLE);

            // selected columns first
            Collections.sort(columns, new Comparator<MarketWatchHeaderModel>() {
                @Override
                public int compare(MarketWatchHeaderModel o1, MarketWatchHeaderModel o2) {
                    // Comparing o2 against o1 puts true before false. Collections.sort is stable,
                    // so e.g. [A off, B on, C off, D on] becomes [B, D, A, C].
                    return Boolean.valueOf(o2.isSelected()).compareTo(o1.isSelected());
                }
            });

            adapter = new MarketWatchAdapter(columns, this, this);
            adapter.setSelectionMode(isColumnHide);
            // The callback drives drag moves on the adapter; the helper attached here is the one
            // onViewHolderAction uses.
            ItemTouchCallback callback = new ItemTouchCallback(adapter);
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);

            // The tab name is shown underlined; when it is missing or empty, the title view keeps
            // its layout text.
            if (!TextUtils.isEmpty(tabName)) {
                SpannableString spannableString = new SpannableString(tabName);
                spannableString.setSpan(new UnderlineSpan(), 0, tabName.length(), 0);
                titleView.setText(spannableString);
            }

            // Syncs the all checkbox with the selection that came in with the Intent.
            updateAllCheck();

        } catch (Exception e) {
            // Any failure during setup is logged and the activity stays open.
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow is handled as a back press rather than as Done.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The configuration is reapplied on each resume, as well as on create and on configuration
        // change.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }
}
