/*
 * Shows research categories, either "funds we like" or "SIP we like", as ViewPager pages with one
 * LargeCapFragment per category. A top strip names the categories and a second tab row lists the
 * selected category's subcategories. onCreate fills fundsList from the launching extras and fixes
 * the starting page and subtab. It does this by looking a category and subcategory up in the
 * scheme master map, by rebuilding the list from that map, or by taking a passed list. Only then
 * can initializeViews run, because setupViewPager reads that list. Page changes rebuild the subtab
 * row through setupTabs. Selecting a subtab pushes the category, subcategory and view type into
 * the page's fragment and reloads its schemes. showDialogFragment and closeSortFragment open and
 * close an overlay filter panel tracked by isFilterOpen.
 */
package com.zenmera.instamflibrary.MfResearch.Controller.researchfragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;
import com.zenmera.instamflibrary.MfResearch.Model.MFFundWeLikeModel;
import com.zenmera.instamflibrary.MfResearch.View.CustomViewPager;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import research.ui.ResearchPagerAdapter;
import analytics.FirebaseTracker;
import common.BundleKeys;
import com.zenmera.androidsharemobile.Application.MyApplication;
import feedback.SensorHelper;
import app.codec.AppConfig;
import app.codec.ToolbarTinter;
import app.master.SchemeMasterManager;
import cydelix.ViewType;
import app.resources2.AnimRes;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Locale;

/**
 * Serves as the LargeCapFragment host, so its pages can open and close the filter panel through
 * showDialogFragment and closeSortFragment.
 */
public class MFResearchCategoryDetailActivity extends BaseActivity implements LargeCapFragment.FragmentHost {
    public LinearLayout tabsLayout;
    /**
     * Set to true before every page or subtab change this class drives; nothing in this class sets
     * it back to false.
     */
    public boolean isTabSwitching;
    /**
     * 0 selects the fundswelike data and the "FUNDS WE LIKE " title; any other value selects
     * sipwelike and "SIP WE LIKE ".
     */
    private int welikeType;
    private FrameLayout homeFrame;
    private PagerSlidingTabStrip pagerTabStrip;
    private CustomTabLayout tabLayout;
    private ResearchPagerAdapter pagerAdapter;
    public CustomViewPager viewPager;
    private FrameLayout filterContainer;
    /**
     * currentPosition is the selected category page and stays -1 until onCreate sets it.
     * pendingTabIndex steers the delayed subtab selection in setupTabs: -1 selects the first tab,
     * -2 means the requested subtab was already applied, and any other value is the subtab index
     * to select once.
     */
    private int currentPosition = -1, pendingTabIndex = -1;
    /**
     * One entry per category page, holding the category name and its subcategory names; the list
     * index equals the page index.
     */
    private ArrayList<MFFundWeLikeModel> fundsList = new ArrayList<>();
    /**
     * Last fragment created or looked up here; after setupViewPager it is the last page's fragment
     * until a subtab selection or a back press refetches one from the adapter.
     */
    Fragment currentFragment = null;
    /**
     * Set by showDialogFragment and cleared by closeSortFragment; while it is true, subtab changes
     * also refresh the page's filter.
     */
    private boolean isFilterOpen = false;
    private boolean hasPageName;

    /**
     * Logs one analytics event when the category at pageIndex is EQUITY, DEBT, HYBRID or TOP SIP
     * PICKS, matched case-insensitively; other names log nothing. A null list is skipped, and any
     * exception, such as one from an out-of-range pageIndex, is only logged.
     */
    private void trackCategoryView(ArrayList<MFFundWeLikeModel> list,
                                             final int pageIndex) {
        if (list != null) {
            try {
                String categoryName = list.get(pageIndex).fundName;

                if (categoryName.equalsIgnoreCase("EQUITY")) {

                    FirebaseTracker.getInstance(this).logEventWithParams(
                            "mf_fundswelike_equity", null
                    );

                } else if (categoryName.equalsIgnoreCase("DEBT")) {
                    FirebaseTracker.getInstance(this).logEventWithParams(
                            "mf_fundswelike_debt", null
                    );

                } else if (categoryName.equalsIgnoreCase("HYBRID")) {
                    FirebaseTracker.getInstance(this).logEventWithParams(
                            "mf_fundswelike_hybrid", null
                    );

                } else if (categoryName.equalsIgnoreCase("TOP SIP PICKS")) {

                    FirebaseTracker.getInstance(this).logEventWithParams(
                            "mf_fundswelike_topsippicks", null
                    );

                }

            } catch (NullPointerException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Builds one LargeCapFragment per category and binds the pager to the category strip, then
     * opens the starting page and builds its subtabs. With three categories and currentPosition 1,
     * the second page opens; with -1, the first page opens.
     */
    private void setupViewPager() {


        pagerAdapter = new ResearchPagerAdapter(getSupportFragmentManager());
        int count = fundsList.size();
        for (int i = 0; i < count; i++) {
            Bundle bundle = new Bundle();
            currentFragment = new LargeCapFragment(viewPager);
            bundle.putString(BundleKeys.CATEGORY_NAME, fundsList.get(i).fundName);//category name
            // Each fragment starts on its category's first subcategory; the delayed selection in
            // setupTabs can switch it to the requested one.
            bundle.putString(BundleKeys.SUBCATEGORY_NAME, fundsList.get(i).fundList.get(0));//first sub category
            bundle.putParcelableArrayList(BundleKeys.CATEGORY_LIST, fundsList);//list of all the categories and the subcategories
            bundle.putInt(BundleKeys.WE_LIKE_TYPE, welikeType);//welike type
            currentFragment.setArguments(bundle);
            pagerAdapter.addFragment(currentFragment, fundsList.get(i).fundName);

        }

        viewPager.setAdapter(pagerAdapter);
        pagerTabStrip.setViewPager(viewPager);
        // Keeps one neighbouring page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Records the new position, highlights its strip title, sets categoryId on whichever
            // fragment currentFragment holds, rebuilds the subtab row for the new category and
            // logs the analytics event.
            @Override
            public void onPageSelected(int position) {
                isTabSwitching = true;
                currentPosition = position;
                AppConfig.getInstance().highlightSelectedTab(MFResearchCategoryDetailActivity.this, currentPosition, pagerTabStrip);
                ((LargeCapFragment) currentFragment).categoryId = fundsList.get(position).fundName;
                setupTabs(position);
                trackCategoryView(fundsList, currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The flag is raised before the programmatic selection, and setupTabs is called directly
        // so the starting page gets its subtab row here.
        if (currentPosition != -1) {
            isTabSwitching = true;
            viewPager.setCurrentItem(currentPosition);
            AppConfig.getInstance().highlightSelectedTab(MFResearchCategoryDetailActivity.this, currentPosition, pagerTabStrip);
            setupTabs(currentPosition);
        } else {
            isTabSwitching = true;
            viewPager.setCurrentItem(0);
            AppConfig.getInstance().highlightSelectedTab(MFResearchCategoryDetailActivity.this, 0, pagerTabStrip);
            setupTabs(0);
        }
    }


    /**
     * Always shows the title image. For a non-empty title it also stores the text in currentTitle
     * and writes it spaced onto the toolbar. An empty or null title leaves the previous text in
     * place.
     */
    private void showTitle(String pageTitle) {
        findViewById(ResourceIds.img_mainTitle).setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(pageTitle))
            return;
        currentTitle = pageTitle;
        ViewUtils2.setTitleSpaced(pageTitle, toolbar);
    }

    /**
     * Rebuilds the subtab row for the category at position. It clears the old tabs and adds one
     * tab per subcategory, using scrollable mode above three tabs (four subcategories scroll,
     * three stay fixed). It then attaches a selection listener and, 100 ms later, selects the
     * starting subtab. It does nothing when fundsList is empty.
     */
    private void setupTabs(final int position) {

        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        if (fundsList.size() > 0) {
            for (String tabName : fundsList.get(position).fundList) {
                tabLayout.addTab(tabLayout.newTab().setText(tabName));
            }
            if(fundsList.get(position).fundList!=null && fundsList.get(position).fundList.size()>3){
                tabLayout.setTabMode(CustomTabLayout.MODE_SCROLLABLE);
            }else{
                tabLayout.setTabMode(CustomTabLayout.MODE_FIXED);
            }

            tabLayout.setup(fundsList.get(position).fundList,false);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tabLayout) {
                    ViewType viewType = SharedPrefs.getInstance(MFResearchCategoryDetailActivity.this).getViewType("RESEARCH_DETAIL_DEFAULT_VIEWTYPE");
                    LogHelper.logError("ViewType",""+viewType);
                    FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) viewPager.getAdapter();
                    currentFragment = adapter.getItem(currentPosition);

                    if (currentFragment instanceof LargeCapFragment) {
                        isTabSwitching = true;
                        ((LargeCapFragment) currentFragment).detailViewType = viewType;
                        int count = viewPager.getCurrentItem();
                        ((LargeCapFragment) currentFragment).categoryId = fundsList.get(count).fundName;

                        ((LargeCapFragment) currentFragment).categoryName = tabLayout.getText().toString();
                        ((LargeCapFragment) currentFragment).loadPreferences();
                        ((LargeCapFragment) currentFragment).loadSchemeList();

                        // With the filter panel open, the panel stays and its contents are
                        // refreshed for the new subcategory.
                        if (isFilterOpen) {
                            ((LargeCapFragment) currentFragment).refreshFilter();
                        }
                        // An open floating menu is closed and the app-wide fabMenuOpen flag
                        // cleared, so onBackPressed does not try to close it again.
                        if (((LargeCapFragment) currentFragment).fabMenu != null && ((LargeCapFragment) currentFragment).fabMenu.isOpened()) {
                            MyApplication.getInstance().fabMenuOpen = false;
                            ((LargeCapFragment) currentFragment).fabMenu.toggle(true);
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });

            // Select the specified tab
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs after the delay so the tabs and listener are in place. Selecting the
                    // pending tab fires the listener, and the fragment is also loaded directly
                    // with that subcategory. Storing -2 afterwards stops later page changes from
                    // reselecting it. A request for index 2 selects the third tab once; if indexOf
                    // found nothing, the value is -1 and the first tab is selected.
                    if (pendingTabIndex == -1) {
                        tabLayout.getTabAt(0).select();
                    } else if (pendingTabIndex == -2) {
                        // pending tab already applied
                    } else {
                        tabLayout.getTabAt(pendingTabIndex).select();
                        ((LargeCapFragment) currentFragment).categoryId = fundsList.get(currentPosition).fundName;
                        ((LargeCapFragment) currentFragment).categoryName = fundsList.get(currentPosition).fundList.get(pendingTabIndex);
                        ((LargeCapFragment) currentFragment).loadPreferences();
                        ((LargeCapFragment) currentFragment).loadSchemeList();
                        pendingTabIndex = -2;
                    }
                }
            }, 100);
        }

    }

    /**
     * Looks up the pager, both tab rows and the filter container, and sets the category strip font
     * from the app's assets. The pager is built last because setupViewPager uses these views.
     */
    private void initializeViews() {
        filterContainer = findViewById(ResourceIds.filterFragmentContainer);
        viewPager = findViewById(ResourceIds.pager_fundswelike_detail);
        pagerTabStrip = findViewById(ResourceIds.tab_fundswelike_detail_main);
        tabLayout = findViewById(ResourceIds.tab_fundswelike_detail);

        pagerTabStrip.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"), Typeface.NORMAL);
        homeFrame = findViewById(ResourceIds.homeFrame);
        tabsLayout = findViewById(ResourceIds.llTabs);
        setupViewPager();
    }

    /**
     * Removes the filter fragment with a slide-out, makes the container transparent again and
     * commits even after state was saved. It then pops the back-stack entry left by
     * showDialogFragment and clears isFilterOpen. Nothing happens when no filter is open. The
     * listed runtime exceptions are logged and reported; other exceptions are only logged.
     */
    @Override
    public void closeSortFragment() {
        try {
            if (isFilterOpen) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceIds.filterFragmentContainer);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(AnimRes.from_left, AnimRes.to_right);

                if (fragment != null)
                    transaction.remove(fragment);

                filterContainer.setBackgroundColor(Color.parseColor("#00000000"));
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().popBackStack();
                isFilterOpen = false;
            }
        } catch (IllegalStateException | IllegalArgumentException | Resources.NotFoundException  | NullPointerException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onCloseSortFragment", "Error", e, "MfFundWeLikeDetailMainFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }



    /**
     * Installs the toolbar with this id as the action bar, with an up arrow and no built-in title;
     * the title text is written by showTitle instead. The up icon is tinted black under theme 0
     * and whiteSmoke otherwise. If no toolbar is found, nothing is changed.
     */
    public void setupToolbar(int toolbarID) {
        toolbar = findViewById(toolbarID);
        if (toolbar != null) {
            toolbar.setContentInsetsAbsolute(0, 0);
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(false);
                if (ThemeManager.currentTheme == 0)
                    ToolbarTinter.tintNavigationIcon(Color.BLACK, this, ab, toolbar);
                else
                    ToolbarTinter.tintNavigationIcon(ContextCompat.getColor(this, ColorResources.whiteSmoke), this, ab, toolbar);

            }
        }
    }

    /**
     * While the app-wide fabMenuOpen flag is set, back closes the current page's floating menu
     * instead of leaving; otherwise the default back handling runs. In both cases an open filter
     * panel is then closed and the title reset for welikeType.
     */
    @Override
    public void onBackPressed() {
        if (MyApplication.getInstance().fabMenuOpen) {
            try {
                currentFragment = ((FragmentStatePagerAdapter) viewPager.getAdapter()).getItem(currentPosition);
                if (currentFragment instanceof LargeCapFragment) {
                    MyApplication.getInstance().fabMenuOpen = false;
                    ((LargeCapFragment) currentFragment).fabMenu.toggle(true);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        } else {
            super.onBackPressed();
        }
        if (isFilterOpen) {
            closeSortFragment();
        }
        if (welikeType == 0) {
            showTitle("FUNDS WE LIKE ");
        } else {
            showTitle("SIP WE LIKE ");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the app-wide configuration settings to a copy of the new configuration.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));

    }

    /**
     * Builds fundsList, welikeType, currentPosition and pendingTabIndex from the extras, then sets
     * up the toolbar, title and pages, in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Configuration and theme are applied before setContentView so the inflated layout uses
        // them.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));

        ThemeManager.applyTheme(this);
        setContentView(LayoutRes.activity_reaserch_catagory_detail_layout);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Launch by category and subcategory names. The fundswelike map is searched first,
            // then sipwelike. The map that holds the category sets welikeType to 0 or 1 and fixes
            // the page and subtab to open.
            if(bundle.containsKey("category") && bundle.containsKey("subcategory")){
                String category = bundle.getString("category");
                String subcategory = bundle.getString("subcategory");
                //fetch schemes from master
                HashMap<String,HashMap<String,ArrayList<String>>> categoryMap = SchemeMasterManager.getInstance().getResearchCategoryMap(this);
                HashMap<String,ArrayList<String>> fundsWeLike = categoryMap.get("fundswelike");
                boolean hasFoundMatch = false;
                // currentPosition starts at -1 and grows by one per category up to and including
                // the match, so it ends at the match's index in the map's iteration order. For
                // keys A, B and C with category B, A gives 0, B gives 1, and counting stops.
                for(String fundName : fundsWeLike.keySet()){
                    ArrayList<String> categories = fundsWeLike.get(fundName);
                    // Subcategory names are uppercased in place in the list taken from the map, so
                    // the uppercased indexOf lookup below ignores the caller's case: a request for
                    // "Large Cap" matches an entry "large cap".
                    for (ListIterator<String> iterator = categories.listIterator();
                         iterator.hasNext();
                            ) {
                        String nextLine = iterator.next();
                        iterator.set(nextLine.toUpperCase(Locale.US));
                    }
                    MFFundWeLikeModel model = new MFFundWeLikeModel(fundName,categories);
                    if(!hasFoundMatch && fundName.equalsIgnoreCase(category)){
                        hasFoundMatch = true;
                        welikeType = 0;
                        pendingTabIndex = categories.indexOf(subcategory.toUpperCase(Locale.US));
                        currentPosition++;
                    }else if(!hasFoundMatch) {
                        currentPosition++;
                    }

                    fundsList.add(model);
                }
                if(!hasFoundMatch) {
                    //if category was not found in funds we like then its in sip we like
                    fundsList.clear();
                    // Reset so that the same counting gives the category's index within sipwelike.
                    currentPosition = -1;

                    HashMap<String, ArrayList<String>> sipWeLike = categoryMap.get("sipwelike");
                    for (String fundName : sipWeLike.keySet()) {
                        ArrayList<String> categories = sipWeLike.get(fundName);
                        for (ListIterator<String> iterator = categories.listIterator(); iterator.hasNext(); ) {
                            String nextLine = iterator.next();
                            iterator.set(nextLine.toUpperCase(Locale.US));
                        }
                        MFFundWeLikeModel model = new MFFundWeLikeModel(fundName, categories);
                        if (!hasFoundMatch && fundName.equalsIgnoreCase(category)) {
                            hasFoundMatch = true;
                            welikeType = 1;
                            pendingTabIndex = categories.indexOf(subcategory.toUpperCase(Locale.US));
                            currentPosition++;
                        } else if (!hasFoundMatch) {
                            currentPosition++;
                        }

                        fundsList.add(model);
                    }
                }
            }else {
                // Without names, the extras carry the type plus either a flag to rebuild the list
                // from the master map or a ready list with its page position.
                welikeType = bundle.getInt(BundleKeys.WE_LIKE_TYPE, 0);//welike type
                if(bundle.containsKey(BundleKeys.REBUILD_FROM_MASTER)){
                    //rebuild data
                    try {
                        // Rebuilt lists keep the map's case and open on the first page; a missing
                        // section leaves fundsList empty.
                        HashMap<String, HashMap<String, ArrayList<String>>> categoryMap = SchemeMasterManager.getInstance().getResearchCategoryMap(this);
                        if(welikeType == 0){
                            HashMap<String,ArrayList<String>> fundsMap = categoryMap.get("fundswelike");
                            if(fundsMap!=null) {
                                for (String categoryName : fundsMap.keySet()) {
                                    ArrayList<String> subCategory = fundsMap.get(categoryName);
                                    MFFundWeLikeModel fundWeLikeModel = new MFFundWeLikeModel(categoryName, subCategory);
                                    fundsList.add(fundWeLikeModel);
                                }
                            }
                        }else{
                            HashMap<String,ArrayList<String>> fundsMap = categoryMap.get("sipwelike");
                            if(fundsMap!=null) {
                                for (String categoryName : fundsMap.keySet()) {
                                    ArrayList<String> subCategory = fundsMap.get(categoryName);
                                    MFFundWeLikeModel fundWeLikeModel = new MFFundWeLikeModel(categoryName, subCategory);
                                    fundsList.add(fundWeLikeModel);
                                }
                            }
                        }
                        currentPosition = 0;
                    }catch(IndexOutOfBoundsException | IllegalArgumentException | IllegalStateException e){
                        ExceptionLogger.logException(e);
                        new ErrorReporter(this).logException("onCreate", "Error", e, "MfFundWeLikeDetailMainFragment");

                    }
                }else {
                    // Both values come straight from the extras, and fundsList becomes whatever
                    // list was passed.
                    currentPosition = bundle.getInt(BundleKeys.CATEGORY_POSITION, 0);//category selected position
                    fundsList = bundle.getParcelableArrayList(BundleKeys.CATEGORY_LIST);//list of all the categories and the subcategories
                }
            }
            // Only records that a pageName extra was present.
            if(bundle.containsKey("pageName")) {
                hasPageName = true;
            }
        }




        // The toolbar must exist before showTitle writes to it, and fundsList must be filled
        // before initializeViews builds the pages from it.
        setupToolbar(ResourceIds.app_bar);
        if (welikeType == 0) {
            showTitle("FUNDS WE LIKE ");
        } else {
            showTitle("SIP WE LIKE ");
        }
        if (currentPosition == 0) {
            if (fundsList != null) {
                int len = fundsList.size();
            }
        }

        initializeViews();

        // The analytics event for the starting category is sent here only when that category is
        // the first page.
        if (currentPosition == 0) {
            trackCategoryView(fundsList, currentPosition);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregisters the shared sensor listener registered in onResume; a failure is only
            // logged.
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers the sensor feedback helper with this activity's fragment manager on every
        // resume, then reapplies the configuration settings.
        SensorHelper.getInstance().register(MFResearchCategoryDetailActivity.this, getSupportFragmentManager(), false, "");

        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    @Override
    public void showDialogFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimRes.from_right, AnimRes.to_left);
        transaction.add(ResourceIds.filterFragmentContainer, fragment);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        filterContainer.setBackgroundColor(Color.parseColor("#bb000000"));
        transaction.commit();
        isFilterOpen = true;
    }

}
