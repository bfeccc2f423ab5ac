/*
 * Hosts the portfolio screen's two tabs, Live at position 0 and Virtual at position 1, and swaps
 * the matching child fragment into folioFrame when a tab is chosen. onCreateView builds the tabs,
 * applies launch arguments that can preselect a tab, and prepares a local broadcast receiver that
 * onStart registers and onStop unregisters. Both that receiver and a failed session check force
 * the Virtual tab. Opening Live first runs an asynchronous session and 2FA check, while Virtual
 * opens at once. Each switch pops matching portfolio detail screens from the activity back stack
 * and schedules a delayed in-app guide for the newly shown child.
 */
package app.portfolio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;

import app.service.AppHelper2;
import appguide.AppGuideManager;
import broadcast.LocalBroadcastHelper;
import app.trading.ServiceUrls;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.ThemeManager;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.List;

public class PortfolioFragment2 extends Fragment implements MainActivity.BackHandler {

    /**
     * Set in onAttach. Async callbacks check it together with isAdded before touching the UI.
     */
    private AppCompatActivity activity;
    /**
     * Taken from the launch arguments and cleared one second after they are handled. While it is
     * non-null, setUserVisibleHint does not force the Live tab.
     */
    private PortfolioModel portfolioModel;
    private CustomTabLayout tabLayout;
    private FragmentManager childFragmentManager;
    private View view;
    private boolean initialLoad = true;
    private BroadcastReceiver sessionReceiver;
    private LocalBroadcastHelper localBroadcast;
    /**
     * The child fragments most recently shown. The delayed guide runnables call into them.
     */
    private CustomFolioFragment customFragment;
    private LiveEquityPortfolioFragment liveFragment;

    /**
     * Receives the PORTFOLIO_SESSION_VALIDATION_DISMISSED broadcast while the fragment is started.
     * Selecting tab 1 fires the tab listener, which loads the Virtual fragment.
     */
    private void setupSessionReceiver() {
        localBroadcast = LocalBroadcastHelper.getInstance(activity);
        sessionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // ✅ FRAGMENT SAFETY CHECK (IMPORTANT)
                if (activity == null || !isAdded()) return;

                // Switch to the Virtual tab
                tabLayout.getTabAt(1).select();
            }
        };
    }

    /**
     * Order matters. childFragmentManager must be set before the tab listener first runs, and
     * setupTabs must attach that listener before handleArguments selects a tab.
     */
    private void initChildViews() {
        childFragmentManager = getChildFragmentManager();
        setupTabs();
        handleArguments();
    }

    /**
     * Walks the activity back stack from the top and pops each entry whose name contains one of
     * the listed portfolio classes, stopping at the first entry that does not match. Index 0 is
     * never examined. For example, with four entries [home, other, VirtualEquityFolio...,
     * LiveEquityPortfolio...] the loop pops Live, then Virtual, then stops at "other". The child
     * is then replaced, tagged with its simple class name, using commitAllowingStateLoss so it
     * also works from async callbacks after state is saved.
     */
    private void showFragment(Fragment fragment) {

        try {

            FragmentManager fragmentManagerFromMainActivity = getActivity().getSupportFragmentManager();

            int count = fragmentManagerFromMainActivity.getBackStackEntryCount();

            for (int i = count; i > 1; i--) {
                String entryName = fragmentManagerFromMainActivity.getBackStackEntryAt(i - 1).getName();
                if (!TextUtils.isEmpty(entryName) && (entryName.contains(VirtualEquityFolioFragment.class.getName()) || entryName.contains(SpecificCustomFolioFragment.class.getName()) || entryName.contains(LiveEquityPortfolioFragment.class.getName()) ||
                        entryName.contains(OfflineTransactionsFragment.class.getName()) || entryName.contains(LiveTransactionsFragment.class.getName()) || entryName.contains(TransactionsFragment.class.getName()))) {
                    fragmentManagerFromMainActivity.popBackStackImmediate();
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.folioFrame, fragment,
                        fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }


    private void showCustomFragment(Bundle args) {
        // The pending-open flag is cleared every time the Virtual fragment is shown.
        if (MyApplication.getInstance().pendingCustomOpen) {
            MyApplication.getInstance().pendingCustomOpen = false;

        }

        // args is null after a plain tab tap, or the launch bundle holding portfolioModel when
        // opened from handleArguments.
        customFragment = CustomFolioFragment.newInstance();
        customFragment.setArguments(args);
        showFragment(customFragment);
    }

    private void loadLiveFragment() {
        // The callbacks can arrive after the fragment is detached, so both check activity and
        // isAdded first. A failed check selects tab 1, and the tab listener then shows the Virtual
        // fragment.
        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2,0, true, new AppHelper2.SessionCallback() {
            @Override
            public void onSuccess2() {
                if (activity != null && isAdded()) {
                    liveFragment = new LiveEquityPortfolioFragment();
                    showFragment(liveFragment);
                }
            }

            @Override
            public void onFailure() {
                // Switch back to the Virtual tab
                if (activity != null && isAdded()) {
                    tabLayout.getTabAt(1).select();
                }
            }
        });
    }

    private void setupTabs() {
        tabLayout = view.findViewById(R.id.portfolioTabs);

        ArrayList<String> tabs = new ArrayList<>();
        // The tab listener's switch relies on this order: position 0 is Live and position 1 is
        // Virtual.
        tabs.add("Live (EOD)");
        tabs.add("Virtual");

        for (String tab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }

        tabLayout.setup(tabs, false);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Comparing with the current child keeps a repeated selection from rebuilding a
                // fragment that is already shown. The getUserVisibleHint check skips loading while
                // the fragment is hidden.
                Fragment currentFragment = childFragmentManager.findFragmentById(R.id.folioFrame);

                switch (tab.getPosition()) {
                    case 1: // Virtual
                        if (getUserVisibleHint() && !(currentFragment instanceof CustomFolioFragment)) {
                            // Scheduling Tip Logic here
                            scheduleCustomTip();
                            showCustomFragment(null);
                        }
                        break;

                    case 0: // Live
                        if (getUserVisibleHint() && !(currentFragment instanceof LiveEquityPortfolioFragment)) {
                            scheduleLiveTip();
                            loadLiveFragment(); // Use validated method
                            if (initialLoad) initialLoad = false;
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A reselect does nothing when the matching child is already in folioFrame.
                onTabSelected(tab); // Handle re-taps like a new selection
            }
        });
    }

    /**
     * Runs 1.2 s later, after showCustomFragment has committed, and reads customFragment at that
     * time. The summary guide comes first, shown only when the list has items. The FAB guide
     * follows once the summary guide has been seen. Any failure, for example a list whose adapter
     * is not ready yet, is caught and logged.
     */
    private void scheduleCustomTip() {

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() == null || !isAdded()) return;

                        if (!AppGuideManager.getInstance().isGuideShown(getActivity(),"customPortfolioSummary")
                                && (customFragment.customFolioList.getAdapter().getItemCount()>0)) {
                            customFragment.showSummaryGuide();
                        } else if (AppGuideManager.getInstance().isGuideShown(getActivity(),"customPortfolioSummary")
                                && !AppGuideManager.getInstance().isGuideShown(getActivity(),"customPortfolio")) {
                            customFragment.showFabGuide();
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }, 1200); // 1.2 seconds delay
        }
        catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Runs 200 ms later and reads liveFragment at that time. When serverPort is 4, nothing shows
     * until the marketStatus guide has been seen. Otherwise the DPSR guide comes first, then the
     * pin guide once the action menu is visible. Errors are caught and logged.
     */
    private void scheduleLiveTip() {

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() == null) return;

                        if (UserSession.serverPort == 4) {
                            if (AppGuideManager.getInstance().isGuideShown(getActivity(),"marketStatus")) {
                                if (!AppGuideManager.getInstance().isGuideShown(getActivity(),"equityDPSRreport")) {
                                    liveFragment.showDpsrGuide();
                                }
                                else if (liveFragment.actionMenu.isShown() &&
                                        AppGuideManager.getInstance().isGuideShown(getActivity(),"equityDPSRreport")
                                        && !AppGuideManager.getInstance().isGuideShown(getActivity(),"pinDefaultScreen")) {
                                    liveFragment.showPinGuide();
                                }
                            }
                        } else {
                            if (!AppGuideManager.getInstance().isGuideShown(getActivity(),"equityDPSRreport")) {
                                liveFragment.showDpsrGuide();
                            } else if (liveFragment.actionMenu.isShown() &&
                                    AppGuideManager.getInstance().isGuideShown(getActivity(),"equityDPSRreport") && !AppGuideManager.getInstance().isGuideShown(getActivity(),"pinDefaultScreen")) {
                                liveFragment.showPinGuide();
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }, 200);
        }
        catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A model with isPortfolioType false opens Virtual with the full bundle, and true opens Live.
     * A portfolioModel key holding null opens Virtual without arguments. With no such key, tab 0
     * is selected and the tab listener loads Live.
     */
    private void handleArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("portfolioModel")) {
            portfolioModel = (PortfolioModel) args.getParcelable("portfolioModel");
            if (portfolioModel != null ) {
                if (!portfolioModel.isPortfolioType()){
                    tabLayout.getTabAt(1).select();
                    showCustomFragment(args);
                } else {
                    tabLayout.getTabAt(0).select();
                    loadLiveFragment();
                }
            }
            else{
                tabLayout.getTabAt(1).select();
                showCustomFragment(null);
            }

            // Cleared after one second so later visibility changes can force the Live tab again.
            new Handler().postDelayed(() -> portfolioModel = null, 1000);
        } else {
            tabLayout.getTabAt(0).select();
        }
    }


    /**
     * Instead of popping anything itself, sends a local "onBackPressed" broadcast for other
     * components to handle.
     */
    @Override
    public void onBackPressed2() {

        // ✅ FRAGMENT SAFETY CHECK
        if (activity == null || !isAdded()) return;

        Intent homeScreenBroadcastRefresh = new Intent();
        homeScreenBroadcastRefresh.setAction("onBackPressed");
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(homeScreenBroadcastRefresh);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not an AppCompatActivity.
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ThemeManager.applyTheme(getActivity());
        view = inflater.inflate(R.layout.fragment_portfolio, container, false);

        getActivity().setTitle("portfolio");
        initChildViews();
        setupSessionReceiver();
        ((MainActivity) getActivity()).setBackHandler(this);


        return view;
    }

    @Override
    public void onDestroy() {
        try {
            // Skipped while the activity is finishing. Otherwise any VirtualEquityFolio or
            // LiveEquityPortfolio fragments left in the activity's manager are removed.
            if (getActivity() != null && !getActivity().isFinishing()) {
                List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();

                for (Fragment fragment : fragments) {
                    if (fragment instanceof VirtualEquityFolioFragment ||
                            fragment instanceof LiveEquityPortfolioFragment) {
                        getActivity().getSupportFragmentManager()
                                .beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException("onDestroy", "Error", e, "PortfolioFragment");
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Incremented on every resume of this fragment.
        MyApplication.appState.resumeCount++;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Paired with the unregister in onStop, so the receiver only acts while the fragment
            // is started.
            localBroadcast.registerReceiver(sessionReceiver,
                    new IntentFilter("PORTFOLIO_SESSION_VALIDATION_DISMISSED"));
        }catch (Exception e){ExceptionLogger.logException(e);}
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            localBroadcast.unregisterReceiver(sessionReceiver);
        }catch (Exception e){ExceptionLogger.logException(e);}
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the outer portfolio screen is on tab 1, the user trades and no launch model is
        // pending, this forces the Live tab. If Live is already in folioFrame, the tab listener
        // would skip it, so loadLiveFragment is called directly to re-run the session check.
        if (isVisibleToUser && getView() != null) {
            if (PortfolioFragment.getInstance() != null) {
                if (PortfolioFragment.getInstance().getCurrentTab() == 1 && ServiceUrls.isTradingUser() && portfolioModel == null) {
                    if (childFragmentManager.findFragmentById(R.id.folioFrame) instanceof LiveEquityPortfolioFragment) loadLiveFragment();
                    tabLayout.getTabAt(0).select();
                }
            }
        }
    }
}
