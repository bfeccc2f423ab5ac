/*
 * Builds the home dashboard: a swipeable pager with one page per market segment chosen in the
 * saved header tabs, a tab strip above it, and a router that turns broadcasts, notifications and
 * saved settings into watchlist, search, report and portfolio screens. onCreateView loads the
 * header tabs and has setupPagerTabs build SegmentPagerAdapter. setupPagerTabs also writes each
 * segment's page position into the AppConfig singleton, and getItem, getPageTitle and
 * onPageSelected read those positions back. onCreate registers two receivers, which onDestroy
 * unregisters, and both feed openDefaultView and navigateTo. openDefaultView runs from
 * onActivityCreated, after the pager exists, and consumes one-shot flags on MyApplication before
 * falling back to the saved DefaultView code. Shared state lives in AppConfig,
 * UserSession.serverPort, the MyApplication flags and the dialog slot in FeedbackUiState.
 */
package app.dashboard;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenmera.androidsharemobile.R;
import com.google.android.play.core.install.InstallState;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.instamflibrary.MfResearch.View.CustomViewPager;
import com.zenmera.androidsharemobile.EditTabs.Controller.EditTabsActivity;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchListFragment2;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioDefaultViewModel;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchHelper;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.smarttablayout.SmartTabLayout;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfReports.Controller.fragments.MFReportListFragment;

import app.mf.form.OrderNomineeHelper;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.auth.TwoFactorDialog;
import app.auth.UrlPostTask;
import app.service.AppHelper2;
import quote2.ScripLimit;
import app.master2.ScripRepository;
import app.settings.SettingsPagerFragment;
import app.portfolio.PortfolioFragment;
import app.watchlist.WatchListDetailFragment;
import app.reports.ReportLandingFragment;
import app.resources2.FragmentHost;
import app.trading.ServiceUrls;
import app.promotion.PromoManager;
import mf.dashboard.MfDashboardFragment;
import mutualfund.MfDashboardState;
import app.dashboard2.DashboardHomeFragment;
import content.FrameContentFragment;
import appguide.AppGuideManager;
import app.feed.MarketWatchUpdateListener;
import feedback.FeedbackUiState;
import feedback.FeelItSayItFragment;
import fingerprint.FingerprintSupport;
import ixmedex.IxmeDexPopup;
import mf.network.TokenFetchTask;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The host activity must be a BaseActivity, since onCreateView and other methods cast to it.
 * onPageSelected also casts it to MainActivity, so selecting a segment page needs that activity
 * type.
 */
public class HomeFragment extends Fragment {

    /**
     * Kept in a field so that the same listener instance registered in requestInAppUpdate can be
     * unregistered in onDestroy. Every state change goes to onInstallStateChanged.
     */
    InstallStateUpdatedListener installListener = state -> onInstallStateChanged(state);

    /**
     * Passed to startActivityForResult in showFingerprintIntro and checked in onActivityResult.
     */
    private final int requestCode = 200;

    /**
     * Assigned in onCreateView. openDefaultView, navigateTo and the receivers post runnables to
     * it, so they rely on the view having been created first.
     */
    public CustomViewPager viewPager;
    /**
     * Replaced by a new instance on every setupPagerTabs call, so a reference held from before an
     * edit-tabs refresh points to the old page list.
     */
    public SegmentPagerAdapter adapter;
    /**
     * Bound to viewPager in onCreateView and rebound after an edit-tabs refresh. It is passed to
     * AppConfig.highlightSelectedTab to mark the current page.
     */
    SmartTabLayout tabLayout;
    /**
     * Ordered segment tabs with a label and a selected flag. They are stored in SharedPrefs under
     * "header_tabs", and the edit-tabs callback refills the list in place. setupPagerTabs uses the
     * order of this list as the page order.
     */
    private ArrayList<MarketWatchHeaderModel> headerTabs;
    /**
     * Obtained in onCreate for receiver registration and again in onCreateView. Most local
     * broadcasts from this fragment go through it.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * In-process receiver for the four actions in onCreate's filter, plus broadcasts told apart by
     * their extras. It is registered only while receiverRegistered is true.
     */
    private BroadcastReceiver actionReceiver;
    /**
     * Receiver registered with the activity for "NOTIFICATION_TRAY" broadcasts. It sets
     * MyApplication flags that openDefaultView later consumes.
     */
    private BroadcastReceiver notificationReceiver;
    /**
     * Pager position applied by the runnable posted in onCreateView. It is -1 only until
     * onCreateView assigns it.
     */
    private int defaultTab = -1;
    /**
     * Sub-tab index, 0 or 1, used on the equity, derivatives and commodity pages. openDefaultView,
     * getItem and onPageSelected write it, and it travels as "selectedTab" or "selectedTabPos" to
     * the dashboard pages.
     */
    private int selectedTab = 0;
    /**
     * Guards against registering the receivers twice or unregistering them when they were never
     * registered. onCreate sets it and onDestroy clears it.
     */
    private boolean receiverRegistered = false;
    /**
     * Set by openDefaultView and cleared in getItem only when UserSession.serverPort matches that
     * page's market-movers code.
     */
    private boolean pendingTabOpen = false;
    /**
     * Filled from the "nfoType" extra of a jumpToDefaultView broadcast. Only view code 7 forwards
     * it, reading the value when its posted runnable runs.
     */
    private String notificationNfoType = "";
    /**
     * Created only when requestInAppUpdate runs, so it stays null when in-app update is off.
     * onDestroy checks it for null before unregistering the listener.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Walks headerTabs in order and gives each selected known label the next page position,
     * writing that position into the matching AppConfig index. An unselected label writes -1
     * instead. Example: EQUITY selected, DERIVATIVES not, MUTUAL FUNDS selected gives equityIndex
     * 0, derivativesIndex -1 and mutualFundIndex 1 over two pages. A label outside the five cases
     * adds no page, and its segment index is left untouched.
     */
    private void setupPagerTabs(ViewPager viewPager) {
        // The child fragment manager ties the pages to this fragment. A fresh adapter drops pages
        // built for an earlier tab set.
        adapter = new SegmentPagerAdapter(getChildFragmentManager());
        int index = -1;
        // A null or empty list still reaches setAdapter below, which leaves the pager with no
        // pages.
        if (headerTabs != null && headerTabs.size() > 0) {
            for (int i = 0; i < headerTabs.size(); i++) {

                // The switch is on the label string, so a null label would throw. loadHeaderTabs
                // discards any saved list containing one.
                switch (headerTabs.get(i).label) {
                    case "EQUITY":
                        if (headerTabs.get(i).selected) {
                            // The index counts only selected tabs, so positions stay contiguous
                            // from 0 whatever is hidden between them.
                            ++index;
                            AppConfig.getInstance().equityIndex = index;
                            adapter.addFragment(DashboardHomeFragment.forSegment("EQUITY"));
                        }
                        else {
                            AppConfig.getInstance().equityIndex = -1;
                        }
                        break;

                    case "DERIVATIVES":
                        if (headerTabs.get(i).selected) {
                            ++index;
                            AppConfig.getInstance().derivativesIndex = index;
                            adapter.addFragment(DashboardHomeFragment.forSegment("DERIVATIVES"));
                        }
                        else {
                            AppConfig.getInstance().derivativesIndex = -1;
                        }
                        break;

                    case "MUTUAL FUNDS":
                        if (headerTabs.get(i).selected) {
                            ++index;
                            AppConfig.getInstance().mutualFundIndex = index;
                            // Raised each time a mutual fund page is created. The page is an
                            // MfDashboardFragment rather than a segment-specific
                            // DashboardHomeFragment.
                            MfDashboardState.refreshPending = true;
                            adapter.addFragment(new MfDashboardFragment());
                        }
                        else {
                            AppConfig.getInstance().mutualFundIndex = -1;
                        }
                        break;

                    case "CURRENCY":
                        if (headerTabs.get(i).selected) {
                            ++index;
                            AppConfig.getInstance().currencyIndex = index;
                            adapter.addFragment(DashboardHomeFragment.forSegment("CURRENCY"));
                        }
                        else {
                            AppConfig.getInstance().currencyIndex = -1;
                        }
                        break;

                    case "COMMODITY":
                        if (headerTabs.get(i).selected) {
                            ++index;
                            AppConfig.getInstance().commodityIndex = index;
                            adapter.addFragment(DashboardHomeFragment.forSegment("COMMODITY"));
                        }
                        else {
                            AppConfig.getInstance().commodityIndex = -1;
                        }
                        break;
                }
            }
        }
            // The adapter is attached only after every page is added, so the pager reads the final
            // count.
            viewPager.setAdapter(adapter);
    }

    /**
     * Logs a named event with no parameters. Any exception is logged and swallowed, so a tracking
     * failure cannot break the caller.
     */
    private void trackEvent(String event) {
        try {
            FirebaseTracker tracker = FirebaseTracker.getInstance(getActivity());
            tracker.logEventWithParams(event, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Sends the in-house dashboard event for the segment AppConfig currently holds, pairing it
     * with the same sub-view label onPageSelected uses. MUTUAL FUNDS, a null segment and unknown
     * segments send nothing.
     */
    private void updateTitleBanner() {
        String segment = AppConfig.getInstance().getSelectedSegment();
        if (segment != null) {
            switch (segment) {
                case "EQUITY":
                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("EQUITY", "Indices"));
                    break;
                case "DERIVATIVES":
                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("DERIVATIVES", "Index Derivatives"));
                    break;
                case "CURRENCY":
                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("CURRENCY", ""));
                    break;
                case "COMMODITY":
                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("COMMODITY", "Markets"));
                    break;
            }
        }
    }

    /**
     * Creates the update manager, saves the priority paired with "SKIP", asks for update info
     * asynchronously and registers installListener. The listener is registered without waiting for
     * the info, so a download that finishes later still reaches showUpdateDialog.
     */
    private void requestInAppUpdate(String priority) {
        appUpdateManager = AppUpdateManagerFactory.create(requireContext());

        // Written before the update info arrives, so the pair is saved even when no update turns
        // out to be available.
        SharedPrefs.getInstance(requireContext()).saveAppVersionPair(new Pair<String, String>(priority, "SKIP"));

        // Checks that the platform will allow the specified type of update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Runs later on the success callback, by which time appUpdateManager already holds the
            // manager created above.
            startUpdateFlow(appUpdateInfo);
        });

        appUpdateManager.registerListener(installListener);

    }

    /**
     * Reads a "name:index:tab" string saved for the current segment and opens the matching screen
     * over the dashboard. Mutual funds use the lastVisited_MF_MW key and WatchListDetailFragment;
     * every other segment uses lastVisitedMW and MarketWatchFragment. Example: "NIFTY:3:0" gives
     * mwName NIFTY, clickedId 3 and selectedTab 0. The string must have three colon-separated
     * parts with integers in the second and third.
     */
    private void openLastVisitedWatch() {
        if (AppConfig.getInstance().getSelectedSegment().equals("MUTUAL FUNDS")) {
            String lastVisited = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisited_MF_MW", false);
            String[] watchlistDetail = lastVisited.split(":");

            Bundle bundle = new Bundle();
            bundle.putString("watchName", watchlistDetail[0]);
            bundle.putInt("selectedWatchList", Integer.parseInt(watchlistDetail[1]));
            bundle.putInt("selectedTab", Integer.parseInt(watchlistDetail[2]));

            Fragment watchDetailFragment = new WatchListDetailFragment();
            watchDetailFragment.setArguments(bundle);
            replaceFragment(watchDetailFragment, true);
        }
        else {
            String lastVisited = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", false);
            String[] watchlistDetail = lastVisited.split(":");

            Bundle bundle = new Bundle();
            bundle.putString("mwName", watchlistDetail[0]);
            bundle.putInt("clickedId", Integer.parseInt(watchlistDetail[1]));
            bundle.putInt("selectedTab", Integer.parseInt(watchlistDetail[2]));

            Fragment marketWatchFrag = new MarketWatchFragment();
            marketWatchFrag.setArguments(bundle);
            replaceFragment(marketWatchFrag, true);
        }
    }

    /**
     * Maps a watchlist name to its position in the TOTAL list or, at or past scripCount,
     * in the CUSTOM list. Names compare case-insensitively. The two BIGTRADE names both match the
     * entry named BIGTRADELIST and are told apart by exchange: NC for "NSE CASH-BIGTRADE", NF for
     * "NSE FO-BIGTRADE".
     */
    private int findWatchListIndex(String watchListName) {

        // check if it is total watchlist or custom watchlist
        int indexOfWatch = 0;
        // Starts true and is cleared only by a TOTAL match, so it stays true when nothing matched.
        boolean isTotalWatch = true;
        //check if totallist is present
        ArrayList<ScripLimit> scrips = AppHelper2.getInstance().getScripsByType("TOTAL", getActivity());
        // A null TOTAL list skips the scan, leaving position 0 and isTotalWatch true.
        if (scrips != null) {
            for (int i = 0; i < scrips.size(); i++) {
                if ((watchListName.equals("NSE CASH-BIGTRADE") && scrips.get(i).getSymbol().equals("BIGTRADELIST") && scrips.get(i).getExchangeCode() == Exchanges.NC.getValue())
                        || (watchListName.equals("NSE FO-BIGTRADE") && scrips.get(i).getSymbol().equals("BIGTRADELIST") && scrips.get(i).getExchangeCode() == Exchanges.NF.getValue()) ||
                        (watchListName.equalsIgnoreCase(scrips.get(i).getSymbol()))) {
                    indexOfWatch = i;
                    isTotalWatch = false;
                    break;
                }
            }
        }
        //if not in totallist check custom list
        if (indexOfWatch >= SharedPrefs.scripCount) {
            // The custom list is searched only when the position is at or past scripCount. A
            // custom match replaces the position with its index in CUSTOM, and no match keeps the
            // TOTAL position. Example: scripCount 10 and a TOTAL match at 12 search CUSTOM, and a
            // name found there at 2 returns 2.
            ArrayList<ScripLimit> customScrips = AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity());
            for (int i = 0; i < customScrips.size(); i++) {
                if (watchListName.equalsIgnoreCase(customScrips.get(i).getSymbol())) {
                    indexOfWatch = i;
                    break;
                }
            }
        }
        //if not in totallist or custom list then set to 0
        else if (isTotalWatch) {
            // Reached with no match when scripCount is above 0. The position is then already 0, so
            // the result is the first entry.
            indexOfWatch = 0;
        }

        return indexOfWatch;
    }

    /**
     * Loads the segment tab list from SharedPrefs. If any saved entry has a null label the whole
     * list is dropped. An empty or dropped list is rebuilt from AppHelper2's default header tabs
     * and saved back, so the next load finds a usable list.
     */
    private void loadHeaderTabs() {

        // The same key is written by the edit-tabs callback, so edits made there survive a
        // restart.
        headerTabs = SharedPrefs.getInstance(getContext()).getHeaderList("header_tabs");
        if (headerTabs != null) {
            for (MarketWatchHeaderModel model : headerTabs) {
                if (model.label == null) {
                    headerTabs = null;
                    break;
                }
            }
        }

        if (headerTabs == null || headerTabs.size() == 0) {
            AppHelper2 instance = AppHelper2.getInstance();
            headerTabs = instance.getHeaderTabs(getActivity(), (byte) 0, null);
            SharedPrefs.getInstance(getContext()).saveHeaderList("header_tabs", headerTabs);
        }
    }

    /**
     * Passes request code 11 with the update info. A failure to start the flow is shown as a toast
     * and then logged.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        // 2: an update is available
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
            try {
                // In a flexible update the download runs in the background, and its progress
                // arrives through installListener, not through this call.
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        0 /* flexible update */,
                        requireActivity(),
                        11);
            } catch (IntentSender.SendIntentException e) {
                Toast.makeText(
                        requireActivity(),
                        "update failed due to " + e,
                        Toast.LENGTH_SHORT
                ).show();
                ExceptionLogger.logException(e);
            }
        }
    }

    private void onInstallStateChanged(InstallState state) {
        // 11: the update has been downloaded
        if (state.installStatus() == 11) {
            // Shows the prompt whose update choice completes the already downloaded update.
            showUpdateDialog();
        } else {
            state.installStatus();
        }
    }

    /**
     * Adds the fragment on top of the current one instead of replacing it, using the class name as
     * both tag and back-stack name; navigateTo later finds ReportLandingFragment by that tag. The
     * eight listed screen types go into R.id.frame_container, and any other type into the home
     * container from the other R class. Every exception, including a null activity, is logged
     * rather than thrown.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        try {
            FragmentTransaction transaction;
            if (!(fragment instanceof MarketWatchListFragment2) && !(fragment instanceof PortfolioFragment) && !(fragment instanceof MarketWatchFragment)
                    && !(fragment instanceof WatchListDetailFragment) && !(fragment instanceof FrameContentFragment) && !(fragment instanceof ReportLandingFragment)
                    && !(fragment instanceof DetailQuoteFragment)
                    && !(fragment instanceof SettingsPagerFragment)) {
                transaction = getActivity().getSupportFragmentManager().beginTransaction()
                        .add(com.cynolin.uao.R.id.home, fragment, fragment.getClass().getName());
            } else {
                transaction = getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_container, fragment, fragment.getClass().getName());
            }
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().getName());
            }
            // Allows committing after the activity has saved its state, where a plain commit would
            // throw. In that case the transaction is not part of the saved state.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Choosing update calls completeUpdate() on the same appUpdateManager; dismissing does nothing.
     */
    private void showUpdateDialog() {
        TradeDialogs dialogs = new TradeDialogs(requireActivity());
        dialogs.showAppUpdateDialog(requireActivity());
        dialogs.setAppUpdateListener(new TradeDialogs.AppUpdateListener() {
            @Override
            public void onUpdate(Dialog dialog) {
                appUpdateManager.completeUpdate();
            }

            @Override
            public void onDismiss(Dialog dialog) {
            }
        });
    }

    /**
     * Registers the fingerprint as a second factor, but only while the network is connected;
     * offline the no-network alert is shown instead. An empty fingerprint sends nothing. The
     * request carries customer, login, device, encrypted fingerprint and app version values.
     * UserSession.customerId must be numeric, because it is parsed before the empty check.
     */
    private void registerFingerprint(String fingerPrint) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // A LinkedHashMap keeps the parameters in insertion order for the request body.
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            // The version sent is the version name with the prefix "am", for example "am5.2" for
            // version name "5.2".
            String apkVersion = "am" + AppHelper2.getInstance().getVersionName();
            String deviceId = AppHelper2.getInstance().getDeviceId(getContext());
            long customerId = Long.parseLong(UserSession.getInstance().customerId);
            if (!fingerPrint.equals("")) {
                // Only the encrypted form leaves this method, and onSuccess saves that same form.
                String fingerprintId = AppConfig.encrypt(fingerPrint);
                params.put("custId", customerId);
                params.put("loginID", UserSession.getInstance().loginId);
                params.put("deviceId", deviceId);
                params.put("fingetPrintId", fingerprintId);
                params.put("apkVersion", apkVersion);
                // Cast to short so the map stores Short values rather than Integer.
                params.put("ChannelId", (short) MobileAppType.MOBILE_AND.toValue());
                params.put("nonceToken", "");
                params.put("twoFAFlag", (short) LoadingMode.TWO_FA_FINGERPRINT_USER.toValue());
                UrlPostTask task = new UrlPostTask(getContext(),
                        "https://mobile.example/service/customer/twoFARegister", params, 2002);
                task.setCallback(new UrlPostTask.UrlPostCallback() {
                    @Override
                    public void onEmpty() {
                        // Each callback checks isAdded because the response can arrive after the
                        // fragment has been detached.
                        if (isAdded()) {
                            Toast.makeText(getActivity(),
                                    "Fingerprint access denied from server. Try After Some Time.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (isAdded()) {
                            // Stored under "TwoFactorAuthFP". onCreateView's intro check reads the
                            // fingerprint value through getTwoFaFp and offers the fingerprint
                            // intro only while it is "N/A".
                            SharedPrefs.getInstance(getActivity()).saveTwoFaValue("TwoFactorAuthFP", fingerprintId);
                            AppHelper2.getInstance().showToast(getContext(), "Fingerprint activated successfully.", 0);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (isAdded()) {
                            Toast.makeText(getContext(),
                                    "Fingerprint access denied from server. Try After Some Time.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.fetch("https://mobile.example/service/customer/twoFARegister");
            }
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Pops the top back-stack entry only when the screen in frame_container is
     * FeelItSayItFragment, comparing class names. Any exception is logged.
     */
    private void closeFeedbackScreen() {
        try {
            Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (currentFragment != null && currentFragment.getClass().getName().equals(FeelItSayItFragment.class.getName())) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void openPortfolioTab(String segment) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // A null segment is treated as empty, so it falls to the default tab.
        if (segment == null) {
            segment = "";
        }
        // Maps the segment to a portfolio tab: MUTUAL FUNDS gives 2, EQUITY gives 1, anything else
        // gives 0. Example: "CURRENCY" gives tab 0.
        if (!segment.equals("MUTUAL FUNDS")) {
            if (!segment.equals("EQUITY")) {
                bundle.putInt("tabToOpen", 0);
            } else {
                bundle.putInt("tabToOpen", 1);
            }
        } else {
            bundle.putInt("tabToOpen", 2);
        }
        // Marks footer tab 4 before the broadcast, so the footer matches the portfolio screen.
        AppHelper2.getInstance().selectFooterTab(getActivity(), 4, true, false);
        intent.putExtra("portfolioBundle", bundle);
        intent.setAction("portfolio_tab_action");
        // Sent with the action "portfolio_tab_action", which is not in actionReceiver's filter, so
        // the broadcast does not come back through this fragment. navigateTo calls this method
        // only when a PortfolioFragment instance already exists.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Picks the first screen to show. The MyApplication flags are checked in a fixed order and
     * only the first one set acts, clearing itself so it runs once. With no flag set, the view
     * code comes from the argument, or from the saved DefaultView setting when the argument is -1.
     * Pager moves are posted so that they run after the pager has laid out its pages. Codes with
     * no case do nothing.
     */
    private void openDefaultView(int defaultView) {
        // Cleared before the scrip page opens, so a failure in what follows does not repeat it on
        // the next call.
        if (MyApplication.getInstance().openDpsr) {
            MyApplication.getInstance().openDpsr = false;
            try {
                // Any dialog left in FeedbackUiState, such as the fingerprint intro or the nominee
                // popup, is closed before navigating away.
                if (FeedbackUiState.getInstance().getDialog() != null && isAdded()) {
                    FeedbackUiState.getInstance().getDialog().dismiss();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            // The scrip id 0 and the NC exchange are passed with a fixed title, and no lookup
            // happens here.
            ScripSearchHelper.openScripPage(getActivity(), 0, "DP Holding (DPSR)", Exchanges.NC.getValue(), false, null);
        } else if (MyApplication.getInstance().openMarketWatch) {
            if (isAdded()) {
                try {
                    if (FeedbackUiState.getInstance().getDialog() != null) {
                        FeedbackUiState.getInstance().getDialog().dismiss();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
            // Asks AppConfig to show a new HomeFragment in frame_container, then restores the
            // saved market watch state through navigateTo with restoring true.
            AppConfig.getInstance().showFragment(getActivity(), HomeFragment.class.getName(), new HomeFragment(), R.id.frame_container);
            navigateTo(1, null, true);
            // Cleared only after navigating, so an exception thrown before this line leaves the
            // flag set.
            MyApplication.getInstance().openMarketWatch = false;
        } else if (MyApplication.getInstance().openSearch) {
            if (isAdded()) {
                try {
                    if (FeedbackUiState.getInstance().getDialog() != null) {
                        FeedbackUiState.getInstance().getDialog().dismiss();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
            // Closes any feedback screen first, so the search activity is not opened over it.
            closeFeedbackScreen();
            navigateTo(2, null, true);
            // Cleared after navigateTo, because case 2 there reads openSearch to add the "unlock"
            // extra.
            MyApplication.getInstance().openSearch = false;
        } else if (MyApplication.getInstance().openScripFromLink) {
            // Looks the scrip up by the id and exchange stored by the link handler. A null result
            // opens nothing and shows nothing, whereas the notification branch below shows a
            // toast.
            IScrip scrip = ScripRepository.getInstance().getScripInfo2(getActivity(), MyApplication.getInstance().linkScripId, MyApplication.getInstance().linkScripExchange);
            MyApplication.getInstance().openScripFromLink = false;
            if (scrip != null) {
                Fragment detailQuote = new DetailQuoteFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("ISCRIP_OBJECT", scrip);
                detailQuote.setArguments(bundle);
                replaceFragment(detailQuote, true);
            }
        } else if (MyApplication.getInstance().openScripFromNotification) {
            IScrip scrip = ScripRepository.getInstance().getScripInfo2(getActivity(), MyApplication.getInstance().notificationScripId, MyApplication.getInstance().notificationScripExchange);
            LogHelper.logInfo("HomeFragment :", "HomeFragment for detail quote");
            // Cleared before the null check, so an expired scrip is reported once and not retried.
            MyApplication.getInstance().openScripFromNotification = false;
            if (scrip != null) {
                Fragment detailQuote = new DetailQuoteFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("ISCRIP_OBJECT", scrip);
                detailQuote.setArguments(bundle);
                replaceFragment(detailQuote, true);
            } else {
                // Shown when the scrip from the notification is no longer found.
                AppConfig.getInstance().showToast(getActivity(), "This scrip is expired", 0);
            }
        } else {
            final Intent intent = new Intent();
            // The saved settings map supplies DefaultView when no explicit code was passed.
            HashMap<String, String> settings = SharedPrefsGeneric.getInstance(getActivity()).getSettingsInfo();
            short savedView;
            try {
                // A missing key gives parseShort a null, which throws NumberFormatException just
                // as a non-numeric value does. Both fall back to code 0.
                savedView = Short.parseShort(settings.get("DefaultView"));
            } catch (NumberFormatException e) {
                ExceptionLogger.logException(e);
                savedView = 0;
            }
            // -1 means the caller has no code of its own; an explicit code from a
            // jumpToDefaultView broadcast takes precedence over the saved one.
            if (defaultView == -1) {
                defaultView = savedView;
            }

            // Example: saved DefaultView "102" with argument -1 reaches the branch that opens the
            // watch screen through navigateTo(1) and marks footer tab 1.
            switch (defaultView) {
                case 0:
                    getActivity().setTitle("Overview");
                    intent.putExtra("setSegmentMF", 0);
                    // equityIndex is -1 when equity is not shown. ViewPager clamps a negative
                    // index to the first page.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(AppConfig.getInstance().equityIndex);
                        }
                    });
                    // Footer tab 0 is highlighted here; codes 100 and 101 below leave the footer
                    // alone.
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                    return;

                // Like code 0, but selectedTab is reset to 0 and the footer is not touched.
                case 100:
                case 101:
                    selectedTab = 0;
                    getActivity().setTitle("Overview");
                    intent.putExtra("setSegmentMF", 0);
                    intent.putExtra("selectedTabPos", selectedTab);
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(AppConfig.getInstance().equityIndex);
                        }
                    });
                    return;

                case 1:
                case 102:
                case 253:
                    navigateTo(1, null, true);
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 1, true, false);
                    return;

                case 2:
                case 103:
                case 200:
                    // Only when the equity segment has a page. pendingTabOpen lets getItem open
                    // market movers, but getItem checks UserSession.serverPort for 200 or 103,
                    // not the local defaultView.
                    if (AppConfig.getInstance().getTabState(0) != -1) {
                        // Also makes onPageSelected title the equity page with the top gainers
                        // option instead of "Overview".
                        selectedTab = 1;
                        getActivity().setTitle(AppHelper2.getInstance().getTopGainersOption(getActivity(), "EQUITY"));
                        intent.putExtra("setSegmentMF", 0);
                        pendingTabOpen = true;
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(AppConfig.getInstance().equityIndex);
                            }
                        });
                        AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                    }
                    return;

                case 104:
                case 400:
                    // The derivatives counterpart of the case above, guarded by getTabState(1) and
                    // titled "Overview". getItem consumes the flag only for UserSession.serverPort
                    // 400 or 104.
                    if (AppConfig.getInstance().getTabState(1) != -1) {
                        selectedTab = 1;
                        pendingTabOpen = true;
                        getActivity().setTitle("Overview");
                        intent.putExtra("setSegmentMF", 0);
                        intent.putExtra("selectedTabPos", selectedTab);
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(AppConfig.getInstance().derivativesIndex);
                            }
                        });
                        AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                    }
                    return;

                case 106:
                    // The commodity counterpart, guarded by getTabState(4). getItem consumes
                    // pendingTabOpen only for UserSession.serverPort 501 or 106.
                    if (AppConfig.getInstance().getTabState(4) != -1) {
                        selectedTab = 1;
                        pendingTabOpen = true;
                        getActivity().setTitle(AppHelper2.getInstance().getTopGainersOption(getActivity(), "COMMODITY"));
                        intent.putExtra("setSegmentMF", 0);
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(AppConfig.getInstance().commodityIndex);
                            }
                        });
                        AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                    }
                    return;

                case 300:
                    // Overview sub-tab on the derivatives page. The move is unguarded, so a hidden
                    // segment's -1 index clamps to the first page.
                    selectedTab = 0;
                    getActivity().setTitle("Overview");
                    intent.putExtra("setSegmentMF", 0);
                    intent.putExtra("selectedTabPos", selectedTab);
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(AppConfig.getInstance().derivativesIndex);
                        }
                    });
                    return;

                case 500:
                    selectedTab = 0;
                    getActivity().setTitle("Overview");
                    intent.putExtra("setSegmentMF", 0);
                    intent.putExtra("selectedTabPos", selectedTab);
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(AppConfig.getInstance().currencyIndex);
                        }
                    });
                    return;

                case 501:
                    selectedTab = 0;
                    getActivity().setTitle("Overview");
                    intent.putExtra("setSegmentMF", 0);
                    intent.putExtra("selectedTabPos", selectedTab);
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(AppConfig.getInstance().commodityIndex);
                        }
                    });
                    return;

                case 3:
                case 4:
                case 105:
                    // Trading users go to the portfolio. Everyone else sees the open-account
                    // dialog and then falls through to case 6.
                    if (ServiceUrls.isTradingUser()) {
                        PortfolioDefaultViewModel model = SharedPrefs.getInstance(getContext()).getPortfolioDefaultView();
                        Bundle bundle = new Bundle();
                        // A saved sort order of 0 or 1 becomes tabToOpen. Any other value, or no
                        // saved model, leaves the bundle empty.
                        if (model != null) {
                            if (model.getSortOrder() == 0) {
                                bundle.putInt("tabToOpen", 0);
                            } else if (model.getSortOrder() == 1) {
                                bundle.putInt("tabToOpen", 1);
                            }
                        }
                        // navigateTo case 4 checks for "tabToOpen", so an empty bundle takes the
                        // branch that picks the tab from the selected segment.
                        navigateTo(4, bundle, true);
                        AppHelper2.getInstance().selectFooterTab(getActivity(), 4, true, false);
                        return;
                    }
                    TradeDialogs.showOpenAccountDialog(getActivity());
                    // non-trading users continue to the mutual fund dashboard
                case 6:
                    // The broadcast is sent inside the posted runnable, after the mutual fund page
                    // becomes current, so that page can act on NAVIGATETO 4.
                    if (viewPager != null) {
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(AppConfig.getInstance().mutualFundIndex);
                                intent.putExtra("NAVIGATETO", (byte) 4);
                                intent.setAction("homeBroadcastReceiverActions");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }
                        });
                    }
                    // The last argument, true here, differs from the other footer selections in
                    // this method.
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
                    AppConfig.getInstance().selectMoreItem(getActivity(), 7, true, false, false);
                    return;

                case 5:
                case 1100:
                    // Same as case 6 with NAVIGATETO 2, but with no null check on viewPager and no
                    // footer or more-item selection.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(AppConfig.getInstance().mutualFundIndex);
                            intent.putExtra("NAVIGATETO", (byte) 2);
                            intent.setAction("homeBroadcastReceiverActions");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                    });
                    return;

                case 7:
                    if (viewPager != null) {
                        // NAVIGATETO 3 is the only variant that also carries notificationNfoType.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(AppConfig.getInstance().mutualFundIndex);
                                intent.putExtra("NAVIGATETO", (byte) 3);
                                intent.setAction("homeBroadcastReceiverActions");
                                // Read when the runnable runs, not when it is posted, so a
                                // jumpToDefaultView broadcast's nfoType set just before this call
                                // is included.
                                intent.putExtra("notificationNfoType", notificationNfoType);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }
                        });
                    }
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                    AppConfig.getInstance().selectMoreItem(getActivity(), 5, true, false, true);
                    return;

                case 8:
                case 600:
                    // NAVIGATETO 0 variant, followed by more-item 0.
                    if (viewPager != null) {
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(AppConfig.getInstance().mutualFundIndex);
                                intent.putExtra("NAVIGATETO", (byte) 0);
                                intent.setAction("homeBroadcastReceiverActions");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }
                        });
                    }
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                    AppConfig.getInstance().selectMoreItem(getActivity(), 0, true, false, true);
                    return;

                case 700:
                case 800:
                case 900: {
                    // 700 gives 0, 800 gives 1 and 900 gives 2 for MfTabToOpen.
                    int mfTabToOpen = 0;
                    intent.setAction("footer_item_click");
                    intent.putExtra("tab_position", 4);
                    intent.putExtra("isMFDefaultView", true);
                    if (defaultView == 800) {
                        mfTabToOpen = 1;
                    } else if (defaultView == 900) {
                        mfTabToOpen = 2;
                    }
                    intent.putExtra("MfTabToOpen", mfTabToOpen);
                    // Posted one second later on a Handler for the current thread. The broadcast
                    // uses the action "footer_item_click", which actionReceiver here handles in
                    // its tab_position branch. That branch calls navigateTo(4, extras), and with
                    // no PortfolioFragment yet, code 800 opens portfolio tab 2 with MfTabToOpen 1.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                    }, 1000L);
                    return;
                }

                case 1000: {
                    // Opens the saved mutual fund watchlist whatever the current segment, using
                    // the same "name:index:tab" format as openLastVisitedWatch.
                    String lastVisited = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisited_MF_MW", false);
                    String[] watchlistDetail = lastVisited.split(":");
                    Bundle bundle = new Bundle();
                    bundle.putString("watchName", watchlistDetail[0]);
                    bundle.putInt("selectedWatchList", Integer.parseInt(watchlistDetail[1]));
                    bundle.putInt("selectedTab", Integer.parseInt(watchlistDetail[2]));
                    Fragment watchDetailFragment = new WatchListDetailFragment();
                    watchDetailFragment.setArguments(bundle);
                    replaceFragment(watchDetailFragment, true);
                    return;
                }

                // Unknown codes change nothing.
                default:
                    return;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so viewPager and adapter exist by the time openDefaultView
        // posts to the pager.
        openDefaultView(-1);
    }

    /**
     * Opens the tab editor with the current tabs. The callback is handed over through an
     * EditTabsActivity instance made only for that call, before the activity starts. When edits
     * come back, the callback rebuilds the pager from them and reports the new selection.
     */
    public void openEditTabs() {

        MarketWatchUpdateListener marketWatchRefresher = new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> tabs, boolean keepAlive, boolean hasCustomTab) {

                // The editor can return after this fragment has been detached, in which case the
                // edits are not applied here.
                if (getActivity() == null || !isAdded())
                    return;

                // Refills the existing list rather than replacing it, then persists it, so
                // loadHeaderTabs sees the edit on the next start.
                headerTabs.clear();
                headerTabs.addAll(tabs);
                SharedPrefs.getInstance(getContext()).saveHeaderList("header_tabs", headerTabs);
                // Rebuilding the pages rewrites every AppConfig segment index, so the tab strip
                // has to be rebound to the new adapter.
                setupPagerTabs(viewPager);
                tabLayout.setViewPager(viewPager);
                // The segment follows whatever page the pager shows after the rebuild, and
                // indicesSegment then tells listeners that it changed.
                AppConfig.getInstance().setSegment(adapter.getPageTitle(viewPager.getCurrentItem()).toString(), getActivity());
                Intent intent = new Intent();
                intent.setAction("indicesSegment");
                localBroadcastManager.sendBroadcast(intent);

                ArrayList<String> selectedHeaderTabs = new ArrayList<>();
                for (int i = 0; i < headerTabs.size(); i++) {
                    if (headerTabs.get(i).selected) {
                        selectedHeaderTabs.add(headerTabs.get(i).getLabel());
                    }
                }
                // Selected labels joined with "~", for example "EQUITY~MUTUAL FUNDS", sent as the
                // edit-tabs analytics value.
                String settings = android.text.TextUtils.join("~", selectedHeaderTabs);
                getActivity().setTitle("overview");
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardEditTabData(settings));

                // Always highlights tab 0, whatever page is current.
                AppConfig.getInstance().highlightSelectedTab(getActivity(), 0, tabLayout);
            }
        };

        new EditTabsActivity().setWatchlistRefresher(marketWatchRefresher);

        Intent intent = new Intent(getActivity(), EditTabsActivity.class);
        // Passes the list, a minCheckedCount of 1, a disabledPositionFromTop of -1 and
        // default_tabs 0 as extras.
        intent.putExtra("marketWatchHeaderModel", headerTabs);
        intent.putExtra("minCheckedCount", 1);
        intent.putExtra("disabledPositionFromTop", -1);
        intent.putExtra("default_tabs", (byte) 0);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the code used by showFingerprintIntro's settings screens is handled. The result
        // code is ignored, so returning from settings always opens the settings pager on tab 1.
        if (requestCode == this.requestCode) {
            // Raises the forceSend flag on InhouseAnalytics before opening settings.
            InhouseAnalytics.getInstance().forceSend = true;
            SettingsPagerFragment settingsPagerFragment = new SettingsPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("selectedTab", 1);
            settingsPagerFragment.setArguments(bundle);
            replaceFragment(settingsPagerFragment, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Obtained here because the receivers registered at the end of this method need it before
        // any view exists.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The two broadcast-only actions and "investiger_analytics" reach actionReceiver's
        // extras-based branches, along with "footer_item_click".
        IntentFilter actionIntentFilter = new IntentFilter();
        actionIntentFilter.addAction("footer_item_click");
        actionIntentFilter.addAction("action_Lock_UnLock_Viewpager");
        actionIntentFilter.addAction("ACTION_ENABLE_OVERVIEW");
        actionIntentFilter.addAction("investiger_analytics");

        // The feature check returns an int, and only 1 turns the in-app update check on.
        boolean isInAppUpdate = (FeatureSettings.getInstance().isEnabled(FeatureFlag.GoogleVersionAlert) == 1);
        if (isInAppUpdate) {
            // Expected as "code@priority". Only code "2" (any case) with a second part starts the
            // check. Example: "2@high" calls requestInAppUpdate("high"), while "1@high" or a bare
            // "2" does nothing.
            String value = AppHelper2.getInstance().inAppUpdateConfig;
            if (!TextUtils.isEmpty(value)) {
                String[] split = value.split("@");
                if (split.length > 1 && split[0].equalsIgnoreCase("2")) {
                    requestInAppUpdate(split[1]);
                }
            }
        }

        // Reads the "fromNotification" extra, which every broadcast is expected to carry.
        // "marketWatch", "DPSR" and "search" set MyApplication flags for openDefaultView. "closed"
        // only refreshes an open settings pager. Every other value, including the three above,
        // then calls openDefaultView(-1), unless marketWatch finds a watch screen already showing.
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                boolean backStackEntryExist = false;
                // Compared case-insensitively, so "MARKETWATCH" matches too.
                if (intent.getStringExtra("fromNotification").equalsIgnoreCase("marketWatch")) {
                    MyApplication.getInstance().openMarketWatch = true;

                    //update featured tab index
                    AppConfig.getInstance().setSelectedFooterTab(1);

                    // Footer tab 1 is selected before the checks, so it is highlighted even when
                    // no navigation follows.
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 1, true, false);
                    Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);

                    // With one of these three watch screens already in frame_container,
                    // openDefaultView is skipped.
                    if (currentFragment instanceof MarketWatchFragment || currentFragment instanceof WatchListDetailFragment || currentFragment instanceof MarketWatchListFragment2) {
                        backStackEntryExist = true;
                    }

                    // openFromNotification runs for marketWatch and DPSR but not for search.
                    if (getActivity() != null)
                        AppHelper2.getInstance().openFromNotification(getActivity());
                } else if (intent.getStringExtra("fromNotification").equalsIgnoreCase("DPSR")) {
                    // DPSR and search both record footer tab 3 through setSelectedFooterTab.
                    AppConfig.getInstance().setSelectedFooterTab(3);
                    MyApplication.getInstance().openDpsr = true;
                    if (getActivity() != null)
                        AppHelper2.getInstance().openFromNotification(getActivity());
                } else if (intent.getStringExtra("fromNotification").equalsIgnoreCase("search")) {
                    AppConfig.getInstance().setSelectedFooterTab(3);
                    MyApplication.getInstance().openSearch = true;
                }

                // A "closed" value never reaches openDefaultView; it only refreshes the general
                // tab of an open SettingsPagerFragment.
                if (intent.getStringExtra("fromNotification").equalsIgnoreCase("closed")) {
                    if (getActivity() != null) {
                        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                        if (currentFragment != null && currentFragment instanceof SettingsPagerFragment) {
                            ((SettingsPagerFragment) currentFragment).refreshGeneralTab();
                        }
                    }
                } else if (!backStackEntryExist)
                    openDefaultView(-1);
            }
        };

        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any exception in a branch is logged, so one bad broadcast does not stop later
                // ones.
                try {
                    // Ignored while detached, because every branch needs the activity or the
                    // pager.
                    if (intent != null && isAdded()) {
                        // The two actions are checked first. All later branches are chosen by
                        // extras, in order, so a broadcast carrying several keys takes the first
                        // matching branch.
                        if (intent.getAction().equalsIgnoreCase("action_Lock_UnLock_Viewpager")) {
                            boolean isViewPagerLock = intent.getBooleanExtra("isViewPagerLock", false);
                            // A missing extra defaults to false, which unlocks swiping.
                            viewPager.setSwipeLocked(isViewPagerLock);
                        } else if (intent.getAction().equalsIgnoreCase("ACTION_ENABLE_OVERVIEW")) {
                            // Set when a page needs a segment that is currently disabled. The
                            // editor opens and a toast names that tab.
                            String tab = intent.getStringExtra("KEY_CURRENT_OVERVIEW_NAME");
                            if (!TextUtils.isEmpty(tab)) {
                                if (headerTabs != null && headerTabs.size() > 0) {
                                    openEditTabs();
                                    AppConfig.getInstance().showToast(getActivity(), getString(R.string.placeholder_disabled_tab_alert, tab), Toast.LENGTH_LONG);
                                }
                            }
                        } else if (intent.hasExtra("fromMarkwtWatchDetail")) {
                            // Adds the list screen directly over frame_container with the bundle
                            // from the extra, outside replaceFragment's routing.
                            MarketWatchListFragment2 fragment = new MarketWatchListFragment2();
                            fragment.setArguments(intent.getBundleExtra("fromMarkwtWatchDetail"));
                            try {
                                FragmentManager manager = getActivity().getSupportFragmentManager();
                                FragmentTransaction transaction = manager.beginTransaction();
                                transaction.add(R.id.frame_container, fragment, MarketWatchListFragment2.class.getName());
                                transaction.addToBackStack(MarketWatchListFragment2.class.getName());
                                transaction.commitAllowingStateLoss();
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        } else if (intent.hasExtra("fromMarketWatchList")) {
                            // Pops the top entry first, then either points an existing watch
                            // screen at the chosen list or adds a fresh one.
                            boolean isResume = false;

                            // popBackStackImmediate runs the pop at once, so the getFragments()
                            // checks below already see the stack without the popped entry.
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                            Bundle bundle = intent.getBundleExtra("fromMarketWatchList");

                            if (AppConfig.getInstance().getSelectedSegment().equals("MUTUAL FUNDS")) {
                                int watchList = bundle.getInt("selectedWatchList");
                                // The last entry of getFragments() is taken as the screen on top.
                                // This needs a non-empty fragment list.
                                List<Fragment> visibleFragList = getActivity().getSupportFragmentManager().getFragments();
                                if (visibleFragList.get(visibleFragList.size() - 1) instanceof WatchListDetailFragment) {
                                    ((WatchListDetailFragment) visibleFragList.get(visibleFragList.size() - 1)).selectWatchList(watchList);
                                    isResume = true;
                                }

                                // If no watch detail screen is on top, a remaining non-home screen
                                // in frame_container is popped before the new one is added, so the
                                // two do not stack.
                                if (!isResume) {
                                    Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);

                                    if (currentFragment != null)
                                        if (!(currentFragment instanceof HomeFragment))
                                            getActivity().getSupportFragmentManager().popBackStackImmediate();

                                    Fragment watchDetailFragment = new WatchListDetailFragment();
                                    watchDetailFragment.setArguments(bundle);
                                    replaceFragment(watchDetailFragment, true);
                                }
                            } else {
                                // Market watch bundles carry "mwName" and "selectedTab" rather
                                // than the mutual fund keys.
                                String WLname = bundle.getString("mwName");
                                int selectedTab = bundle.getInt("selectedTab");
                                // Maps the name to a TOTAL or CUSTOM position; an unknown name
                                // gives 0.
                                int indexOfWatch = findWatchListIndex(WLname);

                                List<Fragment> visibleFragList = getActivity().getSupportFragmentManager().getFragments();
                                if (visibleFragList.get(visibleFragList.size() - 1) instanceof MarketWatchFragment) {
                                    ((MarketWatchFragment) visibleFragList.get(visibleFragList.size() - 1)).onTabSelected(indexOfWatch, selectedTab);
                                    isResume = true;
                                }

                                if (!isResume) {
                                    Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                                    if (currentFragment != null)
                                        if (!(currentFragment instanceof HomeFragment))
                                            getActivity().getSupportFragmentManager().popBackStackImmediate();

                                    Fragment marketWatchFrag = new MarketWatchFragment();
                                    marketWatchFrag.setArguments(bundle);
                                    replaceFragment(marketWatchFrag, true);
                                }
                            }

                        } else if (intent.hasExtra("marketwatchBundle")) {
                            // navigateTo case 1 does not read the bundle. With restoring false it
                            // skips the saved state and opens the last visited watch.
                            Bundle bundle = intent.getBundleExtra("marketwatchBundle");
                            // Footer tab 1 is selected here, because navigateTo case 1 does not
                            // touch the footer.
                            navigateTo(1, bundle, false);
                            AppHelper2.getInstance().selectFooterTab(getActivity(), 1, true, false);
                        } else if (intent.hasExtra("portfolioBundle")) {
                            Bundle bundle = intent.getBundleExtra("portfolioBundle");
                            // Reaches navigateTo case 4 with the bundle, where "tabToOpen" and
                            // "segment" decide the portfolio tab.
                            navigateTo(4, bundle, false);
                        } else if (intent.hasExtra("jumpToDefaultView")) {
                            // setPagerItem goes through getTabState to a pager position,
                            // defaulting to 0. A notificationDefaultView extra skips the move and
                            // leaves the page choice to openDefaultView.
                            int setPagerItem = intent.getIntExtra("setPagerItem", 0);

                            if (!intent.hasExtra("notificationDefaultView")) {
                                if (viewPager != null)
                                    viewPager.setCurrentItem(AppConfig.getInstance().getTabState(setPagerItem));
                            }
                            // Stored before openDefaultView, so view code 7 forwards it.
                            if (intent.hasExtra("nfoType"))
                                notificationNfoType = intent.getStringExtra("nfoType");
                            getActivity().setTitle("Overview");
                            // A missing code gives -1, which means the saved DefaultView.
                            openDefaultView(intent.getIntExtra("jumpToDefaultView", -1));
                        } else if (intent.hasExtra("setPagerItem")) {
                            // Moves the pager and, when setItemPosition is present, forwards it to
                            // the dashboard pages as "selectedTab".
                            int setPagerItem = intent.getIntExtra("setPagerItem", 0);
                            if (viewPager != null)
                                viewPager.setCurrentItem(AppConfig.getInstance().getTabState(setPagerItem));

                            if (intent.hasExtra("setItemPosition")) {
                                Intent tabPositionIntent = new Intent();
                                tabPositionIntent.setAction("dashboardHomeTabs");
                                tabPositionIntent.putExtra("selectedTab", intent.getIntExtra("setItemPosition", 0));
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(tabPositionIntent);
                            }
                            getActivity().setTitle("Overview");
                        } else if (intent.hasExtra("analyticevent_btn")) {
                            // Logs a tracker event built from screen, banner and button parts.
                            String btnvalue = intent.getStringExtra("analyticevent_btn");
                            String screenName = intent.getStringExtra("analyticevent_scr");
                            String bnrValue = intent.getStringExtra("analyticevent_bnr");

                            // Without a screen name, the host activity's current title is used
                            // with its spaces removed, for example "Market Watch" becomes
                            // "MarketWatch".
                            if (TextUtils.isEmpty(screenName) && getActivity() != null) {
                                if (getActivity() instanceof BaseActivity) {
                                    BaseActivity baseActivity = (BaseActivity) getActivity();
                                    screenName = baseActivity.currentTitle;
                                    screenName = screenName.replaceAll(" ", "");
                                }
                            }
                            // The event name is screen_banner_button, lower-cased. Over 40
                            // characters the banner part is cut to half its length once, and the
                            // result is then cut to 40. Example: screen "overview", a
                            // 60-character banner and button "ok" give 72 characters; cutting the
                            // banner to 30 leaves 42, then cut to 40. A null part appears as "null", and a
                            // null banner is not cut.
                            String eventName = screenName + "_" + bnrValue + "_" + btnvalue;
                            // The length test here counts the mixed-case text, while the later
                            // test counts the lower-cased result.
                            if (eventName.toLowerCase(Locale.US).length() > 40) {
                                if (bnrValue != null)
                                    bnrValue = bnrValue.substring(0, (bnrValue.length() / 2));
                            }
                            eventName = (screenName + "_" + bnrValue + "_" + btnvalue).toLowerCase(Locale.US);
                            if (eventName.length() > 40) {
                                eventName = eventName.substring(0, 40);
                            }
                            FirebaseTracker tracker = FirebaseTracker.getInstance(getActivity());
                            tracker.logEventWithParams(eventName, null);
                        } else {
                            // Reached by "footer_item_click" broadcasts and any other unmatched
                            // intent.
                            Bundle extras = intent.getExtras();
                            if (extras != null) {
                                // "changeColorOnly" only highlights the footer. Otherwise the
                                // whole extras bundle goes to navigateTo, so keys such as
                                // isMFDefaultView and MfTabToOpen reach case 4.
                                if (extras.containsKey("tab_position")) {
                                    int tabPosition = intent.getIntExtra("tab_position", 0);

                                    // highlight subtabs of current segment only
                                    if (extras.containsKey("changeColorOnly")) {
                                        AppHelper2.getInstance().selectFooterTab(getActivity(), tabPosition, true, false);
                                    } else {
                                        navigateTo(tabPosition, extras, false);
                                        // Positions 0 and 1 are highlighted here; navigateTo's
                                        // other cases handle the footer themselves or leave it.
                                        if (tabPosition < 2) {
                                            AppHelper2.getInstance().selectFooterTab(getActivity(), tabPosition, true, false);
                                        }
                                    }
                                } else if (extras.containsKey("unselec_all")) {
                                    // Goes through AppConfig rather than AppHelper2, with
                                    // selection off and the last argument true.
                                    AppConfig.getInstance().selectFooterTab(getActivity(), 1, false, true);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        };

        if (!receiverRegistered) {
            // Both receivers are registered together under the one flag, and onDestroy unregisters
            // both together.
            localBroadcastManager.registerReceiver(actionReceiver, actionIntentFilter);
            LogHelper.logInfo("receiver", "register");
            receiverRegistered = true;

            // Before Android 13 the not-exported flag is ignored, so the receiver takes only
            // broadcasts from holders of the app's own signature permission (the manifest's).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getActivity().registerReceiver(notificationReceiver, new IntentFilter("NOTIFICATION_TRAY"), Context.RECEIVER_NOT_EXPORTED);
            else
                getActivity().registerReceiver(notificationReceiver, new IntentFilter("NOTIFICATION_TRAY"), getActivity().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the view in a fixed order: tabs, start page, pager, tab strip, page listener,
        // posted start page, intro prompts, then analytics.
        final View root = inflater.inflate(R.layout.fragment_home_new, container, false);

        // Must come before setupPagerTabs, which builds the pages from headerTabs.
        loadHeaderTabs();

        // A currentSegment argument picks the start page through getTabIndex. Without arguments
        // the start page is always 0, whatever UserSession.serverPort holds.
        if (getArguments() != null) {

            // Trying to get New Segment ID
            defaultTab = AppHelper2.getInstance().getTabState(getArguments().getInt("currentSegment"));

        } else {
            // Selecting First Segment ID
            switch (UserSession.serverPort) {

                case 100:
                case 101:
                case 0:
                    defaultTab = 0;
                    break;

                default:
                    defaultTab = 0;
            }
        }

        // setupPagerTabs writes the AppConfig segment indices here, and the listener and getItem
        // read them later.
        viewPager = root.findViewById(R.id.homePager);
        setupPagerTabs(viewPager);
        tabLayout = root.findViewById(R.id.homeTabs);
        // Loaded from the app's assets; createFromAsset throws if the file is missing.
        final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        tabLayout.setTypeface(tf, Typeface.NORMAL);
        // Keeps one page on each side alive, so neighbouring pages are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setViewPager(viewPager);

        // Right after setAdapter the current item is 0, so the segment follows the first page
        // until the posted setCurrentItem triggers onPageSelected.
        AppConfig.getInstance().setSegment(adapter.getPageTitle(viewPager.getCurrentItem()).toString(), getActivity());
        // Positions are matched against the AppConfig indices in a fixed order and the first equal
        // one wins. Hidden segments hold -1, which no position equals.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                // Highlights the tab for every selection, including positions that match no
                // segment.
                AppConfig.getInstance().highlightSelectedTab(getActivity(), i, tabLayout);

                if (getActivity() != null)
                    getActivity().setTitle("Overview");

                // Example: with equityIndex 0 and selectedTab 1 from openDefaultView, the title
                // becomes the equity top gainers option and the pages receive selectedTab 1 before
                // it is reset.
                if (i == AppConfig.getInstance().equityIndex) {

                    AppConfig.getInstance().setSelectedFooterTab(0);

                    if (getActivity() != null && isAdded()) {
                        // The title uses selectedTab before the reset below, so a pending market
                        // movers choice shows its own title once.
                        if (selectedTab == 1) {
                            getActivity().setTitle(AppHelper2.getInstance().getTopGainersOption(getActivity(), "EQUITY"));
                        } else {
                            getActivity().setTitle("Overview");
                        }
                    }
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);

                    Intent intent = new Intent();
                    intent.setAction("dashboardHomeTabs");
                    intent.putExtra("selectedTab", selectedTab);
                    // Tells the dashboard pages which sub-tab to show.
                    localBroadcastManager.sendBroadcast(intent);

                    // The host must be a MainActivity here, and its listener may be null.
                    if (getActivity() != null && ((MainActivity) getActivity()).mainListener != null) {
                        ((MainActivity) getActivity()).mainListener.setMenuVisible(true);
                    }

                    AppConfig.getInstance().setSegment("EQUITY", getActivity());

                    // Reset after the broadcast, so the market movers sub-tab applies only to the
                    // first selection after it was set.
                    selectedTab = 0;
                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("EQUITY", "Indices"));

                } else if (i == AppConfig.getInstance().derivativesIndex) {

                    // The derivatives branch follows the equity branch and also logs a
                    // "derivative_indices" tracker event.
                    AppConfig.getInstance().setSelectedFooterTab(0);

                    if (getActivity() != null && isAdded()) {
                        if (selectedTab == 1) {
                            getActivity().setTitle(AppHelper2.getInstance().getTopGainersOption(getActivity(), "DERIVATIVES"));
                        } else {
                            getActivity().setTitle("Overview");
                        }
                    }
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);

                    Intent intent = new Intent();
                    intent.setAction("dashboardHomeTabs");
                    intent.putExtra("selectedTab", selectedTab);
                    localBroadcastManager.sendBroadcast(intent);

                    if (((MainActivity) getActivity()).mainListener != null) {
                        ((MainActivity) getActivity()).mainListener.setMenuVisible(true);
                    }

                    AppConfig.getInstance().setSegment("DERIVATIVES", getActivity());
                    // Reset after the broadcast, as in the equity branch.
                    selectedTab = 0;

                    //calling firebase event
                    FirebaseTracker tracker = FirebaseTracker.getInstance(getActivity());
                    tracker.logEventWithParams("derivative_indices", null);

                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("DERIVATIVES", "Index Derivatives"));

                } else if (i == AppConfig.getInstance().mutualFundIndex) {

                    // Mutual funds set the selected footer to -1, where the other segments set 0.
                    AppConfig.getInstance().setSelectedFooterTab(-1);

                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);

                    Intent intent = new Intent();
                    intent.setAction("homeBroadcastReceiverActions");
                    // Mutual funds get a homeBroadcastReceiverActions broadcast with navigation 0
                    // instead of dashboardHomeTabs.
                    intent.putExtra("navigation", 0);
                    localBroadcastManager.sendBroadcast(intent);
                    if (getActivity() != null && ((MainActivity) getActivity()).mainListener != null) {
                        ((MainActivity) getActivity()).mainListener.setMenuVisible(true);
                    }

                    AppConfig.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                    // Both prompts run on every selection of the mutual fund page. Each checks its
                    // own condition first.
                    showNomineeDialog();
                    showMfProfileDialog();

                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("MUTUAL FUNDS", ""));
                    trackEvent("mf_dashboard");

                } else if (i == AppConfig.getInstance().currencyIndex) {

                    AppConfig.getInstance().setSelectedFooterTab(0);

                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);

                    if (getActivity() != null && ((MainActivity) getActivity()).mainListener != null) {
                        ((MainActivity) getActivity()).mainListener.setMenuVisible(true);
                    }

                    AppConfig.getInstance().setSegment("CURRENCY", getActivity());
                    Intent intent = new Intent();
                    intent.setAction("dashboardHomeTabs");
                    intent.putExtra("selectedTab", 0);
                    // Currency always broadcasts sub-tab 0 and resets selectedTab.
                    selectedTab = 0;
                    localBroadcastManager.sendBroadcast(intent);


                    // calling firebase event
                    FirebaseTracker tracker = FirebaseTracker.getInstance(getActivity());
                    tracker.logEventWithParams("currency_indices", null);
                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("CURRENCY", ""));
                } else if (i == AppConfig.getInstance().commodityIndex) {

                    // Unlike the other segment branches, commodity does not reset selectedTab
                    // after broadcasting it.
                    AppConfig.getInstance().setSelectedFooterTab(0);

                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);


                    if (getActivity() != null && isAdded()) {
                        if (selectedTab == 1) {
                            getActivity().setTitle(AppHelper2.getInstance().getTopGainersOption(getActivity(), "COMMODITY"));
                        } else {
                            getActivity().setTitle("Overview");
                        }
                    }

                    Intent intent = new Intent();
                    intent.setAction("dashboardHomeTabs");
                    intent.putExtra("selectedTab", selectedTab);
                    localBroadcastManager.sendBroadcast(intent);

                    if (getActivity() != null && ((MainActivity) getActivity()).mainListener != null) {
                        ((MainActivity) getActivity()).mainListener.setMenuVisible(true);
                    }

                    AppConfig.getInstance().setSegment("COMMODITY", getActivity());
                    FirebaseTracker tracker = FirebaseTracker.getInstance(getActivity());
                    tracker.logEventWithParams("commodity_indices", null);

                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("COMMODITY", "Markets"));
                }
                // Sent after every selection, including one that matched no segment.
                Intent intent = new Intent();
                intent.setAction("indicesSegment");
                localBroadcastManager.sendBroadcast(intent);
                // onPagerReady has an empty body.
                onPagerReady();
            }
        });
        // Records "overview" for this fragment's class in the activity's page properties.
        getActivity().setTitle("Overview");
        ((BaseActivity) getActivity()).pageProperties.put(HomeFragment.class.getName(), "overview");
        // Posted so the move happens after the pager has laid out its pages. ViewPager calls
        // onPageSelected only when the item changes, so page 0 gets its indicesSegment broadcast
        // sent explicitly here.
        viewPager.post(new Runnable() {
            @Override
            public void run() {

                viewPager.setCurrentItem(defaultTab);
                AppConfig.getInstance().highlightSelectedTab(getActivity(), defaultTab, tabLayout);
                if (defaultTab == 0) {
                    Intent intent = new Intent();
                    intent.setAction("indicesSegment");
                    localBroadcastManager.sendBroadcast(intent);
                }

            }
        });

        // Obtained again from the activity, so the posted runnable and the listener above use the
        // current manager instance.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The intro is offered only until it has been seen. Hardware that is ready, with no
        // fingerprint factor saved, gives "Enable". Hardware that is not ready gives "Mobile
        // Settings". No hardware and a TOTP value of "N/A" gives "Yes,Proceed". After the intro
        // has been seen, only the overview tip is tried.
        if (!SharedPrefsGeneric.getInstance(getActivity()).isFingerPrintIntroSeen()) {

            if (FingerprintSupport.getInstance().isHardwareDetected(getContext())) {
                if (FingerprintSupport.getInstance().isFingerprintReady(getContext())) {
                    if (SharedPrefs.getInstance(getContext()).getTwoFaFp().equals("N/A")) {
                        showFingerprintIntro("Enable");
                    }
                } else {
                    showFingerprintIntro("Mobile Settings");
                }
            } else if (UserSession.getInstance().totp.equalsIgnoreCase("N/A")) {
                // The TOTP offer applies only on devices without fingerprint hardware.
                showFingerprintIntro("Yes,Proceed");
            }
        } else {
            showOverviewTip();
        }

        // These two prompts run on every view creation, whatever happened above.
        IxmeDexPopup.getInstance().showUpdatePrompt(getActivity(), true);

        AppHelper2.getInstance().checkKycStatus(getActivity(), true, false);

        ((ImageView) root.findViewById(R.id.imgEditTabs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditTabs();
            }
        });

        // onPageSelected does not fire for the initial page, so the first page's mutual fund event
        // is logged here.
        trackEvent("overview");
        try {
            // isMutualFundPage logs and returns false for an out-of-range position, and the count
            // check avoids that case.
            if (adapter.getCount() > 0) {
                if (adapter.isMutualFundPage(0)) {
                    trackEvent("mf_dashboard");
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return root;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregisters both receivers only if onCreate registered them, then clears the flag.
        if (receiverRegistered) {
            LogHelper.logInfo("receiver", "unregister");
            localBroadcastManager.unregisterReceiver(actionReceiver);
            receiverRegistered = false;
            // The activity is still attached during onDestroy, so getActivity() returns it here.
            getActivity().unregisterReceiver(notificationReceiver);

        }
        // Null when in-app update never ran.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installListener);
        }

        try {
            // Drops the dialog reference held by FeedbackUiState, whichever prompt put it there.
            FeedbackUiState.getInstance().setDialog(null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Called at the end of every onPageSelected.
     */
    private void onPagerReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dashboard refresh runs only when this fragment is the screen in frame_container.
        // With the portfolio on top, only the segment is synced, from the portfolio's tab.
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (currentFragment instanceof HomeFragment) {
            if (viewPager != null && adapter != null) {

                // Scrolls the tab strip back to the start only when the first page is showing.
                if (viewPager.getCurrentItem() == 0) {
                    tabLayout.scrollTo(0, 0);
                }

                try {
                    // The startTask 1 extra is the difference from the other indicesSegment
                    // broadcasts.
                    Intent intent = new Intent();
                    intent.setAction("indicesSegment");
                    intent.putExtra("startTask", 1);
                    localBroadcastManager.sendBroadcast(intent);
                    // Market movers are started only for the equity and derivatives pages.
                    if (viewPager.getCurrentItem() == AppConfig.getInstance().equityIndex || viewPager.getCurrentItem() == AppConfig.getInstance().derivativesIndex) {
                        toggleMarketMovers();
                    }

                    // A raised sampled flag skips one dashboard event and clears itself. The final
                    // else sends the COMMODITY event for any other position.
                    if (!InhouseAnalytics.getInstance().sampled) {
                        if (viewPager.getCurrentItem() == AppConfig.getInstance().equityIndex)
                            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("EQUITY", "Indices"));
                        else if (viewPager.getCurrentItem() == AppConfig.getInstance().derivativesIndex)
                            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("DERIVATIVES", "Index Derivatives"));
                        else if (viewPager.getCurrentItem() == AppConfig.getInstance().mutualFundIndex)
                            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("MUTUAL FUNDS", ""));
                        else if (viewPager.getCurrentItem() == AppConfig.getInstance().currencyIndex)
                            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("CURRENCY", ""));
                        else
                            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getDashboardData("COMMODITY", "Markets"));
                    } else {
                        InhouseAnalytics.getInstance().sampled = false;
                    }


                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

            }
        } else if (currentFragment instanceof PortfolioFragment) {
            // Portfolio tab 2 sets MUTUAL FUNDS; any other tab sets EQUITY.
            if (((PortfolioFragment) currentFragment).getCurrentTab() == 2)
                AppConfig.getInstance().setSegment("MUTUAL FUNDS", getActivity());
            else
                AppConfig.getInstance().setSegment("EQUITY", getActivity());
        }

    }

    private void toggleMarketMovers() {
        // Always sends startOrStopFeed true.
        Intent intent = new Intent();
        intent.setAction("startOrStopMarketMoversFeed");
        intent.putExtra("startOrStopFeed", true);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Routes a footer destination: 0 home, 1 and 1000 watch, 2 search, 3 reports, 4 portfolio;
     * other values do nothing. bundle is read only by cases 3 and 4, and restoring only by case 1.
     * Every exception is logged.
     */
    public void navigateTo(int segment, final Bundle bundle, boolean restoring) {
        try {

            switch (segment) {

                case 0: {

                    // Shows a new HomeFragment through AppConfig, moves this fragment's pager to
                    // page 0, resets the sub-tab and tells listeners that the segment changed.
                    AppConfig.getInstance().setSelectedFooterTab(segment);
                    getActivity().setTitle("overview");

                    // getSegmentAt(0) gives the segment of the first position.
                    AppConfig.getInstance().setSegment(AppConfig.getSegmentAt(0), getActivity());

                    AppConfig.getInstance().showFragment(getActivity(), HomeFragment.class.getName(), new HomeFragment(), R.id.frame_container);
                    // The posted runnable runs on this fragment's pager, not on the new
                    // HomeFragment passed to showFragment.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(0);
                            if (tabLayout != null)
                                tabLayout.scrollTo(0, 0);
                            Intent intent = new Intent();
                            intent.setAction("dashboardHomeTabs");
                            selectedTab = 0;
                            intent.putExtra("selectedTab", selectedTab);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            Intent indicesIntent = new Intent();
                            indicesIntent.setAction("indicesSegment");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(indicesIntent);
                        }
                    });
                    // footer_action carries setSegmentMF 1 when the first segment is mutual funds,
                    // and 0 otherwise.
                    Intent intent = new Intent();
                    intent.setAction("footer_action");

                    if (AppConfig.getSegmentAt(0).equalsIgnoreCase("MUTUAL FUNDS")) {
                        intent.putExtra("setSegmentMF", 1);
                        // Fires the host listener's item action 14 only for a mutual funds first
                        // segment.
                        FragmentHost.getInstance().getListener().onItemAction(14, null, null);
                    } else {
                        intent.putExtra("setSegmentMF", 0);
                    }

                    if (getActivity() != null)
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    // Sends the in-house analytics event for the segment AppConfig now holds.
                    updateTitleBanner();
                }
                break;

                case 1:
                case 1000: {

                    // Both 1 and 1000 are stored as given.
                    AppConfig.getInstance().setSelectedFooterTab(segment);
                    Bundle watchArgs = new Bundle();

                    // Saved watch state is "type||name||id". Example: "0||NIFTY||5" restores the
                    // NIFTY market watch, and "1||Top Funds||3" opens watch detail with
                    // selectedWatchList 3. A state with other than three parts, or with id "-1",
                    // falls through to openLastVisitedWatch.
                    if (restoring) {
                        // The regex escapes both bars, so the split is on the literal "||".
                        String[] values = SharedPrefsGeneric.getInstance(getContext()).getMarketWatchState().split("\\|\\|");

                        // Checking values are in correct format, a public watchlist or MF watchlist is present
                        if (values.length == 3 &&
                                !values[2].trim().equals("-1")) {
                            // Type 0 searches the TOTAL list, then CUSTOM when the position is at
                            // or past scripCount, as in findWatchListIndex.
                            if (values[0].equalsIgnoreCase("0")) {
                                int indexOfWatch = 0;
                                boolean isTotalWatch = false;

                                // need to check if lastVisitedMW is in all watch, custom watch.
                                // if not show nifty index of all watch

                                ArrayList<ScripLimit> scrips = AppHelper2.getInstance().getScripsByType("TOTAL", getActivity());
                                for (int i = 0; i < scrips.size(); i++) {

                                    if (values[1].equalsIgnoreCase(scrips.get(i).getSymbol())) {
                                        indexOfWatch = i;
                                        isTotalWatch = false;
                                        break;
                                    }
                                    // Set after each non-match and cleared on a match, so it ends
                                    // true only when no entry matched. An empty TOTAL list leaves
                                    // it false.
                                    isTotalWatch = true;
                                }
                                // Same two-list lookup as findWatchListIndex. A position at or
                                // past scripCount selects the custom tab (selectedTab 1).
                                if (indexOfWatch >= SharedPrefs.scripCount) {
                                    // A custom match uses its CUSTOM index, and no match keeps the
                                    // TOTAL position.
                                    ArrayList<ScripLimit> customScrips = AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity());
                                    for (int i = 0; i < customScrips.size(); i++) {
                                        if (values[1].equalsIgnoreCase(customScrips.get(i).getSymbol())) {
                                            indexOfWatch = i;
                                            break;
                                        }
                                    }
                                    watchArgs.putInt("selectedTab", 1);
                                } else
                                    watchArgs.putInt("selectedTab", 0);

                                watchArgs.putInt("clickedId", indexOfWatch);
                                watchArgs.putString("mwName", values[1]);
                                watchArgs.putInt("tabToOpen", 0);
                                // With no TOTAL match, NIFTY at clickedId 1 opens on tab 0.
                                // DefaultView and UserSession.serverPort are reset to 0, and the
                                // settings map is saved.
                                if (isTotalWatch) {

                                    // set first position

                                    watchArgs.putInt("selectedTab", 0);
                                    watchArgs.putInt("clickedId", 1);
                                    watchArgs.putString("mwName", "NIFTY");
                                    watchArgs.putInt("tabToOpen", 0);

                                    // save settings
                                    HashMap<String, String> map = SharedPrefsGeneric.getInstance(getActivity()).getSettingsInfo();
                                    // This is the same static value getItem tests for 200, 103 and
                                    // the other codes.
                                    UserSession.serverPort = 0;
                                    map.put("DefaultView", String.valueOf(0));
                                    SharedPrefsGeneric.getInstance(getActivity()).saveSettingsInfo(getActivity(), map);
                                }
                                MarketWatchFragment marketWatchFragment = new MarketWatchFragment();
                                marketWatchFragment.setArguments(watchArgs);
                                replaceFragment(marketWatchFragment, true);
                                return;
                            }
                            // Type 1 opens the mutual fund watchlist whose id is the third part,
                            // which must be an integer.
                            if (values[0].trim().equalsIgnoreCase("1")) {
                                WatchListDetailFragment watchListDetail = new WatchListDetailFragment();
                                watchArgs.putInt("tabToOpen", 1);
                                watchArgs.putString("watchName", values[1]);
                                // parseInt throws for a non-numeric id; navigateTo's catch logs
                                // the exception and nothing opens.
                                watchArgs.putInt("selectedWatchList", Integer.parseInt(values[2]));
                                watchListDetail.setArguments(watchArgs);
                                replaceFragment(watchListDetail, true);
                                return;
                            }
                        }
                    }

                    // A segment outside the five opens nothing.
                    String marketTab = AppConfig.getInstance().getSelectedSegment();
                    switch (marketTab) {

                        case "EQUITY":
                        case "DERIVATIVES":
                        case "CURRENCY":
                        case "MUTUAL FUNDS":
                        case "COMMODITY":
                            openLastVisitedWatch();
                            break;

                        default:
                            break;
                    }
                }
                break;

                case 2: {
                    // The footer records 2 before the search activity starts.
                    AppConfig.getInstance().setSelectedFooterTab(segment);
                    Intent searchIntent = new Intent(getActivity(), ScripSearchActivity.class);
                    // Brings an existing search activity forward instead of stacking a new one.
                    searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // openDefaultView clears openSearch only after this call, so a search opened
                    // from a notification carries "unlock".
                    if (MyApplication.getInstance().openSearch) {
                        searchIntent.putExtra("unlock", true);
                    }

                    // The two switches map EQUITY to 0, DERIVATIVES 1, MUTUAL FUNDS 2, CURRENCY 3
                    // and COMMODITY 4. Any other segment sends no tabToOpen extra.
                    String segment_str = AppConfig.getInstance().getSelectedSegment();
                    int currentSegment = -1;
                    switch (segment_str) {
                        case "EQUITY":
                            // equity
                            currentSegment = 0;
                            break;

                        case "DERIVATIVES":
                            // deriviatve
                            currentSegment = 1;
                            break;
                        case "MUTUAL FUNDS":
                            // mutual fund
                            currentSegment = 2;
                            break;
                        case "CURRENCY":
                            //  currency
                            currentSegment = 3;
                            break;
                        case "COMMODITY":
                            // commodity
                            currentSegment = 4;
                            break;
                    }

                    switch (currentSegment) {
                        case 0:
                            // equity
                            searchIntent.putExtra("tabToOpen", 0);
                            break;

                        case 1:
                            // deriviatve
                            searchIntent.putExtra("tabToOpen", 1);
                            break;
                        case 2:
                            // mutual fund
                            searchIntent.putExtra("tabToOpen", 2);
                            break;
                        case 3:
                            //  currency
                            searchIntent.putExtra("tabToOpen", 3);
                            break;
                        case 4:
                            // commodity
                            searchIntent.putExtra("tabToOpen", 4);
                            break;
                    }
                    // Started from this fragment, so the calling activity must be attached.
                    startActivity(searchIntent);
                }
                break;

                case 3: {
                    // Reports are for trading users only; everyone else sees the open-account
                    // dialog.
                    if (ServiceUrls.isTradingUser()) {

                        // A report_type opens the mutual fund report list directly and forces the
                        // MUTUAL FUNDS segment.
                        if (bundle != null && bundle.containsKey("report_type")) {
                            AppConfig.getInstance().setSelectedFooterTab(segment);
                            MFReportListFragment reportListFragment = new MFReportListFragment();
                            // "Order Report" is used when report_type is present but null.
                            reportListFragment.setDashboardArguments(bundle.getString("report_type", "Order Report"), (byte) 0, true);

                            AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                            FragmentHost.getInstance().showFragment(getActivity(), reportListFragment, R.id.frame_container, true);
                            AppConfig.getInstance().selectFooterTab(getActivity(), 3, true, false);
                            AppConfig.getInstance().selectMoreItem(getActivity(), 3, true, false, true);
                            return;
                        }

                        // The landing page segment comes from the current page title. COMMODITY
                        // sets no currentSegment unless loadReportSegment supplies one.
                        ReportLandingFragment reportLandingFragment = new ReportLandingFragment();
                        Bundle reportArgs = new Bundle();

                        String title = adapter.getPageTitle(viewPager.getCurrentItem()).toString();

                        switch (title) {
                            case "EQUITY":
                                reportArgs.putInt("currentSegment", 0);
                                break;
                            case "DERIVATIVES":
                                reportArgs.putInt("currentSegment", 1);
                                break;
                            case "CURRENCY":
                                reportArgs.putInt("currentSegment", 3);
                                break;
                            case "MUTUAL FUNDS":
                                reportArgs.putInt("currentSegment", 2);
                                break;
                        }

                        // loadReportSegment from the caller replaces the title-based segment.
                        if (bundle != null) {
                            if (bundle.containsKey("loadReportSegment")) {
                                reportArgs.putInt("currentSegment", bundle.getInt("loadReportSegment"));
                            }
                        }
                        reportLandingFragment.setArguments(reportArgs);

                        // Mutual funds open without a session check. Every other segment must pass
                        // validateSessionWithTwoFa first.
                        if (title.equalsIgnoreCase("MUTUAL FUNDS")) {
                            AppConfig.getInstance().setSelectedFooterTab(segment);
                            // An existing landing page, found by the tag replaceFragment gives it,
                            // is brought up through showFragment instead of adding a second one.
                            if (getActivity().getSupportFragmentManager().findFragmentByTag(ReportLandingFragment.class.getName()) != null) {
                                AppConfig.getInstance().showFragment(getActivity(), ReportLandingFragment.class.getName(), new HomeFragment(), 0);
                                getActivity().setTitle("Reports");
                                ((BaseActivity) getActivity()).pageProperties.put(ReportLandingFragment.class.getName(), "Reports");
                                AppHelper2.getInstance().selectFooterTab(getActivity(), 3, true, false);
                            } else
                                replaceFragment(reportLandingFragment, true);

                        } else {
                            // The fragment is shown only in onSuccess2 and only while still added;
                            // onFailure does nothing.
                            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {

                                @Override
                                public void onSuccess2() {

                                    if (isAdded()) {
                                        //update featured tab index
                                        AppConfig.getInstance().setSelectedFooterTab(segment);

                                        if (getActivity().getSupportFragmentManager().findFragmentByTag(ReportLandingFragment.class.getName()) != null) {
                                            AppConfig.getInstance().showFragment(getActivity(), ReportLandingFragment.class.getName(), new HomeFragment(), 0);
                                            getActivity().setTitle("Reports");
                                            ((BaseActivity) getActivity()).pageProperties.put(ReportLandingFragment.class.getName(), "Reports");
                                            AppHelper2.getInstance().selectFooterTab(getActivity(), 3, true, false);
                                        } else
                                            replaceFragment(reportLandingFragment, true);
                                    }
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        }
                    } else {
                        TradeDialogs.showOpenAccountDialog(getActivity());
                    }

                }
                break;

                case 4: {
                    // Stores footer 4 before the trading check, so non-trading users also get it.
                    AppConfig.getInstance().setSelectedFooterTab(segment);
                    if (ServiceUrls.isTradingUser()) {
                        try {
                            if (getActivity() != null) {
                                // Flag 0 pops every entry above the HomeFragment entry but keeps
                                // that entry.
                                getActivity().getSupportFragmentManager().popBackStackImmediate(HomeFragment.class.getName(), 0);
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                        // tabToOpen either builds a new portfolio with this bundle or, if one
                        // exists, switches its tab by the bundle's "segment". A missing segment
                        // becomes tab 0 in openPortfolioTab.
                        if (bundle != null && bundle.containsKey("tabToOpen")) {
                            if (PortfolioFragment.getInstance() == null) {
                                Fragment portfolioFragment = new PortfolioFragment();
                                portfolioFragment.setArguments(bundle);
                                replaceFragment(portfolioFragment, true);
                                return;
                            }
                            openPortfolioTab(bundle.getString("segment"));
                            return;
                        }
                        // A new portfolio without tabToOpen takes its tab from isMFDefaultView, or
                        // else from the current segment.
                        if (PortfolioFragment.getInstance() == null) {
                            Fragment portfolioFragment = new PortfolioFragment();
                            Bundle portfolioArgs = new Bundle();
                            // isMFDefaultView comes from view codes 700, 800 and 900 through the
                            // footer_item_click broadcast.
                            if (bundle != null && bundle.containsKey("isMFDefaultView")) {
                                portfolioArgs.putInt("tabToOpen", 2);
                                if (bundle.containsKey("MfTabToOpen")) {
                                    portfolioArgs.putInt("MfTabToOpen", bundle.getInt("MfTabToOpen"));
                                }
                                portfolioFragment.setArguments(portfolioArgs);
                                replaceFragment(portfolioFragment, true);
                                return;
                            }
                            // EQUITY opens tab 1, MUTUAL FUNDS tab 2, and any other segment tab 0.
                            switch (AppConfig.getInstance().getSelectedSegment()) {
                                case "EQUITY":
                                    portfolioArgs.putInt("tabToOpen", 1);
                                    break;
                                case "MUTUAL FUNDS":
                                    portfolioArgs.putInt("tabToOpen", 2);
                                    break;
                                default:
                                    portfolioArgs.putInt("tabToOpen", 0);
                                    break;
                            }
                            portfolioFragment.setArguments(portfolioArgs);
                            replaceFragment(portfolioFragment, true);
                            return;
                        }
                        // An existing portfolio is shown again and switched to the current
                        // segment's tab.
                        AppConfig.getInstance().showFragment(getActivity(), PortfolioFragment.class.getName(), null, 0);
                        openPortfolioTab(AppConfig.getInstance().getSelectedSegment());
                        if (getActivity() != null) {
                            getActivity().setTitle("portfolio");
                        }
                        return;
                    }
                    TradeDialogs.showOpenAccountDialog(getActivity());
                }
                break;

                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, asking PromoManager for its banner.
        PromoManager manager = PromoManager.getInstance();
        manager.showBanner(getActivity(), (byte) 0, false, false);
    }

    private void showFingerprintIntro(String btnText) {
        // Marked seen before the dialog is built, so the intro is offered at most once even if
        // building it fails.
        if (!SharedPrefsGeneric.getInstance(getActivity()).isFingerPrintIntroSeen()) {
            SharedPrefsGeneric.getInstance(getActivity()).setFingerPrintIntroSeen(true);

            try {
                // The dialog can be closed only with its buttons, not by tapping outside or
                // pressing back.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_fingerprint_intro);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Runs on every layout pass of the dialog window, reapplying the 320 and 480 width
                // values each time.
                dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Window dialogWindow = dialog.getWindow();
                        AppHelper2.getInstance().setDialogWidth(320, 480, dialogWindow, getActivity());
                    }
                });

                CustomButton btnNext = dialog.findViewById(R.id.btnNext);
                View btnLater = dialog.findViewById(R.id.btnLater);
                View btnClose = dialog.findViewById(R.id.btnClose);
                View fingerprintIcon = dialog.findViewById(R.id.fingerprint_icon);
                CustomTextView tvDesc = dialog.findViewById(R.id.tvDesc);
                CustomTextView tvFingerprintTitle = dialog.findViewById(com.cynolin.uao.R.id.tvTitle);
                CustomTextView tvMsg = dialog.findViewById(R.id.tvMsg);

                // btnText also picks the dialog text and the action of the next button.
                btnNext.setText(btnText);

                btnLater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // "Yes,Proceed" shows the TOTP text without the fingerprint icon. "Enable" shows
                // the title and message, and any other text shows only the description and the
                // icon.
                if (btnText.equalsIgnoreCase("Yes,Proceed")) {
                    fingerprintIcon.setVisibility(View.GONE);
                    tvDesc.setText(getString(R.string.intro_totp));
                    tvFingerprintTitle.setText("Enable TOTP Login");
                } else {
                    if (btnText.equalsIgnoreCase("Enable")) {
                        tvFingerprintTitle.setVisibility(View.VISIBLE);
                        tvFingerprintTitle.setText("Enable Fingerprint Login");
                        tvMsg.setVisibility(View.VISIBLE);
                        tvDesc.setText(getString(R.string.intro_enable_fingerprint));
                    } else {
                        tvFingerprintTitle.setVisibility(View.GONE);
                        tvMsg.setVisibility(View.GONE);
                        tvDesc.setText(getString(R.string.intro_fingerprint));
                    }
                    fingerprintIcon.setVisibility(View.VISIBLE);
                }
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The "Yes,Proceed" and "Enable" buttons start fingerprint capture.
                        // "Mobile Settings" opens system settings instead.
                        if (btnText.equalsIgnoreCase("Yes,Proceed") || btnText.equalsIgnoreCase("Enable")) {
                            InhouseAnalytics.getInstance().forceSend = true;

                            try {
                                // Configured for fingerprint two-factor capture. A non-empty
                                // captured fingerprint goes to registerFingerprint.
                                final TwoFactorDialog twoFactorDialog = new TwoFactorDialog();
                                twoFactorDialog.configure(LoadingMode.TWO_FA_FINGERPRINT_USER, null, 1, 2, null);
                                twoFactorDialog.setFingerprintListener(new TwoFactorDialog.FingerprintListener() {
                                    @Override
                                    public void onCancel() {
                                        twoFactorDialog.dismiss();
                                    }

                                    @Override
                                    public void onFingerprintCaptured(String fingerPrint) {
                                        twoFactorDialog.dismiss();
                                        if (!TextUtils.isEmpty(fingerPrint)) {
                                            registerFingerprint(fingerPrint);
                                        }
                                    }
                                });

                                // Shown through the fragment manager of AppConfig's current
                                // activity, not this fragment's.
                                FragmentTransaction transaction = AppConfig.getInstance().currentActivity.getSupportFragmentManager().beginTransaction();
                                if (!twoFactorDialog.isAdded()) {
                                    twoFactorDialog.show(transaction, "session_validation");
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        } else {
                            // Both starts pass requestCode so that onActivityResult opens
                            // settings tab 1 on return. Android 11 and later get the biometric
                            // enrollment screen, earlier versions the general settings screen.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Intent intent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                                startActivityForResult(intent, requestCode);
                            } else {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, requestCode);
                            }
                        }
                    }
                });
                // Stored so that openDefaultView can dismiss the dialog before navigating, and
                // onDestroy clears it.
                FeedbackUiState.getInstance().setDialog(dialog);
                // Not shown when the activity is finishing, though the seen flag is already saved.
                if (!getActivity().isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    private void showMfProfileDialog() {
        // Runs only while AppConfig.showRiskProfilePrompt is set, and only when the risk profile
        // is empty, "NA" or expired.
        if (AppConfig.showRiskProfilePrompt && ((MFProfile.getInstance().riskProfile.equalsIgnoreCase("") || MFProfile.getInstance().riskProfile.equalsIgnoreCase("NA") ||
                OrderNomineeHelper.isRiskProfileExpired()))) {
            // Cleared before the token fetch, so later selections of the mutual fund page do not
            // fetch again.
            AppConfig.showRiskProfilePrompt = false;

            // The risk profile opens only after the token task calls back with a token.
            new TokenFetchTask(getActivity(), token -> showPopup(token)).startTask();
        }
    }

    private void showPopup(String data) {
        new OrderNomineeHelper().openRiskProfile(getActivity(), data);
    }

    private void showNomineeDialog() {
        // Shown on every mutual fund selection until nomineeStatus equals "Y" (any case).
        if (!AppConfig.getInstance().nomineeStatus.equalsIgnoreCase("Y") && getActivity() != null) {
            final Dialog nominee = new Dialog(getActivity());
            nominee.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nominee.setContentView(R.layout.popup_nominee_form);

            // Replaces any dialog already held in FeedbackUiState, so openDefaultView dismisses
            // only the latest one.
            FeedbackUiState.getInstance().setDialog(nominee);

            Window window = nominee.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            // Anchored bottom-right, offset 20 by 100 pixels, sized to its content.
            wlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            wlp.x = 20;
            wlp.y = 100;
            wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(wlp);
            // Dimming is cleared, so the screen behind stays undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            TextView tvClose = nominee.findViewById(R.id.tvUpdate);
            tvClose.setPaintFlags(tvClose.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The underlined update link closes the popup and opens nominee registration.
            tvClose.setOnClickListener(view -> onNomineeUpdateClicked(nominee, view));
            nominee.show();
        }
    }

    private void onNomineeUpdateClicked(Dialog nominee, View view) {
        nominee.dismiss();
        new OrderNomineeHelper().openNomineeRegistration(getActivity());
    }

    private void showOverviewTip() {
        try {
            // Only while the "marketStatus" guide has not been shown and the title is "Overview".
            if (getActivity() != null && !AppGuideManager.getInstance().isGuideShown(getActivity(), "marketStatus")) {
                if (((BaseActivity) getActivity()).currentTitle.equalsIgnoreCase("Overview")) {
                    // Checks the title again after 500 ms, because another screen may have opened
                    // in the meantime.
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && ((BaseActivity) getActivity()).currentTitle.equalsIgnoreCase("Overview")) {
                                ((BaseActivity) getActivity()).showMarketStatusGuide();
                            }
                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The marker is added only when nothing else was saved, so the saved bundle is never
        // empty.
        if(outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }
    }

    /**
     * Holds the segment pages in the order setupPagerTabs added them. Positions map to segments
     * only through the AppConfig indices written in the same setupPagerTabs pass. saveState
     * returns null and every position is reported as changed, so page state is not kept.
     */
    public class SegmentPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The page most recently returned by getItem.
         */
        Fragment currentFragment = null;
        /**
         * Filled only through addFragment, before the adapter is set on the pager.
         */
        private final List<Fragment> fragments = new ArrayList<>();

        SegmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment frag) {
            fragments.add(frag);
        }

        /**
         * An out-of-range position is logged and treated as not a mutual fund page.
         */
        public boolean isMutualFundPage(int pos) {
            try {
                if (fragments.get(pos) instanceof MfDashboardFragment)
                    return true;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return false;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Builds fresh arguments on each call. Equity, derivatives and commodity pages get
         * segment, selectedTabPos and openMktMover. Currency gets only segment. Mutual funds get
         * HomeFragment's own arguments when they contain tabToOpen.
         */
        @Override
        public Fragment getItem(int position) {

            // Becomes 1 only when a pending market movers request is consumed below.
            int openMktMover = -1;
            Bundle bundle = new Bundle();

            // Example: with pendingTabOpen set and serverPort 200, the equity page gets
            // selectedTabPos 1 and openMktMover 1, and the flag clears.
            if (position == AppConfig.getInstance().equityIndex) {
                // pendingTabOpen is consumed only when the static UserSession.serverPort is 200
                // or 103, not the code openDefaultView was called with. For any other value
                // selectedTab falls back to 0 but the flag stays set for a later call.
                // openMktMover stays -1 unless the flag is consumed here.
                if (pendingTabOpen) {
                    if ((UserSession.serverPort == 200 || UserSession.serverPort == 103)) {
                        openMktMover = 1;
                        selectedTab = 1;
                        pendingTabOpen = false;
                    } else {
                        selectedTab = 0;
                    }
                } else
                    selectedTab = 0;
                currentFragment = fragments.get(AppConfig.getInstance().equityIndex);
                bundle.remove("segment");
                bundle.putString("segment", getPageTitle(position).toString());
                bundle.putInt("selectedTabPos", selectedTab);
                bundle.putInt("openMktMover", openMktMover);
                currentFragment.setArguments(bundle);

            } else if (position == AppConfig.getInstance().derivativesIndex) {
                // Same rule for derivatives, keyed on UserSession.serverPort 400 or 104.
                if (pendingTabOpen) {
                    if ((UserSession.serverPort == 400 || UserSession.serverPort == 104)) {
                        openMktMover = 1;
                        selectedTab = 1;
                        pendingTabOpen = false;
                    } else {
                        selectedTab = 0;
                    }
                } else
                    selectedTab = 0;
                currentFragment = fragments.get(AppConfig.getInstance().derivativesIndex);
                bundle.remove("segment");
                bundle.putString("segment", getPageTitle(position).toString());
                bundle.putInt("selectedTabPos", selectedTab);
                bundle.putInt("openMktMover", openMktMover);
                currentFragment.setArguments(bundle);
            } else if (position == AppConfig.getInstance().mutualFundIndex) {
                currentFragment = fragments.get(AppConfig.getInstance().mutualFundIndex);
                // The adapter is not a Fragment, so this is HomeFragment's argument bundle, the
                // same one onCreateView reads currentSegment from.
                BaseBundle data = (BaseBundle) getArguments();
                // tabToOpen 1 and 2 select more-item 6 and 3 selects 5; other values select
                // nothing but still pass the arguments.
                if (data != null && data.containsKey("tabToOpen")) {
                    int tabToOpen = data.getInt("tabToOpen");
                    if (tabToOpen == 1) {
                        AppConfig.getInstance().selectMoreItem(getActivity(), 6, true, false, true);
                    } else if (tabToOpen == 2) {
                        AppConfig.getInstance().selectMoreItem(getActivity(), 6, true, false, true);
                    } else if (tabToOpen == 3) {
                        AppConfig.getInstance().selectMoreItem(getActivity(), 5, true, false, true);
                    }

                    try {
                        // setArguments throws once the page's state has been saved, so the
                        // exception is logged and the page keeps its old arguments.
                        currentFragment.setArguments(getArguments());
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            } else if (position == AppConfig.getInstance().currencyIndex) {
                currentFragment = fragments.get(AppConfig.getInstance().currencyIndex);
                bundle.remove("segment");
                bundle.putString("segment", getPageTitle(position).toString());
                currentFragment.setArguments(bundle);
            } else if (position == AppConfig.getInstance().commodityIndex) {
                // Same rule for commodity, keyed on UserSession.serverPort 501 or 106.
                if (pendingTabOpen) {
                    if ((UserSession.serverPort == 501
                            || UserSession.serverPort == 106)) {
                        openMktMover = 1;
                        selectedTab = 1;
                        pendingTabOpen = false;
                    } else {
                        selectedTab = 0;
                    }
                } else
                    selectedTab = 0;
                currentFragment = fragments.get(AppConfig.getInstance().commodityIndex);
                bundle.remove("segment");
                bundle.putString("segment", getPageTitle(position).toString());
                bundle.putInt("selectedTabPos", selectedTab);
                bundle.putInt("openMktMover", openMktMover);
                currentFragment.setArguments(bundle);
            }
            // A position matching no segment index returns the page from the previous call.
            return currentFragment;
        }


        @Override
        public Parcelable saveState() {
            // Returning null drops the saved page states, so pages come back without earlier state
            // after a restore.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The reverse of setupPagerTabs' index assignment, checked in the same segment order.
            if (position == AppConfig.getInstance().equityIndex) {
                return "EQUITY";
            } else if (position == AppConfig.getInstance().derivativesIndex) {
                return "DERIVATIVES";
            } else if (position == AppConfig.getInstance().mutualFundIndex) {
                return "MUTUAL FUNDS";
            }
            else if (position == AppConfig.getInstance().currencyIndex) {
                return "CURRENCY";
            }

            else if (position == AppConfig.getInstance().commodityIndex) {
                return "COMMODITY";
            }
            // Falls back to the base title for a position no segment holds.
            return super.getPageTitle(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are always recreated
            return -2;
        }
    }
}
