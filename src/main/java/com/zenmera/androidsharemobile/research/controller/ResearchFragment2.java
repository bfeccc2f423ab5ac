/*
 * Shows a pager of research pages, one for each enabled market segment (equity, derivatives,
 * commodity, currency), built from header models saved under "research_tabs" or from defaults.
 * onCreateView loads the headers and builds the adapter, recording each segment's page position in
 * the equityIndex/derivativesIndex/commodityIndex/currencyIndex fields. The adapter's getItem and
 * getPageTitle read those fields, and so do the selectTab and selectSegment navigation paths. A
 * request to open a page and child tab comes from fragment arguments, from an initial segment, or
 * from the local broadcast "sk_research_notification", which is registered only between onStart
 * and onStop. Editing tabs launches EditTabsActivity with a listener that rewrites the header
 * list, saves it and rebuilds the pager.
 */
package com.zenmera.androidsharemobile.research.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.EditTabs.Controller.EditTabsActivity;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.smarttablayout.SmartTabLayout;
import com.zenmera.genericmodule.Global.widget.CustomSwipeLockViewPager;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.master2.ScripRepository;
import app.codec.AppConfig;
import app.service.AppHelper2;
import app.feed.MarketWatchUpdateListener;
import analytics.FirebaseTracker;
import broadcast.LocalBroadcastHelper;
import market.PriceRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ResearchFragment2 extends Fragment {

    private FrameLayout sortFrame;
    private SmartTabLayout tabLayout;
    CustomSwipeLockViewPager viewPager;
    protected ResearchPagerAdapter pagerAdapter;

    private ArrayList<MarketWatchHeaderModel> headerModels;
    private LocalBroadcastHelper localBroadcastManager;
    private BroadcastReceiver exchangeReceiver;

    /**
     * Pager position of each segment's page, or -1 when that segment's header is not selected.
     * populateTabs writes these and both the adapter and the selection methods read them, so all
     * four must stay consistent with the order of fragments in the adapter.
     */
    private int equityIndex = -1;
    private int derivativesIndex = -1;
    private int commodityIndex = -1;
    private int currencyIndex = -1;
    /**
     * Position of the page selected last; the page change listener uses it to stop polling on the
     * page being left.
     */
    private int currentPage = 0;
    /**
     * Arguments captured in onCreateView and applied once in onViewCreated, then cleared.
     */
    private Bundle pendingArguments;
    private String initialSegment;
    /**
     * When non-empty, the default first-page path logs one analytics event and then sets this to
     * null, so later runs of that path skip logging (TextUtils.isEmpty treats null as empty).
     */
    protected String trackingSource="";

    /**
     * The segment given here is applied in onViewCreated when no arguments are pending.
     */
    public ResearchFragment2(String trackingSource,String segment){
        this.trackingSource=trackingSource;
        this.initialSegment=segment;
    }

    /**
     * Leaves trackingSource empty and initialSegment null, so onViewCreated uses arguments or the
     * default first-page path.
     */
    public ResearchFragment2(){}

    /**
     * Reads the saved header list. If any entry has a null label the whole list is discarded,
     * because the label switch in populateTabs would throw NullPointerException on a null string.
     * A null or empty result is replaced by the defaults from getHeaderTabs with type 2, and those
     * defaults are saved back.
     */
    private void loadResearchTabs() {
        //get tab selection model with selected values
        headerModels = SharedPrefs.getInstance(getActivity()).getHeaderList("research_tabs");
        if (headerModels != null) {
            for (MarketWatchHeaderModel model : headerModels) {
                if (model.label == null) {
                    headerModels = null;
                    break;
                }
            }
        }
        if (headerModels == null || headerModels.size() == 0) {
            headerModels = AppHelper2.getInstance().getHeaderTabs(getActivity(), (byte) 2, null);
            SharedPrefs.getInstance(getContext()).saveHeaderList("research_tabs", headerModels);
        }
    }

    /**
     * Maps an exchange value to a segment page (NF and BF both map to derivatives), switches to it
     * and hands the child page a tab index and scroll target. If no header matches, or the
     * matching header is not selected, position 0 and child tab 0 are used. Example: headers
     * EQUITY(selected), DERIVATIVES(unselected), CURRENCY(selected) give equityIndex 0 and
     * currencyIndex 1; exchange RN skips the first two headers, matches CURRENCY and selects page
     * 1.
     */
    private void selectTab(int exchangeValue, int researchProviderId, String newsIdOrUrl) {
        int positionToSelect = 0;
        boolean shouldCustomNextSelect = false;
        if (headerModels != null && headerModels.size() > 0) {
            // the first header matching the exchange ends the search, selected or not
            for (int a = 0; a < headerModels.size(); a++) {
                String header = headerModels.get(a).label;
                if (header.equalsIgnoreCase("EQUITY")) {
                    if (exchangeValue == Exchanges.NC.getValue()) {
                        if (headerModels.get(a).selected) {
                            positionToSelect = equityIndex;
                            shouldCustomNextSelect = true;
                        }
                        break;
                    }
                } else if (header.equalsIgnoreCase("DERIVATIVES")) {
                    if (exchangeValue == Exchanges.NF.getValue() || exchangeValue == Exchanges.BF.getValue()) {
                        if (headerModels.get(a).selected) {
                            positionToSelect = derivativesIndex;
                            shouldCustomNextSelect = true;
                        }
                        break;
                    }
                } else if (header.equalsIgnoreCase("CURRENCY")) {
                    if (exchangeValue == Exchanges.RN.getValue()) {
                        if (headerModels.get(a).selected) {
                            positionToSelect = currencyIndex;
                            shouldCustomNextSelect = true;
                        }
                        break;
                    }
                } else if (header.equalsIgnoreCase("COMMODITY")) {
                    if (exchangeValue == Exchanges.MX.getValue()) {
                        if (headerModels.get(a).selected) {
                            positionToSelect = commodityIndex;
                            shouldCustomNextSelect = true;
                        }
                        break;
                    }
                }
            }
            // The page is switched before the fragment is fetched; getItem maps the position
            // through the segment index fields.
            viewPager.setCurrentItem(positionToSelect);
            Fragment fragment = pagerAdapter.getItem(positionToSelect);
            int tabIndex = 0;
            // Only when a selected segment matched: picks the first child tab whose unitCount
            // equals the provider id and whose priceType is non-zero. Any exception, such as a
            // cast failure or null tabModels, is logged and leaves tabIndex at 0.
            if (shouldCustomNextSelect) {
                try {
                    ArrayList<PriceRecord> noticeCategories = ((ResearchFragment) fragment).tabModels;
                    for (int i = 0; i < noticeCategories.size(); i++) {
                        if (noticeCategories.get(i).unitCount == researchProviderId) {
                            if (noticeCategories.get(i).priceType != 0) {
                                tabIndex = i;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            // The scroll target and tab index are stored on the child before
            // applyPendingTabSelect, which consumes them.
            if (fragment != null) {
                ((ResearchFragment) fragment).scrollToResearchId = newsIdOrUrl;
                ((ResearchFragment) fragment).pendingTabIndex = tabIndex;
                ((ResearchFragment) fragment).applyPendingTabSelect();
            }
        }
    }

    private void bindViews(View rootView) {
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.researchTabLayout);
        viewPager = (CustomSwipeLockViewPager) rootView.findViewById(R.id.researchViewPager);
        sortFrame = (FrameLayout) rootView.findViewById(R.id.frame_sort);
        ImageView editTabs = (ImageView) rootView.findViewById(R.id.imgEditTabs);

        tabLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf"), 0);
        // Keeps up to four pages on each side of the current one instantiated, so switching
        // between segments does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);


        editTabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty segment tells the editor that no particular segment was requested.
                openEditTabs("");
            }
        });
    }

    /**
     * Reloads category 0 of the page at the given pager position, not at a header position.
     */
    private void refreshPage(final int positionToSelect) {
        ResearchFragment researchFragment = (ResearchFragment) pagerAdapter.getItem(positionToSelect);
        researchFragment.loadCategory(0);
    }

    private void refreshFirstPage() {
        ResearchFragment researchFragment = (ResearchFragment) pagerAdapter.getItem(0);
        researchFragment.loadCategory(0);
    }

    /**
     * Registers a listener for the edited header list, then launches the editor. The extras pass
     * the current headers, require at least one checked tab, pass -1 as the disabled position and
     * 2 as the default tab type, and forward the requested segment. Any exception while launching
     * is logged and nothing opens.
     */
    private void openEditTabs(String segmnt) {
        try {
            new EditTabsActivity().setWatchlistRefresher(new MarketWatchUpdateListener() {
                @Override
                public void onListUpdated(ArrayList<MarketWatchHeaderModel> marketWatchHeaderModels, boolean isItemSelected, boolean isItemRemoved) {
                    // The list is changed in place and saved even when the fragment is detached;
                    // the pager is rebuilt only while attached, because populateTabs needs the
                    // child fragment manager and views.
                    headerModels.clear();
                    headerModels.addAll(marketWatchHeaderModels);
                    SharedPrefs.getInstance(getActivity()).saveHeaderList("research_tabs", headerModels);
                    if (getActivity() != null && isAdded()) {
                        populateTabs();
                        for (MarketWatchHeaderModel headerModel : headerModels) {
                            if (!headerModel.visible && headerModel.isSelected()) {
                                headerModel.getLabel();
                            }
                        }
                        // After the rebuild, selects the first child tab of page 0 if that page's
                        // tab layout exists yet.
                        if (((ResearchFragment) pagerAdapter.getItem(0)).tabLayout != null && ((ResearchFragment) pagerAdapter.getItem(0)).tabLayout.getTabAt(0) != null) {
                            ((ResearchFragment) pagerAdapter.getItem(0)).tabLayout.getTabAt(0).select();
                        }
                    }
                }
            });
            Intent intent = new Intent(getActivity(), EditTabsActivity.class);
            intent.putExtra("marketWatchHeaderModel", headerModels);//pass tabs to edit
            intent.putExtra("minCheckedCount", 1);//pass minimum number of selected tab(s)
            intent.putExtra("disabledPositionFromTop", -1);
            intent.putExtra("default_tabs", (byte) 2);//set default tab number
            intent.putExtra("selectedSegment", segmnt);
            startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Each time a page is selected: resets the title, highlights the tab, stops polling on the
     * page being left, and selects the first child tab of the new page.
     */
    private void setPageChangeListener() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skips everything once the fragment is detached, since the title and highlight
                // need the activity.
                if (getActivity() == null) return;
                getActivity().setTitle("Research");
                AppHelper2.getInstance().highlightSelectedTab(getActivity(), position, tabLayout);

                if (currentPage != position) {
                    ((ResearchFragment) pagerAdapter.getItem(currentPage)).cancelPolling();
                    currentPage = position;
                }
                ResearchFragment currentFrag = (ResearchFragment) pagerAdapter.getItem(position);
                if (currentFrag.tabLayout != null && currentFrag.tabLayout.getTabAt(0) != null)
                    currentFrag.tabLayout.getTabAt(0).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates a new adapter each time and gives the selected segments consecutive positions in
     * header order. Example: [COMMODITY selected, EQUITY unselected, DERIVATIVES selected] gives
     * commodityIndex 0, equityIndex -1 and derivativesIndex 1. An index whose label is absent from
     * the list keeps its earlier value.
     */
    private void populateTabs() {
        // Research categories keyed by exchange value; each page gets the list for its exchange,
        // and the derivatives page gets the NF list.
        LinkedHashMap scripMap = ScripRepository.getInstance()
                .getResearchCategories();
        pagerAdapter = new ResearchPagerAdapter(getChildFragmentManager());
        if (headerModels != null && headerModels.size() > 0) {
            int counter = -1;
            for (int i = 0; i < headerModels.size(); i++) {
                String header = headerModels.get(i).label;
                switch (header) {
                    case "EQUITY":
                        if (headerModels.get(i).selected) {
                            counter++;
                            equityIndex = counter;
                            pagerAdapter.addFragment(new ResearchFragment(Exchanges.NC, (ArrayList) scripMap.get(Exchanges.NC.getValue())));
                        } else equityIndex = -1;
                        break;
                    case "DERIVATIVES":
                        if (headerModels.get(i).selected) {
                            counter++;
                            derivativesIndex = counter;
                            pagerAdapter.addFragment(new ResearchFragment(Exchanges.NF, (ArrayList) scripMap.get(Exchanges.NF.getValue())));
                        } else derivativesIndex = -1;
                        break;
                    case "COMMODITY":
                        if (headerModels.get(i).selected) {
                            counter++;
                            commodityIndex = counter;
                            pagerAdapter.addFragment(new ResearchFragment(Exchanges.MX, (ArrayList) scripMap.get(Exchanges.MX.getValue())));
                        } else commodityIndex = -1;
                        break;
                    case "CURRENCY":
                        if (headerModels.get(i).selected) {
                            counter++;
                            currencyIndex = counter;
                            pagerAdapter.addFragment(new ResearchFragment(Exchanges.RN, (ArrayList) scripMap.get(Exchanges.RN.getValue())));
                        } else currencyIndex = -1;
                        break;
                }
            }
        }
        // The tab strip is bound after the adapter is set so it takes its titles from
        // getPageTitle.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Overlays the sort frame with semi-transparent black when dimmed and makes it fully
     * transparent otherwise. Calls made before bindViews are ignored.
     */
    void setSortFrameDimmed(boolean dimmed) {
        if (sortFrame == null)
            return;
        if (dimmed)
            sortFrame.setBackgroundColor(Color.parseColor("#bb000000"));
        else
            sortFrame.setBackgroundColor(Color.parseColor("#00000000"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_research, container, false);
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        // The receiver is only built here; onStart registers it. Broadcasts without an "exchange"
        // extra are ignored, and a missing category falls back to the default passed to
        // getIntExtra.
        exchangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("exchange")) {
                    int exchange = intent.getIntExtra("exchange", 11);
                    int researchProviderId = intent.getIntExtra("category", 101);
                    String srchEvent = intent.getStringExtra("parentId");
                    selectTab(exchange, researchProviderId, srchEvent);
                }
            }
        };
        bindViews(rootView);
        if(getActivity()!=null) {
            getActivity().setTitle("RESEARCH");
            ((BaseActivity) getActivity()).pageProperties.put(ResearchFragment2.class.getName(), "RESEARCH");
        }
        AppConfig.getInstance().selectMoreItem(getActivity(), 8, true,false,false);
        // Headers must be loaded before populateTabs, which reads them to build the pages and set
        // the segment indexes.
        loadResearchTabs();
        populateTabs();
        // Arguments are stashed rather than applied here because selection needs the pager to be
        // attached, which onViewCreated handles.
        pendingArguments = getArguments();
        setPageChangeListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception while re-highlighting the current tab on resume is logged instead of
            // crashing.
            AppHelper2.getInstance().highlightSelectedTab(getActivity(), viewPager.getCurrentItem(), tabLayout);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started and removed in onStop, so selectTab runs from a broadcast
        // only while the views exist.
        localBroadcastManager.registerReceiver(exchangeReceiver, new IntentFilter("sk_research_notification"));
    }

    @Override
    public void onStop() {
        super.onStop();
        localBroadcastManager.unregisterReceiver(exchangeReceiver);
    }

    /**
     * Holds the page fragments in the order populateTabs adds them, which matches the positions
     * stored in the segment index fields.
     */
    private class ResearchPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        Fragment currentFragment = null;

        ResearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // finishUpdate commits the adapter's pending fragment transaction before the primary
            // item is switched.
            finishUpdate(null);
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // returns the last matched fragment when the position belongs to no segment
        @Override
        public Fragment getItem(int position) {
            // Position is matched against the segment indexes instead of indexing the list
            // directly; because the indexes are consecutive from 0, a match returns
            // fragments.get(position).
            if (position == equityIndex) {
                currentFragment = fragments.get(equityIndex);
            } else if (position == derivativesIndex) {
                currentFragment = fragments.get(derivativesIndex);
            } else if (position == commodityIndex) {
                currentFragment = fragments.get(commodityIndex);
            } else if (position == currencyIndex) {
                currentFragment = fragments.get(currencyIndex);
            }
            return currentFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position that matches neither equity, derivatives nor currency gets the title
            // COMMODITY.
            if (position == equityIndex) {
                return "EQUITY";
            } else if (position == derivativesIndex) {
                return "DERIVATIVES";
            } else if (position == currencyIndex) {
                return "CURRENCY";
            } else {
                return "COMMODITY";
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Applies one navigation source in priority order: pending arguments, then the initial
     * segment, then the default first-page load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If arguments exist, apply them first
        if (pendingArguments != null) {
            // Bundle.getInt returns 0 for a missing key and getString returns null, so partial
            // arguments still select a page, with child tab 0 as the fallback.
            int exchange = pendingArguments.getInt("exchange");
            int researchProviderId = pendingArguments.getInt("category");
            String eventId = pendingArguments.getString("parentId");

            selectTab(exchange, researchProviderId, eventId);
            pendingArguments = null; // ensure one-time apply
        } else if (!TextUtils.isEmpty(initialSegment)) {
            selectSegment(initialSegment);
        } else {
            // Default: refresh the first page after a delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // load category 0 of the first page
                    ResearchFragment first = (ResearchFragment) pagerAdapter.getItem(0);
                    first.loadCategory(0);
                    try{
                        if(!TextUtils.isEmpty(trackingSource)) {
                            String tabTitle = pagerAdapter.getPageTitle(0).toString();
                            // Reads the first child tab's text for the event name; any failure
                            // here is caught and logged, and the event is skipped.
                            String subTabTitle = ((ResearchFragment)pagerAdapter.getItem(0)).tabLayout.getTabAt(0).getText().toString();;
                            String eventKey = "research"+"_"+trackingSource+"_"+tabTitle+"_"+subTabTitle;
                            FirebaseTracker.getInstance(getActivity()).logEventWithParams(eventKey.toLowerCase(Locale.US),null);
                            trackingSource=null;
                        }
                    } catch (Exception e){
                        ExceptionLogger.logException(e);
                    }
                }
            }, 500);
        }
    }


    /**
     * Also stores the segment as initialSegment. As in selectTab, the position chosen is the
     * segment's page index set by populateTabs, not the header's position field.
     */
    public void selectSegment(final String segment) {
        int positionToSelect = 0;
        boolean shouldRefreshPage = false;

        // Storing the segment comes first, so a call made before the view exists is not lost:
        // headerModels is still null then, the block below is skipped, and onViewCreated applies
        // the segment later.
        this.initialSegment = segment;

        if (headerModels != null && headerModels.size() > 0) {
            // the first header matching the segment ends the search, selected or not
            for (int a = 0; a < headerModels.size(); a++) {
                String header = headerModels.get(a).label;
                if (header.equalsIgnoreCase("EQUITY") && segment.equalsIgnoreCase("EQUITY")) {
                    if (headerModels.get(a).selected) {
                        positionToSelect = equityIndex;
                        shouldRefreshPage = true;
                    }
                    break;
                } else if (header.equalsIgnoreCase("DERIVATIVES") && segment.equalsIgnoreCase("DERIVATIVES")) {
                    if (headerModels.get(a).selected) {
                        positionToSelect = derivativesIndex;
                        shouldRefreshPage = true;
                    }
                    break;
                } else if (header.equalsIgnoreCase("CURRENCY") && segment.equalsIgnoreCase("CURRENCY")) {
                    if (headerModels.get(a).selected) {
                        positionToSelect = currencyIndex;
                        shouldRefreshPage = true;
                    }
                    break;
                } else if (header.equalsIgnoreCase("COMMODITY") && segment.equalsIgnoreCase("COMMODITY")) {
                    if (headerModels.get(a).selected) {
                        positionToSelect = commodityIndex;
                        shouldRefreshPage = true;
                    }
                    break;
                }
            }

            // A matched and selected segment switches the pager, then reloads that page's category
            // 0 after 500 ms; tabIndex carries the pager position for refreshPage.
            if (shouldRefreshPage) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(positionToSelect);
                    final int tabIndex = positionToSelect;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshPage(tabIndex);
                        }
                    }, 500);
                }
            } else {
                // "HAMBURGER&FOOTER" goes to page 0 and reloads it. Any other unmatched or
                // unselected segment opens the tab editor with that segment, so the user can
                // enable it.
                if (segment.equalsIgnoreCase("HAMBURGER&FOOTER")) {
                    viewPager.setCurrentItem(0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshFirstPage();
                        }
                    }, 500);
                } else {
                    openEditTabs(segment);
                }
            }
        }
    }


}
