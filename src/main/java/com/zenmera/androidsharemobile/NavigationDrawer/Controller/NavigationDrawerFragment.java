/*
 * Builds and drives the app's slide-out hamburger menu: buildMenu fills menuGroups with fixed
 * trading groups plus link groups from ScripRepository, NavigationAdapter draws them in an
 * ExpandableListView, and the group-expand and child-click listeners set up in setupDrawer send
 * each tap to a per-group handler. The handlers change the selected segment, pending tab and
 * footer tab through AppHelper2 and AppConfig, then push fragments into frame_container via
 * replaceFragment, start activities, send local broadcasts or fire numbered events on
 * OrderTicket.callback. The drawer layout and drawer view are static fields, shared with
 * setDrawerLayout and read by most handlers, so setupDrawer must run before any menu item can be
 * tapped. Receivers registered in onCreate handle logout and open-account or search requests sent
 * as local broadcasts, and a receiver on the activity reports finished system downloads.
 */
package com.zenmera.androidsharemobile.NavigationDrawer.Controller;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.adjust.sdk.Adjust;
import com.google.android.material.snackbar.Snackbar;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Edis.CdslGenratePinActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchListFragment2;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.Option.Controller.ActivityOptionChain;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.UserProfile.UserProfileActivity;
import com.zenmera.androidsharemobile.diywebview.controller.DiyWebViewActivity;
import com.zenmera.androidsharemobile.vallaTia.Controller.VallaTiaActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;
import com.squareup.picasso.Picasso;

import account.form.OpenAccountFragment;
import account.form.ReferFriendFragment;
import app.dialogs.DialogBoxes;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import broadcast.LocalBroadcastHelper;
import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import crypto.Encryptor;
import app.dashboard.HomeFragment;
import app.dialog.TradeDialogs;
import app.download.ManualDownloadFragment;
import feedback.FeedbackUiState;
import feedback.FeelItSayItFragment;
import feedback.SensorHelper;
import feedback.StateListener;
import appguide.AppGuideManager;
import app.resources2.FragmentHost;
import com.zenmera.androidsharemobile.IPO.Controller.IpoMainFragment;
import app.mf.mandate.MandateFetchTask;
import app.master2.ScripRepository;
import app.master2.SectionListener;
import app.model6.Label;
import app.model6.Section;
import app.mf.form.OrderNomineeHelper;
import news.NewsDetailFragment;
import news.NewsTabFragment;
import orders.WebSocketHandler;
import app.reports.ReportLandingFragment;
import app.service.AdjustManager;
import app.service.AppHelper2;
import app.settings.SettingsPagerFragment;
import app.vallatia.SmartExecHelper;
import app.trading.CustomWebViewFragment;
import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import util.AppConstants;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.watchlist.WatchListDetailFragment;
import app.websocket.SocketManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements SurveySessionTask.SurveyCallback, whose onSuccess and onError receive the survey
 * token started by openFeedbackDialog, and MFWebViewActivity.StatusListener, whose
 * onStatusReceived is called back by the auto-invest mandate flow this fragment passes itself to.
 */
public class NavigationDrawerFragment extends Fragment implements AppConstants, SurveySessionTask.SurveyCallback, MFWebViewActivity.StatusListener {
    /**
     * Static, so every instance and any outside caller of setDrawerLayout share one drawer;
     * whichever of setDrawerLayout or setupDrawer ran last decides which layout the closeDrawer
     * calls below act on.
     */
    public static DrawerLayout drawerLayout;
    public static View drawerView;

    /**
     * Set in onCreate and used there to register logoutReceiver and openAccountReceiver and again
     * in onDestroy to unregister them.
     */
    private LocalBroadcastHelper localBroadcastManager;
    /**
     * Holds the class name of the last fragment given to replaceFragment; it serves as both the
     * back stack entry name and the key into the activity's pageProperties title map.
     */
    public String currentFragmentTag;

    /**
     * Compared in onRequestPermissionsResult; only a result with this code leads to the mandate
     * form download.
     */
    private final int storagePermissionRequestCode = 101;
    /**
     * Set when "Feel it say it" is chosen while another fragment is on top; onDrawerOpened reads
     * it, stops SensorHelper once through resetPendingDrawerState and clears it again.
     */
    private boolean pendingResetFlag = false;

    private final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private RelativeLayout rootLayout;
    /**
     * Keeps the fragment some handlers create just before passing it to replaceFragment.
     */
    private Fragment currentFragment;
    /**
     * Id returned by DownloadManager.enqueue in downloadMandateForm; stays 0 until a download has
     * been queued.
     */
    private long downloadId = 0;

    private TextView customerIdView,
            fullNameView,
            versionView;
    private CustomTextView loginText;
    private LinearLayout loginLayout;
    private ActionBarDrawerToggle drawerToggle;
    private AppCompatActivity activity;

    /**
     * These group titles are used as case labels in the child-click switch, so they must stay
     * final with literal initializers to remain compile-time constants; buildMenu adds no group
     * titled MTF or OPEN ACCOUNT, so those two cases only match a server-provided group whose name
     * equals them exactly.
     */
    private final String equityIpoTitle = "EQUITY/IPO";
    private final String derivativeTitle = "DERIVATIVE(F&O)";
    private final String transferFundsTitle = "TRANSFER FUNDS";
    private final String researchTitle = "RESEARCH";
    private final String mutualFundsTitle = "MUTUAL FUNDS";
    private final String currencyTitle = "CURRENCY";
    private final String commodityTitle = "COMMODITY";
    private final String fixedIncomeTitle = "FIXED INCOME";
    private final String transactionReportTitle = "TRANSACTION REPORT";
    private final String essentialsTitle = "ESSENTIALS";
    private final String otherEssentialsTitle = "OTHER ESSENTIALS";
    private final String mtfTitle = "MTF";
    private final String openAccountTitle = "OPEN ACCOUNT";
    /**
     * Created in setupDrawer over the same menuGroups list; collapseAllGroups reads its group
     * count, so that method needs setupDrawer to have run.
     */
    private NavigationAdapter adapter;
    /**
     * Rebuilt by buildMenu; the index of a Section here equals its group position in the list
     * view, and the adapter, hasRemoteIcon and every click handler index into it by that position.
     */
    private List<Section> menuGroups;
    /**
     * Resolved once in onCreate from color resources.
     */
    int orangeColor, blackRussianColor, aluminiumColor;

    /**
     * Registered on the activity itself, not through the local broadcast helper, by
     * registerDownloadReceiver in onCreate, and unregistered in onDestroyView.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * Set to the host activity cast to StateListener each time the drawer opens.
     */
    private StateListener navigationListener;

    /**
     * Looked up through the activity in setupDrawer, so it stays null until then.
     */
    private ExpandableListView expandableListView;

    /**
     * Listens for local broadcasts with the action "openAccount" and acts on the "keysOpenAccount"
     * extra: "openAccount" clears stacked activities and later opens a deep link target or the
     * account form, "login" logs out, and "openSearch" fires order event 6.
     */
    private final BroadcastReceiver openAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundleData = intent.getExtras();
            // A non-null loginLayout shows onCreateView has run, so a broadcast that arrives
            // before the view exists is ignored.
            if (bundleData != null && bundleData.containsKey("keysOpenAccount") && loginLayout != null) {
                if (bundleData.getString("keysOpenAccount").equalsIgnoreCase("openAccount")) {
                    // Starts at index 1, so the first entry of MainActivity.activities survives
                    // and every later one is finished; with three entries, entries 1 and 2 are
                    // finished.
                    for (int i = 1; i < ((MainActivity) getActivity()).activities.size(); i++) {
                        ((MainActivity) getActivity()).activities.get(i).finish();
                    }
                    // new Handler() binds to the looper of the thread running onReceive, and the
                    // runnable fires 200 ms later on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 200 ms after the finish calls. Each known deep link is cleared
                            // before it is acted on, so it is handled once. No deep link, or an
                            // unknown one, opens the account form.
                            String deepLink = AdjustManager.deepLink;
                            if (deepLink != null) {
                                switch (deepLink) {
                                    case "DIY_NATIVE":
                                        AdjustManager.getInstance().clearDeepLink();
                                        AdjustManager.getInstance().sendAttribution(getActivity());
                                        break;
                                    case "DIY_WEBVIEW":
                                        AdjustManager.getInstance().clearDeepLink();
                                        Intent homeIntent = new Intent(getActivity(), DiyWebViewActivity.class);
                                        // The tracker token from the current Adjust attribution
                                        // travels to DiyWebViewActivity as the "trackertoken"
                                        // extra.
                                        homeIntent.putExtra("trackertoken",
                                                Adjust.getAttribution().trackerToken);
                                        startActivity(homeIntent);
                                        break;
                                    case "SIGNUP":
                                        AdjustManager.getInstance().clearDeepLink();
                                        // Event code 170 goes out with an empty OrderTicket; what
                                        // it opens is decided by whoever registered
                                        // OrderTicket.callback.
                                        OrderTicket.callback.onOrderEvent((short) 170, new OrderTicket());
                                        break;
                                    default:
                                        replaceFragment(new OpenAccountFragment(), 0);
                                        break;
                                }
                            } else {
                                replaceFragment(new OpenAccountFragment(), 0);
                            }
                        }
                    }, 200L);
                    // Returning here keeps an "openAccount" broadcast from also reaching the login
                    // and openSearch checks below.
                    return;
                }
                // "login" runs the same logout path as the header's logout button, which for
                // trading users posts a logoff request to the server.
                if (bundleData.getString("keysOpenAccount").equalsIgnoreCase("login")) {
                    logout();
                } else if (bundleData.getString("keysOpenAccount").equalsIgnoreCase("openSearch")
                        && OrderTicket.callback != null) {
                    // The search event needs a registered callback, checked in the condition
                    // above; for mutual-fund navigation the ticket's fields are reused as carriers
                    // rather than order values.
                    OrderTicket orderTic = new OrderTicket();
                    // With "navigateToMF" present, selectedIndex becomes 2, limitPrice carries the
                    // "watchListName" extra and quantity the "position" extra, which falls back to
                    // 0 when absent.
                    if (bundleData.containsKey("navigateToMF")) {
                        orderTic.selectedIndex = 2;
                        orderTic.limitPrice = intent.getStringExtra("watchListName");
                        orderTic.quantity = intent.getIntExtra("position", 0);
                    }
                    // Event code 6 is dispatched whether or not the MF fields were filled in.
                    OrderTicket.callback.onOrderEvent((short) 6, orderTic);
                }
            }
        }
    };

    /**
     * Listens for the local action built in onCreate from the package name plus
     * "refreshNavigationDrawer"; the "logout" extra forces a return to login and "mf_auto_mandate"
     * opens the auto-invest mandate flow.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundleData = intent.getExtras();
            if (bundleData != null) {
                // On a forced logout the header is refreshed, LoginActivity is started with the
                // already-logged-in error code and the broadcast's "message" extra, and the socket
                // session is then told to log out and its queue is cleared.
                if (bundleData.containsKey("logout")) {
                    try {
                        // updateUserInfo calls getString and getActivity, which need the fragment
                        // attached, so the header refresh is skipped when it is not added.
                        if (NavigationDrawerFragment.this.isAdded()) {
                            updateUserInfo();
                        }
                        Intent i = new Intent(context, LoginActivity.class);
                        i.putExtra("errorCode",
                                String.valueOf(ErrorCode.ERR_CODE_ALREADY_LOGIN.getValue()));
                        i.putExtra("errorMessage", bundleData.getString("message"));
                        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so
                        // Back cannot return to a screen of the logged-out session.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        // Any exception in this block is logged, and steps after the one that
                        // threw are skipped, so a failure before startActivity also skips the
                        // socket calls.
                        WebSocketHandler.getInstance(getActivity()).sendSessionLogout();
                        SocketManager.getInstance(getActivity()).clearQueue();
                    } catch (Exception err) {
                        ExceptionLogger.logException(err);
                    }
                } else if (bundleData.containsKey("mf_auto_mandate")) {
                    OrderNomineeHelper.openAutoInvestMandate(getActivity(), "dashboard", "", NavigationDrawerFragment.this);
                }
            }
        }
    };

    /**
     * Fills the drawer header from UserSession by login type: trading users see the customer id
     * label and their name, registered users a welcome-guest line with the id hidden, and skip or
     * guest users get their stored session cleared and a welcome-guest line.
     */
    private void updateUserInfo() {
        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
            // "N/A" marks a missing customer id; in that case the id view is left with whatever
            // text it already had.
            if (!UserSession.getInstance().customerId.equals("N/A")) {
                if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
                    customerIdView.setVisibility(View.GONE);
                } else {
                    // The label string is set first and the id appended after it, so the view
                    // reads as the label followed by the number.
                    customerIdView.setText(getString(R.string.customer_id));
                    customerIdView.append(UserSession.getInstance().customerId);
                }
            }
            // A last name of "N/A" is replaced by an empty string, so the header then shows the
            // first name followed by one trailing space.
            String lName = "";
            if (!UserSession.getInstance().lastName.equals("N/A")) {
                lName = UserSession.getInstance().lastName;
            }
            fullNameView.setText(UserSession.getInstance().firstName + " " + lName);
        } else if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
            customerIdView.setVisibility(View.GONE);
            fullNameView.setText(getActivity().getResources().getString(R.string.welcome_guest));
        } else if (UserSession.getInstance().loginType == UserSession.LoginType.SKIPLOGIN
                || UserSession.getInstance().loginType == UserSession.LoginType.GUESTLOGIN) {
            // A skip-login user also loses stored login data; a guest-login user keeps it and only
            // has the session cleared.
            if (UserSession.getInstance().loginType == UserSession.LoginType.SKIPLOGIN) {
                SharedPrefs.getInstance(getContext()).clearLoginData();
            }
            SharedPrefs.getInstance(getContext()).clearSession();
            // INVISIBLE keeps the id view's space in the header, unlike the GONE used for
            // registered users, so the name line does not move up.
            customerIdView.setVisibility(View.INVISIBLE);
            fullNameView.setText(getActivity().getResources().getString(R.string.welcome_guest));
        }
    }

    /**
     * Closes the drawer first so the alert is shown over the content rather than behind the open
     * menu.
     */
    private void showEmfDashboardAlert() {
        ((MainActivity) getActivity()).closeDrawer();
        new TradeDialogs(getActivity()).showAlertDialog(getActivity(), "Alert", getString(R.string.ham_opt_emf_dashboard), "OK", false);
    }

    /**
     * Shows a title-less dialog with a transparent window background, cancellable by touching
     * outside, whose three icons each open a social page through AppHelper2 and then dismiss the
     * dialog; failures while building it are logged and no dialog appears.
     */
    private void showFollowUsDialog() {
        try {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert_follow_us);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout listener runs on each layout pass of the decor view, so the width is
            // clamped once the real width is known and again whenever the dialog lays out.
            dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            // Keeps the dialog between 320 and 480 dp wide; see setDialogWidth for
                            // the conversion and clamping.
                            setDialogWidth(320, 480, window, getActivity());
                        }
                    });
            ImageView ivFollowLinkin = dialog.findViewById(R.id.ivFollowLinkin);
            ImageView ivFollowInstagram = dialog.findViewById(R.id.ivFollowInstagram);
            ImageView ivFollowFB = dialog.findViewById(R.id.ivFollowFB);
            ivFollowLinkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String linkedinurl = "https://www.linkedin.com/company/examplebroker/";
                    AppHelper2.getInstance().openSocialLink(getActivity(), linkedinurl, "linkedin");
                    dialog.dismiss();
                }
            });
            ivFollowInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String Instagram = "https://www.instagram.com/examplebroker/";
                    AppHelper2.getInstance().openSocialLink(getActivity(), Instagram, "instagram");
                    dialog.dismiss();
                }
            });
            ivFollowFB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String FBurl = "https://www.facebook.com/ExampleBroker";
                    AppHelper2.getInstance().openSocialLink(getActivity(), FBurl, "fb");
                    dialog.dismiss();
                }
            });
            // FeedbackUiState is handed the dialog before it is shown, so it can reach the dialog
            // while it is on screen.
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (Exception err) {
            ExceptionLogger.logException(err);
        }
    }

    /**
     * Shows a fragment in frame_container while keeping one back stack entry per fragment class: a
     * FeelItSayItFragment on top is popped, then an existing entry named after the new fragment's
     * class is brought back to the top; only when none exists is the new fragment added. The
     * drawer is closed in every case, including a null fragment, and the session flag in
     * AppHelper2 is reset.
     */
    private void replaceFragment(Fragment fragment, int selectedItem) {
        FragmentManager fragmnetManager = getActivity().getSupportFragmentManager();
        if (fragment != null) {
            currentFragmentTag = fragment.getClass().getName();
            // Only a FeelItSayItFragment sitting directly on top is removed here; one deeper in
            // the stack is left alone.
            Fragment previousFragment = fragmnetManager.findFragmentById(R.id.frame_container);
            if (previousFragment != null) {
                if (previousFragment.getClass().getName().equals(FeelItSayItFragment.class.getName())) {
                    fragmnetManager.popBackStack();
                }
            }
            // popBackStackImmediate with flag 0 pops every entry above the entry named
            // currentFragmentTag and leaves that entry on top; it returns false when no such entry
            // exists, leaving the stack unchanged. Example: with Home, Settings and News stacked,
            // a new SettingsPagerFragment pops News and Settings is shown again.
            boolean backStackFoundFeelIt = fragmnetManager.popBackStackImmediate(currentFragmentTag, 0);
            FragmentTransaction transaction = fragmnetManager.beginTransaction();
            // add rather than replace keeps the previous fragment in the container beneath the new
            // one; the back stack entry is named after the class so a later call for the same
            // class can find it.
            if (!backStackFoundFeelIt) {
                transaction.add(R.id.frame_container, fragment, fragment.getClass().getName());
                transaction.addToBackStack(currentFragmentTag);
            } else {
                // When an entry was found, the new instance and any arguments set on it are
                // dropped, and only the activity title is restored from pageProperties for that
                // class; the committed transaction is empty in this branch.
                getActivity().setTitle(((com.zenmera.androidsharemobile.Activities.BaseActivity) getActivity()).pageProperties.get(currentFragmentTag));
            }
            transaction.commit();
        }
        // Uses the static drawerLayout and drawerView, so setupDrawer or setDrawerLayout must have
        // run before any navigation.
        drawerLayout.closeDrawer(drawerView);
        ((MainActivity) getActivity()).closeDrawer();
        // Called after each navigation through this method, including the case where only the
        // drawer was closed.
        AppHelper2.getInstance().resetSessionFlag();
    }

    /**
     * Fetches a web token before opening the capital gain report: with a network, progress is
     * shown and the token request started; success stores the token in
     * UserSession.aadharStatusText and opens the report, failure only hides progress; without a
     * network a no-network alert is shown if the fragment is attached.
     */
    private void openWebTokenPage() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            WebTokenTask task = new WebTokenTask(getActivity(), new WebTokenTask.TokenCallback() {
                @Override
                public void onTokenReceived(String appWebToken) {
                    AppHelper2.getInstance().hideProgress();
                    // The token has to be stored before openCapitalGainReport runs, because the
                    // report page is opened right after with no token passed in its arguments.
                    UserSession.getInstance().aadharStatusText = appWebToken;
                    openCapitalGainReport();
                }

                @Override
                public void onTokenFailed() {
                    AppHelper2.getInstance().hideProgress();
                }
            });
            AppHelper2.getInstance().showProgress(getActivity(), true);
            task.requestToken("https://mobile.broker.example/skmobtiger/service/customer/appWebToken");
        } else if (getActivity() != null) {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Logs a screen name as an analytics event; any exception from the tracker is logged so it
     * never interrupts the navigation that called it.
     */
    private void trackScreen(String screenName) {
        try {
            FirebaseTracker.getInstance(getActivity()).logEvent(screenName);
        } catch (Exception exceptionVal) {
            ExceptionLogger.logException(exceptionVal);
        }
    }

    /**
     * Re-fetches the auto-invest mandate data with a progress indicator that both callbacks hide;
     * without a network a simple alert is shown instead.
     */
    private void startMandateCheck() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                AppConfig.getInstance().showProgress(getActivity(), true);
                MandateFetchTask mandateFetchTask = new MandateFetchTask(getActivity());
                mandateFetchTask.setCallback(new MandateFetchTask.MandateCallback() {
                    @Override
                    public void onSuccess() {
                        AppConfig.getInstance().hideProgress();
                    }

                    @Override
                    public void onFailure() {
                        AppConfig.getInstance().hideProgress();
                    }
                });
                mandateFetchTask.startFetch();
            } else {
                new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), "Alert", getString(R.string.noNetworkMessage), "OK", false, false);
            }
        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught here; other exceptions reach the caller, which
            // is onStatusReceived.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Opens a URL in a CustomWebViewFragment on top of frame_container after removing a
     * FeelItSayItFragment on top, selecting footer tab 1 and resetting the More item to 0.
     */
    private void openWebPage(String url, String title) {
        popFeelItSayItFragment();
        AppHelper2.getInstance().selectFooterTab(getActivity(), 1, true, true);
        AppHelper2.getInstance().selectMoreItem(getActivity(), 0, false, true, false);
        // The top fragment is read after popFeelItSayItFragment, so the check below sees what lies
        // under a removed feedback screen.
        Fragment topFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        Fragment fragment = new CustomWebViewFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("url", url);
        // the marker suffix lets the web view screen rotate
        args.putString("toolbarTitle", title.toUpperCase() + "#skrotate#");
        fragment.setArguments(args);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A web view already on top is popped before the new one is added, so opening links one
        // after another leaves a single web view entry on the stack rather than a pile of them.
        if (topFragment instanceof CustomWebViewFragment) {
            fragmentManager.popBackStackImmediate();
            transaction.add(R.id.frame_container, fragment, CustomWebViewFragment.class.getName());
            transaction.addToBackStack(CustomWebViewFragment.class.getName());
        } else {
            transaction.add(R.id.frame_container, fragment, CustomWebViewFragment.class.getName());
            transaction.addToBackStack(CustomWebViewFragment.class.getName());
        }
        transaction.commit();
    }

    /**
     * Stops the shared SensorHelper; only onDrawerOpened calls this, and only while
     * pendingResetFlag is set.
     */
    private void resetPendingDrawerState() {
        SensorHelper sensorHelper = SensorHelper.getInstance();
        sensorHelper.stop();
    }

    /**
     * Lets other code hand over the drawer before setupDrawer; both methods write the same static
     * fields, so the later call wins.
     */
    public static void setDrawerLayout(DrawerLayout drawerLayout, View drawerView) {
        NavigationDrawerFragment.drawerLayout = drawerLayout;
        NavigationDrawerFragment.drawerView = drawerView;
    }

    /**
     * Opens MarketWatchFragment with the last visited market watch, which is stored under
     * "lastVisitedMW" as three colon-separated fields: name, id and tab.
     */
    private void openMarketWatch(int currentPosition) {
        String lastVisitedMarketwatch = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", false);
        // Example: "Top:3:1" gives mwName "Top", clickedId 3 and selectedTab 1; fewer than three
        // fields throws ArrayIndexOutOfBoundsException and a non-numeric id or tab throws
        // NumberFormatException, and callers do not catch either.
        String[] marketWatchInfo = lastVisitedMarketwatch.split(":");
        Bundle bundle = new Bundle();
        bundle.putString("mwName", marketWatchInfo[0]);
        bundle.putInt("clickedId", Integer.parseInt(marketWatchInfo[1]));
        bundle.putInt("selectedTab", Integer.parseInt(marketWatchInfo[2]));
        Fragment fragment = new MarketWatchFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment, currentPosition);
    }

    /**
     * Same colon-separated format as openMarketWatch, read from "lastVisited_MF_MW" and passed to
     * WatchListDetailFragment as watchName, selectedWatchList and selectedTab.
     */
    private void openMfMarketWatch(int currentPosition) {
        String lastVisitedMfMarketWatch = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisited_MF_MW", false);
        String[] marketWatchInfo = lastVisitedMfMarketWatch.split(":");
        Bundle bundle = new Bundle();
        bundle.putString("watchName", marketWatchInfo[0]);
        bundle.putInt("selectedWatchList", Integer.parseInt(marketWatchInfo[1]));
        bundle.putInt("selectedTab", Integer.parseInt(marketWatchInfo[2]));
        Fragment fragment = new WatchListDetailFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment, currentPosition);
    }

    /**
     * Queues the mandate PDF with the system DownloadManager, choosing the mutual-fund-only form
     * when the user has mutual funds active but no other segment; onRequestPermissionsResult calls
     * it after storage permission is granted.
     */
    private void downloadMandateForm() {
        try {
            // The flag is set when any one of the nine exchange or currency segment statuses
            // equals "1".
            boolean multiSegmentsFlag = false;
            if (UserSession.getInstance().mcxStatus.equals("1") ||
                    UserSession.getInstance().bseStatus.equals("1") ||
                    UserSession.getInstance().nseStatus.equals("1") ||
                    UserSession.getInstance().nsefoStatus.equals("1") ||
                    UserSession.getInstance().ncdexStatus.equals("1") ||
                    UserSession.getInstance().bsefoStatus.equals("1") ||
                    UserSession.getInstance().nseCurrStatus.equals("1") ||
                    UserSession.getInstance().mcxCurrStatus.equals("1") ||
                    UserSession.getInstance().forexStatus.equals("1")) {
                multiSegmentsFlag = true;
            }
            boolean mfOnlyFlag = false;
            if (UserSession.getInstance().mfStatus.equals("1")) {
                mfOnlyFlag = true;
            }
            // Selection example: mfStatus "1" with every other status "0" picks the
            // mutual-fund-only form; mfStatus "1" plus nseStatus "1" keeps the general form, as
            // does a user with no status set to "1" at all.
            Uri uri = Uri.parse("https://newtrade.broker.example/mutualfund/myforms/forms/ach_mandate.pdf");
            if (!multiSegmentsFlag && mfOnlyFlag) {
                uri = Uri.parse("https://newtrade.broker.example/mutualfund/myforms/forms/ach_mandate_onlymf.pdf");
            }
            // The request allows Wi-Fi and mobile data, roaming included, shows in the system
            // Downloads app, and saves into the app's external Downloads directory under the last
            // path segment of the URI.
            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true);
            // set title and description
            request.setTitle(uri.getLastPathSegment());
            request.setDescription("Downloading " + uri.getLastPathSegment());
            request.setVisibleInDownloadsUi(true);

            // set the local destination for download file to a path within the application's external files directory
            request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, "/" + uri.getLastPathSegment());
            // If the download service is unavailable nothing is queued and downloadId keeps its
            // previous value, but the drawer is still closed below.
            if (downloadManager != null)
                downloadId = downloadManager.enqueue(request);
            drawerLayout.closeDrawer(drawerView);
        } catch (Exception err) {
            LogHelper.logInfo("Tag", "error");
            ExceptionLogger.logException(err);
        }
    }

    /**
     * Shows a fresh HomeFragment in frame_container through AppConfig under its class name as tag.
     */
    private void loadHomeFragment() {
        AppConfig.getInstance().showFragment(getActivity(), HomeFragment.class.getName(), new HomeFragment(), R.id.frame_container);
    }

    /**
     * Reads the section's enabled flag, which buildMenu sets to true on each section built from
     * ScripRepository data; callers use it to pick the icon source and to send childless groups to
     * handleWebLink.
     */
    private boolean hasRemoteIcon(int groupPosition) {
        Section groupItem = menuGroups.get(groupPosition);
        return groupItem.enabled;
    }

    /**
     * Opens the capital gain report in a web view, after openWebTokenPage has stored the token;
     * the isCapitalGainReport argument marks this page for CustomWebViewFragment.
     */
    private void openCapitalGainReport() {
        AppHelper2.getInstance().selectFooterTab(getActivity(), 1, true, true);
        AppHelper2.getInstance().selectMoreItem(getActivity(), 0, false, true, false);
        Bundle args = new Bundle();
        args.putString("url", "https://pms.broker.example/Reports/capitalgainappToken.aspx");
        args.putString("toolbarTitle", "CAPITAL GAIN REPORT");
        args.putBoolean("isCapitalGainReport", true);

        // pendingDownloadName is read and then cleared by the download-complete receiver, so this
        // name applies to the next download completion only.
        AppConfig.pendingDownloadName = "Capital Gain Report";
        Fragment topFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The transaction is begun before this pop but committed after it, so it is applied on top
        // of the stack without the previous web view, keeping one web view entry at most.
        if (topFragment instanceof CustomWebViewFragment) {
            fragmentManager.popBackStackImmediate();
        }
        Fragment webFragment = new CustomWebViewFragment();
        webFragment.setArguments(args);
        transaction.add(R.id.frame_container, webFragment, CustomWebViewFragment.class.getName());
        transaction.addToBackStack(CustomWebViewFragment.class.getName());
        transaction.commit();
    }

    /**
     * Logs out by login type: trading and registered users post a logoff request through
     * AppHelper2, while skip and guest users clear local data and restart at LoginActivity; other
     * login types do nothing.
     */
    private void logout() {
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        switch (UserSession.getInstance().loginType) {
            // The request carries the device id, login id, channel code, the version as "am" plus
            // the version code (version code 120 gives "am120") and the numeric customer id.
            case TRADINGUSER:
                try {
                    paramsMap.put("imei", AppHelper2.getInstance().getDeviceId(getActivity()));
                    paramsMap.put("login_id", UserSession.getInstance().loginId);
                    paramsMap.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
                    paramsMap.put("version", "am" + AppHelper2.getInstance().getVersionCode());
                    // If the customer id is not a number, for example "N/A", Long.parseLong throws
                    // NumberFormatException, which the catch logs, and no logoff request is sent.
                    paramsMap.put("custId", Long.parseLong(UserSession.getInstance().customerId));
                    AppHelper2.getInstance().logout(getActivity(), "https://mobile.broker.example/skmobtiger/service/customer/appLogoff", paramsMap, 2001);
                } catch (Exception err) {
                    ExceptionLogger.logException(err);
                }
                break;

            // Registered users send the same fields but with a fixed customer id of 1, since they
            // have no customer id of their own.
            case REGUSER:
                paramsMap.put("imei", AppHelper2.getInstance().getDeviceId(getActivity()));
                paramsMap.put("login_id", UserSession.getInstance().loginId);
                paramsMap.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
                paramsMap.put("version", "am" + AppHelper2.getInstance().getVersionCode());
                paramsMap.put("custId", (long) 1);
                AppHelper2.getInstance().logout(getActivity(), "https://mobile.broker.example/skmobtiger/service/customer/appLogoff", paramsMap, 2001);
                break;

            // Skip and guest users never talk to the server; both are reset to SKIPLOGIN before
            // stored login data and the session are cleared.
            case SKIPLOGIN:
            case GUESTLOGIN:
                UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
                SharedPrefs.getInstance(getContext()).clearLoginData();
                SharedPrefs.getInstance(getContext()).clearSession();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TASK with NEW_TASK empties the task, and finishing the current activity as
                // well leaves only LoginActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    /**
     * Maps a clicked group's title to a key; only key 0, for a group titled exactly "Open
     * Account", has an action, which shows OpenAccountFragment unless it is already on top and
     * otherwise just closes the drawer.
     */
    private void openGroupFragment(int positionClicked) {
        String type = menuGroups.get(positionClicked).getTitle();
        if (type != null) {
            try {
                // The string switch is case-sensitive, so a title such as "EQUITY/IPO" matches no
                // case and key stays -1, leaving the switch below with nothing to do.
                int key = -1;
                switch (type) {
                    case "Open Account":
                        key = 0;
                        break;
                    case "Essentials":
                        key = 1;
                        break;
                    case "Equity":
                        key = 2;
                        break;
                    case "Derivatives":
                        key = 3;
                        break;
                    case "Mutual funds":
                        key = 4;
                        break;
                    case "Currency":
                        key = 5;
                        break;
                    case "Others":
                        key = 6;
                        break;
                }
                switch (key) {
                    case 0:
                        AppConfig.getInstance().setPendingTab(-1);
                        Fragment topFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);

                        // Checks the type of the top fragment so a second tap does not stack
                        // another OpenAccountFragment.
                        if (!(topFragment instanceof OpenAccountFragment)) {
                            replaceFragment(new OpenAccountFragment(), positionClicked);
                        } else {
                            ((MainActivity) getActivity()).closeDrawer();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Opens this package's store page in the store app; when no app handles the market scheme,
     * ActivityNotFoundException is logged and the web store page is opened instead. "Rate us" and
     * "Update Now" both use it.
     */
    private void openPlayStoreRating() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // The fallback startActivity is outside any try, so if no browser can handle the web
            // URL either, its exception reaches the caller.
            ExceptionLogger.logException(anfe);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Sends the "footer_item_click" local broadcast with a "portfolioBundle" holding the tab to
     * open and the segment, then selects footer tab 4; for example, the mutual fund portfolio item
     * sends tab 3 with segment "MUTUAL FUNDS".
     */
    private void sendPortfolioFooterEvent(int tabPos, String currentSegment) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("tabToOpen", tabPos);
        bundle.putString("segment", currentSegment);
        intent.putExtra("portfolioBundle", bundle);
        intent.setAction("footer_item_click");
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
        AppHelper2.getInstance().selectFooterTab(getActivity(), 4, true, false);
    }

    /**
     * Runs SurveySessionTask with argument 0 on the thread pool executor, so it does not queue
     * behind other AsyncTasks on the serial executor; its result comes back through onSuccess or
     * onError of this fragment.
     */
    private void openFeedbackDialog() {
        SurveySessionTask surveySessionTask = new SurveySessionTask(getActivity(), 0);
        surveySessionTask.setListener(this);
        surveySessionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebuilds menuGroups: first the fixed groups in the order equity, transfer funds, research,
     * derivatives, mutual funds, currency, commodity, optional fixed income, transaction report,
     * essentials and other essentials, then one group per server-provided section. Most handlers
     * switch on child position, so the order of labels added here must match their case numbers.
     */
    private void buildMenu() {
        menuGroups = new ArrayList<>();
        List<Label> name = new ArrayList<>();
        name.add(new Label("Overview"));
        name.add(new Label("Marketwatch"));
        name.add(new Label("Research"));
        name.add(new Label("Trade/Quote"));
        name.add(new Label("Portfolio"));
        name.add(new Label("Reports"));
        name.add(new Label("IPO/OFS/BOND"));

        // CDSL TPIN is added only with eDIS enabled and dpId1 other than "1"; it lands at position
        // 7, which is the case handleEquityClick uses to open CdslGenratePinActivity.
        if (UserSession.getInstance().edisEnabled && !UserSession.getInstance().dpId1.equalsIgnoreCase("1")) {
            name.add(new Label("CDSL TPIN"));
        }

        // Transfer funds and research get a null item list, so they have no children and the
        // group-expand listener treats them as single actions.
        menuGroups.add(new Section(equityIpoTitle, getActivity().getDrawable(R.drawable.equity), name, false, null));
        menuGroups.add(new Section(transferFundsTitle, getActivity().getDrawable(R.drawable.rupee), null, false, null));
        menuGroups.add(new Section(researchTitle, getActivity().getDrawable(R.drawable.research), null, false, null));

        name = new ArrayList<>();
        name.add(new Label("Overview"));
        name.add(new Label("Research"));
        name.add(new Label("Trade/Quote"));
        name.add(new Label("Reports"));
        name.add(new Label("Adv. Option Chain"));

        // selected on a label makes NavigationAdapter show the green rounded badge beside that
        // child.
        Label vallaTia = new Label("Smart Execution");
        vallaTia.selected = true;
        name.add(vallaTia);
        menuGroups.add(new Section(derivativeTitle, getActivity().getDrawable(R.drawable.derivative_icon_group), name, false, null));

        name = new ArrayList<>();
        name.add(new Label("Overview"));
        name.add(new Label("Marketwatch"));
        name.add(new Label("Invest/NAV"));
        name.add(new Label("Portfolio"));
        name.add(new Label("Reports"));
        name.add(new Label("NFO"));
        name.add(new Label("Auto-Invest Mandate"));
        menuGroups.add(new Section(mutualFundsTitle, getActivity().getDrawable(R.drawable.mutual_fund_icon), name, false, null));

        name = new ArrayList<>();
        name.add(new Label("Overview"));
        name.add(new Label("Research"));
        name.add(new Label("Trade/Quote"));
        name.add(new Label("Reports"));
        menuGroups.add(new Section(currencyTitle, getActivity().getDrawable(R.drawable.currency), name, false, null));

        name = new ArrayList<>();
        name.add(new Label("Overview"));
        name.add(new Label("Marketwatch"));
        name.add(new Label("Research"));
        name.add(new Label("Trade/Quote"));
        name.add(new Label("Reports"));
        name.add(new Label("News"));
        menuGroups.add(new Section(commodityTitle, getActivity().getDrawable(R.drawable.commodity), name, false, null));

        // CORPORATE_FD
        if (FeatureSettings.getInstance().isEnabled(FeatureFlag.CORPORATE_FD) == 1) {
            menuGroups.add(new Section(fixedIncomeTitle, getActivity().getDrawable(R.drawable.fixed_income), null, false, null));
        }

        name = new ArrayList<>();
        name.add(new Label("Ledger"));
        name.add(new Label("Tax P&L"));
        menuGroups.add(new Section(transactionReportTitle, getActivity().getDrawable(R.drawable.transaction_report_icon), name, false, null));

        name = new ArrayList<>();
        name.add(new Label("News"));
        name.add(new Label("Portfolio"));

        // Capital Gain Report and Segment Activation exist only for trading users and match cases
        // 2 and 3 of handleEssentialsClick.
        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
            name.add(new Label("Capital Gain Report"));
            name.add(new Label("Segment Activation"));
        }
        menuGroups.add(new Section(essentialsTitle, getActivity().getDrawable(R.drawable.essentials), name, false, null));

        name = new ArrayList<>();
        name.add(new Label("Scrip Update"));
        name.add(new Label("App Guide"));
        name.add(new Label("Feel it say it"));
        name.add(new Label("Share your Feedback"));
        name.add(new Label("Track my ticket"));
        name.add(new Label("Rate us"));
        name.add(new Label("Share this app"));
        // "Update Now" is inserted only when the stored version pair's second value is "SKIP",
        // ignoring case; it shifts the positions of the entries after it, which
        // handleOtherEssentialsClick tolerates by matching on text.
        if (SharedPrefs.getInstance(getContext()).getAppVersionPair().second.equalsIgnoreCase("SKIP")) {
            name.add(new Label("Update Now"));
        }
        name.add(new Label("Follow Us"));
        menuGroups.add(new Section(otherEssentialsTitle, getActivity().getDrawable(R.drawable.other_essentials), name, false, null));

        // Returning true from the group click listener stops the list's own expand and collapse,
        // so it is done here: an expanded group is collapsed, otherwise every group is collapsed
        // and this one expanded with animation.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorHelper.listening = false;
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    collapseAllGroups();
                    expandableListView.expandGroup(groupPosition, true);
                }
                // Runs for every group tap, whether it expanded or collapsed the group.
                openGroupFragment(groupPosition);
                InhouseAnalytics.getInstance().eventPrefix = "app hamburger menu";
                return true;
            }
        });

        // Server-provided groups come from ScripRepository: parent id 0 gives the top-level
        // sections and each section's id gives its children.
        ScripRepository scripRepository = ScripRepository.getInstance();
        int i = 0;
        ArrayList<SectionListener> labSections = scripRepository.getHamburgerChildren(getActivity(), 0);
        if (labSections != null && !labSections.isEmpty()) {
            for (; i < labSections.size(); i++) {
                // Only the first top-level section named "Capital Gain", ignoring case, is
                // removed; the break ends the search, so a later duplicate would stay.
                if (labSections.get(i).getName().equalsIgnoreCase("Capital Gain")) {
                    labSections.remove(i);
                    break;
                }
            }
            // Each remaining section becomes a Section titled with its name, with its image URL as
            // payload, one label per child, enabled set to true and the source object as callback.
            for (SectionListener sectionListener : labSections) {
                ArrayList<SectionListener> children = ScripRepository.getInstance().getHamburgerChildren(getActivity(), sectionListener.getId());
                List<Label> childLabels = new ArrayList<>();
                // The listener keeps its children as items so handleWebLink can look up a child by
                // the same position the list view reports.
                Section section = new Section();
                for (SectionListener sectionChildListener : children) {
                    Label label = new Label();
                    label.setText(sectionChildListener.getName());
                    childLabels.add(label);
                }
                sectionListener.setItems(children);
                section.setTitle(sectionListener.getName());
                section.setPayload(sectionListener.getImageUrl());
                section.setItems(childLabels);
                section.enabled = true;
                section.callback = sectionListener;
                sectionListener.setItems(children);
                menuGroups.add(section);
            }
        }
    }

    /**
     * Builds and registers, on the activity, a receiver for the system download-complete broadcast
     * that tells the user the file finished and, for PDF and Excel names, records it with
     * DownloadManager.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The download id is read from the broadcast extra, defaulting to -1 when absent.
                long receivedID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                try {
                    if (!AppConfig.pendingDownloadName.equalsIgnoreCase("Account_statement")
                            && !AppConfig.pendingDownloadName.equalsIgnoreCase("OFS FAQ")) {
                        long currentDownloadId = downloadId;
                    }
                    // Cleared on every completion, so a name set by openCapitalGainReport applies
                    // to a single download.
                    AppConfig.pendingDownloadName = "";
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

                String filepath = null;

                // Without an attached activity the path is AppConfig's download directory;
                // otherwise it is the first external media directory joined with AppConfig's file
                // name, and it stays null when that array is empty.
                if (getActivity() == null) {
                    filepath = AppConfig.getInstance().downloadDir;
                } else {
                    File[] mediaDirs = getActivity().getExternalMediaDirs();

                    if (mediaDirs.length > 0) {
                        filepath = mediaDirs[0].getPath() + "/" + AppConfig.getInstance().downloadFileName;
                    }
                }

                // The branch is chosen from AppConfig's downloadFileName, not from the broadcast:
                // a name ending in ".pdf" goes here, a name containing ".xls" anywhere goes to the
                // next branch, and anything else gets a snackbar.
                if (AppConfig.getInstance().downloadFileName.endsWith(".pdf")) {
                    Toast.makeText(context, AppConfig.getInstance().downloadFileName + " download completed", Toast.LENGTH_LONG).show();
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    if (downloadManager != null) {
                        if (filepath != null) {
                            try {
                                File downloadedFile = new File(filepath);
                                // addCompletedDownload lists the file in the system Downloads app,
                                // lets the media scanner see it and shows a completion
                                // notification; failures, such as a missing file, are only logged.
                                downloadManager.addCompletedDownload(downloadedFile.getName(), downloadedFile.getName(), true, "application/pdf", filepath, downloadedFile.length(), true);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    }
                } else if (AppConfig.getInstance().downloadFileName.contains(".xls")) {
                    // "report.xlsx" contains ".xls" and is handled here with the MIME type
                    // "application/xls".
                    Toast.makeText(context, AppConfig.getInstance().downloadFileName + " download completed", Toast.LENGTH_LONG).show();
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    if (downloadManager != null) {
                        if (filepath != null) {
                            try {
                                File downloadedFile = new File(filepath);
                                downloadManager.addCompletedDownload(downloadedFile.getName(), downloadedFile.getName(), true, "application/xls", downloadedFile.getAbsolutePath(), downloadedFile.length(), true);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    }
                } else {
                    try {
                        // The snackbar stays until its OK action is pressed; if the fragment is
                        // detached, getActivity() is null and the resulting exception is logged by
                        // the catch below.
                        final Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Download completed at " + filepath, Snackbar.LENGTH_INDEFINITE);
                        try {
                            // Up to five lines of the message are shown, so a long file path is
                            // not cut to the default line count.
                            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setMaxLines(5);
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                            }
                        });
                        snackbar.show();
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        };
        // Registering through getActivity() means onCreate must run while the fragment is
        // attached.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Pops the top fragment only when its class name equals FeelItSayItFragment's exactly, so a
     * subclass would not be removed.
     */
    private void popFeelItSayItFragment() {
        Fragment fragmentForLogin = getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        if (fragmentForLogin != null && fragmentForLogin.getClass().getName().equals(FeelItSayItFragment.class.getName())) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Routes the other-essentials children by their label text rather than by position, so the
     * optional "Update Now" entry does not shift the mapping; each branch closes the drawer and
     * most log an analytics event.
     */
    private void handleOtherEssentialsClick(int groupPositon, int childPosition) {
        AppConfig.getInstance().setPendingTab(-1);
        Intent colorOnlyIntent = new Intent();
        colorOnlyIntent.putExtra("changeColorOnly", "changeColorOnly");
        // The label text is read from menuGroups, so it must equal one of the case strings
        // exactly; a text with no matching case does nothing.
        String title = menuGroups.get(groupPositon).getItems().get(childPosition).getText();
        switch (title) {
            case "Feel it say it":
                if (childPosition != 1) {
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
                    AppHelper2.getInstance().selectMoreItem(getActivity(), 0, false, true, false);
                }

                // When another fragment is on top, the drawer is closed and pendingResetFlag set
                // so the next drawer open stops SensorHelper; when FeelItSayItFragment is already
                // on top, the drawer is only closed.
                if ((getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container) != null) &&
                        (!getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getName().contains(FeelItSayItFragment.class.getName()))) {
                    drawerLayout.closeDrawer(drawerView);
                    pendingResetFlag = true;
                } else {
                    drawerLayout.closeDrawer(drawerView);
                }
                ((MainActivity) getActivity()).closeDrawer();
                break;

            case "Share this app":
                try {
                    if (childPosition != 1) {
                        AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
                        AppHelper2.getInstance().selectMoreItem(getActivity(), 0, false, true, false);
                    }

                    // Builds one explicit ACTION_SEND intent per installed app that accepts plain
                    // text, each carrying the same title, subject and text ending with
                    // UserSession's apkUrl.
                    List<ResolveInfo> infoList = new ArrayList<>();
                    List<Intent> intentList = new ArrayList<>();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // If no activity matches, infoList stays empty and nothing is shown or logged.
                    if (getActivity().getPackageManager() != null) {
                        infoList = getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);
                    }

                    if (!infoList.isEmpty()) {
                        for (int i = 0; i < infoList.size(); i++) {
                            ResolveInfo info = infoList.get(i);
                            String packageName = info.activityInfo.packageName;
                            LogHelper.logInfo("Package Name", packageName);
                            Intent targetedShare = new Intent();
                            ComponentName comp = new ComponentName(packageName, info.activityInfo.name);
                            targetedShare.setComponent(comp);
                            targetedShare.setAction(Intent.ACTION_SEND);
                            targetedShare.setType("text/plain");
                            targetedShare.putExtra(Intent.EXTRA_TITLE, "Tradebook App \u2013 New, user-friendly trading app \u2013 Android App on Google Play");
                            targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Tradebook App \u2013 New, user-friendly trading app \u2013 Android App on Google Play");
                            targetedShare.putExtra(Intent.EXTRA_TEXT, "Initiate and trade easily with live market prices, and manage your portfolio with advance intraday charts and more. If you love it, share the app with your friends for a guest user experience. Download for free. \n" + UserSession.getInstance().apkUrl);
                            targetedShare.setPackage(packageName);
                            intentList.add(targetedShare);
                        }

                        if (!intentList.isEmpty()) {
                            // The first intent is removed to become the chooser's target, so it is
                            // not listed twice; with four matching apps, one is the target and
                            // three go in EXTRA_INITIAL_INTENTS.
                            Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Choose app to share");
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
                            startActivity(chooserIntent);
                            FirebaseTracker.getInstance(getActivity()).logEventWithParams("share_this_app", null);
                        }
                    }
                } catch (Resources.NotFoundException err) {
                    // Only Resources.NotFoundException is caught here; any other exception reaches
                    // the list view's child click listener.
                    ExceptionLogger.logException(err);
                }
                break;

            // Rate us and Update Now both go to the store page through openPlayStoreRating.
            case "Rate us":
                drawerLayout.closeDrawer(drawerView);
                ((MainActivity) getActivity()).closeDrawer();
                openPlayStoreRating();
                FirebaseTracker.getInstance(getActivity()).logEventWithParams("rate_us", null);
                break;

            // The feedback survey opens later, when SurveySessionTask calls onSuccess with a
            // token.
            case "Share your Feedback":
                openFeedbackDialog();
                FirebaseTracker.getInstance(getActivity()).logEventWithParams("share_your_feedback", null);
                break;

            case "Follow Us":
                showFollowUsDialog();
                ((MainActivity) getActivity()).closeDrawer();
                FirebaseTracker.getInstance(getActivity()).logEventWithParams("follow_us", null);
                break;

            case "Track my ticket":
                ((MainActivity) getActivity()).closeDrawer();
                new OrderNomineeHelper().openComplaintTracker(getActivity(), null);
                FirebaseTracker.getInstance(getActivity()).logEventWithParams("track_my_ticket", null);
                break;

            case "Refer A Friend":
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container) != null
                        && !getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getName()
                        .contains(ReferFriendFragment.class.getName())) {
                    replaceFragment(new ReferFriendFragment(), groupPositon);
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
                    AppConfig.getInstance().selectMoreItem(getActivity(), 5, true, true, false);
                } else {
                    drawerLayout.closeDrawer(drawerView);
                }
                ((MainActivity) getActivity()).closeDrawer();
                break;

            // Scrip Update shows ManualDownloadFragment unless it is already on top; in the other
            // case only the drawer is closed.
            case "Scrip Update":
                if (childPosition != 1) {
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
                    AppHelper2.getInstance().selectMoreItem(getActivity(), 0, false, true, false);
                }
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container) != null
                        && !getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getName()
                        .contains(ManualDownloadFragment.class.getName())) {
                    replaceFragment(currentFragment = new ManualDownloadFragment(), groupPositon);
                    // replaceFragment already closes the drawer, so this break skips the
                    // closeDrawer call below.
                    break;
                }
                ((MainActivity) getActivity()).closeDrawer();
                break;

            case "Update Now":
                try {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).closeDrawer();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                openPlayStoreRating();
                break;

            // The guide manager asks the user to confirm before the app guides are reset.
            case "App Guide":
                AppGuideManager.getInstance().confirmResetGuides(getActivity());
                ((MainActivity) getActivity()).closeDrawer();
                FirebaseTracker.getInstance(getActivity()).logEventWithParams("app_guide", null);
                break;

            default:
                break;
        }
    }

    /**
     * Handles commodity children by position: 0 overview, 1 market watch, 2 research, 3 trade or
     * quote, 4 reports, 5 news. Pager, search tab and report segment index 4 stand for commodity,
     * matching equity 0, derivatives 1, mutual funds 2 and currency 3 in the sibling handlers.
     */
    private void handleCommodityClick(int groupPosition, int childPosition) {
        Intent bottomTabIntent = new Intent();
        bottomTabIntent.putExtra("changeColorOnly", "changeColorOnly");
        switch (childPosition) {
            case 0:
                // A tab state other than -1 opens the commodity overview inside the home pager at
                // item 4; a state of -1 instead sends ACTION_ENABLE_OVERVIEW naming Commodity for
                // whoever handles it.
                if (AppConfig.getInstance().getTabState(4) != -1) {
                    AppHelper2.getInstance().setSegment("COMMODITY", getActivity());
                    AppConfig.getInstance().setPendingTab(0);
                    AppHelper2.getInstance().openHomeTab(getActivity(), HomeFragment.class.getName(), null, 0);
                    Intent footerIntent = new Intent();
                    loadHomeFragment();
                    footerIntent.setAction("footer_item_click");
                    // setPagerItem picks the pager page and setItemPosition the item within it.
                    footerIntent.putExtra("setPagerItem", 4);
                    footerIntent.putExtra("setItemPosition", 0);
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(footerIntent);
                    ((MainActivity) getActivity()).closeDrawer();
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                } else {
                    ((MainActivity) getActivity()).closeDrawer();
                    Intent overviewIntent = new Intent();
                    overviewIntent.setAction("ACTION_ENABLE_OVERVIEW");
                    overviewIntent.putExtra("KEY_CURRENT_OVERVIEW_NAME", "Commodity");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(overviewIntent);
                }
                break;
            case 1:
                AppHelper2.getInstance().setSegment("COMMODITY", getActivity());
                AppConfig.getInstance().setPendingTab(1);
                Fragment topFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                // If the market watch list is on top it is told to reload in place through
                // "marketwatch_action"; if a watch list detail is on top it is popped first so the
                // list below receives the broadcast; otherwise the last visited market watch is
                // opened.
                if (topFragment != null && topFragment.getClass().getName().equalsIgnoreCase(MarketWatchListFragment2.class.getName())) {
                    Intent intent = new Intent();
                    intent.setAction("marketwatch_action");
                    intent.putExtra("loadWatchSegment", 0);
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                } else if (topFragment != null && topFragment.getClass().getName().equalsIgnoreCase(WatchListDetailFragment.class.getName())) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    Intent intent = new Intent();
                    intent.setAction("marketwatch_action");
                    intent.putExtra("loadWatchSegment", 0);
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    openMarketWatch(childPosition);
                }
                ((MainActivity) getActivity()).closeDrawer();
                AppHelper2.getInstance().selectFooterTab(getActivity(), 1, true, false);
                break;
            case 2:
                AppConfig.getInstance().setPendingTab(-1);
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                // The segment is set to EQUITY, while the ticket's limitPrice carries the target
                // name "COMMODITY" and quantity 0 for research event 169; the currency, derivative
                // and equity handlers follow the same pattern with their own names.
                OrderTicket orderTic = new OrderTicket();
                orderTic.quantity = 0;
                orderTic.limitPrice = "COMMODITY";
                OrderTicket.callback.onOrderEvent((short) 169, orderTic);
                break;
            case 3:
                AppHelper2.getInstance().setSegment("COMMODITY", getActivity());
                AppConfig.getInstance().setPendingTab(-1);
                Intent lrnfrntTradintent = new Intent(getActivity(), ScripSearchActivity.class);
                // tabToOpen selects ScripSearchActivity's tab: 0 equity, 1 derivatives, 2 mutual
                // funds, 3 currency, 4 commodity.
                lrnfrntTradintent.putExtra("tabToOpen", 4);
                ((MainActivity) getActivity()).closeDrawer();
                startActivity(lrnfrntTradintent);
                AppHelper2.getInstance().selectFooterTab(getActivity(), 2, false, false);
                break;
            case 4:
                AppConfig.getInstance().setPendingTab(3);
                // Reports need a trading user who also passes AppHelper2's two-factor session
                // check; other users get the open-account dialog instead.
                if (ServiceUrls.isTradingUser()) {
                    ((MainActivity) getActivity()).closeDrawer();
                    // The arguments LoadingMode.NONE, 2, 0 and true are the same in every report
                    // and profile call of this fragment.
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            AppConfig.getInstance().showFragment(getActivity(), ReportLandingFragment.class.getName(), new HomeFragment(), 0);
                            Fragment reportFragment = new ReportLandingFragment();
                            Bundle args = new Bundle();
                            args.putInt("currentSegment", 4);
                            reportFragment.setArguments(args);
                            replaceFragment(reportFragment, childPosition);
                            ((MainActivity) getActivity()).closeDrawer();
                            AppHelper2.getInstance().selectFooterTab(getActivity(), 3, true, false);
                        }

                        @Override
                        public void onFailure() {
                            // On failure the static layout closes all drawers.
                            drawerLayout.closeDrawers();
                        }
                    });
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                    ((MainActivity) getActivity()).closeDrawer();
                }
                break;
            // News selects footer tab 3, then opens NewsTabFragment for Commodity with the segment
            // set, or, when a news screen is already on top, switches its tab to Commodity and
            // only closes the drawer.
            case 5:
                AppHelper2.getInstance().selectFooterTab(getActivity(), 3, true, true);
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container) != null
                        && !getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getName()
                        .contains(NewsTabFragment.class.getName())) {
                    currentFragment = NewsTabFragment.newInstance("Commodity");
                    AppHelper2.getInstance().setSegment("COMMODITY", getActivity());
                    replaceFragment(currentFragment, childPosition);
                } else {
                    // The cast relies on the check above: the else branch is reached only with a
                    // null top fragment, giving tab null, or one whose class name contains
                    // NewsTabFragment's name.
                    NewsTabFragment tab = (NewsTabFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                    if (tab != null) {
                        tab.selectTab("Commodity");
                    }
                    drawerLayout.closeDrawer(drawerView);
                }
                ((MainActivity) getActivity()).closeDrawer();
                break;
        }
    }

    /**
     * Handles currency children by position: 0 overview using pager item and tab state 3, 1
     * research, 2 trade or quote with search tab 3, 3 reports with currentSegment 3; each is
     * followed by the footer broadcast at the end.
     */
    private void handleCurrencyClick(int groupPosition, int childPosition) {
        Intent bottomTabIntent = new Intent();
        bottomTabIntent.putExtra("changeColorOnly", "changeColorOnly");
        switch (childPosition) {
            case 0:
                // Tab state index 3 belongs to currency, as in the other overview branches.
                if (AppConfig.getInstance().getTabState(3) != -1) {
                    AppHelper2.getInstance().setSegment("CURRENCY", getActivity());
                    AppConfig.getInstance().setPendingTab(0);
                    AppHelper2.getInstance().openHomeTab(getActivity(), HomeFragment.class.getName(), null, 0);
                    Intent footerIntent = new Intent();
                    loadHomeFragment();
                    footerIntent.setAction("footer_item_click");
                    footerIntent.putExtra("setPagerItem", 3);
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(footerIntent);
                    ((MainActivity) getActivity()).closeDrawer();
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                } else {
                    ((MainActivity) getActivity()).closeDrawer();
                    Intent overviewIntent = new Intent();
                    overviewIntent.setAction("ACTION_ENABLE_OVERVIEW");
                    overviewIntent.putExtra("KEY_CURRENT_OVERVIEW_NAME", "Currency");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(overviewIntent);
                }
                break;
            case 1:
                AppConfig.getInstance().setPendingTab(-1);
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                OrderTicket orderTic = new OrderTicket();
                orderTic.quantity = 0;
                orderTic.limitPrice = "CURRENCY";
                OrderTicket.callback.onOrderEvent((short) 169, orderTic);
                break;
            case 2:
                AppHelper2.getInstance().setSegment("CURRENCY", getActivity());
                AppConfig.getInstance().setPendingTab(-1);
                Intent lrnfrntTradintent = new Intent(getActivity(), ScripSearchActivity.class);
                lrnfrntTradintent.putExtra("tabToOpen", 3);
                ((MainActivity) getActivity()).closeDrawer();
                startActivity(lrnfrntTradintent);
                AppHelper2.getInstance().selectFooterTab(getActivity(), 2, false, false);
                break;
            case 3:
                AppConfig.getInstance().setPendingTab(3);
                if (ServiceUrls.isTradingUser()) {
                    ((MainActivity) getActivity()).closeDrawer();
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            AppConfig.getInstance().showFragment(getActivity(), ReportLandingFragment.class.getName(), new HomeFragment(), 0);
                            Fragment reportFragment = new ReportLandingFragment();
                            Bundle args = new Bundle();
                            args.putInt("currentSegment", 3);
                            reportFragment.setArguments(args);
                            replaceFragment(reportFragment, childPosition);
                            ((MainActivity) getActivity()).closeDrawer();
                            AppHelper2.getInstance().selectFooterTab(getActivity(), 3, true, false);
                        }

                        @Override
                        public void onFailure() {
                            drawerLayout.closeDrawers();
                        }
                    });
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                    ((MainActivity) getActivity()).closeDrawer();
                }
                break;
        }

        // After any child, including positions no case handles, "footer_action" is broadcast with
        // setSegmentMF 0 and the changeColorOnly extra set above; the mutual-funds handler sends 1
        // instead.
        bottomTabIntent.setAction("footer_action");
        bottomTabIntent.putExtra("setSegmentMF", 0);
        if (getActivity() != null) {
            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(bottomTabIntent);
        }
    }

    /**
     * Handles derivative children by position: 0 overview, 1 research, 2 trade or quote, 3
     * reports, 4 advanced option chain, 5 smart execution; every child is followed by the same
     * footer broadcast as currency.
     */
    private void handleDerivativeClick(int groupPosition, int childPosition) {
        Intent bottomTabIntent = new Intent();
        bottomTabIntent.putExtra("changeColorOnly", "changeColorOnly");
        switch (childPosition) {
            case 0:
                // Tab state index 1 belongs to derivatives, which is also the pager item sent
                // below.
                if (AppConfig.getInstance().getTabState(1) != -1) {
                    AppHelper2.getInstance().setSegment("DERIVATIVES", getActivity());
                    AppConfig.getInstance().setPendingTab(0);
                    AppHelper2.getInstance().openHomeTab(getActivity(), HomeFragment.class.getName(), null, 0);
                    Intent footerIntent = new Intent();
                    loadHomeFragment();
                    footerIntent.setAction("footer_item_click");
                    footerIntent.putExtra("setPagerItem", 1);
                    footerIntent.putExtra("setItemPosition", 0);
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(footerIntent);
                    ((MainActivity) getActivity()).closeDrawer();
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                } else {
                    ((MainActivity) getActivity()).closeDrawer();
                    Intent overviewIntent = new Intent();
                    overviewIntent.setAction("ACTION_ENABLE_OVERVIEW");
                    overviewIntent.putExtra("KEY_CURRENT_OVERVIEW_NAME", "Derivatives");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(overviewIntent);
                }
                break;
            case 1:
                AppConfig.getInstance().setPendingTab(-1);
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                OrderTicket orderTic = new OrderTicket();
                orderTic.quantity = 0;
                orderTic.limitPrice = "DERIVATIVES";
                OrderTicket.callback.onOrderEvent((short) 169, orderTic);
                break;
            case 2:
                AppHelper2.getInstance().setSegment("DERIVATIVES", getActivity());
                AppConfig.getInstance().setPendingTab(-1);
                Intent lrnfrntTradintent = new Intent(getActivity(), ScripSearchActivity.class);
                lrnfrntTradintent.putExtra("tabToOpen", 1);
                ((MainActivity) getActivity()).closeDrawer();
                startActivity(lrnfrntTradintent);
                AppHelper2.getInstance().selectFooterTab(getActivity(), 2, false, false);
                break;
            case 3:
                AppHelper2.getInstance().setSegment("DERIVATIVES", getActivity());
                AppConfig.getInstance().setPendingTab(3);
                if (ServiceUrls.isTradingUser()) {
                    ((MainActivity) getActivity()).closeDrawer();
                    AppHelper2.getInstance().validateSessionWithTwoFa(
                            LoadingMode.NONE, 2,
                            0, true, new AppHelper2.SessionCallback() {
                                @Override
                                public void onSuccess2() {
                                    AppConfig.getInstance().showFragment(getActivity(), ReportLandingFragment.class.getName(), new HomeFragment(), 0);
                                    Fragment reportFragment = new ReportLandingFragment();
                                    Bundle args = new Bundle();
                                    args.putInt("currentSegment", 1);
                                    reportFragment.setArguments(args);
                                    replaceFragment(reportFragment, childPosition);
                                    ((MainActivity) getActivity()).closeDrawer();
                                    AppHelper2.getInstance().selectFooterTab(getActivity(), 3,
                                            true, false);
                                }

                                @Override
                                public void onFailure() {
                                    // The null check covers a callback that arrives after the
                                    // fragment has been detached.
                                    if (getActivity() != null)
                                        ((MainActivity) getActivity()).closeDrawer();
                                }
                            });
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                    ((MainActivity) getActivity()).closeDrawer();
                }
                break;
            // Option chain and smart execution start their activities directly and log analytics;
            // neither closes the drawer here.
            case 4:
                Intent intent = new Intent(getActivity(), ActivityOptionChain.class);
                startActivity(intent);
                FirebaseTracker.getInstance(getActivity()).logEventWithParams("advanced_option_chain_hamburger", null);
                break;
            case 5:
                Intent vallaTiaIntent = new Intent(getActivity(), VallaTiaActivity.class);
                startActivity(vallaTiaIntent);
                SmartExecHelper.trackEvent(getActivity(), "SE_hamburger");
                break;
        }

        bottomTabIntent.setAction("footer_action");
        bottomTabIntent.putExtra("setSegmentMF", 0);
        if (getActivity() != null) {
            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(bottomTabIntent);
        }
    }

    /**
     * Opens a server-provided menu entry: childPosition -1 means the group itself, any other value
     * a child of it. A buyback title fires event 177 instead of opening a page; an empty URL does
     * nothing; otherwise the URL opens in the external browser or an in-app web view, depending on
     * the entry's open mode.
     */
    private void handleWebLink(int groupPosition, int childPosition) {
        try {
            SectionListener sectionListener;
            String sectionTitle;
            // The -1 case is sent by the group-expand listener for groups that have no children.
            if (childPosition == -1) {
                sectionListener = menuGroups.get(groupPosition).callback;
                sectionTitle = menuGroups.get(groupPosition).callback.getName();
            } else {
                sectionListener = menuGroups.get(groupPosition).callback.getItems().get(childPosition);
                sectionTitle = menuGroups.get(groupPosition).callback.getItems().get(childPosition).getName();
            }

            // The buyback check runs before the URL check, so such an entry works even without a
            // URL.
            if (sectionTitle.equalsIgnoreCase("BUYBACK") || sectionTitle.equalsIgnoreCase("buy back")) {
                OrderTicket orderTic = new OrderTicket();
                OrderTicket.callback.onOrderEvent((short) 177, orderTic);
                return;
            }
            if (sectionListener == null || TextUtils.isEmpty(sectionListener.getUrl())) {
                return;
            }
            String finalUrl;
            // YouTube links are opened as they are; every other URL gets the encrypted login id
            // added as a query string.
            if (sectionListener.getUrl().toLowerCase(Locale.US).contains("youtube")) {
                finalUrl = sectionListener.getUrl();
            } else {
                Encryptor encryptor = new Encryptor(AppConfig.encryptionKey);
                finalUrl = encryptor.encrypt(UserSession.getInstance().loginId);
                // For a base URL P the result is P?U=<encrypted login id>&Mobtype=Android&st=2, so
                // the base URL is expected to carry no query of its own.
                finalUrl = finalUrl + "&Mobtype=Android&st=2";
                finalUrl = sectionListener.getUrl() + "?U=" + finalUrl;
            }

            // Open mode 2 means the external browser, and its analytics record ends in "|Browser";
            // any other mode opens the in-app web view and records "|Webview".
            if (sectionListener.getOpenMode() == 2) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                getActivity().startActivity(intent);

                try {
                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getProductLinksData(menuGroups.get(groupPosition).callback.getName(), sectionTitle, finalUrl + "|Browser"));
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            } else {
                ((MainActivity) getActivity()).closeDrawer();
                openWebPage(finalUrl, sectionTitle);
                try {
                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getProductLinksData(menuGroups.get(groupPosition).callback.getName(), sectionTitle, finalUrl + "|Webview"));
                    trackScreen(sectionTitle);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        } catch (Exception e) {
            // Any failure in this method, such as a group with no callback, is logged and nothing
            // opens.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Handles MTF children: 0 opens the info page in a web view, 3 shows the dashboard alert, and
     * any other position does nothing.
     */
    private void handleMtfClick(int groupPosition, int childPosition) {
        switch (childPosition) {
            case 0:
                ((MainActivity) getActivity()).closeDrawer();
                this.openWebPage("https://www.broker.example", "MTF INFO");
                break;
            case 3:
                showEmfDashboardAlert();
                break;
        }
    }

    /**
     * Handles equity children by position: 0 overview, 1 market watch, 2 research, 3 trade or
     * quote, 4 portfolio, 5 reports, 6 IPO/OFS/BOND, 7 CDSL TPIN; each is followed by the footer
     * broadcast with setSegmentMF 0.
     */
    private void handleEquityClick(int groupPosition, int childPosition) {
        Intent bottomTabIntent = new Intent();
        bottomTabIntent.putExtra("changeColorOnly", "changeColorOnly");
        switch (childPosition) {
            case 0:
                // Unlike the other overview branches, this one does not call loadHomeFragment; it
                // relies on openHomeTab and the pager broadcast to item 0.
                if (AppConfig.getInstance().getTabState(0) != -1) {
                    AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                    AppConfig.getInstance().setPendingTab(0);
                    AppHelper2.getInstance().openHomeTab(getActivity(), HomeFragment.class.getName(), null, 0);
                    Intent footerIntent = new Intent();
                    footerIntent.setAction("footer_item_click");
                    footerIntent.putExtra("setPagerItem", 0);
                    footerIntent.putExtra("setItemPosition", 0);
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(footerIntent);
                    ((MainActivity) getActivity()).closeDrawer();
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                } else {
                    ((MainActivity) getActivity()).closeDrawer();
                    Intent overviewIntent = new Intent();
                    overviewIntent.setAction("ACTION_ENABLE_OVERVIEW");
                    overviewIntent.putExtra("KEY_CURRENT_OVERVIEW_NAME", "Equity");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(overviewIntent);
                }
                break;
            case 1:
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                AppConfig.getInstance().setPendingTab(1);
                openMarketWatch(childPosition);
                ((MainActivity) getActivity()).closeDrawer();
                AppHelper2.getInstance().selectFooterTab(getActivity(), 1, true, false);
                break;
            case 2:
                AppConfig.getInstance().setPendingTab(-1);
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                OrderTicket orderTic = new OrderTicket();
                orderTic.quantity = 0;
                orderTic.limitPrice = "EQUITY";
                OrderTicket.callback.onOrderEvent((short) 169, orderTic);
                break;
            case 3:// trade quote
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                AppConfig.getInstance().setPendingTab(-1);
                Intent lrnfrntTradintent = new Intent(getActivity(), ScripSearchActivity.class);
                lrnfrntTradintent.putExtra("tabToOpen", 0);
                ((MainActivity) getActivity()).closeDrawer();
                startActivity(lrnfrntTradintent);
                AppHelper2.getInstance().selectFooterTab(getActivity(), 2, false, false);
                break;
            // Portfolio sets pending tab 4 and asks the footer for portfolio tab 1 in the EQUITY
            // segment, or shows the open-account dialog for users who do not trade.
            case 4:
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                AppConfig.getInstance().setPendingTab(4);
                ((MainActivity) getActivity()).closeDrawer();
                if (ServiceUrls.isTradingUser()) {
                    sendPortfolioFooterEvent(1, "EQUITY");
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                }
                break;
            // Equity reports pass null as the fragment to AppConfig.showFragment, where the other
            // segments pass a new HomeFragment.
            case 5:
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                AppConfig.getInstance().setPendingTab(3);
                if (ServiceUrls.isTradingUser()) {
                    ((MainActivity) getActivity()).closeDrawer();
                    AppHelper2.getInstance().validateSessionWithTwoFa(
                            LoadingMode.NONE, 2,
                            0, true, new AppHelper2.SessionCallback() {
                                @Override
                                public void onSuccess2() {
                                    AppConfig.getInstance().showFragment(getActivity(), ReportLandingFragment.class.getName(), null, 0);
                                    Fragment reportFragment = new ReportLandingFragment();
                                    Bundle args = new Bundle();
                                    args.putInt("currentSegment", 0);
                                    reportFragment.setArguments(args);
                                    replaceFragment(reportFragment, childPosition);
                                    ((MainActivity) getActivity()).closeDrawer();
                                    AppHelper2.getInstance().selectFooterTab(getActivity(), 3, true, false);
                                }

                                @Override
                                public void onFailure() {
                                    if (getActivity() != null)
                                        ((MainActivity) getActivity()).closeDrawer();
                                }
                            });
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                    ((MainActivity) getActivity()).closeDrawer();
                }
                break;
            case 6:
                // ipo OFS BOND
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                AppConfig.getInstance().setPendingTab(-1);
                // container.TabHostFragment is shown unless a fragment whose class name contains
                // its name is already on top; with a null top fragment, only the drawer is closed.
                Fragment topFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (topFragment != null && !topFragment.getClass().getName().contains(container.TabHostFragment.class.getName())) {
                    replaceFragment(new container.TabHostFragment(), groupPosition);
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
                    AppConfig.getInstance().selectMoreItem(getActivity(), 5, true, false, false);
                } else {
                    drawerLayout.closeDrawer(drawerView);
                }
                ((MainActivity) getActivity()).closeDrawer();
                break;
            // Uses the activity cached in onAttach rather than getActivity() to start the PIN
            // screen.
            case 7:
                Intent intent = new Intent(activity, CdslGenratePinActivity.class);
                activity.startActivity(intent);
                ((MainActivity) getActivity()).closeDrawer();
                break;
        }

        bottomTabIntent.setAction("footer_action");
        bottomTabIntent.putExtra("setSegmentMF", 0);
        if (getActivity() != null) {
            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(bottomTabIntent);
        }
    }

    /**
     * Handles essentials for users other than registered users: 0 news, 1 portfolio, 2 capital
     * gain report and 3 segment activation; positions 2 and 3 exist only for trading users.
     */
    private void handleEssentialsClick(int groupPositon, int childPosition) {
        Intent bottomTabIntent = new Intent();
        bottomTabIntent.putExtra("changeColorOnly", "changeColorOnly");
        switch (childPosition) {
            case 0:
                Fragment topFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (topFragment != null && !topFragment.getClass().getName().contains(NewsTabFragment.class.getName())) {
                    currentFragment = new NewsTabFragment();
                    AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                    replaceFragment(currentFragment, childPosition);
                } else {
                    drawerLayout.closeDrawer(drawerView);
                }
                ((MainActivity) getActivity()).closeDrawer();
                break;
            case 1:// porfolio
                ((MainActivity) getActivity()).closeDrawer();
                if (ServiceUrls.isTradingUser()) {
                    sendPortfolioFooterEvent(0, "");
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                }
                break;
            case 2:// Capital gain
                ((MainActivity) getActivity()).closeDrawer();
                // The drawer is closed before the token request starts; the report opens only
                // after the token arrives.
                openWebTokenPage();
                break;
            case 3:
                // segment activation
                ((MainActivity) getActivity()).closeDrawer();
                new TradeDialogs(activity).showSegmentActivation(true);
                break;
        }

        bottomTabIntent.setAction("footer_action");
        bottomTabIntent.putExtra("setSegmentMF", 0);
        if (getActivity() != null) {
            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(bottomTabIntent);
        }
    }

    /**
     * Handles essentials for registered users: 0 news after selecting footer tab 3, 1 portfolio, 2
     * fund transfer event 10 for trading users or the open-account dialog; buildMenu gives
     * non-trading users only the first two entries.
     */
    private void handleGuestEssentialsClick(int groupPositon, int childPosition) {
        Intent bottomTabIntent = new Intent();
        bottomTabIntent.putExtra("changeColorOnly", "changeColorOnly");
        switch (childPosition) {
            case 0:
                AppHelper2.getInstance().selectFooterTab(getActivity(), 3, true, true);
                Fragment topFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (topFragment != null && !topFragment.getClass().getName().contains(NewsTabFragment.class.getName())) {
                    currentFragment = new NewsTabFragment();
                    AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                    replaceFragment(currentFragment, childPosition);
                } else {
                    drawerLayout.closeDrawer(drawerView);
                }
                ((MainActivity) getActivity()).closeDrawer();
                break;
            case 1:// porfolio
                ((MainActivity) getActivity()).closeDrawer();
                if (ServiceUrls.isTradingUser()) {
                    sendPortfolioFooterEvent(0, "");
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                }
                break;
            case 2:
                if (ServiceUrls.isTradingUser()) {
                    OrderTicket orderTic = new OrderTicket();
                    // Event code 10 is the same one the TRANSFER FUNDS group fires from the
                    // group-expand listener.
                    OrderTicket.callback.onOrderEvent((short) 10, orderTic);
                } else {
                    TradeDialogs.showOpenAccountDialog(activity);
                }
                ((MainActivity) getActivity()).closeDrawer();
                break;
        }

        bottomTabIntent.setAction("footer_action");
        bottomTabIntent.putExtra("setSegmentMF", 0);
        if (getActivity() != null) {
            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(bottomTabIntent);
        }
    }

    /**
     * Clamps a dialog window's width between min and max dp and centres it; a width already inside
     * the range keeps the layout params' width as it is.
     */
    private void setDialogWidth(int min, int max, Window window, Context context) {
        try {
            window.setGravity(Gravity.CENTER);
            int currentWidth = window.getDecorView().getWidth();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // dp values are converted to pixels first: at a density of 2.0, 320 and 480 dp become
            // 640 and 960 px, so a decor width of 1000 becomes 960 and 500 becomes 640.
            int maxValue = ViewUtils2.dpToPx(context.getResources(), max);
            int minValue = ViewUtils2.dpToPx(context.getResources(), min);
            if (currentWidth > maxValue) {
                windowParams.width = maxValue;
            }
            if (currentWidth < minValue) {
                windowParams.width = minValue;
            }
            // Re-applying the attributes makes the window pick up the new width; any exception is
            // logged and the window keeps its size.
            window.setAttributes(windowParams);
        } catch (Exception err) {
            ExceptionLogger.logException(err);
        }
    }

    /**
     * Handles mutual fund children by position: 0 overview, 1 market watch, 2 invest/NAV, 3
     * portfolio, 4 reports, 5 NFO, 6 auto-invest mandate; afterwards the footer broadcast is sent
     * with setSegmentMF 1, unlike the other segments.
     */
    private void handleMutualFundsClick(int groupPositon, int childPosition) {
        Intent bottomTabIntent = new Intent();
        bottomTabIntent.putExtra("changeColorOnly", "changeColorOnly");
        switch (childPosition) {
            case 0:
                // Tab state index 2 belongs to mutual funds; with it enabled, FragmentHost's
                // listener gets action 14 to show the overview.
                if (AppConfig.getInstance().getTabState(2) != -1) {
                    AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                    AppHelper2.getInstance().openHomeTab(getActivity(), HomeFragment.class.getName(), null, 0);
                    ((MainActivity) getActivity()).closeDrawer();
                    FragmentHost.getInstance().getListener().onItemAction(14, null, null);
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                } else {
                    ((MainActivity) getActivity()).closeDrawer();
                    Intent overviewIntent = new Intent();
                    overviewIntent.setAction("ACTION_ENABLE_OVERVIEW");
                    overviewIntent.putExtra("KEY_CURRENT_OVERVIEW_NAME", "Mutual funds");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(overviewIntent);
                }
                break;
            case 1://market watch
                AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                AppConfig.getInstance().setPendingTab(1);
                openMfMarketWatch(childPosition);
                ((MainActivity) getActivity()).closeDrawer();
                AppHelper2.getInstance().selectFooterTab(getActivity(), 1, true, false);
                break;
            case 2://invest/nav
                AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                AppConfig.getInstance().setPendingTab(-1);
                Intent lrnfrntTradintent = new Intent(getActivity(), ScripSearchActivity.class);
                lrnfrntTradintent.putExtra("tabToOpen", 2);
                ((MainActivity) getActivity()).closeDrawer();
                startActivity(lrnfrntTradintent);
                AppHelper2.getInstance().selectFooterTab(getActivity(), 2, false, false);
                break;
            case 3:// portfolio
                AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                AppConfig.getInstance().setPendingTab(4);
                ((MainActivity) getActivity()).closeDrawer();
                if (ServiceUrls.isTradingUser()) {
                    sendPortfolioFooterEvent(3, "MUTUAL FUNDS");
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                }
                break;
            // Mutual fund reports open for any trading user directly, without the two-factor
            // session check the other segments use.
            case 4:// reports
                AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                AppConfig.getInstance().setPendingTab(3);
                if (ServiceUrls.isTradingUser()) {
                    AppConfig.getInstance().showFragment(getActivity(), ReportLandingFragment.class.getName(), new HomeFragment(), 0);
                    Fragment reportFragment = new ReportLandingFragment();
                    Bundle args = new Bundle();
                    args.putInt("currentSegment", 2);
                    reportFragment.setArguments(args);
                    replaceFragment(reportFragment, childPosition);
                    ((MainActivity) getActivity()).closeDrawer();
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 3, true, false);
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                    ((MainActivity) getActivity()).closeDrawer();
                }
                break;
            // NFO uses FragmentHost action 2 when the tab is enabled, otherwise the
            // enable-overview broadcast; the drawer is left open in the second case.
            case 5:// nfo
                if (AppConfig.getInstance().getTabState(2) != -1) {
                    AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                    AppConfig.getInstance().setPendingTab(-1);
                    FragmentHost.getInstance().getListener().onItemAction(2, null, null);
                    ((MainActivity) getActivity()).closeDrawer();
                } else {
                    Intent intent = new Intent();
                    intent.setAction("ACTION_ENABLE_OVERVIEW");
                    intent.putExtra("KEY_CURRENT_OVERVIEW_NAME", "Mutual funds");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                }
                break;
            case 6:// auto-invest mandate
                AppConfig.getInstance().setPendingTab(-1);
                if (ServiceUrls.isTradingUser()) {
                    // Passing this fragment as listener leads back to onStatusReceived and a
                    // mandate refresh once the flow reports a status.
                    OrderNomineeHelper.openAutoInvestMandate(getActivity(), "dashboard", "", this);
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                    ((MainActivity) getActivity()).closeDrawer();
                }
                break;
            default:
                break;
        }

        bottomTabIntent.setAction("footer_action");
        bottomTabIntent.putExtra("setSegmentMF", 1);
        if (getActivity() != null) {
            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(bottomTabIntent);
        }
    }

    /**
     * Sends transaction report event 179, with quantity 0 for the ledger and 1 for tax reports;
     * any other position leaves quantity at the OrderTicket default.
     */
    private void handleTransactionReportClick(int groupPositon, int childPosition) {
        OrderTicket orderTicket = new OrderTicket();

        switch (childPosition) {
            case 0: //ledger
                orderTicket.quantity = 0;
                break;
            case 1: //tax reports
                orderTicket.quantity = 1;
                break;
        }
        OrderTicket.callback.onOrderEvent((short) 179, orderTicket);
    }

    /**
     * Receives the auto-invest mandate status from the flow opened with this fragment as listener,
     * logs it, and re-fetches mandate data.
     */
    @Override
    public void onStatusReceived(String status) {
        LogHelper.logError("enach", "status - " + status);
        startMandateCheck();
    }

    /**
     * Collapses every group by index; needs adapter, so it works only after setupDrawer.
     */
    public void collapseAllGroups() {
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.collapseGroup(i);
        }
    }

    /**
     * Caches the host as AppCompatActivity for handlers that need a context; a host that is not
     * one throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    /**
     * Resolves the three colors and registers the receivers; the local ones stay registered until
     * onDestroy, so they keep working across view recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        orangeColor = ContextCompat.getColor(getActivity(), R.color.orange);
        blackRussianColor = ContextCompat.getColor(getActivity(), R.color.blackRussian);
        aluminiumColor = ContextCompat.getColor(getActivity(), R.color.aluminium);
        try {
            if (logoutReceiver != null) {
                // The action is the package name with "refreshNavigationDrawer" appended directly,
                // so a package "com.x" listens for "com.xrefreshNavigationDrawer".
                localBroadcastManager.registerReceiver(logoutReceiver, new IntentFilter(getActivity().getPackageName() + "refreshNavigationDrawer"));
            }

            // The download receiver is registered before openAccountReceiver; if it throws, the
            // catch logs the exception and openAccountReceiver is not registered.
            registerDownloadReceiver();
            if (openAccountReceiver != null) {
                localBroadcastManager.registerReceiver(openAccountReceiver, new IntentFilter("openAccount"));
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Inflates the drawer header and sets up its theme, settings, disclaimer, profile and logout
     * controls; the menu list itself is built later by setupDrawer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        customerIdView = (TextView) rootView.findViewById(R.id.customerId);
        fullNameView = (TextView) rootView.findViewById(R.id.fullname);
        loginText = (CustomTextView) rootView.findViewById(R.id.txtLogin);
        versionView = rootView.findViewById(R.id.appversion);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl);
        loginLayout = rootView.findViewById(R.id.layoutLogin);
        LinearLayout profileLayoutView = rootView.findViewById(R.id.layoutProfile);
        LinearLayout viewDisclaimer = rootView.findViewById(R.id.ll_disclaimer);
        ImageView settings_icon = rootView.findViewById(R.id.iv_settings);
        ImageView iv_theme = rootView.findViewById(R.id.iv_theme);
        // The theme icon shows darktheme while the current theme is 0 and lighttheme otherwise.
        iv_theme.setImageResource(ThemeManager.currentTheme == 0 ? R.drawable.darktheme : R.drawable.lighttheme);
        rootView.findViewById(R.id.btntheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new theme flips between 0 and 1; analytics are recorded before AppHelper2
                // switches the theme, followed by a themes_white or themes_black event.
                int newTheme = ThemeManager.currentTheme == 0 ? 1 : 0;
                String themeFrom = newTheme == 0 ? "White Theme" : "Black Theme";
                String theme_To = newTheme == 0 ? "Black Theme" : "White Theme";
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getThemeIconData(themeFrom, theme_To));
                AppHelper2.getInstance().switchTheme(getActivity(), newTheme);
                String theme = newTheme == 0 ? "white" : "black";
                FirebaseTracker.getInstance(getActivity()).logEventWithParams("themes_" + theme, null);
            }
        });
        settings_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InhouseAnalytics.getInstance().eventSuffix = "Hamburger";
                InhouseAnalytics.getInstance().logEnabled = true;
                // Settings opens SettingsPagerFragment unless it is already on top; then only the
                // More item 8 is reselected, with the last flag true when the selected segment is
                // MUTUAL FUNDS.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container) != null
                        && !getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getName().contains(SettingsPagerFragment.class.getName())) {
                    currentFragment = new SettingsPagerFragment();
                    AppConfig.getInstance().setPendingTab(-1);
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
                    replaceFragment(currentFragment, 0);
                } else {
                    if (AppHelper2.getInstance().getSelectedSegment().equals("MUTUAL FUNDS")) {
                        AppConfig.getInstance().selectMoreItem(getActivity(), 8, true, false, true);
                    } else {
                        AppConfig.getInstance().selectMoreItem(getActivity(), 8, true, false, false);
                    }
                    AppConfig.getInstance().setPendingTab(-1);
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
                }
                ((MainActivity) getActivity()).closeDrawer();
            }
        });

        viewDisclaimer.setOnClickListener(v -> {
            OrderNomineeHelper.openWebFragment(getActivity().getSupportFragmentManager(),
                    "https://www.broker.example/disclaimer/mutualfund-disclaimer.html",
                    false, "");
            ((MainActivity) getActivity()).closeDrawer();
        });
        // The profile opens only for trading users who are online and pass the two-factor session
        // check; a failed check does nothing, and users who do not trade get the open-account
        // dialog.
        profileLayoutView.setOnClickListener(v -> {
            ((MainActivity) getActivity()).closeDrawer();
            if (ServiceUrls.isTradingUser()) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getProfileIconData());
                            Intent i = new Intent(getContext(), UserProfileActivity.class);
                            startActivity(i);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                } else {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                }
            } else {
                TradeDialogs.showOpenAccountDialog(getActivity());
                ((MainActivity) getActivity()).closeDrawer();
            }
        });
        // The version name is filled into the resource's placeholder.
        versionView.setText(getString(R.string.version_text_placeholder, AppHelper2.getInstance().getVersionName()));
        // Logout needs a Yes on the confirmation dialog; No only dismisses it.
        loginLayout.setOnClickListener(v -> {
            TradeDialogs alerttDialogs = new TradeDialogs(activity);
            alerttDialogs.showTwoButtonAlert(getActivity(), "", "Are you sure, you want to logout?", "No", "Yes", true);
            alerttDialogs.setBankListener(new TradeDialogs.BankListener() {
                @Override
                public void onNo(Dialog mDialog) {
                    mDialog.dismiss();
                }

                @Override
                public void onYes(Dialog mDialog) {
                    mDialog.dismiss();
                    logout();
                }
            });
        });

        return rootView;
    }

    /**
     * Unregisters the local receivers registered in onCreate; exceptions, such as a receiver that
     * was never registered, are logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (logoutReceiver != null) {
                localBroadcastManager.unregisterReceiver(logoutReceiver);
            }
            if (openAccountReceiver != null) {
                localBroadcastManager.unregisterReceiver(openAccountReceiver);
            }
        } catch (Exception err) {
            ExceptionLogger.logException(err);
        }
    }

    /**
     * Unregisters the download receiver from the activity before the view is torn down, while
     * getActivity() is still attached.
     */
    @Override
    public void onDestroyView() {
        if (downloadReceiver != null) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Only a result for storagePermissionRequestCode with at least one grant result is handled; an
     * empty array, as when the request is cancelled, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogHelper.logInfo("reqCode", String.valueOf(requestCode));
        if (requestCode == storagePermissionRequestCode && grantResults.length > 0) {
            // Only the first grant result is checked, matching the single storage permission
            // requested.
            boolean readStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (readStorageAccepted) {
                downloadMandateForm();
            } else {
                Toast.makeText(getActivity(), "Go to settings, enable storage permission to download bank mandate.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the survey in a browser with the token trimmed and appended to the survey base path,
     * so a token " abc\n" becomes ".../abc".
     */
    @Override
    public void onSuccess(String token) {
        String url = "https://survey.broker.example/" + token.trim();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(intent);
    }

    /**
     * Shows the survey task's error message in a single-button alert.
     */
    @Override
    public void onError(String errorMessage) {
        TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", errorMessage);
    }

    /**
     * Wires the drawer: stores the drawer view and layout in the static fields, fills the header,
     * builds the menu, then sets the toggle, adapter and list listeners; it must run after the
     * activity's layout holds the fragment view and list_slidermenu.
     */
    public void setupDrawer(int FragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        try {
            // Failures in this block are logged and the setup below still runs with whatever was
            // assigned before the failure.
            drawerView = getActivity().findViewById(FragmentId);
            NavigationDrawerFragment.drawerLayout = drawerLayout;
            expandableListView = getActivity().findViewById(R.id.list_slidermenu);
            updateUserInfo();
            buildMenu();
        } catch (Exception err) {
            ExceptionLogger.logException(err);
        }

        // The toggle links the toolbar's icon to the drawer and adds the reactions to opening and
        // closing below.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Closing the drawer restores the activity's menu, refreshes the visible fragment,
                // re-applies the web theme on a news detail, closes the FAB menu while the app is
                // in the foreground, and collapses every group.
                if (getActivity() != null) {
                    if (((MainActivity) getActivity()).mainListener != null) {
                        ((MainActivity) getActivity()).mainListener.setMenuVisible(true);
                    }
                    ((MainActivity) getActivity()).refreshVisibleFragment();
                    Fragment detailFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                    if (detailFragment instanceof NewsDetailFragment) {
                        ((NewsDetailFragment) detailFragment).applyWebTheme();
                    }

                    if (!MyApplication.getInstance().isInBackground && getActivity() instanceof MainActivity &&
                            ((MainActivity) getActivity()).backHandler != null) {
                        ((MainActivity) getActivity()).backHandler.closeFabMenu();
                    }

                    collapseAllGroups();
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                try {
                    if (getActivity() instanceof MainActivity) {
                        // The host is cast to StateListener only when it is a MainActivity, and is
                        // told of the open state only while the drawer is really open.
                        navigationListener = (StateListener) getActivity();
                        if (navigationListener != null && NavigationDrawerFragment.drawerLayout.isDrawerOpen(drawerView)) {
                            navigationListener.onStateChanged(true);
                        }
                        // The flag is cleared right after use, so the sensor is stopped once per
                        // "Feel it say it" tap.
                        if (pendingResetFlag) {
                            resetPendingDrawerState();
                            pendingResetFlag = false;
                        }
                    }
                    // Groups are collapsed on both open and close, so the menu always starts
                    // folded.
                    collapseAllGroups();
                    getActivity().invalidateOptionsMenu();
                } catch (Exception err) {
                    ExceptionLogger.logException(err);
                }
            }
        };

        // The adapter shares the menuGroups list itself, so list contents and handler indices stay
        // in step.
        adapter = new NavigationAdapter(getActivity(), menuGroups);
        expandableListView.setAdapter(adapter);
        // Keeps one group expanded at a time and turns groups without children into single-tap
        // actions.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Belongs to this listener instance and holds the group expanded last, or -1 when none
            // is tracked.
            int lastExpandedPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a new group collapses the previous one; group 0, the equity group, is
                // never treated as a link.
                if (groupPosition != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                    if (groupPosition != 0) {
                        String title = menuGroups.get(groupPosition).getTitle();
                        // A group with a null or empty item list acts like a button: a server
                        // group opens through handleWebLink, and the fixed TRANSFER FUNDS,
                        // RESEARCH and FIXED INCOME groups fire their events.
                        if (menuGroups.get(groupPosition).getItems() == null || menuGroups.get(groupPosition).getItems().size() == 0) {
                            if (hasRemoteIcon(groupPosition)) {
                                handleWebLink(groupPosition, -1);
                            } else if (title.equalsIgnoreCase("TRANSFER FUNDS")) {
                                // Fund transfer needs a trading user; it logs analytics and fires
                                // event 10, others get the open-account dialog, and the drawer
                                // closes either way.
                                if (ServiceUrls.isTradingUser()) {
                                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getFundTransferData(false));
                                    OrderTicket orderTic = new OrderTicket();
                                    OrderTicket.callback.onOrderEvent((short) 10, orderTic);
                                } else {
                                    TradeDialogs.showOpenAccountDialog(activity);
                                }
                                ((MainActivity) getActivity()).closeDrawer();
                            } else if (title.equalsIgnoreCase("RESEARCH")) {
                                // Research fires event 169 with limitPrice "HAMBURGER&FOOTER" in
                                // place of a segment name, after setting the segment to EQUITY.
                                AppConfig.getInstance().setPendingTab(-1);
                                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                                OrderTicket orderTic = new OrderTicket();
                                orderTic.quantity = 0;
                                orderTic.limitPrice = "HAMBURGER&FOOTER";
                                OrderTicket.callback.onOrderEvent((short) 169, orderTic);
                            } else if (title.equalsIgnoreCase("FIXED INCOME")) {
                                // Fixed income fires event 175 with an empty OrderTicket.
                                OrderTicket.callback.onOrderEvent((short) 175, new OrderTicket());
                            }
                            // groups without children act as links and do not stay expanded
                            groupPosition = -1;
                        }
                    }
                }

                // Setting -1 above means a childless group is not remembered, so no later expand
                // will collapse it.
                lastExpandedPosition = groupPosition;
            }
        });

        // Routes a child tap by the title of its group, after setting the analytics prefix, suffix
        // and flags and marking the view selected.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                InhouseAnalytics.getInstance().eventPrefix = "app hamburger menu";
                InhouseAnalytics.getInstance().eventSuffix = "Hamburger";
                InhouseAnalytics.getInstance().sendOnLaunch = true;
                InhouseAnalytics.getInstance().logEnabled = true;
                v.setSelected(true);
                String title = menuGroups.get(groupPosition).getTitle();
                // Registered users get their own table: it includes OPEN ACCOUNT and routes
                // essentials to handleGuestEssentialsClick, while transaction report and MTF are
                // not listed and fall to handleWebLink.
                if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
                    switch (title) {
                        case openAccountTitle:
                            Fragment topFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);

                            if (!(topFragment instanceof OpenAccountFragment)) {
                                replaceFragment(new OpenAccountFragment(), groupPosition);
                            } else {
                                ((MainActivity) getActivity()).closeDrawer();
                            }
                            break;
                        case derivativeTitle:
                            handleDerivativeClick(groupPosition, childPosition);
                            break;
                        case equityIpoTitle:
                            handleEquityClick(groupPosition, childPosition);
                            break;
                        case commodityTitle:
                            handleCommodityClick(groupPosition, childPosition);
                            break;
                        case currencyTitle:
                            handleCurrencyClick(groupPosition, childPosition);
                            break;
                        case otherEssentialsTitle:
                            handleOtherEssentialsClick(groupPosition, childPosition);
                            break;
                        case essentialsTitle:
                            handleGuestEssentialsClick(groupPosition, childPosition);
                            break;
                        case mutualFundsTitle:
                            handleMutualFundsClick(groupPosition, childPosition);
                            break;
                        default:
                            handleWebLink(groupPosition, childPosition);
                            break;
                    }
                } else {
                    // Other login types use this table, which adds transaction report and MTF and
                    // routes essentials to handleEssentialsClick; OPEN ACCOUNT falls to
                    // handleWebLink here.
                    switch (title) {
                        case transactionReportTitle:
                            handleTransactionReportClick(groupPosition, childPosition);
                            break;
                        case derivativeTitle:
                            handleDerivativeClick(groupPosition, childPosition);
                            break;
                        case equityIpoTitle:
                            handleEquityClick(groupPosition, childPosition);
                            break;
                        case mtfTitle:
                            handleMtfClick(groupPosition, childPosition);
                            break;
                        case commodityTitle:
                            handleCommodityClick(groupPosition, childPosition);
                            break;
                        case currencyTitle:
                            handleCurrencyClick(groupPosition, childPosition);
                            break;
                        case otherEssentialsTitle:
                            handleOtherEssentialsClick(groupPosition, childPosition);
                            break;
                        case essentialsTitle:
                            handleEssentialsClick(groupPosition, childPosition);
                            break;
                        case mutualFundsTitle:
                            handleMutualFundsClick(groupPosition, childPosition);
                            break;
                        default:
                            handleWebLink(groupPosition, childPosition);
                            break;
                    }
                }
                // Returning false leaves the click unconsumed, so the list's own child-click
                // handling still runs after this.
                expandableListView.setItemChecked(childPosition, true);
                return false;
            }
        });

        // The toggle must be a drawer listener so the toolbar icon follows the drawer's slide and
        // state.
        NavigationDrawerFragment.drawerLayout.addDrawerListener(drawerToggle);
        // Posting runs drawerToggle.syncState() on a later pass of the main thread, after this method
        // returns.
        NavigationDrawerFragment.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /**
     * True only for the last index: with 12 groups, 10 - 2 = ... 11 > 10 gives true and 10 > 10
     * gives false.
     */
    private boolean isLastGroup(int groupPosition, int dataSize) {
        if (groupPosition > dataSize - 2) {
            return true;
        }
        return false;
    }

    /**
     * Renders menuGroups as headers and child rows for the list view; as an inner class it uses
     * the fragment's activity field and hasRemoteIcon, which reads menuGroups, the same list
     * passed in as groups.
     */
    public class NavigationAdapter extends BaseExpandableListAdapter {
        private int themeType;
        private final Context context;
        private final List<Section> groups;
        LayoutInflater inflater;

        /**
         * Takes the inflater from the given context's system service.
         */
        NavigationAdapter(Context context, List<Section> groups) {
            this.context = context;
            this.groups = groups;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns the label's text, not the Label, and getChildView casts it back to String.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getItems().get(childPosition).getText();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Recycled rows are reused, so every view state below is set on each call rather than
            // only on inflation.
            final String childText = (String) getChild(groupPosition, childPosition);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, parent, false);
            }

            if (convertView != null) {
                TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
                View last_child_view = convertView.findViewById(R.id.lastChildView);
                View view_item_bg = convertView.findViewById(R.id.viewitembg);
                View lblChildNew = convertView.findViewById(R.id.lblChildNew);

                // The last child hides its divider and shows the item background; with four
                // children, only index 3 does.
                int lastChildIndex = 0;
                if (groups.get(groupPosition).getItems() != null) {
                    lastChildIndex = groups.get(groupPosition).getItems().size() - 1;
                }

                if (childPosition == lastChildIndex) {
                    last_child_view.setVisibility(View.INVISIBLE);
                    view_item_bg.setVisibility(View.VISIBLE);
                } else {
                    last_child_view.setVisibility(View.VISIBLE);
                    view_item_bg.setVisibility(View.GONE);
                }

                // A selected label gets the badge view, filled green with corner radii of 20.
                if (groups.get(groupPosition).getItems().get(childPosition).selected) {
                    lblChildNew.setVisibility(View.VISIBLE);
                    ShapeBuilder shapeBuilder = new ShapeBuilder(activity);
                    shapeBuilder.setFillColorRes(R.color.bnp_green).setCornerRadii(new float[]{20.0F, 20.0F, 20.0F, 20.0F});
                    shapeBuilder.apply(lblChildNew);
                } else {
                    lblChildNew.setVisibility(View.GONE);
                }
                txtListChild.setText(childText);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groups.get(groupPosition).getItems() != null) {
                return groups.get(groupPosition).getItems().size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String groupText = groups.get(groupPosition).getTitle();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_group, parent, false);
            }

            if (convertView != null) {
                RelativeLayout rl_grpview = (RelativeLayout) convertView.findViewById(R.id.rl_grpview);
                TextView txt_plus_minus = (TextView) convertView.findViewById(R.id.plus_txt);
                TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
                View view_group_item_bg = convertView.findViewById(R.id.viewgroupitembg);
                String title = groups.get(groupPosition).getTitle();
                // The plus or minus sign is hidden for the open-account group and for groups
                // without children, since they do not expand.
                if (((title != null && title.equalsIgnoreCase(openAccountTitle))) || groups.get(groupPosition).getItems() == null || groups.get(groupPosition).getItems().size() == 0) {
                    txt_plus_minus.setVisibility(View.GONE);
                } else {
                    txt_plus_minus.setVisibility(View.VISIBLE);
                }
                // Expanded headers show a minus, orange text and a top margin of 15 px with the
                // separator hidden; collapsed ones show a plus, text colored by the stored theme
                // and 18 px margins.
                if (isExpanded) {
                    txt_plus_minus.setText(R.string.ic_minus);
                    lblListHeader.setTextColor(ContextCompat.getColor(context, R.color.orange));
                    ViewGroup.MarginLayoutParams marginParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    marginParams.setMargins(0, 15, 0, 0);
                    rl_grpview.setLayoutParams(marginParams);
                    view_group_item_bg.setVisibility(View.GONE);
                } else {
                    txt_plus_minus.setText(R.string.ic_plus);
                    // Theme 1 gives whiteSmoke header text, any other value darkGray.
                    themeType = SharedPrefsGeneric.getInstance(context).getAppTheme();
                    if (themeType == 1) {
                        lblListHeader.setTextColor(ContextCompat.getColor(context, R.color.whiteSmoke));
                    } else {
                        lblListHeader.setTextColor(ContextCompat.getColor(context, R.color.darkGray));
                    }
                    ViewGroup.MarginLayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.setMargins(0, 18, 0, 18);
                    rl_grpview.setLayoutParams(param);

                    // The separator is shown on collapsed groups other than the last; the check
                    // further down hides it again for the last group in every state.
                    if (!isLastGroup(groupPosition, groups.size()))
                        view_group_item_bg.setVisibility(View.VISIBLE);
                }
                lblListHeader.setText(groupText);
                ImageView iv_icon_text = (ImageView) convertView.findViewById(R.id.ic_txt);

                try {
                    // Server groups load their icon URL through Picasso with a placeholder and fit
                    // to the view, or show the default icon when the URL is empty; fixed groups
                    // show their Drawable payload.
                    if (hasRemoteIcon(groupPosition)) {
                        String url = groups.get(groupPosition).callback.getImageUrl();
                        if (TextUtils.isEmpty(url)) {
                            iv_icon_text.setImageResource(R.drawable.icon_udf);
                        } else {
                            Picasso
                                    .get()
                                    .load(url)
                                    .placeholder(R.drawable.icon_udf)
                                    .fit()
                                    .into(iv_icon_text);
                        }
                    } else {
                        if (groups.get(groupPosition).getPayload() != null) {
                            iv_icon_text.setImageDrawable((Drawable) groups.get(groupPosition).getPayload());
                        } else {
                            iv_icon_text.setImageResource(R.drawable.icon_udf);
                        }
                    }
                } catch (Exception error) {
                    // Any failure, such as a payload that is not a Drawable, falls back to the
                    // default icon.
                    iv_icon_text.setImageResource(R.drawable.icon_udf);
                    ExceptionLogger.logException(error);
                }

                if (isLastGroup(groupPosition, groups.size())) {
                    view_group_item_bg.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Ids are positions, which matches hasStableIds returning false, since positions change
         * whenever the menu is rebuilt.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Every child is selectable, which the list needs to deliver child clicks to the listener
         * set in setupDrawer.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
