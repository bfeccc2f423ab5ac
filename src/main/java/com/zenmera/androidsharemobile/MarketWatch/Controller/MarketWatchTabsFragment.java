/*
 * Shows the Pre-defined and Custom tabs of the equity page and, on each selection, swaps a new
 * MarketWatchListFragment for that tab position into the container below them. The selected label
 * is kept in the static currentTab, which the outer pager reads for analytics. As the lists'
 * OnMarketWatchSelectedListener, it selects a tab on request and shows a tooltip guide pointing at
 * the Custom tab. A local broadcast receiver lets the side menu pick a tab while the fragment is
 * started.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import appguide.AppGuideManager;
import broadcast.LocalBroadcastHelper;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.ViewUtils2;

import java.util.ArrayList;

public class MarketWatchTabsFragment extends Fragment implements MarketWatchListFragment.OnMarketWatchSelectedListener {

    private CustomTabLayout tabLayout;
    /**
     * Tab chosen at creation from the "selectedTab" argument; it indexes the two-item label list,
     * so only 0 and 1 work.
     */
    private int selectedTab = 0;
    /**
     * firstLaunch stays true until the first tab callback, which then gets reloadOnSelect true and
     * no analytics; later selections get false. The field is per instance, so a recreated view on
     * the same fragment does not reset it.
     */
    private boolean firstLaunch = true, reloadOnSelect;
    private LocalBroadcastHelper localBroadcastManager;
    private BroadcastReceiver tabReceiver;
    /**
     * Shared by all instances; MarketWatchListFragment2 reads it when its pages change.
     */
    static String currentTab = "";

    /**
     * The list is re-pointed at this fragment and keeps any arguments it already has. Each swap is
     * pushed on the child back stack, so Back returns to the previous list, and
     * commitAllowingStateLoss lets a swap run after state is saved instead of throwing.
     */
    private void replaceWatchlistFragment(Fragment fragment, Bundle arguments) {
        ((MarketWatchListFragment) fragment).setOnMarketWatchSelectedListener(this);
        if (fragment.getArguments() == null) {
            fragment.setArguments(arguments);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.marketWatchListContainer, fragment).addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
    }

    private void showTooltip() {
        // Guide key "mwCustomTab" is anchored on the Custom tab's view; the callback positions the
        // tooltip once its view is ready.
        AppGuideManager.getInstance().showGuide(getActivity(), "mwCustomTab", tabLayout.getTabAt(1).getCustomView(), HighlightShape.ROUNDED_RECTANGLE, false, true, null, R.layout.appguide_view, new AppGuideManager.ViewReadyCallback() {
            @Override
            public void onViewReady(View view) {
                layoutTooltip(view);
            }
        });
    }

    private void layoutTooltip(View view) {
        try {
            RelativeLayout toolTipLayout = (RelativeLayout) view.findViewById(R.id.rl_tooltip);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Window coordinates of the Custom tab, used for both the box and the arrow.
            final int[] xy = new int[2];
            tabLayout.getTabAt(1).getCustomView().getLocationInWindow(xy);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Puts the box just under the tab: its window top plus its height.
            layoutParams.topMargin = xy[1] + tabLayout.getTabAt(1).getCustomView().getHeight();
            layoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 20);

            toolTipLayout.setLayoutParams(layoutParams);

            TextView arrowUpTxt = (TextView) view.findViewById(R.id.tv_arrowUp);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
            // Centres the 18 dp arrow on the tab, less 10 dp. Example: a tab at x 300 px, 200 px
            // wide, at density 2 gives 300 + 100 - 20 = 380 px.
            params.leftMargin = xy[0] + tabLayout.getTabAt(1).getCustomView().getWidth() / 2 - ViewUtils2.dpToPx(getResources(), 10);
            arrowUpTxt.setLayoutParams(params);

            TextView tvText = (TextView) view.findViewById(R.id.fscv_title);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The message sits right-aligned under the arrow.
            layoutParam.addRule(RelativeLayout.BELOW, arrowUpTxt.getId());

            tvText.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
            tvText.setText(getString(R.string.mw_custom_tab_msg));
            tvText.setLayoutParams(layoutParam);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setLayout()", "Error", e, "MfDashboardFragment");
        }
    }

    @Override
    public void onMarketWatchSelected(int pos) {

        // getTabAt returns null for an index out of range, so a bad position selects nothing, yet
        // the tooltip is still requested.
        if (tabLayout != null && tabLayout.getTabAt(pos) != null)
            tabLayout.getTabAt(pos).select();
        showTooltip();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_watch_tabs, container, false);
        tabLayout = (CustomTabLayout) view.findViewById(R.id.marketWatchTabs);
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("Pre-defined");
        tabs.add("Custom");
        for (String tab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        // Always true here, as two labels were just added.
        if (tabs.size() > 0) {
            tabLayout.setup(tabs, false);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The first callback comes from the initial select() below, which is already
                    // tracked by the view event at creation.
                    if (firstLaunch) {
                        reloadOnSelect = true;
                        firstLaunch = false;
                    } else {
                        reloadOnSelect = false;
                        InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchListData(0, true, tab.getText().toString()));
                    }

                    currentTab = tab.getText().toString();
                    // Each selection builds a new list for the tab position with this fragment's
                    // arguments, replacing the old one.
                    replaceWatchlistFragment(new MarketWatchListFragment(tab.getPosition(), reloadOnSelect), getArguments());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // TabLayout selects the first tab added before this listener exists, so
                    // selecting tab 0 on first launch arrives here as a reselect and is forwarded
                    // to onTabSelected.
                    if (firstLaunch)
                        onTabSelected(tab);
                    else {
                        // After first launch, only reselecting Pre-defined reloads its list,
                        // forcing the reload flag; reselecting Custom does nothing.
                        if (tab.getPosition() == 0) {
                            Bundle arguments = getArguments();
                            replaceWatchlistFragment(new MarketWatchListFragment(tab.getPosition(), true), arguments);
                        }
                    }
                }
            });
            if (getArguments() != null && getArguments().containsKey("selectedTab")) {
                selectedTab = getArguments().getInt("selectedTab");
            }
            // Logged with flag false as the initial view; tab clicks later log with true.
            if (firstLaunch)
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchListData(0, false, tabs.get(selectedTab)));

            currentTab = tabs.get(selectedTab);
            // Triggers the listener: onTabSelected for tab 1, onTabReselected for tab 0.
            tabLayout.getTabAt(selectedTab).select();
            tabLayout.setVisibility(View.VISIBLE);
            localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
            // Reacts to "marketwatch_tab_action" broadcasts carrying a "tabSelectedFromHam" index,
            // which must name an existing tab. Registered in onStart and unregistered in
            // onStop.
            tabReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extras = intent.getExtras();
                    if (extras != null && extras.containsKey("tabSelectedFromHam")){
                        int tabIndex = extras.getInt("tabSelectedFromHam");
                        tabLayout.getTabAt(tabIndex).select();
                    }
                }
            };
        }
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null && tabReceiver != null) {
            localBroadcastManager.unregisterReceiver(tabReceiver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreateView, so the receiver built there is in place; onStop removes
        // it, so broadcasts reach only a started fragment.
        if (getActivity() != null && tabReceiver != null) {
            localBroadcastManager.registerReceiver(tabReceiver, new IntentFilter("marketwatch_tab_action"));
        }
    }
}
