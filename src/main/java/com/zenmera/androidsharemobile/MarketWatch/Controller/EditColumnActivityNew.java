/*
 * Lets the user pick which market watch columns are shown and drag them into a new order. onCreate
 * reads the column list and its options from intent extras, puts selected columns first, and binds
 * the list to a draggable RecyclerView. The adapter calls back through ViewHolderCallback to start
 * drags, toggle checks and report reorders, and these callbacks keep headerModels and the
 * select-all box in step. Done checks the selection count and, when no module name was given,
 * saves the columns to SharedPrefs. It then sends them to the static callback and closes the
 * activity. The callback is static and shared by all instances, so it has to be set through
 * setMarketWatchCallback before Done is pressed.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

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
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import app.codec.AppConfig;

import app.feed.MarketWatchListener;
import app.feed.MarketWatchUpdateListener;

import app.dialogs.DialogBoxes;

import app.tableheader.ItemTouchCallback;
import app.tableheader.ViewHolderCallback;

public class EditColumnActivityNew extends BaseActivity implements ViewHolderCallback, MarketWatchListener {
    private RecyclerView columnList;
    private RelativeLayout saveWatchlistLayout;
    private String moduleName;
    /**
     * Number of leading columns that select-all never changes; Done needs more than this many
     * selected. Defaults to 1 and is replaced by the intent extra in onCreate.
     */
    private byte minCheckedCount = 1;
    private String marketWatchName;
    private MarketWatchListAdapter columnAdapter;
    /**
     * Saved columns keyed by market watch name, or by "default" when they apply to every watch. It
     * is a new HashMap, so clear and put here change only this map, not the one getNewHeaders
     * returned.
     */
    private HashMap<String, ArrayList<MarketWatchHeaderModel>> columnsByName;
    /**
     * The list the adapter displays; notifyListReordered replaces it with the adapter's reordered
     * list.
     */
    private ArrayList<MarketWatchHeaderModel> headerModels;
    private ItemTouchHelper touchHelper;
    private TextView marketNameView;
    private CheckBox saveToAllCheckBox, selectAllCheckBox;
    private boolean saveToAll = false;
    /**
     * Static, so it outlives any single activity instance and is shared by all of them.
     */
    private static MarketWatchUpdateListener marketWatchCallback;

    private void updateSelectAllState() {
        int selectedCount = 0;
        for (MarketWatchHeaderModel model :  headerModels) {
            if (model.isSelected()) {
                selectedCount++;
            }
        }
        // An empty list gives 0 == 0, which leaves select-all checked.
        if (selectedCount == headerModels.size()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
    }


    // True once more than minCheckedCount columns are selected.
    private boolean hasMinimumCheckedColumns(){
        // Returns as soon as the count reaches minCheckedCount + 1. For example, with
        // minCheckedCount 1 it returns true at the second selected column.
        int checkedCount = 0;

        for (MarketWatchHeaderModel marketWatchHeaderModel   : headerModels) {

            if(marketWatchHeaderModel.isSelected()){
                checkedCount++;
                if(checkedCount >= minCheckedCount+1){
                    return true;
                }
            }

        }
        return false;
    }

    private void initViews(){
        marketNameView = (TextView) findViewById(R.id.marketName);
        columnList = (RecyclerView) findViewById(R.id.rv_column_settings);
        Button doneButton = (Button) findViewById(R.id.btnDone);
        Button cancelButton = (Button) findViewById(R.id.btnCancel);
        saveWatchlistLayout = (RelativeLayout)findViewById(R.id.saveWatchlist);
        saveToAllCheckBox = (CheckBox) findViewById(R.id.allMarketwatch);
        selectAllCheckBox = (CheckBox) findViewById(R.id.allCheck);
        TextView saveToAllLabel = (TextView) findViewById(R.id.txtSaveToAllMW);
        saveToAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles the box; the box's own change listener then updates saveToAll.
                saveToAllCheckBox.setChecked(!saveToAllCheckBox.isChecked());
            }
        });
        selectAllCheckBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The first minCheckedCount columns are left as they are.
                int counter = 0;
                if(selectAllCheckBox.isChecked()){
                    for (MarketWatchHeaderModel marketWatchHeaderModel : headerModels){
                        // counter > minCheckedCount - 1 means index >= minCheckedCount. With
                        // minCheckedCount 2, indexes 0 and 1 are skipped and indexes 2 and up are
                        // changed.
                        if(!marketWatchHeaderModel.isSelected() && counter > minCheckedCount-1){
                            marketWatchHeaderModel.setSelected(true);
                        }
                        counter++;
                    }
                }else{
                    for (MarketWatchHeaderModel marketWatchHeaderModel : headerModels){
                        if(marketWatchHeaderModel.isSelected() && counter > minCheckedCount-1){
                            marketWatchHeaderModel.setSelected(false);
                        }
                        counter++;
                    }
                }
                // The models were changed directly rather than through the adapter, so the whole
                // list is redrawn.
                columnAdapter.notifyDataSetChanged();
            }
        });
        saveToAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveToAll = saveToAllCheckBox.isChecked();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(hasMinimumCheckedColumns()){
                    // Columns are saved only when ModuleName is null or empty; otherwise the
                    // result goes only to the callback.
                    if(moduleName == null || moduleName.isEmpty()){
                        if(saveToAll){
                            // Removes every per-watch entry so that the "default" entry is the
                            // only one written.
                            columnsByName.clear();
                            columnsByName.put("default", headerModels);
                        }else {
                            columnsByName.put(marketWatchName, headerModels);
                        }
                        SharedPrefs.getInstance(EditColumnActivityNew.this).saveNewHeaders(columnsByName);
                    }
                    if(marketWatchCallback != null){
                        marketWatchCallback.onListUpdated(headerModels, saveToAll, true);
                    }
                    finish();
                }else{
                    // When too few columns are selected, an alert is shown and the activity stays
                    // open.
                    new DialogBoxes(EditColumnActivityNew.this).showSimpleAlert(EditColumnActivityNew.this, "Alert",
                            "You require atleast 1 column", "OK", false, false);
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

    }
    @Override
    public void notifyListReordered(ArrayList<MarketWatchHeaderModel> list, boolean scrollToTop) {
        // Takes the adapter's list so that Done and onItemChecked work on the new order.
        this.headerModels = list;
        if(scrollToTop) {
            columnList.scrollToPosition(0);
        }else{
            columnList.scrollToPosition(list.size()-1);
        }
    }

    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag through the ItemTouchHelper attached in onCreate.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // position indexes headerModels, which matches the adapter's order only because
        // notifyListReordered keeps the two lists in sync.
        headerModels.get(position).setSelected(isChecked);
        updateSelectAllState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes a copy of the new configuration rather than the object the system handed in.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_column_edit);
        initViews();

        setTitle("Column Settings");
        // Copies the saved headers so that edits before Done stay local to this map.
        columnsByName = new HashMap<>(SharedPrefs.getInstance(this).getNewHeaders());
        headerModels = new ArrayList<MarketWatchHeaderModel>(0);
        if(columnsByName.containsKey("BIGTRADELIST")){
            // Drops this key so it is not part of the map written on Done.
            columnsByName.remove("BIGTRADELIST");
        }
        Intent intent = getIntent();
        marketWatchName = intent.getStringExtra("mwName");
        // Replaces the empty list created above. The extra is required, because the toString call
        // below would fail on a null list.
        headerModels = intent.getParcelableArrayListExtra("marketWatchHeaderModel");
        LogHelper.logInfo("column Array list", headerModels.toString());

        boolean lastCheckBoxVisiblity = intent.getBooleanExtra("lastCheckBoxVisiblity", true);
        saveWatchlistLayout.setVisibility(lastCheckBoxVisiblity?View.VISIBLE:View.GONE);
        moduleName = intent.getStringExtra("ModuleName");
        // Falls back to 1 when the caller passes no minimum.
        minCheckedCount = intent.getByteExtra("minCheckedCount", (byte) 1);

        // The comparator compares model1 against model, so selected columns come first.
        // Collections.sort is stable, so each group keeps its order: [A off, B on, C on] becomes
        // [B, C, A].
        Collections.sort(headerModels, new Comparator<MarketWatchHeaderModel>(){
            @Override
            public int compare(MarketWatchHeaderModel model, MarketWatchHeaderModel model1) {
                return Boolean.valueOf(model1.isSelected()).compareTo(Boolean.valueOf(model.isSelected()));
            }
        });

        // The adapter gets the same list instance, with this activity as both of its callbacks.
        columnAdapter = new MarketWatchListAdapter(headerModels, this,this, minCheckedCount);
        ItemTouchCallback touchCallback = new ItemTouchCallback(columnAdapter);
        // onViewHolderAction uses this helper to start drags.
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(columnList);
        columnList.setAdapter(columnAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        columnList.setLayoutManager(linearLayoutManager);
        if(!TextUtils.isEmpty(marketWatchName)){
            SpannableString spanString = new SpannableString(marketWatchName);
            // Underlines the whole watch name, from index 0 to its length.
            spanString.setSpan(new UnderlineSpan(), 0, marketWatchName.length(), 0);
            marketNameView.setText(spanString);
        }
        // Sets the select-all box to match the loaded selection before the user touches anything.
        updateSelectAllState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The home arrow acts like Back; only Done saves anything here.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the configuration again on every resume, not just at creation.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }



    public void setMarketWatchCallback(MarketWatchUpdateListener marketWatchCallback) {
        // An instance method that sets a static field, so the callback stays in place for later
        // instances.
        EditColumnActivityNew.marketWatchCallback = marketWatchCallback;
    }
}
