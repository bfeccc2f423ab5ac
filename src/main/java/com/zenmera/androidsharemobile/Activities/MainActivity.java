package com.zenmera.androidsharemobile.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Footer.Controller.MainFooterFragment;
import com.zenmera.androidsharemobile.FundsTransfer.Controller.FundTransferActivity;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.NavigationDrawer.Controller.NavigationDrawerFragment;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.research.controller.ResearchFragment2;
import com.zenmera.androidsharemobile.tenderoffer.controller.TenderOfferListFragment;
import com.zenmera.instamflibrary.MfReports.Controller.fragments.MFReportListFragment;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.form.OpenAccountFragment;
import app.bond.BondMainFragment;
import app.codec.AppConfig;
import app.dashboard.HomeFragment;
import app.dialogs.SessionValidator;
import app.download.ManualDownloadFragment;
import app.news.NewsItem;
import app.order2.OrderSide;
import app.reports.ReportLandingFragment;
import app.reports.ReportTabsFragment;
import app.resources2.FragmentHost;
import app.service.AppHelper2;
import app.settings.SettingsPagerFragment;
import app.trading.OrderListener;
import app.trading.OrderTicket;
import app.util.ConnectionState;
import broadcast.LocalBroadcastHelper;
import feedback.SensorHelper;
import feedback.StateListener;

/**
 * The main shell after login: a drawer (NavigationDrawerFragment), a footer (MainFooterFragment)
 * and frame_container, where the screens they pick are shown. It is the OrderTicket callback, so
 * every screen event the fragments send (buy/sell, quote, alerts, reports, ...) is dispatched in
 * onOrderEvent.
 */
public class MainActivity extends BaseActivity implements OrderListener, StateListener, FragmentHost.HostCallbacks {

    /** Tag and back-stack name of the home screen, the root of frame_container. */
    private static final String HOME_TAG = HomeFragment.class.getName();

    /** The screen shown in frame_container that wants footer taps and drawer openings. */
    public BackHandler backHandler;
    /** Set while the home overview is covered by a full-screen page such as market movers. */
    public boolean isHomeOverviewShown;

    private DrawerLayout drawerLayout;
    private View drawerView;
    private final HashMap<String, List<NewsItem>> newsCache = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** A pushed notification for the notification centre (MyApplication.sendOtherNotification) raises the bell's count. */
    private final BroadcastReceiver otherNotifications = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppHelper2.getInstance().unreadNotifications++;
            AppHelper2.getInstance().updateBadge();
        }
    };

    /** A screen that reacts when the user leaves it by the footer or opens the drawer over it. */
    public interface BackHandler {
        /** Closes the screen's floating action menu, if it has one. */
        default void closeFabMenu() {
        }

        /** Closes the screen's filter drawer, if it has one. */
        default void closeFilterDrawer() {
        }

        /** Tells the screen that the user leaves it. */
        default void onBackPressed2() {
        }

        /** A footer tap: closes the open menu and lets the screen react to being left. */
        default void handleBack() {
            closeFabMenu();
            onBackPressed2();
        }
    }

    /** A screen with toolbar-driven menus (see BaseActivity.onOptionsItemSelected). */
    public interface ToolbarCallback {
        void setMenuVisible(boolean isVisible);

        void closeOpenMenus(boolean forced);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().isAppRunning = true;
        setContentView(R.layout.activity_main);
        OrderTicket.setCallback(this);
        FragmentHost.getInstance().setListener(this);
        LocalBroadcastHelper.getInstance(this).registerReceiver(otherNotifications, new IntentFilter("otherNotifications"));

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.navigation_drawer);
        NavigationDrawerFragment.setDrawerLayout(drawerLayout, drawerView);

        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            fm.beginTransaction()
                    .replace(R.id.footer_container, new MainFooterFragment(), MainFooterFragment.class.getName())
                    .replace(R.id.frame_container, new HomeFragment(), HOME_TAG)
                    .commitNow();
        }
        Fragment drawer = fm.findFragmentById(R.id.navigation_drawer);
        if (drawer instanceof NavigationDrawerFragment) {
            ((NavigationDrawerFragment) drawer).setupDrawer(R.id.navigation_drawer, drawerLayout, toolbar2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the shell is in front, a shake opens the feedback screen over frame_container.
        SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (OrderTicket.callback == this) {
            OrderTicket.setCallback(null);
        }
        if (FragmentHost.getInstance().getListener() == this) {
            FragmentHost.getInstance().setListener(null);
        }
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(otherNotifications);
        MyApplication.getInstance().isAppRunning = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The one place where screen events are turned into screens. Codes without a screen in the
     * program yet are logged.
     */
    @Override
    public void onOrderEvent(short orderEvent, OrderTicket ticket) {
        if (ticket == null) {
            ticket = new OrderTicket();
        }
        switch (orderEvent) {
            case 1:
                openOrder(ticket, OrderSide.BUY);
                break;
            case 2:
                openOrder(ticket, OrderSide.SELL);
                break;
            case 3:
                // A scrip was added to watch list ticket.quantity: show the watch list tab.
                showFooterTab(1);
                break;
            case 4:
                // A scrip was added to portfolio ticket.portfolio: show the portfolio tab.
                showFooterTab(4);
                break;
            case 5:
                if (ticket.scrip != null) {
                    Bundle args = new Bundle();
                    args.putParcelable("ISCRIP_OBJECT", ticket.scrip);
                    showFragment(new DetailQuoteFragment(), args);
                }
                break;
            case 6:
                // Scrip search; what a tapped scrip does is set by the sender's pending flag
                // (createAlertPending, smartExecOrderPending, ...). Selection 2 is the MF scheme
                // search, adding to the watch list named in limitPrice at position quantity.
                if (ticket.selectedIndex == 2) {
                    startActivity(new Intent(this, CydeLixActivity.class).putExtra("watchListName", ticket.limitPrice).putExtra("position", ticket.quantity));
                } else {
                    startActivity(new Intent(this, ScripSearchActivity.class));
                }
                break;
            case 21:
                // Back to this screen, over the alerts or any other screen opened from it.
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case 10:
                new fundtransfer.FundTransferDialog().showFundTransferDialog(this);
                break;
            case 11: {
                // An order refused for a stale scrip master: the master download with the
                // exchange of ticket.quantity ticked (-1 all).
                Bundle args = new Bundle();
                args.putBoolean("fromOrder", true);
                args.putInt("exchange", ticket.quantity);
                showFragment(new ManualDownloadFragment(), args);
                break;
            }
            case 15:
                showFragment(new SettingsPagerFragment(), null);
                break;
            case 20: {
                Bundle args = new Bundle();
                args.putInt("currentSegment", ticket.segment);
                showFragment(new ReportLandingFragment(), args);
                // ticket.exchange names the report (e.g. "Order Book"): open it over the landing tabs.
                if (ticket.exchange != null && !ticket.exchange.isEmpty()) {
                    Bundle tabArgs = new Bundle();
                    tabArgs.putInt("tabPosition", ticket.segment);
                    tabArgs.putString("spinnerSelected", ticket.exchange);
                    Fragment tabs = new ReportTabsFragment();
                    tabs.setArguments(tabArgs);
                    getSupportFragmentManager().beginTransaction().add(R.id.frame_container, tabs)
                            .addToBackStack(ReportTabsFragment.class.getName()).commit();
                }
                break;
            }
            case 169:
                // The research tabs: with quantity 0 limitPrice names the segment to show, else where research was opened from.
                showFragment(ticket.quantity == 0 ? new ResearchFragment2("", ticket.limitPrice)
                        : new ResearchFragment2(ticket.limitPrice, null), null);
                break;
            case 170:
                showFragment(new OpenAccountFragment(), null);
                break;
            case 175:
                showFragment(new BondMainFragment(), null);
                break;
            case 177:
                // The buyback offers; tapping an open one opens TenderOfferFormActivity with it.
                showFragment(new TenderOfferListFragment(), null);
                break;
            default:
                Log.w("MainActivity", "No screen for event " + orderEvent);
                break;
        }
    }

    private void openOrder(OrderTicket ticket, OrderSide side) {
        Intent intent = new Intent(this, OrderMainActivity.class);
        intent.putExtra("Iscrip", ticket.scrip);
        intent.putExtra("BuySellType", side.toString());
        if (ticket.confirmed) {
            // A research call's order: the form prefills the call's quantity and price.
            intent.putExtra("isOrderFromResearch", true);
            intent.putExtra("isFromNotification", true);
            intent.putExtra("qunatityFromNotification", ticket.presetQuantity);
            if (!"0".equals(ticket.triggerPrice)) {
                intent.putExtra("priceFromNotification", ticket.triggerPrice);
            }
        }
        startActivity(intent);
    }

    /** Shows home and tells it (and the footer) to switch to the given footer tab. */
    public void showFooterTab(int position) {
        if (!(getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment)) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            AppConfig.getInstance().selectFooterTab(this, 0, true, false);   // home shows again; the tab lights its own page
        }
        Intent intent = new Intent("footer_item_click");
        intent.putExtra("tab_position", position);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shows the fragment in frame_container, named by its class on the back stack. An existing
     * entry of the same class is popped back to instead of stacking a second one.
     */
    public void showFragment(Fragment fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        String tag = fragment.getClass().getName();
        FragmentManager fm = getSupportFragmentManager();
        closeDrawer();
        if (fm.popBackStackImmediate(tag, 0)) {
            return;
        }
        fm.beginTransaction()
                .replace(R.id.frame_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void closeDrawer() {
        if (drawerLayout != null && drawerView != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    public void setDrawerLocked(boolean locked) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void setBackHandler(BackHandler backHandler) {
        this.backHandler = backHandler;
    }

    /** True while a page other than home is shown in frame_container. */
    public boolean isFragmentPageOpen() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return top != null && !(top instanceof HomeFragment);
    }

    /** Restores the toolbar's title and menu for the page shown in frame_container. */
    public void refreshVisibleFragment() {
        restoreToolbar();
        invalidateOptionsMenu();
    }

    public void restoreToolbar() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (top != null) {
            String title = pageProperties.get(top.getClass().getName());
            if (title != null) {
                setTitle(title);
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    /**
     * Called when a page over others is destroyed: once the pop is done, the pages left visible
     * are resumed so they refresh what the closed page covered.
     */
    public void resumeVisibleFragments() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment.isVisible() && !fragment.isRemoving()) {
                        fragment.onResume();
                    }
                }
                refreshVisibleFragment();
            }
        });
    }

    /** Keeps fetched news of a category and subcategory for the session. */
    public void cacheItems(List<NewsItem> items, String category, String subCategory) {
        List<NewsItem> cached = newsCache.get(category + "|" + subCategory);
        if (cached == null) {
            cached = new ArrayList<>();
            newsCache.put(category + "|" + subCategory, cached);
        }
        cached.addAll(items);
    }

    public List<NewsItem> getCachedItems(String category, String subCategory) {
        return newsCache.get(category + "|" + subCategory);
    }

    /** The drawer reports its state when it settles. */
    @Override
    public void onStateChanged(boolean open) {
        invalidateOptionsMenu();
    }

    // ---- FragmentHost.HostCallbacks: the mutual-fund screens' requests to the shell ----

    /** The MF report of ConnectionState.code: 0 lumpsum orders, 1 SIP, 2 SIP placed as XSIP (no active mandate), 3 flexi-invest. */
    private static final String[] MF_REPORTS = {"Order Report", "SIP Summary", "SIP Without Active Mandate", "Flexi - Invest Summary"};
    /** The footer item of each MF home tab: dashboard, research, NEO, NFO. */
    private static final int[] MF_TAB_FOOTER_ITEMS = {0, 7, 6, 5};

    /**
     * 1 the MF watch list just created (state: its name and position), 2 the NFO list, 5 a new MF order
     * (scheme search), 7 the MF report of state.code, 8 runs action.onDismiss once the session is valid,
     * 14 home on the mutual-fund page, 15 transfer funds.
     */
    @Override
    public void onItemAction(int code, ConnectionState state, FragmentHost.ActionListener action) {
        switch (code) {
            case 1: {
                Bundle args = new Bundle();
                args.putInt("tabToOpen", 1);
                args.putString("watchName", state.text);
                args.putInt("selectedWatchList", state.status);
                AppConfig.getInstance().setSegment("MUTUAL FUNDS", this);
                showHomeWith(new Intent("footer_item_click").putExtra("fromMarketWatchList", args));
                break;
            }
            case 2:
                showMfHome(7);
                break;
            case 5:
                startActivity(new Intent(this, CydeLixActivity.class));
                break;
            case 7: {
                MFReportListFragment report = new MFReportListFragment();
                report.setDashboardArguments(MF_REPORTS[state.code], (byte) state.level, state.enabled);
                AppConfig.getInstance().setSegment("MUTUAL FUNDS", this);
                FragmentHost.getInstance().showFragment(this, report, R.id.frame_container, true);
                break;
            }
            case 8:
                // An expired session asks for the password first; an account error then opens the login screen.
                SessionValidator.getInstance().validateSession(this, FragmentHost.getInstance().detailFragmentClass, action);
                break;
            case 14:
                showMfHome(8);
                break;
            case 15:
                onOrderEvent((short) 10, null);
                break;
            default:
                Log.w("MainActivity", "No screen for MF action " + code);
                break;
        }
    }

    /**
     * Footer MF items: 14 home's mutual-fund page; 2 (NFO) and 13 (NEO) open the MF home
     * (mf.dashboard.HomeFragment) on that tab, whose selection lights the same footer item.
     */
    @Override
    public void loadFragment(int screenId, Bundle args, String tag) {
        if (screenId == 2 || screenId == 13) {
            Bundle tab = new Bundle();
            tab.putInt("tabToOpen", screenId == 2 ? 3 : 2);
            // An MF home already open is rebuilt on the tab asked for.
            getSupportFragmentManager().popBackStackImmediate(mf.dashboard.HomeFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showFragment(new mf.dashboard.HomeFragment(), tab);
        } else {
            onItemAction(screenId, null, null);
        }
    }

    /** The MF home's tab changed: its footer item is highlighted. */
    @Override
    public void onTabSelected(int index) {
        if (index >= 0 && index < MF_TAB_FOOTER_ITEMS.length) {
            AppConfig.getInstance().selectMoreItem(this, MF_TAB_FOOTER_ITEMS[index], true, false, true);
        }
    }

    /** The drawer stays shut while a sort or filter screen is open. */
    @Override
    public void setSortShowing(boolean showing) {
        setDrawerLocked(showing);
    }

    @Override
    public void openScreen(String screenName) {
        if (AlertAndNotificationActivity.class.getSimpleName().equals(screenName)) {
            startActivity(new Intent(this, AlertAndNotificationActivity.class));
        }
    }

    @Override
    public void onTitleChanged(String title) {
        setTitle(title);
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onProgressChanged(boolean isVisible) {
        if (isVisible) {
            showProgressDialog4();
        } else {
            hideProgressDialog();
        }
    }

    /** Home's mutual-fund page, opened at home's default view (8 its overview, 7 NFO). */
    private void showMfHome(int defaultView) {
        Intent intent = new Intent("footer_item_click");
        intent.putExtra("setPagerItem", 2);
        intent.putExtra("jumpToDefaultView", defaultView);
        showHomeWith(intent);
    }

    /** Back to home, which then acts on the broadcast. */
    private void showHomeWith(Intent intent) {
        if (!(getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment)) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }
}
