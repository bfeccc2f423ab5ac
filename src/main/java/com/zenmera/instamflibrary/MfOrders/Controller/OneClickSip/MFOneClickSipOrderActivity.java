/*
 * Opens the one-click SIP order screen. onCreate applies configuration and theme, loads settings
 * if none are synced, inflates the layout, reads the extras and sets up the toolbar. On first
 * creation only, it adds the fragment. Back from a BasketOrderResultFragment finishes the
 * activity; in every other case the title is reset before the default back handling runs.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.OneClickSip;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.genericmodule.Global.BaseActivity;

import app.mf.BasketOrderResultFragment;
import app.codec.AppConfig;
import feedback.SensorHelper;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.garnevel.ui.GarneVelOrderFragment;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

/**
 * Hosts GarneVelOrderFragment in frame_container, using the intent extras as its arguments. Layout,
 * toolbar and lifecycle handling follow the lumpsum screen.
 */
public class MFOneClickSipOrderActivity extends BaseActivity {

    private Bundle extras;
    /**
     * Starts as "" but becomes null in setupToolbar when there are no extras.
     */
    private String title = "";

    private void loadIntentExtras() {
        extras = getIntent().getExtras();
        // Logs a handled error when no extras arrived or the title is null or empty. Because the
        // value is concatenated into the message, a missing title is logged as the text "null".
        if (extras == null || TextUtils.isEmpty(extras.getString("title"))) {
            ErrorReporter errorReporter = new ErrorReporter(MFOneClickSipOrderActivity.this);
            errorReporter.logHandledError("", "Mandatory", "" + (extras != null ? extras.getString("title") : null), getClass().getSimpleName());
        }
    }

    private void setupToolbar() {
        // Hidden for this screen and shown again in onDestroy.
        setMarketStatusVisible(false);
        setupToolbar2(ResourceIds.app_bar);
        // This class does not override setTitle, so a null or empty title goes straight to the
        // inherited implementation.
        title = extras == null ? null : extras.getString("title");
        setTitle(title);
    }

    private void showFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment sipFragment = new GarneVelOrderFragment();
        sipFragment.setArguments(extras);
        // Added without a back-stack entry, so back from this fragment runs the activity's default
        // back handling.
        fragmentTransaction.add(ResourceIds.frame_container, sipFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(ResourceIds.frame_container);
        // Once the result fragment is showing, back closes the activity rather than returning to
        // the order form.
        if (fragment != null && fragment instanceof BasketOrderResultFragment) {
            finish();
        } else {
            // Resets the toolbar to the extras title before the default back handling.
            setTitle(extras == null ? null : extras.getString("title"));
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        // Settings are loaded only while lastSyncTime is still 0.
        if (AppConfig.getInstance().lastSyncTime == 0) {
            AppConfig.getInstance().loadSettings(this);
        }
        setContentView(LayoutRes.activity_one_click_sip_order);

        loadIntentExtras();
        setupToolbar();
        // After a recreate, the restored fragment is kept and no second copy is added.
        if (savedInstanceState == null) showFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.setMarketStatusVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregister failures are logged and swallowed so pausing always completes.
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected  void onResume() {
        super.onResume();
        // Configuration is reapplied on every resume.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        try {
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }
}
