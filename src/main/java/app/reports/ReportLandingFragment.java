/*
 * Shows the reports screen as a five-tab pager whose pages are, in index order, equity,
 * derivatives, mutual funds, currency and commodity. Selecting a tab updates the shared segment in
 * AppHelper2, the menu state in AppConfig and analytics. Every tab except mutual funds must first
 * pass a session and two-factor check, and a failed check leaves the screen. The mutual-funds page
 * reports a chosen scheme through onReportSelected, which stacks a ReportTabsFragment on
 * frame_container. While this screen or ReportTabsFragment is on top, a local broadcast on
 * "report_action" can switch tabs, and onResume realigns the tab with the shared segment.
 */
package app.reports;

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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.resources2.FragmentHost;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.LogHelper;
import broadcast.LocalBroadcastHelper;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.smarttablayout.SmartTabLayout;
import com.zenmera.instamflibrary.MfReports.Controller.fragments.MFReportFragment;
import com.zenmera.instamflibrary.MfReports.Controller.fragments.MFReportListFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportLandingFragment extends Fragment implements MFReportFragment.ReportSelectListener {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private BroadcastReceiver segmentReceiver;
    private LocalBroadcastHelper localBroadcastManager;
    /**
     * Index of the tab to open first; it comes from the "currentSegment" argument and defaults to
     * 0.
     */
    private int segment = 0;
    // Called when a report is selected from MFReportFragment
    @Override
    public void onReportSelected(String schemeCode) {

        // Hands the chosen scheme code to the new fragment as its "report_type" argument.
        Fragment reportTabsFragment = new ReportTabsFragment();
        Bundle args = new Bundle();
        args.putString("report_type", schemeCode);
        reportTabsFragment.setArguments(args);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is added rather than replaced, so this landing fragment stays below it. The
        // named back-stack entry lets a back press return to the tabs.
        transaction.add(R.id.frame_container, reportTabsFragment);
        transaction.addToBackStack(ReportTabsFragment.class.getName());
        // Allows the commit even after the activity has saved its state, so a late selection
        // callback does not throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_landing, container, false);
        if (getArguments() != null) {
            segment = getArguments().getInt("currentSegment");
        }
        // This page name forces the mutual-funds tab (index 2) and overrides any "currentSegment"
        // argument.
        if (AppConfig.getInstance().currentPageName.equalsIgnoreCase("Folio-Wise Nominee Details"))
            segment = 2;
        viewPager = (ViewPager) rootView.findViewById(R.id.reportViewPager);
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.reportTabLayout);
        try {
            if (getActivity() != null) {
                // If the font asset cannot be loaded, the exception is logged and the tabs keep
                // their default typeface.
                Typeface solidFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
                tabLayout.setTypeface(solidFont, Typeface.NORMAL);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        ReportPagerAdapter adapter = new ReportPagerAdapter(getChildFragmentManager());

        // The order of addPage calls fixes the tab indices that onPageSelected and
        // selectSegmentTab hard-code: 0 equity, 1 derivatives, 2 mutual funds, 3 currency, 4
        // commodity.
        ReportLandingFragment2 equity = new ReportLandingFragment2();
        equity.setSegment("EQUITY");
        adapter.addPage(equity, "EQUITY");

        ReportLandingFragment2 derivatives = new ReportLandingFragment2();
        derivatives.setSegment("DERIVATIVES");
        adapter.addPage(derivatives, "DERIVATIVES");

        MFReportFragment mfReportFragment = new MFReportFragment();
        // This listener is set again in instantiateItem, because a restored pager can return a
        // different instance than the one added here.
        mfReportFragment.setReportSelectListener(this);
        adapter.addPage(mfReportFragment, "MUTUAL FUNDS");

        ReportLandingFragment2 currency = new ReportLandingFragment2();
        currency.setSegment("CURRENCY");
        adapter.addPage(currency, "CURRENCY");

        ReportLandingFragment2 commodity = new ReportLandingFragment2();
        commodity.setSegment("COMMODITY");
        adapter.addPage(commodity, "COMMODITY");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                InhouseAnalytics.getInstance().eventPrefix = "main menu";
            }

            @Override
            public void onPageSelected(final int position) {
                // The tab is highlighted at once for every position, before any session check
                // runs.
                AppHelper2.getInstance().highlightSelectedTab(getActivity(), position, tabLayout);
                // The mutual-funds tab skips session validation and passes true as the last
                // selectMoreItem argument, where the other tabs pass false.
                if(position == 2) {
                    // Mutual Funds segment selected
                    AppHelper2.getInstance().setSegment("MUTUAL FUNDS",getActivity());
                    AppConfig.getInstance().selectMoreItem(getActivity(), 3,true,false, true);
                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("MUTUAL FUNDS", ""));
                } else {
                    // For the other tabs, the shared segment, menu state and analytics change only
                    // after the session check succeeds.
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            switch (position) {
                                case 0:
                                    AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                                    AppConfig.getInstance().selectMoreItem(getActivity(), 3, true, false, false);
                                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("EQUITY", ""));
                                    break;
                                case 1:
                                    AppHelper2.getInstance().setSegment("DERIVATIVES", getActivity());
                                    AppConfig.getInstance().selectMoreItem(getActivity(), 3, true, false, false);
                                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("DERIVATIVES", ""));
                                    break;
                                case 3:
                                    AppHelper2.getInstance().setSegment("CURRENCY", getActivity());
                                    AppConfig.getInstance().selectMoreItem(getActivity(), 3, true, false, false);
                                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("CURRENCY", ""));
                                    break;
                                case 4:
                                    AppHelper2.getInstance().setSegment("COMMODITY", getActivity());
                                    AppConfig.getInstance().selectMoreItem(getActivity(), 3, true, false, false);
                                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("COMMODITY", ""));
                                    break;
                                // Any other position falls back to EQUITY and sends no analytics
                                // event.
                                default:
                                    AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                                    AppConfig.getInstance().selectMoreItem(getActivity(), 3, true, false, false);
                                    break;
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A failed session check leaves the reports screen through a normal
                            // back press.
                            if (getActivity() != null) getActivity().onBackPressed();
                        }
                    });
                }
            }
        });

        // The adapter is set before setViewPager so that the tab layout can read the page titles
        // from it.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(segment);
        AppHelper2.getInstance().highlightSelectedTab(getActivity(), segment, tabLayout);
        // Opening on tab 0 tracks the equity report view here directly.
        if (segment == 0) {
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("EQUITY", ""));
        }
        getActivity().setTitle(getString(R.string.report_title));
        ((BaseActivity)getActivity()).pageProperties.put(ReportLandingFragment.class.getName(), "Reports");
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        // The receiver is only created here. onResume registers it and onPause unregisters it, so
        // it listens only while the screen is resumed.
        segmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The tab index in "loadReportSegment" is required. If "report_type" is also
                // present, a mutual-funds report list opens over frame_container before the pager
                // switches tabs.
                if(intent.hasExtra("loadReportSegment") && viewPager != null) {
                    if (intent.hasExtra("report_type")) {
                        MFReportListFragment diwFragment = new MFReportListFragment();
                        diwFragment.setDashboardArguments(intent.getStringExtra("report_type"), (byte) 0, true);
                        FragmentHost.getInstance().showFragment(getActivity(), diwFragment, R.id.frame_container,true);
                    }
                    // A missing or unparsable index falls back to tab 0, and the same index is
                    // highlighted on the next line.
                    viewPager.setCurrentItem(intent.getIntExtra("loadReportSegment", 0));
                    AppHelper2.getInstance().highlightSelectedTab(getActivity(), intent.getIntExtra("loadReportSegment", 0), tabLayout);
                }
            }
        };
        // Marks footer tab 3 as selected whenever the view is created.
        AppHelper2.getInstance().selectFooterTab(getActivity(), 3, true,false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // On destroy, the order-book titles and flags that are shared statically in AppConfig are
        // put back to their defaults.
        super.onDestroy();
        LogHelper.logError("report", "onDestroy called");
        resetOrderBookLabels();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (segmentReceiver != null) {
            localBroadcastManager.unregisterReceiver(segmentReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // The receiver is registered and the tab synced only when frame_container shows this
            // fragment or ReportTabsFragment. If another fragment covers it, broadcasts are
            // ignored.
            Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (currentFragment instanceof ReportLandingFragment || currentFragment instanceof ReportTabsFragment) {
                if (segmentReceiver != null) {
                    localBroadcastManager.registerReceiver(segmentReceiver, new IntentFilter("report_action"));
                }
                selectSegmentTab();
            }
        }
    }

    /**
     * A null segment means the user lacks rights, so a toast is shown. Otherwise a
     * segment-activation dialog is shown. In both cases the top back-stack entry is popped after
     * 300 ms, and the tab is resynced straight away.
     */
    public void onReportResult(final ExchangeSegment exchangeSegment) {
        try {
            if (getActivity() != null) {
                if (exchangeSegment == null) {
                    AppHelper2.getInstance().showToast(getActivity(), getString(R.string.user_not_right), Toast.LENGTH_SHORT);
                } else {
                    TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                    tradeDialogs.showSegmentActivationDialog(getActivity(), exchangeSegment);
                }
                // The Handler is bound to the calling thread's looper, so the pop runs later on
                // that same thread.
                new Handler().postDelayed(this::popBackStack, 300);
                selectSegmentTab();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void popBackStack() {
        // Pops at once when run. The activity check covers the fragment having been detached
        // during the delay.
        if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Sets the static order-book titles back to "Order Book" and "Order Report", and clears the
     * four segment flags.
     */
    private void resetOrderBookLabels() {
        AppConfig.headerTitle = "Order Book";
        AppConfig.equityTitle = "Order Book";
        AppConfig.derivativesTitle = "Order Book";
        AppConfig.currencyTitle = "Order Book";
        AppConfig.reportTitle = "Order Report";
        AppConfig.equityFlag = false;
        AppConfig.derivativesFlag = false;
        AppConfig.currencyFlag = false;
        AppConfig.commodityFlag = false;
    }

    /**
     * Serves prebuilt fragments from a list instead of creating them in getItem. Titles are kept
     * in a parallel list at the same index.
     */
    class ReportPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Adds to both lists together so that each title stays at its fragment's index.
         */
        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore, the superclass can return a fragment rebuilt from saved
            // state. The report listener is attached to whatever instance actually appears.
            Object item = super.instantiateItem(container, position);
            if (item instanceof MFReportFragment) {
                ((MFReportFragment) item).setReportSelectListener(ReportLandingFragment.this);
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Maps the shared segment name to the tab index used in onCreateView. An unrecognised name
     * leaves the current tab unchanged.
     */
    private void selectSegmentTab(){
        switch (AppHelper2.getInstance().getSelectedSegment()){
            case "EQUITY":
                viewPager.setCurrentItem(0);
                break;
            case "DERIVATIVES":
                viewPager.setCurrentItem(1);
                break;
            case "MUTUAL FUNDS":
                viewPager.setCurrentItem(2);
                break;
            case "CURRENCY":
                viewPager.setCurrentItem(3);
                break;
            case "COMMODITY":
                viewPager.setCurrentItem(4);
                break;
        }
    }
}
