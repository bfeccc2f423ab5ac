/*
 * Lets the user choose between two layouts (default or detail, relabelled as performance for the
 * portfolio types) and reorder header columns by dragging, then returns the choice to the caller.
 * onCreate reads the list/card mode, the current view type and a header list from the intent,
 * picks the list to show, fills the per-option caches and wires the adapter, the ItemTouchHelper
 * and the radio group, in that order. The adapter calls back through onViewHolderAction to start a
 * drag and through onHeadersReady with the reordered list. Done maps the checked option and the
 * starting type to a final type, clears saved header lists when it changed, and finishes with
 * result code 1 carrying the type and headers.
 */
package com.zenmera.instamflibrary.CardSettingHelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.AppConfig;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.tableheader.HeaderListCallback;
import app.tableheader.HeaderProvider;
import app.tableheader.ItemTouchCallback;
import app.tableheader.ViewHolderCallback;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import feedback.SensorHelper;

import cydelix.ViewType;

import java.util.ArrayList;

public class CardSettingsActivity extends BaseActivity implements  HeaderListCallback, ViewHolderCallback {

    private RecyclerView recyclerView;

    private ColumnSettingAdapter cardAdapter;

    private ItemTouchHelper itemTouchHelper;

    private RadioGroup viewRadioGroup;

    /**
     * Which of these is checked decides both the list shown and, on Done, the returned type.
     */
    private RadioButton detailRadioButton, defaultRadioButton;

    /**
     * View type the screen was opened with; it selects the header set, the button label and the
     * portfolio branch of the Done mapping.
     */
    private  ViewType detailDefaultView;

    ViewType listCardView;

    /**
     * Overwritten by onHeadersReady and again on Done, so this starting value only matters if
     * neither runs.
     */
    private ViewType selectedViewType = ViewType.DEFAULT_VIEW;

    private ArrayList<HeaderModel> headerList = new ArrayList<>();

    /**
     * Per-option caches; an empty cache is filled from HeaderProvider the first time its radio
     * button is chosen.
     */
    private ArrayList<HeaderModel> defaultHeaderList = new ArrayList<>();

    private ArrayList<HeaderModel> detailHeaderList = new ArrayList<>();

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(ResourceIds.rv_column_settings);
        viewRadioGroup = (RadioGroup) findViewById(ResourceIds.rg_view);
        detailRadioButton = (RadioButton) findViewById(ResourceIds.rb_detail);
        defaultRadioButton = (RadioButton) findViewById(ResourceIds.rb_default);

        Button doneBtn = (Button) findViewById(ResourceIds.btnDone);
        Button cancelBtn = (Button) findViewById(ResourceIds.btnCancel);

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                try{
                    // Portfolio starting types keep their own pair, for example opened with
                    // PORTFOLIO_DEFAULT_VIEW and detail checked gives PORTFOLIO_PERFORMANCE_VIEW;
                    // any other starting type gives DEFAULT_VIEW or DETAIL_VIEW.
                    if (defaultRadioButton.isChecked()) {
                        if ((detailDefaultView == ViewType.PORTFOLIO_DEFAULT_VIEW) || (detailDefaultView == ViewType.PORTFOLIO_PERFORMANCE_VIEW)) {
                            selectedViewType = ViewType.PORTFOLIO_DEFAULT_VIEW;
                        } else {
                            selectedViewType = ViewType.DEFAULT_VIEW;
                        }
                    } else {
                        if ((detailDefaultView == ViewType.PORTFOLIO_DEFAULT_VIEW) || (detailDefaultView == ViewType.PORTFOLIO_PERFORMANCE_VIEW)) {
                            selectedViewType = ViewType.PORTFOLIO_PERFORMANCE_VIEW;
                        } else {
                            selectedViewType = ViewType.DETAIL_VIEW;
                        }
                    }
                    // A changed view type invalidates every saved header list
                    if (!detailDefaultView.equals(selectedViewType)) {
                        SharedPrefs.getInstance(getApplicationContext()).saveHeaderList(null, "HEADER_LIST");
                        SharedPrefs.getInstance(getApplicationContext()).saveHeaderList(null, "ORDER_SEARCH_HEADER_LIST");
                        SharedPrefs.getInstance(getApplicationContext()).saveHeaderList(null, "RESEARCH_HEADER_LIST");
                        SharedPrefs.getInstance(getApplicationContext()).saveHeaderList(null, "WATCH_HEADER_LIST");
                        SharedPrefs.getInstance(getApplicationContext()).saveHeaderList(null, "PORTFOLIO_SUMMARY_HEADER_lIST");
                    }

                    // headerList is the list last set by onCreate, a radio change or a drag, so
                    // the caller receives the current order.
                    Intent intent = new Intent();
                    intent.putExtra("VIEW_TYPE", selectedViewType);
                    intent.putParcelableArrayListExtra("dataHeaderList", headerList);
                    setResult(1, intent);
                    finish();
                }catch (Exception e){
                    ExceptionLogger.logException(e);
                    new ErrorReporter(CardSettingsActivity.this).
                            logException("sortDoneButtonClick", "Error", e, "CardSettingsActivity");
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Invoked by the adapter on ACTION_DOWN of a row's arrange handle, so dragging starts from the
     * handle rather than a long press.
     */
    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onHeadersReady(ArrayList<HeaderModel> headers) {
        LogHelper.logInfo("abc","Changed list :"+headers.size());
        // The adapter passes its own backing list, so this shares the object and later drags are
        // seen here without copying.
        headerList=headers;
        // Only DEFAULT_VIEW or DETAIL_VIEW is set here; Done recomputes the type, including the
        // portfolio cases, before it is used.
        if(((RadioButton)findViewById(ResourceIds.rb_default)).isChecked()) {
            selectedViewType = ViewType.DEFAULT_VIEW;
        } else {
            selectedViewType = ViewType.DETAIL_VIEW;
        }LogHelper.logError("", "defaultDetailViewType "+selectedViewType);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The title is set again after super.onBackPressed, and the result is RESULT_OK with no
        // data, unlike Done's code 1 with extras.
        if(listCardView == ViewType.CARDVIEW) {
            setTitle(getString(ResourceIds2.cardsettings));
        }else {
            setTitle(getString(ResourceIds2.columnsettings));
        }

        setResult(RESULT_OK);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A copy is passed so applyConfiguration works on its own object, not the one the
        // framework delivered.
        AppConfig.getInstance().applyConfiguration(this,new Configuration(newConfig));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
        setContentView(LayoutRes.activity_card_settings);

        initViews();

            Bundle bundle=getIntent().getExtras();
                    // The extras are read under keys taken from string resources, so the caller
                    // must put them under the same strings; the bundle is used without a null
                    // check.
                    listCardView = (ViewType) bundle.get(getString(ResourceIds2.str_listcard));
                    detailDefaultView = (ViewType) bundle.get(getString(ResourceIds2.str_detaildefault));
                    headerList = getIntent().getParcelableArrayListExtra(getString(ResourceIds2.str_headerlist));


        setupToolbar2(ResourceIds.app_bar);

        if(listCardView == ViewType.CARDVIEW) {
            setTitle(getString(ResourceIds2.cardsettings));
        }else {
            setTitle(getString(ResourceIds2.columnsettings));
        }

        // In card mode the incoming list is replaced by a set built for the view type, for example
        // CARDVIEW with DETAIL_VIEW uses buildFundListHeaders; other modes keep the list from the
        // intent.
        if(listCardView == ViewType.CARDVIEW && detailDefaultView == ViewType.DEFAULT_VIEW) {
            headerList = HeaderProvider.getInstance().buildRatingHeaders();
        } else if (listCardView == ViewType.CARDVIEW && detailDefaultView == ViewType.DETAIL_VIEW) {
            headerList = HeaderProvider.getInstance().buildFundListHeaders();
        } else if (listCardView == ViewType.CARDVIEW && detailDefaultView == ViewType.PORTFOLIO_DEFAULT_VIEW) {
            headerList = HeaderProvider.getInstance().buildHeaders(false);
        } else if (listCardView == ViewType.CARDVIEW && detailDefaultView == ViewType.PORTFOLIO_PERFORMANCE_VIEW) {
            headerList = HeaderProvider.getInstance().buildComparisonHeaders();
        }

        // The adapter gets the same list object, so its in-place swaps change headerList and
        // whichever cache holds it.
        cardAdapter = new ColumnSettingAdapter(getApplicationContext(),
                headerList, listCardView, this, this);

        // setChecked runs before the change listener is attached, so these calls do not trigger a
        // list swap; the other cache stays empty unless a portfolio type fills it here.
        if (detailDefaultView == ViewType.DEFAULT_VIEW) {
            defaultRadioButton.setChecked(true);
            defaultHeaderList = headerList;
            detailRadioButton.setText(getString(ResourceIds2.txt_detailView));
        } else if (detailDefaultView == ViewType.DETAIL_VIEW) {
            detailRadioButton.setChecked(true);
            detailHeaderList = headerList;
            detailRadioButton.setText(getString(ResourceIds2.txt_detailView));
        } else if (detailDefaultView == ViewType.PORTFOLIO_DEFAULT_VIEW) {
            defaultRadioButton.setChecked(true);
            defaultHeaderList = headerList;
            detailHeaderList = HeaderProvider.getInstance().buildComparisonHeaders();
            detailRadioButton.setText(getString(ResourceIds2.str_performance_view));
        } else if (detailDefaultView == ViewType.PORTFOLIO_PERFORMANCE_VIEW) {
            detailRadioButton.setChecked(true);
            detailHeaderList = headerList;
            defaultHeaderList = HeaderProvider.getInstance().buildHeaders(false);
            detailRadioButton.setText(getString(ResourceIds2.str_performance_view));
        }

        // ItemTouchCallback wraps the adapter so moves reach onItemMoved; the helper must be
        // attached before onViewHolderAction can start drags.
        ItemTouchHelper.Callback callback = new ItemTouchCallback(cardAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(cardAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);


        viewRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == ResourceIds.rb_default) {
                    // Example: opened with DEFAULT_VIEW, detailHeaderList is still empty, so the
                    // first switch to detail builds the fund list headers and later switches reuse
                    // them.
                    if (defaultHeaderList.size() == 0) {
                        defaultHeaderList = HeaderProvider.getInstance().buildRatingHeaders();
                    }
                    headerList = defaultHeaderList;
                } else if (id == ResourceIds.rb_detail) {
                    if (detailHeaderList.size() == 0) {
                        detailHeaderList = HeaderProvider.getInstance().buildFundListHeaders();
                    }
                    headerList = detailHeaderList;
                }
                // The swap replaces the adapter's list reference, so drags after this reorder the
                // chosen cache.
                cardAdapter.updateList(headerList);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // Refresh of the market status dialog is stopped only while it is showing, and
            // onResume restarts it under the same condition.
            if(marketStatusHelper!=null && marketStatusHelper.dialog!=null && marketStatusHelper.dialog.isShowing()){
                marketStatusHelper.stopRefresh();
            }
            // Paired with the register call in onResume; any failure in either step is logged and
            // not rethrown.
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            if(marketStatusHelper!=null && marketStatusHelper.dialog!=null && marketStatusHelper.dialog.isShowing()){
                marketStatusHelper.refresh();
            }
            SensorHelper.getInstance().register(this,getSupportFragmentManager(),false,"");
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        // Runs outside the try, so the configuration is reapplied even when the refresh or sensor
        // registration fails.
        AppConfig.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
    }


}
