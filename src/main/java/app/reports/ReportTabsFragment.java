/*
 * Hosts five segment tabs in this index order: equity, derivatives, mutual funds, currency,
 * commodity. It swaps the matching report screen into the child reportFrame. onCreateView reads
 * the starting tab and report name from the arguments, builds the tabs, and opens the starting tab
 * before registering the selection listener. Each later selection reads that segment's last report
 * name from AppConfig and calls openTab, which debounces, checks the session, records the segment,
 * and shows the report if the segment is enabled or calls showSegmentFallback if it is not. A
 * failed session check moves the highlight back through selectTabForSegment.
 */
package app.reports;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.MfReports.Controller.fragments.MFReportListFragment;

import app.codec.AppConfig;
import app.enums.ExchangeSegment;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.UserSession;

import java.util.List;

public class ReportTabsFragment extends Fragment {
    /**
     * Mutual fund report name handed to MFReportListFragment. It is set from the "report_type"
     * argument or from AppConfig.mutualFundReportType.
     */
    private String reportType = "";
    /**
     * Time of the last openTab call that passed the 500 ms debounce. All five tabs share it.
     */
    private long lastClickTime;
    /**
     * Read from the "isGARNEVELExpiry" argument and passed to MFReportListFragment together with
     * the report name.
     */
    private boolean garneVelExpiry = false; // Track if it's SIP Expiry mode
    public TabLayout tabLayout;
    /**
     * Tab opened on creation. It is 2 when "report_type" is given; otherwise it is "tabPosition",
     * which Bundle.getInt returns as 0 when the key is absent.
     */
    public int tabIndex;
    /**
     * Report name for the first openTab. It defaults to "Order Book" when the key is missing and
     * stays null when there are no arguments at all.
     */
    public String spinnerSelected;

    /**
     * replace leaves only this report list in reportFrame and removes whatever tab content was
     * there.
     */
    private void showMfReportList(final String reportType) {
        MFReportListFragment targetFragment = new MFReportListFragment();
        targetFragment.setSipExpiryArguments(reportType, garneVelExpiry);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.reportFrame, targetFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Passes the same two keys this fragment receives, so ReportMainFragment gets the tab index
     * and the report name.
     */
    private void showTabFragment(final int index, final String defaultSpinnerValue) {
        Bundle bundle = new Bundle();
        bundle.putInt("tabPosition", index);
        bundle.putString("spinnerSelected", defaultSpinnerValue);
        Fragment targetFragment = new ReportMainFragment();
        targetFragment.setArguments(bundle);

        getChildFragmentManager().beginTransaction().replace(R.id.reportFrame, targetFragment).commitAllowingStateLoss();
    }

    /**
     * Runs when a session check fails and moves the highlight to the segment AppHelper2 still
     * holds. Selecting a tab other than the current one fires the listener from onCreateView,
     * which calls openTab for that tab.
     */
    private void selectTabForSegment() {
        try {
            int index = -1;
            String selected_segment = AppHelper2.getInstance().getSelectedSegment();
            switch (selected_segment) {
                case "EQUITY":
                    index = 0;
                    break;
                case "DERIVATIVES":
                    index = 1;
                    break;
                case "MUTUAL FUNDS":
                    index = 2;
                    break;
                case "CURRENCY":
                    index = 3;
                    break;
                case "COMMODITY":
                    index = 4;
                    break;
            }
            // A name that matches no case leaves index at -1, so no tab is selected.
            switch (index) {
                case 0:
                    tabLayout.selectTab(tabLayout.getTabAt(0));
                    break;
                case 1:
                    tabLayout.selectTab(tabLayout.getTabAt(1));
                    break;
                case 2:
                    tabLayout.selectTab(tabLayout.getTabAt(2));
                    break;
                case 3:
                    tabLayout.selectTab(tabLayout.getTabAt(3));
                    break;
                case 4:
                    tabLayout.selectTab(tabLayout.getTabAt(4));
                    break;
            }
        } catch (Exception e) {
            // Any exception, including one from a null segment name in the string switch, is
            // logged and leaves the tabs unchanged.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The first child of a TabLayout is the strip holding one view per tab. Each TextView inside
     * gets 14 sp text, the bold asset font if it loaded, and 20 px horizontal and 6 px vertical
     * padding.
     */
    private void applyTabStyle(TabLayout tabLayout, Activity activity) {
        try {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            Typeface typeface = null;
            // If the font asset fails to load, the error is logged and the labels keep their
            // default typeface.
            try {
                typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf");
            } catch (RuntimeException e) {
                ExceptionLogger.logException(e);
            }
            for (int j = 0; j < tabLayout.getTabCount(); j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTextSize(14);
                        if (typeface != null) {
                            ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
                        }
                        tabViewChild.setPadding(20, 6, 20, 6);
                    }
                }
            }
        } catch (NullPointerException npe) {
            ExceptionLogger.logException(npe);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Walks the activity's fragments from the most recently added backward. It hands the segment
     * to the first ReportLandingFragment it finds and stops there. Equity and mutual funds pass
     * null.
     */
    private void showSegmentFallback(final ExchangeSegment exchangeSegment) {
        try {
            if (getActivity() == null) return;
            List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
            if (fragments == null) return;
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment f = fragments.get(i);
                if (f instanceof ReportLandingFragment) {
                    ((ReportLandingFragment) f).onReportResult(exchangeSegment);
                    break;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_main_view, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A "report_type" argument opens the mutual funds tab directly with that report name,
            // which defaults to "Order Report".
            if (bundle.containsKey("report_type")) {
                reportType = bundle.getString("report_type", "Order Report");
                tabIndex = 2;
            } else {
                tabIndex = bundle.getInt("tabPosition");
                spinnerSelected = bundle.getString("spinnerSelected", "Order Book");
                reportType = AppConfig.mutualFundReportType;
            }
            // Check if this is SIP Expiry mode
            if (bundle.containsKey("isGARNEVELExpiry")) {
                garneVelExpiry = bundle.getBoolean("isGARNEVELExpiry");
            }
        }
        tabLayout = (TabLayout) rootView.findViewById(R.id.headerTabLayout);

        // This tab order must match the indices used in openTab, selectTabForSegment, the listener
        // below, and the callers' tabPosition values.
        tabLayout.addTab(tabLayout.newTab().setText("EQUITY"));
        tabLayout.addTab(tabLayout.newTab().setText("DERIVATIVES"));
        tabLayout.addTab(tabLayout.newTab().setText("MUTUAL FUNDS"));
        tabLayout.addTab(tabLayout.newTab().setText("CURRENCY"));
        tabLayout.addTab(tabLayout.newTab().setText("COMMODITY"));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tab is opened here, before the listener is added, so the select call below only
        // moves the highlight and does not open the tab a second time.
        openTab(tabIndex, spinnerSelected);
        tabLayout.getTabAt(tabIndex).select();

        // Delayed 300 ms so the strip is laid out and has a width. Scrolling by the full width
        // pushes it to its right end, where the last two tabs sit.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only scroll for currency and commodity tabs (which are far right)
                if (tabIndex == 3 || tabIndex == 4) {
                    tabLayout.setScrollX(tabLayout.getWidth());
                }
            }
        }, 300);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Mutual funds (position 2) keeps this default and updates reportType instead,
                // because its list is driven by reportType and not by the spinner value.
                String spinnerValue = "Order Book";
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        spinnerValue = AppConfig.equityReportType;
                        break;
                    case 1:
                        spinnerValue = AppConfig.derivativesReportType;
                        break;
                    case 2:
                        reportType = AppConfig.mutualFundReportType;
                        break;
                    case 3:
                        spinnerValue = AppConfig.currencyReportType;
                        break;
                    case 4:
                        spinnerValue = AppConfig.commodityReportType;
                        break;
                }
                AppConfig.tabChanged = true;
                openTab(position, spinnerValue);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        applyTabStyle(tabLayout, getActivity());

        getActivity().setTitle(getString(R.string.report_title));
        ((BaseActivity) getActivity()).pageProperties.put(ReportTabsFragment.class.getName(), getString(R.string.report_title));
        return rootView;
    }

    /**
     * Passing true makes each tab's touch listener consume every event, so the tabs ignore
     * touches; false lets touches through. Each call replaces the listeners set by the previous
     * call.
     */
    public void setTabTouchEnabled(final boolean blockTouch) {
        try {
            ViewGroup vg = (LinearLayout) tabLayout.getChildAt(0);

            for (int i = 0; i < vg.getChildCount(); i++) {
                vg.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consuming the touch keeps the tab from reacting to it
                        return blockTouch;
                    }
                });
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Each branch first drops any call within 500 ms of the last accepted one and returns without
     * changing the content. Except for mutual funds, the content changes only after the session
     * check calls back. The chosen report name is then written to AppConfig, so a later selection
     * of that tab restores it. Positions outside 0 to 4 do nothing.
     */
    public void openTab(int position, final String spinnerValue) {
        switch (position) {
            case 0:
                // lastClickTime starts at 0, so the first call from onCreateView always passes.
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();

                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        // The segment is recorded before the enabled check, so it changes even
                        // when the fallback runs.
                        AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                        // Equity opens when either NC or BC is enabled.
                        if (AppHelper2.getInstance().isSegmentEnabled(Exchanges.NC.getValue()) || AppHelper2.getInstance().isSegmentEnabled(Exchanges.BC.getValue())) {
                            AppConfig.equityReportType = spinnerValue;
                            showTabFragment(0, spinnerValue);
                        } else {
                            showSegmentFallback(null);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // setSegment has not run on this path, so this restores the tab of the
                        // segment that was active before.
                        selectTabForSegment();
                    }
                });
                break;
            case 1:
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();

                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        AppHelper2.getInstance().setSegment("DERIVATIVES", getActivity());
                        if (AppHelper2.getInstance().isSegmentEnabled(Exchanges.NF.getValue())) {
                            AppConfig.derivativesReportType = spinnerValue;
                            showTabFragment(1, spinnerValue);
                        } else {
                            showSegmentFallback(ExchangeSegment.FNO);
                        }
                    }

                    @Override
                    public void onFailure() {
                        selectTabForSegment();
                    }
                });
                break;
            case 2:
                // Mutual funds skips the session check and switches content right away.
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();

                AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                UserSession userSession = UserSession.getInstance();
                // The list is shown only when mfStatus is exactly "1".
                if (userSession.mfStatus.equals("1")) {
                    AppConfig.mutualFundReportType = reportType;
                    showMfReportList(reportType);
                } else {
                    showSegmentFallback(null);
                }
                break;
            case 3:
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();

                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        AppHelper2.getInstance().setSegment("CURRENCY", getActivity());
                        // Currency needs RM or RN enabled.
                        if (AppHelper2.getInstance().isSegmentEnabled(Exchanges.RM.getValue()) || AppHelper2.getInstance().isSegmentEnabled(Exchanges.RN.getValue())) {
                            AppConfig.currencyReportType = spinnerValue;
                            showTabFragment(3, spinnerValue);
                        } else {
                            showSegmentFallback(ExchangeSegment.CURRENCY);
                        }
                    }

                    @Override
                    public void onFailure() {
                        selectTabForSegment();
                    }
                });
                break;
            case 4:
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();

                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        AppHelper2.getInstance().setSegment("COMMODITY", getActivity());
                        // Commodity needs MX enabled.
                        if (AppHelper2.getInstance().isSegmentEnabled(Exchanges.MX.getValue())) {
                            AppConfig.commodityReportType = spinnerValue;
                            showTabFragment(4, spinnerValue);
                        } else {
                            showSegmentFallback(ExchangeSegment.COMMODITY);
                        }
                    }

                    @Override
                    public void onFailure() {
                        selectTabForSegment();
                    }
                });
                break;
        }
    }
}
