/*
 * Builds a five-slot footer bar on a TabLayout and turns tab events into screen changes, title
 * updates and icon and label recolouring. onCreateView creates the slots, and setUpFooterTabs
 * fills each one with an inflated item view. The handlers a(Tab), b(Tab) and c(Tab) then run a
 * switch on tab.d() values 0 to 4, and updateTabColors keeps the highlight on the slot held in
 * selectedTab. The TabLayout, the current index, the listener and several flags are static, so
 * every instance shares them, and they can also be changed through selectTabIndex and through
 * broadcasts that reach the receiver. The receiver is created in a(Bundle), registered in u() and
 * unregistered in v().
 */
package com.zenmera.androidsharemobile.Footer.Controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Dashboard.manager.DashboardManager;
import com.zenmera.androidsharemobile.Global.ActivityUtils;
import com.zenmera.androidsharemobile.Global.CrashReporter;
import com.zenmera.androidsharemobile.Global.ErrorLogger;
import com.zenmera.androidsharemobile.Global.FeatureFlags;
import com.zenmera.androidsharemobile.Global.NumberFormatter;
import com.zenmera.androidsharemobile.Global.common.model.ErrorInfo;
import com.zenmera.androidsharemobile.NavigationDrawer.Controller.NavigationDrawerFragment;
import com.zenmera.androidsharemobile.News.Controller.NewsListFragment;
import com.zenmera.androidsharemobile.Reports.fragments.ReportsDetailFragment;
import com.zenmera.androidsharemobile.Reports.fragments.ReportsListFragment;
import com.zenmera.androidsharemobile.Utils.ConfirmDialogHelper;
import com.zenmera.androidsharemobile.navigation.helper.FragmentNavigator;
import com.zenmera.androidsharemobile.overlay.fragments.TransientFragment;
import com.zenmera.androidsharemobile.trade.fragments.TradeQuoteFragment;
import com.zenmera.androidsharemobile.history.FragmentHistory;
import com.zenmera.androidsharemobile.analytics.helper.AnalyticsHelper;

// Fragment representing the footer
public class FooterFragment extends Fragment
        implements TabLayout.OnTabSelectedListener {
    /**
     * Set true by selectTabIndex(-1), and set back to false by selectTabIndex with any other index
     * or when a tab other than value 4 is handled without skipTabAction.
     */
    public static boolean moreTabLocked = false;
    /**
     * Checked in the confirmation dialog's cancel path: while it is true, the previous tab keeps
     * its inactive colours instead of being highlighted again.
     */
    public static boolean reportsTabLocked = false;
    // set true when the tab selection only has to be reflected without running the tab action
    public static boolean skipTabAction = false;
    /**
     * True from the moment the value-4 tab opens the drawer until b(Tab) handles that tab again.
     */
    public static boolean isMoreMenuOpen = false;
    public Activity activity;
    /**
     * Index 0 to 4 of the highlighted content tab. Choosing the More slot (value 4) leaves this
     * unchanged, so when More is left, the highlight can go back to the earlier content tab.
     */
    private static int selectedTab = 0;
    /**
     * Static, so the last listener set by any caller gets every notification. Each call checks it
     * for null first.
     */
    private static TabChangeListener tabListener;
    /**
     * Static, so each onCreateView replaces it, and selectTabIndex always works on the most
     * recently built footer.
     */
    private static TabLayout tabLayout;
    private View rootView;
    // Highlighting
    private TextView homeLabel,marketWatchLabel,tradeQuoteLabel,reportsLabel,moreLabel;
    private ImageView homeIcon,marketWatchIcon,tradeQuoteIcon,reportsIcon,moreIcon;
    /**
     * Resolved once in setUpFooterTabs and reused by every updateTabColors call. Both stay 0 until
     * then.
     */
    private int activeColor,inactiveColor;
    /**
     * Created in a(Bundle). It is used only between u() and v(), and both check it for null first.
     */
    private BroadcastReceiver footerReceiver;

    /**
     * Builds the footer receiver. When the broadcast extras hold "change_color", it recolours
     * either the slot given by "tab_position" or the current selectedTab. Without that key, a
     * "tab_position" only updates selectedTab and leaves the colours alone. Extras that are null,
     * or that hold neither key, are ignored.
     */
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        footerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle receivedBundle = intent.getExtras();
                if (receivedBundle != null) {
                    if (receivedBundle.containsKey("change_color")) {
                        // update tab colors(update instances)
                        if (receivedBundle.containsKey("tab_position")) {
                            // With change_color false and tab_position 2, slot 2 goes back to its
                            // inactive icon and grey label.
                            updateTabColors(receivedBundle.getInt("tab_position"), receivedBundle.getBoolean("change_color"));
                        } else {
                            updateTabColors(selectedTab, receivedBundle.getBoolean("change_color"));
                        }
                    } else {
                        //update local variables(instances)
                        if (receivedBundle.containsKey("tab_position")) {
                            // Only the shared index changes here. The highlight stays on the old
                            // slot until another call to updateTabColors.
                            selectedTab = receivedBundle.getInt("tab_position");
                        }
                    }
                }
            }
        };
    }

    /**
     * An index of -1 sets all three flags and calls f() again on the object that
     * tabLayout.a(selectedTab) returns. Any other index clears the flags and calls f() on the
     * object that tabLayout.a(index) returns. If the layout is null, or that object is null, only
     * the flags change.
     */
    public static void selectTabIndex(int index) {
        if (index == -1) {
            skipTabAction = true;
            moreTabLocked = true;
            reportsTabLocked = true;
            // With -1, the object is looked up by the shared selectedTab, so the call refers to
            // whichever slot is already current.
            if(tabLayout != null && tabLayout.a(selectedTab) != null) {
                tabLayout.a(selectedTab).f();
            }
        } else {
            moreTabLocked = false;
            skipTabAction = false;
            reportsTabLocked = false;
            if(tabLayout != null && tabLayout.a(index) != null) {
                tabLayout.a(index).f();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The stored activity is what showTabSwitchConfirmation later passes to the dialog helper.
        activity = k();
        super.onAttach(context);
    }

    /**
     * Sets up the tab change listener that is notified when the user
     * changes the footer tab.
     *
     * @param tabChangeListener the listener that will handle the tab changes
     */
    public static void setTabListener(TabChangeListener tabChangeListener) {
        tabListener = tabChangeListener;
    }

    /**
     * Inflates the footer, adds five empty tabs, fills them and attaches this fragment as the
     * selection listener. Any exception is logged and reported, and rootView is then returned as
     * it stands, which may be null if inflation itself failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            ActivityUtils.prepare(k());
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_footer1, container, false);

            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            // one tab per footer item
            for (int i = 0; i < 5; i++) {
                // The loop must run before setUpFooterTabs, because that method addresses
                // tabLayout.a(0) through tabLayout.a(4) directly.
                tabLayout.a(tabLayout.a());
            }
            setUpFooterTabs();
            //  This method adds a listener to the tab selected event.
            tabLayout.setOnTabSelectedListener(this);
        }catch (Exception e){
            ErrorLogger.log(e);
            new CrashReporter(k()).report("onCreateView", "Error", e, "FooterFragment");
        }
        return rootView;
    }

    public void setUpFooterTabs(){
        try{
            // Both colours are resolved before any slot is built, so every later recolouring uses
            // the same pair of values.
            activeColor = android.support.v4.b.a_2.b(k(), R.color.orange_dg);
            inactiveColor = android.support.v4.b.a_2.b(k(), R.color.grayColor2_dg);
            // Each slot follows the same pattern: inflate the shared item layout, set its text and
            // inactive icon, route clicks to f() on the tab at the same index, and attach the view
            // with a(). The listeners read the static tabLayout when they run, not when they are
            // created.
            View homeView = LayoutInflater.from(k()).inflate(R.layout.fragment_footer1_item, null);
            homeLabel = (TextView) homeView.findViewById(R.id.textView);
            homeLabel.setText("Home");
            homeIcon = (ImageView) homeView.findViewById(R.id.imageView);
            homeIcon.setImageResource(R.drawable.home);
            homeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.a(0).f();
                }
            });
            tabLayout.a(0).a(homeView);

            View marketWatchView = LayoutInflater.from(k()).inflate(R.layout.fragment_footer1_item, null);
            marketWatchLabel = (TextView) marketWatchView.findViewById(R.id.textView);
            marketWatchLabel.setText("Mkt Watch");
            marketWatchIcon = (ImageView) marketWatchView.findViewById(R.id.imageView);
            marketWatchIcon.setImageResource(R.drawable.footer_marketwatch);
            marketWatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.a(1).f();
                }
            });
            tabLayout.a(1).a(marketWatchView);

            View tradeQuoteView = LayoutInflater.from(k()).inflate(R.layout.fragment_footer1_item, null);
            tradeQuoteLabel = (TextView) tradeQuoteView.findViewById(R.id.textView);
            tradeQuoteLabel.setText("Trade/Quote");
            tradeQuoteIcon = (ImageView) tradeQuoteView.findViewById(R.id.imageView);
            tradeQuoteIcon.setImageResource(R.drawable.footer_quotes);
            tradeQuoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.a(2).f();
                }
            });
            tabLayout.a(2).a(tradeQuoteView);

            // Slot 3 shows either Reports or News, but both cases use the same reportsLabel and
            // reportsIcon fields. For that reason, updateTabColors case 3 checks the same flag
            // again to pick the matching drawable.
            if(FeatureFlags.isReportsEnabled()){
                View reportsView = LayoutInflater.from(k()).inflate(R.layout.fragment_footer1_item, null);
                reportsLabel = (TextView) reportsView.findViewById(R.id.textView);
                reportsLabel.setText("Reports");
                reportsIcon = (ImageView) reportsView.findViewById(R.id.imageView);
                reportsIcon.setImageResource(R.drawable.reports);
                reportsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tabLayout.a(3).f();
                    }
                });
                tabLayout.a(3).a(reportsView);
            }else{
                View reportsView = LayoutInflater.from(k()).inflate(R.layout.fragment_footer1_item, null);
                reportsLabel = (TextView) reportsView.findViewById(R.id.textView);
                reportsLabel.setText("News");
                reportsIcon = (ImageView) reportsView.findViewById(R.id.imageView);
                reportsIcon.setImageResource(R.drawable.footer_news);
                reportsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tabLayout.a(3).f();
                    }
                });
                tabLayout.a(3).a(reportsView);
            }

            // If any step above throws, the remaining slots, including this one, stay without
            // views, and their later recolouring only logs errors.
            View moreView = LayoutInflater.from(k()).inflate(R.layout.fragment_footer1_item, null);
            moreLabel = (TextView) moreView.findViewById(R.id.textView);
            moreLabel.setText("More");
            moreIcon = (ImageView) moreView.findViewById(R.id.imageView);
            moreIcon.setImageResource(R.drawable.footer_more);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.a(4).f();
                }
            });
            tabLayout.a(4).a(moreView);
        }catch (Exception e){
            ErrorLogger.log(e);
            new CrashReporter(k()).report("setUpFooterData", "Error", e, "FooterFragment");
        }
    }

    private void openNavigationDrawer() {
        // If the static drawerLayout is null, the resulting exception is caught by the try block
        // in case 4 of a(Tab).
        NavigationDrawerFragment.drawerLayout.e(Gravity.START);
    }

    // Called when a tab is selected
    @Override
    public void a(TabLayout.Tab tab) {
        // Runs only when p() is true. When skipTabAction is set, the value-0 to value-3 branches
        // just return selectedTab to inactive colours and clear the flag. Otherwise, each branch
        // records navigation, updates selectedTab and the colours, and swaps content. The value-4
        // branch never checks the flag: it opens the drawer without changing selectedTab.
        try{
            if (p()) {
                // A tab value of 4, or a skipped selection, leaves moreTabLocked as
                // selectTabIndex(-1) set it.
                if (tab.d() != 4 && !skipTabAction) {
                    moreTabLocked = false;
                }

                /** user tapped on footer **/
                AnalyticsHelper.logFooterTap();

                // Set before the switch for every branch, and replaced in case 4.
                MyApplication.appState.navigationSource = "footer menu";
                // Select tabs
                switch (tab.d()) {
                    case 0: // Dashboard
                        // The skip path consumes the flag exactly once, so the next selection runs
                        // its full action.
                        if (skipTabAction) {
                            updateTabColors(selectedTab, false);
                            skipTabAction = false;
                        } else {
                            // Records "Dashboard" only when FragmentHistory does not already
                            // contain it, which avoids duplicate entries.
                            if (!FragmentHistory.contains("Dashboard")) {
                                FragmentNavigator.record(k(), "Dashboard");
                            }
                            // to pop any other folio fragment on back stack.
                            popAllFolioFragments();

                            if (tabListener != null) {
                                // Order matters here: onTabChanged receives the previous index.
                                // For example, coming from Market Watch, the listener gets
                                // onTabChanged(1) and then, after the recolouring,
                                // onTabChangedWithArgs(0, null).
                                tabListener.onTabChanged(selectedTab);
                            }
                            updateTabColors(selectedTab, false);
                            selectedTab = 0;
                            updateTabColors(selectedTab, true);
                            if (tabListener != null) {
                                tabListener.onTabChangedWithArgs(selectedTab, null);
                            }
                        }
                        break;

                    case 1: // Market Watch
                        if (skipTabAction) {
                            updateTabColors(selectedTab, false);
                            skipTabAction = false;
                        } else {
                            // This branch swaps no fragment itself. Apart from the colours, the
                            // title and clearing the folio frame, its only effect is the
                            // onTabChangedWithArgs(1, null) call to the listener.
                            updateTabColors(selectedTab, false);
                            selectedTab = 1;
                            popAllFolioFragments();
                            updateTabColors(selectedTab, true);
                            if (tabListener != null) {
                                tabListener.onTabChangedWithArgs(selectedTab, null);
                            }
                            if (k() != null) {
                                k().setTitle("Market Watch");
                            }
                        }
                        break;

                    case 2: // Trade Quote
                        if (skipTabAction) {
                            updateTabColors(selectedTab, false);
                            skipTabAction = false;
                        } else {
                            // Records the Trade / Scrip Search entry only once, like the Dashboard
                            // branch.
                            if (!FragmentHistory.contains("Trade / Scrip Search")) {
                                FragmentNavigator.record(k(), "Trade / Scrip Search");
                            }
                            showTradeQuoteFragment();
                        }
                        break;

                    case 3: // Reports/News
                        // The dialog helper is dismissed before the skip check, so this happens
                        // even when the selection is only reflected.
                        ConfirmDialogHelper.dismiss();
                        if (skipTabAction) {
                            updateTabColors(selectedTab, false);
                            skipTabAction = false;
                        } else {
                            if(FeatureFlags.isReportsEnabled()) {
                                // The confirmation is shown only when switching from a different
                                // tab while changes are pending. Reselecting tab 3 with pending
                                // changes goes straight to showReportsFragment.
                                if (MyApplication.getInstance().hasPendingChanges()&&selectedTab!=tab.d()) {
                                    showTabSwitchConfirmation(tab.d());
                                } else {
                                    showReportsFragment();
                                }
                            }else{
                                updateTabColors(selectedTab, false);
                                selectedTab = 3;
                                DashboardManager.getInstance().resetState();
                                updateTabColors(selectedTab, true);
                                // If frame_container holds no fragment, getClass() throws, and the
                                // outer catch logs and reports the error after the tab has already
                                // been recoloured.
                                if (k()!=null&&!k().getSupportFragmentManager().a(R.id.frame_container).getClass().getName().equals(NewsListFragment.class.getName())) {
                                    k().setTitle(a(R.string.news_title));
                                    switchFragment(new NewsListFragment());
                                }
                            }

                        }
                        break;

                    case 4: // Navigation Drawer
                            MyApplication.appState.navigationSource = "side bar - more";
                            // Clears the content tab's highlight, but selectedTab keeps its value,
                            // so b(Tab) and later selections still know which content tab was
                            // active.
                            updateTabColors(selectedTab, false);  // reset the previously selected tab
                            skipTabAction = false;

                        try {
                                // Set before the drawer opens. If openNavigationDrawer throws, the
                                // flag stays true, and the error is only logged, not reported.
                                isMoreMenuOpen = true;

                                // to change color of more tab.
                                updateTabColors(tab.d(), true);
                                openNavigationDrawer();
                            }catch (Exception e){
                                ErrorLogger.log(e);
                            }
                        break;
                }
            }
        }catch (Exception e){
            ErrorLogger.log(e);
            new CrashReporter(k()).report("onTabSelected", "Error", e, "FooterFragment");
        }
    }

    /**
     * While k() is non-null and a(R.id.folioFrame) returns a fragment, calls c() on the fragment
     * manager and then calls itself again. The recursion ends once that lookup returns null.
     * Errors are logged and reported through reportMessage with only the exception message.
     */
    private void popAllFolioFragments () {
        try {
            if (k() != null && k().getSupportFragmentManager().a(R.id.folioFrame) != null) {
                if(k() != null) {
                    if (k() != null) {
                        k().getSupportFragmentManager().c();
                    }
                    popAllFolioFragments();
                }
            }
        }catch (Exception e) {
            ErrorLogger.log(e);
            new CrashReporter(k()).reportMessage("popAllStackFragmentsInFolioFrame", "Error", e.getMessage(), "FooterFragment");
        }
    }

    /**
     * Helper method to show the ReportsFragment, handling the necessary UI updates.
     */
    private void showReportsFragment() {
        // Requires k() to be non-null and frame_container to hold a fragment. When called from the
        // dialog's onConfirm, nothing here catches an exception thrown by this method.
        MyApplication.getInstance().reportFlag = false;
        updateTabColors(selectedTab, false);
        selectedTab = 3;
        DashboardManager.getInstance().resetState();
        updateTabColors(selectedTab, true);
        k().setTitle(a(R.string.report_title));
        Fragment reportsListFragment = new ReportsListFragment();
        Bundle reportsData = new Bundle();
        // The list fragment always starts with REPORTFLAG set to -1.
        reportsData.putInt("REPORTFLAG", -1);
        reportsListFragment.g(reportsData);
        String currentClassName = k().getSupportFragmentManager().a(R.id.frame_container).getClass().getName();
        // A new list fragment is pushed only when neither the reports list nor the reports detail
        // is showing. Otherwise, the drawer layout's i() is called with the stored drawerGravity,
        // and the list fragment built above is not used.
        if (!currentClassName.equals(ReportsListFragment.class.getName())&&!currentClassName.equals(ReportsDetailFragment.class.getName())) {
            switchFragment(reportsListFragment);
        } else {
            NavigationDrawerFragment.drawerLayout.i(NavigationDrawerFragment.drawerGravity);
        }
    }
    /**
     * Helper method to show the TradeQuoteFragment.
     */

    private void showTradeQuoteFragment(){
        // Assumes k() is non-null and frame_container holds a fragment, as in showReportsFragment.
        // The title and the colours change even when Trade/Quote is already showing and no new
        // fragment is added.
        updateTabColors(selectedTab, false);
        selectedTab = 2;
        // highlight the Trade/Quote tab
        updateTabColors(selectedTab, true);
        reportsTabLocked = false;
        k().setTitle(a(R.string.tradeqoute));
        DashboardManager.getInstance().resetState();
        if (!k().getSupportFragmentManager().a(R.id.frame_container).getClass().getName().equals(TradeQuoteFragment.class.getName())) {
            switchFragmentWithTimestamp(new TradeQuoteFragment());
        }
    }

    /**
     * Shows a confirmation dialog before switching tabs while the application has pending changes.
     */
    private void showTabSwitchConfirmation(final int tabIndex) {
        // The listener captures tabIndex. onConfirm clears the pending changes and then opens
        // Trade/Quote for index 2 or Reports for index 3. Any other index only clears the changes
        // and the lock.
        ConfirmDialogHelper.show(activity, new ConfirmDialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                MyApplication.getInstance().clearPendingChanges();
                reportsTabLocked = false;
                if (tabIndex == 2) {
                    showTradeQuoteFragment();
                } else if (tabIndex == 3) {
                    showReportsFragment();
                }
            }

            @Override
            public void onCancel(ErrorInfo errorInfo) {
                // When the dialog is cancelled, selectedTab was never changed, so highlighting it
                // again returns the footer to the tab that was active before the switch was
                // attempted.
                NumberFormatter.reset(k());
                if (!reportsTabLocked) {
                    updateTabColors(selectedTab, true);
                }
            }
        });
    }

    // Called while switching to other tab
    @Override
    public void b(TabLayout.Tab tab) {
        // Gives the tab its inactive colours again and, for the tab with value 4, marks the drawer
        // menu as closed. It is also called from c(Tab) to consume a pending skipTabAction.
        try {
            if (p()) {
                // Set the default color to the unselected tab item
                updateTabColors(tab.d(), false);  // change color of tab
                // when user leaves the more tab
                if(tab.d() == 4){
                    isMoreMenuOpen = false;
                }
            }
        }catch (Exception e){
            ErrorLogger.log(e);
            new CrashReporter(k()).report("onTabUnselected", "Error", e, "FooterFragment");
        }
    }

    /**
     * Only positions 0 to 4 do anything. Every other value, including -1, falls through the switch
     * without any effect. Each case has its own try block, so a slot view that is still null (for
     * example, when a broadcast arrives before setUpFooterTabs) is logged instead of thrown.
     */
    public void updateTabColors(int pos,boolean isSelected){
        switch(pos){
            case 0:
                try {
                    if (isSelected) {
                        homeIcon.setImageResource(R.drawable.footer_home_orange);
                        homeLabel.setTextColor(activeColor);
                    } else {
                        homeIcon.setImageResource(R.drawable.home);
                        homeLabel.setTextColor(inactiveColor);
                    }
                }catch (Exception e){
                    ErrorLogger.log(e);
                }
                break;

            case 1:
                try {
                    if (isSelected) {
                        marketWatchIcon.setImageResource(R.drawable.footer_marketwatch1);
                        marketWatchLabel.setTextColor(activeColor);
                    } else {
                        marketWatchIcon.setImageResource(R.drawable.footer_marketwatch);
                        marketWatchLabel.setTextColor(inactiveColor);
                    }
                }catch (Exception e){
                    ErrorLogger.log(e);
                }
                break;

            case 2:
                try {
                    if (isSelected) {
                        tradeQuoteIcon.setImageResource(R.drawable.footer_quotes1);
                        tradeQuoteLabel.setTextColor(activeColor);
                    } else {
                        tradeQuoteIcon.setImageResource(R.drawable.footer_quotes);
                        tradeQuoteLabel.setTextColor(inactiveColor);
                    }
                }catch (Exception e){
                    ErrorLogger.log(e);
                }
                break;

            case 3:
                try {
                    if (isSelected) {
                        // Uses the same flag check as setUpFooterTabs, so the drawable matches
                        // whatever slot 3 was built as.
                        if (FeatureFlags.isReportsEnabled()) {
                            reportsLabel.setTextColor(activeColor);
                            reportsIcon.setImageResource(R.drawable.footer_reports_orange);
                        } else {
                            reportsLabel.setTextColor(activeColor);
                            reportsIcon.setImageResource(R.drawable.footer_news_orange);
                        }
                    } else {
                        if (FeatureFlags.isReportsEnabled()) {
                            reportsIcon.setImageResource(R.drawable.reports);
                        } else {
                            reportsIcon.setImageResource(R.drawable.footer_news);
                        }
                        reportsLabel.setTextColor(inactiveColor);
                    }
                }catch (Exception e){
                    ErrorLogger.log(e);
                }
                break;

            case 4:
                try {
                    if (isSelected) {
                        moreIcon.setImageResource(R.drawable.footer_more1);
                        moreLabel.setTextColor(activeColor);
                    } else {
                        moreIcon.setImageResource(R.drawable.footer_more);
                        moreLabel.setTextColor(inactiveColor);
                    }
                }catch (Exception e){
                    ErrorLogger.log(e);
                }
                break;
        }
    }

    // Re-selecting the same current tab
    @Override
    public void c(TabLayout.Tab tab) {
        // For every value from 0 to 4, a pending skipTabAction is handled through b(tab) and then
        // cleared. Otherwise, the full selection path in a(tab) runs again. So reselecting
        // Dashboard runs its listener calls again, and reselecting More opens the drawer again.
        try {
            if (p()) {
                switch(tab.d()){
                    case 0: // Dashboard
                        if (skipTabAction) {
                            b(tab);
                            skipTabAction = false;
                        }else{
                            // FOR DASHBOARD
                            a(tab);
                        }
                        break;

                    case 1: // MarketWatch
                        if (skipTabAction) {
                            b(tab);
                            skipTabAction = false;
                        }else {
                            // FOR MARKETWATCH
                            a(tab);
                        }
                        break;

                    case 2: // TradeQuote
                        if(skipTabAction){
                            b(tab);
                            skipTabAction = false;
                        } else {
                            a(tab);
                        }
                        break;

                    case 3: // Reports/News
                        if (skipTabAction) {
                            b(tab);
                            skipTabAction = false;
                        }else{
                            a(tab);
                        }
                        break;

                    case 4: // More
                        if (skipTabAction) {
                            b(tab);
                            skipTabAction = false;
                        } else {
                            a(tab);
                        }
                        break;
                }
            }
        }catch (Exception e){
            ErrorLogger.log(e);
            new CrashReporter(k()).report("onTabReselected", "Error", e, "FooterFragment");
        }
    }

    /**
     * Calls clearBackStackIfTransient first, then uses the fragment's class name both as its tag
     * and as backStateName when building the transaction on frame_container.
     */
    private void switchFragment(Fragment fragmentToSwitch) {
        try{
            FragmentManager fragmentManager = k().getSupportFragmentManager();
            clearBackStackIfTransient(fragmentManager);
            String backStateName = fragmentToSwitch.getClass().getName();
            FragmentTransaction transaction= fragmentManager.a();
            transaction.a(R.id.frame_container, fragmentToSwitch, fragmentToSwitch.getClass().getName());
            // Because backStateName comes from the class name, two fragments of the same class
            // share the same name.
            transaction.a(backStateName);
            transaction.c();
        }catch (Exception e){
            ErrorLogger.log(e);
            new CrashReporter(k()).report("switchFragment", "Error", e, "FooterFragment");
        }
    }


    /**
     * The same steps as switchFragment, except that a new Bundle holding the current time under
     * "timeAddedP" is passed to the fragment's g() before the transaction is built.
     */
    private void switchFragmentWithTimestamp(Fragment fragmentToSwitch) {
        try{
            FragmentManager fragmentManager = k().getSupportFragmentManager();
            clearBackStackIfTransient(fragmentManager);
            String backStateName = fragmentToSwitch.getClass().getName();
            FragmentTransaction transaction= fragmentManager.a();

            // passes the time the fragment was added
            Bundle bundle = new Bundle();
            bundle.putLong("timeAddedP", System.currentTimeMillis());
            fragmentToSwitch.g(bundle);
            transaction.a(R.id.frame_container, fragmentToSwitch, fragmentToSwitch.getClass().getName());
            transaction.a(backStateName);
            transaction.c();
        }catch (Exception e){
            ErrorLogger.log(e);
            new CrashReporter(k()).report("switchFragmentAlternate", "Error", e, "FooterFragment");
        }
    }



    /**
     * Compares class names exactly, so only a TransientFragment itself matches, not a subclass.
     * When it matches, b() is called on the manager before the new transaction starts.
     */
    private void clearBackStackIfTransient(FragmentManager fragmentManager) {
        Fragment currentFragment = fragmentManager.a(R.id.frame_container);
        if (currentFragment != null && currentFragment.getClass().getName().equals(TransientFragment.class.getName())) {
            fragmentManager.b();
        }
    }

    // unregisters the footer receiver
    @Override
    public void v() {
        // Checks k() for null first, so no unregister call is made when k() returns null.
        super.v();

        if (footerReceiver != null && k() != null) {
            k().unregisterReceiver(footerReceiver);
        }
    }

    // registers the footer receiver
    @Override
    public void u() {
        // Registration here and unregistration in v() form a pair, so broadcasts reach the footer
        // only between these two calls.
        super.u();

        if (footerReceiver != null && k() != null) {
            // Only the footer_action action is matched, and the permission argument restricts
            // delivery to senders holding com.zenmera.localequitypermission. The null handler
            // means onReceive runs on the main thread.
            k().registerReceiver(footerReceiver, new IntentFilter("footer_action"), "com.zenmera.localequitypermission", null);
        }
    }
    /**
     * Notified when the selected footer tab changes.
     */
    public interface TabChangeListener {
        /**
         * In the shown code, onTabChanged is called only from the Dashboard branch and receives
         * the index being left.
         */
        void onTabChanged(int selectedTabIndex);

        /**
         * Every shown call passes the newly selected index and a null Bundle.
         */
        void onTabChangedWithArgs(int selectedTabIndex, Bundle args);
    }
}
