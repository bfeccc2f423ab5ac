/*
 * Hosts the Market Watch screen as a two-page pager: page 0 holds MarketWatchTabsFragment with its
 * Pre-defined and Custom lists, and page 1 holds an MfWatchListFragment. Turning pages records
 * analytics, highlights the tab and sets the app segment to EQUITY or MUTUAL FUNDS, which onResume
 * restores. A local broadcast can switch pages from elsewhere. On the equity page, a delayed check
 * picks the next app guide to show in the inner list, in the order predefined, create, edit.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.smarttablayout.SmartTabLayout;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import appguide.AppGuideManager;
import broadcast.LocalBroadcastHelper;
import app.codec.AppConfig;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.UserSession;
import app.watchlist.MfWatchListFragment;

public class MarketWatchListFragment2 extends Fragment {
    private SmartTabLayout tabLayout;
    private BroadcastReceiver receiver;
    LocalBroadcastHelper localBroadcastManager;
    public ViewPager viewPager;
    /**
     * Page opened first, read from the "tabToOpen" argument in onCreateView before setupViewPager
     * uses it; 0 when absent.
     */
    int initialTab = 0;

    /**
     * Set only inside showGuideTips by searching the equity page's children; null until a tab
     * fragment holding a list is found.
     */
    private MarketWatchListFragment watchlistFragment;

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    private void setupViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.watchlistpager);

        // change the font style
        tabLayout = (SmartTabLayout) view.findViewById(R.id.watchlist_tab_layout);
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        tabLayout.setTypeface(face, Typeface.NORMAL);

        MarketWatchPagerAdapter adapter = new MarketWatchPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With two pages and a limit of 1, the pager keeps both pages created, so the mutual funds
        // page is built alongside equity.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setViewPager(viewPager);

        // Highlights the starting tab directly, since no page-selected callback runs for the page
        // the pager starts on.
        AppConfig.getInstance().highlightSelectedTab(getActivity(), initialTab, tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Analytics uses the static label of the last selected inner tab, not this pager's
                // page.
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchListData(position, true, MarketWatchTabsFragment.currentTab));
                AppConfig.getInstance().highlightSelectedTab(getActivity(), position, tabLayout);
                // Only the equity page schedules guide tips; both branches call selectMoreItem for
                // item 1, differing in the last flag.
                if (position == 0) {
                    showGuideTips();
                    AppConfig.getInstance().setSegment("EQUITY", getActivity());
                    AppConfig.getInstance().selectMoreItem(getActivity(), 1, true, false, false);
                } else {
                    AppConfig.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                    AppConfig.getInstance().selectMoreItem(getActivity(), 1, true, false, true);

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Called after the listener is attached: before its first layout, a ViewPager fires
        // onPageSelected only when the item changes, so an initialTab of 1 sets the MUTUAL FUNDS
        // segment while 0 fires nothing.
        viewPager.setCurrentItem(initialTab);
    }

    private void showGuideTips() {
        try {
            // The 500 ms delay gives the child fragments time to attach before they are searched;
            // the Handler uses the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Guards against the fragment being detached during the delay.
                        if (getActivity() != null && getArguments() != null) {
                            // The list shown in the equity page's tab container.
                            for (Fragment page : getChildFragmentManager().getFragments())
                                if (page instanceof MarketWatchTabsFragment)
                                    watchlistFragment = (MarketWatchListFragment) page.getChildFragmentManager().findFragmentById(R.id.marketWatchListContainer);
                            // Guides run only when no "mwName" argument was passed and the list
                            // shows more than one row.
                            if (getArguments().get("mwName") == null && watchlistFragment != null && watchlistFragment.listView.getAdapter().getCount() > 1) {
                                if (!AppGuideManager.getInstance().isGuideShown(getActivity(), "predefinedMW")) {
                                    // Port 102 shows the predefined guide only after the
                                    // marketStatus and footerMore1 guides have been shown; port
                                    // 101 shows it at once; any other port shows nothing.
                                    if (UserSession.serverPort == 102 && AppGuideManager.getInstance().isGuideShown(getActivity(), "marketStatus") && AppGuideManager.getInstance().isGuideShown(getActivity(), "footerMore1"))
                                        watchlistFragment.showPredefinedAppGuide();
                                    else if (UserSession.serverPort == 101)
                                        watchlistFragment.showPredefinedAppGuide();
                                } else if (AppGuideManager.getInstance().isGuideShown(getActivity(), "predefinedMW") && !AppGuideManager.getInstance().isGuideShown(getActivity(), "customMW"))
                                    watchlistFragment.showCreateAppGuide();
                                else if (AppGuideManager.getInstance().isGuideShown(getActivity(), "customMW") && !AppGuideManager.getInstance().isGuideShown(getActivity(), "editMW")) {
                                    // Needs more rows than totalCount minus
                                    // blankCount. Example: 10 and 6 require at least 5
                                    // rows.
                                    if (watchlistFragment.listView.getAdapter().getCount() > (SharedPrefs.totalCount - SharedPrefs.blankCount))
                                        watchlistFragment.showEditAppGuide();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors inside the delayed task are logged here; the outer catch only
                        // covers posting it.
                        ExceptionLogger.logException(e);
                    }
                }
            }, 500);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.applyTheme(getActivity());

        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        // On "marketwatch_action" with a "loadWatchSegment" extra, resets the title and moves to
        // that page, defaulting to 0; the broadcast is ignored before the pager exists.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("loadWatchSegment")) {
                    if (viewPager != null) {
                        getActivity().setTitle("Market Watch");
                        viewPager.setCurrentItem(intent.getIntExtra("loadWatchSegment", 0));
                    }
                }
            }
        };
        // Registered for the whole fragment lifetime; onDestroy removes it.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("marketwatch_action"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_market_watch_list, container, false);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("tabToOpen"))
            initialTab = bundle.getInt("tabToOpen", 0);

        setupViewPager(view);
        getActivity().setTitle("Market Watch");
        ((BaseActivity) getActivity()).pageProperties.put(MarketWatchListFragment2.class.getName(), "Market Watch");
        // Marks footer tab 1 as selected for this screen.
        AppHelper2.getInstance().selectFooterTab(getActivity(), 1, true, false);

        return view;
    }

    /**
     * FragmentStatePagerAdapter may destroy a page and later call getItem again, so each call
     * builds a new fragment.
     */
    private class MarketWatchPagerAdapter extends FragmentStatePagerAdapter {

        public MarketWatchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                Fragment fragment = new MarketWatchTabsFragment();
                if (viewPager.getCurrentItem() == 0) {
                    // Also schedules guide tips, so creating the equity page while it is current
                    // can schedule them alongside onPageSelected.
                    showGuideTips();
                }
                // The equity page gets this fragment's arguments only when they hold "clickedId";
                // the mutual funds page always gets them, even when null.
                Bundle bundle = getArguments();
                if (bundle != null && bundle.containsKey("clickedId"))
                    fragment.setArguments(bundle);

                return fragment;

            } else {
                Fragment fragment = new MfWatchListFragment();
                fragment.setArguments(getArguments());
                return fragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "EQUITY";
            } else {
                return "MUTUAL FUNDS";
            }
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            // Must match the two cases handled by getItem and getPageTitle.
            return 2;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the segment of the current page when returning, but only while the activity
        // title reads "market watch" in any letter case.
        if (viewPager != null && getActivity() != null && ((BaseActivity) getActivity()).title.equalsIgnoreCase("market watch")) {
            AppConfig.getInstance().setSegment(viewPager.getCurrentItem() == 0 ? "EQUITY" : "MUTUAL FUNDS", getActivity());
        }
    }
}
