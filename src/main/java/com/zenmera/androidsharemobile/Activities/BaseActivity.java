/*
 * Base for the app's screens that puts a toolbar on each content view, keeps the screen title and
 * orientation in step, and runs the market-status and alerts menu items. setContentView inflates
 * the layout and calls configureToolbar before attaching it, so toolbar2 exists when setTitle
 * later writes the title into it. onCreate must run first: it creates the broadcast helper and the
 * market status dialog that onResume and onPause use. Each onResume registers a signal-strength
 * receiver that shows or clears a snackbar, refreshes an open market status dialog and resumes
 * fingerprint listening. onPause undoes those steps.
 */
package com.zenmera.androidsharemobile.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NavigationDrawer.Controller.NavigationDrawerFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Services.NetworkStrengthService;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.GuideScreenUtils;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;

import app.alerts2.EditNotifyMeFragment;
import app.alerts2.EditPriceAlertFragment;
import app.codec.AppConfig;
import app.codec.ToolbarTinter;
import app.dialog.TradeDialogs;
import app.marketstatus.MarketStatusDialog;
import app.service.AppHelper2;
import app.sort2.SortFragment;
import app.trading.ServiceUrls;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import appguide.AppGuideManager;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import fingerprint.FingerprintDialog;

/**
 * Common functions,variables go in here
 */
public abstract class BaseActivity extends com.zenmera.genericmodule.Global.BaseActivity {

    /**
     * Last non-empty title passed to setTitle, kept with any "#skrotate#" marker; openAlertsScreen
     * compares against it, and it starts as "" so those equalsIgnoreCase calls never run on null.
     */
    public String title;
    /**
     * Set by configureToolbar from the inflated layout; stays null when the layout has no app_bar
     * view, and setTitle passes it to ViewUtils2 either way.
     */
    public Toolbar toolbar2;
    // market status dialog helper
    public MarketStatusDialog marketStatusDialog;
    /**
     * When set, it is asked to close its open menus before any options item is handled.
     */
    public MainActivity.ToolbarCallback mainListener;
    /**
     * Assigned in onCreate; registerSignalReceiver and onPause both use it, so they depend on
     * onCreate having run.
     */
    LocalBroadcastHelper localBroadcastManager;

    /**
     * A new receiver is made on every onResume; onPause unregisters whichever one was made last.
     */
    private SignalStrengthReceiver signalReceiver;
    /**
     * The snackbar now on screen, or null once its OK action is tapped or an empty message has
     * dismissed it.
     */
    private Snackbar networkSnackbar;
    /**
     * Reused by show/hide; the reference is kept after dismiss, and the next show replaces it
     * because isShowing is then false.
     */
    private ProgressDialog progressDialog;
    /**
     * Reset to false in the constructor and in onCreate; markGuideShown sets it to true.
     */
    private boolean guideShown;

    public BaseActivity() {
        title = "";
        guideShown = false;
    }

    private void trackEvent(String value) {

        // Logs the event with no parameters; any exception is logged and swallowed so menu
        // handling carries on.
        try {
            FirebaseTracker.getInstance(this).logEventWithParams(value, null);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void clearAppGuide() {
        try {
            // Failures while dismissing are only logged, so a tap on market status still opens the
            // dialog.
            AppGuideManager.getInstance().dismissGuide(this);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void registerSignalReceiver() {
        signalReceiver = new SignalStrengthReceiver();
        // The filter's action string must match the one SignalStrengthReceiver checks before
        // acting.
        localBroadcastManager.registerReceiver(signalReceiver, new IntentFilter("NetworkBroadcastSignalStrengthAction"));
        // The strength service is started here only below Android O (API 26), yet onPause stops it
        // on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent netIntent = new Intent(this, NetworkStrengthService.class);
            startService(netIntent);
        }
    }

    /**
     * customize the tooltip layout
     *
     * @param v
     */
    private void configureTooltipLayout(View v) {
        // Called with the inflated appguide_view once the guide is ready; it places the tooltip
        // box centred under the market status item, an 18x12 dp arrow on the right and the title
        // text below the arrow.
        RelativeLayout rl_tooltip = (RelativeLayout) v.findViewById(R.id.rl_tooltip);
        // create layout params
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // get current menu item position
        View menuItem = findViewById(R.id.action_market_status);
        int[] position = new int[2];
        // Fills position with the item's x and y in window pixels; only the y value is used for
        // the margin.
        menuItem.getLocationInWindow(position);

        // add margins etc
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The tooltip sits below the menu item: its window y, plus 20dp, plus GuideScreenUtils' top
        // offset.
        layoutParams.topMargin = position[1] + ViewUtils2.dpToPx(getResources(), 20) + GuideScreenUtils.getStatusBarHeight(getApplicationContext());
        layoutParams.leftMargin = ViewUtils2.dpToPx(getResources(), 10);
        layoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 10);

        rl_tooltip.setLayoutParams(layoutParams);

        TextView arrowUp = (TextView) v.findViewById(R.id.tv_arrowUp);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12)
        );
        layoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowUp.setLayoutParams(layoutParams);

        TextView title = (TextView) v.findViewById(R.id.fscv_title);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, arrowUp.getId());

        title.setTextColor(ContextCompat.getColor(this, R.color.whiteColor));
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setText(getString(R.string.appguide_market_status));
        title.setLayoutParams(layoutParams);
    }

    private void showNetworkSnackbar(int signalStrength, String message) {
        // A non-empty message makes and shows a new long snackbar; an empty one dismisses the
        // current snackbar if it is visible.
        if (!"".equals(message)) {
            View view = findViewById(android.R.id.content);
            networkSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
            networkSnackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the reference so a later empty message does not try to dismiss a
                    // snackbar that is already gone.
                    networkSnackbar = null;
                }
            });
            networkSnackbar.show();
        } else {
            if (networkSnackbar != null && networkSnackbar.isShown()) {
                networkSnackbar.dismiss();
                networkSnackbar = null;
            }
        }
    }

    /*
     *  Allow derived classes to show progress dialog spinner.
     */
    protected void showProgressDialog4() {
        // A dialog already on screen is reused, so hideProgressDialog always reaches the one shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // Each call that gets past the check builds a fresh dialog, styled by AppHelper2.
        progressDialog = new ProgressDialog(this, AppHelper2.getInstance().getProgressBarStyle());
        // Not cancelable, so the user can't close the spinner; only hideProgressDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progressbar_background));
        progressDialog.show();
    }

    /*
     *  Allow derived classes to hide progress dialog spinner.
     */
    protected void hideProgressDialog() {
        // Does nothing when no dialog was made or it is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * shows the app guide highlight over the market status menu item
     */
    public void showMarketStatusGuide() {

        // position
        View view = findViewById(R.id.action_market_status);

        // Without the market status view in the layout no guide is shown.
        if (view != null) {

            // collapse drawer if open
            if (NavigationDrawerFragment.drawerLayout.isDrawerOpen(NavigationDrawerFragment.drawerView))
                NavigationDrawerFragment.drawerLayout.closeDrawer(NavigationDrawerFragment.drawerView);

            // getLocationInWindow writes the view's window x into location[0] and its y into
            // location[1].
            int[] location = new int[2];
            view.getLocationInWindow(location);

            // x - position  = current x  + half the width of current highlighted menu item
            int x = location[0] + view.getWidth() / 2;
            // y - position = current y
            int y = location[1];

            // Example: an item at x=900, y=40 that is 120 px wide and 126 px high gives a centre x
            // of 960, y of 40, and 42 as the height/3 argument, under the guide key
            // "marketStatus".
            AppGuideManager.getInstance().showShapedGuide(
                    this, "marketStatus", view,
                    x, y,
                    view.getWidth(), view.getHeight(), view.getHeight() / 3,
                    HighlightShape.CIRCLE, true,
                    false, null,
                    R.layout.appguide_view, new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View v) {
                            // customize the tooltip layout
                            configureTooltipLayout(v);
                        }
                    }
            );
        }
    }

    // show alerts page
    public void openAlertsScreen(boolean mainAlertScreen) {
        // A SortFragment on top of frame_container is popped first so it doesn't stay over the
        // screen being opened.
        Fragment frageToOpen = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (frageToOpen instanceof SortFragment) {
            getSupportFragmentManager().popBackStack();
        }
        // Only trading users reach the alerts screen; other users see the open-account dialog, and
        // only when mainAlertScreen is true.
        if (ServiceUrls.isTradingUser()) {
            if (NetworkUtils.isNetworkConnected(this)) {
                // On the "Price Alert" screen with an alerts activity alive, one back-stack entry
                // is popped for each edit fragment found and no new activity starts; the return
                // happens even when none is found.
                if (title.equalsIgnoreCase("Price Alert")) {
                    if (AlertAndNotificationActivity.instance != null) {
                        for (Fragment fragment : AlertAndNotificationActivity.instance.getSupportFragmentManager().getFragments()) {
                            if (fragment instanceof EditNotifyMeFragment || fragment instanceof EditPriceAlertFragment) {
                                AlertAndNotificationActivity.instance.getSupportFragmentManager().popBackStackImmediate();
                                this.setTitle(getResources().getString(R.string.title_alert_and_notification));

                            }
                        }
                        return;
                    }
                }

                // Already on the alerts-and-notifications screen, nothing further is done.
                if (!title.equalsIgnoreCase(getString(R.string.title_alert_and_notification))) {
                    // From a secondary entry point the live alerts activity first pops one entry
                    // and resets its title, then a new alerts activity is started on top.
                    if (!mainAlertScreen) {
                        if (AlertAndNotificationActivity.instance != null) {
                            AlertAndNotificationActivity.instance.getSupportFragmentManager().popBackStackImmediate();
                            AlertAndNotificationActivity.instance.setTitle(getResources().getString(R.string.title_alert_and_notification));
                        }
                    }
                    Intent intent = new Intent(this, AlertAndNotificationActivity.class);
                    startActivity(intent);
                }

            } else {
                TradeDialogs.showNoNetworkAlert(this);
            }
        } else {
            if (mainAlertScreen) {
                TradeDialogs.showOpenAccountDialog(this);
            }
        }
    }

    /**
     * sets the listener notified when a toolbar item is selected
     *
     * @param listener toolbar listener
     */
    public void setMainListener(MainActivity.ToolbarCallback listener) {
        this.mainListener = listener;
    }

    // launch Market Status dialog
    public void notifyMarketStatusChanged() {
        marketStatusDialog.showDialog(this);
    }

    // mark the fact that current activity shows appguide
    public void markGuideShown() {
        guideShown = true;
    }

    /**
     * configures toolbar settings
     *
     * @param v inflated content view
     */
    public void configureToolbar(View v) {
        // Looked up in the given view rather than the activity, because setContentView calls this
        // before the view is attached.
        toolbar2 = (Toolbar) v.findViewById(R.id.app_bar);

        if (toolbar2 != null) {
            setSupportActionBar(toolbar2);

            // Actionbar setup
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // The built-in title is turned off; setTitle draws the text through ViewUtils2
                // instead.
                actionBar.setDisplayShowTitleEnabled(false);

                // tint the nav icon
                if (ThemeManager.currentTheme == 0x0000) {
                    // When ThemeManager.currentTheme equals 0x0000 the icon is tinted black; any
                    // other value gets whiteSmoke.
                    ToolbarTinter.tintNavigationIcon(Color.BLACK, this, actionBar, toolbar2);
                } else {
                    ToolbarTinter.tintNavigationIcon(ContextCompat.getColor(this, R.color.whiteSmoke), this, actionBar, toolbar2);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onResume, which registers the signal receiver through it.
        localBroadcastManager = LocalBroadcastHelper.getInstance(this);
        this.guideShown = false;
        // When the prefs need a reset, a fresh SharedPrefs is built and its session is cleared.
        if (SharedPrefs.getInstance(this).needsReset()) {
            new SharedPrefs(this);
            SharedPrefs.getInstance(this).clearSession();
        }
        // Each activity gets its own dialog, which notifyMarketStatusChanged and the pause/resume
        // refresh use.
        marketStatusDialog = new MarketStatusDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_market_status, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mainListener != null) {
            mainListener.closeOpenMenus(true);
        }

        int id = item.getItemId();

        if (id == R.id.action_market_status) {
            // clear app guide if present
            clearAppGuide();
            if (NetworkUtils.isNetworkConnected(this)) {
                // The shared AppConfig flag is set before showing, so later taps open no second
                // dialog and log no event while it stays true.
                if (!AppConfig.getInstance().marketStatusShown) {
                    AppConfig.getInstance().marketStatusShown = true;
                    notifyMarketStatusChanged();
                    //send market status i btn click event to analytics
                    trackEvent("market_status_i_button_click");
                    //send market status i btn click event to in-house analytics
                    InhouseAnalytics.getInstance().trackIfEnabled(getApplicationContext(),
                            AnalyticsEvents.getInstance().getMarketStatusData(getApplicationContext()));
                }
            } else {
                TradeDialogs.showNoNetworkAlert(this);
            }
            // The market status tap is consumed here; a notification tap falls through to super
            // after opening alerts.
            return true;
        } else if (id == R.id.action_notification) {
            openAlertsScreen(true);
            //send alerts_and_notifications_bell_icon_click event to analytics
            trackEvent("alerts_and_notifications_bell_icon_click");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only unregisters when onResume managed to make a receiver.
        if (signalReceiver != null) {
            localBroadcastManager.unregisterReceiver(signalReceiver);
        }
        Intent intent = new Intent(this, NetworkStrengthService.class);
        stopService(intent);

        // A visible market status dialog stops refreshing while paused; onResume calls refresh
        // again.
        if (marketStatusDialog != null && marketStatusDialog.dialog != null && marketStatusDialog.dialog.isShowing()) {
            marketStatusDialog.stopRefresh();
        }
        try {
            // A fingerprint dialog on screen stops listening while paused and restarts in
            // onResume; errors are logged only.
            if (FeedbackUiState.getInstance().getDialog() instanceof FingerprintDialog && FeedbackUiState.getInstance().getDialog().isShowing()) {
                ((FingerprintDialog) FeedbackUiState.getInstance().getDialog()).controller.stopListening();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_notification);
        // Menus without the notification item are left unchanged.
        if (item != null) {
            // hide notification icon
            if (MyApplication.getInstance().hideNotificationIcons) {
                // The app-wide hideNotificationIcons flag shows or hides both icons together.
                menu.findItem(R.id.action_notification).setVisible(false);
                menu.findItem(R.id.action_market_status).setVisible(false);
            } else {
                menu.findItem(R.id.action_notification).setVisible(true);
                menu.findItem(R.id.action_market_status).setVisible(true);
                // update notification icon
                AppHelper2.getInstance().updateNotificationIcon(this, item);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Errors during registration are logged so the rest of onResume still runs.
            registerSignalReceiver();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }


        if (marketStatusDialog != null && marketStatusDialog.dialog != null && marketStatusDialog.dialog.isShowing()) {
            marketStatusDialog.refresh();
        }

        try {
            if (FeedbackUiState.getInstance().getDialog() instanceof FingerprintDialog && FeedbackUiState.getInstance().getDialog().isShowing()) {
                ((FingerprintDialog) FeedbackUiState.getInstance().getDialog()).controller.startListening(null);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated with no parent so the toolbar can be set up before super attaches the view.
        View v = getLayoutInflater().inflate(layoutResId, null);
        configureToolbar(v);
        super.setContentView(v);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored, leaving the earlier title and orientation in place.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        // titles marked with #skrotate# allow rotation
        if (title.toString().contains("#skrotate#")) {
            // Example: "Chart#skrotate#" allows sensor rotation, stores "Chart#skrotate#" in title
            // and currentTitle, and shows "Chart" in the toolbar; any title without the marker
            // locks portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // set app title
        this.title = currentTitle = title.toString();

        // set toolbar title
        ViewUtils2.setTitleSpaced(title.toString().replace("#skrotate#", ""), toolbar2);

    }

    /**
     * network broadcast intent receiver
     */
    public class SignalStrengthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the action it was registered for; a missing SignalStrength extra reads
            // as -1.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("NetworkBroadcastSignalStrengthAction")) {
                // signal strength
                int signalStrength = intent.getIntExtra("SignalStrength", -1);
                String networkMsg = intent.getStringExtra("NetworkMsg");
                showNetworkSnackbar(signalStrength, networkMsg);
            }
        }
    }
}
