/*
 * Hosts the mutual fund portfolio as three pager pages: summary, self investments and goal
 * investments. It fetches the client's portfolio over the network into SharedPrefs and announces
 * the outcome with a local "CLIENT" broadcast. With useNewUi false, a PagerSlidingTabStrip drives
 * the pager, and leaving the summary page is held back until its app guide has been shown. With
 * useNewUi true, swiping is locked and one of two rows of TextView tabs drives the pager through
 * onClick and updateTabSelection; the row has three tabs or two depending on whether a fetch found
 * self investments. The page fragments call back here for tooltip and guide events, which lock or
 * unlock swiping and let the back key close an open tooltip.
 */
package app.fenrovel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomSwipeLockViewPager;
import com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup;
import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelDashboardModel;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.TooltipCallback;
import app.dialogs.DialogBoxes;
import jm.FundItem;
import app.master.SchemeMasterManager;
import app.mf.portfolio.TabPagerAdapter;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.UserSession;
import appguide.AppGuideManager;
import appguide.GuideListener;
import broadcast.LocalBroadcastHelper;
import analytics.FirebaseTracker;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PortfolioFragment extends Fragment implements TooltipCallback,GuideListener,View.OnClickListener{

    private AppCompatActivity activity;
    private TabPagerAdapter adapter;
    private PagerSlidingTabStrip tabStrip;
    private CustomSwipeLockViewPager pager;
    private FrameLayout sortFrame;
    /**
     * Starts false and is only ever set true, by a successful fetch. Once a folio with a non-zero
     * risk level has been seen, the three-tab row stays in use for this instance.
     */
    private boolean hasSelfInvestments = false;
    /**
     * The first row holds three tabs (summary, self investments, goal); the second holds two
     * (summary, self investments).
     */
    private LinearLayout withNeoTabsLayout, withoutNeoTabsLayout;

    private TooltipPopup tooltipPopup;
    private boolean tooltipShowing;

    /**
     * Set by the constructor and cleared in onDestroy, so getInstance returns the most recently
     * constructed fragment that has not been destroyed, or else a fresh unattached one.
     */
    private static PortfolioFragment instance;

    /**
     * The page the old-UI guide gate treats as current. It is -1 until setupViewPager sets it to
     * 0, and it stays 0 when a move away from the summary is pushed back.
     */
    public static int selectedTab = -1;

    public static PortfolioFragment getInstance() {
        return instance != null ? instance : new PortfolioFragment();
    }

    public PortfolioFragment() {
        instance = this;
    }

    View rootView;
    private SharedPrefs prefs;

    private void sendPortfolioSummaryEvent() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_portfolio_summary", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Returns the "MfTabToOpen" int argument, or -1 when there are no arguments or the key is
     * missing.
     */
    private int getTabToOpen() {
        Bundle args = getArguments() != null ? getArguments() : null;
        return args != null && args.containsKey("MfTabToOpen") ? args.getInt("MfTabToOpen") : -1;
    }
    private TextView tabSummary, tabSelfInv, tabNeo, tabSummaryWithoutNeo, tabSelfInvWithoutNeo;

    private void initViews(View itemView) {
        prefs = new SharedPrefs(activity);

        tabSummary = itemView.findViewById(ResourceIds.tv_tab_summary);
        tabSelfInv = itemView.findViewById(ResourceIds.tv_tab_self_inv);
        tabNeo = itemView.findViewById(ResourceIds.tv_tab_neo);

        tabSummaryWithoutNeo = itemView.findViewById(ResourceIds.tv_tab_summary_without_neo);
        tabSelfInvWithoutNeo = itemView.findViewById(ResourceIds.tv_tab_self_inv_without_neo);

        tabSummary.setOnClickListener(this);
        tabSelfInv.setOnClickListener(this);
        tabNeo.setOnClickListener(this);

        tabSummaryWithoutNeo.setOnClickListener(this);
        tabSelfInvWithoutNeo.setOnClickListener(this);

        pager = (CustomSwipeLockViewPager) itemView.findViewById(ResourceIds.pager_portfolio);

        tabStrip = (PagerSlidingTabStrip) itemView.findViewById(ResourceIds.portfolio_tabs);
        tabStrip.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf"), 0);

        sortFrame = (FrameLayout) itemView.findViewById(ResourceIds.frame_sort);

        withNeoTabsLayout = itemView.findViewById(ResourceIds.layout_portfolio_tabs);
        withoutNeoTabsLayout = itemView.findViewById(ResourceIds.layout_portfolio_tabs_without_neo);
    }

    /**
     * Sends a local "CLIENT" broadcast carrying the error and connectivity flags. It is skipped
     * when the fragment has no activity or is not added.
     */
    private void broadcastClientStatus(boolean error, boolean isInternetConnected) {
        Intent intent = new Intent();
        intent.setAction("CLIENT");
        intent.putExtra("error", error);
        intent.putExtra("isInternetConnected", isInternetConnected);
        if (activity != null && isAdded())
            LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);
    }


    /**
     * The page order is fixed and the rest of the class relies on it: 0 is summary, 1 is self
     * investments, 2 is goal investments. The page listener casts adapter.getItem(0) to
     * FenroVelSummaryFragment.
     */
    private void setupViewPager(CustomSwipeLockViewPager pager) {
        adapter = new TabPagerAdapter(getChildFragmentManager());
        // The summary page gets this fragment as both its app guide listener and its tooltip
        // callback.
        FenroVelSummaryFragment portfolioSummaryFragment = null;
        Fragment fragment = portfolioSummaryFragment = new FenroVelSummaryFragment();
        portfolioSummaryFragment.setAppGuideListener( this);
        portfolioSummaryFragment.setCallback(this);
        adapter.addFragment(fragment, "Summary");

        Fragment categoryViewFragment = new FenroVelCategoryViewFragment();
        ((FenroVelCategoryViewFragment) categoryViewFragment).setInfoListener(this);
        adapter.addFragment(categoryViewFragment, "Self Investments");

        fragment = new PortfolioNeoFragment();
        ((PortfolioNeoFragment) fragment).setAppGuideController(this);
        ((PortfolioNeoFragment) fragment).setTooltipListener(this);
        adapter.addFragment(fragment, "NEO - Goal Investments");

        pager.setAdapter(adapter);
        if (AppConfig.getInstance().useNewUi) {
            // In the new UI, pages change only through the TextView tabs and the tab-selection
            // methods.
            pager.setSwipeLocked(true);
        }
        tabStrip.setViewPager(pager);
        if (!AppConfig.getInstance().useNewUi) {
            // Registered only in the old UI, where the tab strip is the tab control.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (AppConfig.getInstance().useNewUi) {
                        if (position == 0) {
                            loadPortfolio(true);
                            updateTabSelection(tabSummary, tabSummaryWithoutNeo);
                        } else if (position == 1) {
                            updateTabSelection(tabSelfInv, tabSelfInvWithoutNeo);
                        } else {
                            updateTabSelection(tabNeo, null);
                        }
                    }

                    // Leaving the summary tab is held back until its pending app guide has been shown
                    if (position != 0) {
                        // The gate applies only when leaving page 0. Which guide it checks depends
                        // on the summary's current view: "portfolioSummery1" when summaryVisible
                        // is true, "portfolioSummery2" otherwise. Example: selectedTab is 0, the
                        // user swipes to page 2, summaryVisible is true and "portfolioSummery1"
                        // has not been shown. The pager is sent back to 0, the summary guide is
                        // shown, selectedTab stays 0, and the strip highlights page 0.
                        if (!AppConfig.getInstance().useNewUi && selectedTab == 0) {
                            if ((!AppGuideManager.getInstance().isGuideShown(activity, "portfolioSummery1") && ((FenroVelSummaryFragment) adapter.getItem(0)).summaryVisible) || (!((FenroVelSummaryFragment) adapter.getItem(0)).summaryVisible && !AppGuideManager.getInstance().isGuideShown(activity, "portfolioSummery2"))) {
                                pager.setCurrentItem(0);
                                if (((FenroVelSummaryFragment) adapter.getItem(0)).summaryVisible){
                                    ((FenroVelSummaryFragment) adapter.getItem(0)).showSummaryAppGuide();
                                }else{
                                    ((FenroVelSummaryFragment) adapter.getItem(0)).showPortfolioAppGuide();
                                }
                            }else{
                                selectedTab = position;
                                if (selectedTab == 0) {
                                    if (((FenroVelSummaryFragment) adapter.getItem(0)).summaryVisible) {
                                        ((FenroVelSummaryFragment) adapter.getItem(0)).showSummaryAppGuide();
                                    } else {
                                        ((FenroVelSummaryFragment) adapter.getItem(0)).showPortfolioAppGuide();
                                    }
                                }
                            }
                        }else{
                            selectedTab = position;
                            if (selectedTab == 0) {
                                if (((FenroVelSummaryFragment) adapter.getItem(0)).summaryVisible) {
                                    ((FenroVelSummaryFragment) adapter.getItem(0)).showSummaryAppGuide();
                                } else {
                                    ((FenroVelSummaryFragment) adapter.getItem(0)).showPortfolioAppGuide();
                                }
                            }
                        }
                    } else {
                        // Arriving on the summary page records it and shows whichever guide
                        // matches the summary's current view.
                        selectedTab = position;
                        if (selectedTab == 0) {
                            if (((FenroVelSummaryFragment) adapter.getItem(0)).summaryVisible) {
                                ((FenroVelSummaryFragment) adapter.getItem(0)).showSummaryAppGuide();
                            } else {
                                ((FenroVelSummaryFragment) adapter.getItem(0)).showPortfolioAppGuide();
                            }
                        }
                    }

                    // Uses the pager's current item rather than position, so a pushed-back move
                    // still highlights page 0.
                    AppConfig.getInstance().highlightSelectedTab(activity, pager.getCurrentItem(), tabStrip);
                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        }
        // No page event fires for the first page, so page 0 is highlighted and recorded here.
        AppConfig.getInstance().highlightSelectedTab(activity, 0, tabStrip);
        selectedTab = 0;
    }

    @Override
    public void onGuideShown() {
        if (pager != null && !AppConfig.getInstance().useNewUi) {
            pager.setSwipeLocked(false);
        }
    }

    /**
     * Passing loadSilently true skips the progress spinner, and the spinner is also skipped when
     * the fragment is not visible to the user.
     */
    public void loadPortfolio(boolean loadSilently) {
        try {
            // api call to fetch client portfolio
            if (NetworkUtils.isNetworkConnected(activity)) {
                if (!loadSilently && getUserVisibleHint()) {
                    AppConfig.getInstance().showProgress(activity, true);
                }
                PerformanceRequestTask performanceRequestTask = new PerformanceRequestTask(0, activity);
                // The feed bit value is turned into a string and passed to
                // ByteConverter.parseBinary, and the string's character count goes along as the
                // feed length.
                String clientPortfolio = String.valueOf(FeedBit.getBitValue(FeedBit.MF_CLIENT_PORTFOLIO));
                Long portfolioParams = ByteConverter.parseBinary(clientPortfolio);
                int feedLength = clientPortfolio.length();
                performanceRequestTask.putNeoParams(portfolioParams, feedLength, UserSession.getInstance().customerId, 0);
                performanceRequestTask.execute("https://dftmobile.example/dftmutualfund/service/portfolio/getFenroVelAndSummary");
                performanceRequestTask.setCallback(new PerformanceRequestTask.Callback() {
                    @Override
                    public void onSuccess(FenroVelDashboardModel dashboardModel, ArrayList<CategoryViewFolioModel> folioList, List<FundItem> fundItems, String xmlResponse) {
                        // A response can arrive after the fragment has been detached; it is then
                        // dropped without touching views or prefs.
                        if (activity == null || !isAdded()) return;
                        AppConfig.getInstance().hideProgress();
                        LogHelper.logError("portfolio", "response received");

                        // Any folio with a non-zero risk level marks the client as having self
                        // investments.
                        for (CategoryViewFolioModel categoryViewFolioModel : folioList) {
                            if (categoryViewFolioModel.getRiskLevel() != 0) {
                                hasSelfInvestments = true;
                                break;
                            }
                        }

                        // LinkedHashSet drops repeated scheme codes but keeps first-seen order, so
                        // codes A, B, A give "A,B" for the master lookup.
                        Set<String> schemeIds = new LinkedHashSet<>();
                        for (CategoryViewFolioModel categoryViewFolioModel : folioList) {
                            schemeIds.add(categoryViewFolioModel.getSchemeCode());
                        }
                        LogHelper.logError("portfolio", "schemeId count = " + schemeIds.size());

                        LogHelper.logError("portfolio", "schemeName master called");
                        String schemeIdsString = TextUtils.join(",", schemeIds);
                        ArrayList<Pair<String, String>> names = SchemeMasterManager.getInstance().getSchemeNames(activity, schemeIdsString);
                        LogHelper.logError("portfolio", "schemeName count = " + names.size());
                        // Each folio takes the name from every pair whose first value equals its
                        // scheme code, skipping empty names. If several pairs match, the last
                        // non-empty name wins.
                        for (CategoryViewFolioModel categoryViewFolioModel : folioList) {
                            for (Pair<String, String> name : names) {
                                if (name.first.equals(categoryViewFolioModel.getSchemeCode())) {
                                    if (!name.second.equals("")) {
                                        categoryViewFolioModel.setSchemeName(name.second);
                                    }
                                }
                            }
                        }
                        LogHelper.logError("portfolio", "schemeName mapping done");

                        // Shows the three-tab row when self investments exist, and otherwise the
                        // two-tab row.
                        if (hasSelfInvestments) {
                            withNeoTabsLayout.setVisibility(View.VISIBLE);
                            withoutNeoTabsLayout.setVisibility(View.GONE);
                        } else {
                            withNeoTabsLayout.setVisibility(View.GONE);
                            withoutNeoTabsLayout.setVisibility(View.VISIBLE);
                        }

                        // The old cached portfolio is cleared before the new list and dashboard
                        // are stored; success is broadcast only after both are saved.
                        prefs.clearPortfolio();

                        prefs.savePortfolioList(folioList);
                        prefs.savePortfolioModel(dashboardModel);
                        broadcastClientStatus(false, true);
                    }

                    @Override
                    public void onFailure(boolean isSessionExpired) {
                        if (activity == null || !isAdded()) return;
                        AppConfig.getInstance().hideProgress();
                        // A session expiry shows a dialog and broadcasts nothing. Any other
                        // failure broadcasts an error with connectivity reported as present.
                        if (isSessionExpired) {
                            (new DialogBoxes(activity)).showSessionExpired(activity);
                        } else {
                            broadcastClientStatus(true, true);
                        }
                    }
                });
            } else {
                // Without a network, the alert appears only when the fragment is visible. The
                // error broadcast with isInternetConnected false is sent either way, 200 ms later,
                // through a Handler on the current thread's looper.
                if (activity != null && getUserVisibleHint()) {
                    (new DialogBoxes(activity)).showSimpleAlert(activity, getString(ResourceIds2.title_alert), activity.getResources().getString(ResourceIds2.noNetworkMessage), "OK", true, false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        broadcastClientStatus(true, false);
                    }
                }, 200);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Tabs are matched by reference. The three-tab row is always restyled: the selected tab gets
     * white text and the selected background for its place (left, middle or right), and the others
     * get aluminium text and the unselected background. The two-tab row is restyled only when
     * there are no self investments and a second tab is given. Passing null, as the goal tab does,
     * leaves that row as it was.
     */
    public void updateTabSelection(TextView selectedTab, TextView selectedTabWithoutNeo) {
        TextView[] tabs = new TextView[]{tabSummary, tabSelfInv, tabNeo};
        TextView[] tabsWithoutNeo = new TextView[]{tabSummaryWithoutNeo, tabSelfInvWithoutNeo};
        for (int i = 0; i < 3; i++) {
            TextView tab = tabs[i];
            if (tab == selectedTab) {
                tab.setTextColor(ContextCompat.getColor(activity, ColorResources.whiteColor));
                if (tab == tabSummary) {
                    tab.setBackgroundDrawable(ContextCompat.getDrawable(activity, DrawableIds.tab_left_selected));
                } else if (tab == tabSelfInv) {
                    tab.setBackgroundDrawable(ContextCompat.getDrawable(activity, DrawableIds.tab_middle_selected));
                } else {
                    tab.setBackgroundDrawable(ContextCompat.getDrawable(activity, DrawableIds.tab_right_selected));
                }
            } else {
                tab.setTextColor(ContextCompat.getColor(activity, ColorResources.aluminium));
                if (tab == tabSummary) {
                    tab.setBackgroundDrawable(ContextCompat.getDrawable(activity, DrawableIds.tab_left_unselected));
                } else if (tab == tabSelfInv) {
                    tab.setBackgroundDrawable(ContextCompat.getDrawable(activity, DrawableIds.tab_middle_unselected));
                } else {
                    tab.setBackgroundDrawable(ContextCompat.getDrawable(activity, DrawableIds.tab_right_unselected));
                }
            }
        }

        if (!hasSelfInvestments && selectedTabWithoutNeo != null) {
            for (int i = 0; i < 2; i++) {
                TextView tab = tabsWithoutNeo[i];
                if (tab == selectedTabWithoutNeo) {
                    tab.setTextColor(ContextCompat.getColor(activity, ColorResources.whiteColor));
                    if (tab == tabSummaryWithoutNeo) {
                        tab.setBackgroundDrawable(ContextCompat.getDrawable(activity, DrawableIds.tab_left_selected));
                    } else {
                        tab.setBackgroundDrawable(ContextCompat.getDrawable(activity, DrawableIds.tab_right_selected));
                    }
                } else {
                    tab.setTextColor(ContextCompat.getColor(activity, ColorResources.aluminium));
                    if (tab == tabSummaryWithoutNeo) {
                        tab.setBackgroundDrawable(ContextCompat.getDrawable(activity, DrawableIds.tab_left_unselected));
                    } else {
                        tab.setBackgroundDrawable(ContextCompat.getDrawable(activity, DrawableIds.tab_right_unselected));
                    }
                }
            }
        }

    }

    /**
     * Covers the sort frame with translucent black when dimmed and makes it fully transparent
     * otherwise. Does nothing before the views exist.
     */
    public void setDimmed(boolean isDimmed) {
        if (sortFrame == null) return;
        if (isDimmed) {
            sortFrame.setBackgroundColor(Color.parseColor("#bb000000"));
        } else {
            sortFrame.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Indexes 0 and 1 always move the pager. Any other index moves it only when self investments
     * exist, which is when the goal tab's row is the one shown.
     */
    public void selectTab(int tabIndex) {
        try {
            if (pager != null) {
                if (tabIndex == 0) {
                    pager.setCurrentItem(tabIndex);
                    updateTabSelection(tabSummary, tabSummaryWithoutNeo);
                } else if (tabIndex == 1) {
                    pager.setCurrentItem(tabIndex);
                    updateTabSelection(tabSelfInv, tabSelfInvWithoutNeo);
                } else {
                    if (hasSelfInvestments) {
                        pager.setCurrentItem(tabIndex);
                        updateTabSelection(tabNeo, null);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Stored so the back-key handler set up in onCreateView can close the open tooltip.
     */
    @Override
    public void onTooltipToggle(TooltipPopup popup, boolean show) {
        tooltipPopup = popup;
        tooltipShowing = show;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for the views and callbacks; in the old UI onCreateView casts it to BaseActivity.
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        // The summary tab of either row opens page 0 and logs the summary event. Either
        // self-investment tab opens page 1, and the goal tab opens page 2.
        if (v.getId() == ResourceIds.tv_tab_summary || v.getId() == ResourceIds.tv_tab_summary_without_neo) {
            updateTabSelection(tabSummary, tabSummaryWithoutNeo);
            pager.setCurrentItem(0);

            sendPortfolioSummaryEvent();
        } else if (v.getId() == ResourceIds.tv_tab_self_inv || v.getId() == ResourceIds.tv_tab_self_inv_without_neo) {
            updateTabSelection(tabSelfInv, tabSelfInvWithoutNeo);
            pager.setCurrentItem(1);

        } else if (v.getId() == ResourceIds.tv_tab_neo) {
            updateTabSelection(tabNeo, null);
            pager.setCurrentItem(2);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.mf_fragment_portfolio, container, false);
        initViews(rootView);
        // In the old UI the tab strip is the only tab control. In the new UI one TextView row is
        // shown, chosen from hasSelfInvestments as any earlier fetch on this instance left it; the
        // next successful fetch sets the row again.
        if (!AppConfig.getInstance().useNewUi) {
            activity.setTitle("portfolio");
            ((BaseActivity) activity).pageProperties.put(PortfolioFragment.class.getName(), "portfolio");
            tabStrip.setVisibility(View.VISIBLE);

            withNeoTabsLayout.setVisibility(View.GONE);
            withoutNeoTabsLayout.setVisibility(View.GONE);
        } else {
            tabStrip.setVisibility(View.GONE);
            if (hasSelfInvestments) {
                withNeoTabsLayout.setVisibility(View.VISIBLE);
                withoutNeoTabsLayout.setVisibility(View.GONE);
            } else {
                withNeoTabsLayout.setVisibility(View.GONE);
                withoutNeoTabsLayout.setVisibility(View.VISIBLE);
            }
        }
        setupViewPager(pager);
        // A limit of 2 keeps every other page alive around any current page, so all three page
        // fragments stay created.
        pager.setOffscreenPageLimit(2);
        // After 400 ms, in the new UI only, the page named by the "MfTabToOpen" argument is opened
        // and its tab highlighted. A value of 1 or 800 opens page 1, 2 or 900 opens page 2, and -1
        // or any other value opens page 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.getInstance().useNewUi) {
                    int tabToSelect = getTabToOpen() != -1 ? getTabToOpen() : 0;
                    switch (tabToSelect) {
                        case 800:
                        case 1:
                            pager.setCurrentItem(1);
                            updateTabSelection(tabSelfInv, tabSelfInvWithoutNeo);
                            break;
                        case 2:
                        case 900:
                            pager.setCurrentItem(2);
                            updateTabSelection(tabNeo, null);
                            break;
                        default:
                            pager.setCurrentItem(0);
                            updateTabSelection(tabSummary, tabSummaryWithoutNeo);
                            break;
                    }
                }
            }
        }, 400);


        // Fetches with the spinner only when the fragment is visible; otherwise setUserVisibleHint
        // fetches once it becomes visible.
        if (getUserVisibleHint()) {
            loadPortfolio(false);
        }

        // The root view must hold focus to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back first closes an open tooltip and consumes the key. Otherwise swiping is
                // unlocked in the old UI and the key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tooltipShowing && tooltipPopup != null) {
                        tooltipPopup.dismiss();
                        tooltipShowing = false;
                        return true;
                    }
                    if (pager != null && !AppConfig.getInstance().useNewUi) {
                        pager.setSwipeLocked(false);
                    }
                    return false;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static instance and the cached portfolio so neither outlives this fragment.
        instance = null;
        if (prefs != null) {
            prefs.clearPortfolio();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored until the view exists. Becoming visible reloads with the spinner, returns to the
        // summary page and logs the summary event. Becoming hidden sends a "FABACTIONMENU" local
        // broadcast.
        if (rootView != null) {
            if (isVisibleToUser) {
                loadPortfolio(false);
                pager.setCurrentItem(0);
                updateTabSelection(tabSummary, tabSummaryWithoutNeo);
                sendPortfolioSummaryEvent();
            } else {
                LocalBroadcastHelper.getInstance(activity).sendBroadcast(new Intent().setAction("FABACTIONMENU"));
            }
        }
    }

    @Override
    public void onGuideDismissed() {
        // Locks swiping in both UIs once a guide closes; onGuideShown and the back key unlock it
        // only in the old UI.
        if (pager != null) {
            pager.setSwipeLocked(true);
        }
    }

}
