/*
 * Hosts the IPO screen as a scrollable row of four tabs, each selection replacing the child
 * fragment in frameContent with a newly built one. Tab 0 lists current IPOs through
 * IpoListFragment2 with flag selectedTabIndex, which is only ever 0 here. Tab 1 shows
 * IpoReportFragment with this fragment as its callback, tab 2 lists upcoming IPOs with flag 1, and
 * tab 3 uses IpoListFragment with flag 2. onCreateView builds the tabs and selects the first one
 * after a delay, once the listener is attached, so the first content loads through the same path.
 * Each shown tab is logged to in-house analytics under its title.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.codec.AppConfig;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import broadcast.LocalBroadcastHelper;
import container.TabHostFragment;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class IpoMainFragment extends Fragment implements IpoReportFragment.ReportCallback {

    private View rootView;
    private CustomTabLayout tabLayout;
    private BroadcastReceiver receiver;
    private LocalBroadcastHelper broadcastHelper;

     /*For setting tabs*/

    private int selectedTabIndex = 0;
    private int pendingTabIndex = 0;
    private int previousTabIndex = 0;

    /**
     * Any failure in analytics is logged so it cannot break tab switching.
     */
    private void trackScreen(String screenName) {
        try {
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getIpoData(screenName));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onLoadFailed() {
       selectTab(0);
    }

    /*To replace fragment with tabs*/
    private void replaceFragment(Fragment fragment) {
        // Skipped while detached, since the child fragment manager needs an attached host. A
        // commit that throws, for example after state is saved, is logged instead of crashing the
        // app.
        if (getActivity() != null && isAdded()) {
            try {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.frameContent, fragment);
                transaction.commit();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /*To setup tabs with contents*/
    private void setupTabs(int selectIndex) {

        tabLayout = (CustomTabLayout) rootView.findViewById(R.id.ipoTabs);

        tabLayout.addTab(tabLayout.newTab().setText("Current IPO"));
        tabLayout.addTab(tabLayout.newTab().setText("Order Book"));
        tabLayout.addTab(tabLayout.newTab().setText("Upcoming IPOs"));
        tabLayout.addTab(tabLayout.newTab().setText("New Listing IPOs"));

        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("Current IPO");
        tabTitles.add("Order Book");
        tabTitles.add("Upcoming IPOs");
        tabTitles.add("New Listing IPOs");

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Receives the same four titles, in the same order as the tabs added above.
        tabLayout.setup(tabTitles, false);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabContent(tab);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting rebuilds the content too, so selectTab(0) reloads the current list
                // even when tab 0 is already selected.
                showTabContent(tab);
            }

            // Maps the tab position to a new child fragment; any position past 2 falls to the
            // new-listing branch.
            private void showTabContent(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    IpoListFragment2 listFragment2 = new IpoListFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putInt("ipoFlag", selectedTabIndex);
                    listFragment2.setArguments(bundle);
                    replaceFragment(listFragment2);
                }else if(tab.getPosition() == 1){
                    IpoReportFragment report = new IpoReportFragment();
                    report.setReportCallback(IpoMainFragment.this);
                    replaceFragment(report);
                }
                else if (tab.getPosition() == 2) {//Upcoming tab click
                    IpoListFragment2 listFragment2 = new IpoListFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putInt("ipoFlag", 1);
                    listFragment2.setArguments(bundle);
                    replaceFragment(listFragment2);
                } else {//New listing tab content
                    IpoListFragment fragment = new IpoListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("ipoFlag", 2);
                    fragment.setArguments(bundle);
                    replaceFragment(fragment);
                }
                // The tab's title text serves as the analytics screen name.
                trackScreen(tab.getText().toString());
            }
        });

        //Call always in last
        selectTab(selectIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the options menu so that onCreateOptionsMenu is called for this screen.
        setHasOptionsMenu(true);
        AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
        AppConfig.getInstance().setSelectedTab(-1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by other fragments before inflating this screen's own menu.
        menu.clear();
        inflater.inflate(R.menu.menu_market_status, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        rootView = inflater.inflate(R.layout.fragment_ipo_main, container, false);

        setupTabs(0);

        // The activity title is set only when the parent TabHostFragment is showing its position
        // 0.
        if (this.getParentFragment() != null && getParentFragment() instanceof TabHostFragment
                && ((TabHostFragment) this.getParentFragment()).getCurrentPosition() == 0) {
            getActivity().setTitle(getString(R.string.ipo));
        }

        ((BaseActivity) getActivity()).pageProperties.put(IpoMainFragment.class.getName(), getString(R.string.ipo));

        AppConfig.getInstance().selectMoreItem(getActivity(), 5, true, false, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        try {
            // MainActivity is asked to resume its visible fragments as this screen's view goes
            // away; errors here are logged, and super still runs afterwards.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).resumeVisibleFragments();
            }
            if(receiver != null)
                broadcastHelper.unregisterReceiver(receiver);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows current IPOs with flag 0 directly, without changing the selected tab or logging
     * analytics.
     */
    public void showCurrentIpo(){
        IpoListFragment2 currentIpoFragment = new IpoListFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("ipoFlag", 0);
        currentIpoFragment.setArguments(bundle);
        replaceFragment(currentIpoFragment);
    }

    /**
     * Does nothing before setupTabs has created tabLayout. The selection is posted 100 ms later on
     * the tab layout, and select() fires the tab listener, which replaces the content. currentTab
     * must be 0 to 3.
     */
    public void selectTab(final int currentTab){
        if(tabLayout != null){
            //Select the tab after a short delay
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(currentTab).select();
                }
            }, 100);
        }
    }
}
