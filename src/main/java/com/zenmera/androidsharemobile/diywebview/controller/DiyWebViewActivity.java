/*
 * Shows an account registration web page inside CustomWebViewFragment. onCreate builds the page
 * URL from the tracker token in the launching intent and adds the fragment to R.id.framelayout.
 * The configuration is re-applied through AppHelper2 on creation, on resume and on every
 * configuration change.
 */
package com.zenmera.androidsharemobile.diywebview.controller;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;

import app.util.LogHelper;
import app.util.ExceptionLogger;

import app.trading.CustomWebViewFragment;

import app.service.AppHelper2;

public class DiyWebViewActivity extends BaseActivity  {

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Passes a copy, so applyConfiguration works on its own Configuration object rather than
        // the one supplied by the framework.
        Configuration newConfig = new Configuration(config);
        AppHelper2.getInstance().applyConfiguration(DiyWebViewActivity.this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Configuration newConfig = new Configuration(getResources().getConfiguration());
            AppHelper2.getInstance().applyConfiguration(DiyWebViewActivity.this, newConfig);

            setContentView(R.layout.activity_diy_webview);
            Fragment webFragment = new CustomWebViewFragment();
            Bundle bundle = new Bundle();
            // A missing token becomes an empty string, and the URL still ends with
            // "trackertoken=". An intent without extras throws here; the exception is caught below
            // and no fragment is added.
            String trackerToken = getIntent().getExtras().getString("trackertoken", "");
            LogHelper.logInfo("TRackerToken","TrackerToken: " + trackerToken);
            bundle.putString("url", "https://diy.brokerapp.example/app/Account/Register?sourceid=396&trackertoken="+trackerToken);
            bundle.putBoolean("showPullToRefresh", true);
            bundle.putBoolean("isFromAdjust", true);
            webFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.framelayout, webFragment, "openAccount");
            // commitAllowingStateLoss lets the add go through even after state has been saved, but
            // the transaction can then be lost on restore.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Configuration newConfig = new Configuration(getResources().getConfiguration());
        AppHelper2.getInstance().applyConfiguration(DiyWebViewActivity.this, newConfig);
    }
}
