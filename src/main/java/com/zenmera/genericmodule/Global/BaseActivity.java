/*
 * A base screen that applies the theme, keeps a static list of live activities in creation order,
 * and owns one shared marketing receiver. The receiver is registered on the first create and
 * removed when the list empties. The class also sets up the toolbar from the inflated layout and
 * shows a market-status menu item that opens a status dialog or a no-internet dialog. It hides the
 * soft keyboard on touches and broadcasts "WebSocketConnect" on every resume. setupToolbar2 looks
 * up the toolbar in the stored content view, so subclasses call setContentView first.
 */
package com.zenmera.genericmodule.Global;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.resources.ColorResources;
import app.resources.MenuResources;
import app.resources.ViewIds;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import app.marketstatus.MarketStatusDialog;

import app.codec.AppConfig;
import app.codec.ToolbarTinter;

import app.promotion.PromoManager;
import app.promotion.MarketingTimer;

import app.util2.ContextHelper;

import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * App-wide list: onCreate appends each activity once and onDestroy removes it. The last entry
     * is therefore the most recently created activity still alive, and each entry is held strongly
     * until its onDestroy.
     */
    public static ArrayList<Activity> activities = new ArrayList<Activity>();
    public Toolbar toolbar;
    public String currentTitle = "";
    public HashMap<String, String> pageProperties = new HashMap<>();
    private View contentView;
    public MarketStatusDialog marketStatusHelper;
    /**
     * Static, so one receiver serves every BaseActivity instance; null means it is not registered.
     */
    private static BroadcastReceiver marketingReceiver;

    /**
     * Only an onCreate that finds no receiver restarts the marketing timer and registers one;
     * later activities skip both.
     */
    private void registerMarketingReceiver() {
        if (marketingReceiver == null) {
            MarketingTimer.getInstance(getApplicationContext()).restart();
            marketingReceiver = newMarketingReceiver();
            LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(marketingReceiver, new IntentFilter("INVESTIGER_MARKETING"));
        }
    }

    /**
     * Built in a static method so the receiver holds no reference to the activity that creates it.
     */
    private static BroadcastReceiver newMarketingReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.logInfo("def", "on receive call of base activity marketing receiver");
                if (activities == null || activities.size() < 1)
                    return;
                // Shows the banner on the last-added activity in the list.
                PromoManager.getInstance().showBanner(activities.get(activities.size() - 1), (byte) 0, false, true);
            }
        };
    }

    /**
     * Must run after setContentView, since it searches contentView. A missing id leaves toolbar
     * null and the action bar unchanged.
     */
    public void setupToolbar2(int toolbarId) {
        toolbar = (Toolbar) contentView.findViewById(toolbarId);
        if (toolbar != null) {
            // toolbar has been found
            toolbar.setContentInsetsAbsolute(0, 0);
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowTitleEnabled(false);
                // Theme 0 gets a black navigation icon; any other theme gets the whiteSmoke
                // colour.
                if (ThemeManager.currentTheme == 0) {
                    ToolbarTinter.tintNavigationIcon(Color.BLACK, this, supportActionBar, toolbar);
                } else {
                    int iconColor = ContextCompat.getColor(this, ColorResources.whiteSmoke);
                    ToolbarTinter.tintNavigationIcon(iconColor, this, supportActionBar, toolbar);
                }
            }
        }
    }

    private boolean showMarketStatus = true;

    public void setMarketStatusVisible(boolean flag) {
        showMarketStatus = flag;
        // Makes Android call onCreateOptionsMenu again, which hides the status item when the flag
        // is false.
        invalidateOptionsMenu();
    }

    public boolean hideKeyboardOnTouch = true;

    /**
     * When the flag is on, every touch first closes the soft keyboard. Failures in either step are
     * logged, and a throwing dispatch reports the event as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (this.hideKeyboardOnTouch)
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before any layout a subclass inflates after calling super.onCreate.
        ThemeManager.applyTheme(this);

        marketStatusHelper = new MarketStatusDialog(this);

        registerMarketingReceiver();

        // this stack is not maintained by android
        // so any activity which calls on create will be
        // added on activities stack and will be removed
        // if class is destroyed
        // this will help us to make sure no activity is added
        // to the stack twice.
        try {
            if (!activities.contains(this)) {
                activities.add(this);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuResources.menu_market_status, menu);
        MenuItem menuItem = menu.findItem(ViewIds.action_market_status);

        if (!showMarketStatus) {
            menuItem.setVisible(false);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When the last activity goes, the timer stops and the receiver is unregistered and
        // cleared, so the next onCreate registers afresh.
        activities.remove(this);

        if (activities.size() == 0) {
            MarketingTimer.getInstance(this).stop();

            if (marketingReceiver != null) {
                LocalBroadcastHelper.getInstance(this).unregisterReceiver(marketingReceiver);
                marketingReceiver = null;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // home button in action bar
        if (item.getItemId() == android.R.id.home) {
            // This branch falls through to super rather than returning true, unlike the status
            // item.
            onBackPressed();
        } else if (id == ViewIds.action_market_status) {
            // before showing the dialog, check internet
            if (NetworkUtils.isNetworkConnected(this)) {
                // The status dialog opens only while the AppConfig flag is false. The flag is set
                // before showing, so repeated taps do not stack dialogs.
                if (!AppConfig.getInstance().marketStatusShown) {
                    AppConfig.getInstance().marketStatusShown = true;
                    marketStatusHelper.showDialog(this);
                }
            } else {
                if (marketStatusHelper != null) {
                    marketStatusHelper.showNoInternetDialog();
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            ContextHelper.log(this, "BaseActivity onResume called");

            // Sent on every resume, including returns from other screens, to any receiver
            // listening for "WebSocketConnect".
            Intent localIntent = new Intent("WebSocketConnect");
            LocalBroadcastHelper.getInstance(this).sendBroadcast(localIntent);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent and kept so setupToolbar2 can search it. Only this int
        // overload stores contentView, so the other setContentView overloads leave it unset.
        contentView = getLayoutInflater().inflate(layoutResID, null);
        super.setContentView(contentView);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Empty or null titles are ignored. super.setTitle is never called, so only currentTitle
        // and the toolbar text change.
        if (TextUtils.isEmpty(title))
            return;

        currentTitle = title.toString();
        ViewUtils2.setTitleSpaced(title.toString(), toolbar);
    }
}
