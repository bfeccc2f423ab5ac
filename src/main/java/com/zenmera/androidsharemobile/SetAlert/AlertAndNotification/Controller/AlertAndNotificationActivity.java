package com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;

import app.alerts2.AlertFragment;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.UserSession;
import broadcast.LocalBroadcastHelper;
import ui.AlertAsync;

/**
 * The "Alert and notification" screen (bell icon, BaseActivity.openAlertsScreen, price alert
 * pushes with transCode 3023). Page 0 is the notification centre, page 1 the user's alerts
 * (AlertFragment); the edit screens open over the pager in frame_container.
 * The alert list is fetched here and handed to AlertFragment as a local "alert_list_receiver"
 * broadcast whose "alert_list_receiver_key" extra holds the JSON array of alerts.
 */
public class AlertAndNotificationActivity extends BaseActivity {

    /** The open screen, or null when none is open. */
    public static AlertAndNotificationActivity instance;

    static final int PAGE_NOTIFICATIONS = 0;
    static final int PAGE_ALERTS = 1;

    private ViewPager viewPager;
    private FloatingActionButton fab;
    /** True while AlertFragment's filter panel is open; back then closes the panel. */
    private boolean drawerOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_alert_and_notification);
        setTitle(getString(R.string.title_alert_and_notification));

        viewPager = findViewById(R.id.alertPager);
        TabLayout tabLayout = findViewById(R.id.alertTabs);
        viewPager.setAdapter(new AlertPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        fab = findViewById(R.id.fabCreateAlert);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the alert list's "create new" button: the main screen picks the
                // scrip for the new alert.
                if (OrderTicket.callback != null) {
                    MyApplication.getInstance().createAlertPending = true;
                    OrderTicket.callback.onOrderEvent((short) 6, new OrderTicket());
                }
            }
        });

        // A tapped price alert push opens the alerts page.
        Intent intent = getIntent();
        if (intent != null && "3023".equals(intent.getStringExtra("transCode"))) {
            setCurrentPage(PAGE_ALERTS);
        }
        // Posted so that AlertFragment has resumed and registered its receiver first.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                loadAlerts(true);
            }
        });
    }

    /**
     * Fetches the customer's alerts and broadcasts them to AlertFragment. Every outcome sends a
     * broadcast (an empty list on failure), which also ends AlertFragment's refresh spinner.
     */
    public void loadAlerts(boolean showProgress) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            TradeDialogs.showNoNetworkAlert(this);
            sendAlertList("");
            return;
        }
        try {
            AlertAsync task = new AlertAsync(3, this);
            // "Updated Date Time" 0 asks for every alert, not only those changed since a time.
            task.putCustomerUpdateParams(UserSession.getInstance().customerId, 0L);
            task.setStringListener(new AlertAsync.AlertStringListener() {
                @Override
                public void onSuccess(String message) {
                    AppHelper2.getInstance().hideProgress();
                    sendAlertList(message);
                }

                @Override
                public void onError3(String message) {
                    AppHelper2.getInstance().hideProgress();
                    if ("session_expired".equals(message)) {
                        new TradeDialogs(AlertAndNotificationActivity.this).showSessionExpired(AlertAndNotificationActivity.this);
                    } else if ("aes_expired".equals(message)) {
                        new TradeDialogs(AlertAndNotificationActivity.this).showSessionExpired(AlertAndNotificationActivity.this);
                    }
                    sendAlertList("");
                }
            });
            if (showProgress) {
                AppHelper2.getInstance().showProgress(this, true);
            }
            task.execute("https://mobile.example/service/pricealert/retrievePriceAlert");
        } catch (Exception e) {
            // A customer id that is not a number (guest, "N/A") ends here.
            ExceptionLogger.logException(e);
            AppHelper2.getInstance().hideProgress();
            sendAlertList("");
        }
    }

    private void sendAlertList(String alertList) {
        Intent intent = new Intent("alert_list_receiver");
        intent.putExtra("alert_list_receiver_key", alertList);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    public void setFabVisible(boolean visible) {
        fab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDrawerOpen(boolean open) {
        drawerOpen = open;
    }

    @Override
    public void onBackPressed() {
        if (drawerOpen) {
            Intent intent = new Intent("alert_list_receiver");
            intent.putExtra("closeDrawer", true);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            setTitle(getString(R.string.title_alert_and_notification));
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private class AlertPagerAdapter extends FragmentPagerAdapter {

        AlertPagerAdapter(FragmentManager fm) {
            // Both pages resume with the screen, so AlertFragment receives the list on either page.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == PAGE_ALERTS) {
                return new AlertFragment();
            }
            NotificationCenterFragment notifications = new NotificationCenterFragment();
            notifications.showAlertOnly = false;
            return notifications;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == PAGE_ALERTS ? R.string.tab_alerts_quote : R.string.tab_notifications_quote);
        }
    }
}
