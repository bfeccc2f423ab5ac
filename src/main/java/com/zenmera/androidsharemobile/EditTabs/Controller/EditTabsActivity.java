/*
 * Lets the user choose and reorder the tabs shown on a screen, then saves the choice and notifies
 * a registered refresher. Header models arrive in the launch intent. They are sorted, shown in an
 * EditTabsAdapter and made draggable through an ItemTouchHelper. A header counts as checked when
 * it is selected and not flagged visible, and the select-all box, the Done minimum and the default
 * maximum all use that count. Done stores the list in a per-title map in SharedPrefs, then
 * broadcasts a change and calls the static refresher, which setWatchlistRefresher installs and
 * onDestroy clears.
 */
package com.zenmera.androidsharemobile.EditTabs.Controller;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.models.DetailQuoteScripType;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import broadcast.LocalBroadcastHelper;
import app.util.ExceptionLogger;
import app.dialogs.DialogBoxes;
import app.feed.MarketWatchListener;
import app.feed.MarketWatchUpdateListener;
import app.service.AppHelper2;
import feedback.SensorHelper;
import app.tableheader.ItemTouchCallback;
import app.tableheader.ViewHolderCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class EditTabsActivity extends BaseActivity implements ViewHolderCallback, MarketWatchListener {

    /**
     * Static, so it is shared by every instance. While it is null, Done still saves but neither
     * broadcasts nor refreshes.
     */
    private static MarketWatchUpdateListener watchlistRefresher;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private ArrayList<MarketWatchHeaderModel> headerModels;
    private TextView marketNameView;
    private EditTabsAdapter adapter;
    private String screenTitle;
    /**
     * Lower bound on checked tabs that Done enforces; it is replaced by the minCheckedCount extra,
     * which defaults to 1.
     */
    private int minCheckedCount = 1;
    /**
     * Count at which the select-all box shows as ticked. It comes from the extra when present;
     * otherwise onCreate counts it.
     */
    private int maxCheckedCount = 2;
    /**
     * Copy of the saved map from screen title to header list. Done overwrites the entry for
     * screenTitle and writes the whole map back.
     */
    private HashMap<String, ArrayList<MarketWatchHeaderModel>> tabsByWatchlist;
    private RelativeLayout saveWatchlistLayout;
    private TextView defaultTabView;
    private CheckBox allCheckBox;
    private CheckBox allMarketwatchCheckBox;
    private int disabledPositionFromTop = -1;
    private TextView noteView;
    private DetailQuoteScripType detailQuoteScripType ;
    /**
     * Passed to getHeaderTabs when defaults are restored; it comes from the default_tabs extra and
     * is 0 if that extra is absent.
     */
    private byte defaultTabs = 0;

    @Override
    public void notifyListReordered(ArrayList<MarketWatchHeaderModel> marketWatchHeaderModelData, boolean isSaveButtonClick) {

    }

    /**
     * Ticks select-all only when the checked count equals maxCheckedCount exactly. For example,
     * with a maximum of 2, two selected non-visible headers tick it and one leaves it clear.
     */
    private void updateAllCheckState() {
        int count = 0;
        for (MarketWatchHeaderModel header : headerModels) {
            if (header.isVisible() || !header.isSelected()) continue;
            count++;
        }
        if (count == maxCheckedCount) {
            allCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(false);
        }

    }

    private boolean hasMinimumChecked() {
        return countCheckedTabs() >= minCheckedCount;
    }

    /**
     * Headers flagged visible are skipped, so they never count toward the minimum.
     */
    private int countCheckedTabs() {
        int count = 0;
        for (MarketWatchHeaderModel header : headerModels) {
            if (header.visible || !header.selected) continue;
            count++;
        }
        return count;
    }

    private void initViews() {
        marketNameView = findViewById(R.id.marketName);
        defaultTabView = findViewById(R.id.tvDefault);
        recyclerView = findViewById(R.id.rv_column_settings);
        Button doneButton = findViewById(R.id.btnDone);
        Button cancelButton = findViewById(R.id.btnCancel);
        allMarketwatchCheckBox = findViewById(R.id.allMarketwatch);
        allCheckBox = findViewById(R.id.allCheck);
        saveWatchlistLayout = findViewById(R.id.saveWatchlist);
        noteView = findViewById(R.id.tvNote);
        saveWatchlistLayout.setVisibility(View.INVISIBLE);
        defaultTabView.setVisibility(View.VISIBLE);

        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticking selects every non-visible header. Clearing deselects them all except the
                // one labelled as the overview tab, matched ignoring case, so that tab stays
                // selected.
                if(allCheckBox.isChecked()){
                    for (MarketWatchHeaderModel header: (headerModels)) {
                        if(header.isVisible()||header.isSelected())
                            continue;
                        header.setSelected(true);
                    }
                }else{
                    for (int i = 0; i <(headerModels).size(); i++) {
                        MarketWatchHeaderModel model=headerModels.get(i);
                        if(model.isVisible() || !model.isSelected() || model.getLabel().equalsIgnoreCase(getString(R.string.tab_overview))) continue;
                        model.setSelectedFlag(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        defaultTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Defaults replace the list only when the result is non-null and non-empty. The
                // box is then ticked directly, without recounting.
                ArrayList<MarketWatchHeaderModel> marketWatchHeaderModelData = AppHelper2.getInstance().getHeaderTabs(EditTabsActivity.this, defaultTabs, detailQuoteScripType);
                if(marketWatchHeaderModelData!=null && marketWatchHeaderModelData.size()>0) {
                    headerModels = marketWatchHeaderModelData;
                    sortHeaders();
                    adapter.setHeaders(headerModels);
                    allCheckBox.setChecked(true);
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving comes before notifying. The broadcast and the refresher call are both
                // skipped when no refresher is set, and the screen closes either way once the
                // minimum is met.
                if (hasMinimumChecked()) {
                    tabsByWatchlist.put(screenTitle, headerModels);
                    SharedPrefs.getInstance(EditTabsActivity.this).saveTabsByWatchlist(tabsByWatchlist);

                    if (watchlistRefresher != null) {
                        broadcastTabsChanged();
                        watchlistRefresher.onListUpdated(headerModels, false,true);
                    }
                    finish();
                } else {
                    new DialogBoxes(EditTabsActivity.this).showSimpleAlert(EditTabsActivity.this,
                            "Alert", "You require at least " + minCheckedCount + " tab", "OK", false, false);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sent as a local broadcast, so only receivers registered for EDIT_TAB_RECEIVER in this
     * process get the areTabsChanged extra.
     */
    private void broadcastTabsChanged() {
        Intent intent = new Intent();
        intent.putExtra("areTabsChanged", true);
        intent.setAction("EDIT_TAB_RECEIVER");
        LocalBroadcastHelper.getInstance(EditTabsActivity.this).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper2.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_column_edit);
        // initViews runs before the intent is read. Its listeners read the headerModels field only
        // when clicked, so they see the list assigned below.
        initViews();
        setTitle(getString(R.string.tabsSettings));
        tabsByWatchlist = new HashMap<>(SharedPrefs.getInstance(this).getTabsByWatchlist());
        headerModels = new ArrayList<>(0);

        Intent intent = getIntent();

        screenTitle = getString(R.string.editTabs);
        // The intent's list replaces the empty list set just above.
        headerModels = intent.getParcelableArrayListExtra("marketWatchHeaderModel");
        minCheckedCount = intent.getIntExtra("minCheckedCount", 1);
        disabledPositionFromTop = intent.getIntExtra("disabledPositionFromTop", -1);
        defaultTabs = intent.getByteExtra("default_tabs", (byte) 0);
        detailQuoteScripType  = intent.getParcelableExtra("detailQuoteScripType");
        if(detailQuoteScripType!=null) {
            noteView.setVisibility(View.VISIBLE);
            // For spot scrip types the select-all box is disabled, so tabs cannot be toggled all
            // at once.
            if (detailQuoteScripType.type.toLowerCase().contains("spot"))
                allCheckBox.setEnabled(false);
        }

        if(intent.hasExtra("maxCheckedCount")) {
            maxCheckedCount = intent.getIntExtra("maxCheckedCount", 2);
        }else{
            // Without the extra, the maximum is the number of tabs not flagged visible.
            maxCheckedCount = 0;
            for (MarketWatchHeaderModel header : headerModels) {
                if (!header.isVisible()) maxCheckedCount++;
            }
        }



        // Sorting must happen before the adapter is created, so the first layout already shows the
        // sorted order.
        sortHeaders();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new EditTabsAdapter(this, headerModels, this, this, linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The callback is given the adapter so that drags move rows in its list;
        // onViewHolderAction starts the drag for a given holder.
        ItemTouchCallback dragAndDrop = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(dragAndDrop);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        if (!TextUtils.isEmpty(screenTitle)) {
            SpannableString content = new SpannableString(screenTitle);
            content.setSpan(new UnderlineSpan(), 0, screenTitle.length(), 0);
            marketNameView.setText(content);
        }
        // Runs after the adapter is set, so the box reflects the incoming selection and the
        // computed maximum.
        updateAllCheckState();
        String tabName = getIntent().getStringExtra("selectedSegment");
        if (!TextUtils.isEmpty(tabName)) {
            // Capitalises the segment name for the toast, so "EQUITY" becomes "Equity". The
            // isEmpty guard above keeps substring(0, 1) from failing on an empty name.
            tabName = tabName.toLowerCase(Locale.US);
            tabName = tabName.substring(0, 1).toUpperCase(Locale.US) + tabName.substring(1);

            Toast.makeText(EditTabsActivity.this, "Kindly Enable " + tabName + " Tab", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Two stable sorts run in turn. The first puts selected headers before unselected ones;
     * Boolean ordering puts false first, and the comparator reverses it. The second puts
     * non-visible before visible while keeping the first order inside each group. For example,
     * [visible+selected, hidden+unselected, hidden+selected] ends as [hidden+selected,
     * hidden+unselected, visible+selected].
     */
    private void sortHeaders() {
        try {
            Collections.sort(headerModels, new Comparator<MarketWatchHeaderModel>() {
                @Override
                public int compare(MarketWatchHeaderModel model1, MarketWatchHeaderModel model2) {
                    return Boolean.valueOf(model2.isSelected()).compareTo(model1.isSelected());
                }
            });
            Collections.sort(headerModels, new Comparator<MarketWatchHeaderModel>() {
                @Override
                public int compare(MarketWatchHeaderModel model1, MarketWatchHeaderModel model2) {
                    return Boolean.valueOf(model1.isVisible()).compareTo(model2.isVisible());
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemChecked(int pos, boolean isChecked) {
        // Takes the adapter's current list before recounting, so the select-all box follows any
        // toggles or drags made in the adapter.
        headerModels = adapter.getHeaders();
        updateAllCheckState();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTitle(getString(R.string.tabsSettings));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppHelper2.getInstance().applyConfiguration(this,new Configuration(newConfig));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        watchlistRefresher = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
    /**
     * The sensor listener is unregistered on pause and registered again in onResume; failures in
     * either step are only logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper2.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
        try {
            SensorHelper.getInstance().register(this, getSupportFragmentManager(),false, "");
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Writes the static field, so the refresher is shared by all instances, and onDestroy of any
     * instance clears it.
     */
    public void setWatchlistRefresher(MarketWatchUpdateListener watchlistRefresher) {
        EditTabsActivity.watchlistRefresher = watchlistRefresher;
    }

}
