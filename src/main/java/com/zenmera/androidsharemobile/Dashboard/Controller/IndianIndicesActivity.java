/*
 * Shows two pages of index lists in a tabbed pager. Page 0 is the NSE list and page 1 the BSE
 * list, each an IndicesListFragment told its exchange through an "Exchange" argument. Each tab
 * keeps its own selected dropdown position (selNseIndex, selBseIndex), while one view mode is
 * shared and stored in SharedPrefs. On a page change the activity rebuilds the dropdown from that
 * tab's string array, logs an analytics event, and schedules only the visible fragment's refresh.
 * Picking a dropdown row filters the current fragment by the group name, and the view toggle
 * pushes the new mode to both fragments.
 */
package com.zenmera.androidsharemobile.Dashboard.Controller;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.smarttablayout.SmartTabLayout;
import com.zenmera.genericmodule.Utils.Exchanges;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.service.AppHelper2;
import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import feedback.FeedbackUiState;
import feedback.SensorHelper;
import cydelix.ViewType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IndicesSortListener so that both fragments report sort changes back here. Any
 * fragment the pager recreates is wired again in TabPagerAdapter.instantiateItem.
 */
public class IndianIndicesActivity extends BaseActivity implements IndicesListFragment.IndicesSortListener {
    TextView changeViewButton;
    public ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    public TextView sortButton;
    public TextView indicesTypeSpinner;
    private LinearLayout changeViewLayout;
    private ListPopupWindow mPopupWindow;
    private DropdownAdapter mAdapter;
    /**
     * Dropdown entries for the current tab: position 0 is "All Indian Indices", followed by the
     * tab's string array, so popup positions and the sel*Index values line up with this list.
     */
    public List<String> arrNames;
    /**
     * Starts at -1 and is set to 0 in setupIndicesPopup. populateIndicesList and openIndexDetail
     * both index arrNames with it, so it must hold a valid position by then.
     */
    public int selNseIndex = -1;
    public int selBseIndex = -1;
    public FrameLayout indicesContainer;
    /**
     * This default is replaced in onCreate by the saved preference.
     */
    public ViewType viewMode = ViewType.LISTVIEW;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes a fresh copy of the new configuration to the shared helper rather than the
        // framework's instance.
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    //LifeCycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.applyTheme(this);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_indian_indices);
        this.setTitle("Indian Indices");
        // Read before the fragments and the toggle handler are set up, so the first log and the
        // first toggle start from the saved mode.
        viewMode = SharedPrefs.getInstance(IndianIndicesActivity.this).getIndianIndicesViewType();

        // Must run before the code below, which uses viewPager, tabLayout, changeViewLayout and
        // indicesTypeSpinner.
        bindViews();

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        IndicesListFragment nseFragment = new IndicesListFragment();
        Bundle nseArgs = new Bundle();
        nseArgs.putString("Exchange", Exchanges.NC.toString());
        nseFragment.setArguments(nseArgs);
        // Listener set here for fresh fragments. instantiateItem sets it again for fragments the
        // FragmentManager restores.
        nseFragment.setSortListener(this);
        pagerAdapter.addFragment(nseFragment, "NSE");

        IndicesListFragment bseFragment = new IndicesListFragment();
        Bundle bseArgs = new Bundle();
        bseArgs.putString("Exchange", Exchanges.BC.toString());
        bseFragment.setSortListener(this);
        bseFragment.setArguments(bseArgs);
        pagerAdapter.addFragment(bseFragment, "BSE");

        // Added before setAdapter and before the later setCurrentItem call, so that the tab switch
        // in onCreate reaches onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pageIndex) {
                AppHelper2.getInstance().highlightSelectedTab(IndianIndicesActivity.this, pageIndex, tabLayout);
                // Stored in the shared helper so that a recreated activity reopens on the same
                // tab, which onCreate reads further down. onBackPressed resets it to 0.
                AppHelper2.getInstance().selectedTabIndex = pageIndex;
                // Each page rebuilds its dropdown, logs with its own saved selection, schedules
                // its own refresh and cancels the other page's, so only the visible page's refresh
                // is scheduled.
                if (pageIndex == 0) {
                    populateIndicesList(0);
                    openIndexDetail(0, selNseIndex);
                    ((IndicesListFragment) pagerAdapter.getItem(0)).scheduleRefresh();
                    ((IndicesListFragment) pagerAdapter.getItem(1)).cancelRefresh();
                } else if (pageIndex == 1) {
                    populateIndicesList(1);
                    openIndexDetail(1, selBseIndex);
                    ((IndicesListFragment) pagerAdapter.getItem(0)).cancelRefresh();
                    ((IndicesListFragment) pagerAdapter.getItem(1)).scheduleRefresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        changeViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between the two modes and swaps the button background to match.
                if (viewMode == ViewType.GRIDVIEW) {
                    viewMode = ViewType.LISTVIEW;
                    changeViewButton.setBackgroundResource(2131231146);
                } else {
                    viewMode = ViewType.GRIDVIEW;
                    changeViewButton.setBackgroundResource(2131231528);
                }

                // Saved so that the next onCreate starts in this mode. The event is then logged
                // with the current tab's selection, and both fragments are updated so the hidden
                // page already matches when swiped to.
                SharedPrefs.getInstance(IndianIndicesActivity.this).saveIndianIndicesViewType(viewMode);
                openIndexDetail(viewPager.getCurrentItem(), viewPager.getCurrentItem() == 0 ? selNseIndex : selBseIndex);
                if (pagerAdapter != null) {
                    ((IndicesListFragment) pagerAdapter.getItem(0)).setViewMode(viewMode);
                    ((IndicesListFragment) pagerAdapter.getItem(1)).setViewMode(viewMode);
                }
            }
        });

        // Matches entry 0 of arrNames, the initial selection.
        indicesTypeSpinner.setText("All Indian Indices");
        indicesTypeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPopupWindow is created in setupIndicesPopup, which runs later in onCreate but
                // before any click can be delivered.
                FeedbackUiState.getInstance().setListPopup(IndianIndicesActivity.this.mPopupWindow);
                mPopupWindow.show();
            }
        });

        // Must follow the pager adapter's creation, because setupIndicesPopup leaves the popup
        // without an adapter, and both indices at -1, when pagerAdapter is null.
        setupIndicesPopup();
        // Example: if the saved index is 1 while the pager sits on 0, setCurrentItem(1) fires
        // onPageSelected, which fills the BSE dropdown and logs. If both are 0, no page event
        // fires, so the event is logged here with position 0.
        int iSetTab = AppHelper2.getInstance().selectedTabIndex;
        AppHelper2.getInstance().highlightSelectedTab(IndianIndicesActivity.this, iSetTab, tabLayout);
        if (viewPager.getCurrentItem() != iSetTab) {
            // onPageSelected logs the opening view.
            viewPager.setCurrentItem(iSetTab);
        } else {
            openIndexDetail(iSetTab, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered on resume and unregistered in onPause. Failures in either are logged
            // instead of thrown.
            SensorHelper.getInstance().register(IndianIndicesActivity.this, getSupportFragmentManager(), false, "");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button behaves like back.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        // Reset so that the next launch starts on the NSE tab instead of the last one viewed.
        AppHelper2.getInstance().selectedTabIndex = 0;
        this.setTitle("indian indices");
        super.onBackPressed();
    }

    @Override
    public void onSortModeChanged(int mode) {
        // A mode of -1 means no sort and selects the other button background.
        if (mode != -1) {
            sortButton.setBackgroundResource(2131231932);
        } else {
            sortButton.setBackgroundResource(2131231931);
        }
        // The mode is applied to the fragment of the page not on screen; for example, while page 0
        // is shown the BSE fragment receives it.
        if (viewPager.getCurrentItem() == 0) {
            ((IndicesListFragment) pagerAdapter.getItem(1)).applySort(mode);
        } else {
            ((IndicesListFragment) pagerAdapter.getItem(0)).applySort(mode);
        }
    }

    //private methods
    /*********************
     * On tab change set spinner indices list...
     *************************/
    private void populateIndicesList(int position) {
        // Example: a string array of 3 names gives arrNames 4 entries at positions 0 to 3. The new
        // adapter replaces the popup's, but the content width measured in setupIndicesPopup is not
        // recomputed here.
        String[] indicesType;
        if (position == 0) {
            indicesType = getResources().getStringArray(R.array.IndicesNCType);
        } else {
            indicesType = getResources().getStringArray(R.array.IndicesBCType);
        }
        arrNames = new ArrayList<>();
        arrNames.add("All Indian Indices");
        List<String> list = Arrays.asList(indicesType);
        arrNames.addAll(list);
        mAdapter = new DropdownAdapter(IndianIndicesActivity.this, arrNames);
        mPopupWindow.setAdapter(mAdapter);
        if (position == 0) {
            // Restores the label and the highlighted row from the index this tab last kept.
            indicesTypeSpinner.setText(arrNames.get(selNseIndex));
            mAdapter.setSelectedPosition(selNseIndex);
        } else {
            indicesTypeSpinner.setText(arrNames.get(selBseIndex));
            mAdapter.setSelectedPosition(selBseIndex);
        }

    }

    /*********************
     * Spinner items change on Ncview...
     *************************/
    private void setupIndicesPopup() {
        try {
            // Created before the null check, so the click handler's show call has a window even if
            // no adapter is set.
            mPopupWindow = new ListPopupWindow(this);

            if (pagerAdapter != null) {
                String[] indicesType = getResources().getStringArray(R.array.IndicesNCType);
                arrNames = new ArrayList<>();
                arrNames.add("All Indian Indices");
                List<String> list = Arrays.asList(indicesType);
                arrNames.addAll(list);
                // Both tabs start on entry 0, "All Indian Indices".
                selNseIndex = 0;
                selBseIndex = 0;


                mAdapter = new DropdownAdapter(this, arrNames);
                mPopupWindow.setAdapter(mAdapter);

                mAdapter.setSelectedPosition(selNseIndex);

                mPopupWindow.setAnchorView(indicesTypeSpinner);
                mPopupWindow.setModal(true);
                // Sizes the popup to its widest row, so no row is clipped by the anchor's width.
                mPopupWindow.setContentWidth(measureMaxItemWidth(mAdapter));

                mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismissed first. Tapping the row that is already selected returns
                        // without logging, filtering or relabelling.
                        mPopupWindow.dismiss();
                        if (viewPager.getCurrentItem() == 0) {
                            if (selNseIndex == position) return;
                            selNseIndex = position;
                            openIndexDetail(0, position);
                        } else {
                            if (selBseIndex == position) return;
                            selBseIndex = position;
                            openIndexDetail(1, position);
                        }
                        // The row text itself is the filter key, so position 0 passes "All Indian
                        // Indices".
                        String group = arrNames.get(position);
                        if (pagerAdapter != null) {
                            ((IndicesListFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).filterByGroup(group);
                        }
                        indicesTypeSpinner.setText(group);
                        mAdapter.setSelectedPosition(position);

                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught. The popup then stays without an adapter.
            ExceptionLogger.logException(e);
        }
    }

    private void bindViews() {
        indicesContainer = findViewById(R.id.frameIndicesLayout);
        changeViewButton = (TextView) findViewById(R.id.tv_changeView);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
        // The tab font is loaded from the app's assets.
        tabLayout.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"), Typeface.NORMAL);
        sortButton = (TextView) findViewById(R.id.tv_sort);
        indicesTypeSpinner = (TextView) findViewById(R.id.spinnerIndicesTypes);
        changeViewLayout = (LinearLayout) findViewById(R.id.ll_change_view);


    }

    private void openIndexDetail(int selTab, int iIndex) {
        try {
            // List mode logs an empty sort type; any other mode is logged as "Heat Map" with
            // "Current Chng%". The tab name comes from the page title ("NSE" or "BSE"). Any
            // exception, including an out-of-range index, is logged and the event is skipped.
            String viewType = "List View";
            String sortType = "";
            if (viewMode == ViewType.LISTVIEW) {
                viewType = "List View";
            } else {
                viewType = "Heat Map";
                sortType = "Current Chng%";
            }
            HashMap<String, Object> indicesData = AnalyticsEvents.getInstance().getIndianIndicesData(arrNames.get(iIndex), pagerAdapter.getPageTitle(selTab).toString(), viewType, sortType);
            InhouseAnalytics.getInstance().trackIfEnabled(IndianIndicesActivity.this, indicesData);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /*********************
     * Measure spinner width...
     *************************/
    private int measureMaxItemWidth(DropdownAdapter adapter) {
        // UNSPECIFIED specs let each row report its natural size without a bound.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        int currentType = 0;

        FrameLayout layout = null;

        final int N = adapter.getCount();
        View itemView = null;
        for (int position = 0; position < N; position++) {
            // A view is reused only while the view type stays the same. When the type changes the
            // view is dropped, so getView never receives a row of another type.
            final int positionType = adapter.getItemViewType(position);
            if (positionType != currentType) {
                itemView = null;
                currentType = positionType;
            }
            // A single parent is created lazily so that getView can build rows with layout params.
            if (layout == null) {
                layout = new FrameLayout(this);
            }
            //noinspection ConstantConditions
            itemView = adapter.getView(position, itemView, layout);
            if (itemView != null) {
                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                final int itemWidth = itemView.getMeasuredWidth();
                if (itemWidth > maxWidth) {
                    maxWidth = itemWidth;
                }
            }
        }
        // Example: row widths 120, 300 and 180 give 300. An empty adapter gives 0.
        return maxWidth;
    }

    /**
     * Keeps fragments and titles in parallel lists. The order of addFragment calls sets each
     * page's index, and getCount is the number of fragments added.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment returned may not be the list entry, for instance after state restore.
            // Writing it back keeps getItem pointing at the live fragment, and the listener is
            // attached to it again.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof IndicesListFragment) {
                ((IndicesListFragment) fragment).setSortListener(IndianIndicesActivity.this);
            }
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Parcelable saveState() {
            return super.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
        }
    }
}
